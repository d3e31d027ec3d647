/*
 * Binds a list of expert doctor consultation orders to ListView rows, one row per OrderInfo.
 * getView reuses recycled rows through a ViewHold kept in the view tag. It picks the status label,
 * hint and button layout from getEdo_status, then fills the doctor photo, name, department, post,
 * hospital, service length and price. Both row buttons pass the order and its position to the
 * listeners registered by the two setters; a press with no listener set does nothing.
 */
package com.valnetix.guotaiyayi.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理适配器
 *
 */
public class OrderListExpertDocAdapter extends BaseAdapter {

	private static final String Tag = OrderListExpertDocAdapter.class.getSimpleName();

    private static int UI_WIDTH = 1080; // ui 宽度
    private int screen_width = 0;
    /**
     * Screen width over the 1080 design width, for example 1440 / 1080 ≈ 1.333 on a 1440 pixel
     * screen.
     */
    float scoleSize = 1f;

    private Context mContext;
    /**
     * Replaced by the caller's list in the constructor; every read, including the lookups made
     * when a button is pressed, goes through that list.
     */
    private List<OrderInfo> mOrderInfoList = new ArrayList<>();
    private Bitmap bitmap;

    public OrderListExpertDocAdapter(Context mContext, List<OrderInfo> mOrderInfoList) {
        this.mContext = mContext;
        this.mOrderInfoList = mOrderInfoList;
        screen_width = ScreenUtil.getScreenWidth(mContext);
        scoleSize = Float.parseFloat(Integer.toString(screen_width)) / Float.parseFloat(Integer.toString(UI_WIDTH));
        bitmap = ImageUtil.readBitMap(this.mContext, R.drawable.pic_project);
    }

    /**
     * Action button callback; it stays null until set, and onClickItem then ignores presses.
     */
    private ActionButtonOnClickListener listener = null;// 按钮点击事件

    public void setActionButtonOnClickListener(ActionButtonOnClickListener listener) {
        this.listener = listener;
    }


    /**
     * Cancel button callback, reached through onClick1.
     */
    private CancelActionButtonOnClickListener listener1 = null;// 按钮点击事件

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
        // The position is the id, so an id stays tied to an order only while the list order holds.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and its views are looked up once; recycled rows reuse the tagged
        // ViewHold, so each bind must reset every view a previous order may have changed.
        if (convertView == null) {
            convertView =   LayoutInflater.from(mContext).inflate(R.layout.order_expert_doc_item_layout, null, false);
            ViewHold viewHold = new ViewHold();
            viewHold.tv_doc_dep = (TextView) convertView.findViewById(R.id.tv_doc_dep); //医院科室
            viewHold.tv_doc_post = (TextView) convertView.findViewById(R.id.tv_doc_post); //医生职位
            viewHold.projectMonyTv = (TextView) convertView.findViewById(R.id.projectMonyTv);
            viewHold.orderStatusTv = (TextView) convertView.findViewById(R.id.orderStatusTv);
            viewHold.orderStatusActionButton = (Button) convertView.findViewById(R.id.orderStatusActionButton);
            viewHold.orderStatusWarmTv = (TextView) convertView.findViewById(R.id.orderStatusWarmTv);
            viewHold.projectImageIv = (RectangleImageView) convertView.findViewById(R.id.doctor_list_img);
            viewHold.projectNameTv = (TextView) convertView.findViewById(R.id.projectNameTv);
            viewHold.order_num = (TextView) convertView.findViewById(R.id.order_num);
            viewHold.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
            viewHold.service_time = (TextView) convertView.findViewById(R.id.service_time);
            viewHold.cancel_order = (Button) convertView.findViewById(R.id.order_cancel);

            convertView.setTag(viewHold);
        }

        ViewHold viewHold = (ViewHold) convertView.getTag();
        OrderInfo mOrderInfo = mOrderInfoList.get(position);

