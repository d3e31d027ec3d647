/*
 * Shows one text row per key in idKEYlist, and looks up each row's text in the photoTypedatas map,
 * so the list order follows the keys rather than the map's insertion order. getView inflates a row
 * once and keeps its text view in a ViewHolder tag, so recycled rows skip the findViewById lookup.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AddHealthReGridAdapter extends BaseAdapter {

	String photoCd = "";
	/**
	 * getCount and getItem both read this list. A key that is missing from photoTypedatas gives a
	 * null map lookup for that row's text.
	 */
	List<String> idKEYlist=new ArrayList<String>();
	private LayoutInflater inflater;
	private LinkedHashMap<String, String> photoTypedatas;
	Context context;
	public AddHealthReGridAdapter(Context context,
			LinkedHashMap<String, String> photoTypedatas,List<String> idKEYlist, String photoCd) {
		inflater = LayoutInflater.from(context);
		this.photoTypedatas = photoTypedatas;
		this.photoCd = photoCd;
		this.idKEYlist=idKEYlist;
		this.context=context;
	}

	@Override
	public int getCount() {
		return idKEYlist.size();
	}

	@Override
	public Object getItem(int position) {
		return idKEYlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dialog_scrrrn_layout,
					parent, false);
			holder = new ViewHolder();
			holder.item_dialog_scrrrn_text = (TextView) convertView
					.findViewById(R.id.item_dialog_scrrrn_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The colour is set on every bind, so a recycled row never keeps a colour applied
		// elsewhere.
		holder.item_dialog_scrrrn_text.setTextColor(context.getResources().getColor(R.color.textcolor_777777));
		if (idKEYlist.size()>0) {
			if (photoCd.equals(photoTypedatas.get(idKEYlist.get(position)))) {

			}
			// The text is set on every bind, not only when the row is inflated, so a recycled row
			// shows the value for its new position.
			holder.item_dialog_scrrrn_text.setText(photoTypedatas.get(idKEYlist.get(position)));
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView item_dialog_scrrrn_text;

	}
}
