/*
 * Binds a list of OrderInfo records to rows of an Android list view, one inflated order row per
 * entry. getView reuses recycled rows through a ViewHold kept as the row's tag. It then fills in
 * the hospital line, a status label, a hint and buttons chosen by the numeric status, a
 * placeholder then remote image, the order time, the order number, the count and the total price.
 * Taps on the two row buttons go through onClickItem and onClickCancel to whichever listeners
 * callers registered with the two setters. The adapter reads the same list object the caller
 * passed in.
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

public class OrderListAdapter extends BaseAdapter {
    /**
     * Integer codes passed as the first argument of ActionButtonOnClickListener.onClick;
     * onClickItem only ever produces PAY or EVALUATE.
     */
    public static class ActionButtonType {
        public static final int PAY = 0;
        public static final int CANCLE = 1;
        public static final int EVALUATE = 2;
    }

    private static final String Tag = OrderListAdapter.class.getSimpleName();

    /**
     * Static, so the divisor used for scoleSize is shared by every instance.
     */
    private static int UI_WIDTH = 1080;

    private int screen_width = 0;
    /**
     * Screen width divided by UI_WIDTH, e.g. a 720px screen gives 720/1080 ≈ 0.667; only
     * reSizeUiView applies it.
     */
    float scoleSize = 1.0f;

    private Context mContext;

    /**
     * The constructor replaces this empty list with the caller's list, so a null argument makes
     * getCount throw on first use.
     */
    private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
    private ActionButtonOnClickListener listener = null;
    private CancelActionButtonOnClickListener listener1 = null;
    /**
     * Placeholder image shared by every row and shown until a remote image loads; getView reloads
     * it if it is null or has been recycled.
     */
    private Bitmap bitmap;

    public OrderListAdapter(Context _context, List<OrderInfo> orderInfoList) {
        mContext = _context;
        mOrderInfoList = orderInfoList;
        // Read once, so scoleSize reflects the screen width at construction time.
        screen_width = ScreenUtil.getScreenWidth(_context);
        // scale factor relative to the 1080px design width
        scoleSize = Float.parseFloat(Integer.toString(screen_width))
                / Float.parseFloat(Integer.toString(UI_WIDTH));
        // Loaded up front so the first bound rows already have a placeholder.
        bitmap = ImageUtil.readBitMap(mContext, R.drawable.pic_project);
    }

    /**
     * Passing null silences the action button, because onClickItem checks for a listener before
     * calling it.
     */
    public void setActionButtonOnClickListener(ActionButtonOnClickListener l) {
        listener = l;
    }

    /**
     * Passing null silences the cancel button in the same way, through the check in onClickCancel.
     */
    public void setCancelActionButtonOnClickListener(CancelActionButtonOnClickListener l) {
        listener1 = l;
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
        // Ids follow positions, not orders, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; it is inflated with no parent
        // and not attached.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_pro_item_layout, null, false);
            ViewHold viewHold = new ViewHold();
            viewHold.projectInfoRightLayout = (LinearLayout) convertView.findViewById(R.id.projectInfoRightLayout);
            viewHold.projectInfoTimeLayout = (RelativeLayout) convertView.findViewById(R.id.projectInfoTimeLayout);
            viewHold.projectInfoTechnicionLayout = (RelativeLayout) convertView.findViewById(R.id.projectInfoTechnicionLayout);
            viewHold.projectMonyTv = (TextView) convertView.findViewById(R.id.projectMonyTv);
            viewHold.orderStatusTv = (TextView) convertView.findViewById(R.id.orderStatusTv);
            viewHold.orderStatusActionButton = (Button) convertView.findViewById(R.id.orderStatusActionButton);
            viewHold.orderStatusWarmTv = (TextView) convertView.findViewById(R.id.orderStatusWarmTv);
            viewHold.projectImageIv = (RoundAngleImageView) convertView.findViewById(R.id.projectImageIv);
            viewHold.projectNameTv = (TextView) convertView.findViewById(R.id.projectNameTv);
            viewHold.order_num = (TextView) convertView.findViewById(R.id.order_num);
            viewHold.projectImageLayout = (FixedAspectRatioFrameLayout) convertView.findViewById(R.id.projectImageLayout);
            viewHold.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
            viewHold.service_time = (TextView) convertView.findViewById(R.id.service_time);

            viewHold.tvHos = (TextView) convertView.findViewById(R.id.tvHos);

            viewHold.cancel_order = (Button) convertView.findViewById(R.id.order_cancel);
            viewHold.llNum = (LinearLayout) convertView.findViewById(R.id.llNum);
            // Storing the holder as the tag lets later binds of this view skip every findViewById
            // lookup.
            convertView.setTag(viewHold);
        }

        // Both a fresh and a recycled row reach this point with their holder in the tag.
        ViewHold viewHold = (ViewHold) convertView.getTag();
        OrderInfo mOrderInfo = mOrderInfoList.get(position);

        // The hospital line is shown only for a non-null, non-empty name; otherwise it is set to
        // GONE so a recycled row drops the previous order's hospital.
        if (mOrderInfo.getHospName() != null && !mOrderInfo.getHospName().equals("")) {
            viewHold.tvHos.setVisibility(View.VISIBLE);
            viewHold.tvHos.setText(mOrderInfo.getHospName() + "\u63d0\u4f9b\u670d\u52a1");
        } else {
            viewHold.tvHos.setVisibility(View.GONE);
        }

        // status label, hint text and action buttons depend on the order status
        int status = mOrderInfo.getStatus();
        // Each branch sets the visibility of the cancel button, the action button and the hint,
        // because a recycled row may still carry another status's state.
        if (status == 7) {
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_cancle);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_cancle);
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_cancle);
        } else if (status == 4) {
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            // Only an order with evalFlag 0 and hospId 0 gets the evaluate wording; any other
            // order in status 4 gets the complete wording.
            if (mOrderInfo.getEvalFlag() == 0 && mOrderInfo.getHospId() == 0) {
                viewHold.orderStatusTv.setText(R.string.order_status_evaluate);
                viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
                viewHold.orderStatusActionButton.setText(R.string.order_status_button_evaluate);
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_evaluate);
            } else {
                viewHold.orderStatusTv.setText(R.string.order_status_complete);
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_complete);
                viewHold.orderStatusActionButton.setText(R.string.order_status_button_complete);
            }

        } else if (status == 2) {
            // Status 2 offers only the cancel button, relabelled with the service text, and hides
            // the action button.
            viewHold.cancel_order.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_service);
            viewHold.orderStatusActionButton.setVisibility(View.GONE);
            viewHold.orderStatusTv.setText(R.string.order_status_service);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.cancel_order.setText(R.string.order_status_button_service);
        } else if (status == 1) {
            // Status 1 shows both buttons with no hint; a tap on the action button reports PAY.
            viewHold.orderStatusWarmTv.setVisibility(View.GONE);
            viewHold.cancel_order.setVisibility(View.VISIBLE);
            viewHold.cancel_order.setText("取消订单");
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_pay);
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_pay);
        } else if (status == 5) {
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.GONE);
            viewHold.orderStatusTv.setText(R.string.order_status_payback);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_payback);
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_payback);
        } else if (status == 3) {
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusTv.setText(R.string.order_status_playing);
            // As in status 4, the evaluate button needs evalFlag 0 and hospId 0; otherwise the
            // button is hidden and the hint is chosen by whether hospId is 0.
            if (mOrderInfo.getEvalFlag() == 0 && mOrderInfo.getHospId() == 0) {
                viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
                viewHold.orderStatusActionButton.setText(R.string.order_status_button_evaluate);
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_playing);
            } else {
                viewHold.orderStatusActionButton.setVisibility(View.GONE);
                if (mOrderInfo.getHospId() == 0) {
                    viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_palyingevaluate);
                } else {
                    viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_palyingevaluate2);
                }
            }
        } else if (status == 6) {
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_hased_payback);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_haspayback);
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_complete);
        } else if (status == 8) {
            // Status 8 reuses status 7's label and hint but shows no buttons.
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.GONE);
            viewHold.orderStatusTv.setText(R.string.order_status_cancle);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_cancle);
        }

        // The bitmap may have been recycled elsewhere, so it is reloaded before use rather than
        // shown recycled.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
        }
        // Cancelling first stops a slow load begun for this view's previous order from replacing
        // the image bound now.
        ImageLoader.getInstance().cancelDisplayTask(viewHold.projectImageIv);
        viewHold.projectImageIv.setImageBitmap(bitmap);
        // With an empty photo path no load starts and the placeholder stays.
        if (!StringUtil.isEmpty(mOrderInfo.getServicePhotoPath())) {
            ImageLoader.getInstance().displayImage(mOrderInfo.getServicePhotoPath(), viewHold.projectImageIv);
        }

        viewHold.projectNameTv.setText(mOrderInfo.getServiceName());

        viewHold.llNum.setVisibility(View.VISIBLE);
        // Each of the three times is divided by 1000 before format2String formats it.
        long time = mOrderInfo.getOrderDateTime();
        long bt = mOrderInfo.getBeginTime();
        long et = mOrderInfo.getEndTime();
        String timeESa = "";
        // A formatting failure is swallowed and leaves the text empty rather than breaking the
        // row.
        try {
            timeESa = DateTimeUtil.format2String(time / 1000, "yyyy-MM-dd HH:mm");
        } catch (Exception e) {
        }

        String timeS = "";
        try {
            timeS = DateTimeUtil.format2String(bt / 1000, "yyyy-MM-dd HH:mm");
        } catch (Exception e) {
        }
        String timeE = "";
        try {
            // The end time is formatted as hour and minute only.
            timeE = DateTimeUtil.format2String(et / 1000, "HH:mm");
        } catch (Exception e) {
        }

        // The time shown on the row is the order time, not the service begin or end time.
        viewHold.service_time.setText(timeESa);
        viewHold.order_num.setText(mOrderInfo.getOrderNo());
        viewHold.count_tv.setText(mOrderInfo.getNum() + "\u4efd");


        // The total is unit price times count, e.g. a price of 99 with num 2 gives 198 before
        // PriceUtil formats it.
        viewHold.projectMonyTv.setText(PriceUtil.price(mOrderInfo.getServicePrice() * mOrderInfo.getNum()));
        // A fresh listener is set on every bind and captures this call's position, replacing the
        // one left by the view's previous binding.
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
     * Maps the order's status to the button type passed to the listener. It defaults to PAY, so
     * every order reports PAY except status 3 with evalFlag 0 and status 4 with evalFlag 0 and
     * hospId 0, which report EVALUATE. Nothing happens if no listener is set.
     */
    private void onClickItem(int position) {
        // The order is read from the list at tap time, so it reflects the list as it is then.
        OrderInfo info = mOrderInfoList.get(position);
        int status = info.getStatus();
        int type = ActionButtonType.PAY;
        if (status == 1) {
            type = ActionButtonType.PAY;
        } else if (status == 4) {
            // This matches the evaluate test used for the status 4 button label.
            if (info.getEvalFlag() == 0 && info.getHospId() == 0) {
                type = ActionButtonType.EVALUATE;
            }
        } else if (status == 3) {
            if (info.getEvalFlag() == 0) {
                type = ActionButtonType.EVALUATE;
            }
        }
        if (listener != null) {
            listener.onClick(type, info, position);
        }
    }

    private void onClickCancel(int position) {
        OrderInfo info = mOrderInfoList.get(position);
        info.getStatus();
        // The cancel callback carries no type code, so the listener decides what to do from the
        // OrderInfo itself.
        if (listener1 != null) {
            listener1.onClick1(info, position);
        }
    }

    /**
     * The type argument is one of the ActionButtonType codes; position is the row index captured
     * when the row was bound.
     */
    public interface ActionButtonOnClickListener {
        public void onClick(int type, OrderInfo info, int position);
    }

    /**
     * Called only from the cancel button, and only when a listener is set.
     */
    public interface CancelActionButtonOnClickListener {
        public void onClick1(OrderInfo info, int position);
    }

    // scales the item's layout margins to the current screen width
    public ViewHold reSizeUiView(ViewHold viewHold) {

        // The cast requires each of these views to sit directly in a LinearLayout; any other
        // parent's params throw a ClassCastException.
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) viewHold.projectInfoRightLayout.getLayoutParams();
        float project_top = Float.parseFloat(Integer.toString(params.topMargin));
        // The current margin is scaled and truncated, e.g. 30 with a factor of 0.667 gives 20;
        // calling this twice on one holder scales the margin twice.
        params.topMargin = (int) (params.topMargin * scoleSize);
        // The bottom margin is set to the already scaled top margin, not to a scaled copy of its
        // own value.
        params.bottomMargin = params.topMargin;
        viewHold.projectInfoRightLayout.setLayoutParams(params);

        LinearLayout.LayoutParams params1 =
                (LinearLayout.LayoutParams) viewHold.projectInfoTimeLayout.getLayoutParams();
        params1.topMargin = (int) (params1.topMargin * scoleSize);
        viewHold.projectInfoTimeLayout.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 =
                (LinearLayout.LayoutParams) viewHold.projectInfoTechnicionLayout.getLayoutParams();
        // The time and technician layouts get only their top margins scaled.
        params2.topMargin = (int) (params2.topMargin * scoleSize);

        viewHold.projectInfoTechnicionLayout.setLayoutParams(params2);
        return viewHold;
    }

    /**
     * Caches the row's child views so a recycled row is rebound without looking them up again.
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
        TextView tvHos;

        Button cancel_order;

        LinearLayout llNum;
    }
}
