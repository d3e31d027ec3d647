/*
 * Binds nursing-service hospital beans to rows showing name, address, a selection count, an
 * optional distance and a photo fetched by Universal Image Loader. Rows are recycled through a
 * Holder stored as the view tag. The distance branch sets visibility explicitly both ways, since a
 * reused row may come from an item that took the other branch.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.OldServiceHospitalBean;

import java.text.DecimalFormat;
import java.util.List;

public class OldServiceHospListAdapter extends BaseAdapter {

	Context context;
	List<OldServiceHospitalBean> mchieseMListData;

	public OldServiceHospListAdapter(Context context, List<OldServiceHospitalBean> mchieseMListData) {
		this.context = context;
		this.mchieseMListData = mchieseMListData;
	}

	@Override
	public int getCount() {
		return mchieseMListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mchieseMListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_oldservice_hos, null);
			holder.item_text_centname = (TextView) convertView.findViewById(R.id.item_text_centname);
			holder.item_address = (TextView) convertView.findViewById(R.id.item_address);
			holder.item_text_distance = (TextView) convertView.findViewById(R.id.item_text_distance);
			holder.item_img_grade_one = (ImageView) convertView.findViewById(R.id.item_img_grade_one);
			holder.item_img_grade_two = (ImageView) convertView.findViewById(R.id.item_img_grade_two);
			holder.item_img_grade_three = (ImageView) convertView.findViewById(R.id.item_img_grade_three);
			holder.item_img_grade_four = (ImageView) convertView.findViewById(R.id.item_img_grade_four);
			holder.item_img_grade_five = (ImageView) convertView.findViewById(R.id.item_img_grade_five);
			holder.item_photopath = (ImageView) convertView.findViewById(R.id.chinese_medicine_pic);
			holder.imageView11 = (ImageView) convertView.findViewById(R.id.imageView11);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			convertView.setTag(holder);
		}
		// Read back in both cases, so a freshly inflated row gets the Holder it was just tagged
		// with.
		holder = (Holder) convertView.getTag();
		OldServiceHospitalBean item = mchieseMListData.get(position);
		// Counts above 10000 are shown in units of ten thousand (万); exactly 10000 falls to the
		// else branch and shows "10000人".
		if (item.getSelectCnt() > 10000) {
			double num = item.getSelectCnt() / 10000;
			// "#.#" prints at most one decimal and drops a trailing zero, so a quotient of 2.5
			// prints "2.5" and 3.0 prints "3".
			DecimalFormat df = new DecimalFormat("#.#");
			String d = df.format(num);
			holder.tvNum.setText(d + "万人");
		} else {
			holder.tvNum.setText(item.getSelectCnt() + "人");
		}
		holder.item_address.setText(item.getFullAddress());
		holder.item_text_centname.setText(item.getNursName());
		// A distance of exactly 0 hides both the location icon and the distance text.
		if (item.getDistance() == 0) {
			holder.imageView11.setVisibility(View.GONE);
			holder.item_text_distance.setVisibility(View.GONE);
		} else {
			holder.imageView11.setVisibility(View.VISIBLE);
			holder.item_text_distance.setVisibility(View.VISIBLE);
			// The distance is divided by 1000 and printed in km with at most one decimal; a
			// quotient of 1.25 prints "距您1.2km" under DecimalFormat's default half-even rounding.
			double c = item.getDistance() / 1000;
			DecimalFormat df = new DecimalFormat("#.#");
			String d = df.format(c);
			holder.item_text_distance.setText("距您" + d + "km");
		}
		// Universal Image Loader fetches the photo path and sets the result on this row's image
		// view.
		ImageLoader.getInstance().displayImage(item.getPhotoPath(), holder.item_photopath);
		return convertView;
	}

	class Holder {
		ImageView item_img_grade_one;
		ImageView item_img_grade_two;
		ImageView item_img_grade_three;
		ImageView item_img_grade_four;
		ImageView item_img_grade_five;
		ImageView item_photopath;
		TextView item_text_distance;
		TextView item_text_centname;
		TextView item_address;
		ImageView imageView11;
		TextView tvNum;
	}
}
