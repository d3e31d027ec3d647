/*
 * Shows a list of orders as rows, each with a status label, hint text, a project picture, name,
 * order number, quantity and total price, plus two buttons whose clicks go to listeners set by the
 * caller. getView inflates a row once, keeps its found views in a ViewHold stored as the row's
 * tag, and then rebinds that holder on every call. The order status picks which buttons and texts
 * are visible. Button clicks pass through onClickItem or onClickCancel, which look the order up
 * again by position before calling the matching listener. The constructor computes a width ratio
 * against a 1080-pixel design width, and reSizeUiView uses it to scale row margins.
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

public class OrderListHelpOldHosAdapter extends BaseAdapter {
	private static final String Tag = OrderListHelpOldHosAdapter.class.getSimpleName();
	/**
	 * Row data comes from the list passed to the constructor and is held by reference, so
	 * getCount, getItem and getView all read that same list.
	 */
	private Context mContext;
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
	private ActionButtonOnClickListener listener = null;
	private CancelActionButtonOnClickListener listener1 = null;
	private static int UI_WIDTH = 1080;
	private int screen_width = 0;
	/**
	 * Ratio of the real screen width to UI_WIDTH. For example, a 540-pixel-wide screen gives 540 /
	 * 1080 = 0.5.
	 */
	float scoleSize = 1;
	/**
	 * Placeholder image shown in every row while its photo loads. It is read once here and read
	 * again in getView only if it is null or has been recycled.
	 */
	private Bitmap bitmap;

	public OrderListHelpOldHosAdapter(Context context, List<OrderInfo> orderInfo) {
		mContext = context;
		mOrderInfoList = orderInfo;
		screen_width = ScreenUtil.getScreenWidth(context);
		scoleSize = Float.parseFloat(Integer.toString(screen_width))
				/ Float.parseFloat(Integer.toString(UI_WIDTH));
		bitmap = ImageUtil.readBitMap(mContext, R.drawable.pic_project);
	}

	public void setActionButtonOnClickListener(ActionButtonOnClickListener l) {
		this.listener = l;
	}
	public void setCancelActionButtonOnClickListener(CancelActionButtonOnClickListener l) {
		this.listener1 = l;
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
		// The row position doubles as its id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHold as a tag, so the inflate and lookup steps
		// run only for new rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_help_old_item_layout,
					null, false);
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
			viewHold.orderStatusWarmTv = (TextView) convertView
					.findViewById(R.id.orderStatusWarmTv);
			viewHold.projectImageIv = (RoundAngleImageView) convertView
					.findViewById(R.id.projectImageIv);
			viewHold.projectNameTv = (TextView) convertView.findViewById(R.id.projectNameTv);
			viewHold.order_num = (TextView) convertView.findViewById(R.id.order_num);
			viewHold.projectImageLayout = (FixedAspectRatioFrameLayout) convertView
					.findViewById(R.id.projectImageLayout);
			viewHold.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
			viewHold.service_time = (TextView) convertView.findViewById(R.id.service_time);
			viewHold.tvHos = (TextView) convertView.findViewById(R.id.tvHos);
			viewHold.tvPricePer = (TextView) convertView.findViewById(R.id.tvPricePer);
			viewHold.cancel_order = (Button) convertView.findViewById(R.id.order_cancel);
			viewHold.llNum = (LinearLayout)convertView.findViewById(R.id.llNum);
			convertView.setTag(viewHold);
		}
		ViewHold viewHold = (ViewHold) convertView.getTag();
		final OrderInfo mOrderInfo = mOrderInfoList.get(position);
		// These views are reset on every bind because a recycled row may still hold another
		// order's settings. The service time view is hidden here, so the time formatted further
		// down is never visible.
		viewHold.tvHos.setVisibility(View.VISIBLE);
		viewHold.service_time.setVisibility(View.GONE);
		viewHold.projectNameTv.setMaxLines(2);
		if(mOrderInfo.getUnitCd() == 0 || mOrderInfo.getUnitCd() == 1){
		}else if(mOrderInfo.getUnitCd() == 2){
			
		}
		viewHold.tvHos.setText(mOrderInfo.getNursName());
		// Each status branch sets its own visibility and text for the label, hint, action button
		// and cancel button. A status outside 0 to 7 changes none of these views, so they keep
		// whatever the recycled row last showed.
		int status = mOrderInfo.getStatus();
		if (status == 7) {
			viewHold.cancel_order.setVisibility(View.GONE);
			viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
			viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
			viewHold.orderStatusTv.setText(R.string.order_status_cancle);
			viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_cancle_doc);
			viewHold.orderStatusActionButton
					.setBackgroundResource(R.drawable.button_defalut_icon);
			viewHold.orderStatusActionButton.setText(R.string.order_status_button_cancle_doc);
		} else if (status == 4) {
			viewHold.cancel_order.setVisibility(View.GONE);
			viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
			viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
			viewHold.orderStatusActionButton
					.setBackgroundResource(R.drawable.button_defalut_icon);
			viewHold.orderStatusTv.setText(R.string.order_status_complete);
			viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_complete_doc2);
			viewHold.orderStatusActionButton.setText(R.string.order_status_button_complete_doc);
		} else if (status == 1) {
			// Status 1 shows only the cancel button, relabelled with a service string, and hides
			// the action button.
			viewHold.cancel_order.setVisibility(View.VISIBLE);
			viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_service_doc);
			viewHold.orderStatusActionButton.setVisibility(View.GONE);
			viewHold.orderStatusTv.setText(R.string.order_status_service);
			viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
			viewHold.cancel_order.setText(R.string.order_status_button_service);
		} else if (status == 3) {
			viewHold.cancel_order.setVisibility(View.GONE);
			viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
			viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
			viewHold.orderStatusTv.setText(R.string.order_status_evaluate);
			viewHold.orderStatusWarmTv.setText("服务已完成，请打个分吧~ ");
			viewHold.orderStatusActionButton
					.setBackgroundResource(R.drawable.button_defalut_icon);
			viewHold.orderStatusActionButton.setText(R.string.order_status_button_evaluate);
		} else if (status == 0) {
			viewHold.orderStatusWarmTv.setVisibility(View.GONE);
			viewHold.cancel_order.setVisibility(View.VISIBLE);
			viewHold.cancel_order.setText("取消订单");
			viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
			viewHold.orderStatusTv.setText(R.string.order_status_pay);
			viewHold.orderStatusActionButton
					.setBackgroundResource(R.drawable.button_defalut_icon);
			viewHold.orderStatusActionButton
					.setText(R.string.order_status_button_pay);
		} else if (status == 5) {
			viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
			viewHold.cancel_order.setVisibility(View.GONE);
			viewHold.orderStatusActionButton.setVisibility(View.GONE);
			viewHold.orderStatusTv.setText(R.string.order_status_payback);
			viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_payback);
			viewHold.orderStatusActionButton
					.setBackgroundResource(R.drawable.button_defalut_icon);
			viewHold.orderStatusActionButton
					.setText(R.string.order_status_button_payback);
		} else if (status == 2) {
			// Status 2 hides both buttons and shows only the label and hint.
			viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
			viewHold.cancel_order.setVisibility(View.GONE);
			viewHold.orderStatusTv.setText(R.string.order_status_playing);
			viewHold.orderStatusActionButton.setVisibility(View.GONE);
			viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_palyingevaluate2);
		}else if (status == 6) {
			viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
			viewHold.cancel_order.setVisibility(View.GONE);
			viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
			viewHold.orderStatusTv.setText(R.string.order_status_hased_payback);
			viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_haspayback_doc);
			viewHold.orderStatusActionButton.setText(R.string.order_status_button_complete_doc);
		}
		// When the placeholder is missing or recycled, a different drawable is loaded in its
		// place.
		if(bitmap == null || bitmap.isRecycled()){
			bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
		}
		// Cancelling any pending load on this view first stops a photo for the row's previous
		// order from arriving after the placeholder is set.
		ImageLoader.getInstance().cancelDisplayTask(viewHold.projectImageIv);
		viewHold.projectImageIv.setImageBitmap(bitmap);
		// With an empty photo path, the row keeps showing the placeholder.
		if (!StringUtil.isEmpty(mOrderInfo.getPhotoPath())) {
			ImageLoader.getInstance().displayImage(mOrderInfo.getPhotoPath(),viewHold.projectImageIv);
		}
		viewHold.projectNameTv.setText(mOrderInfo.getPackName());
		viewHold.llNum.setVisibility(View.VISIBLE);
		// The order time is divided by 1000 before formatting. Any exception from formatting
		// leaves the text empty rather than failing the bind.
		long time = (long) mOrderInfo.getOrderTime();
		String tsStr = "";
		try {
			tsStr = DateTimeUtil.format2String(time / 1000, "yyyy-MM-dd HH:mm");

		} catch (Exception ex) {

		}
		viewHold.service_time.setText(tsStr);
		viewHold.order_num.setText(mOrderInfo.getOrderNo());
		viewHold.count_tv.setText(mOrderInfo.getBuyNum() + "份");
		// The total is the unit price times the quantity, for example 50 × 2 = 100, which
		// PriceUtil then formats.
		viewHold.projectMonyTv.setText(PriceUtil.price((mOrderInfo.getPackPrice() * mOrderInfo.getBuyNum())));
		
		// New click listeners are attached on every bind, so a recycled row reports its current
		// position rather than the one it was first built for.
		viewHold.orderStatusActionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickItem(position);
			}
		});
		// 取消订单
		viewHold.cancel_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickCancel(position);
			}
		});
		return convertView;
	}

	/**
	 * Maps the status to an action type: 0 gives PAY, 3 gives EVALUATE, and any other status keeps
	 * the PAY default. For example, a click on the visible button of a status 4 or 7 row reports
	 * PAY.
	 */
	private void onClickItem(int position) {
		final OrderInfo mOrderInfo = mOrderInfoList.get(position);
		int status = mOrderInfo.getStatus();
		int actionButtonType = ActionButtonType.PAY;
		if (status == 0) {
			actionButtonType = ActionButtonType.PAY;
		} else if (status == 3) {
			actionButtonType = ActionButtonType.EVALUATE;
		} 
		// With no listener set, the click does nothing.
		if (listener != null) {
			listener.onClick(actionButtonType, mOrderInfo, position);
		}
	}
	/**
	 * Forwards the cancel click with the order at this position. It does nothing when no cancel
	 * listener has been set.
	 */
	private void onClickCancel(int position) {
		final OrderInfo mOrderInfo = mOrderInfoList.get(position);
		mOrderInfo.getStatus();
		if (listener1 != null) {
			listener1.onClick1(mOrderInfo, position);
		}
	}

	public static interface ActionButtonOnClickListener {
		public void onClick(int actionType, OrderInfo info,int position);
	}
	public static interface CancelActionButtonOnClickListener {
		public void onClick1(OrderInfo info,int position);
	}

	/**
	 * Action codes passed to ActionButtonOnClickListener. onClickItem only ever produces PAY or
	 * EVALUATE.
	 */
	public static class ActionButtonType {
		public static final int PAY = 0;
		public static final int CANCLE = 1;
		public static final int EVALUATE = 2;
	}

	/**
	 * Holds the views looked up once per inflated row, so rebinding does not repeat the
	 * findViewById calls.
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
		TextView tvHos ;
		TextView tvPricePer;
		Button cancel_order;
		LinearLayout llNum;
	}

	/**
	 * Scales margins by scoleSize. The right-side layout gets its top margin scaled and copied
	 * into its bottom margin. The time and technician layouts get only their top margins scaled.
	 * All three layouts must have LinearLayout parameters, or the casts throw.
	 */
	public OrderListHelpOldHosAdapter.ViewHold reSizeUiView(
			OrderListHelpOldHosAdapter.ViewHold viewHold) {
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) viewHold.projectInfoRightLayout
				.getLayoutParams();
		int oldTopMargin = lp.topMargin;
		float ooldTopMargin = Float.parseFloat(Integer.toString(oldTopMargin));
		// The cast truncates the product. For example, a top margin of 30 with a ratio of 0.5
		// becomes 15.
		int cal1 = (int) (oldTopMargin * scoleSize);
		lp.topMargin = cal1;
		lp.bottomMargin = cal1;
		// The modified parameters are set back on the view so the new margins take effect.
		viewHold.projectInfoRightLayout.setLayoutParams(lp);

		lp = (android.widget.LinearLayout.LayoutParams) viewHold.projectInfoTimeLayout
				.getLayoutParams();
		int oldTopMargin2 = lp.topMargin;
		lp.topMargin = (int) (oldTopMargin2 * scoleSize);
		viewHold.projectInfoTimeLayout.setLayoutParams(lp);

		lp = (android.widget.LinearLayout.LayoutParams) viewHold.projectInfoTechnicionLayout
				.getLayoutParams();
		int oldTopMargin3 = lp.topMargin;
		lp.topMargin = (int) (oldTopMargin3 * scoleSize);
		viewHold.projectInfoTechnicionLayout.setLayoutParams(lp);

		return viewHold;
	}
}
