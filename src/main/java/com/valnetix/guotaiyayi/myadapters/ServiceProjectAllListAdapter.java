/*
 * Binds a list of ServiceAllBean items to four row layouts chosen by each item's Type: 1 is a
 * project row with an optional delete icon, 4 shows a good-rate label, 5 shows a price unit and up
 * to three labels, and 6 shows an address, a package count and a distance from the location read
 * at construction. getView inflates a layout and tags it with a holder only when no recycled view
 * is given, then fills the holder on every call. The holder cast relies on getItemViewType giving
 * each Type its own view type, so a recycled view always matches its row. Type 1 rows also
 * register a one-shot layout listener that rewraps the target text with autoSplitText.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ServiceProjectAllListAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself. Every method indexes into this reference, so a ListView only
     * redraws after notifyDataSetChanged once the list is swapped or changed.
     */
    private List<ServiceAllBean> projectList = new ArrayList<>();
    /**
     * Used only by Type 4, 5 and 6 rows. An empty URI or a failed load shows project_pic, and
     * IN_SAMPLE_INT lets the loader downsample by a whole-number factor.
     */
    private DisplayImageOptions options;
    private Context mContext;
    /**
     * Read once in the constructor and never refreshed. When it is null, Type 6 rows show "0 m"
     * instead of a distance.
     */
    private Location location;
    private int editType = 0;// 默认0未编辑

    public ServiceProjectAllListAdapter(Context context, List<ServiceAllBean> projectModeList) {
        mContext = context;
        projectList = projectModeList;
        location = App.getInstance().getLocation();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageForEmptyUri(R.drawable.project_pic)
                .showImageOnFail(R.drawable.project_pic).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    public void setProjectList(List<ServiceAllBean> projectList) {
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

    // 决定要返回的Item总共有多少种
    @Override
    public int getViewTypeCount() {
        // The framework needs every getItemViewType result to lie in 0..6. Types 1, 4, 5 and 6 map
        // to 1..4, so any other Type must itself be between 0 and 6.
        return 7;
    }

    // 根据Item的Type返回对应的View类型
    @Override
    public int getItemViewType(int position) {
        // Maps Type 1→1, 4→2, 5→3 and 6→4, and passes any other Type through unchanged. For
        // example, an item of Type 5 reports view type 3, so it only ever receives a recycled Type
        // 5 row.
        return projectList.get(position).Type == 1 ? 1 : projectList.get(position).Type == 4 ? 2 : projectList.get(position).Type==5?3 : projectList.get(position).Type==6?4:projectList.get(position).Type;
    }

    /**
     * Default image for Type 1 rows that have no photo path. It is decoded once by
     * ImageUtil.readBitMap and then shared by every such row.
     */
    Bitmap bitmap;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation uses a null parent, so LayoutParams on a layout root are not applied to the
        // row.
        if (convertView == null) {
            switch (projectList.get(position).Type) {
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_service_project_all, null);
                    ViewHold Hold = new ViewHold();
                    Hold.delete_collet = (ImageView) convertView.findViewById(R.id.delete_collet);
                    Hold.projectPhotoPathIv = (ImageView) convertView.findViewById(R.id.projectPhotoPathIv);
                    Hold.projectNameTv = (TextView) convertView.findViewById(R.id.projectNameTv);
                    Hold.projectTargetTv = (TextView) convertView.findViewById(R.id.projectTargetTv);
                    Hold.projectServiceTimeTv = (TextView) convertView.findViewById(R.id.projectServiceTimeTv);
                    Hold.projectPriceTv = (TextView) convertView.findViewById(R.id.projectPriceTv);
                    Hold.OrderNumTv = (TextView) convertView.findViewById(R.id.choose_num);

                    convertView.setTag(Hold);
                    break;
                case 4:
                    ViewHolder holder = new ViewHolder();
                    convertView = View.inflate(mContext, R.layout.item_service_family, null);
                    holder.image = (ImageView) convertView.findViewById(R.id.image);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.content = (TextView) convertView.findViewById(R.id.content);
                    holder.money = (TextView) convertView.findViewById(R.id.money);
                    holder.select_num = (TextView) convertView.findViewById(R.id.select_num);
                    holder.line1 = convertView.findViewById(R.id.line1);
                    holder.Label_1 = (TextView) convertView.findViewById(R.id.Label_1);
                    convertView.setTag(holder);
                    break;
                case 5:
                    ViewHolderKeep holderKeep = new ViewHolderKeep();
                    convertView = View.inflate(mContext, R.layout.item_homepage_house, null);
                    holderKeep.image = (ImageView) convertView.findViewById(R.id.image);
                    holderKeep.title = (TextView) convertView.findViewById(R.id.title);
                    holderKeep.content = (TextView) convertView.findViewById(R.id.content);
                    holderKeep.money = (TextView) convertView.findViewById(R.id.money);
                    holderKeep.select_num = (TextView) convertView.findViewById(R.id.select_num);
                    holderKeep.line1 = convertView.findViewById(R.id.line1);
                    holderKeep.PriceUnit = (TextView) convertView.findViewById(R.id.PriceUnit);
                    holderKeep.Label_1 = (TextView) convertView.findViewById(R.id.Label_1);
                    holderKeep.Label_2 = (TextView) convertView.findViewById(R.id.Label_2);
                    holderKeep.Label_3 = (TextView) convertView.findViewById(R.id.Label_3);
                    convertView.setTag(holderKeep);
                    break;
                case 6:
                    ViewHolderNusing holderNusing = new ViewHolderNusing();
                    convertView = View.inflate(mContext, R.layout.item_homepage_nusing, null);
                    holderNusing.image = (ImageView) convertView.findViewById(R.id.image);
                    holderNusing.title = (TextView) convertView.findViewById(R.id.title);
                    holderNusing.content = (TextView) convertView.findViewById(R.id.content);
                    holderNusing.item_text_distance = (TextView) convertView.findViewById(R.id.item_text_distance);
                    holderNusing.PackCount = (TextView) convertView.findViewById(R.id.PackCount);
                    holderNusing.select_num = (TextView) convertView.findViewById(R.id.select_num);
                    holderNusing.line1 = convertView.findViewById(R.id.line1);
                    holderNusing.line = (LinearLayout) convertView.findViewById(R.id.line);
                    holderNusing.Label_1 = (TextView) convertView.findViewById(R.id.Label_1);
                    holderNusing.Label_2 = (TextView) convertView.findViewById(R.id.Label_2);
                    convertView.setTag(holderNusing);
                    break;
            }
        }
        ServiceAllBean mProject = projectList.get(position);
        // Runs on every call, for new and recycled views alike. Each branch must therefore set
        // every text and visibility, or a recycled row keeps values from its earlier item.
        switch (projectList.get(position).Type) {
            case 1:
                ViewHold viewHold = (ViewHold)convertView.getTag();
                // editType 1 shows the delete icon. Any other value hides it.
                if (editType == 1) {
                    viewHold.delete_collet.setVisibility(View.VISIBLE);
                } else {
                    viewHold.delete_collet.setVisibility(View.GONE);
                }
                viewHold.projectNameTv.setText(mProject.Name);
                viewHold.projectTargetTv.setText(mProject.Target);
                // A new listener is added on each bind. Each one removes itself after its first
                // layout pass, so they do not pile up.
                viewHold.projectTargetTv.getViewTreeObserver().addOnGlobalLayoutListener(new OnTvGlobalLayoutListener(viewHold.projectTargetTv));
                // Appending "" makes setText receive text. A bare int passed to setText would be
                // taken as a string resource id.
                viewHold.projectServiceTimeTv.setText(mProject.ServiceTime + "");
                viewHold.projectPriceTv.setText(PriceUtil.price(mProject.Price));
                viewHold.OrderNumTv.setText(mProject.OrderNum + "");
                if (!StringUtil.isEmpty(mProject.PhotoPath)) {
                    ImageLoader.getInstance().displayImage(mProject.PhotoPath, viewHold.projectPhotoPathIv);
                } else {
                    // Cancelling stops an earlier load started for this recycled ImageView from
                    // replacing the default image later.
                    ImageLoader.getInstance().cancelDisplayTask(viewHold.projectPhotoPathIv);
                    if (bitmap != null) {
                        viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
                    } else {
                        bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
                        viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
                    }
                }
                break;
            case 4:
                // Stores the item in the shared bean field, which later code in the same branch
                // reads.
                bean = projectList.get(position);
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.line1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(bean.PhotoPath, holder.image, options);
                holder.title.setText(bean.Name);
                holder.content.setText(bean.Target);
                holder.money.setText(PriceUtil.price(bean.Price));
                holder.select_num.setText("已为" + bean.OrderNum + "个家庭提供守护");
                // The cast truncates the rate. For example, a GoodRate of 97.8 shows as "好评率97%".
                holder.Label_1.setText("好评率" + (int) bean.GoodRate + "%");
                holder.Label_1.setVisibility(View.VISIBLE);
                break;
            case 5:
                // This assignment must come before getUnit below, because getUnit reads its code
                // from this field.
                bean = projectList.get(position);
                ViewHolderKeep holderKeep = (ViewHolderKeep) convertView.getTag();
                holderKeep.line1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(bean.PhotoPath, holderKeep.image, options);
                holderKeep.title.setText(bean.Name);
                holderKeep.content.setText(bean.Target);
                // For example, UnitCd 2 shows "/小时".
                holderKeep.PriceUnit.setText(getUnit(bean.UnitCd));
                holderKeep.money.setText(PriceUtil.price(bean.Price));
                holderKeep.select_num.setText(bean.OrderNum + "人已选择");


                // Each label is shown when its text is set and hidden when it is empty, so a
                // recycled row keeps no label from an earlier item.
                if (!TextUtils.isEmpty(bean.LabelOne)) {
                    holderKeep.Label_1.setText(bean.LabelOne);
                    holderKeep.Label_1.setVisibility(View.VISIBLE);
                } else {
                    holderKeep.Label_1.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.LabelTwo)) {
                    holderKeep.Label_2.setText(bean.LabelTwo);
                    holderKeep.Label_2.setVisibility(View.VISIBLE);

                } else {
                    holderKeep.Label_2.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.LabelThr)) {
                    holderKeep.Label_3.setText(bean.LabelThr);
                    holderKeep.Label_3.setVisibility(View.VISIBLE);

                } else {
                    holderKeep.Label_3.setVisibility(View.GONE);
                }
                break;
            case 6:
                bean = projectList.get(position);
                ViewHolderNusing holderNusing = (ViewHolderNusing) convertView.getTag();
                holderNusing.line1.setVisibility(View.VISIBLE);
                // The line container is always hidden in Type 6 rows.
                holderNusing.line.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(bean.PhotoPath, holderNusing.image, options);
                holderNusing.title.setText(bean.Name);
                holderNusing.content.setText(bean.Address);
                holderNusing.PackCount.setText(bean.ItemNum + "项套餐");
                holderNusing.select_num.setText(bean.OrderNum + "人已选择");
                if (!TextUtils.isEmpty(bean.LabelOne)) {
                    holderNusing.Label_1.setText(bean.LabelOne);
                    holderNusing.Label_1.setVisibility(View.VISIBLE);

                } else {
                    holderNusing.Label_1.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.LabelTwo)) {
                    holderNusing.Label_2.setText(bean.LabelTwo);
                    holderNusing.Label_2.setVisibility(View.VISIBLE);

                } else {
                    holderNusing.Label_2.setVisibility(View.GONE);
                }
                // The helper's result is shown with an "m" unit. Whole values up to 1000 stay in
                // metres, larger ones are converted to km.
                if (location != null) {
                    double dis = BaiduLocationHelper.getDistanceFromXtoY(location.getLatitude(), location.getLontitude(), bean.Latitude, bean.Longitude);
                    if ((int) dis > 1000) {
                        // From 10000 up, km are rounded to a whole number: 12600 gives 12.6, and
                        // "#" formats it as "13km". Below that, two decimals are kept: 1534.7
                        // gives 1.5347, shown as "1.53km". Exactly 1000 gives "1000m".
                        if ((int) dis >= 10000) {
                            double c = dis / 1000.0;
                            String d = new DecimalFormat("#").format(c);
                            holderNusing.item_text_distance.setText(d + "km");
                        } else {
                            double c = dis / 1000.0;
                            String d = new DecimalFormat("#.##").format(c);
                            holderNusing.item_text_distance.setText(d + "km");
                        }
                    } else {
                        holderNusing.item_text_distance.setText((int) dis + "m");
                    }
                } else {
                    holderNusing.item_text_distance.setText("0 m");
                }
                break;

        }

        return convertView;
    }

    /**
     * Caches the views of the Type 1 layout so that getView skips findViewById on recycled rows.
     */
    class ViewHold {

        ImageView delete_collet;
        ImageView projectPhotoPathIv;
        TextView projectNameTv;
        TextView projectTargetTv;
        TextView projectServiceTimeTv;
        TextView projectPriceTv;// 价格
        TextView OrderNumTv;
    }

