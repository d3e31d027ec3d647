/*
 * Builds the home page shortcut buttons from ButtonConfigureBean entries, showing each entry's
 * picture, Name and SubName. Rows are reused through a ViewHolder tag. The first two positions get
 * a taller row, a larger image and larger blue title text, and the rest get a compact gray style.
 * Because both styles set the same properties, a view recycled from one style to the other takes
 * on the new style fully.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.ButtonConfigureBean;
import com.valnetix.guotaiyayi.utils.DensityUtil;

import java.util.List;

/****
 *功能描述:首页几个常用按钮布局
 ***
 */
public class HomePageFourAdapter extends BaseAdapter {
    private Context mContext;
    private List<ButtonConfigureBean> data;

    public HomePageFourAdapter(Context context, List<ButtonConfigureBean> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are built.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is provided; only getView reads the data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new row is inflated and its children looked up only once; recycled rows bring their
        // holder back through the tag.
        if (convertView== null) {
            vh=new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homepage_four, null, false);
            vh.photo_img = (ImageView) convertView.findViewById(R.id.photo_img);
            vh.title = (TextView) convertView.findViewById(R.id.title);
            vh.content = (TextView) convertView.findViewById(R.id.content);
            vh.title_layout = (LinearLayout) convertView.findViewById(R.id.title_layout);
            vh.image_layout= (RelativeLayout) convertView.findViewById(R.id.image_layout);

            convertView.setTag(vh);
        }else{
            vh= (ViewHolder) convertView.getTag();
        }
    //适配布局
                if (position<2){
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext,100)));
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext,60),DensityUtil.dip2px(mContext,60));
                    vh.photo_img.setLayoutParams(params);

                    vh.title.setTextColor(Color.parseColor("#0096FF"));
                    vh.title.setTextSize(18);
                    vh.content.setTextSize(11.3f);
                    vh.title_layout.setPadding(DensityUtil.dip2px(mContext,4.6f),0,0,0);
                    vh.image_layout.setPadding(DensityUtil.dip2px(mContext,19),0,0,0);

                }else {
                    vh.title.setTextColor(Color.parseColor("#4D4D4D"));
                    vh.title.setTextSize(14);
                    vh.content.setTextSize(10);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext,75)));
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext,50),DensityUtil.dip2px(mContext,50));
                    vh.photo_img.setLayoutParams(params);
                    vh.title_layout.setPadding(DensityUtil.dip2px(mContext,8),0,0,0);
                    vh.image_layout.setPadding(DensityUtil.dip2px(mContext,20),0,0,0);
                }

        // Reads the entry's public fields directly; the image is loaded by the shared ImageLoader.
        ImageLoader.getInstance().displayImage(data.get(position).PhotoPath,vh.photo_img);
        vh.title.setText(data.get(position).Name);
        vh.content.setText(data.get(position).SubName);
        return convertView;
    }
    class ViewHolder{
        RelativeLayout image_layout;
        ImageView photo_img;
        TextView title;
        TextView content;
        LinearLayout title_layout;
    }
}
