/*
 * Lists service items, each showing name, description, formatted price, a sales count that is
 * shortened above ten thousand, and a photo with a shared fallback bitmap. When the edit state is
 * 1, each row shows a delete icon whose tap calls deleteCol. That sends a collection-delete
 * request with the login header, the item id and the CollId value set earlier through setCollId.
 * On an OK status it shows a toast, removes the item and refreshes the list; any other status
 * shows the server's message.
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
import com.valnetix.guotaiyayi.mybeans.HelpOldServiceBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpOldServiceListAdapter extends BaseAdapter {
    private Context mContext;
    private List<HelpOldServiceBean> projectList = new ArrayList<>();
    /**
     * 1 shows the delete icon and any other value hides it; it is read at bind time, so a change
     * appears only after the list refreshes.
     */
    private int editType = 0;
    /**
     * Sent with every delete request; it stays 0 until setCollId is called.
     */
    private int CollId;
    Bitmap bitmap;

    public HelpOldServiceListAdapter(Context context, List<HelpOldServiceBean> projectList) {
        mContext = context;
        this.projectList = projectList;
    }


    public void setProjectList(List<HelpOldServiceBean> projectList) {
        this.projectList = projectList;
    }


    @Override
    public int getCount() {
        return projectList.size();
    }

    @Override
    public Object getItem(int position) {
        return projectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.help_old_list_item_layout, null);
            HelpOldServiceListAdapter.ViewHold viewHold = new HelpOldServiceListAdapter.ViewHold();
            viewHold.delete_collet = (ImageView) convertView.findViewById(R.id.delete_collet);
            viewHold.projectPhotoPathIv = (ImageView) convertView.findViewById(R.id.projectPhotoPathIv);
            viewHold.projectNameTv = (TextView) convertView.findViewById(R.id.projectNameTv);
            viewHold.projectTargetTv = (TextView) convertView.findViewById(R.id.projectTargetTv);
            viewHold.projectPriceTv = (TextView) convertView.findViewById(R.id.projectPriceTv);
            viewHold.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            viewHold.view1 = convertView.findViewById(R.id.view);

            convertView.setTag(viewHold);
        }

        final HelpOldServiceBean mProject = projectList.get(position);
        HelpOldServiceListAdapter.ViewHold viewHold = (HelpOldServiceListAdapter.ViewHold) convertView.getTag();

        // Reset on each bind because the row may be recycled.
        viewHold.view1.setVisibility(View.VISIBLE);
        // Counts above 10000 are shown in units of ten thousand with one decimal, e.g. 12345 gives
        // 1.2345, formatted as "1.2". Exactly 10000 goes to the else branch and is shown in full.
        if (mProject.getSaleVol() > 10000) {
            double num = (double) mProject.getSaleVol() / (double) 10000;
            DecimalFormat df = new DecimalFormat("#.#");
            String d = df.format(num);
            viewHold.tvNum.setText(d + "万人");
        }else {
            viewHold.tvNum.setText(mProject.getSaleVol() + "人");
        }
        if (editType == 1) {
            viewHold.delete_collet.setVisibility(View.VISIBLE);
        } else {
            viewHold.delete_collet.setVisibility(View.GONE);
        }
        // Captures this bind's bean and position, so a recycled row deletes the item it currently
        // shows.
        viewHold.delete_collet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCol(mProject.getId(),position);
            }
        });
        viewHold.projectNameTv.setText(mProject.getItemName());
        viewHold.projectTargetTv.setText(mProject.getItemDesc());
        viewHold.projectPriceTv.setText(PriceUtil.price(mProject.getPrice()));
        ImageLoader.getInstance().cancelDisplayTask(viewHold.projectPhotoPathIv);
        if(!StringUtil.isEmpty(mProject.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(mProject.getPhotoPath(),  viewHold.projectPhotoPathIv);
        }  else if(bitmap!=null) {
            viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
        } else {
            bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
            viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
        }

        return convertView;
    }


    /**
     * 回收图片
     */
    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }

    /**
     * Does not call notifyDataSetChanged; the caller must refresh the list for the icons to
     * change.
     */
    public void setEditStatus(int type) {
        editType = type;
    }

    public void setCollId(int id) {
        CollId = id;
    }

    class ViewHold {
        TextView projectNameTv;      //项目名称
        TextView projectTargetTv;        //项目目标
        TextView projectPriceTv;     //项目价格
        TextView tvNum;     //销售人数
        ImageView delete_collet;  //删除收藏项目
        ImageView projectPhotoPathIv;  //项目图片
        View view1;
    }

    public void deleteCol(final int id, final int position) {
        // The item is fetched now and removed by object when the response arrives, so the right
        // entry is removed even if positions shift in between.
        final HelpOldServiceBean item = projectList.get(position);
        ApiService.getInstance();
        // The header is built from the logged-in user; the delete needs both the item id and
        // CollId.
        ApiService.service.deleteCollection(HeaderUtil.getHeader(mContext, App.getInstance().getLoginUser()), id,
                CollId, new ApiResponHandler() {


                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    // Failures are left to the base handler; the list and its rows stay unchanged.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // Expects a "Meta" object with "Message" and "Status"; if either is
                        // missing a JSONException is thrown, which onData declares.
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        if (status == ApiStatusCode.OK) {
                            ToastUtils.showToastShort(mContext,"取消收藏成功");
                            // Removes the item before notifying, so the refresh uses the shorter
                            // list.
                            projectList.remove(item);
                            notifyDataSetChanged();
                        } else {
                            ToastUtils.showToastShort(mContext, msg);
                        }

                    }
                });
    }

}
