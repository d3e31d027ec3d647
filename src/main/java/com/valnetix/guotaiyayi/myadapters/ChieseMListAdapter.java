/*
 * Shows a list of centres with name, region, a distance label, a photo and a five-star grade.
 * Distance is shown in metres up to 1000, in km with up to two decimals below 10000, and in whole
 * km from 10000 on. Photos load through Universal Image Loader. Rows without a photo share one
 * default bitmap, decoded once and kept in a field. getGrade fills the five star images on every
 * bind, so recycled rows never keep an earlier rating.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.chieseMListBen;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

public class ChieseMListAdapter extends BaseAdapter {
	
	Context context;
	List<chieseMListBen> mchieseMListData;
	
	
	public ChieseMListAdapter( Context context,List<chieseMListBen> mchieseMListData) {
		this.context=context;
		this.mchieseMListData=mchieseMListData;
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
		return 0;
	}
	/**
	 * Default picture for rows without a photo path. It is decoded on first need and then reused
	 * for every such row.
	 */
	Bitmap bitmap;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fragment_chiesem_list, null);
			holder.item_text_centname = (TextView) convertView
					.findViewById(R.id.item_text_centname);
			holder.item_address = (TextView) convertView
					.findViewById(R.id.item_address);
			holder.item_text_distance = (TextView) convertView
					.findViewById(R.id.item_text_distance);
			holder.item_img_grade_one = (ImageView) convertView
					.findViewById(R.id.item_img_grade_one);
			holder.item_img_grade_two = (ImageView) convertView
					.findViewById(R.id.item_img_grade_two);
			holder.item_img_grade_three = (ImageView) convertView
					.findViewById(R.id.item_img_grade_three);
			holder.item_img_grade_four = (ImageView) convertView
					.findViewById(R.id.item_img_grade_four);
			holder.item_img_grade_five = (ImageView) convertView
					.findViewById(R.id.item_img_grade_five);
			holder.item_photopath = (ImageView) convertView
					.findViewById(R.id.item_photopath);
			convertView.setTag(holder);
		}
		// The holder is read from the tag on both paths, so new and recycled views are handled the
		// same way.
		holder = (Holder) convertView.getTag();
		chieseMListBen chmlist=mchieseMListData.get(position);
		holder.item_address.setText(chmlist.getRegion());
		holder.item_text_centname.setText(chmlist.getCentName());
		// The comparisons use the distance truncated to int. For example, 850.7 shows "距您850m",
		// exactly 1000 still shows "距您1000m", and 2500 becomes 2.5 and shows "距您2.5km".
		if((int)chmlist.getDistance()>1000){
			// From 10000 on, pattern "#" drops the decimals. For example, 12600 becomes 12.6,
			// which is rounded to "距您13km".
			if((int)chmlist.getDistance()>=10000){
				double   c=chmlist.getDistance()/1000.0;
				DecimalFormat df = new DecimalFormat("#");
				String   d = df.format(c);
				holder.item_text_distance.setText("距您"+d+"km");
			}else{
				double   c=chmlist.getDistance()/1000.0;
				DecimalFormat df = new DecimalFormat("#.##");
				String   d = df.format(c);
				holder.item_text_distance.setText("距您"+d+"km");
			}
		   
		}else{
			holder.item_text_distance.setText("距您"+(int) chmlist.getDistance()+"m");
		}
		if(!StringUtil.isEmpty(chmlist.getPhotoPath())){
			ImageLoader.getInstance().displayImage(chmlist.getPhotoPath(), holder.item_photopath);
		}
		else {
			// Cancelling first stops a pending load started for this recycled ImageView from later
			// replacing the default picture.
			ImageLoader.getInstance().cancelDisplayTask(holder.item_photopath);
			if(bitmap!=null){
				holder.item_photopath.setImageBitmap(bitmap);
			}else{	
			bitmap = ImageUtil.readBitMap(context, R.drawable.chinese_medicine_pic);
			holder.item_photopath.setImageBitmap(bitmap);
			}
		}
		getGrade(holder,chmlist.getGrade());
		return convertView;
	}

	class Holder {
		TextView item_text_centname;
		TextView item_address;
		TextView item_text_distance;
		ImageView item_img_grade_one;
		ImageView item_img_grade_two;
		ImageView item_img_grade_three;
		ImageView item_img_grade_four;
		ImageView item_img_grade_five;
		ImageView item_photopath;
	}
	
	/**
	 * Sets all five stars to the filled image, then empties the stars above the grade. For grade
	 * 3, stars one to three stay filled and four and five are emptied. Grade 0 empties all five.
	 * Grade 5, negatives and any value above 4 hit the default case and leave all five filled.
	 */
	private void getGrade(Holder holder,int grade) {
		holder.item_img_grade_one.setImageResource(R.drawable.appbar_collection_icon_hl);
		holder.item_img_grade_two.setImageResource(R.drawable.appbar_collection_icon_hl);
		holder.item_img_grade_three.setImageResource(R.drawable.appbar_collection_icon_hl);
		holder.item_img_grade_four.setImageResource(R.drawable.appbar_collection_icon_hl);
		holder.item_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_hl);
		switch (grade) {
		case 0:
			holder.item_img_grade_one.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_two.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_three.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_four.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		case 1:
			holder.item_img_grade_two.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_three.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_four.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		case 2:
			holder.item_img_grade_three.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_four.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		case 3:
			holder.item_img_grade_four.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		case 4:
			holder.item_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		default:
			break;
		}
	}
}
