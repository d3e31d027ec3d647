/*
 * Lists a user's collected service projects and lets each one be removed on the server. getView
 * reuses rows through a ViewHold tag, shows the delete icon only in the edit mode set by
 * setEditStatus, and wires that icon to deleteCol. deleteCol sends the item id, with the
 * collection id from setCollId, to the API. On a success status it drops the item and refreshes;
 * any other status shows the server's message. A placeholder bitmap is decoded once and shared by
 * every row without a photo until recycleBitmap releases it.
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
import com.valnetix.guotaiyayi.mybeans.ServiceListBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务医院的收藏列表-adapter
 *
 */
public class ServiceHospitalListAdapter extends BaseAdapter {

    /**
     * Shared placeholder, decoded the first time a row without a photo is bound.
     */
    Bitmap bitmap;
    private Context mContext;
    private List<ServiceListBean> projectList = new ArrayList<ServiceListBean>();

    /**
     * 1 means edit mode with delete icons visible; any other value hides them.
     */
    private int editType = 0;
    /**
     * Collection id sent with every delete request; it stays 0 until setCollId is called.
     */
    private int CollId;

    public ServiceHospitalListAdapter(Context mContext, List<ServiceListBean> projectList) {
        this.mContext = mContext;
        this.projectList = projectList;
    }

    /**
     * Swaps the backing list without notifying, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setProjectList(List<ServiceListBean> projectList) {
        this.projectList = projectList;
    }

    @Override
    public int getCount() {
        return projectList.size();
    }

    @Override
    public Object getItem(int index) {
        return projectList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.service_hos_list_item_layout, null);
            ViewHold viewHold = new ViewHold();
            viewHold.delete_collet = (ImageView) convertView.findViewById(R.id.delete_collet);
            viewHold.projectPhotoPathIv = (ImageView) convertView.findViewById(R.id.projectPhotoPathIv);
            viewHold.projectNameTv = (TextView) convertView.findViewById(R.id.projectNameTv);
            viewHold.projectTargetTv = (TextView) convertView.findViewById(R.id.projectTargetTv);
            viewHold.projectServiceTimeTv = (TextView) convertView.findViewById(R.id.projectServiceTimeTv);
            viewHold.projectPriceTv = (TextView) convertView.findViewById(R.id.projectPriceTv);
            convertView.setTag(viewHold);
        }
        final ServiceListBean mProject = projectList.get(position);
        // The holder is read from the tag whether the row was just inflated or reused.
        ViewHold viewHold = (ViewHold) convertView.getTag();

        if (editType == 1) {
            viewHold.delete_collet.setVisibility(View.VISIBLE);
        } else {
            viewHold.delete_collet.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a recycled row deletes the item at its current
        // position, not the one it showed before.
        viewHold.delete_collet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCol(mProject.getId(), position);
            }
        });
        viewHold.projectNameTv.setText(mProject.getName());
        viewHold.projectTargetTv.setText(mProject.getTarget());
        // Concatenating with an empty string turns the service time into a String for setText.
        viewHold.projectServiceTimeTv.setText(mProject.getServiceTime() + "");
        // Equal bounds show one price; otherwise a range, e.g. 80 and 120 give price(80) + "-" +
        // price(120).
        if (mProject.getMinPrice() == mProject.getMaxPrice()) {
            viewHold.projectPriceTv.setText(PriceUtil.price(mProject.getMinPrice()));
        } else {
            viewHold.projectPriceTv.setText(PriceUtil.price(mProject.getMinPrice()) + "-" + PriceUtil.price(mProject.getMaxPrice()));
        }
        if (!StringUtil.isEmpty(mProject.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(mProject.getPhotoPath(), viewHold.projectPhotoPathIv);
        } else {
            // Cancels any pending load on this reused ImageView so an earlier row's image cannot
            // arrive over the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(viewHold.projectPhotoPathIv);
            if (bitmap != null) {
                viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
            } else {
                bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
                viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
            }
        }

        return convertView;
    }

    // 回收图片资源
    public void recycleBitmap() {
        // Recycles the bitmap only if it exists and is not already recycled, then asks the VM to
        // collect.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }

    public void setEditStatus(int editType) {
        this.editType = editType;
    }

    public void setCollId(int collId) {
        this.CollId = collId;
    }

    public void deleteCol(int recordId, final int position) {
        // The item is captured now and removed by object on success, so the right entry goes even
        // if positions shift while the request runs.
        final ServiceListBean item = projectList.get(position);
        ApiService.getInstance().service.deleteCollection(
                HeaderUtil.getHeader(mContext, App.getInstance().getLoginUser()),
                recordId, CollId, new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {

                        // The response must carry a Meta object with Message and Status; a missing
                        // key throws JSONException out of onData.
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int code = meta.getInt("Status");
                        if (code == ApiStatusCode.OK) {
                            ToastUtils.showToastShort(mContext, "取消收藏成功");
                            projectList.remove(item);
                            // Removing the item and notifying redraws the list without the deleted
                            // row.
                            notifyDataSetChanged();
                        } else {
                            ToastUtils.showToastShort(mContext, msg);
                        }
                    }

                    // Request failures go only to the base handler; no toast is shown here and the
                    // list is unchanged.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                });
    }

    class ViewHold {
        ImageView delete_collet;
        ImageView projectPhotoPathIv;
        TextView projectNameTv;
        TextView projectTargetTv;
        TextView projectServiceTimeTv;
        TextView projectPriceTv;
    }
}
