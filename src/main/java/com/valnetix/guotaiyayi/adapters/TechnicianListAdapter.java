/*
 * Feeds a ListView with one row per Technician: name, store name, a distance in metres or
 * kilometres, order count, rank and a remote photo loaded through the shared ImageLoader. Rows are
 * inflated once and recycled, their child views cached in a ViewHold kept in the tag, and
 * setTechnicianList swaps the backing list between binds.
 */
package com.valnetix.guotaiyayi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.Technician;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 技师列表
 */
public class TechnicianListAdapter extends BaseAdapter {

	private List<Technician> technicianList = new ArrayList<Technician>();
	private Context mContext;

	public TechnicianListAdapter(Context context, List<Technician> technicianList) {
		this.mContext = context;
		this.technicianList = technicianList;
	}

	/**
	 * Replaces the list reference only; the caller must call notifyDataSetChanged afterwards so
	 * the ListView asks for the new count and rows.
	 */
	public void setTechnicianList(List<Technician> technicianList) {
		this.technicianList = technicianList;
	}

	@Override
	public int getCount() {
		return technicianList.size();
	}

	@Override
	public Object getItem(int position) {
		return technicianList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.technician_item_layout, null);
			ViewHold viewHold = new ViewHold();
			viewHold.photoPathIv = (RoundAngleImageView) convertView.findViewById(R.id.photoPathIv);
			viewHold.fullNameTv = (TextView) convertView.findViewById(R.id.fullNameTv);
			viewHold.storeNameTv = (TextView) convertView.findViewById(R.id.storeNameTv);
			viewHold.distanceTv = (TextView) convertView.findViewById(R.id.distanceTv);
			viewHold.serviceNumTv = (TextView) convertView.findViewById(R.id.serviceNumTv);
			viewHold.rankTv = (TextView) convertView.findViewById(R.id.rankTv);
			convertView.setTag(viewHold);
		}

		ViewHold viewHold = (ViewHold) convertView.getTag();
		final Technician technician = technicianList.get(position);
		viewHold.fullNameTv.setText(technician.getFullName());
		viewHold.storeNameTv.setText(technician.getStoreName());
		// Same unit rule as the store list: 1000 to 9999 metres shows up to two decimals by
		// truncation, so 1509 gives 150900 / 1000 = 150 and 1.5km; from 10000 whole kilometres;
		// below 1000 plain metres.
		int mDistance = Integer.parseInt((new DecimalFormat("0")).format(technician.getDistance()));
		if (mDistance >= 1000 && mDistance < 10000) {
			viewHold.distanceTv.setText((float) (mDistance * 100 / 1000) / 100 + "km");
		} else if (mDistance >= 10000) {
			viewHold.distanceTv.setText(mDistance / 1000 + "km");
		} else {
			viewHold.distanceTv.setText(String.valueOf(mDistance) + "m");
		}
		// Appending an empty string makes the count a String, so setText shows the number itself
		// rather than resolving it as a resource id.
		viewHold.serviceNumTv.setText(technician.getOrderNum()+"");
		viewHold.rankTv.setText(technician.getRank());

		if(!StringUtil.isEmpty(technician.getPhotoPath())){
			ImageLoader.getInstance().displayImage(technician.getPhotoPath(), viewHold.photoPathIv);
		} else {
			// Cancels the pending load on this recycled ImageView and clears it, so another
			// technician's photo cannot arrive later in this row.
			ImageLoader.getInstance().cancelDisplayTask(viewHold.photoPathIv);
			viewHold.photoPathIv.setImageDrawable(null);
		}

		return convertView;
	}

	class ViewHold {
		RoundAngleImageView photoPathIv;

		TextView fullNameTv;

		TextView storeNameTv;

		TextView distanceTv;

		TextView serviceNumTv;

		TextView rankTv;
	}

}
