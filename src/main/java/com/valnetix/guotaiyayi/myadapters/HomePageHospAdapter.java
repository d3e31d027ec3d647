/*
 * Shows a list of rehabilitation hospitals, giving each its name, region, browse count, photo and
 * its distance from a location set with setBDLocation. getView inflates a fresh row on every call
 * and ignores convertView, so no state carries over between rows. With editType 1 each row shows a
 * delete icon that calls deleteCol. deleteCol sends the hospital id and CollId to the server and,
 * on a success status, drops the entry and refreshes the list.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageHospAdapter extends BaseAdapter {
    Context context;
    List<RehabilitationHospitalListBen> mchieseMListData;
    /**
     * Sent as the collection id in deleteCollection; it stays 0 unless setCollId is called.
     */
    private int CollId = 0;
    /**
     * Null until setBDLocation is called; while null, every row shows a zero distance.
     */
    private Location location;
    /**
     * 1 shows the delete icon on every row; any other value hides it.
     */
    private int editType = 0;

    public HomePageHospAdapter(Context context, List<RehabilitationHospitalListBen> mchieseMListData) {
        this.context = context;
        this.mchieseMListData = mchieseMListData;
    }

    @Override
    public int getCount() {
        return mchieseMListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mchieseMListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    /**
     * Default hospital picture read from resources on first need and then shared by every row
     * without a photo.
     */
    Bitmap bitmap;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row and holder are built on each call, so the tag is set and read back only to
        // fill the holder.
        Holder holder = new Holder();
        View view = LayoutInflater.from(context).inflate(R.layout.item_fragment_hos_list, null);
        holder.service = (TextView) view.findViewById(R.id.service);
        holder.item_text_centname = (TextView) view.findViewById(R.id.item_text_centname);
        holder.item_address = (TextView) view.findViewById(R.id.item_address);
        holder.delete_collet= (ImageView) view.findViewById(R.id.delete_collet);
        holder.item_text_distance = (TextView) view.findViewById(R.id.item_text_distance);
        holder.item_img_grade_one= (ImageView) view.findViewById(R.id.item_img_grade_one);
        holder.item_img_grade_two= (ImageView) view.findViewById(R.id.item_img_grade_two);
        holder.item_img_grade_three= (ImageView) view.findViewById(R.id.item_img_grade_three);
        holder.item_img_grade_four= (ImageView) view.findViewById(R.id.item_img_grade_four);
        holder.item_img_grade_five= (ImageView) view.findViewById(R.id.item_img_grade_five);
        holder.item_photopath= (ImageView) view.findViewById(R.id.item_photopath);
        holder.browse_num_text= (TextView) view.findViewById(R.id.browse_num_text);
        holder.browse_num_layou= (LinearLayout) view.findViewById(R.id.browse_num_layou);
        holder.line= view.findViewById(R.id.line);

        view.setTag(holder);
        Holder holder1 = (Holder) view.getTag();
        final RehabilitationHospitalListBen chmlist = mchieseMListData.get(position);

        // The service badge is shown only when isHelp is 1; otherwise the visibility set in the
        // layout stays, since each row is freshly inflated.
        if (1==chmlist.getIsHelp()){
            holder1.service.setVisibility(View.VISIBLE);
        }

        if (editType == 1) {
            holder1.delete_collet.setVisibility(View.VISIBLE);
            // The click passes the hospital id as OrdId, along with the position this row was
            // bound at.
            holder1.delete_collet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCol(chmlist.getId(),position);
                }
            });
        } else {
            holder1.delete_collet.setVisibility(View.GONE);
        }


        holder1.item_address.setText("地址："+chmlist.getRegion());
        holder1.item_text_centname.setText(chmlist.getHospName());
        if (location != null) {
            // The result is treated as meters. For example, 800.7 shows "800m", 1500 shows
            // "1.5km", and 12345 shows "12km" with the whole-number pattern. Exactly 1000 is not
            // above the threshold and shows "1000m".
            double dis = BaiduLocationHelper.getDistanceFromXtoY(location.getLatitude(),location.getLontitude(),
                    chmlist.getLatitude(),chmlist.getLongitude());
            if((int)dis>1000){
                if ((int)dis>=10000){
                    double c = dis/1000;
                    DecimalFormat df = new DecimalFormat("#");
                    String d = df.format(c);
                    holder1.item_text_distance.setText("距您"+ d + "km");
                }else {
                    double c = dis/1000;
                    DecimalFormat df = new DecimalFormat("#.##");
                    String d = df.format(c);
                    holder1.item_text_distance.setText("距您"+ d + "km");
                }
            }else{
                holder1.item_text_distance.setText("距您"+(int)dis + "m");
            }
        } else {
            holder1.item_text_distance.setText("距您 0 m");
        }

        // An empty photo path falls back to the shared default bitmap instead of a network load.
        if (!StringUtil.isEmpty(chmlist.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(chmlist.getPhotoPath(), holder1.item_photopath);
        } else {
            if (bitmap != null) {
                holder1.item_photopath.setImageBitmap(bitmap);
            } else {
                bitmap = ImageUtil.readBitMap(context, R.drawable.hospital_pic);
                holder1.item_photopath.setImageBitmap(bitmap);
            }
        }
        holder1.browse_num_text.setText(chmlist.getBrowseNum()+"次");
        // The divider is hidden only under the last row.
        if (position ==mchieseMListData.size()-1){
            holder1.line.setVisibility(View.GONE);
        }else {
            holder1.line.setVisibility(View.VISIBLE);
        }
        return view;
    }
    /**
     * Marks the star images from index grade up to the fifth with the unfilled icon, leaving lower
     * stars as the layout draws them. A grade of 5 or more, or below 0, changes nothing.
     */
    private void getGrade(Holder holder, int grade) {
        switch (grade){
            case 0:
                holder.item_img_grade_one.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_grade_two.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_grade_three.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_grade_four.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
                break;
            case 1:
                holder.item_img_grade_two.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_grade_three.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_grade_four.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
                break;
            case 2:
                holder.item_img_grade_three.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_grade_four.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
                break;
            case 3:
                holder.item_img_grade_four.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
                break;
            case 4:
                holder.item_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
                break;
        }
    }
    class Holder {
        TextView service;
        ImageView delete_collet;
        ImageView item_img_grade_one;
        ImageView item_img_grade_two;
        ImageView item_img_grade_three;
        ImageView item_img_grade_four;
        ImageView item_img_grade_five;
        TextView item_text_centname;//医院名字
        TextView item_address;//地址
        TextView item_text_distance;//距离
        ImageView item_photopath;//照片
        TextView browse_num_text;//浏览量
        LinearLayout browse_num_layou;
        View line;
    }

    /**
     * Takes effect only when rows are next drawn, since no notifyDataSetChanged is called here.
     */
    public void setEditStatus(int type) {
        this.editType = type;
    }

    public void setCollId(int CollId) {
        this.CollId = CollId;
    }

    /**
     * On status 0 the entry that was at position when the call was sent is removed.
     */
    public void deleteCol(int OrdId, final int position) {
        final RehabilitationHospitalListBen item = mchieseMListData.get(position);
        ApiService.getInstance().service.deleteCollection(HeaderUtil.getHeader(context, App.getInstance().getLoginUser()),
                OrdId, CollId, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // Expects a Meta object holding Status and Message; a missing key throws
                // JSONException out of onData.
                JSONObject jsonObject = response.getJSONObject("Meta");
                String message = jsonObject.getString("Message");
                int code = jsonObject.getInt("Status");

                switch (code) {
                    case 0:
                        ToastUtils.showToastShort(context, "取消关注成功");
                        mchieseMListData.remove(item);
                        notifyDataSetChanged();
                        break;
                    default:
                        ToastUtils.showToastShort(context, message);
                        break;
                }
            }

            // These callbacks only pass through to the base handler, so a failed request shows
            // nothing here.
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Stores the reference only; distances change when the rows are next drawn.
     */
    public void setBDLocation(Location location) {
        this.location=location;
    }
}
