/*
 * Binds a list of drug orders to ListView rows, one row per OrderInfoDrug. getView reuses recycled
 * rows through a ViewHold kept in the view tag. It sets the status label, hint and buttons from
 * the order's status code, and shows the total and the payment area from the pay and delivery
 * codes. It then rebuilds the nested drug list through addView and getListItemView. Both row
 * buttons pass the order and its position to the listeners registered by the two setters; a press
 * before a listener is set does nothing.
 */
package com.valnetix.guotaiyayi.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.OrderInfoDrug;
import com.valnetix.guotaiyayi.mybeans.OrderInfoDrugListBean;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理适配器
 *
 */
public class OrderListDrugAdapter extends BaseAdapter {

	private static final String Tag = OrderListDrugAdapter.class.getSimpleName();

    /**
     * Design width in pixels that the layout was drawn for; the screen width is divided by it to
     * get scoleSize.
     */
    private static int UI_WIDTH = 1080; // ui 宽度
    private int screen_width = 0;
    /**
     * Ratio of real screen width to UI_WIDTH, for example a 720 pixel wide screen gives 720 / 1080
     * ≈ 0.667; it is 1 only until the constructor runs.
     */
    float scoleSize = 1f;

    private Context mContext;
    /**
     * The constructor replaces this with the caller's list reference, so getCount, getItem and the
     * click handlers all read the caller's list, and changes to it appear after
     * notifyDataSetChanged.
     */
    private List<OrderInfoDrug> mOrderInfoList = new ArrayList<>();
    /**
     * Placeholder image shared by every nested drug row; getListItemView reloads it when it has
     * been recycled.
     */
    private Bitmap bitmap;

    public OrderListDrugAdapter(Context mContext, List<OrderInfoDrug> mOrderInfoList) {
        this.mContext = mContext;
        this.mOrderInfoList = mOrderInfoList;
        screen_width = ScreenUtil.getScreenWidth(mContext);
        // Both operands become floats before dividing, so a screen narrower than 1080 gives a
        // fraction such as 0.667 instead of an integer quotient of 0.
        scoleSize = Float.parseFloat(Integer.toString(screen_width)) / Float.parseFloat(Integer.toString(UI_WIDTH));
        bitmap = ImageUtil.readBitMap(this.mContext, R.drawable.pic_project);
    }

    /**
     * Receives presses on orderStatusActionButton; it stays null until the setter is called, and
     * onClickItem then ignores presses.
     */
    private ActionButtonOnClickListener listener = null;// 按钮点击事件

    public void setActionButtonOnClickListener(ActionButtonOnClickListener listener) {
        this.listener = listener;
    }


