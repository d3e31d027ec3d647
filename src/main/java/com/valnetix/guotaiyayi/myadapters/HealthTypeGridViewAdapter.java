/*
 * Turns an ordered id-to-label map into grid cells of item_health_type_grid, one label per entry,
 * with the cell at position flag drawn as selected. Labels are fetched through the key idKEYlist
 * holds at each position, so that list must follow the map's order and be at least as long as the
 * map.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HealthTypeGridViewAdapter extends BaseAdapter{
	
	private  LinkedHashMap<String, String> photoTypedatas;
	private int flag=0;
	List<String> idKEYlist = new ArrayList<String>();
	//这里第一按钮  让其处于选中状态
	
	
	public HealthTypeGridViewAdapter(LinkedHashMap<String, String> photoTypedatas,List<String> idKEYlist){
		this.photoTypedatas = photoTypedatas;
		this.idKEYlist = idKEYlist;
	}

	@Override
	public int getCount() {
		// The count comes from the map, not idKEYlist, so extra keys in the list are never shown.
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_health_type_grid, null, false);
			vh.txvLevelName = (TextView) convertView.findViewById(R.id.tv_level_name);
			vh.view = convertView.findViewById(R.id.view);
			//保存数据到view
			convertView.setTag(vh);
		}else{
			//通过getTag()取出ViewHolder
			vh = (ViewHolder)convertView.getTag();
		}
		
		
		vh.txvLevelName.setText(photoTypedatas.get(idKEYlist.get(position)));
		//判断当前position等于立马的flag
		if(position==flag){
			// The selected cell gets the highlighted background with white text, and every other
			// cell gets the plain drawable and blue text, so a recycled cell never keeps an old
			// highlight.
			vh.txvLevelName.setBackgroundResource(R.drawable.bg_family_service_detail_doc_level_hl);
			vh.txvLevelName.setTextColor(0xffffffff);
		}else{
			vh.txvLevelName.setBackgroundResource(R.drawable.bg_family_service_detail_doc_level);
			vh.txvLevelName.setTextColor(0xff5da9ea);
		}
		
		
		return convertView;
	}
	
	
	class ViewHolder{
		TextView txvLevelName;
		View view;
	}
	
	public void setFlag(int flag){
		// Stored only; the grid shows the new selection once getView redraws the cells, for
		// example after notifyDataSetChanged.
		this.flag = flag;
	}
	

}
