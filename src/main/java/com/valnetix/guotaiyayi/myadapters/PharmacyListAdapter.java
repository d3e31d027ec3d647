/*
 * Lists pharmacies with name, address, view count, a distance in metres or kilometres and a photo,
 * and in edit mode lets each row remove the pharmacy from the user's collection through the API.
 * The row count comes from the count field, not from the list, so setPharmacyList and setCount
 * must be called together to keep them in step; deleteCol does both after a successful removal.
 * setEditStatus and setCollId store state that getView and deleteCol read later, taking effect on
 * the next redraw or request.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.mybeans.PharmacyListByBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PharmacyListAdapter extends BaseAdapter {
    /**
     * Value returned by getCount; it stays 0 until setCount is called, so a filled list shows no
     * rows before that.
     */
    int count = 0;
    /**
     * 1 shows the delete icon on every row; any other value hides it.
     */
    private int editType = 0;

    public void setPharmacyList(List<PharmacyListByBean> pharmacyList) {
        this.pharmacyList = pharmacyList;
    }

    Context context;
    List<PharmacyListByBean> pharmacyList;
    /**
     * Collection id sent with each business id in deleteCol; 0 until setCollId is called.
     */
    private int CollId = 0;
    /**
     * Fallback hospital picture, decoded on first need and then reused for every row without a
     * photo path.
     */
    Bitmap bitmap;

    public PharmacyListAdapter(Context context, List<PharmacyListByBean> pharmacyList) {
        this.context = context;
        this.pharmacyList = pharmacyList;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return pharmacyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        // convertView is ignored and a new row is inflated on every call, so nothing carries over
        // from a previous item.
        View view = LayoutInflater.from(context).inflate(R.layout.item_fragment_hos_list, null);
        holder.item_text_centname = (TextView) view.findViewById(R.id.item_text_centname);
        holder.item_address = (TextView) view.findViewById(R.id.item_address);
        holder.delete_collet = (ImageView) view.findViewById(R.id.delete_collet);
        holder.item_text_distance = (TextView) view.findViewById(R.id.item_text_distance);
        holder.item_img_grade_one = (ImageView) view.findViewById(R.id.item_img_grade_one);
        holder.item_img_grade_two = (ImageView) view.findViewById(R.id.item_img_grade_two);
        holder.item_img_grade_three = (ImageView) view.findViewById(R.id.item_img_grade_three);
        holder.item_img_grade_four = (ImageView) view.findViewById(R.id.item_img_grade_four);
        holder.item_img_grade_five = (ImageView) view.findViewById(R.id.item_img_grade_five);
        holder.item_photopath = (ImageView) view.findViewById(R.id.item_photopath);
        holder.browse_num_text = (TextView) view.findViewById(R.id.browse_num_text);

        view.setTag(holder);
        Holder holder1 = (Holder) view.getTag();
        // An empty list yields a blank row; a count larger than a non-empty list makes
        // get(position) throw IndexOutOfBoundsException.
        if (pharmacyList.size() > 0) {
            final PharmacyListByBean listByBean = pharmacyList.get(position);
            if (editType == 1) {
                holder1.delete_collet.setVisibility(View.VISIBLE);
                // The listener captures this row's bean and position, so a click deletes the item
                // that row shows.
                holder1.delete_collet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteCol(listByBean.getId(), position);
                    }
                });
            } else {
                holder1.delete_collet.setVisibility(View.GONE);
            }
            holder1.browse_num_text.setText(listByBean.getBrowseNum() + "次");
            holder1.item_address.setText("地址：" + listByBean.getAddress());
            holder1.item_text_centname.setText(listByBean.getPharName());

            // Distances are truncated to int for the comparisons: up to 1000 prints whole metres
            // ("1000m"), 1001 to 9999 prints km with up to two decimals (1234 gives "1.23km"), and
            // 10000 or more prints whole km (15600 gives "16km").
            if ((int) listByBean.getDistance() > 1000) {

                if ((int) listByBean.getDistance() >= 10000) {
                    double c = listByBean.getDistance() / 1000;
                    DecimalFormat df = new DecimalFormat("#");
                    String d = df.format(c);
                    holder1.item_text_distance.setText("距您" + d + "km");
                } else {
                    double c = listByBean.getDistance() / 1000;
                    DecimalFormat df = new DecimalFormat("#.##");
                    String d = df.format(c);
                    holder1.item_text_distance.setText("距您" + d + "km");

                }
            } else {
                holder1.item_text_distance.setText("距您" + (int) listByBean.getDistance() + "m");
            }
            // A missing photo path shows the cached fallback bitmap instead of calling the image
            // loader.
            if (!StringUtil.isEmpty(listByBean.getPhotoPath())) {
                ImageLoader.getInstance().displayImage(listByBean.getPhotoPath(), holder1.item_photopath);
            } else {
                if (bitmap != null) {
                    holder1.item_photopath.setImageBitmap(bitmap);
                } else {
                    bitmap = ImageUtil.readBitMap(context, R.drawable.hospital_pic);
                    holder1.item_photopath.setImageBitmap(bitmap);
                }
            }
        }
        return view;
    }

    public void setEditStatus(int type) {
        editType = type;
    }

    class Holder {
        TextView item_text_distance;
        ImageView item_photopath;
        TextView item_text_centname;
        ImageView item_img_grade_one;
        ImageView item_img_grade_two;
        ImageView item_img_grade_three;
        ImageView item_img_grade_four;
        ImageView item_img_grade_five;
        ImageView delete_collet;
        TextView item_address, browse_num_text;
    }

    public void setCollId(int collId) {
        this.CollId = collId;
    }

    /**
     * Captures the bean at position before the request and, on success, removes that object rather
     * than an index, then resets count to the new list size and redraws. bussId and CollId are
     * what the server request uses; the position only selects the bean to drop locally.
     */
    public void deleteCol(int bussId, int position) {
        final PharmacyListByBean item = pharmacyList.get(position);
        ApiService.getInstance().service.deleteCollection(HeaderUtil.getHeader(context, App.getInstance().getLoginUser()), bussId, CollId, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // The result is read from the Meta object's Status and Message fields; a missing
                // field throws JSONException out of onData.
                JSONObject jsonObject = response.getJSONObject("Meta");
                String msg = jsonObject.getString("Message");
                int state = jsonObject.getInt("Status");
                // Only ApiStatusCode.OK removes the row; any other status just shows the server's
                // message and leaves the list as it was.
                if (state == ApiStatusCode.OK) {
                    ToastUtils.showToastShort(context, "取消关注成功");
                    pharmacyList.remove(item);
                    setCount(pharmacyList.size());
                    PharmacyListAdapter.this.notifyDataSetChanged();
                } else {
                    ToastUtils.showToastShort(context, msg);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                super.onFailure(statusCode, headers, responseString, error);
            }
        });

    }
}
