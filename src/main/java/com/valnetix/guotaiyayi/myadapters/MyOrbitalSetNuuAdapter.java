/*
 * Lists entries built from OrbitalSetNuubean values, reusing row views through a cached Holder.
 * Each row shows a minutes label taken from getDevName(). It also shows or hides a text view and
 * an image, based on two integer fields of the bean.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.OrbitalSetNuubean;

import java.util.ArrayList;

public class MyOrbitalSetNuuAdapter extends BaseAdapter {
	Context context;
	ArrayList<OrbitalSetNuubean> sharInstbeans = new ArrayList<>();
	App app;

	public MyOrbitalSetNuuAdapter( Context context, ArrayList<OrbitalSetNuubean> sharInstbeans,App app) {
		this.context = context;
		this.sharInstbeans = sharInstbeans;
		this.app=app;
	}

	/**
	 * Only the reference changes, so notifyDataSetChanged must follow for the list to redraw.
	 */
	public void setSharInstbeans(ArrayList<OrbitalSetNuubean> sharInstbeans) {
		this.sharInstbeans = sharInstbeans;
	}

	@Override
	public int getCount() {
		return sharInstbeans.size();
	}

	@Override
	public Object getItem(int position) {
		return sharInstbeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (null == convertView) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_orbital_set_list, null);
			holder.item_photopath = (ImageView) convertView.findViewById(R.id.item_photopath);
			holder.item_text_centname = (TextView) convertView.findViewById(R.id.item_text_centname);
			holder.item_text_distance = (TextView) convertView.findViewById(R.id.item_text_distance);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		OrbitalSetNuubean data  =sharInstbeans.get(position);
		// getDevName() is shown with a minutes suffix. A value of "15" gives "15分钟".
		holder.item_text_distance.setText(data.getDevName()+"分钟");

		// Only a getDevLeftCnt() of exactly 1 shows the text. INVISIBLE keeps its space, so the
		// row layout does not shift.
		if(data.getDevLeftCnt()==1){
			holder.item_text_centname.setVisibility(View.VISIBLE);
		}else{
			holder.item_text_centname.setVisibility(View.INVISIBLE);
		}
		// Only a getDevType() of 2 shows the image. GONE removes the image from the layout.
		if(data.getDevType()==2){
			holder.item_photopath.setVisibility(View.VISIBLE);
		}else{
			holder.item_photopath.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's three child views for reuse when a view is recycled.
	 */
	class Holder {
		ImageView item_photopath;
		TextView item_text_centname;
		TextView item_text_distance;
	}

}
