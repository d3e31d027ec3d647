/*
 * Binds a list of order records to rows of a list view, turning each order's integer status into a
 * status label, a hint line and the visibility of an action button and a cancel button. Rows are
 * recycled through a view holder stored in each row's tag, so every bind must reset whatever state
 * the previous order left on that row. A single shared placeholder bitmap is shown first, then
 * replaced by a remote image when the order has a photo path. Button clicks go back through the
 * row position to the two optional callback interfaces set by the caller.
 */
package com.valnetix.guotaiyayi.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

/**
 * Adapter for order rows; it reads its orders from the list given to the constructor and writes
 * nothing back to it.
 */
public class OrderListHospitalAdapter extends BaseAdapter {

    private static final String Tag = OrderListHospitalAdapter.class.getSimpleName();
    /**
     * Example: on a 720-pixel-wide screen the scale factor becomes 720 / 1080 ≈ 0.667.
     */
    private static int UI_WIDTH = 1080;// 美工图设计的宽度
    private int screen_width = 0;
    /**
     * Ratio of real screen width to the design width; only reSizeUiView reads it.
     */
    float scoleSize = 1.0F;

    private Context mContext;
    private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
    private ActionButtonOnClickListener listener = null;
    private CancelActionButtonOnClickListener listener1 = null;
    /**
     * Placeholder image shared by every row, so it is decoded once rather than per bind.
     */
    private Bitmap bitmap;
    private boolean isVip = false;
    private boolean isHospital = false;

    /**
     * Keeps the caller's list by reference, so later edits to it show after notifyDataSetChanged;
     * a null list makes getCount throw.
     */
    public OrderListHospitalAdapter(Context context, List<OrderInfo> mOrderInfoList) {
        this.mContext = context;
        this.mOrderInfoList = mOrderInfoList;
        screen_width = ScreenUtil.getScreenWidth(context);
        // Converts both ints to float through their string forms, giving a float ratio rather than
        // an integer division that would round to 0 or 1.
        scoleSize = Float.parseFloat(Integer.toString(screen_width)) / Float.parseFloat(Integer.toString(UI_WIDTH));
        bitmap = ImageUtil.readBitMap(context, R.drawable.pic_project);
    }

    /**
     * 增加点击Button事件
     */
    public void setActionButtonOnClickListener(ActionButtonOnClickListener listener) {
        // Replaces any earlier listener; with none set, action-button clicks do nothing.
        this.listener = listener;
    }

