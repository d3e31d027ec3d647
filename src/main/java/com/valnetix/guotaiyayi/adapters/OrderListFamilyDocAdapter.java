/*
 * Binds a list of orders to list rows, one row per order, showing each order's status text, hint,
 * buttons, photo, name, number, time, quantity and total price. The host passes in the list and
 * may attach two listeners: getView fills a newly inflated or recycled row through a cached
 * holder, then routes the action button to the first listener and the cancel button to the second.
 * The order's status code alone decides which buttons and hint appear and what they say. A
 * placeholder bitmap and a screen-width scale factor are computed once in the constructor, and
 * reSizeUiView applies that factor to row margins when a caller passes it a holder.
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

public class OrderListFamilyDocAdapter extends BaseAdapter {

    private static final String Tag = OrderListFamilyDocAdapter.class.getSimpleName();
    /**
     * Divisor for the scale factor: on a 1080-pixel-wide screen scoleSize comes out to exactly
     * 1.0.
     */
    private static int UI_WIDTH = 1080;

    private int screen_width = 0;
    /**
     * Ratio of the screen width to UI_WIDTH, read only by reSizeUiView. For example, a 720-pixel
     * screen gives 720 / 1080 ≈ 0.667.
     */
    float scoleSize = 1.0f;

    /**
     * Only PAY's value appears in the shown flow, because onClickItem always passes 0 as the
     * action type.
     */
    public static class ActionButtonType {
        public static final int PAY = 0;
        public static final int CANCLE = 1;
        public static final int EVALUATE = 2;
    }

    private Context mContext;
    /**
     * The constructor replaces this list with the caller's own reference. Changes the caller makes
     * to that list appear here once the adapter redraws.
     */
    private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
    private ActionButtonOnClickListener listener = null;
    private CancelActionButtonOnClickListener listener1 = null;

    /**
     * One bitmap shared by every row as the placeholder shown before, or instead of, a remote
     * photo.
     */
    private Bitmap bitmap;

    public OrderListFamilyDocAdapter(Context context, List<OrderInfo> orderInfoList) {
        mContext = context;
        mOrderInfoList = orderInfoList;

        screen_width = ScreenUtil.getScreenWidth(context);
        // Both operands are turned into floats, so the division keeps its fraction. Integer
        // division of 720 by 1080 would give 0.
        scoleSize = Float.parseFloat(Integer.toString(screen_width)) / Float.parseFloat(Integer.toString(UI_WIDTH));
        bitmap = ImageUtil.readBitMap(context, R.drawable.pic_project);
    }

    public void setActionButtonOnClickListener(ActionButtonOnClickListener listener) {
        this.listener = listener;
    }

    public void setCancelActionButtonOnClickListener(CancelActionButtonOnClickListener listener) {
        this.listener1 = listener;
    }

    @Override
    public int getCount() {
        // The row count follows the list's current size, so callers must change the list before
        // asking the view to refresh.
        return mOrderInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderInfoList.get(position);
    }

    @Override
    public long getItemId(int index) {
        // The item id is just the row position, so ids are not stable when the list is reordered.
        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row to reuse, so a new one is inflated and
        // its child views are looked up once.
        if (convertView == null) {
            // Inflating with a null parent means the root layout's own layout parameters are not
            // applied against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_family_doc_item_layout, null, false);
            ViewHold viewHold = new ViewHold();
            viewHold.projectInfoRightLayout = (LinearLayout) convertView.findViewById(R.id.projectInfoRightLayout);
            viewHold.projectInfoTimeLayout = (RelativeLayout) convertView.findViewById(R.id.projectInfoTimeLayout);
            viewHold.projectInfoTechnicionLayout = (RelativeLayout) convertView
                    .findViewById(R.id.projectInfoTechnicionLayout);

            viewHold.projectMonyTv = (TextView) convertView.findViewById(R.id.projectMonyTv);
            viewHold.orderStatusTv = (TextView) convertView
                    .findViewById(R.id.orderStatusTv);
            viewHold.orderStatusActionButton = (Button) convertView.findViewById(R.id.orderStatusActionButton);
            viewHold.orderStatusWarmTv = (TextView) convertView.findViewById(R.id.orderStatusWarmTv);
            viewHold.projectImageIv = (RoundAngleImageView) convertView
                    .findViewById(R.id.projectImageIv);
            viewHold.projectNameTv = (TextView) convertView.findViewById(R.id.projectNameTv);
            viewHold.order_num = (TextView) convertView.findViewById(R.id.order_num);
            viewHold.projectImageLayout = (FixedAspectRatioFrameLayout) convertView
                    .findViewById(R.id.projectImageLayout);
            viewHold.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
            viewHold.service_time = (TextView) convertView.findViewById(R.id.service_time);
            viewHold.tvHos = (TextView) convertView.findViewById(R.id.tvHos);
            viewHold.cancel_order = (Button)convertView.findViewById(R.id.order_cancel);
            viewHold.llNum = (LinearLayout) convertView.findViewById(R.id.llNum);
            // The holder is stored as the view's tag, so later binds of a recycled row skip every
            // findViewById call.
            convertView.setTag(viewHold);

        }

        ViewHold viewHold = (ViewHold) convertView.getTag();
        final OrderInfo mOrderInfo = mOrderInfoList.get(position);


        // These two views are reset on every bind because a recycled row may still carry state
        // from a previous order.
        viewHold.tvHos.setVisibility(View.GONE);

        // Each branch sets its own visibility for the buttons and hint. A status outside 0 to 8
        // matches no branch, so the row keeps whatever visibility and texts the recycled view last
        // had.
        int _orderstus = mOrderInfo.getStatus();
        if (_orderstus == 0) {
            viewHold.orderStatusWarmTv.setVisibility(View.GONE);
            viewHold.cancel_order.setVisibility(View.VISIBLE);
            viewHold.cancel_order.setText("取消订单");
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_pay);
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_pay);
        } else if (_orderstus == 1) {
            viewHold.cancel_order.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_service_doc);
            viewHold.orderStatusActionButton.setVisibility(View.GONE);
            viewHold.orderStatusTv.setText(R.string.order_status_service);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.cancel_order.setText(R.string.order_status_button_service);
        } else if (_orderstus == 2) {
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusTv.setText(R.string.order_status_playing);
            viewHold.orderStatusActionButton.setVisibility(View.GONE);
            if (mOrderInfo.getEvalFlag() == 0) {
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_evaluate_doc2);
                viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
                viewHold.orderStatusActionButton.setText(R.string.order_status_button_evaluate);
            } else {
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_palyingevaluate2);
                viewHold.orderStatusActionButton.setVisibility(View.GONE);
            }


        } else if (_orderstus == 3) {
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_evaluate);
            viewHold.orderStatusWarmTv.setText("服务已完成，请打个分吧~ ");
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_evaluate);
        } else if (_orderstus == 4) {
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusTv.setText(R.string.order_status_complete);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_complete_doc2);
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_complete_doc);
        } else if (_orderstus == 5) {
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.GONE);
            viewHold.orderStatusTv.setText(R.string.order_status_payback);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_payback);
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_payback);
        } else if (_orderstus == 6) {
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_hased_payback);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_haspayback_doc);
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_complete_doc);
        } else if (_orderstus == 7) {
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_cancle);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_cancle_doc);
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_complete_doc);
        } else if (_orderstus == 8) {
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.GONE);
            viewHold.orderStatusTv.setText(R.string.order_status_cancle);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_cancle_doc);

        }

        // The shared bitmap is reloaded, from a different drawable than the constructor's, only if
        // it was never loaded or has since been recycled.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
        }
        // Cancelling the pending load for this image view first stops a download started for the
        // row's previous order from landing on the current one after recycling.
        ImageLoader.getInstance().cancelDisplayTask(viewHold.projectImageIv);
        viewHold.projectImageIv.setImageBitmap(bitmap);
        // The placeholder stays in place when the order has no photo path. Otherwise the loader
        // replaces it when the download finishes.
        if (!StringUtil.isEmpty(mOrderInfo.getServicePhotoPath())){
            ImageLoader.getInstance().displayImage(mOrderInfo.getServicePhotoPath(), viewHold.projectImageIv);
        }
        viewHold.projectNameTv.setText(mOrderInfo.getPackageName());
        viewHold.llNum.setVisibility(View.VISIBLE);

        // The stored time is divided by 1000 before formatting. If formatting throws, the time
        // field is left blank instead of failing the row.
        long time = mOrderInfo.getOrderDateTime();
        String timeStr = "";
        try {
            timeStr = DateTimeUtil.format2String(time / 1000, "yyyy-MM-dd HH:mm");
        } catch (Exception e) {
        }
        viewHold.service_time.setText(timeStr);
        viewHold.order_num.setText(mOrderInfo.getOrderNo());
        viewHold.count_tv.setText(mOrderInfo.getNum() + "份");
        // The total is quantity times unit price: 2 units at 30 are passed to PriceUtil.price as
        // 60.
        viewHold.projectMonyTv.setText(PriceUtil.price((mOrderInfo.getNum() * mOrderInfo.getServicePrice())));

        // Both click handlers are created again on every bind, so a recycled row always reports
        // its current position rather than the one it was first built for.
        final int temPosition = position;

        viewHold.orderStatusActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(temPosition);
            }
        });
        viewHold.cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancel(temPosition);
            }
        });
        return convertView;
    }

    /**
     * The action type passed on is always 0 whatever the order's status, so the listener has to
     * check the order's status itself. Nothing happens when no listener is set.
     */
    private void onClickItem(int position) {
        OrderInfo orderInfo = mOrderInfoList.get(position);
        if (listener != null) {
            listener.onClick(0, orderInfo, position);
        }
    }

    /**
     * The order is looked up again by position at click time, so the listener gets the record that
     * sits at that index when the click happens.
     */
    private void onClickCancel(int position) {
        OrderInfo orderInfo = mOrderInfoList.get(position);
        int _orderstus = orderInfo.getStatus();
        if (listener1 != null) {
            listener1.onClick1(orderInfo, position);
        }
    }

    /**
     * Holds the child views of one inflated row so that binding can reuse them. One instance is
     * created per inflated row.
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

    /**
     * Receives taps on the status action button together with the order and its row position.
     */
    public interface ActionButtonOnClickListener {
        void onClick(int actionType, OrderInfo orderInfo, int position);
    }

    /**
     * Receives taps on the cancel button, which status 1 relabels, together with the order and its
     * row position.
     */
    public interface CancelActionButtonOnClickListener {
        void onClick1(OrderInfo orderInfo, int position);
    }

    /**
     * Each layout's parameters are cast to LinearLayout.LayoutParams, so all three views must sit
     * directly inside a LinearLayout, or the cast throws. The same holder is returned with its
     * margins changed in place.
     */
    public ViewHold reSizeUiView(ViewHold viewHold) {
        // Scale the layout margins to the screen width
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) viewHold.projectInfoRightLayout
                .getLayoutParams();
        int _topMargin = linearLayoutParams.topMargin;
        float topMargin = Float.parseFloat(Integer.toString(_topMargin));
        // Casting to int truncates. On a 720-pixel screen a 25-pixel margin becomes 25 × 0.667 ≈
        // 16.67, which is stored as 16.
        _topMargin = (int) (topMargin * scoleSize);
        linearLayoutParams.topMargin = _topMargin;
        // Only this first layout gets its bottom margin as well, set to the same scaled value as
        // its top. The other two scale only their top margins.
        linearLayoutParams.bottomMargin = _topMargin;
        viewHold.projectInfoRightLayout.setLayoutParams(linearLayoutParams);

        linearLayoutParams = (LinearLayout.LayoutParams) viewHold.projectInfoTimeLayout
                .getLayoutParams();
        _topMargin = linearLayoutParams.topMargin;
        _topMargin = (int) (_topMargin * scoleSize);
        linearLayoutParams.topMargin = _topMargin;
        viewHold.projectInfoTimeLayout.setLayoutParams(linearLayoutParams);

        linearLayoutParams = (LinearLayout.LayoutParams) viewHold.projectInfoTechnicionLayout
                .getLayoutParams();
        _topMargin = linearLayoutParams.topMargin;
        _topMargin = (int) (_topMargin * scoleSize);
        linearLayoutParams.topMargin = _topMargin;
        viewHold.projectInfoTechnicionLayout.setLayoutParams(linearLayoutParams);
        // Calling this twice on the same holder scales the margins twice, because each call reads
        // the margins it already changed.
        return viewHold;
    }
}
