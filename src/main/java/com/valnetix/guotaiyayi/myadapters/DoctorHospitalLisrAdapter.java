/*
 * Binds doctor rows for a hospital's detail page, a DoctorGoListBen list, into reused item views.
 * Only the first doctoPo entries are shown, because getCount returns that counter instead of the
 * list size. Each bind first clears the row to defaults, then fills avatar, name, department,
 * post, online mask, consult count and experience. deleteCol asks ApiService to delete a
 * collection entry; on an OK status it removes the row, limits doctoPo to the new size and
 * refreshes.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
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
import com.valnetix.guotaiyayi.mybeans.DoctorGoListBen;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院详情医生列表
 */

public class DoctorHospitalLisrAdapter extends BaseAdapter {

	Context context;
	List<DoctorGoListBen> mchieseMListData;
	private int editType = 0;

	public DoctorHospitalLisrAdapter(Context context,List<DoctorGoListBen> mchieseMListData) {
		this.context = context;
		this.mchieseMListData = mchieseMListData;
	}
	/**
	 * Swaps the backing list without notifying; doctoPo has to be kept no larger than the new
	 * list's size before the next redraw.
	 */
	public void setMchieseMListData(List<DoctorGoListBen> mListData) {
		this.mchieseMListData = mListData;
	}

	/**
	 * Number of rows reported to the view; it must not exceed the list size, or get(position) in
	 * getView throws IndexOutOfBoundsException. It starts at 0, so no rows show until setDoctoPo
	 * is called.
	 */
	int doctoPo = 0;

	public void setDoctoPo(int doctoPo) {
		this.doctoPo = doctoPo;
	}

	@Override
	public int getCount() {
		return doctoPo;
	}

	@Override
	public Object getItem(int position) {
		return mchieseMListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_list_doctor, null);
			holder.doctor_list_img = (RectangleImageView) convertView.findViewById(R.id.doctor_list_img);// 头像
			holder.doctor_list_fr = (RectangleImageView) convertView.findViewById(R.id.doctor_list_fr);// 前面遮罩
			holder.offline_icon = (ImageView) convertView.findViewById(R.id.offline_icon);
			holder.item_text_docname = (TextView) convertView.findViewById(R.id.item_text_docname);
			holder.tv_doc_dep = (TextView) convertView.findViewById(R.id.tv_doc_dep);// 科室
			holder.tv_doc_post = (TextView) convertView.findViewById(R.id.tv_doc_post);// 职务
			holder.doc_hos_name = (TextView) convertView.findViewById(R.id.doc_hos_name);// 数量
			holder.service_content = (TextView) convertView.findViewById(R.id.service_content);// 简介
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Resets a recycled row before binding: it cancels any avatar load still running for this
		// ImageView, restores the doctor_icon placeholder and blanks the texts.
		ImageLoader.getInstance().cancelDisplayTask(holder.doctor_list_img);
		holder.doctor_list_img.setImageResource(R.drawable.doctor_icon);
		holder.item_text_docname.setText("");
		holder.tv_doc_dep.setText("");
		holder.tv_doc_post.setText("");
		holder.doc_hos_name.setText("");
		holder.service_content.setText("");

		final DoctorGoListBen doctor = mchieseMListData.get(position);
		// The photo loads only when a path is present; otherwise the placeholder set above
		// remains.
		if (!StringUtil.isEmpty(doctor.getPhotoPath())) {
			ImageLoader.getInstance().displayImage(doctor.getPhotoPath(), holder.doctor_list_img);
		}
		holder.item_text_docname.setText(doctor.getFullName());
		holder.tv_doc_dep.setText(doctor.getDepName());
		holder.tv_doc_post.setText(doctor.getPostName());// 职务
		// Mask and offline icon are hidden only for status 1.
		if (doctor.getOnlineStatus() == 1) {//遮罩
			holder.doctor_list_fr.setVisibility(View.GONE);
			holder.offline_icon.setVisibility(View.GONE);
		} else {
			holder.doctor_list_fr.setVisibility(View.VISIBLE);
			holder.offline_icon.setVisibility(View.VISIBLE);
		}
		holder.doc_hos_name.setText("咨询量："+doctor.getAskNum());// 咨询量
		holder.service_content.setText(doctor.getExp());// 经历

		return convertView;
	}

	class Holder {

		TextView tv_doc_dep, tv_doc_post, item_text_docname,doc_hos_name,service_content;

		RectangleImageView doctor_list_img, doctor_list_fr;

		ImageView offline_icon;

	}

	public void setEditStatus(int editType) {
		this.editType = editType;
	}

	public void deleteCol(final int id, final int position) {
		// Fetched before the request so the removal later targets this object rather than a
		// position that may have moved.
		final DoctorGoListBen item = mchieseMListData.get(position);
		ApiService.getInstance();
		ApiService.service.deleteCollection(HeaderUtil.getHeader(context, App.getInstance().getLoginUser()), id, 2, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject metaJSONObject = response.getJSONObject("Meta");
				String message = metaJSONObject.getString("Message");
				int status = metaJSONObject.getInt("Status");

				if (status == ApiStatusCode.OK) {
					ToastUtils.showToastShort(context, "取消关注成功");
					mchieseMListData.remove(item);
					// Keeps doctoPo within the shorter list. With doctoPo 3 and three rows,
					// removing one leaves a size of 2 and a doctoPo of 2. With doctoPo 3 and ten
					// rows, doctoPo stays 3 and the next row moves into view.
					doctoPo = Math.min(doctoPo, mchieseMListData.size());
					notifyDataSetChanged();
				} else {
					ToastUtils.showToastShort(context, message); // 提示错误信息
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
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
}
