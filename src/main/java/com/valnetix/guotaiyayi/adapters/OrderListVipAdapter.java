/*
 * Binds a list of VIP-service orders to ListView rows, reusing each inflated row through a
 * ViewHold kept in the row's tag. The constructor reads the screen width once to get a scale
 * factor and preloads a placeholder bitmap. getView picks the status text, hint and action-button
 * label from each order's numeric status, then fills in the name, time, order number, count and
 * price. Taps on the action and cancel buttons go through onClickItem and onClickCancel to
 * listeners set by the owner, and a tap is ignored while the matching listener is null. The
 * caller's list is held by reference, so changes to it appear after the list view refreshes.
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

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：  订单列表Adapter
 */
public class OrderListVipAdapter extends BaseAdapter{

    private static final String Tag =OrderListVipAdapter.class.getSimpleName();
    /**
     * Reference width that margins are scaled against; scoleSize is the screen width divided by
     * this value.
     */
    private static int UI_WIDTH = 1080;

    private Context mContext;

    /**
     * The constructor replaces this empty list with the caller's list, so passing a null list
     * makes getCount throw.
     */
    private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();

    private ActionButtonOnClickListener listener = null;
    private CancelActionButtonOnClickListener listener1 = null;
    /**
     * Codes for the action button; onClickItem only ever passes 0, which is PAY.
     */
    public static class ActionButtonType{
        public static final int PAY = 0;
        public static final int CANCLE = 1;
        public static final   int EVALUATE = 2;
    }
    /**
     * Holds the child views found once per inflated row, so a recycled row can skip findViewById.
     */
    static class ViewHold {
        RelativeLayout projectInfoTimeLayout;
        LinearLayout projectInfoRightLayout;
        RelativeLayout projectInfoTechnicionLayout;

        TextView projectMonyTv;
        TextView projectNameTv;
        TextView orderStatusTv;
        TextView orderStatusWarmTv;
        TextView count_tv;
        TextView service_time;
        TextView order_num;
        TextView itemcd_tv;
        Button orderStatusActionButton;

        RoundAngleImageView projectImageIv;
        FixedAspectRatioFrameLayout projectImageLayout;

        Button cancel_order;

        LinearLayout llNum;

    }

    private int screen_width = 0;
    /**
     * The default of 1 means no scaling until the constructor computes the real ratio.
     */
    float scoleSize = 1;
    private Bitmap bitmap;


    public OrderListVipAdapter(Context context, List<OrderInfo> mOrderInfoList) {
        super();

        this.mContext = context;
        this.mOrderInfoList = mOrderInfoList;
        //获取屏幕宽度
        screen_width =  ScreenUtil.getScreenWidth(context);
        // Float division of the screen width by UI_WIDTH; a 720-pixel screen gives 720/1080 ≈
        // 0.667, and a 1080-pixel screen gives 1.0.
        scoleSize = Float.parseFloat(Integer.toString(screen_width))/Float.parseFloat(Integer.toString(UI_WIDTH));
        // Read once and shared by every row; getView reloads it only if it is null or has been
        // recycled.
        bitmap=ImageUtil.readBitMap(mContext, R.drawable.pic_project);
    }

