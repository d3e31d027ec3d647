/*
 * Shows hospital service projects in a list whose row count is popo, set through setPopo, and not
 * the size of the list. Each row is inflated once and its views are kept in a ViewHold tag. The
 * row is then filled from the Project at its position with name, target, service time, formatted
 * price and a photo loaded by ImageLoader or a default drawable.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.Project;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class ServiceProjectHospApters extends BaseAdapter {

    /**
     * Public and replaceable through setServiceList. Rows read it by index, so its size must cover
     * popo whenever it is not empty.
     */
    public List<Project> ServiceList = new ArrayList<>();
    /**
     * Starts at 0, so the list shows no rows until setPopo is called. If popo is 5 and the list
     * holds 3 items, position 3 throws IndexOutOfBoundsException.
     */
    int popo = 0;

    public void setServiceList(List<Project> serviceList) {
        this.ServiceList = serviceList;
    }

    public ServiceProjectHospApters(Context context, List<Project> ServiceList) {
        this.mContext = context;
        this.ServiceList = ServiceList;
    }

    public void setPopo(int popo) {
        this.popo = popo;
    }

    private Context mContext;


    @Override
    public int getCount() {
        // The row count comes from popo, not from ServiceList.size().
        return popo;
    }

    @Override
    public Object getItem(int position) {
        return ServiceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int index, View convertView, final ViewGroup viewGroup) {
        ViewHold viewHold;
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.service_project_hospital_list_item_layout, null);
            viewHold.projectPhotoPathIv = (RoundAngleImageView) convertView.findViewById(R.id.projectPhotoPathIv);
            viewHold.projectNameTv = (TextView) convertView.findViewById(R.id.projectNameTv);
            viewHold.projectTargetTv = (TextView) convertView.findViewById(R.id.projectTargetTv);
            viewHold.projectServiceTimeTv = (TextView) convertView.findViewById(R.id.projectServiceTimeTv);
            viewHold.projectPriceTv = (TextView) convertView.findViewById(R.id.projectPriceTv);
            viewHold.projectActCdIv = (ImageView) convertView.findViewById(R.id.projectActCdIv);
            viewHold.item_server_detail_layou = (LinearLayout) convertView.findViewById(R.id.item_server_detail_layou);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // With an empty list, rows are not filled. A new row shows its layout defaults and a
        // recycled one keeps what it last showed.
        if (ServiceList.size() > 0) {

            Project project = ServiceList.get(index);
            viewHold.projectNameTv.setText(project.getName());
            viewHold.projectTargetTv.setText(project.getTarget());

            viewHold.projectServiceTimeTv.setText(project.getServiceTime() + "");
            viewHold.projectPriceTv.setText(PriceUtil.price(project.getPrice()));
            if (!StringUtil.isEmpty(project.getPhotoPath())) {
                ImageLoader.getInstance().displayImage(project.getPhotoPath(), viewHold.projectPhotoPathIv);
            } else {
                // A row without a photo path gets the default drawable, so a recycled row does not
                // keep its earlier photo.
                viewHold.projectPhotoPathIv.setImageResource(R.drawable.project_pic);
            }
        }

        return convertView;
    }

    class ViewHold {
        RoundAngleImageView projectPhotoPathIv;
        LinearLayout item_server_detail_layou;
        TextView projectNameTv;
        TextView projectTargetTv;
        TextView projectServiceTimeTv;
        TextView projectPriceTv;
        ImageView projectActCdIv;
        LinearLayout more;
        ImageView moreImag;
        TextView moreDesc;
    }

}