// 根据父控件宽度自动在合适的位置进行换行。

    private class OnTvGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * The TextView whose text is rewrapped once it has been laid out and has a real width.
         */
        TextView view;

        public OnTvGlobalLayoutListener(TextView view) {
            this.view = view;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onGlobalLayout() {
            // The listener is removed before setText. The new text triggers another layout, and
            // without removal this would rewrap again on every pass.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            String newText = autoSplitText(view);
            // An empty result, for example from an empty target text, leaves the text as it is.
            if (!TextUtils.isEmpty(newText)) {
                view.setText(newText);
            }
        }
    }

    /**
     * 把指定textview里的文字根据给定的宽度自动在合适的位置加入换行符。
     *
     * @param tv 要自动加换行符的textView。
     * @return 返回已加入换行符的文字。
     */
    private String autoSplitText(final TextView tv) {
        // Rewraps the text by measuring each character with the view's own Paint. For example,
        // with a width of 100 and characters 30 wide, "abcd" becomes "abc\nd".
        final String rawText = tv.getText().toString(); //原始文本
        final Paint tvPaint = tv.getPaint(); //paint，包含字体等信息
        // The width is only valid after layout. That is why this runs from onGlobalLayout rather
        // than directly from getView.
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); //控件可用宽度
        //将原始文本按行拆分
        final String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        final StringBuilder sbNewText = new StringBuilder();
        for (final String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                //如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                // Widths are added one char at a time. When a char would overflow, a newline is
                // added, the width is reset, and --cnt makes the same char be measured again at
                // the start of the new line. A char wider than the whole line is kept alone on
                // its own line.
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    final char ch = rawTextLine.charAt(cnt);
                    final float chWidth = tvPaint.measureText(String.valueOf(ch));
                    lineWidth += chWidth;
                    if (lineWidth <= tvWidth || lineWidth == chWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        --cnt;
                    }
                }
            }
            // Each source line ends with a newline here, including the last one, which is trimmed
            // below.
            sbNewText.append("\n");
        }
        //把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
    }

    /**
     * Caches the views of the Type 4 layout.
     */
    class ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView content;
        private TextView money;
        private TextView select_num;
        private TextView Label_1;
        private View line1;
    }

    /**
     * Caches the views of the Type 5 layout, including its price unit and three labels.
     */
    class ViewHolderKeep {
        private ImageView image;
        private TextView title;
        private TextView content;
        private TextView money;
        private TextView select_num;
        private TextView Label_1;
        private TextView Label_2;
        private TextView Label_3;
        private View line1;
        private TextView PriceUnit;
    }

    /**
     * Caches the views of the Type 6 layout, including the distance and package-count fields.
     */
    class ViewHolderNusing {
        private ImageView image;
        private TextView title;
        private TextView content;
        private TextView item_text_distance;
        private TextView PackCount;
        private TextView select_num;
        private TextView Label_1;
        private TextView Label_2;
        private View line1;
        private LinearLayout line;
    }

    /**
     * Holds the item being bound by the Type 4, 5 or 6 branch of getView. It is shared with
     * getUnit, so both must run on the same thread and in that order.
     */
    private ServiceAllBean bean;

    /**
     * Switches on bean.UnitCd from the shared field and prefixes the unit with "/". A code outside
     * 0..3 yields just "/".
     */
    private String getUnit(int unitCd) {
        String str = "";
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
        }
        return "/" + str;
    }

}
