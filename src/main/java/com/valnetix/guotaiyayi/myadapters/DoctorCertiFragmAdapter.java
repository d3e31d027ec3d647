/*
 * Shows a doctor's certificate images in a list, one image per path string. getView reuses
 * recycled rows through a tag-held holder and asks the shared Universal Image Loader instance to
 * load each row's image.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;

import java.util.ArrayList;

/**
 * 用于医生资质图片显示
 *
 */
public class DoctorCertiFragmAdapter extends BaseAdapter {

	private Context mContext;
	ArrayList<String> CerPathList;
	
	public DoctorCertiFragmAdapter(Context mContext, ArrayList<String> cerPathList) {
		super();
		this.mContext = mContext;
		CerPathList = cerPathList;
	}

	@Override
	public int getCount() {
		return CerPathList.size();
	}
	@Override
	public Object getItem(int position) {
		return CerPathList.get(position);
	}
	@Override
	public long getItemId(int i) {
		return i;
	}
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHold viewHold;
		if(view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.doctor_certifi_list_item_layout, null);
			viewHold = new ViewHold();
			viewHold.certifi_img_item = (ImageView) view.findViewById(R.id.certifi_img_item);
			view.setTag(viewHold);
		}else{
			viewHold = (ViewHold) view.getTag();
		}
		// The load is requested again on every call, so a recycled row's ImageView is re-targeted
		// to the new position's path.
		ImageLoader.getInstance().displayImage(CerPathList.get(i), viewHold.certifi_img_item);
		return view;
	}

	class ViewHold{
		ImageView certifi_img_item;
	}
}
