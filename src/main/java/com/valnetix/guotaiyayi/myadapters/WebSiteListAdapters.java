/*
 * List adapter that shows each bean's content and name as text and loads its photo path into an
 * image view. Recycled row views carry a Holder in their tag, so the child view lookups run only
 * once for each inflated row.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.WebSiteListBean;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;

import java.util.List;

public class WebSiteListAdapters extends BaseAdapter {
	
	 /**
	  * Backing list, held by reference: getCount reads its current size, so changes to the
	  * caller's list show up after notifyDataSetChanged.
	  */
	 List<WebSiteListBean> MListData;
	 Context context;
	public WebSiteListAdapters(Context con, List<WebSiteListBean> list){
		 this.context=con;
		 this.MListData=list;
	}
	@Override
	public int getCount() {
		return MListData.size();
	}

	@Override
	public Object getItem(int position) {
		return MListData.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.web_sitelis_adapter, null);
			holder.web_sitelis_content = (TextView) convertView.findViewById(R.id.web_sitelis_content);
			holder.web_sitelis_name = (TextView) convertView.findViewById(R.id.web_sitelis_name);
			holder.web_sitelis_img = (ImageView) convertView.findViewById(R.id.web_sitelis_img);
			convertView.setTag(holder);
		}
		// The holder is read back from the tag in both branches, so a fresh row and a recycled one
		// are filled the same way.
		holder = (Holder) convertView.getTag();
		WebSiteListBean bean =MListData.get(position);
		holder.web_sitelis_content.setText(bean.getContent());
		holder.web_sitelis_name.setText(bean.getName());
		ImageUILUtils.displayImage(bean.getPhotoPath(),100, holder.web_sitelis_img);
       
		
		
		return convertView;
	}
	/**
	 * Holder内类
	 */
	class Holder {
		TextView web_sitelis_content;
		TextView web_sitelis_name;
		ImageView  web_sitelis_img;
	}
}
