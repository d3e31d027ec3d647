/*
 * Binds MessageDetailBean records to message rows with an icon, title, HTML-rendered content and a
 * relative date, in one of two modes fixed at construction by isSys. In system mode, the content
 * goes into the main text view, and messages of type 3 also get an update button. Otherwise, the
 * content goes into the order-number view and the main text and update views are hidden. Rows with
 * refType 1, 2 or 3 get a refType-specific icon and content whose action phrase is made clickable
 * by getClickableSpan. Both the button and the phrase hand the bean to the listener.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.MessageDetailBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DateUtil;

import java.util.List;

public class MessageSystemAdapter extends BaseAdapter {
	private List<MessageDetailBean> datas = null;
	
	
	private ActionButtonOnClickListener listener = null;

	private boolean isSys;

	public MessageSystemAdapter(List<MessageDetailBean> datas, boolean isSys) {
		this.datas = datas;
		this.isSys = isSys;

	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setActionButtonOnClickListener(
			ActionButtonOnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Context context = parent.getContext();
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_view_message_type2, null, false);
			vh.imv = (ImageView) convertView
					.findViewById(R.id.civ_message_icon);
			vh.txvName = (TextView) convertView
					.findViewById(R.id.txv_message_name);
			vh.txvContent = (TextView) convertView
					.findViewById(R.id.txv_message_content);
			vh.txvDate = (TextView) convertView
					.findViewById(R.id.txv_message_date);
			vh.tv_system_update = (TextView) convertView
					.findViewById(R.id.tv_system_update);
			vh.txv_message_orderno = (TextView) convertView
					.findViewById(R.id.txv_message_orderno);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final MessageDetailBean item = datas.get(position);
		// isSys decides which text view carries the content. Html.fromHtml turns markup in the
		// content into styled text.
		if (isSys) {
			vh.txv_message_orderno.setVisibility(View.GONE);
			vh.txvContent.setText(Html.fromHtml(item.getContent()));

		} else {
			vh.txv_message_orderno.setVisibility(View.VISIBLE);
			vh.txv_message_orderno.setText(Html.fromHtml(item.getContent()));
			vh.txvContent.setVisibility(View.GONE);
			vh.tv_system_update.setVisibility(View.GONE);
		}
		// The bean's own icon is set first; the refType checks below may replace it.
		vh.imv.setImageResource(item.getResourceId());
		vh.txvName.setText(item.getTitle());
		vh.txvDate.setText(DateUtil.displayTime(DateTimeUtil
				.getTimeStamp(DateTimeUtil.format2String(item.getCreateTime()))));

		// Hidden on every bind, so a recycled row shows the button only for system messages of
		// type 3.
		vh.tv_system_update.setVisibility(View.GONE);
		if (isSys && item.getMessageType() == 3) {
			vh.tv_system_update.setVisibility(View.VISIBLE);
			vh.tv_system_update.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(item);
					}
				}
			});
		}
		// For refType 1 to 3, the content is replaced by plain content with a clickable phrase,
		// overriding the HTML version set above. LinkMovementMethod is what lets the TextView pass
		// taps to the span.
		if (item.getRefType() == 1) {
			vh.imv.setImageResource(R.drawable.order_message_icon_21);
			vh.txvContent.setText(getClickableSpan(item, context, "立即领取!"));
			vh.txvContent.setMovementMethod(LinkMovementMethod.getInstance());
		}
		if (item.getRefType() == 2) {
			vh.imv.setImageResource(R.drawable.order_message_icon);
			vh.txvContent.setText(getClickableSpan(item, context, "立即查看！"));
			vh.txvContent.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		if (item.getRefType() == 3) {
			vh.imv.setImageResource(R.drawable.ordermessageicon);
			vh.txvContent.setText(getClickableSpan(item, context, "立即查看！"));
			vh.txvContent.setMovementMethod(LinkMovementMethod.getInstance());
		}

		return convertView;
	}
	
	/**
	 * Wraps the raw content in a SpannableString and puts a Clickable span, holding lTWO, over the
	 * first occurrence of the given phrase. For example, if 立即查看！ starts at index 10, the span
	 * covers 10 to 15, since the phrase is five characters long. If the phrase is absent, both
	 * offsets stay 0 and the span covers no characters.
	 */
	private SpannableString getClickableSpan(final MessageDetailBean item,Context context,String SteingTWO) {
		
		View.OnClickListener lTWO = new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(item);
				}
			}};
			int lengthHfTW=0;
			int lengthHfTWO=0;
			SpannableString spanableInfo = new SpannableString(item.getContent());
			if (item.getContent().contains(SteingTWO)) {
				lengthHfTW=item.getContent().indexOf(SteingTWO);
				lengthHfTWO=lengthHfTW+SteingTWO.length();
			}
			spanableInfo.setSpan(new Clickable(lTWO, context), lengthHfTW,lengthHfTWO,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return spanableInfo;
	}

	class ViewHolder {
		ImageView imv;
		TextView txvName;
		TextView txvContent;
		TextView txvDate;
		TextView tv_system_update, txv_message_orderno;
	}


	/**
	 * Callback for both the update button and the clickable phrase. It receives the whole bean
	 * rather than a position.
	 */
	public interface ActionButtonOnClickListener{
		void onClick(MessageDetailBean item);
	}
}
