/*
 * Shows hospital search results in the newer row layout, one row per SearchHospitalBean, and
 * reuses rows through a Holder kept in the view tag. Each bind sets the browse count, the region,
 * the name and the photo. The distance and its marker icon appear only when the distance is not
 * zero.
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
import com.valnetix.guotaiyayi.mybeans.SearchHospitalBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 搜索页中 医院列表 adapter 新版
 *
 */
public class SearchChHospListAdapter2 extends BaseAdapter {

	Context context;
	List<SearchHospitalBean> mchieseMListData;

	public SearchChHospListAdapter2(Context context, List<SearchHospitalBean> mchieseMListData) {
		this.context = context;
		this.mchieseMListData = mchieseMListData;
	}

	@Override
	public int getCount() {
		return mchieseMListData.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the bean itself, so callers such as click handlers can read the hospital from
		// the position.
		return mchieseMListData.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View conv, ViewGroup group) {
		Holder holder;
		if (conv == null) {
			holder = new Holder();
			conv = LayoutInflater.from(context).inflate(R.layout.item_fragment_chiesem_list2, null);

			holder.item_text_centname = (TextView) conv.findViewById(R.id.item_text_centname);//医院名称
			holder.item_address = (TextView) conv.findViewById(R.id.item_address);//医院地址
			holder.item_text_distance = (TextView) conv.findViewById(R.id.item_text_distance);//距离几公里
			holder.item_img_grade_one = (ImageView) conv.findViewById(R.id.item_img_grade_one);//医院评分星星
			holder.item_img_grade_two = (ImageView) conv.findViewById(R.id.item_img_grade_two);
			holder.item_img_grade_three = (ImageView) conv.findViewById(R.id.item_img_grade_three);
			holder.item_img_grade_four = (ImageView) conv.findViewById(R.id.item_img_grade_four);
			holder.item_img_grade_five = (ImageView) conv.findViewById(R.id.item_img_grade_five);
			holder.item_photopath = (ImageView) conv.findViewById(R.id.item_photopath);//医院图片
			holder.imageView11 = (ImageView) conv.findViewById(R.id.imageView11);//位置
			holder.tvNum= (TextView) conv.findViewById(R.id.tvNum);//医院浏览次数
			conv.setTag(holder);

		}
		// Reached for both fresh and recycled rows; the holder comes from the tag set when the row
		// was created.
		holder = (Holder) conv.getTag();
		SearchHospitalBean chmlist = mchieseMListData.get(pos);
		holder.tvNum.setText(chmlist.getBrowseNum()+"次");

		holder.item_address.setText(chmlist.getRegion());
		holder.item_text_centname.setText(chmlist.getHospName());
		// A distance of exactly 0 hides both the text and the marker. The other branch makes both
		// visible again, which a reused row needs if an earlier item hid them.
		if(chmlist.getDistance()==0){
			holder.item_text_distance.setVisibility(View.GONE);
			holder.imageView11.setVisibility(View.GONE);
		}else {
			holder.item_text_distance.setVisibility(View.VISIBLE);
			holder.imageView11.setVisibility(View.VISIBLE);
			double c = chmlist.getDistance() / 1000;
			DecimalFormat df = new DecimalFormat("#.#");
			// For example, a computed 12.04 is formatted as "12" and 0.75 as "0.8", because "#.#"
			// keeps at most one decimal digit and drops a trailing zero.
			String d = df.format(c);
			holder.item_text_distance.setText("距您" + d + "km");
		}
		// The path goes to the loader with no empty check, and no default picture is set here.
		ImageLoader.getInstance().displayImage(chmlist.getPhotoPath(), holder.item_photopath);
		
		return conv;
	}

	/**
	 * The star fields are looked up but are not written while binding, so the stars keep whatever
	 * the layout gives them.
	 */
	class Holder {
		TextView item_text_distance;//距离几公里
		TextView item_text_centname;//中心名称
		TextView item_address;//地址
		ImageView item_photopath; //医院图片
		TextView  tvNum; //浏览次数
		ImageView item_img_grade_one;//医院评分星星
		ImageView item_img_grade_two;
		ImageView item_img_grade_three;
		ImageView item_img_grade_four;
		ImageView item_img_grade_five;
		ImageView imageView11;//圆点
	}
}
