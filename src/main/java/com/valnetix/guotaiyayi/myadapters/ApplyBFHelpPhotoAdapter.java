package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.ApplyBFHelpPhotoBean;
import com.valnetix.guotaiyayi.mybeans.ImageItem;
import com.valnetix.guotaiyayi.myfragments.healthrecord.MyPhoto.GalleryActivity;
import com.valnetix.guotaiyayi.utils.Bimp;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ApplyBFHelpPhotoAdapter extends BaseAdapter {

	Context context;
	List<ApplyBFHelpPhotoBean> photoBeen=new ArrayList<ApplyBFHelpPhotoBean>();
	private boolean isVisible;
	private int goitempo = 0;
	private ActionButtonOnClickListener listener=null;
	
	public ApplyBFHelpPhotoAdapter(Context context, List<ApplyBFHelpPhotoBean> photoBeen) {
		this.photoBeen = photoBeen;
		this.context = context;
	}

	public void setDeleteView(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public void setGoitempo(int goitempo) {
		this.goitempo = goitempo;
	}
	 /**
	  * Callback for taps on a row's delete icon; it receives the row's bean and its adapter
	  * position.
	  */
	 public interface ActionButtonOnClickListener{
	    	void onClick(ApplyBFHelpPhotoBean item,int position);
	    }
	    public void setActionButtonOnClickListener(ActionButtonOnClickListener listener){
	    	this.listener=listener;
	    }
	
	public void setPhotoBeen(List<ApplyBFHelpPhotoBean> photoBeen) {
		this.photoBeen = photoBeen;
	}
	
	@Override
	public int getCount() {
		return photoBeen.size();
	}

	@Override
	public Object getItem(int position) {
		return photoBeen.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder	vh=null;
		final Context context=parent.getContext();
		// Views are never recycled; a fresh item view is inflated each time
		if (true) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.applybf_help_photo_adapter, null);
			vh.applybf_photo_img = (ImageView) convertView
					.findViewById(R.id.applybf_photo_img);
			vh.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final ApplyBFHelpPhotoBean item=photoBeen.get(position);
		if (isVisible) {
			vh.ivDelete.setVisibility(View.VISIBLE);
		} else {
			vh.ivDelete.setVisibility(View.GONE);
		}
		if (item.getPhtype() == 1) {
			if (item.getUpdatype()==1) {
				ImageUILUtils.displayImage("file://"+item.getPhotoString(), vh.applybf_photo_img);
			} else {
				ImageUILUtils.displayImage(item.getPhotoString(), vh.applybf_photo_img);
			}
		} else {
			vh.ivDelete.setVisibility(View.GONE);
			vh.applybf_photo_img.setImageResource(R.drawable.tjzp_add_btn_hl);
		}
		// The tap handler is attached only when goitempo is 1. Since each view is freshly
		// inflated, no older handler can remain from a previous row.
		if (goitempo == 1) {
			vh.applybf_photo_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The static list is cleared and refilled from every bean in order, so the
					// "ID" extra (the tapped position) indexes the matching entry. The "position"
					// extra is the string "4".
					Bimp.tempSelectBitmap.clear();

					for (int i = 0; i < photoBeen.size(); i++) {
						ImageItem imageItem = new ImageItem();
						imageItem.setImagePath(photoBeen.get(i).getPhotoString());
						imageItem.setUpdatype(0);
						imageItem.setImageId("");
						Bimp.tempSelectBitmap.add(imageItem);
					}
					Intent intent = new Intent();
					intent.putExtra("position", "4");
					intent.putExtra("ID", position);
					intent.setClass(context, GalleryActivity.class);
					context.startActivity(intent);
				}
			});
		}
		// listener starts as null, so setActionButtonOnClickListener must be called before a
		// delete icon can be tapped.
		vh.ivDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClick(item, position);
			}
		});
		return convertView;
	}
	
	
	class ViewHolder{
		ImageView applybf_photo_img;
		ImageView ivDelete;
	}

}
