/*
 * Binds a list of DoctorBean to reusable rows of item_view_list_doctor, keeping each row's child
 * views in a Holder stored as the row's tag. Each bind sets the row from the bean: the photo or a
 * default icon, an offline overlay, an in-service label, the ask count and an optional post title.
 * Callers set edit mode with setEditStatus and the collection id with setCollId. In edit mode each
 * row's delete button calls deleteCol, which sends a delete request through ApiService and, on
 * success, removes the doctor from the same list object the caller passed in and refreshes.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class DoctorListAdapter extends BaseAdapter{
	Bitmap bitmap;
	List<DoctorBean> mchieseMListData;
	private int editType = 0;
	/**
	 * Second id sent with every delete request, next to the doctor's id; it stays 0 until
	 * setCollId is called.
	 */
	private int CollId = 0;
	Context context;
	
	/**
	 * Read on every bind, so a change shows only when rows are next redrawn.
	 */
	boolean asknumShow=true;
	public DoctorListAdapter(Context context,List<DoctorBean> mchieseMListData) {
		this.context = context;
		this.mchieseMListData=mchieseMListData;
	}
	/**
	 * Only swaps the reference; the view keeps its old rows until notifyDataSetChanged makes it
	 * call getCount and getView again.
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
		// Every row reports id 0, so callers have to go by position or getItem.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means a new row: inflate it and cache every child lookup in a Holder,
		// so recycled rows skip findViewById.
		if(convertView == null){
			holder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_view_list_doctor, null);
			holder.tvService=(TextView) convertView.findViewById(R.id.tvService);
			holder.doctor_list_img=(RectangleImageView) convertView.findViewById(R.id.doctor_list_img);
			holder.doctor_list_fr = (RectangleImageView) convertView.findViewById(R.id.doctor_list_fr);
			holder.offline_icon = (ImageView) convertView.findViewById(R.id.offline_icon);
			holder.delete_collet = (ImageView) convertView.findViewById(R.id.delete_collet);
			holder.item_text_docname=(TextView) convertView.findViewById(R.id.item_text_docname);
			holder.tv_doc_dep=(TextView) convertView.findViewById(R.id.tv_doc_dep);
			holder.tv_doc_post=(TextView) convertView.findViewById(R.id.tv_doc_post);
			holder.doc_hos_name=(TextView) convertView.findViewById(R.id.doc_hos_name);
			holder.service_content=(TextView)convertView.findViewById(R.id.service_content);
			holder.doctor_asknum_text=(TextView) convertView.findViewById(R.id.doctor_asknum_text);
			holder.doctor_asknum_layou=(RelativeLayout) convertView.findViewById(R.id.doctor_asknum_layou);
			convertView.setTag(holder);
		} else{
			holder=(Holder)convertView.getTag();
		}

		// A recycled row still holds the previous doctor's text. tv_doc_post is only written when
		// the new doctor has a post name, and it is hidden otherwise.
		holder.item_text_docname.setText("");
		holder.tv_doc_dep.setText("");
		holder.tv_doc_post.setText("");
		holder.doc_hos_name.setText("");
		holder.service_content.setText("");
		
		final DoctorBean doctor=mchieseMListData.get(position);
		// Only editType 1 shows the delete button; every other value hides it. The listener is set
		// again on each bind so it points at this row's doctor.
		if (editType == 1) {
			holder.delete_collet.setVisibility(View.VISIBLE);
			holder.delete_collet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteCol(doctor.getId());
				}
			});
		}else {
			holder.delete_collet.setVisibility(View.GONE);
		}
		// Without a photo path, any load still pending for this recycled image view is cancelled
		// first, so a late result for the earlier doctor cannot replace the default icon.
		if(!StringUtil.isEmpty(doctor.getPhotoPath())){
			ImageLoader.getInstance().displayImage(doctor.getPhotoPath(), holder.doctor_list_img);	
		}else{
			ImageLoader.getInstance().cancelDisplayTask(holder.doctor_list_img);
			holder.doctor_list_img.setImageResource(R.drawable.doctor_icon);
		}
		
		// 是否在线1在线0离线
		if (doctor.getOnlineStatus() == 1) {
			// Both branches set both views, because a reused row may carry the other state.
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
		
		if(asknumShow){
			holder.doctor_asknum_layou.setVisibility(View.VISIBLE);
		}else{
			holder.doctor_asknum_layou.setVisibility(View.GONE);
		}
		// Concatenating with an empty string makes text of whatever getAskNum returns; if that is
		// an int, passing it to setText directly would be taken as a resource id.
		holder.doctor_asknum_text.setText(""+doctor.getAskNum());
		holder.item_text_docname.setText(doctor.getDoctName());
		holder.tv_doc_dep.setText(doctor.getDepName());
		// An empty post name hides the view. A non-empty one makes it visible again, which matters
		// when a recycled row was hidden before.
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

	/**
	 * Child views of one row, filled once at inflation and reused on every later bind of that row.
	 */
	public class Holder{
		TextView tvService;
		RectangleImageView doctor_list_img;
		RectangleImageView doctor_list_fr;
		ImageView offline_icon;//在线离线
		ImageView delete_collet;//待删除
		
		TextView item_text_docname;
		TextView tv_doc_dep;
		TextView tv_doc_post;
		TextView doc_hos_name;
		RelativeLayout doctor_asknum_layou;
		TextView doctor_asknum_text;
		TextView service_content;
		
	}
	
	/**
	 * Only 1 shows delete buttons. Rows already on screen change only when they are rebound, for
	 * example after notifyDataSetChanged.
	 */
	public void setEditStatus(int type) {
		this.editType = type;
	}
	public void setCollId(int id) {
		this.CollId = id;
	}
	/**
	 * Sends a delete request. When Meta.Status is 0, the doctor with this id is removed and the
	 * list refreshes; any other status shows the server's Message as a toast.
	 */
	public void deleteCol(final int id) {
		// Headers come from the logged-in user; the doctor id and CollId go with them, and the
		// reply comes back later through the handler.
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
					// Removal matches by id, not by position, so the right doctor is found even if
					// the list shifted while the request was in flight; only the first match is
					// removed.
					for (int i = 0; i < mchieseMListData.size(); i++) {
						if (mchieseMListData.get(i).getId() == id) {
							mchieseMListData.remove(i);
							break;
						}
					}
					// Runs after the removal so that getCount and the rows match the shorter list.
					notifyDataSetChanged();
				}else{
					ToastUtils.showToastShort(context, message);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A transport failure goes to the base handler only, and the list is left as it
				// was.
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
}
