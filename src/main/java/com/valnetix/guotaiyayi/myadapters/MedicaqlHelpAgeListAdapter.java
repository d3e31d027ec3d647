/*
 * Binds HelCenterListBen records to list rows showing a center's name, full address, service phone
 * and photo, plus its distance when a location is known. getView reuses row views through a Holder
 * kept in the view tag, and setServiceEmptyFlag(1) makes every row hide its content block. Whether
 * a distance appears depends on the value given to setLatitude: while it stays 0 or below, no
 * distance is shown. Rows without a photo path share one placeholder bitmap read lazily from
 * resources.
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
import com.valnetix.guotaiyayi.mybeans.HelCenterListBen;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MedicaqlHelpAgeListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Placeholder picture shared by all rows without a photo path, read from resources on first
	 * need.
	 */
	Bitmap bitmap;
	List<HelCenterListBen>listBens;

	private int editType = 0;
	private int CollId = 0;
	/**
	 * Only its sign is used here: a value above 0 allows the distance label to appear.
	 */
	double latitude = 0;	//纬度
	/**
	 * When 1, every row hides its content block; other values show the record.
	 */
	private int serviceEmptyFlagflag=0;
	
	public MedicaqlHelpAgeListAdapter(Context context, List<HelCenterListBen>listBens ){
		this.context = context;
		this.listBens = listBens;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setListBens(List<HelCenterListBen> listBens) {
		this.listBens = listBens;
	}
	@Override
	public int getCount() {
		return listBens.size();
	}

	@Override
	public Object getItem(int position) {
		
		return listBens.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_help_aged_list, null);
			
			holder.llContent = (LinearLayout) convertView.findViewById(R.id.llContent);
			holder.item_text_centname=(TextView) convertView.findViewById(R.id.item_text_centname);
			holder.item_address=(TextView) convertView.findViewById(R.id.item_address);
			holder.item_text_distance=(TextView) convertView.findViewById(R.id.item_text_distance);
			holder.item_photopath=(ImageView) convertView.findViewById(R.id.item_photopath);
			holder.hc_telephone = (TextView) convertView.findViewById(R.id.hc_telephone);
			convertView.setTag(holder);

		}else {
				holder = (Holder) convertView.getTag();
			}
			if(serviceEmptyFlagflag==1){
				holder.llContent.setVisibility(View.GONE);
			}else{
				
				holder.llContent.setVisibility(View.VISIBLE);
				final HelCenterListBen chmlist = listBens.get(position);
				
				// The address line joins the two address parts with no separator.
				holder.item_address.setText(chmlist.getFull_address()+chmlist.getHc_address());
				holder. item_text_centname.setText(chmlist.getHc_name());
				// The distance is shown only if a latitude was set and the record's distance is
				// positive. Otherwise the label is hidden again, since a recycled row may still
				// show it.
				if(latitude>0&&chmlist.getDistance()>0){
					holder.item_text_distance.setVisibility(View.VISIBLE);
					// The distance is compared as a truncated int, and only values above 1000 are
					// shown in km, so exactly 1000 still reads as 1000m. At 10000 or more the km
					// value is rounded to a whole number, e.g. 12345 becomes 12.345 and shows as
					// 12km. Below that, up to two decimals are kept, e.g. 1500 shows as 1.5km.
					if((int)chmlist.getDistance()>1000){
						if((int)chmlist.getDistance()>=10000){
							double c =chmlist.getDistance()/1000;  
							DecimalFormat df = new DecimalFormat("#");  
							String  d = df.format(c);
							holder. item_text_distance.setText("距您"+d+"km");
						}else{
							double c =chmlist.getDistance()/1000;  
							DecimalFormat df = new DecimalFormat("#.##");  
							String  d = df.format(c);
							holder. item_text_distance.setText("距您"+d+"km");
						}
					}else{
						// Metres are shown truncated, e.g. 850.7 shows as 850m.
						holder. item_text_distance.setText("距您"+(int)chmlist.getDistance()+"m");
					}
				}else{
					holder.item_text_distance.setVisibility(View.GONE);
				}
				holder.hc_telephone.setText(chmlist.getHc_serv_tel());
				if (!StringUtil.isEmpty(chmlist.getHc_photo_path())) {
					ImageLoader.getInstance().displayImage(chmlist.getHc_photo_path(),holder.item_photopath);
		    	} else {
		    		// Stops any pending load for this recycled image view so it cannot overwrite
		    		// the placeholder.
		    		ImageLoader.getInstance().cancelDisplayTask(holder.item_photopath);
		    		if(bitmap!=null){
		    			holder.item_photopath.setImageBitmap(bitmap);
		    		}else{
		    			bitmap= ImageUtil.readBitMap(context,R.drawable.hospital_pic);
		    			holder.item_photopath.setImageBitmap(bitmap);
		    		}
		    	}
			}
			
		return convertView;
	}
	
	public void setServiceEmptyFlag(int serviceEmptyFlagflag){
		this.serviceEmptyFlagflag = serviceEmptyFlagflag;
	}
	public void setEditStatus(int type){
		this.editType = type;
	}
	public void setCollId(int id){
		this.CollId = id;
	}
	  class Holder {
		ImageView delete_collet;
		TextView service,item_text_distance,item_text_centname,hc_telephone;
		TextView item_address;
		ImageView item_photopath;
		LinearLayout llContent;
    }

}