    /**
     * Same rule as the action listener: a later call replaces the earlier one, and null turns
     * cancel clicks off.
     */
    public void setCancelActionButtonOnClickListener(CancelActionButtonOnClickListener listener) {
        this.listener1 = listener;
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
        // Ids are just positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and its child views are looked up once, then cached in the
        // holder under the row's tag.
        if (convertView == null) {
            // Inflating with a null parent means the row root's own layout attributes are not
            // applied from a parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_item_layout_two, null, false);
            ViewHold viewHold = new ViewHold();
            viewHold.projectInfoRightLayout = (LinearLayout) convertView
                    .findViewById(R.id.projectInfoRightLayout);
            viewHold.projectInfoTimeLayout = (RelativeLayout) convertView
                    .findViewById(R.id.projectInfoTimeLayout);
            viewHold.projectInfoTechnicionLayout = (RelativeLayout) convertView
                    .findViewById(R.id.projectInfoTechnicionLayout);
            viewHold.projectMonyTv = (TextView) convertView.findViewById(R.id.projectMonyTv);
            viewHold.orderStatusTv = (TextView) convertView.findViewById(R.id.orderStatusTv);
            viewHold.orderStatusActionButton = (Button) convertView
                    .findViewById(R.id.orderStatusActionButton);
            viewHold.orderStatusWarmTv = (TextView) convertView.findViewById(R.id.orderStatusWarmTv);
            viewHold.projectImageIv = (RoundAngleImageView) convertView.findViewById(R.id.projectImageIv);
            viewHold.projectNameTv = (TextView) convertView.findViewById(R.id.projectNameTv);
            viewHold.order_num = (TextView) convertView.findViewById(R.id.order_num);
            viewHold.projectImageLayout = (FixedAspectRatioFrameLayout) convertView.findViewById(R.id.projectImageLayout);
            viewHold.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
            viewHold.service_time = (TextView) convertView.findViewById(R.id.service_time);
            viewHold.cancel_order = (Button) convertView.findViewById(R.id.order_cancel);
            viewHold.llNum = (LinearLayout) convertView.findViewById(R.id.llNum);
            viewHold.llCard = (LinearLayout) convertView.findViewById(R.id.llCard);
            viewHold.projectMonyTv_ll = (LinearLayout) convertView.findViewById(R.id.projectMonyTv_ll);
            viewHold.itemcd_tv = (TextView) convertView.findViewById(R.id.itemcd_tv);
            viewHold.num000 = (TextView) convertView.findViewById(R.id.num000);
            convertView.setTag(viewHold);
        }
        // Runs for both new and recycled rows; everything below overwrites the previous order's
        // values.
        final ViewHold viewHold = (ViewHold) convertView.getTag();

        OrderInfo mOrderInfo = mOrderInfoList.get(position);

        // Stays empty if formatting fails, so the hints for statuses 8 and 9 then show no time.
        String AppointTime = "";
        try {
            // The stored appointment value is divided by 1000 before it is passed to the
            // formatter.
            AppointTime = DateTimeUtil.format2String(mOrderInfo.getAppointTime() / 1000, "yyyy年MM月dd日 HH:mm");
        } catch (Exception e) {
        }

        int status = mOrderInfo.getStatus();
        // Each branch sets the visibility of the cancel button, the action button and the hint
        // itself, because a recycled row may still hold another status's settings.
        if (status == 1) {

            viewHold.cancel_order.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.INVISIBLE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_pay);
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_pay);

        } else if (status == 2) {

            viewHold.cancel_order.setVisibility(View.VISIBLE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText("已付款");
            viewHold.orderStatusWarmTv.setText("您尚未确认订单具体事宜");
            viewHold.orderStatusActionButton
                    .setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText("联系客服");

        } else if (status == 8) {

            viewHold.cancel_order.setVisibility(View.VISIBLE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText("已付款");
            viewHold.orderStatusWarmTv.setText("您已预约" + AppointTime + "就诊");
            viewHold.orderStatusActionButton
                    .setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText("联系客服");

        } else if (status == 3) {

            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText("已就诊");
            viewHold.orderStatusActionButton
                    .setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_complete);
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_complete);

        } else if (status == 4) {

            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_cancle);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_cancle);
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_cancle);

        } else if (status == 5) {

            // Here the action button is hidden, yet its background and text are still set.
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.GONE);
            viewHold.orderStatusTv.setText(R.string.order_status_payback);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_payback);
            viewHold.orderStatusActionButton
                    .setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_payback);

        } else if (status == 6) {

            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_hased_payback);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_haspayback);
            // Unlike the other branches, this one keeps whatever background the recycled button
            // already had.
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_complete);

        } else if (status == 9) {

            viewHold.cancel_order.setVisibility(View.VISIBLE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText("已预约");
            viewHold.orderStatusWarmTv.setText("您已预约" + AppointTime + "就诊");
            viewHold.orderStatusActionButton
                    .setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText("联系客服");

        } else if (status == 7) {

            viewHold.cancel_order.setVisibility(View.VISIBLE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText("已预约");
            viewHold.orderStatusWarmTv.setText("您尚未确认订单具体事宜");
            viewHold.orderStatusActionButton
                    .setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText("联系客服");

        } else if (status == 10) {

            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText("进行中");
            viewHold.orderStatusWarmTv.setText("您的订单正在进行中~");
            viewHold.orderStatusActionButton
                    .setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText("联系客服");

        }

        viewHold.num000.setText("共" + mOrderInfo.getNum() + "份");
        // The card section shows for statuses 9 and 7, and for status 3 only when the pay code is
        // 5; for example, status 3 with pay code 2 hides it.
        if (status == 9 || status == 7 ||
                (status == 3 && mOrderInfo.getPayCd() == 5)) {
            viewHold.llCard.setVisibility(View.VISIBLE);
        } else {
            viewHold.llCard.setVisibility(View.GONE);
        }

        // Falls back to decoding a different drawable if the shared bitmap is gone or recycled,
        // and the result is then shared by later rows.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
        }
        // Stops any load still pending for this recycled image view, so an earlier row's image
        // cannot arrive after this row is bound.
        ImageLoader.getInstance().cancelDisplayTask(viewHold.projectImageIv);
        viewHold.projectImageIv.setImageBitmap(bitmap);
        // The quantity section is always hidden and the category label always shown with fixed
        // text in this adapter.
        viewHold.llNum.setVisibility(View.GONE);
        viewHold.itemcd_tv.setVisibility(View.VISIBLE);
        viewHold.itemcd_tv.setText("医院康复");

        String projectName = mOrderInfo.getServiceName();
        viewHold.projectNameTv.setText(projectName);

        long time = mOrderInfo.getOrderDateTime();

        // With an empty or missing photo path the row keeps the placeholder.
        if (!StringUtil.isEmpty(mOrderInfo.getServicePhotoPath())) {
            ImageLoader.getInstance().displayImage(mOrderInfo.getServicePhotoPath(),
                    viewHold.projectImageIv);
        }

        String timeString = "";
        try {
            // Order time gets a dashed date format, separate from the appointment format above; on
            // failure the field shows an empty string.
            timeString = DateTimeUtil.format2String(time / 1000, "yyyy-MM-dd HH:mm");
        } catch (Exception e) {
        }
        viewHold.service_time.setText(timeString);
        viewHold.order_num.setText(mOrderInfo.getOrderNo());
        viewHold.count_tv.setText(mOrderInfo.getNum() + "份");
        // The shown total is unit price times quantity; for example, price 150 with quantity 2
        // passes 300 to the price formatter.
        viewHold.projectMonyTv.setText(PriceUtil.price(mOrderInfo.getServicePrice() * mOrderInfo.getNum()));
        // New listeners are attached on every bind so that each captures the current position, not
        // the one the recycled row first held.
        viewHold.orderStatusActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(position);
            }
        });
        viewHold.cancel_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickCancel(position);
            }
        });
        return convertView;
    }

    /**
     * Looks the order up again by position at click time and always reports type 0, which equals
     * ActionButtonType.PAY.
     */
    private void onClickItem(int position) {
        OrderInfo orderInfo = mOrderInfoList.get(position);
        int type = 0;
        if (listener != null) {
            listener.onClick(type, orderInfo, position);
        }
    }

    /**
     * Sends the order at the clicked position to the cancel callback, if one is set.
     */
    private void onClickCancel(int position) {
        OrderInfo orderInfo = mOrderInfoList.get(position);
        if (listener1 != null) {
            listener1.onClick1(orderInfo, position);
        }
    }

    /**
     * Scales three layout margins by scoleSize and returns the same holder. Each call multiplies
     * the margins already on the views, so calling it twice on one row scales twice.
     */
    public ViewHold reSizeUiView(ViewHold viewHold) {
        LinearLayout.LayoutParams projectInfoRightLayoutLp = (LinearLayout.LayoutParams) viewHold.projectInfoRightLayout
                .getLayoutParams();
        // Reads the top margin once so that the bottom margin below is also derived from it; the
        // old bottom margin is overwritten, not scaled.
        float oldTopMargin = Float.parseFloat(Integer.toString(projectInfoRightLayoutLp.topMargin));
        // The int cast truncates; for example, a top margin of 30 at scale 0.667 becomes 20, and
        // the bottom margin is set to 20 too.
        projectInfoRightLayoutLp.topMargin = (int) (oldTopMargin * scoleSize);
        projectInfoRightLayoutLp.bottomMargin = (int) (oldTopMargin * scoleSize);
        viewHold.projectInfoRightLayout.setLayoutParams(projectInfoRightLayoutLp);
        LinearLayout.LayoutParams projectInfoTimeLayoutLp = (LinearLayout.LayoutParams) viewHold.projectInfoTimeLayout
                .getLayoutParams();
        // Only the top margins of the time and technician sections are scaled; their other margins
        // stay unchanged.
        projectInfoTimeLayoutLp.topMargin = (int) (projectInfoTimeLayoutLp.topMargin * scoleSize);
        viewHold.projectInfoTimeLayout.setLayoutParams(projectInfoTimeLayoutLp);
        LinearLayout.LayoutParams projectInfoTechnicionLayoutLp = (LinearLayout.LayoutParams) viewHold.projectInfoTechnicionLayout
                .getLayoutParams();
        projectInfoTechnicionLayoutLp.topMargin = (int) (projectInfoTechnicionLayoutLp.topMargin * scoleSize);
        viewHold.projectInfoTechnicionLayout.setLayoutParams(projectInfoTechnicionLayoutLp);
        return viewHold;
    }

    /**
     * Caches a row's child views so binding does not repeat findViewById; it is filled once per
     * inflated row.
     */
    static class ViewHold {
        LinearLayout llCard;
        LinearLayout llNum;
        LinearLayout projectInfoRightLayout;
        RelativeLayout projectInfoTimeLayout;
        RelativeLayout projectInfoTechnicionLayout;
        RoundAngleImageView projectImageIv;
        TextView projectNameTv;
        TextView projectMonyTv;
        TextView orderStatusTv;
        TextView orderStatusWarmTv;
        TextView order_num;
        Button orderStatusActionButton;
        Button cancel_order;
        FixedAspectRatioFrameLayout projectImageLayout;
        TextView count_tv;
        TextView service_time;
        LinearLayout projectMonyTv_ll;
        TextView itemcd_tv;
        TextView num000;
    }

    public void setVipFlag(boolean isvip) {
        this.isVip = isvip;
    }

    public void setHospitalFlag(boolean isHospital) {
        this.isHospital = isHospital;
    }

    /**
     * Callback for the status action button, given a type code, the order and its row position.
     */
    public static interface ActionButtonOnClickListener {
        void onClick(int type, OrderInfo orderInfo, int position);
    }

    /**
     * Callback for the cancel button, given the order and its row position.
     */
    public static interface CancelActionButtonOnClickListener {
        void onClick1(OrderInfo orderInfo, int position);

    }

    /**
     * Type codes for the action callback; the click handler in this adapter sends only PAY.
     */
    public static class ActionButtonType {
        public final static int PAY = 0;
        public final static int CANCLE = 1;
        public final static int EVALUATE = 2;
    }

}
