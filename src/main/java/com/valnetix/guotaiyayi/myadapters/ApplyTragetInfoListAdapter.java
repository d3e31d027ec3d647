/*
 * Turns application records into list rows that show result status, name with a title, phone,
 * masked ID number, address and add time. Rows are reused through the convertView tag holding a
 * Holder.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.ApplyTragetiInfoListBen;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ApplyTragetInfoListAdapter extends BaseAdapter {

	Context context;
	private List<ApplyTragetiInfoListBen> applyTragetiInfoListBens=new ArrayList<ApplyTragetiInfoListBen>();
	
	public ApplyTragetInfoListAdapter(Context context,List<ApplyTragetiInfoListBen> applyTragetiInfoListBens) {
		this.context=context;
		this.applyTragetiInfoListBens=applyTragetiInfoListBens;
	}
	
	@Override
	public int getCount() {
		return applyTragetiInfoListBens.size();
	}

	@Override
	public Object getItem(int position) {
		return applyTragetiInfoListBens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView=LayoutInflater.from(context).inflate( R.layout.apply_traget_info_list_adapter, null);
			holder.apply_trage_ishelp=(TextView) convertView.findViewById(R.id.apply_trage_ishelp);
			holder.apply_trage_nametype=(TextView) convertView.findViewById(R.id.apply_trage_nametype);
			holder.apply_trage_phone=(TextView) convertView.findViewById(R.id.apply_trage_phone);
			holder.apply_trage_cardno=(TextView) convertView.findViewById(R.id.apply_trage_cardno);
			holder.apply_trage_address=(TextView) convertView.findViewById(R.id.apply_trage_address);
			holder.apply_time_ishelp=(TextView) convertView.findViewById(R.id.apply_time_ishelp);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		if(applyTragetiInfoListBens.size()>0){
			ApplyTragetiInfoListBen infoListBen=applyTragetiInfoListBens.get(position);
			// The colour is reset to blue on every bind because a recycled row may still carry the
			// red used for failed applications. Any status other than 1 or 2 leaves the text as it
			// was.
			holder.apply_trage_ishelp.setTextColor(context.getResources().getColor(R.color.textcolor_0096ff));
			//status 1:成功，2:失败
			switch (infoListBen.getStatus()) {
			case 1:
				holder.apply_trage_ishelp.setText("申请成功");
				break;
			case 2:
				holder.apply_trage_ishelp.setText("申请失败");
				holder.apply_trage_ishelp.setTextColor(context.getResources().getColor(R.color.textcolor_FD7061));
				break;
			default:
				break;
			}
			//1男2女
			switch (infoListBen.getSex()) {
			case 1:
				holder.apply_trage_nametype.setText("姓名："+infoListBen.getTargName()+"  "+"先生");
				break;
			case 2:
				holder.apply_trage_nametype.setText("姓名："+infoListBen.getTargName()+"  "+"女士");
				break;
			default:
				break;
			}
			holder.apply_trage_phone.setText("联系电话："+infoListBen.getTelephone());
			
			// An empty ID shows only the label, so a recycled row does not keep the previous
			// entry's masked ID.
			if (!StringUtil.isEmpty(infoListBen.getIdCardNo())) {
				// Keeps characters 0–3 and everything from index 14 on, with eight asterisks in
				// between. An 18-character ID therefore shows its first four and last four
				// characters. IDs shorter than 14 characters make substring throw.
				String show_id = infoListBen.getIdCardNo().substring(0, 4)+"********"+infoListBen.getIdCardNo().substring(14);
				holder.apply_trage_cardno.setText("身份证    ："+ show_id);
			} else {
				holder.apply_trage_cardno.setText("身份证    ：");
			}
			holder.apply_trage_address.setText("联系地址："+infoListBen.getDetAddress());
			// Formats the add time as, for example, 2020-01-05 09:30.
			String time=DateTimeUtil.format2String2(infoListBen.getAddTime(), "yyyy-MM-dd HH:mm");
			holder.apply_time_ishelp.setText(time);
		}
		return convertView;
	}
	
	

	class Holder{
		TextView apply_trage_ishelp;
		TextView apply_trage_nametype;
		TextView apply_trage_phone;
		TextView apply_trage_cardno;
		TextView apply_trage_address;
		TextView apply_time_ishelp;
	}

}
