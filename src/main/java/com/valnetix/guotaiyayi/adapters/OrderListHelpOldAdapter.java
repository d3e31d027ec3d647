/*
 * Binds a list of OrderInfo records to list rows showing package and service name, order number,
 * quantity, total price, formatted order time and a status label, hint and buttons. getView
 * inflates a row once, caches its child views in a ViewHold stored as the view tag, then rebinds
 * every field on each call because the list recycles rows. Each row's two buttons call onClickItem
 * or onClickCancel, which hand the row's OrderInfo and position to whichever listener the host has
 * set. The constructor keeps the caller's list reference as is, so getCount and getView always
 * read the current contents of that list.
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

public class OrderListHelpOldAdapter extends BaseAdapter {
    private static final String Tag = OrderListHelpOldAdapter.class.getSimpleName();
    /**
     * Reference design width in pixels. The constructor divides the real screen width by it, so a
     * 720 px wide screen gives scoleSize 720/1080 ≈ 0.667.
     */
    private static int UI_WIDTH = 1080;
    private Context mContext;
    private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
    /**
     * Receives clicks on orderStatusActionButton. While it is null those clicks do nothing.
     */
    private ActionButtonOnClickListener listener=null;
    /**
     * Receives clicks on the cancel_order button. While it is null those clicks do nothing.
     */
    private CancelActionButtonOnClickListener listener1=null;
    private int screen_width=0;
    /**
     * Ratio of screen width to UI_WIDTH. It stays 1.0 until the constructor runs and is read only
     * by reSizeUiView.
     */
    float scoleSize=1.0f;
    public void setActionButtonOnClickListener(ActionButtonOnClickListener listener) {
        this.listener = listener;
    }
    public void setCancelActionButtonOnClickListener(CancelActionButtonOnClickListener listener) {
        this.listener1 = listener;
    }
    /**
     * As called from this adapter, actionType is always ActionButtonType.PAY whatever the order
     * status, so a receiver has to read orderInfo.getStatus() to tell paying, evaluating and other
     * actions apart.
     */
    public interface ActionButtonOnClickListener {
        void onClick(int actionType, OrderInfo orderInfo, int position);
    }
    public interface CancelActionButtonOnClickListener {
        void onClick1( OrderInfo orderInfo, int position);
    }
    /**
     * Constants for the actionType argument of ActionButtonOnClickListener.
     */
    public static class ActionButtonType {
        public static final int PAY = 0;// 支付
        public static final int CANCLE = 1;// 取消
        public static final int EVALUATE = 2;// 评价
    }

    /**
     * Measures the screen once, so a later change of screen width does not update scoleSize.
     */
    public OrderListHelpOldAdapter(Context context, List<OrderInfo> orderInfoList) {
        this.mContext = context;
        this.mOrderInfoList = orderInfoList;
        screen_width= ScreenUtil.getScreenWidth(mContext);
        // Both operands are turned into floats before dividing, so the ratio keeps its fraction:
        // 1440/1080 gives about 1.333 instead of the 1 that integer division would give.
        scoleSize= Float.parseFloat(Integer.toString(screen_width))/ Float.parseFloat(Integer.toString(UI_WIDTH));
        // Loads one shared placeholder bitmap that every row shows until its own photo loads.
        bitmap = ImageUtil.readBitMap(context, R.drawable.pic_project);
    }

    @Override
    public int getCount() {
        return mOrderInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current list.
        return mOrderInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an order when the list is reordered.
        return position;
    }
    /**
     * Shared by all rows. getView reloads it from a different drawable, project_pic, if it is null
     * or has been recycled.
     */
    private Bitmap bitmap;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only a fresh row pays for inflation and the findViewById lookups. Recycled rows reuse
        // the holder stored in the tag.
        if (convertView == null) {
            // Inflated with no parent and not attached. The list attaches the returned view
            // itself.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.order_help_old_item_layout, null, false);
            ViewHold viewHold = new ViewHold();
            viewHold.projectInfoRightLayout = (LinearLayout) convertView.findViewById(R.id.projectInfoRightLayout);
            viewHold.projectInfoTimeLayout = (RelativeLayout) convertView.findViewById(R.id.projectInfoTimeLayout);
            viewHold.projectInfoTechnicionLayout = (RelativeLayout) convertView.findViewById(R.id.projectInfoTechnicionLayout);



            viewHold.projectMonyTv = (TextView) convertView
                    .findViewById(R.id.projectMonyTv);
            viewHold.orderStatusTv = (TextView) convertView
                    .findViewById(R.id.orderStatusTv);
            viewHold.orderStatusActionButton = (Button) convertView
                    .findViewById(R.id.orderStatusActionButton);
            viewHold.orderStatusWarmTv = (TextView) convertView
                    .findViewById(R.id.orderStatusWarmTv);
            viewHold.projectImageIv = (RoundAngleImageView) convertView.findViewById(R.id.projectImageIv);
            viewHold.projectNameTv = (TextView) convertView.findViewById(R.id.projectNameTv);
            viewHold.order_num = (TextView) convertView.findViewById(R.id.order_num);
            viewHold.projectImageLayout=(FixedAspectRatioFrameLayout)convertView.findViewById(R.id.projectImageLayout);

            viewHold.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
            viewHold.service_time = (TextView) convertView.findViewById(R.id.service_time);
            viewHold.tvHos = (TextView) convertView.findViewById(R.id.tvHos);
            viewHold.cancel_order = (Button) convertView.findViewById(R.id.order_cancel);
            viewHold.llNum = (LinearLayout) convertView.findViewById(R.id.llNum);

            convertView.setTag(viewHold);
        }
        // Every branch below must reset all state it touches, because this holder may still show
        // values from the row it last displayed.
        final ViewHold viewHold = (ViewHold) convertView.getTag();

        final OrderInfo mOrderInfo = mOrderInfoList.get(position);
        // Forced visible on every bind so a recycled row never keeps an earlier hidden state.
        viewHold.tvHos.setVisibility(View.VISIBLE);
        viewHold.tvHos.setText(mOrderInfo.getPackageName());

        // Statuses 0 through 7 each set the text and visibility of the status label, hint, action
        // button and cancel button. Status 0 shows both buttons with no hint, 1 shows only
        // cancel_order, 2 and 5 hide both buttons, and 3, 4, 6 and 7 show only the action button.
        // Any other status value changes none of these views, so the row keeps whatever the
        // recycled view last showed.
        int orderStatus = mOrderInfo.getStatus();
        if (orderStatus == 7) {
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_cancle);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_cancle_doc);
            viewHold.orderStatusActionButton
                    .setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton
                    .setText(R.string.order_status_button_cancle_doc);

        } else if (orderStatus == 4) {
            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.orderStatusActionButton
                    .setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusTv.setText(R.string.order_status_complete);
            viewHold.orderStatusWarmTv
                    .setText(R.string.order_status_hint_complete_doc2);
            viewHold.orderStatusActionButton
                    .setText(R.string.order_status_button_complete_doc);

        } else if (orderStatus == 1) {

            viewHold.cancel_order.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_service_doc);

            viewHold.orderStatusActionButton.setVisibility(View.GONE);
            viewHold.orderStatusTv.setText(R.string.order_status_service);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
            viewHold.cancel_order.setText(R.string.order_status_button_service);
        } else if (orderStatus == 3) {

            viewHold.cancel_order.setVisibility(View.GONE);

            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);

            viewHold.orderStatusTv
                    .setText(R.string.order_status_evaluate);
            viewHold.orderStatusWarmTv
                    .setText("服务已完成，请打个分吧~ ");
            viewHold.orderStatusActionButton
                    .setBackgroundResource(R.drawable.button_defalut_icon);

            viewHold.orderStatusActionButton.setText(R.string.order_status_button_evaluate);

        } else if (orderStatus == 0) {
            viewHold.orderStatusWarmTv.setVisibility(View.GONE);
            viewHold.cancel_order.setVisibility(View.VISIBLE);
            viewHold.cancel_order.setText("取消订单");

            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv.setText(R.string.order_status_pay);
            viewHold.orderStatusActionButton.setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton.setText(R.string.order_status_button_pay);
        } else if (orderStatus == 5) {
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);

            viewHold.cancel_order.setVisibility(View.GONE);

            viewHold.orderStatusActionButton.setVisibility(View.GONE);
            viewHold.orderStatusTv
                    .setText(R.string.order_status_payback);
            viewHold.orderStatusWarmTv
                    .setText(R.string.order_status_hint_payback);
            viewHold.orderStatusActionButton
                    .setBackgroundResource(R.drawable.button_defalut_icon);
            viewHold.orderStatusActionButton
                    .setText(R.string.order_status_button_payback);

        } else if (orderStatus == 2) {
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);

            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusTv.setText(R.string.order_status_playing);
            viewHold.orderStatusActionButton.setVisibility(View.GONE);
            viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_palyingevaluate2);

        } else if (orderStatus == 6) {
            // This branch leaves the action button background unchanged, so it keeps the
            // background from the row's previous bind, which every other branch sets to
            // button_defalut_icon.
            viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);

            viewHold.cancel_order.setVisibility(View.GONE);
            viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
            viewHold.orderStatusTv
                    .setText(R.string.order_status_hased_payback);
            viewHold.orderStatusWarmTv
                    .setText(R.string.order_status_hint_haspayback_doc);

            viewHold.orderStatusActionButton
                    .setText(R.string.order_status_button_complete_doc);

        }
        // Restores the placeholder if something has recycled the shared bitmap, because setting a
        // recycled bitmap on a view would fail when it is drawn.
        if(bitmap==null||bitmap.isRecycled()){
            bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
        }
        // The placeholder is set first so a recycled row does not briefly show the previous
        // order's photo while the new one loads.
        viewHold.projectImageIv.setImageBitmap(bitmap);

        // With no photo path, any load still pending for this ImageView from its earlier row is
        // cancelled, so a late result cannot replace the placeholder.
        if (!StringUtil.isEmpty(mOrderInfo.getServicePhotoPath())) {

            ImageLoader.getInstance().displayImage(mOrderInfo.getServicePhotoPath(), viewHold.projectImageIv);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(viewHold.projectImageIv);
        }

        //项目名称
        viewHold.projectNameTv.setText(mOrderInfo.getServiceName());
        viewHold.llNum.setVisibility(View.VISIBLE);
        // The stored order time is divided by 1000 before formatting. If formatting throws, the
        // exception is swallowed and the time field is set to an empty string.
        long time = mOrderInfo.getOrderDateTime();
        String str = "";
        try {
            str = DateTimeUtil.format2String(time / 1000, "yyyy-MM-dd HH:mm");
        } catch (Exception e) {

        }
        //时间
        viewHold.service_time.setText(str);
        //编号
        viewHold.order_num.setText(mOrderInfo.getOrderNo());
        //次数
        viewHold.count_tv.setText(mOrderInfo.getNum() + "份");



        //价格
        viewHold.projectMonyTv.setText(PriceUtil.price(mOrderInfo.getNum() * mOrderInfo.getServicePrice()));
        // A new listener is attached on every bind so it captures this row's position. The order
        // is looked up only when the click happens, so the position must still be valid in the
        // list at that moment.
        viewHold.orderStatusActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(position);
            }
        });
        // Clicks on the cancel button go to onClickCancel, which passes the order to listener1
        // without checking its status.
        viewHold.cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    onClickCancel(position);
            }
        });
        return convertView;
    }

    /**
     * Does not react to the order's status: it always reports PAY for the order at this position.
     */
    private void onClickItem(int position) {

        OrderInfo orderInfo = mOrderInfoList.get(position);
        int actionType;
        actionType= ActionButtonType.PAY;

        if(listener!=null){
            listener.onClick(actionType, orderInfo,position);
        }
    }
    private void onClickCancel(int position) {

        OrderInfo orderInfo = mOrderInfoList.get(position);
        int orderStatus = orderInfo.getStatus();

        if(listener1!=null){
            listener1.onClick1( orderInfo,position);
        }
    }

    /**
     * Caches a row's child views so they are looked up once per inflated row. The three
     * projectInfo layouts are read only by reSizeUiView, and projectImageLayout is found but never
     * read here.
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
        FixedAspectRatioFrameLayout projectImageLayout;
        TextView projectNameTv;
        TextView order_num;
        TextView count_tv;
        TextView service_time;
        TextView tvHos;
        Button cancel_order;
        LinearLayout llNum;
    }
    /**
     * Scales the top margins of the three projectInfo layouts by scoleSize, and copies the right
     * layout's scaled top margin into its bottom margin. The results are truncated by the int
     * cast, so a 30 px margin at scale 0.667 becomes 20 px. getView never calls this, and each
     * call scales the current values again, so calling it twice on one holder applies the factor
     * twice. Each of the three layouts must have a LinearLayout parent, or the cast of its layout
     * params throws ClassCastException.
     */
    public ViewHold reSizeUiView(ViewHold viewHold){
        LinearLayout.LayoutParams middlePs;
        middlePs=(LinearLayout.LayoutParams)viewHold.projectInfoRightLayout.getLayoutParams();

        int oldTopVal=middlePs.topMargin;
        float numTopVal = Float.parseFloat(Integer.toString(oldTopVal));
        int topVal=(int)(oldTopVal*scoleSize);
        middlePs.topMargin=topVal;
        middlePs.bottomMargin=topVal;
        viewHold.projectInfoRightLayout.setLayoutParams(middlePs);

        LinearLayout.LayoutParams timeLayoutParams;
        timeLayoutParams=(LinearLayout.LayoutParams)viewHold.projectInfoTimeLayout.getLayoutParams();
        timeLayoutParams.topMargin=(int)((float)timeLayoutParams.topMargin*scoleSize);
        viewHold.projectInfoTimeLayout.setLayoutParams(timeLayoutParams);

        LinearLayout.LayoutParams technicionLayoutParams;
        technicionLayoutParams=(LinearLayout.LayoutParams)viewHold.projectInfoTechnicionLayout.getLayoutParams();
        technicionLayoutParams.topMargin=(int)((float)technicionLayoutParams.topMargin*scoleSize);
        viewHold.projectInfoTechnicionLayout.setLayoutParams(technicionLayoutParams);
        return viewHold;
    }

}
