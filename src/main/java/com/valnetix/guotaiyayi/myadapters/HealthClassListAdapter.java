package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.health.HealthClassDetailActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthClassMoreActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.mybeans.HealthAllListBean;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.List;

/**
 * Health class list with two view types. Type 0 is a category header with an optional "more"
 * button, and type 1 is a row of one or two videos.
 */
public class HealthClassListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context = null;
	private MainActivity act = null;
	private List<HealthAllListBean> datas = null;
	
	
	public HealthClassListAdapter(List<HealthAllListBean> list, Context context){
		this.datas = list;
		this.context = context;
		
	}
	
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		// getType must return only 0 or 1. Other values return the convertView unchanged, possibly
		// null. getViewTypeCount is not overridden, so the framework treats both types as one and
		// may hand back either layout.
		return datas.get(position).getType();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The parent's context shadows the field inside getView and is captured by the click
		// listeners. The field context is used only by onClick.
		Context context = parent.getContext();
		int type = getItemViewType(position);
		
		if(type == 0 ){
			ViewHolderAdView vha = new ViewHolderAdView();
			
			// Headers are always inflated again, because a recycled view cannot be told apart by
			// type here.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_fragment_health_head, null);
			vha.tvTitle = (TextView) convertView.findViewById(R.id.tv_health_class_all_title);
			vha.btMore = (Button) convertView.findViewById(R.id.bt_health_class_more);
			
			HealthAllListBean item = null;
			item = (HealthAllListBean) getItem(position);
			vha.tvTitle.setText(item.getTitleBean().getSortName());
			
			vha.btMore.setOnClickListener(this);
			// The "more" button is shown only when videoNum is exactly 1.
			if(datas.get(position).getTitleBean().getVideoNum()==1){
				vha.btMore.setVisibility(View.VISIBLE);
			}else{
				vha.btMore.setVisibility(View.GONE);
			}

			vha.btMore.setTag(position);
			convertView.setTag(vha);
			
		}else if (type == 1){
		
			ViewHolder vh;
			// Type-1 rows reuse a view only if its tag is the two-picture holder, since a recycled
			// header carries a different tag.
			if(convertView == null || !(convertView.getTag() instanceof ViewHolder) ) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_view_fragment_health_twopic, null);
				vh.tvSubtitle_left = (TextView)convertView.findViewById(R.id.tv_health_class_all_subtitle_left);
				vh.tvSubtitle_right = (TextView)convertView.findViewById(R.id.tv_health_class_all_subtitle_right);
				
				vh.iv_left = (ImageView) convertView.findViewById(R.id.iv_health_class_all_left);
				vh.iv_right = (ImageView) convertView.findViewById(R.id.iv_health_class_all_right);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			
			HealthAllListBean item = null;
			item = (HealthAllListBean) getItem(position);
			
			// With a single video the right side is hidden. The two-video branch makes it visible
			// again on a recycled row.
			if(item.getRightBean() == null){
				
				String url = item.getLeftBean().getPhotoPath();
				if(!StringUtil.isEmpty(url)){
					
					ImageUILUtils.displayImage(url, vh.iv_left);
				}else{
					
					vh.iv_left.setImageResource(R.drawable.vedio_pic);
				}
			
				vh.tvSubtitle_left.setText(item.getLeftBean().getVideoName());
				vh.iv_left.setOnClickListener(this);
				vh.iv_right.setVisibility(View.INVISIBLE);
				vh.tvSubtitle_right.setVisibility(View.INVISIBLE);
				vh.iv_left.setTag(position);
				// Replaces the adapter-wide listener set just above, so image taps start the
				// detail screen directly.
				vh.iv_left.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, HealthClassDetailActivity.class);
						HealthAllListBean item = (HealthAllListBean) getItem(position);
						int video_id_l=item.getLeftBean().getId();
						
						Bundle bundle=new Bundle();
						bundle.putInt("VIDEO_ID", video_id_l);
						bundle.putString("lastPage", "健康课列表");
						intent.putExtras(bundle);
						context.startActivity(intent);
						
					}
				});
			}else{
				
				vh.iv_right.setVisibility(View.VISIBLE);
				vh.tvSubtitle_right.setVisibility(View.VISIBLE);
				String l_url = item.getLeftBean().getPhotoPath();
				if(!StringUtil.isEmpty(l_url)){
					
					ImageUILUtils.displayImage(l_url, vh.iv_left);
				}else{
					
					vh.iv_left.setImageResource(R.drawable.vedio_pic);
				}
				String r_url = item.getRightBean().getPhotoPath();
				if(!StringUtil.isEmpty(r_url)){
					
					ImageUILUtils.displayImage(r_url, vh.iv_right);
				}else{
					
					vh.iv_right.setImageResource(R.drawable.vedio_pic);
				}
				
				vh.tvSubtitle_left.setText(item.getLeftBean().getVideoName());
				vh.tvSubtitle_right.setText(item.getRightBean().getVideoName());
				vh.iv_left.setOnClickListener(this);
				vh.iv_right.setOnClickListener(this);
				vh.iv_left.setTag(position);
				vh.iv_right.setTag(position);
				vh.iv_left.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, HealthClassDetailActivity.class);
						HealthAllListBean item = (HealthAllListBean) getItem(position);
						int video_id_l=item.getLeftBean().getId();
						
						intent.putExtra("VIDEO_ID", video_id_l);
						intent.putExtra("lastPage", "健康课列表");
						context.startActivity(intent);
						
					}
				});
				vh.iv_right.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, HealthClassDetailActivity.class);
						HealthAllListBean item = (HealthAllListBean) getItem(position);
						int video_id_l=item.getRightBean().getId();
						
						intent.putExtra("VIDEO_ID", video_id_l);
						intent.putExtra("lastPage", "健康课列表");
						context.startActivity(intent);
						
					}
				});
			}
			
						
			
		}
		
		return convertView;
	}
	
	class ViewHolder {
		
		TextView tvSubtitle_left;
		TextView tvSubtitle_right;
		ImageView iv_left;
		ImageView iv_right;
	}
	
	class ViewHolderAdView {
		
		TextView  tvTitle;
		Button btMore;
		
		
	}
	


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
	
		case R.id.bt_health_class_more:
			
			Intent it_more = new Intent(context,HealthClassMoreActivity.class);
			
			// The header position is stored as the button's tag during getView and is read back
			// here to find the category.
			int position = (Integer) v.getTag();
			HealthAllListBean item = (HealthAllListBean) getItem(position);
			int videocd_id=item.getTitleBean().getId();
			
			Bundle bundle=new Bundle();
			bundle.putInt("ID", videocd_id);
			bundle.putInt("VIDEOtype", 1);
			bundle.putString("VIDEOCDNAME", item.getTitleBean().getSortName());
			
			it_more.putExtras(bundle);
			context.startActivity(it_more);
			
			
			break;
			
		default:
			break;
		}
		
	}

}
