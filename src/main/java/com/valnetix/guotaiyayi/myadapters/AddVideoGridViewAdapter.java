/*
 * Shows video thumbnails for one medical-record detail entry in one of two modes, chosen by
 * detailboolean. When it is true, each cell shows a checkbox that mirrors the item's isToDoctor
 * flag. A tap flips that flag, works out whether every item in beanlist is now marked, stores the
 * result in detaildatas' isToDoctor list at detailposition, and refreshes RecordToDoctorAdapters.
 * When it is false, items marked isDeleteTy show a delete control that removes the item after
 * confirmation and asks MedicalFileDetailFragment to delete it by ID; any other item opens
 * ItemVideoDetailsFragment. Those paths read beanlist, detaildatas, detailposition and the
 * fragments, so their setters must run before the matching taps.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.mybeans.DetailMedicalRecordListBean;
import com.valnetix.guotaiyayi.mybeans.MedicalFileDetailBean;
import com.valnetix.guotaiyayi.myfragments.healthrecord.MedicalFileDetailFragment;
import com.valnetix.guotaiyayi.myfragments.healthrecord.video.ItemVideoDetailsFragment;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.List;

public class AddVideoGridViewAdapter extends BaseAdapter{
		Dialog dialog1;
		
		FragmentActivity activity;
		Fragment fragment;
		List<DetailMedicalRecordListBean> videobean;
		MedicalFileDetailBean detaildatas;
		MedicalFileDetailFragment medicalFileDetailFragment;
		MedicalFileDetailAdapters medicalFileDetailAdapters;
		/**
		 * Picks the mode: true for the to-doctor checkbox, false for delete or detail taps.
		 */
		boolean detailboolean;
		RecordToDoctorAdapters recordToDoctorAdapters;
		/**
		 * Index into detaildatas.getIsToDoctor() where the combined flag is written.
		 */
		int detailposition;
		/**
		 * Every entry of the record, scanned by Myistwoch to build the combined flag.
		 */
		private List<DetailMedicalRecordListBean> beanlist;
		public AddVideoGridViewAdapter(List<DetailMedicalRecordListBean> videobean,FragmentActivity activity,Fragment sMedicalFileDetailFragment,MedicalFileDetailAdapters medicalFileDetailAdapters,boolean detailboolean) {
			this.activity=activity;
			this.videobean = videobean;
			this.fragment=sMedicalFileDetailFragment;
			this.medicalFileDetailAdapters=medicalFileDetailAdapters;
			this.detailboolean=detailboolean;

		}
		/**
		 * Takes no MedicalFileDetailAdapters, so that field stays null after this constructor.
		 */
		public AddVideoGridViewAdapter(List<DetailMedicalRecordListBean> videobean,FragmentActivity activity,Fragment sMedicalFileDetailFragment,boolean detailboolean) {
			this.activity=activity;
			this.videobean = videobean;
			this.fragment=sMedicalFileDetailFragment;
			this.detailboolean=detailboolean;

		}
		public void setRecordToDoctorAdapters( RecordToDoctorAdapters sRecordToDoctorAdapters) {
			this.recordToDoctorAdapters=sRecordToDoctorAdapters;
		}
		public void setDetailboolean(boolean detailboolean) {
			this.detailboolean = detailboolean;
		}
		public void setDetailposition(int detailposition) {
			this.detailposition = detailposition;
		}
		public void setBeanlist(List<DetailMedicalRecordListBean> beanlist) {
			this.beanlist = beanlist;
		}
		public void setMedicalFileDetailFragment(
				MedicalFileDetailFragment medicalFileDetailFragment) {
			this.medicalFileDetailFragment = medicalFileDetailFragment;
		}
		public void setDetaildatas(MedicalFileDetailBean detaildatas) {
			this.detaildatas = detaildatas;
		}
		public void setVideobean(List<DetailMedicalRecordListBean> videobean) {
			this.videobean = videobean;
		}
		@Override
		public int getCount() {
			return videobean.size();
		}

		@Override
		public Object getItem(int position) {
			return videobean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final Context context = parent.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);
			
			final  ViewHolder holder;
			// Views are inflated only for new cells; recycled cells reuse the holder kept in their
			// tag.
			if (convertView == null) {
				
				convertView = inflater.inflate(R.layout.add_video_gridview_adapter_item, parent, false);

				holder = new ViewHolder();

				holder.add_video_one = (ImageView) convertView
						.findViewById(R.id.add_video_one);

				holder.add_video_one_relay = (RelativeLayout) convertView
						.findViewById(R.id.add_video_one_relay);
				holder.delete_video_one_lay = (LinearLayout) convertView
						.findViewById(R.id.delete_video_one_lay);
				holder.upload_video_one_checkBox = (CheckBox) convertView
						.findViewById(R.id.upload_video_one_checkBox);
				
				
				convertView.setTag(holder);
			} else {
				

				holder = (ViewHolder) convertView.getTag();

			}

			

			// Every bind starts with the delete control hidden, so a recycled cell does not keep
			// it from an earlier item.
			holder.delete_video_one_lay.setVisibility(View.GONE); 
			
			if (detailboolean) {
				
			
				holder.upload_video_one_checkBox.setVisibility(View.VISIBLE);
				
				// The listener captures detailposition as it is at bind time, together with this
				// cell's position.
				holder.upload_video_one_checkBox.setOnClickListener(new MyOnCheckListenerr(detailposition,position));
			
			} 
			
			
			
			
			                if (videobean != null) {
		              DetailMedicalRecordListBean  videobenben=videobean
									                .get(position);
						
								        // Without a thumbnail path no image is set, so a recycled
								        // cell can keep its earlier picture.
								        if (!StringUtil.isEmpty(videobenben.getVideoPhotoPath())) {
						
								        	
								        	ImageUILUtils.displayImage(videobenben.getVideoPhotoPath(),holder.add_video_one);
									} 
								        
							            // The checkbox is set from the bean on every bind, so a
							            // recycled cell does not keep the previous item's tick.
							            if (detailboolean) {
							
								                if (videobenben.getIsToDoctor()==1) {
												
									                holder.upload_video_one_checkBox.setChecked(true);
									
								                 } else {
									
									                holder.upload_video_one_checkBox.setChecked(false);
									
								                 }
							
								
							
							} else {
								
								                // While delete is offered, the thumbnail's click
								                // listener is cleared, so tapping the picture does
								                // nothing.
								                if (videobenben.isDeleteTy()) {
												
									                holder.delete_video_one_lay.setVisibility(View.VISIBLE);
										
									                holder.delete_video_one_lay.setOnClickListener(new MyvideopicDelete(position));
										
									                holder.add_video_one.setOnClickListener(null);	
								
									
								} else {
									
										holder.delete_video_one_lay.setVisibility(View.GONE); 
										
									                 // Uses detaildatas.getId() as the parent ID, so
									                 // detaildatas must be set before cells bind in this
									                 // mode.
									                 holder.add_video_one.setOnClickListener(new VoidDEListener(position,detaildatas.getId(),videobenben, activity));
									
								}
								                 
							                  
							
						}
								        
								       
								   
						}				
							
							  
                    return convertView;
	}

	// gridView的每个item

	public class ViewHolder {

		public RelativeLayout add_video_one_relay;

		public ImageView add_video_one;

		public CheckBox upload_video_one_checkBox;

		public LinearLayout delete_video_one_lay;

		

		

		

	}

	//视屏查看大图得到详情
	public class VoidDEListener implements android.view.View.OnClickListener
	{
		Context context;
		FragmentActivity activity;
		DetailMedicalRecordListBean videobenan;
		int po;
		int ParentId;
		
		
		public VoidDEListener(int p,int ParentId,DetailMedicalRecordListBean videobenan,FragmentActivity activity)
		{
			po=p;
			this.activity=activity;
			this.ParentId=ParentId;
			this.videobenan=videobenan;	
		}

		@Override
		public void onClick(View v) {
			// Playback is stopped through medicalFileDetailAdapters before the video detail
			// fragment is shown.
			medicalFileDetailAdapters.stopPlayer();
			HealthUserRecordActivity c=(HealthUserRecordActivity) activity;
			ItemVideoDetailsFragment f=new ItemVideoDetailsFragment();
			Bundle b=new Bundle();	
			b.putString("Pothstring", videobenan.getVideoPath());
			b.putString("thumboath", videobenan.getVideoPhotoPath());
			b.putInt("id", videobenan.getId());
			b.putInt("po", po);
			b.putInt("ii", 0);
			b.putBoolean("deilType", true);
			b.putInt("ParentId", ParentId);
			b.putInt("DetailType", 0);
		
			 // The detail fragment answers to the host fragment under REQUEST_VIDEO_Detail and gets
			 // DetailType 0 and ii 0.
			 f.setTargetFragment(fragment, MedicalFileDetailFragment.REQUEST_VIDEO_Detail);
			f.setArguments(b);
		    c.showFragment(f);
			
		}
		
	}
	private class MyOnCheckListenerr implements View.OnClickListener {
		int position;
		int detailposition;

		public MyOnCheckListenerr(int detailposition,int position) {
			this.position = position;
			this.detailposition=detailposition;
		}
		public void onClick(View v) {
			int toDoctor=1;
			if (videobean.get(position).getIsToDoctor()==0) {
				
				videobean.get(position).setIsToDoctor(1);
			} else {
				videobean.get(position).setIsToDoctor(0);
				toDoctor=0;
			}
			
			Myistwoch(beanlist,toDoctor);

			
			recordToDoctorAdapters.notifyDataSetChanged();
			
		
		}
		/**
		 * Starts from the tapped value and drops it to 0 if any leaf flag is 0. Entries with DetCd
		 * 3 check their photo list, DetCd 4 their video list, and any other entry checks its own
		 * flag. For example, after a toggle to 1 with one photo entry whose photos are flagged
		 * [1,0], the stored value is 0; only all 1 gives 1, and a toggle to 0 always stores 0.
		 */
		public void Myistwoch(List<DetailMedicalRecordListBean> beanlist,int isToDoctor) {
		for (int j = 0; j < beanlist.size(); j++) {
			switch (beanlist.get(j).getDetCd()) {
			
			case 3:// 3 图片（photo）的
				List<DetailMedicalRecordListBean> abean = beanlist.get(j).getPhotoBean();
				for (int k = 0; k < abean.size(); k++) {
					if (abean.get(k).getIsToDoctor() == 0) {
						
						
							isToDoctor = 0;
							break;
					
						
					}

				}
				break;

			
			case 4:// 4 视频（video）
				List<DetailMedicalRecordListBean> videoBean = beanlist.get(j).getVideoBean();
				for (int h = 0; h < videoBean.size(); h++) {
					if (videoBean.get(h).getIsToDoctor() == 0) {
					
						
							isToDoctor = 0;
							break;
						
						

					}

				}
				break;

			
			default:
				if (beanlist.get(j).getIsToDoctor()==0) {

					isToDoctor=0;
						// This break leaves only the switch and the loop goes on; since the value
						// can only fall to 0, the result is the same.
						break;
				}
				break;

			}
		
		}
		
		detaildatas.getIsToDoctor().set(detailposition, isToDoctor);
		}
		
		
	}
	//删除监听
	private class MyvideopicDelete implements View.OnClickListener {

		int position;

		public MyvideopicDelete(int position) {

			this.position = position;

		}

		@Override
		public void onClick(View v) {
			
			
			done("确认删除该视频吗？", position);
			
		}

	}
	/**
	 * The item is removed from videobean, and then the fragment is asked to delete it by ID under
	 * the record's parent ID.
	 */
	private void done(String message,final int position) {
		
		 dialog1 = new Dialog(activity, R.style.NormalDialog2);
		  View view = DialogUtil.showDialog(activity,
		  R.layout.dialog_my_class_delete,dialog1);
		  TextView title = (TextView) view.findViewById(R.id.tv_dialog_mes_title);
		  title.setText(message);
		  view.findViewById(R.id.bt_dialog_cancle).setOnClickListener(new View.OnClickListener() {
		  
		  @Override public void onClick(View arg0) {
		  
		  dialog1.dismiss();
		  
		  } });
		  
		  view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new View.OnClickListener() {
		  
		  @Override public void onClick(View arg0) {
		  
			  dialog1.dismiss();
			  // The ID is read before the removal, which shifts later items down. It is passed as
			  // a string, so ID 42 becomes "42".
			  int ID=videobean.get(position).getId();
				videobean.remove(position);
				String deletestring = ""+ID;
				
	               medicalFileDetailFragment.MedicalRecordDeleteBath( detaildatas.getId(),deletestring);
			  
		  } });
		 
	}

}
