/*
 * Binds a list of OrderInfo records to rows of a reusable list-item layout and forwards taps on
 * each row's two buttons to callbacks the caller registers. getView inflates a row only when none
 * is handed in and caches its child views in a ViewHold stored as the row's tag. On every call it
 * then rewrites visibility, text and image for the current position, because a recycled row still
 * shows the previous order's state. A single placeholder bitmap is loaded up front and set into
 * every row before any remote photo for that row is requested. Listeners can be set at any time; a
 * tap is dropped while the matching listener is null.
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

public class OrderListMedicalHelpCenterAdapter extends BaseAdapter {

    private static final String Tag = OrderListMedicalHelpCenterAdapter.class.getSimpleName();
    /**
     * Reference width in pixels that scoleSize is measured against.
     */
    private static int UI_WIDTH = 1080;
    private Context mContext;
    private int screen_width = 0;
    float scoleSize = 1.0f;
    /**
     * The constructor replaces this with the caller's list reference, so later edits to that list
     * show up once the adapter is refreshed. A null list makes getCount throw.
     */
    private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
    /**
     * Placeholder image shared by all rows; getView reloads it if it is null or has been recycled.
     */
    private Bitmap bitmap;

    private ActionButtonOnClickListener listener = null;
    private CancelActionButtonOnClickListener listener1 = null;

    public OrderListMedicalHelpCenterAdapter(Context context, List<OrderInfo> orderInfoList) {
        this.mContext = context;
        this.mOrderInfoList = orderInfoList;
        screen_width = ScreenUtil.getScreenWidth(context);
        // Each int is turned into a float before dividing so the result is fractional. For
        // example, a 720-pixel-wide screen gives 720 / 1080 ≈ 0.667, where integer division would
        // give 0.
        scoleSize = Float.parseFloat(Integer.toString(screen_width))
                / Float.parseFloat(Integer.toString(UI_WIDTH));
        bitmap = ImageUtil.readBitMap(context, R.drawable.pic_project);
    }

    /**
     * Receives the order at the tapped row and that row's position when the status action button
     * is pressed.
     */
    public interface ActionButtonOnClickListener {
        public void onClick(OrderInfo orderInfo, int position);
    }

    public void setActionButtonOnClickListener(ActionButtonOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the order and position when the row's cancel button is pressed.
     */
    public interface CancelActionButtonOnClickListener {
        public void onClick1(OrderInfo orderInfo, int position);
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
        // The id is just the position, so it does not follow an order when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Child lookups run once per newly inflated row; recycled rows reuse the cached holder.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_help_old_item_layout, null, false);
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
            viewHold.order_num = (TextView) convertView.findViewById(R.id.order_num);
            viewHold.projectImageLayout = (FixedAspectRatioFrameLayout) convertView.findViewById(R.id.projectImageLayout);
            viewHold.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
            viewHold.service_time = (TextView) convertView.findViewById(R.id.service_time);
            viewHold.tvHos = (TextView) convertView.findViewById(R.id.tvHos);
             viewHold.tvPricePer = (TextView) convertView.findViewById(R.id.tvPricePer);
            viewHold.cancel_order = (Button) convertView.findViewById(R.id.order_cancel);
            viewHold.llNum=(LinearLayout)convertView.findViewById(R.id.llNum);
            viewHold.llBottom=(LinearLayout)convertView.findViewById(R.id.llBottom);//底部

            convertView.setTag(viewHold);
        }
        // Every row reaching this line carries a ViewHold tag, either just set above or set when
        // it was first inflated.
        ViewHold viewHold = (ViewHold) convertView.getTag();
        OrderInfo mOrderInfo = mOrderInfoList.get(position);

        String sercotm="";

        // These are reset on every bind so a recycled row does not keep another order's visibility
        // or line limit.
        viewHold.tvHos.setVisibility(View.VISIBLE);
        viewHold.service_time.setVisibility(View.GONE);
        viewHold.projectNameTv.setMaxLines(2);

        try {
            // The order time is treated as milliseconds and divided down to seconds before
            // formatting, e.g. 1,500,000,000,000 becomes 1,500,000,000. Any exception leaves the
            // text empty instead of failing the whole list.
            sercotm = DateTimeUtil.format2String(mOrderInfo.getHo_order_time() / 1000, "yyyy-MM-dd HH:mm");
        } catch (Exception e) {
            sercotm = "";
        }
        viewHold.tvHos.setText(sercotm);

        int status = mOrderInfo.getHo_status();
        // Status 1 hides the bottom bar and both buttons and shows a fixed status label. Status 0
        // shows the bottom bar with the pay button. Any other value hides everything and clears
        // the label.
        if (status==1) {
            viewHold.llBottom.setVisibility(View.GONE);
             viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.GONE);
            viewHold.orderStatusTv.setText("已支付");
            viewHold.orderStatusWarmTv.setVisibility(View.GONE);
            viewHold.cancel_order.setText(R.string.order_status_button_service);
        } 
        else if (status ==0) //待支付
        {
        	viewHold.llBottom.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.GONE);
            viewHold.cancel_order.setVisibility(View.GONE);
             viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_pay);
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_pay);
        }
        else
        {
            viewHold.llBottom.setVisibility(View.GONE);
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.GONE);
            viewHold.orderStatusWarmTv.setVisibility(View.GONE);
            viewHold.orderStatusTv.setText("");
        }
        
        // A different drawable is used as the fallback when the shared placeholder is missing or
        // recycled.
        if (null == bitmap || bitmap.isRecycled()) {
            bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
        }

        // The pending load for this view is cancelled first, so a slow request started for the
        // order this recycled row showed before cannot overwrite it later. The placeholder stays
        // when the photo path is empty.
        ImageLoader.getInstance().cancelDisplayTask(viewHold.projectImageIv);
        viewHold.projectImageIv.setImageBitmap(bitmap);
        if (!StringUtil.isEmpty(mOrderInfo.getPhoto_path())) {
            ImageLoader.getInstance().displayImage(mOrderInfo.getPhoto_path(), viewHold.projectImageIv);
        }

        // Order type 1 shows the item name; every other type shows the package name.
        if (mOrderInfo.getHo_order_type() == 1) {
            viewHold.projectNameTv.setText(mOrderInfo.getHo_item_name());
        } else {
            viewHold.projectNameTv.setText(mOrderInfo.getHo_pack_name());
        }
        viewHold.llNum.setVisibility(View.VISIBLE);
        viewHold.order_num.setText(mOrderInfo.getHo_order_no());
        // Prefixing with an empty string turns the int into text; passing a bare int to setText
        // would be read as a string resource id.
        viewHold.count_tv.setText( "" + mOrderInfo.getHo_num());
        viewHold.projectMonyTv.setText(PriceUtil.price(mOrderInfo.getHo_serv_price()));
        
        // New listeners are attached on every bind and capture this call's position. The order
        // itself is fetched from the list only when the tap happens.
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
     * Looks up the order by position at tap time and passes it to the action listener, if one is
     * set.
     */
    private void onClickItem(int position) {
    	OrderInfo orderInfo = mOrderInfoList.get(position);
        if (null != listener) {
            listener.onClick(orderInfo, position);
        }
    }
    private void onClickCancel(int position) {     //取消订单
    	OrderInfo orderInfo = mOrderInfoList.get(position);
        if (null != listener1) {
            listener1.onClick1(orderInfo, position);
        }
    }

    /**
     * Child views of one inflated row, found once and reached through the row's tag on each later
     * bind.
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
        TextView tvPricePer;
        TextView tvHos;
        Button cancel_order;
        LinearLayout llNum;
        LinearLayout llBottom;
    }
}
