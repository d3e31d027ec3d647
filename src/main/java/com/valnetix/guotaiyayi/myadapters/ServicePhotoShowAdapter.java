/*
 * Shows service photos and videos as square thumbnails. Each side is a quarter of the display
 * width after a fixed 59 dip margin, computed once in the constructor. getView reuses rows through
 * a ViewHolder and records on the image view's tag which path it already loaded, so rebinding the
 * same item starts no new load. Items with scd_cre_type 1 show scd_upload_path with no video
 * badge. Any other type shows scd_photo_path plus a play icon and a duration.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.ServicePhotoBean;
import com.valnetix.guotaiyayi.utils.DensityUtil;
import com.valnetix.guotaiyayi.widget.view.PhotoNewView;

import java.util.List;

public class ServicePhotoShowAdapter extends BaseAdapter {
    private List<ServicePhotoBean> data;
    private Context context;
    private int width;

    public ServicePhotoShowAdapter(Context context, List<ServicePhotoBean> data) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display size is read only here, so a later rotation or resize does not change the
        // thumbnail side.
        width = wm.getDefaultDisplay().getWidth();
        width = width - DensityUtil.dip2px(context, 59);
        // For example, a 1080 px display with the 59 dip margin converting to 177 px gives
        // (1080-177)/4 = 225 px per side. Integer division drops any remainder.
        width = width / 4;
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return data == null ? 0 : data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_service_photo, null);
            viewHolder.image = (PhotoNewView) convertView.findViewById(R.id.image);
            // Applied once at inflation, so every recycled row keeps the same square size.
            viewHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
            viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.video_icon = (ImageView) convertView.findViewById(R.id.video_icon);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (data.get(position).scd_cre_type == 1) {
            // The path is the receiver of equals, so scd_upload_path must be non-null. A fresh
            // row's tag is null, which always triggers the first load.
            if (!data.get(position).scd_upload_path.equals(viewHolder.image.getTag())) {
                ImageLoader.getInstance().displayImage(data.get(position).scd_upload_path, viewHolder.image, getDisplayImageOptions(R.drawable.public_money_loadding_01));
                viewHolder.image.setTag(data.get(position).scd_upload_path);
            }
            viewHolder.video_icon.setVisibility(View.GONE);
            viewHolder.time.setVisibility(View.GONE);
        } else {
            if (!data.get(position).scd_photo_path.equals(viewHolder.image.getTag())) {
                ImageLoader.getInstance().displayImage(data.get(position).scd_photo_path, viewHolder.image, getDisplayImageOptions(R.drawable.public_money_loadding_01));
                viewHolder.image.setTag(data.get(position).scd_photo_path);
            }
            // The seconds part is padded to two digits.
            String str = "";
            if (data.get(position).scd_video_length % 60 < 10) {
                str += "0" + data.get(position).scd_video_length % 60;
            } else {
                str += data.get(position).scd_video_length % 60;
            }
            viewHolder.time.setVisibility(View.VISIBLE);
            // Minutes are not folded into hours, so 125 gives "2:05" and 3725 gives "62:05".
            viewHolder.time.setText(data.get(position).scd_video_length / 60 + ":" + str);
            viewHolder.video_icon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private DisplayImageOptions getDisplayImageOptions(int res) {
        // The same drawable res is shown while loading, for an empty URL and on failure. A new
        // options object is built on each call.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(res).showImageForEmptyUri(res).showImageOnFail(res).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        return options;
    }

    public class ViewHolder {
        public PhotoNewView image;
        public ImageView video_icon;
        public TextView time;
    }
    /**
     * Only swaps the reference, so the caller must call notifyDataSetChanged for the rows to
     * change.
     */
    public void setData(List<ServicePhotoBean> data){
        this.data=data;
    }
}
