/*
 * Shows search history keywords, one per row from each bean's getKeyword. It reuses the recycled
 * row view and looks up its TextView on every bind.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.SearchChineseMedBean;

import java.util.List;

/**
 * 搜索历史记录列表：每行一个搜索过的关键字
 */
public class ChineseSearchListAdapter extends BaseAdapter {
	private List<SearchChineseMedBean> list;
	/**
	 * 列表类型，0为搜索历史
	 */
	private int type;

	/**
	 * The list is kept by reference, so the caller's changes appear after notifyDataSetChanged.
	 */
	public ChineseSearchListAdapter(List<SearchChineseMedBean> list, int type) {
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row keeps the layout params
			// the list gives it.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_history_keyword)).setText(list.get(position).getKeyword());
		return convertView;
	}
}
