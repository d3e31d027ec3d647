/*
 * Backs a grid of picked health-record photos held in a list of AddHealthPhotoListBean. Each cell
 * shows a thumbnail and a category label, and has three taps: a category picker, a delete control
 * and a full-size detail screen. The category dialog fills a grid from PhotoTypedatas through
 * AddHealthReGridAdapterTWO, and its confirm button writes the chosen type ID and name back into
 * the bean at that position. Deletion asks for confirmation, removes the bean and, once the list
 * is empty, calls MyDONEPhoto on the owning AddHealthRecordAdapter with TWOPosition. Every tap
 * first calls Stopplayer on that adapter; TWOPosition stays 0 and PhotoTypedatas stays an empty
 * list until their setters run.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.mybeans.AddHealthPhotoListBean;
import com.valnetix.guotaiyayi.mybeans.PhotoTypeBean;
import com.valnetix.guotaiyayi.myfragments.healthrecord.AddHealthRecordFragment;
import com.valnetix.guotaiyayi.myfragments.healthrecord.MyPhoto.ItemPhotoDetailsFragment;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AddPhotoGridViewAdapterTWO extends BaseAdapter{
	/**
	 * Category dialog, held in a field so the confirm listener can cancel it; each call to
	 * showDialog replaces it.
	 */
	private Dialog dialog;
	/**
	 * Delete-confirmation dialog, dismissed by either of its buttons.
	 */
	Dialog dialog1;
	AddHealthRecordAdapter addHealthRecordAdapter;
	ArrayList<AddHealthPhotoListBean> addHealthPhotoListBeans;
	List<PhotoTypeBean> PhotoTypedatas=new ArrayList<PhotoTypeBean>();
	FragmentActivity activity;
	Fragment fragment;
	int width;
	int typeID;
	String typeString;
	/**
	 * Index that the owning adapter uses for this grid; it is passed to MyDONEPhoto and put into
	 * the detail bundle as "ii".
	 */
	int TWOPosition=0;
	/**
	 * The list reference is stored as given, so removals and type changes made here act on the
	 * caller's list object.
	 */
	public AddPhotoGridViewAdapterTWO(ArrayList<AddHealthPhotoListBean> 
	addHealthPhotoListBeans, int width, FragmentActivity activity, 
	Fragment fragment, AddHealthRecordAdapter addHealthRecordAdapter) {
		this.width=width;
		this.activity=activity;
		this.addHealthPhotoListBeans = addHealthPhotoListBeans;
		this.fragment=fragment;
		this.addHealthRecordAdapter=addHealthRecordAdapter;
	}

	public void setTWOPosition(int tWOPosition) {
		TWOPosition = tWOPosition;
	}

	public void setPhotoTypedatas(List<PhotoTypeBean> photoTypedatas) {
		PhotoTypedatas = photoTypedatas;
	}

	public void setAddHealthPhotoListBeans(
			ArrayList<AddHealthPhotoListBean> addHealthPhotoListBeans) {
		this.addHealthPhotoListBeans = addHealthPhotoListBeans;
	}

	@Override
	public int getCount() {
		return addHealthPhotoListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return addHealthPhotoListBeans.get(position);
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
		// Views are inflated and looked up only for new cells; a recycled cell reuses the holder
		// stored in its tag.
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.add_photo_gridview_adapter_item, parent, false);

			holder = new ViewHolder();

			holder.add_img_one = (ImageView) convertView
					.findViewById(R.id.add_img_one);

			holder.add_img_one_relay = (RelativeLayout) convertView
					.findViewById(R.id.add_img_one_relay);
			holder.img_sort_layou_one = (LinearLayout) convertView
					.findViewById(R.id.img_sort_layou_one);
			holder.delete_button_one_lay = (LinearLayout) convertView
					.findViewById(R.id.delete_button_one_lay);
			holder.img_sort_text_one = (TextView) convertView
					.findViewById(R.id.img_sort_text_one);
			holder.upload_photo_one_checkBox = (CheckBox) convertView
					.findViewById(R.id.upload_photo_checkBox);
			
			convertView.setTag(holder);
		} else {
			

			holder = (ViewHolder) convertView.getTag();

		}

		
		// Reset to defaults before binding, because a recycled cell may still show the previous
		// item's picture and label.
		holder.add_img_one.setImageResource(R.drawable.knowledge_pic);
		
		holder.img_sort_text_one.setText("未分类");
		holder.delete_button_one_lay.setVisibility(View.VISIBLE);
		// In this grid the delete control is always shown and the checkbox is always hidden.
		holder.upload_photo_one_checkBox.setVisibility(View.GONE);
		
		                if (addHealthPhotoListBeans != null) {
		      AddHealthPhotoListBean  photobenben = addHealthPhotoListBeans
							                .get(position);
						
						        // The thumbnail is loaded from the temporary path through
						        // ImageUILUtils; with no path the placeholder drawable stays.
						        if (!StringUtil.isEmpty(photobenben.getTempSelectPath())) {
						
							        	ImageUILUtils.displayImage(photobenben.getTempSelectPath(),holder.add_img_one);
						
						} else {
							
							        	holder.add_img_one.setImageResource(R.drawable.knowledge_pic);;
						
						}
						        
						        if (!StringUtil.isEmpty(photobenben.getPhotoType())) {
							holder.img_sort_text_one.setText(photobenben.getPhotoType());
						} else {
							holder.img_sort_text_one.setText("未分类");
						}
						        
						        		// Listeners are rebuilt on every bind so they capture this
						        		// cell's current position; a recycled cell would otherwise
						        		// act on its old index. The sort listener also carries the
						        		// current photo type for the dialog's grid adapter.
						        		holder.img_sort_layou_one.setOnClickListener(new MysortListener(position,context,photobenben.getPhotoType()));
						
								holder.delete_button_one_lay.setOnClickListener(new MyvideopicDelete(position));
						
								// The detail listener reads TWOPosition itself when it fires.
								holder.add_img_one.setOnClickListener(new PhotoDEListener(position,activity, 0));
						
					}
						
		                
					
						return convertView;
	}

	// gridView的每个item

	public class ViewHolder {

		

		public CheckBox upload_photo_one_checkBox;

		public RelativeLayout add_img_one_relay;

		public LinearLayout img_sort_layou_one;

		public TextView img_sort_text_one;

		public LinearLayout delete_button_one_lay;

		

		public ImageView add_img_one;

	}

	
	// 图片分类选择对话框
	private void showDialog_Layout(Context context,int po,String photoCd) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_imgsort_layout, null);

		GridView img_sort_gridView = (GridView) contentView
				.findViewById(R.id.img_sort_gridView);
		LinearLayout item_queren = (LinearLayout) contentView
				.findViewById(R.id.item_queren);
		AddHealthReGridAdapterTWO adapter=new AddHealthReGridAdapterTWO(context, PhotoTypedatas,photoCd);
		img_sort_gridView.setAdapter(adapter);

		// The confirm listener keeps this same adapter instance, so it can read the selection
		// states set inside the dialog grid.
		item_queren.setOnClickListener(new item_querenListener(po,context, adapter));
		showDialog(context, contentView, width * 7 / 8);

	}

	/**
	 * Creates a new NormalDialog2 dialog on each call, with the given width and a height that
	 * wraps its content; tapping outside cancels it.
	 */
	private void showDialog(Context context, View contentView, int widths) {

		dialog = new Dialog(context, R.style.NormalDialog2);
		dialog.addContentView(contentView, new ViewGroup.LayoutParams(widths,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		//点击外部消失
		dialog.setCanceledOnTouchOutside(true);
		

	}
	/**
	 * position is final so that the OK listener removes the index that was tapped when the dialog
	 * opened.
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
				  
				  
				  // Removing shifts the later items down: removing index 1 from [A,B,C] leaves
				  // [A,C], with C now at 1. The owner is told only when the last photo goes.
				  addHealthPhotoListBeans.remove(position);
						  if (addHealthPhotoListBeans.size()==0) {
							  addHealthRecordAdapter.MyDONEPhoto(TWOPosition);
								
						} 
					
					  notifyDataSetChanged();
					  
			  } });
			 
		}
	
	// 图片分类监听
	public class  MysortListener implements View.OnClickListener{
		int po;
		Context context;
		String photoCd;
		public MysortListener(int p,Context context,String photoCd){
			po=p;
			this.context=context;
			this.photoCd=photoCd;
		}
		@Override
		public void onClick(View v) {
			// Playback in the owning adapter is stopped before the category dialog opens.
			addHealthRecordAdapter.Stopplayer();
			showDialog_Layout(context,po,photoCd);
			
			
		}
		
	}
	// 删除监听
	private class MyvideopicDelete implements View.OnClickListener {

		int position;

		public MyvideopicDelete(int position) {

			this.position = position;

		}

		@Override
		public void onClick(View v) {
			addHealthRecordAdapter.Stopplayer();
			done("确认删除该图片吗？", position);
			
		}

	}
	
	// 图片查看大图得到详情
	public class PhotoDEListener implements View.OnClickListener {
		FragmentActivity activity;
		int ii;
		Context context;
		int po;

		public PhotoDEListener(int p, FragmentActivity acticity, int i) {
			po = p;
			this.activity = acticity;
			this.ii = i;
			this.context=context;
		}

		@Override
		public void onClick(View v) {
			addHealthRecordAdapter.Stopplayer();
			// The activity must be a HealthUserRecordActivity. The detail fragment gets the
			// photo's type, its path, po and this group's TWOPosition, and deilType false. It
			// targets the host fragment with REQUEST_PIC_Detail so its result goes back there.
			HealthUserRecordActivity c = (HealthUserRecordActivity) activity;
			ItemPhotoDetailsFragment f = new ItemPhotoDetailsFragment();
			Bundle b = new Bundle();
			b.putString("PhotoType",addHealthPhotoListBeans.get(po).getPhotoType());
			b.putString("SelectPath",
					addHealthPhotoListBeans.get(po).getTempSelectPath());
			b.putInt("po", po);
			b.putInt("ii", TWOPosition); 
			b.putBoolean("deilType", false);
			f.setTargetFragment(fragment, AddHealthRecordFragment.REQUEST_PIC_Detail);
			f.setArguments(b);
			c.showFragment(f);

		}

	}

	// 点击分类对话框监听
	public class item_querenListener implements View.OnClickListener {
		int po;
		Context context;
		AddHealthReGridAdapterTWO adapter;
		public item_querenListener(int p,Context context,AddHealthReGridAdapterTWO adapter) {
			po = p;
			this.context=context;
			this.adapter=adapter;
		}

		@Override
		public void onClick(View v) {
			// Each entry whose isstates is 1 copies the ID and name at the same index of
			// PhotoTypedatas onto bean po. If several entries are set, the last one wins; if none
			// is set, the bean keeps its old type. The grid then redraws and the dialog closes.
			List<PhotoTypeBean>  photodatas=adapter.getPhotoTypedatas();
			for (int i = 0; i < PhotoTypedatas.size(); i++) {
				if (photodatas.get(i).getIsstates()==1) {
					typeID=PhotoTypedatas.get(i).getID();
					typeString=PhotoTypedatas.get(i).getPhotoType();
					addHealthPhotoListBeans.get(po).setID(typeID);
					addHealthPhotoListBeans.get(po).setPhotoType(typeString);
					
					
				}
			}
			
			notifyDataSetChanged();
			
			dialog.cancel();
			

		}

	}
	
	
	

}
