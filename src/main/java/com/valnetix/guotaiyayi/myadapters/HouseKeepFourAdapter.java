/*
 * Shows the service buttons on the housekeeper page, one cell per ButtonConfigureBean with its
 * image, Name and SubName. A ViewHolder kept in the view tag lets recycled cells skip view
 * lookups.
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
import com.valnetix.guotaiyayi.beans.ButtonConfigureBean;

import java.util.List;

/**
 * 管家页的按钮(家庭医生、助老家政、健康套餐、上门服务)：图片、名称、副标题
 */
public class HouseKeepFourAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference, so the caller's changes appear after notifyDataSetChanged.
     */
    private List<ButtonConfigureBean> data;

    public HouseKeepFourAdapter(Context context, List<ButtonConfigureBean> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no buttons.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflated with a null root, so layout params on the layout's root are dropped.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homepage_four, null, false);
            vh.photo_img = (ImageView) convertView.findViewById(R.id.photo_img);
            vh.title = (TextView) convertView.findViewById(R.id.title);
            vh.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ButtonConfigureBean bean = data.get(position);
        // PhotoPath is loaded through Universal Image Loader's shared instance on every bind.
        ImageLoader.getInstance().displayImage(bean.PhotoPath, vh.photo_img);
        vh.title.setText(bean.Name);
        // The title and subtitle are set on every bind so a recycled cell shows this bean's text
        // and not the previous one's.
        vh.content.setText(bean.SubName);
        return convertView;
    }

    class ViewHolder {
        ImageView photo_img;
        TextView title;
        TextView content;
    }
}
