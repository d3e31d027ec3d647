/*
 * Binds service project records into list rows and shows each order count as a number of people,
 * abbreviated in units of ten thousand above 10000. Rows without a photo path share one lazily
 * decoded default bitmap, which recycleBitmap frees. In edit mode (editType 1), each row's delete
 * icon sends a deleteCollection request with the item id and CollId. A successful reply removes
 * the item from the backing list and refreshes the rows.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.mybeans.ServiceListBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceProjectListAdapter2 extends BaseAdapter{
	
	/**
	 * Backing list, stored by reference in the constructor and setProjectList and edited in place
	 * by deleteCol.
	 */
	private List<ServiceListBean> projectList = new ArrayList<ServiceListBean>();
	private Context mContext;
	private int editType = 0;
	
	 private int CollId;
	 
	 Bitmap bitmap;
	 
	public ServiceProjectListAdapter2(Context mContext,List<ServiceListBean> projectList){
		this.mContext = mContext;
		this.projectList = projectList;
	}
	
	public void setProjectList(List<ServiceListBean> projectList){
		this.projectList = projectList;
	}
	
	@Override
	public int getCount() {
	 	return projectList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return projectList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		 return position;
	} 
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.service_project_list_item_layout2, null);
			ViewHold viewHold = new ViewHold();
			viewHold.delete_collet = (ImageView) convertView.findViewById(R.id.delete_collet);
			viewHold.projectPhotoPathIv = (ImageView)convertView.findViewById(R.id.projectPhotoPathIv);
			viewHold.projectNameTv = (TextView)convertView.findViewById(R.id.projectNameTv);
			viewHold.projectTargetTv = (TextView)convertView.findViewById(R.id.projectTargetTv);
			viewHold.projectServiceTimeTv = (TextView)convertView.findViewById(R.id.projectServiceTimeTv);
			viewHold.projectPriceTv = (TextView)convertView.findViewById(R.id.projectPriceTv);
			
			viewHold.tvNum = (TextView)convertView.findViewById(R.id.tvNum);
			viewHold.tvNum1 = (TextView)convertView.findViewById(R.id.tvNum1);
			viewHold.view1 =convertView.findViewById(R.id.view);
			convertView.setTag(viewHold);
		}
		final ServiceListBean mProject = projectList.get(position);
		final ViewHold viewHold = (ViewHold) convertView.getTag();
		// The divider and both count views are made visible on every bind, whatever state a
		// recycled row arrives in.
		viewHold.view1.setVisibility(View.VISIBLE);
		
		// Counts above 10000 are divided by 10000 and formatted with at most one decimal: 12345
		// gives 1.2345, shown as 1.2万人, and 20000 gives 2.0, shown as 2万人. Exactly 10000 is not
		// above the limit and shows as 10000人.
		if(mProject.getOrderNum()>10000){
			double num=0;
			
			 num = (double)mProject.getOrderNum()/10000;
			 
			 DecimalFormat df = new DecimalFormat("#.#");   
			 String d = df.format(num);
			 viewHold.tvNum.setText(d+"万人");
		}else{
			viewHold.tvNum.setText(mProject.getOrderNum()+"人");
		}
		
		viewHold.tvNum.setVisibility(View.VISIBLE);
		
		viewHold.tvNum1.setVisibility(View.VISIBLE);
		
		if(editType == 1){
			viewHold.delete_collet.setVisibility(View.VISIBLE);
		}else{
			viewHold.delete_collet.setVisibility(View.GONE);
		}
		
		// Each bind sets a new listener holding this row's item and position, so a recycled view
		// deletes the item it now shows.
		viewHold.delete_collet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				deleteCol(mProject.getId(),position);
			}
		});
		
		viewHold.projectNameTv.setText(mProject.getName());
		viewHold.projectTargetTv.setText(mProject.getTarget());
		viewHold.projectServiceTimeTv.setText(""+mProject.getServiceTime());
		
		viewHold.projectPriceTv.setText(PriceUtil.price(mProject.getPrice()));
		// With no photo path, the pending load for this image view is cancelled before the default
		// is set, so a late image from the row's earlier item cannot replace it.
		if(!StringUtil.isEmpty(mProject.getPhotoPath())){
			ImageLoader.getInstance().displayImage(mProject.getPhotoPath(), viewHold.projectPhotoPathIv);
		}else{
			
			ImageLoader.getInstance().cancelDisplayTask(viewHold.projectPhotoPathIv);
			if(bitmap!=null){
				
				viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
				
			}else{
				
				// Decoded once, on first need, and reused by every row without a photo.
				bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
				viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Frees the shared default bitmap; repeated calls do nothing once it is recycled.
	 */
	public void recycleBitmap(){
		
		if(bitmap!=null&&!bitmap.isRecycled()){
			
			bitmap.recycle();
			
			System.gc();
		}
	}
	
	class ViewHold{
		ImageView projectPhotoPathIv;
		
		ImageView delete_collet;
		TextView projectNameTv;
		TextView projectTargetTv;
		TextView projectServiceTimeTv;
		TextView projectPriceTv;
		
		TextView tvNum;
		TextView tvNum1;
		
		View view1;
	}


	
	
	/**
	 * 设置是否编辑
	 * @param editType
	 */
	public void setEditStatus(int editType){
		
		this.editType=editType;
	}
	
	
	public void setCollId(int CollId){
		
		this.CollId=CollId;
	}
	
	
	
	/**
	 *取消收藏
	 */
	public void deleteCol(int id,final int position){
		// The item is captured before the request and removed by identity when the reply arrives,
		// so list changes in between do not select a different item.
		final ServiceListBean item = projectList.get(position);
		
		ApiService.getInstance().service.deleteCollection(HeaderUtil.getHeader(mContext,
			     App.getInstance().getLoginUser()),id,CollId,new ApiResponHandler() {
			    
			      @Override
			      public void onData(JSONObject response) throws JSONException {
			    	  // Status and Message are read from the Meta object; if either is absent,
			    	  // JSONException leaves onData.
			    	  JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						  int status = meta.getInt("Status");
						  
						 
						  
						  if(status == ApiStatusCode.OK){
						   
							  ToastUtils.showToastShort(mContext,"取消收藏成功");
							 
							  // This adapter does not show an empty placeholder when the list
							  // becomes empty.
							  projectList.remove(item);
							  
							  
							  notifyDataSetChanged();
						  }else{
						   
						   // Failure statuses show the server message and keep the item.
						   ToastUtils.showToastShort(mContext,msg);
						  }
			      }
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onFinish() {
				  
				  super.onFinish();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				  super.onFailure(statusCode, headers, responseString, throwable);
				}
			   });
	    }	
	
	}
