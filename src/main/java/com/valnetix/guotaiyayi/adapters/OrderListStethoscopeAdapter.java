/*
 * Binds OrderInfoStethoscope records to rows of an order-item layout. Each row shows the hospital,
 * doctor and department, the order number, the time the order was placed, an optional amount, and
 * a status-dependent action button. Rows are inflated only when none is supplied, their child
 * views are cached in a ViewHold tag, and each bind resets the views it controls. The action
 * button reports taps with a type argument that onClickItem always sets to 0, plus the order and
 * its position. A shared placeholder bitmap is shown until a remote photo loads.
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
import com.valnetix.guotaiyayi.mybeans.OrderInfoStethoscope;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderListStethoscopeAdapter extends BaseAdapter {

    private static final String Tag = OrderListStethoscopeAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * The constructor swaps in the caller's list reference, so later changes to it are seen after
     * a refresh.
     */
    private List<OrderInfoStethoscope> mOrderInfoList = new ArrayList<OrderInfoStethoscope>();
    /**
     * Placeholder image set into every row; reloaded from a fallback drawable when null or
     * recycled.
     */
    private Bitmap bitmap;

    private ActionButtonOnClickListener listener = null;
    private CancelActionButtonOnClickListener listener1 = null;

    public OrderListStethoscopeAdapter(Context context, List<OrderInfoStethoscope> orderInfoList) {
        this.mContext = context;
        this.mOrderInfoList = orderInfoList;
        bitmap = ImageUtil.readBitMap(context, R.drawable.pic_project);
    }

    public interface ActionButtonOnClickListener {
        /**
         * type is always 0 when called from onClickItem.
         */
        public void onClick(int type, OrderInfoStethoscope orderInfo, int position);
    }

    public void setActionButtonOnClickListener(ActionButtonOnClickListener listener) {
        this.listener = listener;
    }

    public interface CancelActionButtonOnClickListener {
        public void onClick1(OrderInfoStethoscope orderInfo, int position);
    }

    public void setCancelActionButtonOnClickListener(CancelActionButtonOnClickListener listener1) {
        this.listener1 = listener1;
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
        // The id equals the position and does not stay with an order when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            // The lookups below run once per inflated row; later binds read them back from the
            // tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_item_layout, null, false);
            ViewHold viewHold = new ViewHold();
            viewHold.projectInfoRightLayout = (LinearLayout) convertView.findViewById(R.id.projectInfoRightLayout);
            viewHold.projectInfoTimeLayout = (RelativeLayout) convertView.findViewById(R.id.projectInfoTimeLayout);
            viewHold.projectInfoTechnicionLayout = (RelativeLayout) convertView.findViewById(
                    R.id.projectInfoTechnicionLayout);
            viewHold.projectMonyTv = (TextView) convertView.findViewById(R.id.projectMonyTv);
            viewHold.orderStatusTv = (TextView) convertView.findViewById(R.id.orderStatusTv);
            viewHold.orderStatusActionButton = (Button) convertView.findViewById(R.id.orderStatusActionButton);
            viewHold.orderStatusWarmTv = (TextView) convertView.findViewById(R.id.orderStatusWarmTv);
            viewHold.projectImageIv = (RoundAngleImageView) convertView.findViewById(R.id.projectImageIv);
            viewHold.projectNameTv = (TextView) convertView.findViewById(R.id.projectNameTv);
            viewHold.order_num = (TextView) convertView.findViewById(R.id.order_num);// 订单号
            viewHold.projectImageLayout = (FixedAspectRatioFrameLayout) convertView.findViewById(R.id.projectImageLayout);
            viewHold.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
            viewHold.service_time = (TextView) convertView.findViewById(R.id.service_time);
            viewHold.cancel_order = (Button) convertView.findViewById(R.id.order_cancel);
            viewHold.llNum = (LinearLayout) convertView.findViewById(R.id.llNum);// 数量
            viewHold.llCard = (LinearLayout) convertView.findViewById(R.id.llCard);// 支付
            viewHold.projectMonyTv_ll = (LinearLayout) convertView.findViewById(R.id.projectMonyTv_ll);
            viewHold.itemcd_tv = (TextView) convertView.findViewById(R.id.itemcd_tv);
            viewHold.tvImMoney = (TextView) convertView.findViewById(R.id.tvImMoney);
            viewHold.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
            viewHold.ivPay = (ImageView) convertView.findViewById(R.id.ivPay);
            viewHold.tvPay = (TextView) convertView.findViewById(R.id.tvPay);

            convertView.setTag(viewHold);
        }
        // The tag is always a ViewHold, either just created above or attached at the row's first
        // inflation.
        ViewHold viewHold = (ViewHold) convertView.getTag();
        OrderInfoStethoscope mOrderInfo = mOrderInfoList.get(position);

        try {
            DateTimeUtil.format2String((long) mOrderInfo.getTreatTime() / 1000L, "yyyy年MM月dd日 HH:mm");
        } catch (Exception e) {
        }

        // Statuses 0, 2 and 1 each show the action button and hint and set the label, hint and
        // button text. Any other value leaves those views as the previous bind or the layout left
        // them.
        int status = mOrderInfo.getStatus();
        // Hidden on every bind, whatever the status.
        viewHold.cancel_order.setVisibility(View.GONE);// 取消订单
        if (status == 0) {
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);// 取消预约or支付
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);// 提示
            viewHold.orderStatusTv.setText(R.string.order_status_cancle);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_cancle);
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_cancle);// 取消预约
        } else if (status == 2) {
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);// 取消预约or支付
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);// 提示
            viewHold.orderStatusTv.setText("已就诊");
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_complete);
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_complete);// 完成
        } else if (status == 1) {// 联系医生
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);// 取消预约or支付
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);// 提示
            viewHold.orderStatusTv.setText("已预约");
            viewHold.orderStatusWarmTv.setText("如遇问题请联系医生");
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText("联系医生");
        }

        // The price container is always hidden; the card row is shown only when payCd is exactly
        // 1.
        viewHold.projectMonyTv_ll.setVisibility(View.GONE);
        if (mOrderInfo.getPayCd() == 1) {
            viewHold.llCard.setVisibility(View.VISIBLE);
        } else {
            viewHold.llCard.setVisibility(View.GONE);
        }

        if (null == bitmap || bitmap.isRecycled()) {
            bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
        }

        ImageLoader.getInstance().cancelDisplayTask(viewHold.projectImageIv);
        viewHold.projectImageIv.setImageBitmap(bitmap);
        if (!StringUtil.isEmpty(mOrderInfo.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(mOrderInfo.getPhotoPath(), viewHold.projectImageIv);
        }

        // Here the quantity row is swapped for a line holding the doctor and department.
        viewHold.llNum.setVisibility(View.GONE);
        viewHold.itemcd_tv.setVisibility(View.VISIBLE);

        viewHold.projectNameTv.setText(mOrderInfo.getHospName());// 医院
        // Joined with a single space. A null name appears as the text null through string
        // concatenation.
        viewHold.itemcd_tv.setText(mOrderInfo.getDoctName() + " " + mOrderInfo.getDepName());

        // addTime is cast to long and treated as milliseconds, so it is divided by 1000 before
        // formatting. If formatting throws, tm stays empty.
        long time = (long) mOrderInfo.getAddTime();
        String tm = "";
        try {
            tm = DateTimeUtil.format2String(time / 1000, "yyyy-MM-dd HH:mm");
        } catch (Exception e) {

        }

        viewHold.service_time.setText(tm);// 订单的下单时间
        viewHold.order_num.setText(mOrderInfo.getOrderNo());// 订单号

        viewHold.projectMonyTv.setVisibility(View.GONE);// 费用

        // Listeners are replaced on each bind and capture this position; the order is read from
        // the list when the tap happens.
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

        // 数据重用的时候会出现混乱的情况，所以需要加上这一步骤，或者有更优化的可以给出
        if (mOrderInfo.getRegAmt() != 0) {
            // A nonzero registration amount shows all four amount views and sets the value as
            // text. Zero hides all four, so each branch covers the same set of views.
            viewHold.tvImMoney.setVisibility(View.VISIBLE);
            viewHold.tvMoney.setVisibility(View.VISIBLE);
            viewHold.ivPay.setVisibility(View.VISIBLE);
            viewHold.tvPay.setVisibility(View.VISIBLE);
            viewHold.tvMoney.setText(mOrderInfo.getRegAmt() + "");
        } else {
            viewHold.tvImMoney.setVisibility(View.GONE);
            viewHold.tvMoney.setVisibility(View.GONE);
            viewHold.ivPay.setVisibility(View.GONE);
            viewHold.tvPay.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void onClickItem(int position) {
        OrderInfoStethoscope orderInfo = mOrderInfoList.get(position);
        // The type passed on is fixed at 0 for every tap.
        int type = 0;
        if (null != listener) {
            listener.onClick(type, orderInfo, position);
        }
    }

    /**
     * Looks up the order at tap time and calls the cancel listener only if one is set.
     */
    private void onClickCancel(int position) { // 取消订单
        OrderInfoStethoscope orderInfo = mOrderInfoList.get(position);
        if (null != listener1) {
            listener1.onClick1(orderInfo, position);
        }
    }

    /**
     * Child views of one row, found once at inflation and reused on every later bind through the
     * row's tag.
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
        TextView count_tv;
        TextView service_time;
        TextView itemcd_tv;
        Button cancel_order;
        LinearLayout llNum;
        LinearLayout llCard;
        LinearLayout projectMonyTv_ll;

        TextView tvImMoney, tvMoney;
        ImageView ivPay;
        TextView tvPay;
    }
}
