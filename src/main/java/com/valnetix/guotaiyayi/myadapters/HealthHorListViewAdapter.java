/*
 * Turns an ordered map of id-to-label entries into selectable tabs, each a label with an indicator
 * view beneath. The position held in flag marks the one tab drawn highlighted, and getView paints
 * that tab and all the others in fixed colours. updateSelectItem repaints tabs already placed in a
 * LinearLayout directly. idKEYlist supplies the map keys in display order, so it must hold at
 * least as many entries as the map, in matching order.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HealthHorListViewAdapter extends BaseAdapter{
	
	private  LinkedHashMap<String, String> photoTypedatas;
	private int flag=0;
	List<String> idKEYlist = new ArrayList<String>();
	//这里第一按钮  让其处于选中状态
	
	
	public HealthHorListViewAdapter(LinkedHashMap<String, String> photoTypedatas,List<String> idKEYlist){
		this.photoTypedatas = photoTypedatas;
		this.idKEYlist = idKEYlist;
	}

	@Override
	public int getCount() {
		return photoTypedatas.size();
	}

	@Override
	public Object getItem(int position) {
		
		// The map is keyed by String, so the position is mapped to its key through idKEYlist.
		return photoTypedatas.get(idKEYlist.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		//如果convertView为空，即xml文件没有被解析
		if (convertView == null) {
			//新建布局管理器对象
			vh = new ViewHolder();
			//通过LayoutInflater解析xml文件
			//生成view
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_health_type, null, false);
			vh.txvLevelName = (TextView) convertView.findViewById(R.id.tv_level_name);
			vh.view = convertView.findViewById(R.id.view);
			//保存数据到view
			convertView.setTag(vh);
		}else{
			//通过getTag()取出ViewHolder
			vh = (ViewHolder)convertView.getTag();
		}
		
		
		// The label is looked up by the key at this position, so position 2 shows the value stored
		// under idKEYlist.get(2).
		vh.txvLevelName.setText(photoTypedatas.get(idKEYlist.get(position)));
		//判断当前position等于立马的flag
		if(position==flag){
			vh.txvLevelName.setTextColor(0xff0096ff);
			vh.view.setBackgroundColor(0xff0096ff);
		}else{
			vh.txvLevelName.setTextColor(0xff666666);
			vh.view.setBackgroundColor(0xffffffff);
		}
		
		
		return convertView;
	}
	
	
	class ViewHolder{
		TextView txvLevelName;
		View view;
	}
	
	public void setFlag(int flag){
		// Only stores the index, so rows already drawn change colour only when getView runs again
		// for them.
		this.flag = flag;
	}
	
	
	/**
	 * Resets every child of mContainer to the unselected colours, then paints v as selected,
	 * without touching flag. Each child and v must contain views with ids tv_level_name and view,
	 * or findViewById returns null and the colour calls fail.
	 */
	public void updateSelectItem(LinearLayout mContainer, View v, int position) {
		int count = mContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			View mChildView = mContainer.getChildAt(i);
			TextView tv = (TextView) mChildView.findViewById(R.id.tv_level_name);
			View view = mChildView.findViewById(R.id.view);
			tv.setTextColor(0xff666666);
			view.setBackgroundColor(0xffffffff);
		}

		TextView tv_selected_name = (TextView) v.findViewById(R.id.tv_level_name);
		View view = v.findViewById(R.id.view);
		tv_selected_name.setTextColor(0xff0096ff);
		view.setBackgroundColor(0xff0096ff);

	}
	

}
