/*
 * Shows one list row per order. Each row has the order number, a status label and hint chosen from
 * the order's status code, the paid total, a delivery-fee note, a drug count and a check marker
 * whose taps go to the registered listener with the order's check flag and row position. Rows are
 * recycled through a ViewHold tag, so getView rewrites bound fields on each call. addView fills
 * the row's llProject container with one view per drug line from getListItemView, and all those
 * views share a placeholder bitmap decoded in the constructor.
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
import com.valnetix.guotaiyayi.mybeans.CartsListTwoBean;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderEditListDrugAdapter extends BaseAdapter {
	private static final String Tag = OrderEditListDrugAdapter.class.getSimpleName();
	private Context mContext;
	/**
	 * Design width in pixels that scoleSize is measured against.
	 */
	private static int UI_WIDTH = 1080;
	private int screen_width = 0;
	/**
	 * Starts at 1 and is replaced in the constructor by screen width divided by UI_WIDTH; a
	 * 720-pixel screen gives about 0.667.
	 */
	float scoleSize = 1;
	/**
	 * Must be set with setActionButtonOnClickListener before any check marker is tapped, because
	 * the click handler calls it directly.
	 */
	private ActionButtonOnClickListener listener = null;
	/**
	 * Placeholder image that every drug line shows until, or instead of, its downloaded photo.
	 */
	private Bitmap bitmap;
	/**
	 * The caller's list is kept by reference, so edits to it show after notifyDataSetChanged.
	 */
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();

	int type = 0;

	public OrderEditListDrugAdapter(Context mContext, List<OrderInfo> mOrderInfoList) {
		this.mContext = mContext;
		this.mOrderInfoList = mOrderInfoList;
		screen_width = ScreenUtil.getScreenWidth(mContext);
		// Both values become floats so the division keeps its fraction; 1440 / 1080 gives about
		// 1.333 instead of integer 1.
		scoleSize = Float.parseFloat(Integer.toString(screen_width)) / Float.parseFloat(Integer.toString(UI_WIDTH));
		// Decoded once here so rows reuse it; getListItemView decodes another drawable if this one
		// is null or recycled.
		bitmap = ImageUtil.readBitMap(mContext, R.drawable.pic_project);
	}

	/**
	 * isCheck is the order's flag at tap time (getView draws 1 as selected), and pos is the row
	 * position.
	 */
	public interface ActionButtonOnClickListener {
		void onClick(int isCheck, int pos);
	}

	public void setActionButtonOnClickListener(ActionButtonOnClickListener listener) {
		this.listener = listener;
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
		// The row position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// stored as its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_drug_item_layout, null, false);
			ViewHold viewHold = new ViewHold();
			// 订单信息
			viewHold.order_num = (TextView) convertView.findViewById(R.id.order_num); // 订单编号
			viewHold.orderStatusTv = (TextView) convertView.findViewById(R.id.orderStatusTv);
			viewHold.orderStatusWarmTv = (TextView) convertView.findViewById(R.id.orderStatusWarmTv);
			viewHold.cancel_order = (Button) convertView.findViewById(R.id.order_cancel);
			viewHold.orderStatusActionButton = (Button) convertView.findViewById(R.id.orderStatusActionButton);
			viewHold.tvAllNum = (TextView) convertView.findViewById(R.id.tvAllNum);
			viewHold.tvAllPay = (TextView) convertView.findViewById(R.id.tvAllPay);
			viewHold.tvIncludDendPay = (TextView) convertView.findViewById(R.id.tvIncludDendPay);
			viewHold.llCard = (LinearLayout) convertView.findViewById(R.id.llCard);
			viewHold.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			viewHold.is_check = (TextView) convertView.findViewById(R.id.check_tv);// 是否选中
			convertView.setTag(viewHold);
		}
		ViewHold viewHold = (ViewHold) convertView.getTag();

		// The buttons are hidden and the marker shown on every bind, so a recycled row never keeps
		// another state.
		viewHold.cancel_order.setVisibility(View.GONE);
		viewHold.orderStatusActionButton.setVisibility(View.GONE);
		viewHold.is_check.setVisibility(View.VISIBLE);

		final OrderInfo mOrderInfo = mOrderInfoList.get(position);
		// Flag 1 draws the selected marker; any other value draws the plain one.
		if (mOrderInfo.getIsCheck() == 1) {
			viewHold.is_check.setBackgroundResource(R.drawable.address_select_hl);
		} else {
			viewHold.is_check.setBackgroundResource(R.drawable.address_select_nl);
		}
		viewHold.is_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the flag and position captured for this bind; the marker is redrawn only
				// when the adapter is refreshed.
				listener.onClick(mOrderInfo.getIsCheck(), position);
			}
		});

		// Only codes 2, 6, 1 and 7 set the texts; any other code leaves what a recycled row showed
		// before.
		int ppo_state = mOrderInfo.getStatus();
		if (ppo_state == 2) {
			viewHold.orderStatusTv.setText(R.string.order_status_cancle);
			viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_cancle_doc);
		} else if (ppo_state == 6) {
			viewHold.orderStatusTv.setText(R.string.order_status_complete);
			viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_complete_doc2);
		} else if (ppo_state == 1) {
			viewHold.orderStatusTv.setText("待支付");
			viewHold.orderStatusWarmTv.setText("");
		} else if (ppo_state == 7) {
			viewHold.orderStatusTv.setText(R.string.order_status_hased_payback);
			viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_haspayback);
		}

		// Pay code 5 shows the card block and hides the count view; every other code does the
		// reverse.
		if (mOrderInfo.getPayCd() == 5) {
			// 卡支付
			viewHold.llCard.setVisibility(View.VISIBLE);
			viewHold.tvCount.setVisibility(View.GONE);
		} else {
			viewHold.llCard.setVisibility(View.GONE);
			viewHold.tvCount.setVisibility(View.VISIBLE);
		}
		viewHold.order_num.setText(mOrderInfo.getOrderNo());
		// The total is shown as getTrueAmt returns it, after a currency sign, not through
		// PriceUtil like line prices.
		viewHold.tvAllPay.setText("￥" + mOrderInfo.getTrueAmt());
		// Give code 1 adds the delivery-fee note; any other value clears it.
		if (mOrderInfo.getGiveCd() == 1) {
			viewHold.tvIncludDendPay.setText("(含配送费)");
		} else {
			viewHold.tvIncludDendPay.setText("");
		}

		// With no detail list the count text keeps whatever this row showed before.
		if (mOrderInfo.getOrderDetail() != null) {
			viewHold.tvAllNum.setText("共" + mOrderInfo.getOrderDetail().size() + "件药品");
		}

		// Only a non-empty detail list rebuilds llProject; otherwise its current children stay.
		if (mOrderInfo.getOrderDetail() != null && mOrderInfo.getOrderDetail().size() > 0) {
			addView(mOrderInfo.getOrderDetail(), convertView);
		}
		return convertView;
	}

	private void addView(List<CartsListTwoBean> orderDetail, View convertView) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		LinearLayout llProject = (LinearLayout) convertView.findViewById(R.id.llProject);
		// Old children are cleared first because a recycled row still holds the previous order's
		// lines; each call then inflates one new view per item.
		llProject.removeAllViews();
		for (int i = 0; i < orderDetail.size(); i++) {
			CartsListTwoBean item = orderDetail.get(i);
			View listItemView = getListItemView(inflater, item);
			llProject.addView(listItemView);
		}
	}

	private View getListItemView(LayoutInflater inflater, CartsListTwoBean item) {
		// Inflated with no parent; addView attaches it to llProject.
		View view = inflater.inflate(R.layout.order_drug_item_layout2, null, false);
		RoundAngleImageView projectImageIv = (RoundAngleImageView) view.findViewById(R.id.projectImageIv);
		TextView projectNameTv = (TextView) view.findViewById(R.id.projectNameTv);
		TextView projectMonyTv = (TextView) view.findViewById(R.id.projectMonyTv);
		TextView count_tv = (TextView) view.findViewById(R.id.count_tv);
		TextView service_time = (TextView) view.findViewById(R.id.service_time);

		// A missing or recycled shared bitmap is replaced by a fresh decode, which later lines
		// then reuse.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
		}
		projectImageIv.setImageBitmap(bitmap);

		// The placeholder stays when the path is empty; otherwise ImageLoader replaces it once the
		// photo loads.
		if (!StringUtil.isEmpty(item.getPhotoPath())) {
			ImageLoader.getInstance().displayImage(item.getPhotoPath(), projectImageIv);
		}

		projectNameTv.setText(item.getDrugName());
		service_time.setText(item.getStandard());
		// Quantity followed by a unit character.
		count_tv.setText(item.getNum() + "份");
		// The price is turned into a double and formatted by PriceUtil.
		projectMonyTv.setText(PriceUtil.price(item.getPrice().doubleValue()));
		return view;
	}

	/**
	 * Caches a row's child views as its tag so recycled rows skip findViewById; getView fills only
	 * some of these fields.
	 */
	static class ViewHold {
		TextView projectNameTv, itemcd_tv, projectMonyTv, count_tv, service_time, tvCount, tvAllNum, tvAllPay, tvIncludDendPay, is_check;
		TextView orderStatusTv, orderStatusWarmTv;
		// 操作按钮
		Button orderStatusActionButton, cancel_order;
		// 项目图片
		FixedAspectRatioFrameLayout projectImageLayout;
		LinearLayout llNum, llCard, projectInfoRightLayout;
		RelativeLayout projectInfoTimeLayout, projectInfoTechnicionLayout;
		// 订单编号
		TextView order_num;
		RoundAngleImageView projectImageIv;// 图片
	}

	/**
	 * 屏幕大小自适应
	 */
	public ViewHold reSizeUiView(ViewHold viewHold) {
		// 设置右边距离
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) viewHold.projectInfoRightLayout.getLayoutParams();
		// Scales three sub-layout margins by scoleSize; the holder must already hold those
		// layouts, each inside a LinearLayout. With 0.667 a 30-pixel margin becomes 20, as the
		// cast truncates. Each call scales the current margins again, so a second call on one
		// holder shrinks them twice.
		int oldLay = p.topMargin;
		Float.parseFloat(Integer.toString(oldLay));
		int newLay = (int) (oldLay * scoleSize);
		p.topMargin = newLay;
		// The bottom margin takes the scaled top value and drops its old value.
		p.bottomMargin = newLay;
		viewHold.projectInfoRightLayout.setLayoutParams(p);
		// 设置时间距离
		p = (LinearLayout.LayoutParams) viewHold.projectInfoTimeLayout.getLayoutParams();
		p.topMargin = (int) (p.topMargin * scoleSize);
		viewHold.projectInfoTimeLayout.setLayoutParams(p);
		// 技师距离
		p = (LinearLayout.LayoutParams) viewHold.projectInfoTechnicionLayout.getLayoutParams();
		p.topMargin = (int) (p.topMargin * scoleSize);
		viewHold.projectInfoTechnicionLayout.setLayoutParams(p);
		return viewHold;
	}

	public void setType(int type) {
		this.type = type;
	}
}
