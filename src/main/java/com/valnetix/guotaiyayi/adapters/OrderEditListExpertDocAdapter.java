/*
 * Shows one list row per order: order number, doctor photo or a default icon, name, department,
 * post, item name with duration in minutes, hospital name, price, and a status label and hint
 * chosen from getEdo_status. A check marker on each row reports taps to the registered listener
 * with the order's check flag and row position. Rows are recycled through a ViewHold tag, so
 * getView rewrites each bound field on every call, except the status texts for codes outside 0 to
 * 5.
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

public class OrderEditListExpertDocAdapter extends BaseAdapter {
	private static final String Tag = OrderEditListExpertDocAdapter.class.getSimpleName();
	private Context mContext;
	private static int UI_WIDTH = 1080;
	private int screen_width = 0;
	/**
	 * Starts at 1 and is replaced in the constructor by screen width over the 1080-pixel design
	 * width; 720 gives about 0.667.
	 */
	float scoleSize = 1;

	/**
	 * Held by reference, so the caller's edits show after notifyDataSetChanged.
	 */
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
	/**
	 * Must be set before any check marker is tapped, since the click handler calls it directly.
	 */
	private ActionButtonOnClickListener listener = null;

	public OrderEditListExpertDocAdapter(Context mContext, List<OrderInfo> mOrderInfoList) {
		this.mContext = mContext;
		this.mOrderInfoList = mOrderInfoList;
		screen_width = ScreenUtil.getScreenWidth(mContext);
		scoleSize = Float.parseFloat(Integer.toString(screen_width)) / Float.parseFloat(Integer.toString(UI_WIDTH));
		bitmap = ImageUtil.readBitMap(mContext, R.drawable.pic_project);

	}

	private Bitmap bitmap;

	/**
	 * isCheck is the order's flag at tap time (1 is drawn as selected), and pos is the row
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
		// Inflation and lookups happen only for a new row; recycled rows reuse the tagged holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_expert_doc_item_layout, null, false);
			ViewHold viewHold = new ViewHold();
			// 部门信息
			viewHold.tv_doc_dep = (TextView) convertView.findViewById(R.id.tv_doc_dep);
			viewHold.tv_doc_post = (TextView) convertView.findViewById(R.id.tv_doc_post);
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
			viewHold.is_check = (TextView) convertView.findViewById(R.id.check_tv);
			convertView.setTag(viewHold);
		}
		ViewHold viewHold = (ViewHold) convertView.getTag();

		// The buttons are hidden and the marker shown on every bind, so a recycled row starts from
		// the same state.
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
				// Sends the flag and position captured for this bind; the marker redraws only when
				// the adapter is refreshed.
				listener.onClick(mOrderInfo.getIsCheck(), position);
			}
		});

		// Each code from 0 to 5 sets its own label; all but 0 also show a hint, and any other code
		// keeps the recycled row's earlier texts.
		int ppo_state = mOrderInfo.getEdo_status();
		if (ppo_state == 4) {
			viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
			viewHold.orderStatusTv.setText(R.string.order_status_cancle);
			viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_cancle_doc);
		} else if (ppo_state == 3) {
			viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
			viewHold.orderStatusTv.setText(R.string.order_status_complete);
			viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_complete_doc2);
		} else if (ppo_state == 1) {
			viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
			viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_service_doc);
			viewHold.orderStatusTv.setText(R.string.order_status_service);
		} else if (ppo_state == 0) {
			// Code 0 only hides the hint, so the hidden view may still hold an older string.
			viewHold.orderStatusWarmTv.setVisibility(View.GONE);
			viewHold.orderStatusTv.setText(R.string.order_status_pay);
		} else if (ppo_state == 2) {
			viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
			viewHold.orderStatusTv.setText(R.string.order_status_playing);
			viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_palyingevaluate2);
		} else if (ppo_state == 5) {
			viewHold.orderStatusWarmTv.setVisibility(View.VISIBLE);
			viewHold.orderStatusTv.setText(R.string.order_status_hased_payback);
			viewHold.orderStatusWarmTv.setText(R.string.order_status_hint_haspayback_doc);
		}

		viewHold.order_num.setText(mOrderInfo.getEdo_order_no());

		// A non-empty path loads the photo asynchronously into the image view.
		if (!StringUtil.isEmpty(mOrderInfo.getEdo_photo_path())) {
			// 设置头像
			ImageLoader.getInstance().displayImage(mOrderInfo.getEdo_photo_path(), viewHold.projectImageIv);
		} else {
			// Cancels any pending load for this recycled view first, so a late download for the
			// previous order cannot replace the default icon.
			ImageLoader.getInstance().cancelDisplayTask(viewHold.projectImageIv);
			viewHold.projectImageIv.setImageResource(R.drawable.doctor_icon);
		}
		// 设置姓名
		viewHold.projectNameTv.setText(mOrderInfo.getEdo_cont_name());
		// 设置科室
		viewHold.tv_doc_dep.setText((mOrderInfo.getEdo_sdep_name()));
		// 设置职位
		viewHold.tv_doc_post.setText(mOrderInfo.getPost_name());
		// Joins item name, a colon, the duration and a minutes unit; item A with 30 shows
		// "A:30分钟".
		viewHold.service_time.setText(mOrderInfo.getEdo_item_name() + ":" + mOrderInfo.getEdo_time_int() + "分钟");
		// count_tv holds the hospital name in this layout.
		viewHold.count_tv.setText(mOrderInfo.getEdo_hosp_name());
		// The service price is formatted by PriceUtil.
		viewHold.projectMonyTv.setText(PriceUtil.price(mOrderInfo.getEdo_serv_price()));
		return convertView;
	}

	/**
	 * Caches the row's child views as its tag so recycled rows skip findViewById.
	 */
	static class ViewHold {
		// 医生部门
		TextView tv_doc_dep;
		// 职称名称
		TextView tv_doc_post;
		TextView projectNameTv, projectMonyTv, count_tv, service_time;
		RectangleImageView projectImageIv;// 图片
		// 操作按钮
		Button orderStatusActionButton, cancel_order;
		TextView orderStatusTv, orderStatusWarmTv;
		// 订单编号
		TextView order_num;
		// 是否选中
		TextView is_check;
	}
}
