/*
 * Binds service items to list rows showing a picture, name, address, package count, order count,
 * up to two labels and a distance from the user. The user's location is read once from the App
 * singleton in the constructor, so every row is measured from that same point until a new adapter
 * is built. getView reuses rows through a ViewHolder kept as the row tag, and stores the current
 * item in the shared bean field before reading it. The distance comes from BaiduLocationHelper and
 * is shown as whole metres, up to two-decimal kilometres or whole kilometres, depending on its
 * size.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.mybeans.ServiceAllBean;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;

import java.text.DecimalFormat;
import java.util.List;

public class ServiceNusingAdapter extends BaseAdapter {
    private List<ServiceAllBean> data;
    private DisplayImageOptions options;
    private Context mContext;
    private ServiceAllBean bean;
    private Location location;

    public ServiceNusingAdapter(Context context, List<ServiceAllBean> data) {
        this.data=data;
        this.mContext=context;
        // Captured only here, so a location that becomes available after construction is not used.
        // A null value makes every row show "0 m".
        location = App.getInstance().getLocation();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageForEmptyUri(R.drawable.project_pic).showImageOnFail(R.drawable.project_pic).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than an exception.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_homepage_nusing, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.item_text_distance = (TextView) convertView.findViewById(R.id.item_text_distance);
            viewHolder.PackCount = (TextView) convertView.findViewById(R.id.PackCount);
            viewHolder.select_num = (TextView) convertView.findViewById(R.id.select_num);
            viewHolder.line1 = convertView.findViewById(R.id.line1);
            viewHolder.line= (LinearLayout) convertView.findViewById(R.id.line);
            viewHolder.Label_1 = (TextView) convertView.findViewById(R.id.Label_1);
            viewHolder.Label_2 = (TextView) convertView.findViewById(R.id.Label_2);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bean=data.get(position);
        viewHolder.line1.setVisibility(View.VISIBLE);
        // Both visibilities are set on every bind, so a recycled row always has the same layout
        // state, whatever item used it before.
        viewHolder.line.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(bean.PhotoPath, viewHolder.image, options);
        viewHolder.title.setText(bean.Name);
        viewHolder.content.setText(bean.Address);
        // The item count is joined to a fixed suffix, so ItemNum 3 shows "3项套餐".
        viewHolder.PackCount.setText(bean.ItemNum + "项套餐");
        viewHolder.select_num.setText(bean.OrderNum + "人已选择");
        // Labels are shown when set and hidden when empty, so a reused row does not keep the
        // previous item's labels.
        if (!TextUtils.isEmpty(bean.LabelOne))
        {
            viewHolder.Label_1.setText(bean.LabelOne);
            viewHolder.Label_1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.Label_1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.LabelTwo))
        {
            viewHolder.Label_2.setText(bean.LabelTwo);
            viewHolder.Label_2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.Label_2.setVisibility(View.GONE);
        }
        if (location != null) {
            // Measured from the stored user location to the item's own latitude and longitude.
            double dis = BaiduLocationHelper.getDistanceFromXtoY(location.getLatitude(), location.getLontitude(), bean.Latitude, bean.Longitude);
            // The test uses the truncated value. Anything from 1000 up to just under 1001 still
            // falls to the metre branch and shows "1000m".
            if ((int) dis > 1000) {
                if ((int) dis >= 10000) {
                    double c =dis/1000;
                    // "#" drops all decimals. For example, 12345.6 becomes 12.3456 and prints as
                    // "12km".
                    DecimalFormat df = new DecimalFormat("#");
                    String d=df.format(c);
                    viewHolder.item_text_distance.setText(d + "km");
                }else {
                    double c =dis/1000;
                    // Keeps up to two decimals and drops trailing zeros. For example, 2500 becomes
                    // 2.5 and prints "2.5km".
                    DecimalFormat  df=new DecimalFormat("#.##");
                    String d=df.format(c);
                    viewHolder.item_text_distance.setText(d + "km");
                }
            } else {
                // Truncated rather than rounded, so 999.9 shows "999m".
                viewHolder.item_text_distance.setText((int) dis + "m");
            }
        } else {
            // Used when no location was available when the adapter was built.
            viewHolder.item_text_distance.setText("0 m");
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView content;
        private TextView PackCount;
        private TextView item_text_distance;
        private LinearLayout line;
        private TextView select_num;
        private View line1;
        private TextView Label_1;
        private TextView Label_2;
    }

}