            // Each branch sets the visibility of cancel_order, the hint and the action button,
            // because a recycled row may still carry another status's layout; a code outside 0 to
            // 7 matches no branch and keeps the previous settings.
            int status = mOrderInfo.getEdo_status();
            if (status == 4) {
                viewHold.cancel_order.setVisibility(View.GONE);
                viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
                viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
                viewHold.orderStatusTv.setText(R.string.order_status_cancle);
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_cancle_doc);
                viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
                viewHold.orderStatusActionButton.setText(R.string.order_status_button_cancle_doc);

            } else if(status == 7) {
                viewHold.cancel_order.setVisibility(View.GONE);
                viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
                viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
                viewHold.orderStatusTv.setText(R.string.order_status_cancle);
                viewHold.orderStatusWarmTv.setText("支付超时，订单已取消");
                viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
                viewHold.orderStatusActionButton.setText(R.string.order_status_button_cancle_doc);

            } else if(status == 3) {
                viewHold.cancel_order.setVisibility(View.GONE);
                viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
                viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
                viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
                viewHold.orderStatusTv.setText(R.string.order_status_complete);
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_complete_doc2);
                viewHold.orderStatusActionButton.setText(R.string.order_status_button_complete_doc);
            }else if (status == 1) {
                // Status 1 reuses cancel_order with a different label. That is why the status 0
                // branch sets its text back to 取消订单. The other branches hide that button, so its
                // label does not matter there.
                viewHold.cancel_order.setVisibility(View.VISIBLE);
                // The hint is emptied but left visible, so it keeps its space in the row.
                viewHold.orderStatusWarmTv.setText("");
                viewHold.orderStatusActionButton.setVisibility(View.GONE);
                viewHold.orderStatusTv.setText(R.string.order_status_service);
                viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
                viewHold.cancel_order.setText(R.string.order_status_button_service);

            } else if (status == 0) {
                viewHold.orderStatusWarmTv.setVisibility(View.GONE);
                viewHold.cancel_order.setVisibility(View.VISIBLE);
                viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
                viewHold.orderStatusTv.setText(R.string.order_status_pay);
                viewHold.cancel_order.setText("取消订单");
                viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
                viewHold.orderStatusActionButton.setText(R.string.order_status_button_pay);
            } else if (status == 2) {
                // Statuses 2 and 6 hide both buttons and show only the hint, so a row in either
                // state offers no button to press.
                viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
                viewHold.cancel_order.setVisibility(View.GONE);
                viewHold.orderStatusTv.setText(R.string.order_status_playing);
                viewHold.orderStatusActionButton.setVisibility(View.GONE);
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_palyingevaluate2);
            } else if (status == 5) {
                viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
                viewHold.cancel_order.setVisibility(View.GONE);
                viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
                viewHold.orderStatusTv.setText(R.string.order_status_hased_payback);
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_haspayback_doc);
                viewHold.orderStatusActionButton.setText(R.string.order_status_button_complete_doc);
            } else if (status == 6) {
                viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
                viewHold.cancel_order.setVisibility(View.GONE);
                viewHold.orderStatusActionButton.setVisibility(View.GONE);
                viewHold.orderStatusTv.setText(R.string.order_status_payback);
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_payback);
            }

        viewHold.order_num.setText(mOrderInfo.getEdo_order_no());
        // With no photo path, any pending ImageLoader task for this view is cancelled first.
        // Otherwise a download started for the order this recycled row showed earlier could
        // overwrite the default doctor_icon.
        if (! StringUtil.isEmpty(mOrderInfo.getEdo_photo_path())) {
            ImageLoader.getInstance().displayImage(mOrderInfo.getEdo_photo_path(), viewHold.projectImageIv);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(viewHold.projectImageIv);
            viewHold.projectImageIv.setImageResource(R.drawable.doctor_icon);
        }
        viewHold.projectNameTv.setText(mOrderInfo.getEdo_cont_name());
        viewHold.tv_doc_dep.setText(mOrderInfo.getEdo_sdep_name());
        viewHold.tv_doc_post.setText(mOrderInfo.getPost_name());
        // Item name, a colon and the minutes; for example an item named Consult with an
        // edo_time_int of 30 shows Consult:30分钟.
        viewHold.service_time.setText(mOrderInfo.getEdo_item_name()+":"+mOrderInfo.getEdo_time_int()+"分钟");
        // In this layout count_tv carries the hospital name rather than a quantity.
        viewHold.count_tv.setText(mOrderInfo.getEdo_hosp_name());
        viewHold.projectMonyTv.setText(PriceUtil.price(mOrderInfo.getEdo_serv_price()));

        // Rebound on every call so the captured position matches the order now in this recycled
        // row.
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
     * Caches a row's views so findViewById runs once per inflated row.
     */
    static class ViewHold {
        TextView projectNameTv;
        TextView projectMonyTv;
        RectangleImageView projectImageIv;
        TextView order_num;
        Button cancel_order;
        TextView orderStatusTv;
        TextView orderStatusWarmTv; //显示文字和 字段
        Button orderStatusActionButton; //多状态按钮
        TextView count_tv, service_time,tv_doc_post,tv_doc_dep;
    }

    /**
     * Every status shares this one callback, so the order's edo status is what separates the
     * button's meanings.
     */
    public interface ActionButtonOnClickListener {
        void onClick(OrderInfo info, int position);
    }

    /**
     * item按钮点击事件
     *
     * @param position
     */
    private void onClickItem(int position) {
        // The order is looked up when the button is pressed, from the list as it is at that
        // moment.
        OrderInfo orderInfo = mOrderInfoList.get(position);
        if (listener != null) {
            listener.onClick(orderInfo, position);
        }
    }



    /**
     * item按钮点击事件
     *
     * @param position
     */
    private void onClickCancel(int position) {
        // Same click-time lookup, routed to the cancel listener.
        OrderInfo orderInfo = mOrderInfoList.get(position);
        if (listener1 != null) {
            listener1.onClick1(orderInfo, position);
        }
    }

    /**
     * A separate interface with a differently named method, so one object can handle both buttons.
     */
    public interface CancelActionButtonOnClickListener {
        void onClick1(OrderInfo info, int position);
    }
}
