/*
 * Binds MessagePingLunBean records to comment-notification rows. Each row shows the commenter's
 * name and photo, the logged-in user's nickname and photo, a relative date, and content laid out
 * according to VisitType. getView first resets the optional views to a hidden default. A switch on
 * VisitType then turns on the item's content, the parent model's content and first image, a floor
 * number, or a reward amount. Taps on the commenter name, the photo, or the content area go
 * through OnClicka to onPoClick or onConClick. In edit mode, a check marker reports the bean's
 * flag through onClick. VisitType and the edit flag are read on every bind.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.mybeans.MessagePingLunBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DateUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;

import java.util.List;

public class MessagePingLunAdapter extends BaseAdapter {
	private List<MessagePingLunBean> datas = null;
	boolean isshowDe=false;
	/**
	 * Chooses the layout variant in getView's switch. Values 3, 4, 5, 6, 7 and 8 have their own
	 * branches; any other value shows only the item's content in the first line.
	 */
	int VisitType=0;
	
	private ActionButtonOnClickListener listener = null;

	private boolean isSys;

	public MessagePingLunAdapter(List<MessagePingLunBean> datas, boolean isSys,int VisitType) {
		this.datas = datas;
		this.isSys = isSys;
		this.VisitType=VisitType;

	}

	public void setVisitType(int visitType) {
		VisitType = visitType;
	}

	public void setIsshowDe(boolean isshowDe) {
		this.isshowDe = isshowDe;
	}

	public void setListener(ActionButtonOnClickListener listener) {
		this.listener = listener;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Context context = parent.getContext();
		 final ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pinglun_message_view, null, false);
			vh.user_img_one = (RectangleImageView) convertView
					.findViewById(R.id.user_img_one);
			 vh.user_img_two = (RectangleImageView) convertView
					.findViewById(R.id.user_img_two);
			 vh.user_name_one=(TextView) convertView.findViewById(R.id.user_name_one);
			 vh.txvDate = (TextView) convertView
						.findViewById(R.id.txv_message_date);
			 vh.user_name_two=(TextView) convertView.findViewById(R.id.user_name_two);
			 vh.pl_conten_one=(TextView) convertView.findViewById(R.id.pl_conten_one);
			 vh.pl_conten_two=(TextView) convertView.findViewById(R.id.pl_conten_two);
			 vh.is_check=(TextView) convertView.findViewById(R.id.check_tv);
			 vh.num_text=(TextView) convertView.findViewById(R.id.num_text);
			 vh.pl_three_lay=(LinearLayout) convertView.findViewById(R.id.pl_three_lay);
			 vh.pl_three_tiele=(TextView) convertView.findViewById(R.id.pl_three_tiele);
			 vh.pl_conten_three=(TextView) convertView.findViewById(R.id.pl_conten_three);
			 vh.conten_img_one=(ImageView) convertView.findViewById(R.id.conten_img_one);
			 vh.fool_num_text=(TextView) convertView.findViewById(R.id.fool_num_text);
			 vh.conten_layout_item=(LinearLayout) convertView.findViewById(R.id.conten_layout_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final MessagePingLunBean item = datas.get(position);
		vh.user_name_one.setText(item.getCustName());
		// Without a photo path, the pending load for this view is cancelled and the image cleared.
		// This way a recycled row neither shows the previous commenter's photo nor receives it
		// later when an older request finishes.
		if(!StringUtil.isEmpty(item.getPhotoPath())){
			ImageLoader.getInstance().displayImage(item.getPhotoPath(), vh.user_img_one);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(vh.user_img_one);
			vh.user_img_one.setImageDrawable(null);
		}
		// The second name and photo come from the logged-in user held by App, not from the item.
		// When that user is null, or the nickname or photo path is empty, those views are left as
		// they were.
		User useritem=App.getInstance().getLoginUser();
		if(useritem!=null){
			if(!StringUtil.isEmpty(useritem.getNickName())){
				vh.user_name_two.setText(useritem.getNickName());
			}
			if(!StringUtil.isEmpty(useritem.getPhotoPath())){
				ImageLoader.getInstance().displayImage(useritem.getPhotoPath(), vh.user_img_two);
			}
		}
		
		vh.txvDate.setText(DateUtil.displayTime(DateTimeUtil
				.getTimeStamp(DateTimeUtil.format2String(item.getAddTime()))));
		// The optional views are reset before the switch, so each branch turns on only what it
		// needs and a recycled row starts from the same state.
		vh.num_text.setVisibility(View.GONE);
		vh.pl_three_lay.setVisibility(View.GONE);
		vh.pl_conten_two.setVisibility(View.VISIBLE);
		vh.conten_img_one.setVisibility(View.GONE);
		vh.fool_num_text.setVisibility(View.GONE);
		switch (VisitType) {
		// Type 5 shows a fixed line of text, the item's own first image if it has any images, and
		// the item's content in the second line.
		case 5:
			vh.pl_conten_one.setText("给我点赞");
			if(item.getImageList()!=null&&item.getImageList().size()>0){
				vh.conten_img_one.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(item.getImageList().get(0), vh.conten_img_one);
			}else{
				vh.conten_img_one.setVisibility(View.GONE);
			}
			
			vh.pl_conten_two.setText(item.getContent());
			break;
		// Type 3 puts the item's content first and the parent model's content and first image
		// below it. getParentModel() is called with no null check, so every item shown with this
		// type needs a parent.
		case 3:
			vh.pl_conten_one.setText(item.getContent());
			if(item.getParentModel().getImageList()!=null&&item.getParentModel().getImageList().size()>0){
				vh.conten_img_one.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(item.getParentModel().getImageList().get(0), vh.conten_img_one);
			}else{
				vh.conten_img_one.setVisibility(View.GONE);
			}
			
			vh.pl_conten_two.setText(item.getParentModel().getContent());
			break;
		// Type 4 is type 3 plus the parent's floor number. For example, a floor number of 12 is
		// shown as 第12楼.
		case 4:
			vh.fool_num_text.setVisibility(View.VISIBLE);
			vh.pl_conten_one.setText(item.getContent());
			if(item.getParentModel().getImageList()!=null&&item.getParentModel().getImageList().size()>0){
				vh.conten_img_one.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(item.getParentModel().getImageList().get(0), vh.conten_img_one);
			}else{
				vh.conten_img_one.setVisibility(View.GONE);
			}
			
			vh.fool_num_text.setText("第"+item.getParentModel().getFloorNum()+"楼");
			vh.pl_conten_two.setText(item.getParentModel().getContent());
			break;
		// Types 7 and 8 share one branch: the three-part block is shown, the second content line
		// is hidden, and only the item's content is written.
		case 7:
		case 8:
			vh.pl_three_lay.setVisibility(View.VISIBLE);
			vh.pl_conten_two.setVisibility(View.GONE);
			vh.pl_conten_one.setText(item.getContent());
			break;
			// Type 6 shows the parent content and image plus the reward amount with a 元 suffix, so
			// an amount of 5 reads 5元.
			case 6:
				vh.pl_conten_one.setText(item.getContent());
				vh.num_text.setVisibility(View.VISIBLE);
				vh.pl_conten_two.setText(item.getParentModel().getContent());
				if(item.getParentModel().getImageList()!=null&&item.getParentModel().getImageList().size()>0){
					vh.conten_img_one.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(item.getParentModel().getImageList().get(0), vh.conten_img_one);
				}else{
					vh.conten_img_one.setVisibility(View.GONE);
				}
				
				vh.num_text.setText(item.getRewardAmt()+"元");
				break;
		default:
			vh.pl_conten_one.setText(item.getContent());
			break;
		}
		
		
		// New OnClicka instances are created on every bind so each carries this row's position.
		// Codes 1 and 2 mark the commenter name and photo; code 3 marks the content area.
		vh.user_name_one.setOnClickListener(new OnClicka(1, position, item));
		vh.user_img_one.setOnClickListener(new OnClicka(2, position, item));
		vh.conten_layout_item.setOnClickListener(new OnClicka(3, position, item));
		
		// The check marker follows the bean's own flag, and its tap passes that flag and the
		// position to onClick.
		if(isshowDe){
			vh.is_check.setVisibility(View.VISIBLE);
			if(item.isshowDe()){
				vh.is_check.setBackgroundResource(R.drawable.address_select_hl);
			}else{
				vh.is_check.setBackgroundResource(R.drawable.address_select_nl);
			}
			vh.is_check.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onClick(item.isshowDe(), position);
				}
			});
		}else{
			vh.is_check.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	/**
	 * Maps a click-source code to a listener callback. Codes 1 and 2 go to onPoClick, codes 3 and
	 * 4 go to onConClick, and any other code does nothing. No callback fires while no listener is
	 * set.
	 */
	private class OnClicka  implements View.OnClickListener
	{
		
		int type;
		int position;
		MessagePingLunBean item;

		public OnClicka(int type,int position,MessagePingLunBean item) {
			this.type= type;
			this.position=position;
			this.item=item;
		}

		@Override
		public void onClick(View v) {
			
			if (listener != null)
			{
				switch (type) {
				case 1:
					listener.onPoClick(position);
					break;
				case 2:
					listener.onPoClick(position);
					break;
				case 3:
					listener.onConClick(position);
					break;
				case 4:
					listener.onConClick(position);
					break;

				default:
					break;
				}
				
			}
		}

	}

	class ViewHolder {
		TextView txvDate,is_check,user_name_one,user_name_two,pl_conten_one,pl_conten_two,pl_three_tiele,pl_conten_three,num_text,fool_num_text;
		RectangleImageView user_img_one,user_img_two;
		LinearLayout pl_three_lay,conten_layout_item;
		ImageView conten_img_one;

	}


	/**
	 * Callbacks for the hosting screen. onClick serves the edit-mode check marker and receives the
	 * bean's current flag; onPoClick serves the commenter name or photo; onConClick serves the
	 * content area.
	 */
	public interface ActionButtonOnClickListener{
		void onClick(boolean isShowCheck,int position);
		void onPoClick(int position);
		void onConClick(int position);
	}
}
