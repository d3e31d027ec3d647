/*
 * Binds a list of HelpDocListBen records to list rows, one doctor per row, showing a photo, name,
 * department, post, hospital, skill text and a nested list of appointment time rows. The list is
 * held by reference and can be swapped with setListBens, while setServiceEmptyFlag(1) makes every
 * row hide its content block instead. getView recycles row views through a ViewHolder kept in the
 * view tag, and calls getTimeView once per appointment entry to build each child row. One
 * placeholder bitmap is read lazily and shared by all rows that have no photo path.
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
import com.valnetix.guotaiyayi.mybeans.HelpDocListBen;
import com.valnetix.guotaiyayi.mybeans.HelpDocListTimeListBen;
import com.valnetix.guotaiyayi.utils.DateUtil;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;

import java.util.List;

public class MedicaqlDocListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Placeholder avatar, read from resources the first time a row lacks a photo path, then reused
	 * by every later row without one.
	 */
	Bitmap bitmap;
	List<HelpDocListBen>listBens;
	/**
	 * When 1, getView hides each row's content; any other value shows the bound data. getCount
	 * still reports the full list size either way.
	 */
	private int serviceEmptyFlagflag=0;
 
	
	public MedicaqlDocListAdapter(Context context, List<HelpDocListBen>listBens ){
		this.context = context;
		this.listBens = listBens;
	}
	public void setListBens(List<HelpDocListBen> listBens) {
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
		ViewHolder holder = null;
		// Child views are inflated and looked up only when no recycled view is given; otherwise
		// the holder comes from the tag, so every field set below must be set again for each
		// position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_share_doctor_time, null);
			
			holder.llContent=(LinearLayout) convertView.findViewById(R.id.llContent);
			holder.doctor_list_img = (RectangleImageView) convertView.findViewById(R.id.doctor_list_img);  		          //头像
	        holder.doctor_list_fr = (RectangleImageView) convertView.findViewById(R.id.doctor_list_fr);
	        holder.offline_icon = (ImageView) convertView.findViewById(R.id.offline_icon);
	        holder.item_text_docname = (TextView) convertView.findViewById(R.id.item_text_docname);
	        holder.tv_doc_dep = (TextView) convertView.findViewById(R.id.tv_doc_dep);
	        holder.tv_doc_post = (TextView) convertView.findViewById(R.id.tv_doc_post);
	        holder.doc_hos_name = (TextView) convertView.findViewById(R.id.doc_hos_name);
	        holder.doc_adept = (TextView) convertView.findViewById(R.id.doc_adept);
			holder.llTimeList=((LinearLayout) convertView.findViewById(R.id.llTimeList));
			holder.line =  convertView.findViewById(R.id.line);
			convertView.setTag(holder);

		}else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(serviceEmptyFlagflag==1){
				holder.llContent.setVisibility(View.GONE);
			}else{
				
				holder.llContent.setVisibility(View.VISIBLE);
				final HelpDocListBen chmlist = listBens.get(position);
				if (!StringUtil.isEmpty(chmlist.getPhotoPath())) {
		    		ImageLoader.getInstance().displayImage(chmlist.getPhotoPath(),holder.doctor_list_img);
		    	} else {
		    		// Cancels any image load still pending from the row this recycled view showed
		    		// before, so that load cannot replace the placeholder set below.
		    		ImageLoader.getInstance().cancelDisplayTask(holder.doctor_list_img);
		    		if(bitmap!=null){
		    			holder.doctor_list_img.setImageBitmap(bitmap);
		    		}else{
		    			bitmap= ImageUtil.readBitMap(context,R.drawable.doctor_icon);
		    			holder.doctor_list_img.setImageBitmap(bitmap);
		    		}
		    	}
				holder.item_text_docname.setText(chmlist.getDoctName());
				holder.tv_doc_dep.setText(chmlist.getTwoDepName());
				holder.tv_doc_post.setText(chmlist.getPostName());
				holder.doc_hos_name.setText(chmlist.getHospName());
				holder.doc_adept.setText("擅长："+chmlist.getSkill());
				// A recycled row still holds the time views of its previous doctor, so they are
				// cleared before this doctor's appointments are added.
				holder.llTimeList.removeAllViews();
				for (int i = 0; i < chmlist.getAppoList().size(); i++) {
					holder.llTimeList.addView(getTimeView(chmlist.getAppoList().get(i)));
				}
				
				// The divider is hidden only under the last row; with 5 doctors, only position 4
				// has no line.
				if(position==listBens.size()-1){
					holder.line.setVisibility(View.GONE);
				}else{
					holder.line.setVisibility(View.VISIBLE);
				}
			}
			
		return convertView;
	}
	private View getTimeView(HelpDocListTimeListBen helpDocListTimeListBen) {
		// Inflates one appointment row without attaching it, because the caller adds it to the
		// holder's llTimeList. The appointment date is cast to long and formatted by
		// DateUtil.displayTime3, and the time text is shown as given.
		View view = LayoutInflater.from(context).inflate(R.layout.item_share_doctor_time_list, null, false);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView time2 = (TextView) view.findViewById(R.id.time2);
		time.setText(DateUtil.displayTime3((long) helpDocListTimeListBen.getAppoDate()));
		time2.setText(helpDocListTimeListBen.getMyAppoTime());
		return view;
	}
	public void setServiceEmptyFlag(int serviceEmptyFlagflag){
		this.serviceEmptyFlagflag = serviceEmptyFlagflag;
	}
	

	class ViewHolder {
		RectangleImageView doctor_list_img, doctor_list_fr;       //doctor_list_img图像  doctor_list_fr荣耀图像
        TextView item_text_docname,time;
        TextView doc_hos_name,doc_adept;
        TextView tv_doc_dep,tv_doc_post;
        ImageView offline_icon;
        LinearLayout llTimeList;
        LinearLayout llContent;
        View line;
        
    }

}
