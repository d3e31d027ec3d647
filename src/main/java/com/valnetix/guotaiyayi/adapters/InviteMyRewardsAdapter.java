/*
 * Binds a list of invite reward records to list rows, each showing a fixed user icon, the reward
 * amount in points, the invitee name and the invite date. The inviteduo flag, shared by all rows,
 * decides whether the last row's duo layout is shown. A click on any row's shou layout clears the
 * flag and redraws the list. A click on a visible duo layout is passed to an optional listener.
 * The list can be swapped with setInviteListBeans.
 */
package com.valnetix.guotaiyayi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.InviteListBeans;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;

import java.util.List;

/**
 * 我的奖励
 */
public class InviteMyRewardsAdapter extends BaseAdapter{

	/**
	 * Callback with no arguments, fired when a row's duo layout is clicked.
	 */
	public interface  ActionButtonOnClickListener{
		public void onClick();
	}

	List<InviteListBeans>  inviteListBeans;
	/**
	 * While true, getchakangengduo hides the duo layout even on the last row.
	 */
	private boolean inviteduo = true;
	public InviteMyRewardsAdapter(List<InviteListBeans>  inviteListBeans) {
		this.inviteListBeans = inviteListBeans;
	}

	public void setInviteListBeans(List<InviteListBeans> inviteListBeans) {
		this.inviteListBeans = inviteListBeans;
	}

	public void setInviteduo(boolean inviteduo) {
		this.inviteduo = inviteduo;
	}

	private ActionButtonOnClickListener listener = null;
	public void setActionButtonOnClickListener(
			ActionButtonOnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return inviteListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return inviteListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Context context = parent.getContext();
		ViewHolder vh ; 
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated with a null parent, so the root's layout parameters in the row layout are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.invite_myrewards_item, null);
			vh.objcd_img = (ImageView) convertView.findViewById(R.id.objcd_img);
			vh.objamt_text = (TextView) convertView.findViewById(R.id.objamt_text);
			vh.objname_text = (TextView) convertView.findViewById(R.id.objname_text);
			vh.invtime_text = (TextView) convertView.findViewById(R.id.invtime_text);
			vh.invite_my_lay_duo = (LinearLayout) convertView.findViewById(R.id.invite_my_lay_duo);
			vh.invite_my_lay_shou = (LinearLayout) convertView.findViewById(R.id.invite_my_lay_shou);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if(inviteListBeans!=null){
			InviteListBeans  invite = inviteListBeans.get(position);
			getchakangengduo(vh.invite_my_lay_duo,vh.invite_my_lay_shou,position);
			// New listeners are set on each bind so a reused row fires for its current state; a
			// null listener makes the click a no-op.
			vh.invite_my_lay_duo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick();
					}
				}
			});
			vh.invite_my_lay_shou.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Once cleared, nothing in this class sets inviteduo back to true; only
					// setInviteduo can.
					inviteduo=false;
					notifyDataSetChanged();
				}
			});

			vh.objcd_img.setImageResource(R.drawable.user_icon);
			vh.objamt_text.setTextColor(context.getResources().getColor(R.color.textcolor_fda72b));
			// The amount is turned to a double, formatted by PriceUtil.price and given the "积分"
			// suffix.
			vh.objamt_text.setText(PriceUtil.price(invite.getAmt().doubleValue())+"积分");
			vh.objname_text.setText("邀请"+invite.getName()+"加入");
			String time = DateTimeUtil.format2String2(invite.getInvTime(), "yyyy.MM.dd");
			vh.invtime_text.setText(time);
		}
		return convertView;
	}

	/**
	 * Only the row at the last index can show the duo layout, and only when inviteduo is false.
	 * With 5 items and inviteduo false, po 4 gives VISIBLE and po 2 gives GONE. The shou layout's
	 * visibility is never changed here.
	 */
	public void getchakangengduo(LinearLayout invite_my_lay_duo, LinearLayout invite_my_lay_shou,int po) {
		if(po==inviteListBeans.size()-1){
			if(inviteduo){
				invite_my_lay_duo.setVisibility(View.GONE);
			}else{
				invite_my_lay_duo.setVisibility(View.VISIBLE);
			}
		}else {
			invite_my_lay_duo.setVisibility(View.GONE);
		}
	}

	class ViewHolder{
		ImageView objcd_img;
		TextView objamt_text;
		TextView objname_text;
		TextView invtime_text;
		LinearLayout invite_my_lay_duo;
		LinearLayout invite_my_lay_shou;
	}

}
