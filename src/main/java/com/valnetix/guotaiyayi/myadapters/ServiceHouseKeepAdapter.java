/*
 * Binds a list of service items to list rows, each showing a picture, name, target text, price
 * with a unit suffix, an order count and up to three labels. getView inflates a row only once and
 * keeps its child views in a ViewHolder stored as the row's tag, so recycled rows skip the view
 * lookups. Each call stores the current item in the shared bean field before formatting it, and
 * getUnit reads that field, so the unit is right only when getUnit runs after that assignment.
 * Pictures load through the shared ImageLoader with one set of display options built in the
 * constructor.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.ServiceAllBean;
import com.valnetix.guotaiyayi.utils.PriceUtil;

import java.util.List;

public class ServiceHouseKeepAdapter extends BaseAdapter {
    private List<ServiceAllBean> data;
    private DisplayImageOptions options;
    private Context mContext;
    private ServiceAllBean bean;

    public ServiceHouseKeepAdapter(Context context, List<ServiceAllBean> data) {
        this.data=data;
        this.mContext=context;
        // Pictures are cached in memory and on disk and subsampled on decode. An empty or failing
        // URL shows the project_pic drawable instead.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageForEmptyUri(R.drawable.project_pic).showImageOnFail(R.drawable.project_pic).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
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
            // Inflated with a null parent, so the layout root's own layout parameters are not
            // resolved against the list.
            convertView = View.inflate(mContext, R.layout.item_homepage_house, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.money = (TextView) convertView.findViewById(R.id.money);
            viewHolder.select_num = (TextView) convertView.findViewById(R.id.select_num);
            viewHolder.line1 = convertView.findViewById(R.id.line1);
            viewHolder.PriceUnit = (TextView) convertView.findViewById(R.id.PriceUnit);
            viewHolder.Label_1 = (TextView) convertView.findViewById(R.id.Label_1);
            viewHolder.Label_2 = (TextView) convertView.findViewById(R.id.Label_2);
            viewHolder.Label_3 = (TextView) convertView.findViewById(R.id.Label_3);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Assigned before any field is read, because getUnit below reads this field rather than
        // its argument.
        bean=data.get(position);
        viewHolder.line1.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(bean.PhotoPath, viewHolder.image, options);
        viewHolder.title.setText(bean.Name);
        viewHolder.content.setText(bean.Target);
        viewHolder.PriceUnit.setText(getUnit(bean.UnitCd));
        viewHolder.money.setText(PriceUtil.price(bean.Price));
        // The order count is joined to a fixed suffix, so 12 gives "12人已选择".
        viewHolder.select_num.setText(bean.OrderNum + "人已选择");
        // A label is shown when its text is present and hidden otherwise, so a recycled row
        // does not keep the old text.
        if (!TextUtils.isEmpty(bean.LabelOne))
        {
            viewHolder.Label_1.setText(bean.LabelOne);
            viewHolder.Label_1.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.Label_1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.LabelTwo))
        {
            viewHolder.Label_2.setText(bean.LabelTwo);
            viewHolder.Label_2.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.Label_2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.LabelThr))
        {
            viewHolder.Label_3.setText(bean.LabelThr);
            viewHolder.Label_3.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.Label_3.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the child views found once at inflation. The row keeps this holder as its tag.
     */
    class ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView content;
        private TextView PriceUnit;
        private TextView money;
        private TextView select_num;
        private View line1;
        private TextView Label_1;
        private TextView Label_2;
        private TextView Label_3;
    }

    /**
     *  0=次  1=分钟  2=小时  3=月
     *
     */
    private String getUnit(int UnitCd) {
        String str = "";
        // Switches on bean.UnitCd, not on the parameter. getView passes that same value, so the
        // two agree there. For example, UnitCd 2 returns "/小时", while any code outside 0 to 3,
        // such as 7, returns just "/".
        switch (bean.UnitCd) {
            case 0:
                str = "次";
                break;
            case 1:
                str = "分钟";
                break;
            case 2:
                str = "小时";
                break;
            case 3:
                str = "月";
                break;
            default:
                break;
        }
        return "/" + str;
    }

}
