/*
 * Renders a ranked list of VolunteerBean rows with avatar, nickname, level name, help count and
 * integral points, and puts medal images on the first three positions. The order of the list
 * passed in is the ranking, since the adapter never sorts it. Each row is inflated from
 * item_volunteer only when no recycled view is offered. Its six child views are cached in a
 * ViewHolder tag, and every getView call rebinds all of them from data.get(position).
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.VolunteerBean;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;

import java.util.List;

public class VolunteerAdapter extends BaseAdapter{
	private Context mContext;
	private List<VolunteerBean> data;
	
	public VolunteerAdapter(Context context,List<VolunteerBean> data){
		this.mContext=context;
		this.data= data;
	}
	
	public int getCount() {
		// A null list yields 0 rows, so getView is never asked for a position in that case.
		return data==null ? 0:data.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,R.layout.item_volunteer,null);
			holder.volunteer_no = (ImageView) convertView.findViewById(R.id.volunteer_no);
			holder.image = (RectangleImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.level = (TextView) convertView.findViewById(R.id.level);
			holder.helpNum = (TextView) convertView.findViewById(R.id.helpNum);
			holder.voltIntegral = (TextView) convertView.findViewById(R.id.voltIntegral);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The first three ranks get a medal image
		holder.volunteer_no.setVisibility(View.VISIBLE);
		if(position==0){
			holder.volunteer_no.setImageResource(R.drawable.volunteer_no_1);
		}else if(position==1){
			holder.volunteer_no.setImageResource(R.drawable.volunteer_no_2);
		}else if(position==2){
			holder.volunteer_no.setImageResource(R.drawable.volunteer_no_3);
		}else{
			holder.volunteer_no.setVisibility(View.GONE);
		}
		holder.name.setText(data.get(position).NickName);
		holder.level.setText(data.get(position).LevelName);
		// String.valueOf turns the numbers into text; a plain int passed to setText(int) would be
		// taken as a string resource id.
		holder.helpNum.setText(String.valueOf(data.get(position).HelpNum));
		holder.voltIntegral.setText(String.valueOf(data.get(position).VoltIntegral));
		// Loads the photo asynchronously into the reused image view, using the shared head-image
		// options held by App.
		ImageLoader.getInstance().displayImage(data.get(position).PhotoPath, holder.image, App.getInstance().imageOptionsHeadNew);
		return convertView;
	}
	
	/**
	 * Holds the row's six child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder{
		ImageView volunteer_no;
		RectangleImageView image;
		TextView name;
		TextView level;
		TextView helpNum;
		TextView voltIntegral;
	}

}