    /**
     * Replaces any earlier listener; passing null stops action taps from being delivered.
     */
    public void setActionButtonOnClickListener(ActionButtonOnClickListener listener){
        this.listener = listener;
    }
    public void setCancelActionButtonOnClickListener(CancelActionButtonOnClickListener listener2){
        this.listener1 = listener2;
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
        // The id is just the position, so it does not follow an order when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        // A row is inflated only when the ListView has no recycled row to offer; otherwise the
        // cached holder is reused.
        if(null == convertView){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_item_layout, null, false);

            viewHold = new ViewHold();

            viewHold.projectInfoRightLayout = (LinearLayout)convertView.findViewById(R.id.projectInfoRightLayout);
            viewHold.projectInfoTimeLayout = (RelativeLayout) convertView.findViewById(R.id.projectInfoTimeLayout);
            viewHold.projectInfoTechnicionLayout = (RelativeLayout) convertView.findViewById(R.id.projectInfoTechnicionLayout);

            viewHold.projectMonyTv = (TextView)convertView.findViewById(R.id.projectMonyTv);
            viewHold.orderStatusTv = (TextView)convertView.findViewById(R.id.orderStatusTv);
            viewHold.orderStatusActionButton = (Button)convertView.findViewById(R.id.orderStatusActionButton);
            viewHold.orderStatusWarmTv = (TextView)convertView.findViewById(R.id.orderStatusWarmTv);
            viewHold.projectImageIv = (RoundAngleImageView)convertView.findViewById(R.id.projectImageIv);
            viewHold.projectNameTv = (TextView)convertView.findViewById(R.id.projectNameTv);
            viewHold.order_num = (TextView)convertView.findViewById(R.id.order_num);
            viewHold.projectImageLayout = (FixedAspectRatioFrameLayout)convertView.findViewById(R.id.projectImageLayout);
            viewHold.count_tv = (TextView)convertView.findViewById(R.id.count_tv);
            viewHold.service_time = (TextView)convertView.findViewById(R.id.service_time);
            viewHold.cancel_order = (Button)convertView.findViewById(R.id.order_cancel);

            viewHold.llNum = (LinearLayout)convertView.findViewById(R.id.llNum);

            viewHold.itemcd_tv=(TextView)convertView.findViewById(R.id.itemcd_tv);
            // Storing the holder in the tag lets the else branch get it back without new lookups.
            convertView.setTag(viewHold);
        }else{
            viewHold = (ViewHold)convertView.getTag();
        }

        OrderInfo mOrderInfo = mOrderInfoList.get(position);

