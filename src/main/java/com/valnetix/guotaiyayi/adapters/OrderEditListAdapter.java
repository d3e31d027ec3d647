/*
 * Supplies the rows of an Android list of orders. Each row shows a selection toggle, a status
 * label with a hint line, and the order's image, name, time, order number and amount. The host
 * passes a list to the constructor, picks a display mode with setType and registers a toggle
 * callback with setActionButtonOnClickListener. On every bind, getView reads the mode field to
 * decide how status codes map to labels and which order fields fill the row. The adapter keeps the
 * caller's list reference, so changes to that list change getCount and the rows. A single
 * placeholder bitmap is shared by every row that has no remote photo.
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

public class OrderEditListAdapter extends BaseAdapter {
    private static final String Tag=OrderEditListAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Design width in pixels that scoleSize is measured against.
     */
    private static int UI_WIDTH = 1080;
    private int screen_width =0;
    /**
     * Stays 1.0 only until the constructor overwrites it with the real screen ratio.
     */
    float scoleSize = (float) 1.0;
    private ActionButtonOnClickListener listener=null;
    /**
     * Callback for a tap on a row's selection toggle. statu carries the order's current isCheck
     * flag, not its order status, and position is the row index.
     */
    public interface ActionButtonOnClickListener{
         void onClick( int statu, int position);
    }
    
    /**
     * Holds one listener, and a later call replaces the earlier one. It must be set before any
     * toggle is tapped, because the click handler in getView calls it directly.
     */
    public void setActionButtonOnClickListener(ActionButtonOnClickListener listener){
        this.listener=listener;
    }

    /**
     * This default is replaced in the constructor by the caller's list, which must not be null
     * because getCount and getView call it directly.
     */
    private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
    /**
     * Placeholder image shared by all rows that have no remote photo. Some modes reload it lazily
     * in getView.
     */
    private Bitmap bitmap;

    /**
     * Measures the screen and loads the placeholder once, so getView does not decode the drawable
     * for every row.
     */
    public OrderEditListAdapter(Context context, List<OrderInfo> mOrderInfoList){
        this.mContext = context;
        this.mOrderInfoList = mOrderInfoList;
        screen_width = ScreenUtil.getScreenWidth(context);
        // Both ints become floats so the division is not integer division. A 720 px screen gives
        // 720 / 1080 ≈ 0.667, and a 1080 px screen gives 1.0.
        scoleSize = Float.parseFloat(Integer.toString(screen_width)) / Float.parseFloat(Integer.toString(UI_WIDTH));
        bitmap =  ImageUtil.readBitMap(context, R.drawable.pic_project);

    }
    @Override
    public int getCount() {
        return mOrderInfoList.size();
    }
    
    /**
     * Display mode, read on every getView call. It defaults to 0, so rows use the first mode until
     * setType is called, and rows already on screen keep their old look until they are bound
     * again.
     */
    int type=0;

    @Override
    public Object getItem(int position) {
        return mOrderInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position, so ids shift whenever the list is reordered or items
        // are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates and looks up the child views only when the list has no recycled view to offer.
        // The holder saved as the view's tag spares later binds the findViewById calls.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_item_layout, null, false);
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
            viewHold.order_num= (TextView)convertView.findViewById(R.id.order_num);
            viewHold.projectImageLayout = (FixedAspectRatioFrameLayout)convertView.findViewById(R.id.projectImageLayout);
            viewHold.service_time = (TextView)convertView.findViewById(R.id.service_time);
            viewHold.is_check = (TextView)convertView.findViewById(R.id.check_tv);
            viewHold.count_tv = (TextView)convertView.findViewById(R.id.count_tv);
            viewHold.cancel_order = (Button)convertView.findViewById(R.id.order_cancel);
            viewHold.itemcd_tv = (TextView)convertView.findViewById(R.id.itemcd_tv);
            viewHold.llNum= (LinearLayout) convertView.findViewById(R.id.llNum);
            viewHold.llCard= (LinearLayout) convertView.findViewById(R.id.llCard);
            viewHold.projectMonyTv_ll = (LinearLayout) convertView.findViewById(R.id.projectMonyTv_ll);
            viewHold.itemcd_tv = (TextView)convertView.findViewById(R.id.itemcd_tv);
            viewHold.tvImMoney = (TextView)convertView.findViewById(R.id.tvImMoney);
            viewHold.tvMoney = (TextView)convertView.findViewById(R.id.tvMoney);
            viewHold.ivPay = (ImageView)convertView.findViewById(R.id.ivPay);
            viewHold.tvPay = (TextView)convertView.findViewById(R.id.tvPay);
            convertView.setTag(viewHold);
        }
        // A recycled view still carries the previous row's state, so every field set below must be
        // set for each row.
        final ViewHold viewHold = (ViewHold)convertView.getTag();
        final OrderInfo mOrderInfo = mOrderInfoList.get(position);
        // Both buttons are hidden and the toggle is shown on every bind, so no row in this list
        // ever shows the action buttons, even on a recycled view.
        viewHold.cancel_order.setVisibility(View.GONE);
        viewHold.orderStatusActionButton.setVisibility(View.GONE);
        viewHold.is_check.setVisibility(View.VISIBLE);
        // An isCheck value of 1 shows the selected drawable, and any other value shows the
        // unselected one.
        if(mOrderInfo.getIsCheck() == 1){
            viewHold.is_check.setBackgroundResource(R.drawable.address_select_hl);
        }
        else{
            viewHold.is_check.setBackgroundResource(R.drawable.address_select_nl);
        }
        // A new listener is created on each bind to capture this row's order and position, so a
        // recycled view never reports the row it showed before.
        viewHold.is_check.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
              // The adapter does not flip the flag itself. The toggle only changes once the
              // order's isCheck value changes and the row is bound again.
              listener. onClick( mOrderInfo.getIsCheck(), position) ;
            }
        });
        // Status codes mean different things per mode. For example, 4 is complete in modes 0 and 1
        // but cancelled in mode 2. A code a mode does not list leaves both texts as the previous
        // bind of this view set them.
        int status = mOrderInfo.getStatus();
        if (type == 0) {
            if (status == 7 ) {
                viewHold.orderStatusTv.setText(R.string.order_status_cancle);
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_cancle);
            } else if (status == 4) {
                viewHold.orderStatusTv.setText(R.string.order_status_complete);
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_complete);
            } else if (status == 1) {
                viewHold.orderStatusTv.setText("待支付");
                viewHold.orderStatusWarmTv.setText("");
            } else if (status == 6) {
                viewHold.orderStatusTv.setText(R.string.order_status_hased_payback);
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_haspayback);
            }
            else if (status == 8) {
                viewHold.orderStatusTv.setText(R.string.order_status_sys_cancel);
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_sys_cancel);
            }
        }else if(type == 1){//VIP
            if( status == 4){
                viewHold.orderStatusTv.setText(R.string.order_status_complete);
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_complete);
            }else if(status == 1){
                viewHold.orderStatusTv.setText("待支付");
                viewHold.orderStatusWarmTv.setText("");
            }else if(status == 5){
                viewHold.orderStatusTv.setText(R.string.order_status_hased_payback);
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_haspayback);
            }
        }else if(type == 2){//医院康复
            if( status == 1){
                viewHold.orderStatusTv.setText("待支付");
                viewHold.orderStatusWarmTv.setText("");
            }else if(status == 4){
                viewHold.orderStatusTv.setText(R.string.order_status_cancle);
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_cancle);
            }else if(status == 3){
                viewHold.orderStatusTv.setText("已就诊");
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_complete);
            }else if(status == 6){
                viewHold.orderStatusTv.setText(R.string.order_status_hased_payback);
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_haspayback);
            }
        }
        else if(type == 4){//健康卡服务
            if( status == 0){
                viewHold.orderStatusTv.setText(R.string.order_status_cancle);
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_cancle);
            }
            else if(status == 2){
                viewHold.orderStatusTv.setText("已就诊");
                viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_complete);
            }
            //挂号金额不为0时显示金额栏
            if (mOrderInfo.getRegAmt() != 0D) {
                viewHold.tvImMoney.setVisibility(View.VISIBLE);
                viewHold.tvMoney.setVisibility(View.VISIBLE);
                viewHold.ivPay.setVisibility(View.VISIBLE);
                viewHold.tvPay.setVisibility(View.VISIBLE);
                viewHold.tvMoney.setText(mOrderInfo.getRegAmt() + "");
            } else {
                // Hiding the views here keeps a recycled mode 4 row from showing a fee left over
                // from the previous order.
                viewHold.tvImMoney.setVisibility(View.GONE);
                viewHold.tvMoney.setVisibility(View.GONE);
                viewHold.ivPay.setVisibility(View.GONE);
                viewHold.tvPay.setVisibility(View.GONE);
            }
        }
        // Second pass, which fills the row's content in the same mode order as the status pass
        // above.
        if (type == 0) {
            viewHold.projectNameTv.setText(mOrderInfo.getServiceName());
            viewHold.llNum.setVisibility(View.VISIBLE);
            viewHold.itemcd_tv.setVisibility(View.GONE);
            // The appointment timestamp is divided by 1000 before formatting, so 1,700,000,000,000
            // is passed on as 1,700,000,000.
            long time = mOrderInfo.getAppointTimeStamp();
            // With a photo path, ImageLoader fetches the image asynchronously. Without one, any
            // pending load for this view is cancelled so that a late download for an earlier row
            // cannot replace the placeholder.
            if(!StringUtil.isEmpty(mOrderInfo.getServicePhotoPath())){
                ImageLoader.getInstance().displayImage(mOrderInfo.getServicePhotoPath(), viewHold.projectImageIv);
            }else{
                ImageLoader.getInstance().cancelDisplayTask(viewHold.projectImageIv);
                // Reuses the shared placeholder. If it is missing, it loads project_pic and keeps
                // it in the field for later rows.
                if(bitmap != null){
                    viewHold.projectImageIv.setImageBitmap(bitmap);  
                }else{
                    bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
                    viewHold.projectImageIv.setImageBitmap(bitmap);  
                }
            }
            // Any exception from formatting leaves the date empty, so the row shows a blank time
            // instead of failing the bind.
            String date = "";
            try{
                date = DateTimeUtil.format2String(time/1000, "yyyy-MM-dd HH:mm");
            }catch(Exception e){

            }
            // Quantity followed by its unit suffix.
            viewHold.count_tv.setText(mOrderInfo.getNum() + "份");
            viewHold.service_time.setText(date);
            viewHold.order_num.setText(mOrderInfo.getOrderNo());
            // The order's actual amount is converted to a double and formatted by PriceUtil.
            viewHold.projectMonyTv.setText(PriceUtil.price(mOrderInfo.getTrueAmt().doubleValue()));
        }else if(type == 1){//VIP
             // VIP rows always use a fixed drawable and never start a remote load. Their time
             // comes from the order date rather than the appointment.
             viewHold.projectImageIv.setImageResource(R.drawable.vip_service_pic);
             viewHold.projectNameTv.setText(mOrderInfo.getVipName());
             viewHold.llNum.setVisibility(View.GONE);
             viewHold.itemcd_tv.setVisibility(View.VISIBLE);
             viewHold.itemcd_tv.setText("VIP服务");
             long time = mOrderInfo.getOrderDateTime();
             String date = "";
             try{
                 date = DateTimeUtil.format2String(time/1000, "yyyy-MM-dd HH:mm");
             }catch(Exception e){

             }
             viewHold.count_tv.setText(mOrderInfo.getNum() + "份");
             viewHold.service_time.setText(date);
             viewHold.order_num.setText(mOrderInfo.getOrderNo());
             viewHold.projectMonyTv.setText(PriceUtil.price(mOrderInfo.getTrueAmt().doubleValue()));
        }else if(type == 2){//医院康复
            viewHold.llNum.setVisibility(View.GONE);
            viewHold.itemcd_tv.setVisibility(View.VISIBLE);
            viewHold.itemcd_tv.setText("医院康复");
            viewHold.projectNameTv.setText(mOrderInfo.getServiceName());
            // Like VIP, this mode shows the order date rather than an appointment time.
            long time = mOrderInfo.getOrderDateTime();
            
            if(!StringUtil.isEmpty(mOrderInfo.getServicePhotoPath())){
                ImageLoader.getInstance().displayImage(mOrderInfo.getServicePhotoPath(), viewHold.projectImageIv);
            }else{
                ImageLoader.getInstance().cancelDisplayTask(viewHold.projectImageIv);
                // Shows the shared placeholder as it stands, without the null check that mode 0
                // makes.
                viewHold.projectImageIv.setImageBitmap(bitmap);
            }
            String date = "";
            try{
                date = DateTimeUtil.format2String(time/1000, "yyyy-MM-dd HH:mm");
            }catch(Exception e){

            }
            viewHold.count_tv.setText(mOrderInfo.getNum() + "份");
            viewHold.service_time.setText(date);
            viewHold.order_num.setText(mOrderInfo.getOrderNo());
            viewHold.projectMonyTv.setText(PriceUtil.price(mOrderInfo.getTrueAmt().doubleValue()));
        }
        else if(type == 4){//健康卡服务
            // Mode 4 hides the price block entirely. The card section is shown only when payCd
            // equals 1.
            viewHold.projectMonyTv_ll.setVisibility(View.GONE);
            if(mOrderInfo.getPayCd() == 1){
                viewHold.llCard.setVisibility(View.VISIBLE);
            }else{
                viewHold.llCard.setVisibility(View.GONE);
            }
            // Reloads the placeholder if it was never loaded or has been recycled, because Android
            // cannot draw a recycled bitmap.
            if(bitmap == null || bitmap.isRecycled()){
                bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
            }
            // The placeholder is set before the load starts, so it shows while the download runs
            // and stays in place when there is no photo path.
            ImageLoader.getInstance().cancelDisplayTask(viewHold.projectImageIv);
            viewHold.projectImageIv.setImageBitmap(bitmap);  
            
            if(!StringUtil.isEmpty(mOrderInfo.getPhotoPath())){
                ImageLoader.getInstance().displayImage(mOrderInfo.getPhotoPath(), viewHold.projectImageIv);
            }
            
            viewHold.llNum.setVisibility(View.GONE);
            viewHold.itemcd_tv.setVisibility(View.VISIBLE);
            viewHold.projectNameTv.setText(mOrderInfo.getHospName());
            
            // The doctor and department names are joined with a single space on the line under the
            // hospital name.
            viewHold.itemcd_tv.setText(mOrderInfo.getDoctName()+" "+mOrderInfo.getDepName());
            // The add time is cast to long and then, like the other modes, divided by 1000 before
            // formatting.
            long time = (long) mOrderInfo.getAddTime();
            String date = "";
            try{
                date = DateTimeUtil.format2String(time/1000, "yyyy-MM-dd HH:mm");
            }catch(Exception e){

            }
            viewHold.service_time.setText(date);
            viewHold.order_num.setText(mOrderInfo.getOrderNo());
            // The amount text is hidden in addition to its container.
            viewHold.projectMonyTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 设置模式 0=到家服务 1=vip服务 2=医院 4=健康卡服务
     */
    public void setType(int type){
        // Takes effect on the next getView call. Any value other than 0, 1, 2 or 4 leaves every
        // status and content field as the recycled view last had it.
        this.type = type;
    }
    
    /**
     * Caches the child view lookups of one inflated row. It is stored as that view's tag and
     * fetched again on every bind.
     */
    static class ViewHold{
        RelativeLayout projectInfoTimeLayout;//上门时间
        RelativeLayout projectInfoTechnicionLayout;//技师信息
        LinearLayout projectInfoRightLayout;//价格信息

        TextView projectMonyTv;//价格
        LinearLayout projectMonyTv_ll;//价格栏
        TextView order_num;
        TextView count_tv;
        LinearLayout llNum;
        LinearLayout llCard;
        TextView orderStatusTv;//状态
        TextView orderStatusWarmTv;//提示语
        Button orderStatusActionButton;//动作按钮
        FixedAspectRatioFrameLayout projectImageLayout;//项目图片
        TextView projectNameTv;//项目名称
        TextView service_time;
        TextView itemcd_tv;
        RoundAngleImageView projectImageIv;//项目图片
        Button cancel_order;
        TextView is_check;
        /**
         * Registration fee views, which getView touches only in mode 4.
         */
        TextView tvImMoney, tvMoney, tvPay;
        ImageView ivPay;
    }

}
