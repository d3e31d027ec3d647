/*
 * Turns a list of MyWearableMoreBeanTwo entries into rows of the item_wifi_set_list layout, each
 * showing the entry's SSID. The list is held by reference, and setSharInstbeans only swaps that
 * reference without notifying anyone, so the caller must call notifyDataSetChanged afterwards for
 * the ListView to re-read getCount and redraw.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.MyWearableMoreBeanTwo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MyWIFISetNuuAdapter extends BaseAdapter{
	Context context;
	ArrayList<MyWearableMoreBeanTwo> sharInstbeans = new ArrayList<MyWearableMoreBeanTwo>();
	App app;


	public MyWIFISetNuuAdapter(Context context,
			ArrayList<MyWearableMoreBeanTwo> sharInstbeans, App app) {

		this.context = context;
		this.sharInstbeans = sharInstbeans;
		this.app = app;
	}



	public void setSharInstbeans(ArrayList<MyWearableMoreBeanTwo> sharInstbeans) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hodler = null;
		// A recycled row already carries its Holder as its tag, so the findViewById lookup runs
		// only once per inflated row.
		if (convertView == null) {
			hodler = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wifi_set_list, null);
			hodler.item_text_distance = (TextView) convertView
					.findViewById(R.id.item_text_distance);

			convertView.setTag(hodler);
		} else {
			hodler = (Holder) convertView.getTag();
		}
		MyWearableMoreBeanTwo data = sharInstbeans.get(position);

		String result = null;
		try {
			// A null SSID makes getBytes throw a NullPointerException here; the catch only covers
			// UnsupportedEncodingException, which UTF-8 never raises.
			result = new String(data.getSsid().getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Html.fromHtml parses the SSID as markup, so characters such as < or & in a network name
		// are interpreted rather than shown as typed.
		hodler.item_text_distance.setText(Html.fromHtml(result));
		Log.e("now", "result:" + result);

		return convertView;
	}

	/**
	 * Only item_text_distance is assigned in getView; the other two fields stay null.
	 */
	class Holder {

		TextView item_text_distance;
		ImageView item_photopath;
		TextView item_text_centname;
	}
}
