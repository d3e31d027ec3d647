/*
 * Binds HelpServerListBen records to list rows showing a service item's name, subtitle, sales
 * count, member price, regular price and photo. getView reuses row views through a Holder kept in
 * the view tag. setListBens swaps the backing list, and setServiceEmptyFlag(1) makes every row
 * hide its content block. Prices are turned into strings and passed through
 * PriceUtil.subZeroAndDot before display. Rows lacking a photo path share one lazily read
 * placeholder bitmap, and the divider line is hidden under the last row.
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
import com.valnetix.guotaiyayi.mybeans.HelpServerListBen;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.List;

public class MedicaqlServerListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Placeholder picture, read once from resources and reused for every row without a photo path.
	 */
	Bitmap bitmap;
	List<HelpServerListBen>listBens;

	private int editType = 0;
	private int CollId = 0;
	/**
	 * When 1, getView hides each row's content block; getCount is unaffected.
	 */
	private int serviceEmptyFlagflag=0;
	public MedicaqlServerListAdapter(Context context, List<HelpServerListBen>listBens ){
		this.context = context;
		this.listBens = listBens;
	}
	public void setListBens(List<HelpServerListBen> listBens) {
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
		// Views are inflated and looked up only for a new row; recycled rows get the holder from
		// the tag, so every field below is set again for each position.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_help_server_list, null);
			
			holder.llContent=(LinearLayout) convertView.findViewById(R.id.llContent);
			holder.item_text_centname=(TextView) convertView.findViewById(R.id.item_text_centname);
			holder.item_address=(TextView) convertView.findViewById(R.id.item_address);
			holder.item_photopath=(ImageView) convertView.findViewById(R.id.item_photopath);
			holder.hsi_sales=(TextView) convertView.findViewById(R.id.hsi_sales);
			holder.hsi_mem_price=(TextView) convertView.findViewById(R.id.hsi_mem_price);
			holder.hsi_price=(TextView) convertView.findViewById(R.id.hsi_price);
			holder.line =  convertView.findViewById(R.id.line);
			convertView.setTag(holder);

		}else {
				holder = (Holder) convertView.getTag();
			}
			if(serviceEmptyFlagflag==1){
				holder.llContent.setVisibility(View.GONE);
			}else{
				
				holder.llContent.setVisibility(View.VISIBLE);
				final HelpServerListBen chmlist = listBens.get(position);

				holder.item_address.setText(chmlist.getHsi_subtitle());
				holder. item_text_centname.setText(chmlist.getHsi_item_name());
				// The sales count is followed by a fixed suffix text.
				holder.hsi_sales.setText(chmlist.getHsi_sales()+"人已选择");
				// Each price is made a string by concatenation with an empty string, then handed
				// to PriceUtil.subZeroAndDot for display.
				holder.hsi_mem_price.setText(PriceUtil.subZeroAndDot(""+chmlist.getHsi_mem_price()));
				holder.hsi_price.setText(""+PriceUtil.subZeroAndDot(""+chmlist.getHsi_price()));
				if (!StringUtil.isEmpty(chmlist.getHsi_photo_path())) {
					ImageLoader.getInstance().displayImage(chmlist.getHsi_photo_path(),holder.item_photopath);
		    	} else {
		    		// Cancels any load still pending from this view's previous row so the
		    		// placeholder stays.
		    		ImageLoader.getInstance().cancelDisplayTask(holder.item_photopath);
		    		if(bitmap!=null){
		    			holder.item_photopath.setImageBitmap(bitmap);
		    		}else{
		    			bitmap= ImageUtil.readBitMap(context,R.drawable.hospital_pic);
		    			holder.item_photopath.setImageBitmap(bitmap);
		    		}
		    	}
				// Only the last row loses its divider; with 3 items, position 2 hides it and
				// positions 0 and 1 show it.
				if(position==listBens.size()-1){
					holder.line.setVisibility(View.GONE);
				}else{
					holder.line.setVisibility(View.VISIBLE);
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
		TextView service,item_text_distance,item_text_centname,hsi_sales,hsi_mem_price,hsi_price;
		TextView item_address;
		ImageView item_photopath;
		LinearLayout llContent;
		View line;
    }

}
