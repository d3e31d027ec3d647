/*
 * Shows hospital search results, one row per SearchHospitalBean, and reuses rows through a Holder
 * kept in the view tag. Each bind fills the name, the region as the address, the distance in km,
 * the browse count, and a guide badge that shows when isHelp equals 1. Rows without a photo path
 * get a default picture; it is decoded once and then shared by all such rows through the bitmap
 * field.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.SearchHospitalBean;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 搜索页中 医院列表 adapter
 *
 */
public class SearchChHospListAdapter extends BaseAdapter {

	Context context;
	List<SearchHospitalBean> mchieseMListData;

	public SearchChHospListAdapter(Context context,List<SearchHospitalBean> mchieseMListData ){
		this.context=context;
		this.mchieseMListData = mchieseMListData;
	}
	@Override
	public int getCount() {
		// The list must not be null, and changes to it are seen after the list is refreshed.
		return mchieseMListData.size();
	}
	
	@Override
	public Object getItem(int pos) {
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
			conv = LayoutInflater.from(context).inflate(R.layout.item_fragment_chiesem_list, null);

			holder.item_text_centname = (TextView) conv.findViewById(R.id.item_text_centname);//医院名称
			holder.item_address = (TextView)conv.findViewById(R.id.item_address); //医院地址
			holder.item_text_distance = (TextView)conv.findViewById(R.id.item_text_distance);//距离几公里
			holder.item_photopath = (ImageView)conv.findViewById(R.id.item_photopath);//医院图片
			holder.browse_num_text = (TextView)conv.findViewById(R.id.browse_num_text); //浏览量（ 次 ）
			holder.browse_num_layou = (LinearLayout)conv.findViewById(R.id.browse_num_layou); //全部布局
			holder.service=(TextView)conv.findViewById(R.id.service);
			conv.setTag(holder);

		}
		// This runs for new and reused rows alike, so everything below must reset any value that a
		// previous item may have left behind.
		holder = (Holder) conv.getTag();
		SearchHospitalBean chmlist = mchieseMListData.get(pos);
		holder.item_address.setText("地址：" + chmlist.getRegion());
		holder.item_text_centname.setText(chmlist.getHospName());

		double c= chmlist.getDistance()/1000;
		DecimalFormat df=new DecimalFormat("#.#");
		// The format "#.#" keeps at most one decimal digit and drops a trailing zero: 3.46 becomes
		// "3.5" and 2.0 becomes "2", giving "距您2km".
		String d=df.format(c);
		holder.item_text_distance.setText("距您"+d+"km");

		if(!StringUtil.isEmpty(chmlist.getPhotoPath())){
			ImageLoader.getInstance().displayImage(chmlist.getPhotoPath(), holder.item_photopath);
		}else{
			// Cancelling stops an earlier download for this recycled ImageView from overwriting
			// the default picture.
			ImageLoader.getInstance().cancelDisplayTask(holder.item_photopath);
			if(bitmap!=null){
				holder.item_photopath.setImageBitmap(bitmap);
			}else {
				// The default picture is decoded only on first need and then kept in the field, so
				// later rows without a photo reuse the same Bitmap.
				bitmap = ImageUtil.readBitMap(context, R.drawable.hospital_pic);
				holder.item_photopath.setImageBitmap(bitmap);//设置默认图片 自己来控制
			}
		}
		if(chmlist.getIsHelp()==1){ //为1显示导诊

			holder.service.setVisibility(View.VISIBLE);
		}else{
			// Hidden explicitly so that a reused row does not keep the badge from a hospital that
			// had it.
			holder.service.setVisibility(View.GONE);
		}
		holder.browse_num_text.setText(chmlist.getBrowseNum()+"次");
		return conv;
	}
	Bitmap bitmap;
	/**
	 * The star and layout fields are not looked up in getView, so the star fields stay null.
	 */
	class Holder {
		TextView service;//导诊
		TextView  item_text_distance;//距离几公里
		TextView  item_text_centname;//中心名称
		TextView  item_address;//地址
		TextView  browse_num_text; //浏览量（ 次 ）
		ImageView item_photopath; //医院图片
		ImageView item_img_grade_one;
		ImageView item_img_grade_two;
		ImageView item_img_grade_three;
		ImageView item_img_grade_four;
		ImageView item_img_grade_five;
		LinearLayout browse_num_layou;
	}
}
