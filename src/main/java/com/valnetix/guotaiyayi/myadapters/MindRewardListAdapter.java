/*
 * Binds a list of reward entries to rows that show a name, an amount, a message and a photo. A
 * clickable strip appears only on the last row, and only when the more flag is set. Rows are
 * inflated once and then reused through a holder kept in the view tag. A click on the strip hands
 * the row position to the callback given in the constructor.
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

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.MindRewardBean;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorDetailFragment;
import com.valnetix.guotaiyayi.myfragments.ExpertDoctor.ExpertDetaInterface;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.List;

public class MindRewardListAdapter extends BaseAdapter {
	private Context context=null;
	/**
	 * Decides whether the last row offers the more strip. It is read on every bind, so a new value
	 * shows only after the list redraws.
	 */
	private boolean ismore=false;
	//数据列表
	private List<MindRewardBean> datas=null;
	ExpertDetaInterface detaInterface;
	//构造函数
	public MindRewardListAdapter(List<MindRewardBean> datas, Context context,ExpertDetaInterface detaInterface) {
		this.datas = datas;
		this.context=context;
		this.detaInterface=detaInterface;
	}
	/**
	 * Only the list reference changes here. Rows reflect the new list after notifyDataSetChanged,
	 * and getCount reads this list, so it must not be null.
	 */
	public void setDatas(List<MindRewardBean> datas) {
		this.datas = datas;
		
	}
	DoctorDetailFragment doctorDetailFragment;
	public void setDoctorDetailFragment(DoctorDetailFragment doctorDetailFragment) {
		this.doctorDetailFragment = doctorDetailFragment;
	}
	//获取数据个数
	@Override
	public int getCount() {
		return datas.size();
	}
	public void setIsmore(boolean ismore) {
		this.ismore = ismore;
	}
	//获取要填充的数据
	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}
	//获取改数据的资源ID
	@Override
	public long getItemId(int position) {
		return position;
	}
	//填充数据
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 声明
		ViewHolder vh = null;
		// 初始化
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mind_reward_list_adapter, null);
			vh.user_name_text=(TextView) convertView.findViewById(R.id.user_name_text);
			vh.true_amt_text=(TextView) convertView.findViewById(R.id.true_amt_text);
			vh.message_text_mind=(TextView) convertView.findViewById(R.id.message_text_mind);
			vh.phon_text_mind=(ImageView) convertView.findViewById(R.id.phon_text_mind);
			vh.mind_more=(LinearLayout) convertView.findViewById(R.id.mind_more);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Hidden on every bind because a recycled view may come from the former last row; only the
		// check below turns it back on.
		vh.mind_more.setVisibility(View.GONE);
		if (null != datas) {
			MindRewardBean mindRewardBean = datas.get(position);
			
			vh.user_name_text.setText(mindRewardBean.getUserName());
			vh.true_amt_text.setText(mindRewardBean.getTrueAmt()+"");
			vh.message_text_mind.setText(mindRewardBean.getMessage());
			// An empty photo path falls back to the bundled default picture, which also replaces
			// any image left over from a recycled row.
			if (!StringUtil.isEmpty(mindRewardBean.getPhotoPath())) {
				ImageUILUtils.displayImage(mindRewardBean.getPhotoPath(), 100, vh.phon_text_mind);

			}else{
				vh.phon_text_mind.setImageResource(R.drawable.doctor_list_pic);
			}
			
			if (ismore) {
				// Only the final row qualifies: with five entries, position 4 shows the strip and
				// positions 0 to 3 keep it hidden.
				if (position==datas.size()-1) {
					vh.mind_more.setVisibility(View.VISIBLE);
					vh.mind_more.setOnClickListener(new MoreOnclin(position));
				}
				
			}
		}
		
		return convertView;
	}
	/**
	 * Holds the position of the row it was attached to, and passes that position to the callback
	 * on click.
	 */
	private class MoreOnclin implements View.OnClickListener{
		int position;
		public MoreOnclin(int position) {
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			detaInterface.oncli(this.position);
			
		}

	}
	class ViewHolder {
		TextView user_name_text,true_amt_text,message_text_mind;
		ImageView phon_text_mind;
		LinearLayout mind_more;
	}

}
