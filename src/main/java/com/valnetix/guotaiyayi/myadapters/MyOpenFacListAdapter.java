/*
 * Lists device modes, each as a name label plus a checkbox. The checkbox reflects getIsSetShow(),
 * and the label colour reflects getIsEnabled(). Taps on either the row layout or the checkbox go
 * to the MyClickListener given to the constructor, together with the row position.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.MyOpenFacDevModeBean;

import java.util.List;

public class MyOpenFacListAdapter extends BaseAdapter implements View.OnClickListener{
	 private Context context= null;
	 private List<MyOpenFacDevModeBean> datas = null;

	 public MyOpenFacListAdapter(List<MyOpenFacDevModeBean> list, Context context, MyClickListener listener) {
	 datas = list;
	 this.context = context;
	 this.listener=listener;
	}

	/**
	 * Swaps the list reference only. The caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setDatas(List<MyOpenFacDevModeBean> datas) {
		this.datas = datas;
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
	final ViewHolder vh;
	// The parent's context is used for inflating and for colours, and it shadows the field of the
	// same name.
	Context context =parent.getContext();
	if(convertView == null) {
	vh = new ViewHolder();
	convertView = LayoutInflater.from(context).inflate(R.layout.my_fac_open_list_adapter,  null);
	vh.blood_text_itemfac = (TextView) convertView.findViewById(R.id.blood_text_itemfac);
	vh.blood_cheb_itemfac = (CheckBox) convertView.findViewById(R.id.blood_cheb_itemfac);
	vh.blood_lay_itemfac = (LinearLayout) convertView.findViewById(R.id.blood_lay_itemfac);
	convertView.setTag(vh);
	} else{
	vh = (ViewHolder) convertView.getTag();
	}
		if(datas!=null){
			final MyOpenFacDevModeBean myOpenFacDevModeBean=datas.get(position);
			vh.blood_text_itemfac.setText(myOpenFacDevModeBean.getModeName());
			// Any nonzero isSetShow value checks the box. Because a CheckBox toggles itself when
			// tapped, the next bind resets it from the bean, so the listener must update the bean
			// to keep the change.
			if(myOpenFacDevModeBean.getIsSetShow()==0){
				vh.blood_cheb_itemfac.setChecked(false);
			}else{
				vh.blood_cheb_itemfac.setChecked(true);
			}
			// An isEnabled of 0 only greys the label. Taps on the row are still forwarded.
			if(myOpenFacDevModeBean.getIsEnabled()==0){
				vh.blood_text_itemfac.setTextColor(context.getResources().getColor(R.color.textcolor_D1D1D1));
			}else{
				vh.blood_text_itemfac.setTextColor(context.getResources().getColor(R.color.textcolor_757575));
			}
			// The row layout and the checkbox both call the same callback, passing the tapped
			// view, so the receiver tells them apart by the view.
			vh.blood_lay_itemfac.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.clickListener(view,position);
				}
			});

			vh.blood_cheb_itemfac.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.clickListener(view,position);
				}
			});
		}

		return convertView;
	}
	class ViewHolder{
	TextView blood_text_itemfac;
	CheckBox blood_cheb_itemfac;
	LinearLayout blood_lay_itemfac;
}
	//设置点击事件
	MyClickListener listener;
	/**
	 * Implemented by the caller. It receives the tapped child view and the row position.
	 */
	public interface MyClickListener {
		public void clickListener(View v,int position);
	}

	@Override
	public void onClick(View v) {
	}
}
