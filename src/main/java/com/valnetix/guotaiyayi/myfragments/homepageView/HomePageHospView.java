/*
 * Shows one hospital row on the home page: name, region, photo, browse count and a distance from
 * the user's stored location. Tapping the row opens the hospital detail screen. setData stores the
 * bean, and both setBDLocation and onClick read it, so setData must run before either of them.
 * setBDLocation is a separate call. It reads the location held by App, and getBDLocation returns
 * whatever that last call read.
 */
package com.valnetix.guotaiyayi.myfragments.homepageView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.myactivities.health.RehabHospDetailActivity;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.text.DecimalFormat;

/**-----------------------------------首页的医院列表项目--------------------------- */
public class HomePageHospView extends BaseView implements View.OnClickListener{
	/**
	 * Shown when the bean's isHelp flag is 1.
	 */
	private TextView service;
	/**-----------------------------医院名字--------------------------- */
	private TextView item_text_centname;
	/**-----------------------------医院地址--------------------------- */
	private TextView item_address;
	/**-----------------------------删除按钮--------------------------- */
	private ImageView delete_collet;
	/**-----------------------------医院距离--------------------------- */
	private TextView item_text_distance;
	/**-----------------------------医院等级--------------------------- */
	private ImageView item_img_grade_one;
	private ImageView item_img_grade_two;
	private ImageView item_img_grade_three;
	private ImageView item_img_grade_four;
	private ImageView item_img_grade_five;
	/**-----------------------------图片布局--------------------------- */
	private ImageView item_photopath;
	/**-----------------------------浏览次数--------------------------- */
	private TextView  browse_num_text;
	/**-----------------------------浏览次数布局--------------------------- */
	private LinearLayout  browse_num_layou;
	/**-----------------------------图标--------------------------- */
	private ImageView distance_icon;
	private View line;
	private RehabilitationHospitalListBen bean;
	// 位置
	private Location location;
	
	/**
	 * The default hospital picture, decoded on the first bind that has no photo path and reused on
	 * later binds of this view.
	 */
	private Bitmap bitmap;
	
	public HomePageHospView(Context context) {
		super(context, R.layout.item_fragment_hos_list);
	}

	@Override
	protected void initView() {
		service = (TextView)findViewById(R.id.service);
		item_text_centname = (TextView)findViewById(R.id.item_text_centname);
		item_address = (TextView)findViewById(R.id.item_address);
		delete_collet = (ImageView)findViewById(R.id.delete_collet);
		item_text_distance = (TextView)findViewById(R.id.item_text_distance);
		item_img_grade_one = (ImageView)findViewById(R.id.item_img_grade_one);
		item_img_grade_two = (ImageView)findViewById(R.id.item_img_grade_two);
		item_img_grade_three = (ImageView)findViewById(R.id.item_img_grade_three);
		item_img_grade_four = (ImageView)findViewById(R.id.item_img_grade_four);
		item_img_grade_five = (ImageView)findViewById(R.id.item_img_grade_five);
		item_photopath = (ImageView)findViewById(R.id.item_photopath);
		
		browse_num_text = (TextView)findViewById(R.id.browse_num_text);
		browse_num_layou = (LinearLayout)findViewById(R.id.browse_num_layou);
		distance_icon =  (ImageView)findViewById(R.id.distance_icon);
		line = findViewById(R.id.line);
		getView().setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
	}

	public void setData(RehabilitationHospitalListBen bean,int position) {
		// Only the first row shows the separator line.
		if(position == 0){
			line.setVisibility(View.VISIBLE);
		}else{
			line.setVisibility(View.GONE);
		}
		
		this.bean = bean;
		if(bean.getIsHelp() == 1){
			service.setVisibility(View.VISIBLE);
		}
		
		// The delete button always stays hidden in this home-page row.
		delete_collet.setVisibility(View.GONE);
		item_address.setText("地址：" + bean.getRegion());
		item_text_centname.setText(bean.getHospName());
		// An empty photo path falls back to the cached default bitmap instead of going through
		// ImageLoader.
		if(!StringUtil.isEmpty(bean.getPhotoPath())){
			ImageLoader.getInstance().displayImage(bean.getPhotoPath(), item_photopath);
		}else{
			if(bitmap != null){
				item_photopath.setImageBitmap(bitmap);
			}else{
				bitmap = ImageUtil.readBitMap(mContext, R.drawable.hospital_pic);
				item_photopath.setImageBitmap(bitmap);
			}
		}
		browse_num_text.setText(bean.getBrowseNum() + "次");
	}

	// 百度SDK 获取距离
	public void setBDLocation(){
		// Needs setData to have run first, because the distance uses the bean's latitude and
		// longitude.
		location = App.getInstance()
				.getLocation();
		distance_icon.setVisibility(View.VISIBLE);
		if(location!=null){
			double d = BaiduLocationHelper.getDistanceFromXtoY(location.getLatitude(),location.getLontitude(),bean.getLatitude(),bean.getLongitude());
			// The distance in metres is compared as an int. For example, 1000.9 m truncates to
			// 1000, is not over 1000, and shows as 距您1000m.
			if((int)d>1000){
				// From 10000 m up, whole kilometres are shown: 12345 m gives 12.345, formatted by
				// # to 12, so the text is 距您12km.
				if((int)d>=10000){
					double c =d/1000;
					  DecimalFormat df=new DecimalFormat("#");
					  String d1 = df.format(c);
					item_text_distance.setText("距您"+d1+"km");
				}else{
					double c =d/1000;
					  // Between 1001 and 9999 m, up to two decimals are shown: 2345.678 m gives
					  // 2.345678 km, which formats to 2.35.
					  DecimalFormat df=new DecimalFormat("#.##");
					  String d1 = df.format(c);
					item_text_distance.setText("距您"+d1+"km");
				}
			}else{
				item_text_distance.setText("距您" + (int)d + "m");
			}
		}else{
			// With no stored location, a fixed zero distance is shown instead of calculating one.
			item_text_distance.setText("距您 0 m");
		}
		
	}
	
	// 获取百度SDK 位置
	public Location getBDLocation(){
		// Returns null until setBDLocation has run, or if App held no location at that time.
		return location;
	}
	
	@Override
	public void onClick(View v) {
		Intent ca = new Intent(mContext , RehabHospDetailActivity.class);
		Bundle bundl = new Bundle();
		bundl.putInt("type", 1);
		// The detail screen gets the hospital id under the key ID and type 1.
		bundl.putInt("ID", bean.getId());
		ca.putExtras(bundl);
		mContext.startActivity(ca);
	}

}
