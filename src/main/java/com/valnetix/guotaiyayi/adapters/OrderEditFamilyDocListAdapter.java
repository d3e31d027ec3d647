/*
 * Binds a list of OrderInfo records to reusable order rows, each with a check mark, a status label
 * and a product block showing name, image, count, time, order number and price. The caller passes
 * its list to the constructor, picks a row type with setType and supplies an
 * ActionButtonOnClickListener. getView then reads that type to choose which group of OrderInfo
 * getters fills each row. Each row is inflated once and its child views are cached in a ViewHold
 * tag for reuse. One placeholder bitmap is shared by every row whose record has no photo path, and
 * taps on the check mark go back through the listener with the row position.
 */
package com.valnetix.guotaiyayi.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderEditFamilyDocListAdapter extends BaseAdapter {
    private static final String Tag = OrderEditFamilyDocListAdapter.class
            .getSimpleName();
    /**
     * Reference layout width in pixels; the constructor divides the real screen width by it to get
     * scoleSize.
     */
    private static int UI_WIDTH = 1080;
    private Context mContext;
    private int screen_width = 0;
    /**
     * Ratio of screen width to UI_WIDTH, for example 720 / 1080 ≈ 0.667 or 1440 / 1080 ≈ 1.333; it
     * stays 1.0 until the constructor runs.
     */
    float scoleSize = 1.0f;
    private ActionButtonOnClickListener listener = null;
    /**
     * The constructor replaces this empty list with the caller's own list reference, so getCount
     * and getItem read whatever that list holds at call time.
     */
    private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
    /**
     * Row type that chooses both the status source and the getters used for the product block;
     * getView fills the product block only for 5, 6, 7 and 9, and the default 0 matches none of
     * them.
     */
    int type = 0;

    /**
     * Placeholder image shared by all rows without a photo path; it is filled here once and
     * refilled in getView only if it is null.
     */
    private Bitmap bitmap;

    public OrderEditFamilyDocListAdapter(Context context,
                                         List<OrderInfo> mOrderInfoList) {
        mContext = context;

        this.mOrderInfoList = mOrderInfoList;

        screen_width = ScreenUtil.getScreenWidth(mContext);
        // Both ints become floats before the division, so the result keeps its fraction; plain int
        // division of 720 by 1080 would give 0.
        scoleSize = (Float.parseFloat(Integer.toString(screen_width)))
                / (Float.parseFloat(Integer.toString(UI_WIDTH)));
        // Loads pic_project as the first placeholder; getView falls back to project_pic only when
        // this field is null.
        bitmap = ImageUtil.readBitMap(context, R.drawable.pic_project);
    }

    public void setActionButtonOnClickListener(
            ActionButtonOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mOrderInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id follows the slot and not the order record
        // when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when the ListView has no recycled row; the null parent with attachToRoot
        // false just returns the new row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.order_item_layout, null, false);
            ViewHold viewHold = new ViewHold();
            viewHold.projectInfoRightLayout = (LinearLayout) convertView
                    .findViewById(R.id.projectInfoRightLayout);
            viewHold.projectInfoTimeLayout = (RelativeLayout) convertView
                    .findViewById(R.id.projectInfoTimeLayout);
            viewHold.projectInfoTechnicionLayout = (RelativeLayout) convertView
                    .findViewById(R.id.projectInfoTechnicionLayout);
            viewHold.projectMonyTv = (TextView) convertView
                    .findViewById(R.id.projectMonyTv);
            viewHold.orderStatusTv = (TextView) convertView
                    .findViewById(R.id.orderStatusTv);
            viewHold.orderStatusActionButton = (Button) convertView
                    .findViewById(R.id.orderStatusActionButton);
            viewHold.orderStatusWarmTv = (TextView) convertView
                    .findViewById(R.id.orderStatusWarmTv);
            viewHold.projectImageIv = (RoundAngleImageView) convertView
                    .findViewById(R.id.projectImageIv);
            viewHold.projectNameTv = (TextView) convertView
                    .findViewById(R.id.projectNameTv);
            viewHold.order_num = (TextView) convertView.findViewById(R.id.order_num);
            viewHold.projectImageLayout = (FixedAspectRatioFrameLayout) convertView.findViewById(R.id.projectImageLayout);
            viewHold.service_time = (TextView) convertView.findViewById(R.id.service_time);
            viewHold.is_check = (TextView) convertView.findViewById(R.id.check_tv);
            viewHold.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
            viewHold.cancel_order = (Button) convertView.findViewById(R.id.order_cancel);

            viewHold.itemcd_tv = (TextView) convertView.findViewById(R.id.itemcd_tv);
            viewHold.llNum = (LinearLayout) convertView.findViewById(R.id.llNum);
            viewHold.llCard = (LinearLayout) convertView.findViewById(R.id.llCard);
            viewHold.projectMonyTv_ll = (LinearLayout) convertView.findViewById(R.id.projectMonyTv_ll);
            viewHold.itemcd_tv = (TextView) convertView.findViewById(R.id.itemcd_tv);
            viewHold.tvImMoney = (TextView) convertView.findViewById(R.id.tvImMoney);
            viewHold.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
            viewHold.ivPay = (ImageView) convertView.findViewById(R.id.ivPay);
            viewHold.tvPay = (TextView) convertView.findViewById(R.id.tvPay);
            // The holder stored as tag lets a recycled row skip every findViewById call on later
            // binds.
            convertView.setTag(viewHold);
        }
        ViewHold viewHold = (ViewHold) convertView.getTag();
        final OrderInfo mOrderInfo = mOrderInfoList.get(position);
        // Recycled rows keep the visibility of their last bind, so both buttons are hidden and the
        // check mark shown again on every call.
        viewHold.cancel_order.setVisibility(View.GONE);
        viewHold.orderStatusActionButton.setVisibility(View.GONE);
        viewHold.is_check.setVisibility(View.VISIBLE);

        // A flag of 1 gets the selected drawable; any other value, including 0, gets the normal
        // one.
        if (mOrderInfo.getIsCheck() == 1) {
            viewHold.is_check.setBackgroundResource(R.drawable.address_select_hl);
        } else {
            viewHold.is_check.setBackgroundResource(R.drawable.address_select_nl);
        }
        // A new listener is made on each bind, holding this row's record and position; it reports
        // the flag as it stands at tap time and does not change the flag itself, so the check mark
        // updates only after the record changes and getView runs again.
        viewHold.is_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(mOrderInfo.getIsCheck(), position);
            }
        });

        // Type 9 takes its status from getHo_status: 1 shows "已支付" (paid) and 0 shows "待支付"; any
        // other value leaves both status views as they were.
        if (type == 9) {
            int status = mOrderInfo.getHo_status();
            if (status == 1) {
                viewHold.orderStatusTv.setText("已支付");
                viewHold.orderStatusWarmTv.setText("");
            } else if (status == 0) {
                viewHold.orderStatusTv.setText("待支付");
                viewHold.orderStatusWarmTv.setText("");
            }
        } else {
            // Every type except 9 reads getStatus(). Only 7 (cancelled), 4 (completed), 0 (pending
            // payment) and 6 (refunded) set text. Other codes clear both status views.
            int status = mOrderInfo.getStatus();
            if (status == 7) {
                viewHold.orderStatusTv.setText(R.string.order_status_cancle);
                viewHold.orderStatusWarmTv
                        .setText(R.string.order_status_hint_cancle_doc);
            } else if (status == 4) {
                viewHold.orderStatusTv.setText(R.string.order_status_complete);
                viewHold.orderStatusWarmTv
                        .setText(R.string.order_status_hint_complete_doc2);
            } else if (status == 0) {
                viewHold.orderStatusTv.setText("待支付");
                viewHold.orderStatusWarmTv.setText("");
            } else if (status == 6) {
                viewHold.orderStatusTv
                        .setText(R.string.order_status_hased_payback);
                viewHold.orderStatusWarmTv
                        .setText(R.string.order_status_hint_haspayback);
            } else {
                viewHold.orderStatusTv.setText("");
                viewHold.orderStatusWarmTv.setText("");
            }
        }
        //时间格式化
        if (type == 5) {
            // Type 5 uses the package name and the OrderDateTime, ServicePhotoPath, Num and
            // ServicePrice getters, and shows the count row while hiding itemcd_tv.
            viewHold.projectNameTv.setText(mOrderInfo.getPackageName());
            viewHold.llNum.setVisibility(View.VISIBLE);
            viewHold.itemcd_tv.setVisibility(View.GONE);
            long time = mOrderInfo.getOrderDateTime();
            // With a photo path the ImageLoader fetches the image into the view; otherwise the
            // shared placeholder is used.
            if (!StringUtil.isEmpty(mOrderInfo.getServicePhotoPath())) {
                ImageLoader.getInstance().displayImage(
                        mOrderInfo.getServicePhotoPath(),
                        viewHold.projectImageIv);
            } else {
                // Cancels any load still pending for this recycled view, so an image from the
                // row's last record cannot land on top of the placeholder.
                ImageLoader.getInstance().cancelDisplayTask(viewHold.projectImageIv);
                if (bitmap != null) {
                    viewHold.projectImageIv.setImageBitmap(bitmap);
                } else {
                    // The fallback bitmap is kept in the field, so later rows reuse it without
                    // reading it again.
                    bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
                    viewHold.projectImageIv.setImageBitmap(bitmap);
                }
            }
            String tsStr = "";
            try {
                // The stored time is divided by 1000 before formatting, for example
                // 1,500,000,000,000 becomes 1,500,000,000; if formatting throws, the row shows an
                // empty time.
                tsStr = DateTimeUtil.format2String(time / 1000,
                        "yyyy-MM-dd HH:mm");
            } catch (Exception ex) {
            }
            // The count is followed by the measure word "份", so a Num of 3 shows as "3份".
            viewHold.count_tv.setText(mOrderInfo.getNum() + "份");
            viewHold.service_time.setText(tsStr);
            viewHold.order_num.setText(mOrderInfo.getOrderNo());
            viewHold.projectMonyTv.setText(PriceUtil.price(mOrderInfo.getServicePrice()));
        } else if (type == 6) {
            // Type 6 matches type 5 except that the title comes from getServiceName.
            viewHold.projectNameTv.setText(mOrderInfo.getServiceName());
            viewHold.llNum.setVisibility(View.VISIBLE);
            viewHold.itemcd_tv.setVisibility(View.GONE);
            long time = mOrderInfo.getOrderDateTime();
            if (!StringUtil.isEmpty(mOrderInfo.getServicePhotoPath())) {
                ImageLoader.getInstance().displayImage(
                        mOrderInfo.getServicePhotoPath(),
                        viewHold.projectImageIv);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(viewHold.projectImageIv);
                if (bitmap != null) {
                    viewHold.projectImageIv.setImageBitmap(bitmap);
                } else {
                    bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
                    viewHold.projectImageIv.setImageBitmap(bitmap);
                }
            }
            String tsStr = "";
            try {
                tsStr = DateTimeUtil.format2String(time / 1000,
                        "yyyy-MM-dd HH:mm");
            } catch (Exception ex) {
            }
            viewHold.count_tv.setText(mOrderInfo.getNum() + "份");
            viewHold.service_time.setText(tsStr);
            viewHold.order_num.setText(mOrderInfo.getOrderNo());
            viewHold.projectMonyTv.setText(PriceUtil.price(mOrderInfo.getServicePrice()));
        } else if (type == 7) {
            // Type 7 reads the pack name, PhotoPath, OrderTime, BuyNum and PackPrice instead.
            viewHold.projectNameTv.setText(mOrderInfo.getPackName());
            viewHold.llNum.setVisibility(View.VISIBLE);
            viewHold.itemcd_tv.setVisibility(View.GONE);
            // The cast drops any fraction of getOrderTime before the division by 1000 below.
            long time = (long) mOrderInfo.getOrderTime();
            if (!StringUtil.isEmpty(mOrderInfo.getPhotoPath())) {
                ImageLoader.getInstance().displayImage(mOrderInfo.getPhotoPath(),
                        viewHold.projectImageIv);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(viewHold.projectImageIv);
                if (bitmap != null) {
                    viewHold.projectImageIv.setImageBitmap(bitmap);
                } else {
                    bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
                    viewHold.projectImageIv.setImageBitmap(bitmap);
                }
            }
            String tsStr = "";
            try {
                tsStr = DateTimeUtil.format2String(time / 1000, "yyyy-MM-dd HH:mm");
            } catch (Exception ex) {
            }
            viewHold.count_tv.setText(mOrderInfo.getBuyNum() + "份");
            viewHold.service_time.setText(tsStr);
            viewHold.order_num.setText(mOrderInfo.getOrderNo());
            viewHold.projectMonyTv.setText(PriceUtil.price(mOrderInfo.getPackPrice()));
        } else if (type == 9) {
            // Type 9 reads the Ho_ getters for name, count, order number and price, together with
            // getPhoto_path and getOrderTime.
            viewHold.projectNameTv.setText(mOrderInfo.getHo_item_name());
            viewHold.llNum.setVisibility(View.VISIBLE);
            viewHold.itemcd_tv.setVisibility(View.GONE);
            long time = (long) mOrderInfo.getOrderTime();
            if (!StringUtil.isEmpty(mOrderInfo.getPhoto_path())) {
                ImageLoader.getInstance().displayImage(mOrderInfo.getPhoto_path(),
                        viewHold.projectImageIv);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(viewHold.projectImageIv);
                if (bitmap != null) {
                    viewHold.projectImageIv.setImageBitmap(bitmap);
                } else {
                    bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
                    viewHold.projectImageIv.setImageBitmap(bitmap);
                }
            }
            String tsStr = "";
            try {
                tsStr = DateTimeUtil.format2String(time / 1000, "yyyy-MM-dd HH:mm");
            } catch (Exception ex) {

            }
            viewHold.count_tv.setText(mOrderInfo.getHo_num() + "份");
            viewHold.service_time.setText(tsStr);
            viewHold.order_num.setText(mOrderInfo.getHo_order_no());
            viewHold.projectMonyTv.setText(PriceUtil.price(mOrderInfo.getHo_serv_price()));
        }
        return convertView;
    }

    /**
     * Only stores the type; rows already on screen change only when getView runs for them again.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Holds the child view lookups of one inflated row; it is kept as the row's tag and reused
     * each time that row is rebound.
     */
    static class ViewHold {
        LinearLayout projectInfoRightLayout;
        RelativeLayout projectInfoTimeLayout;
        RelativeLayout projectInfoTechnicionLayout;
        TextView projectMonyTv;
        TextView orderStatusTv;
        Button orderStatusActionButton;
        TextView orderStatusWarmTv;
        RoundAngleImageView projectImageIv;
        TextView projectNameTv;
        TextView order_num;
        FixedAspectRatioFrameLayout projectImageLayout;
        TextView service_time;
        TextView is_check;
        TextView count_tv;
        Button cancel_order;
        LinearLayout projectMonyTv_ll;
        TextView itemcd_tv;
        TextView tvMoney;
        TextView tvImMoney;
        LinearLayout llNum;
        LinearLayout llCard;
        ImageView ivPay;
        TextView tvPay;
    }

    /**
     * Receives check mark taps; in getView the status argument is the record's isCheck value and
     * position is the row index.
     */
    public interface ActionButtonOnClickListener {
        public void onClick(int status, int position);
    }
}
