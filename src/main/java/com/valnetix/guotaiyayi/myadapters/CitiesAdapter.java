/*
 * Shows cities in a list with a letter header above the first city of each group. It implements
 * SectionIndexer by using the character code of a city's first sort letter as its section number.
 * getView shows the header only on the row that getPositionForSection reports as its section's
 * first row. Groups show one header each only if the list is ordered by sort letters.
 * updateListView swaps the list and refreshes, while setCities swaps it without a refresh.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.City;
import com.valnetix.guotaiyayi.utils.CommViewHolder;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class CitiesAdapter extends BaseAdapter implements SectionIndexer {
	private List<City> Cities = new ArrayList<City>();
	private URI uri;
	private Context context;

	public CitiesAdapter(Context context) {
		this.context = context;
	}

	

	public List<City> getCities() {
		return Cities;
	}

	public void setCities(List<City> Citys) {
		this.Cities = Citys;
	}

	@Override
	public int getCount() {
		return Cities.size();
	}

	@Override
	public Object getItem(int position) {
		return Cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		City city = Cities.get(position);
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.home_cities_adapter_item, null);
		}
		TextView name_tv = (TextView) CommViewHolder.get(convertView, R.id.name_tv);
		TextView catalog = (TextView) CommViewHolder.get(convertView, R.id.catalog);
		TextView view=(TextView) CommViewHolder.get(convertView, R.id.line_tv);
		// For sort letters A, A, B, the headers appear at positions 0 and 2. Position 1 maps to
		// the same section as 0, so its header is hidden.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(city.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);

		}
		name_tv.setText(city.getCityName());
		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the raw char code, for example 66 for 'B', without upper-casing.
		return Cities.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// A linear scan returns the first index whose upper-cased first sort letter equals the
		// section, or -1 if there is none.
		int sortString;
		for (int i = 0; i < getCount(); i++) {
			sortString = Cities.get(i).getSortLetters().toUpperCase().charAt(0);
			if (sortString == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the upper-cased first character after trimming, or "#" if it is not A–Z. For
	 * example, " beijing" gives "B" and "3rd" gives "#". A blank string makes substring throw.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		// Returns no section labels. Only the position and section lookups are implemented.
		return null;
	}

	/**
	 * Replaces the list and calls notifyDataSetChanged so the list redraws right away.
	 */
	public void updateListView(List<City> list) {
		this.Cities = list;
		notifyDataSetChanged();
	}

}
