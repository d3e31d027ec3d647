/*
 * Binds DoctorBean rows into item_view_list_doctor3, reusing each row view through a Holder kept
 * in its tag. The ask count goes to tvNum on every row, and rows carry no delete button. Deletion
 * runs through deleteCol(id, position): it captures the bean at that position when called, sends
 * the request with CollId and the logged-in user's headers, and on success removes that bean
 * object from the caller's list and refreshes.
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
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorListAdapter2 extends BaseAdapter{
	Bitmap bitmap;
	List<DoctorBean> mchieseMListData;
	private int editType = 0;
	/**
	 * Sent as the second id of every delete request; it is 0 until setCollId sets it.
	 */
	private int CollId = 0;
	Context context;
	
	boolean asknumShow=true;
	public DoctorListAdapter2(Context context,List<DoctorBean> mchieseMListData) {
		this.context = context;
		this.mchieseMListData=mchieseMListData;
	}
	/**
	 * Replaces the reference only; call notifyDataSetChanged afterwards so the view rebinds from
	 * the new list.
	 */
	public void setMchieseMListData(List<DoctorBean> mchieseMListData) {
		this.mchieseMListData = mchieseMListData;
	}
	
	public void setAsknumShow(boolean asknumShow){
		this.asknumShow = asknumShow;
	}
	
	@Override
	public int getCount() {
		return mchieseMListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mchieseMListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0, so identify items by position or getItem.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflate only when there is no view to recycle; the Holder saved as the tag saves the
		// lookups on later binds.
		if(convertView == null){
			holder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_view_list_doctor3, null);
			holder.tvService=(TextView) convertView.findViewById(R.id.tvService);
			holder.doctor_list_img=(RectangleImageView) convertView.findViewById(R.id.doctor_list_img);
			holder.doctor_list_fr = (RectangleImageView) convertView.findViewById(R.id.doctor_list_fr);
			holder.offline_icon = (ImageView) convertView.findViewById(R.id.offline_icon);
			holder.item_text_docname=(TextView) convertView.findViewById(R.id.item_text_docname);
			holder.tv_doc_dep=(TextView) convertView.findViewById(R.id.tv_doc_dep);
			holder.tv_doc_post=(TextView) convertView.findViewById(R.id.tv_doc_post);
			holder.doc_hos_name=(TextView) convertView.findViewById(R.id.doc_hos_name);
			holder.service_content=(TextView)convertView.findViewById(R.id.service_content);
			holder.tvNum=(TextView)convertView.findViewById(R.id.tvNum);
			convertView.setTag(holder);
		} else{
			holder=(Holder)convertView.getTag();
		}

		// Every bind first cancels any load still pending on this recycled image view and shows
		// the default icon. A non-empty photo path then starts a new load, so a doctor without a
		// photo never shows the previous row's picture.
		ImageLoader.getInstance().cancelDisplayTask(holder.doctor_list_img);
		holder.doctor_list_img.setImageResource(R.drawable.doctor_icon);
		final DoctorBean doctor=mchieseMListData.get(position);
		if(!StringUtil.isEmpty(doctor.getPhotoPath())){
			ImageLoader.getInstance().displayImage(doctor.getPhotoPath(), holder.doctor_list_img);	
		}
		// Online status 1 hides the overlay and icon; any other value shows them, and both
		// branches are needed because rows are reused.
		if (doctor.getOnlineStatus() == 1) {
			holder.doctor_list_fr.setVisibility(View.GONE);
			holder.offline_icon.setVisibility(View.GONE);
		}else {
			holder.doctor_list_fr.setVisibility(View.VISIBLE);
			holder.offline_icon.setVisibility(View.VISIBLE);
		}
		if (doctor.getIsHelp() == 1) {//是否进行中的服务1是
			holder.tvService.setVisibility(View.VISIBLE);
		}else {
			holder.tvService.setVisibility(View.GONE);
		}
		// The empty-string concatenation turns the count into text instead of letting setText take
		// an int as a resource id.
		holder.tvNum.setText(""+doctor.getAskNum());
		holder.item_text_docname.setText(doctor.getDoctName());
		holder.tv_doc_dep.setText(doctor.getDepName());
		// An empty post name hides the title; otherwise it is shown and set, which undoes a hide
		// left by an earlier bind.
		if(StringUtil.isEmpty(doctor.getPostName())){
			holder.tv_doc_post.setVisibility(View.GONE);
		}else{
			holder.tv_doc_post.setVisibility(View.VISIBLE);
			holder.tv_doc_post.setText(doctor.getPostName());
		}
		holder.doc_hos_name.setText(doctor.getHospName());
		holder.service_content.setText(doctor.getExp());
		return convertView;
	}

	public class Holder{
		TextView tvService;
		RectangleImageView doctor_list_img;
		RectangleImageView doctor_list_fr;
		ImageView offline_icon;//在线离线
		TextView tvNum;
		TextView item_text_docname;
		TextView tv_doc_dep;
		TextView tv_doc_post;
		TextView doc_hos_name;
		
		TextView service_content;
		
	}
	
	public void setEditStatus(int type) {
		this.editType = type;
	}
	public void setCollId(int id) {
		this.CollId = id;
	}
	/**
	 * The bean is read at position when deleteCol is called, not when the reply arrives. Later
	 * shifts in the list therefore don't change which bean is removed, but the position must be
	 * valid at call time.
	 */
	public void deleteCol(int id,final int position) {
		final DoctorBean item = mchieseMListData.get(position);
		// Sends the given id together with CollId; the outcome comes back asynchronously to the
		// handler below.
		ApiService.getInstance().service.deleteCollection(HeaderUtil.getHeader(context, App.getInstance().getLoginUser()), id,CollId, new ApiResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject metaObj = response.getJSONObject("Meta");
				String message=metaObj.getString("Message");
				int status=metaObj.getInt("Status");
				if(status==ApiStatusCode.OK){
					ToastUtils.showToastShort(context, "取消关注成功");
					// remove(Object) drops the first element equal to the captured bean, so a bean
					// already removed in the meantime leaves the list unchanged.
					mchieseMListData.remove(item);
					notifyDataSetChanged();
				}else{
					ToastUtils.showToastShort(context, message);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
}
