/*
 * Binds package search results to list rows. getView reuses a row's ViewHold when the list
 * recycles it, then sets every view from the bean so no value from a previous item survives. The
 * price gets a unit suffix from UnitCd, the photo falls back to a placeholder, and each of the
 * three labels is hidden when empty.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.HelpOldHosServiceListBean;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.List;

/**
 * 首页搜索：养老院套餐结果列表
 */
public class HomeSearchHelpOldHosServiceListAdapter extends BaseAdapter {
    private Context mContext;
    private List<HelpOldHosServiceListBean> projectList;

    public HomeSearchHelpOldHosServiceListAdapter(Context context, List<HelpOldHosServiceListBean> projectList) {
        this.mContext = context;
        this.projectList = projectList;
    }

    @Override
    public int getCount() {
        // A null list shows as empty. getItem and getView still expect a non-null list, since they
        // are only called for positions below this count.
        return projectList == null ? 0 : projectList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help_old_hos_service_list_layout, null);
            // Views are looked up only when a row is inflated and are kept in the ViewHold tag, so
            // recycled rows skip findViewById.
            viewHold = new ViewHold();
            viewHold.projectPhotoPathIv = (ImageView) convertView.findViewById(R.id.projectPhotoPathIv);
            viewHold.projectNameTv = (TextView) convertView.findViewById(R.id.projectNameTv);
            viewHold.projectTargetTv = (TextView) convertView.findViewById(R.id.projectTargetTv);
            viewHold.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            viewHold.tvInfo1 = (TextView) convertView.findViewById(R.id.tvInfo1);
            viewHold.tvInfo2 = (TextView) convertView.findViewById(R.id.tvInfo2);
            viewHold.tvInfo3 = (TextView) convertView.findViewById(R.id.tvInfo3);
            viewHold.projectPriceTv = (TextView) convertView.findViewById(R.id.projectPriceTv);
            viewHold.tvPer = (TextView) convertView.findViewById(R.id.tvPer);
            viewHold.tvHosName = (TextView) convertView.findViewById(R.id.tvHosName);
            viewHold.OrderNumTv = (TextView) convertView.findViewById(R.id.choose_num);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        HelpOldHosServiceListBean mProject = projectList.get(position);
        viewHold.projectNameTv.setText(mProject.getPackName());
        viewHold.projectTargetTv.setText(mProject.getSubtitle());
        viewHold.tvHosName.setText(mProject.getNursName());
        // Distance is always hidden in this list, even on recycled rows.
        viewHold.tvDistance.setVisibility(View.GONE);
        // UnitCd 0=月 1=季度 2=年
        String strP = "";
        // Any UnitCd other than 0, 1 or 2 leaves the suffix empty, so only the price shows; for
        // example, UnitCd 2 puts "/年" after the price.
        if (mProject.getUnitCd() == 0)
            strP = "/月";
        else if (mProject.getUnitCd() == 1)
            strP = "/季度";
        else if (mProject.getUnitCd() == 2)
            strP = "/年";
        viewHold.projectPriceTv.setText(PriceUtil.price(mProject.getPrice()));
        viewHold.tvPer.setText(strP);
        // Appending "" gives setText text rather than an int, which it would treat as a string
        // resource id.
        viewHold.OrderNumTv.setText(mProject.getSales() + "");
        if (StringUtil.isEmpty(mProject.getPhotoPath())) {
            // Cancelling first stops an image still loading for the row's previous item from
            // replacing the placeholder after recycling.
            ImageLoader.getInstance().cancelDisplayTask(viewHold.projectPhotoPathIv);
            viewHold.projectPhotoPathIv.setImageResource(R.drawable.project_pic);
        } else {
            ImageLoader.getInstance().displayImage(mProject.getPhotoPath(), viewHold.projectPhotoPathIv);
        }
        setLabel(viewHold.tvInfo1, mProject.getLabelOne());
        setLabel(viewHold.tvInfo2, mProject.getLabelTwo());
        setLabel(viewHold.tvInfo3, mProject.getLabelThr());
        return convertView;
    }

    /**
     * Both text and visibility are set every time, because a recycled row may have had this label
     * hidden by an earlier item.
     */
    private void setLabel(TextView tv, String label) {
        if (StringUtil.isEmpty(label)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(label);
            tv.setVisibility(View.VISIBLE);
        }
    }

    class ViewHold {
        ImageView projectPhotoPathIv;
        TextView projectNameTv;
        TextView projectTargetTv;
        TextView tvDistance;
        TextView tvInfo1;
        TextView tvInfo2;
        TextView tvInfo3;
        TextView tvHosName;
        TextView projectPriceTv;
        TextView tvPer;
        TextView OrderNumTv;
    }
}