        int status = mOrderInfo.getStatus();
        // Hidden on every bind so a recycled row never keeps an earlier visibility; status 3 sets
        // this button's text, but nothing here shows the button.
        viewHold.cancel_order.setVisibility(View.GONE);
        // Status values not handled below (0 or unknown) show 待确认 for 0 and no status text
        // otherwise, and hide the hint and action button.
        if(status==4){////status字段：订单状态（0：待确认，1：待支付，2：已支付，3：已预约时间，4：完成，5：已退款）
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            // evalFlag 0 shows the evaluate status text; any other value shows the complete status
            // text.
            if (mOrderInfo.getEvalFlag() == 0){
                viewHold.orderStatusTv.setText(R.string.order_status_evaluate);
            }else {
                viewHold.orderStatusTv.setText(R.string.order_status_complete);
            }
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusWarmTv.setText("服务完成，您可以再次购买~");
            viewHold.orderStatusActionButton.setText("再次购买");
        }
        else if(status==3){
            // Builds the hint by putting the customer-service phone string resource into the
            // message.
            viewHold.orderStatusWarmTv.setText("如遇问题可致电 " + mContext.getResources().getString(R.string.customer_service_phone) + "或");
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusActionButton.setText("联系客服");
            viewHold.orderStatusTv.setText(R.string.order_status_service);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.cancel_order.setText(R.string.order_status_button_service);
        }
        else if(status==2){
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText("已支付");

            viewHold.orderStatusWarmTv.setText("您尚未确认订单具体事宜");
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText("联系客服");

        }else if(status==1){
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setText("请您尽快支付，以便锁定医生~");
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_pay);
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_pay);
        }else if(status==5) {
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_hased_payback);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_haspayback);
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText("再次购买");
        }else {
            // Status 0 shows 待确认; any other unhandled value, such as 7, clears the status text.
            viewHold.orderStatusTv.setText(status==0 ? "待确认" : "");
            viewHold.orderStatusWarmTv.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.GONE);
        }

        // Reuses the shared bitmap while it is still usable; otherwise it loads a different
        // drawable and keeps the result in the field for later rows.
        if (null != bitmap && !bitmap.isRecycled()) {
            viewHold.projectImageIv.setImageBitmap(bitmap);
        }else {
            bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
            viewHold.projectImageIv.setImageBitmap(bitmap);
        }


        // This replaces the bitmap set just above, so every row shows vip_service_pic.
        viewHold.projectImageIv.setImageResource(R.drawable.vip_service_pic);


        viewHold.projectNameTv.setText(mOrderInfo.getVipName());
        // The count row is hidden for VIP orders, although count_tv is still filled below.
        viewHold.llNum.setVisibility(View.GONE);

        viewHold.itemcd_tv.setVisibility(View.VISIBLE);
        viewHold.itemcd_tv.setText("VIP服务");


        String tsStr = "";
        
        long time = mOrderInfo.getOrderDateTime();

        // The order time is divided by 1000 before formatting; any exception leaves tsStr empty,
        // so the row shows a blank time.
        try {
            tsStr = DateTimeUtil.format2String(time/1000,"yyyy-MM-dd HH:mm");
        } catch (Exception e) {

        }

        viewHold.service_time.setText(tsStr);
        viewHold.order_num.setText(mOrderInfo.getOrderNo());                 //订单编号
        // Appends the unit to the count; for example, num 2 shows "2份".
        viewHold.count_tv.setText(mOrderInfo.getNum()+"份");
        // getTrueAmt must not be null; the amount is turned into a double before PriceUtil formats
        // it.
        viewHold.projectMonyTv.setText(PriceUtil.price(mOrderInfo.getTrueAmt().doubleValue()));          //金额

        //点击订单项监听
        viewHold.orderStatusActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickItem(position);
            }
        });
        //点击取消购买
        viewHold.cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCancel(position);
            }
        });
        return convertView;
    }



    /**
     * Reads the order from the current list when the tap happens, not when the row was bound, and
     * always reports action type 0.
     */
    private void onClickItem(int position){
        OrderInfo orderInfo = mOrderInfoList.get(position);
        int type =0;
        if(null != listener ){
            listener.onClick(type,orderInfo , position);

        }
    }
    //取消事件
    private  void  onClickCancel(int position){
        // Looks up the tapped order by position and sends it to the cancel listener only if one is
        // set.
        OrderInfo orderInfo = mOrderInfoList.get(position);
        if(null != listener1 ){

            listener1.onClick1( orderInfo , position);

        }
    }
    //按屏幕宽度缩放边距
    public ViewHold reSizeUiView(ViewHold viewHold){
        // Scales the right layout's top margin and uses it as both the top and bottom margin; a
        // top margin of 30 at scale 0.667 becomes 20.0, which is cut to 20. Each layout's params
        // must be LinearLayout.LayoutParams, or the cast throws ClassCastException.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)viewHold.projectInfoRightLayout.getLayoutParams();
        float originTopMargin = Float.parseFloat(Integer.toString(linearLayoutParams.topMargin));
        originTopMargin = originTopMargin * scoleSize;
        linearLayoutParams.topMargin = (int) originTopMargin;
        linearLayoutParams.bottomMargin = (int) originTopMargin;
        viewHold.projectInfoRightLayout.setLayoutParams(linearLayoutParams);


        // Only the top margin of the time layout is scaled; its bottom margin keeps its XML value.
        linearLayoutParams = (LinearLayout.LayoutParams)viewHold.projectInfoTimeLayout.getLayoutParams();
        float originTimeTopMargin = Float.parseFloat(Integer.toString(linearLayoutParams.topMargin));
        originTimeTopMargin = originTimeTopMargin * scoleSize;
        linearLayoutParams.topMargin = (int) originTimeTopMargin;
        viewHold.projectInfoTimeLayout.setLayoutParams(linearLayoutParams);


        linearLayoutParams = (LinearLayout.LayoutParams)viewHold.projectInfoTechnicionLayout.getLayoutParams();
        float originTechTopMargin = Float.parseFloat(Integer.toString(linearLayoutParams.topMargin));
        originTechTopMargin = originTechTopMargin * scoleSize;
        linearLayoutParams.topMargin = (int) originTechTopMargin;
        viewHold.projectInfoTechnicionLayout.setLayoutParams(linearLayoutParams);

        // Returns the same holder it received, with its layout params changed in place.
        return viewHold;

    }

    private boolean isVip = false;

    private boolean isHospital = false;

    public void setVipFlag(boolean flag){
        this.isVip = flag;
    }

    public void setHospitalFlag(boolean flag){
        this.isHospital = flag;
    }

    /**
     * Receives the action type, the tapped order and its row position.
     */
    public interface ActionButtonOnClickListener{
        public void onClick(int actionbuttontype, OrderInfo orderInfo, int position);
    }

    /**
     * Receives the order whose cancel button was tapped and its row position.
     */
    public interface CancelActionButtonOnClickListener{
        public void onClick1( OrderInfo orderInfo, int position);
    }

}