    /**
     * Receives presses on the cancel button through onClick1 of its own interface, so the two
     * buttons can be handled by different objects.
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
        // The position doubles as the id, so an id stays tied to an order only while the list
        // order does not change.
        return position;
    }


    private boolean isVip = false;
    private boolean isHospital = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and has its views looked up; a recycled row reuses the
        // ViewHold stored in its tag, so every view below must be set on each bind or it keeps the
        // previous order's value.
        if (convertView == null) {
            // Inflated with no parent, so the ListView attaches the row itself when getView
            // returns it.
            convertView =   LayoutInflater.from(mContext).inflate(R.layout.order_drug_item_layout, null, false);
            ViewHold viewHold = new ViewHold();
            viewHold.order_num = (TextView) convertView.findViewById(R.id.order_num);
            viewHold.orderStatusTv = (TextView) convertView.findViewById(R.id.orderStatusTv);
            viewHold.orderStatusWarmTv = (TextView) convertView.findViewById(R.id.orderStatusWarmTv);
            viewHold.cancel_order = (Button) convertView.findViewById(R.id.order_cancel);
            viewHold.orderStatusActionButton = (Button) convertView.findViewById(R.id.orderStatusActionButton);
            viewHold.tvAllNum = (TextView)convertView.findViewById(R.id.tvAllNum);
            viewHold.tvAllPay = (TextView)convertView.findViewById(R.id.tvAllPay);
            viewHold.tvIncludDendPay = (TextView)convertView.findViewById(R.id.tvIncludDendPay);
            viewHold.llCard = (LinearLayout)convertView.findViewById(R.id.llCard);
            viewHold.tvCount = (TextView) convertView.findViewById(R.id.tvCount);

            convertView.setTag(viewHold);
        }

        ViewHold viewHold = (ViewHold) convertView.getTag();
        OrderInfoDrug mOrderInfo = mOrderInfoList.get(position);

        // Each branch sets the visibility of the cancel button, the hint and the action button,
        // since a recycled row may come from any other status; a status outside 1 to 7 matches no
        // branch and keeps the previous row's settings.
        int status = mOrderInfo.getStatus();
        if (status == 1) {
            viewHold.cancel_order.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_pay);
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText("支付");

        } else if (status == 2) {
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_cancle);
            viewHold.orderStatusWarmTv.setText("您的订单已取消，可再次购买~");
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText("再次购买");

        } else if (status == 3) {
            viewHold.cancel_order.setVisibility(View.VISIBLE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.GONE);
            viewHold.orderStatusTv.setText("待发货");
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText("再次购买");
        } else if (status == 4) {
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_payback);
            viewHold.orderStatusWarmTv.setText("您取消的订单正在退款中，请耐心等待~");
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText("联系客服");
        } else if (status == 5) {
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText("待收货");
            viewHold.orderStatusWarmTv.setText("药品已快马加鞭地奔向您~");
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText("联系客服");
        } else if (status == 6) {
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_complete);
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusWarmTv.setText("交易已完成，您可以再次购买~");
            viewHold.orderStatusActionButton.setText("再次购买");
        } else if (status == 7) {
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_cancle);
            viewHold.orderStatusWarmTv.setText("您的订单已成功退款，可再次购买~");
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText("再次购买");

        }

        // This runs before the payCd check, which clears the same text again for pay code 5, so
        // that order of steps decides the final label.
        if (mOrderInfo.getGiveCd()==1){
            viewHold.tvIncludDendPay.setText("(含配送费)");
        } else {
            viewHold.tvIncludDendPay.setText("");
        }

        // Pay code 5 swaps the item count and total for the llCard area. The total is still
        // formatted into tvAllPay while hidden. The other branch restores visibility and the dark
        // color, so a recycled card row does not carry its look into a normal one.
        if (mOrderInfo.getPayCd() == 5){
            viewHold.llCard.setVisibility(View.VISIBLE);
            viewHold.tvCount.setVisibility(View.GONE);
            viewHold.tvAllPay.setTextColor(Color.parseColor("#ffffaa46"));
            viewHold.tvAllPay.setVisibility(View.GONE);
            viewHold.tvIncludDendPay.setText("");
            viewHold.tvAllPay.setText("￥" + PriceUtil.price(mOrderInfo.getTotalAmt()));
        } else{
            viewHold.llCard.setVisibility(View.GONE);
            viewHold.tvCount.setVisibility(View.VISIBLE);
            viewHold.tvAllPay.setVisibility(View.VISIBLE);
            viewHold.tvAllPay.setTextColor(Color.parseColor("#ff474747"));
            viewHold.tvAllPay.setText("￥" + PriceUtil.price(mOrderInfo.getTotalAmt()));
        }

        viewHold.order_num.setText(mOrderInfo.getOrderNo());

        // With a null detail list the count label keeps whatever text it had.
        if (mOrderInfo.getOrderDetail() != null) {
            viewHold.tvAllNum.setText("共" + mOrderInfo.getOrderDetail().size() + "件药品");
        }

        //添加view
        if (mOrderInfo.getOrderDetail() != null && mOrderInfo.getOrderDetail().size() >0) {
            addView(mOrderInfo.getOrderDetail(), convertView);
        }

        // Listeners are replaced on every bind so the captured position belongs to the order now
        // shown; a recycled view would otherwise report the position it was first bound to.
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
     * Rebuilds the nested drug rows from scratch. removeAllViews runs first so a recycled row does
     * not stack the previous order's drugs under the new ones. Then one inflated child is added
     * per detail item, in list order.
     */
    private void addView(List<OrderInfoDrugListBean> orderDetail, View convertView) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.llProject);
        layout.removeAllViews();

        for (int i = 0; i < orderDetail.size(); i++) {
            OrderInfoDrugListBean item = orderDetail.get(i);
            View view = getListItemView(inflater, item);
            layout.addView(view);
        }
    }

    /**
     * Inflates a fresh drug row for each item, so nothing carries over between items; the shared
     * placeholder is shown first and ImageLoader replaces it when a photo path exists.
     */
    private View getListItemView(LayoutInflater inflater, OrderInfoDrugListBean item) {

        View view = inflater.inflate(R.layout.order_drug_item_layout2, null, false);

        RoundAngleImageView projectImageIv = (RoundAngleImageView)view.findViewById(R.id.projectImageIv);
        TextView projectNameTv = (TextView)view.findViewById(R.id.projectNameTv);
        TextView projectMonyTv = (TextView)view.findViewById(R.id.projectMonyTv);
        TextView count_tv = (TextView)view.findViewById(R.id.count_tv);
        TextView service_time = (TextView)view.findViewById(R.id.service_time);

        // 占位图，已回收时重新读取
        if (bitmap != null && !bitmap.isRecycled()) {
            projectImageIv.setImageBitmap(bitmap);
        }else{
            bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
            projectImageIv.setImageBitmap(bitmap);
        }

        // An empty photo path leaves the placeholder in place.
        if (! StringUtil.isEmpty(item.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(item.getPhotoPath(), projectImageIv);
        }
        projectNameTv.setText(item.getDrugName());
        service_time.setText("规格："+ item.getStandard());
        // Quantity with a unit suffix, for example a num of 2 shows 2份.
        count_tv.setText(item.getNum()+"份");
        projectMonyTv.setText(PriceUtil.price(item.getPrice()));

        return view;
    }


    /**
     * Caches a row's views so findViewById runs once per inflated row rather than on every bind.
     */
    static class ViewHold {
        TextView order_num;
        Button cancel_order;
        TextView orderStatusTv;
        TextView orderStatusWarmTv;
        Button orderStatusActionButton;
        TextView tvAllNum;
        TextView tvAllPay;
        TextView tvIncludDendPay;
        LinearLayout llCard;
        TextView tvCount;
    }

    /**
     * The action button's text changes with the status, but every press comes through this one
     * callback, so the order's status is what separates pay, buy again and contact service.
     */
    public interface ActionButtonOnClickListener {
        void onClick(OrderInfoDrug info, int position);
    }

    /**
     * item按钮点击事件
     *
     * @param position
     */
    private void onClickItem(int position) {
        // The order is looked up when the button is pressed, not when the row was bound, so it
        // reflects the list contents at that moment.
        OrderInfoDrug orderInfo = mOrderInfoList.get(position);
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
        // Same click-time lookup as onClickItem, but routed to the cancel listener.
        OrderInfoDrug orderInfo = mOrderInfoList.get(position);
        if (listener1 != null) {
            listener1.onClick1(orderInfo, position);
        }
    }

    /**
     * Kept separate from ActionButtonOnClickListener with a differently named method, so one
     * object can implement both.
     */
    public interface CancelActionButtonOnClickListener {
        void onClick1(OrderInfoDrug info, int position);
    }
}
