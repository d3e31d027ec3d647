/*
 * Lists expert doctors by binding each ExpertDoctorBean to a recycled row. A row shows photo,
 * name, department, title, hospital, price, online state and a service-status summary. The action
 * button passes the row position to the supplied ExpertDetaInterface. In edit mode a delete icon
 * calls deleteCol, which asks the server to drop the collection entry and, on success, removes the
 * doctor from the same list object that was passed in, then refreshes. setEditStatus, setCollId,
 * setAsknumShow and setMchieseMListData only affect later getView calls; none of them notifies the
 * list itself.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.mybeans.ExpertDoctorBean;
import com.valnetix.guotaiyayi.myfragments.ExpertDoctor.ExpertDetaInterface;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertDoctorListAdapter extends BaseAdapter {
	/**
	 * Any value other than 1 hides the delete icon.
	 */
	private int editType = 0;// 0代表不可编辑，1代表可编辑
	/**
	 * Sent as the second id argument of deleteCollection; it stays 0 unless setCollId is called.
	 */
	private int CollId = 0;// 收藏的列表中

	Context context;
	List<ExpertDoctorBean> mchieseMListData;
	/**
	 * Controls whether the asked-count area shows on every row, taking effect on the next redraw.
	 */
	boolean asknumShow = true;
	ExpertDetaInterface interf;
	public ExpertDoctorListAdapter(Context context,
			List<ExpertDoctorBean> mchieseMListData, ExpertDetaInterface interf) {
		super();
		this.context = context;
		this.mchieseMListData = mchieseMListData;
		this.interf = interf;
	}

	public void setMchieseMListData(List<ExpertDoctorBean> mchieseMListData) {
		this.mchieseMListData = mchieseMListData;
	}

	public void setAsknumShow(boolean asknumShow) {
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
		// Every row reports id 0.
		return 0;
	}
	Bitmap bitmap;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		// Views are looked up only when a row is first inflated; recycled rows reuse the Holder
		// stored in the view's tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.exper_doctor_item_view_list, null);
			holder.doctor_list_img = (RectangleImageView) convertView
					.findViewById(R.id.doctor_list_img);
			holder.doctor_list_fr = (RectangleImageView) convertView
					.findViewById(R.id.doctor_list_fr);
			holder.offline_icon = (ImageView) convertView
					.findViewById(R.id.offline_icon);
			holder.delete_collet = (ImageView) convertView
					.findViewById(R.id.delete_collet);
			holder.item_text_docname = (TextView) convertView
					.findViewById(R.id.item_text_docname);
			holder.tv_doc_dep = (TextView) convertView
					.findViewById(R.id.tv_doc_dep);
			holder.tv_doc_post = (TextView) convertView
					.findViewById(R.id.tv_doc_post);
			holder.doc_hos_name = (TextView) convertView
					.findViewById(R.id.doc_hos_name);
			holder.service_content = (TextView) convertView
					.findViewById(R.id.service_content);
			holder.service_content_two = (TextView) convertView
					.findViewById(R.id.service_content_two);
			holder.doctor_asknum_layou = (RelativeLayout) convertView
					.findViewById(R.id.doctor_asknum_layou);
			holder.serv_price_text = (TextView) convertView
					.findViewById(R.id.serv_price_text);
			holder.btgo_zidd = (TextView) convertView
					.findViewById(R.id.btgo_zidd);
			holder.exper_doc_item_lay = (LinearLayout) convertView
					.findViewById(R.id.exper_doc_item_lay);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Texts are blanked first so a recycled row shows nothing left over from its previous
		// doctor before the new values are written.
		holder.item_text_docname.setText("");
		holder.tv_doc_dep.setText("");
		holder.tv_doc_post.setText("");
		holder.doc_hos_name.setText("");
		holder.service_content.setText("");
		holder.service_content_two.setText("");

		
		final ExpertDoctorBean doctor = mchieseMListData.get(position);

		// The listener is attached only in edit mode; otherwise the icon is GONE, so a listener
		// left on a recycled row cannot be clicked.
		if (editType == 1) {
			holder.delete_collet.setVisibility(View.VISIBLE);
			holder.delete_collet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The delete callback removes the doctor by id.
					deleteCol(doctor.getId());
				}
			});
		} else {
			holder.delete_collet.setVisibility(View.GONE);
		}

		// With no photo path, any pending load into this ImageView is cancelled before the
		// placeholder is set, so a slow load for the row's previous doctor cannot overwrite it.
		if (!StringUtil.isEmpty(doctor.getPhotoPath())) {
			ImageLoader.getInstance().displayImage(doctor.getPhotoPath(),
					holder.doctor_list_img);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.doctor_list_img);
			holder.doctor_list_img.setImageResource(R.drawable.doctor_icon);
		}

		// The price is concatenated into a string and then passed through PriceUtil.subZeroAndDot.
		holder.serv_price_text.setText(PriceUtil.subZeroAndDot(""
				+ doctor.getServPrice()));
    
		// An online status of 1 hides the overlay and the offline icon; any other value shows
		// both.
		if (doctor.getOnlineStatus() == 1) {
			holder.doctor_list_fr.setVisibility(View.GONE);
			holder.offline_icon.setVisibility(View.GONE);
		} else {
			holder.doctor_list_fr.setVisibility(View.VISIBLE);
			holder.offline_icon.setVisibility(View.VISIBLE);
		}
		if (asknumShow) {
			holder.doctor_asknum_layou.setVisibility(View.VISIBLE);
		} else {
			holder.doctor_asknum_layou.setVisibility(View.GONE);
		}
		holder.item_text_docname.setText(doctor.getDoctName());
		holder.tv_doc_dep.setText(doctor.getTwoDepName());
 		if(StringUtil.isEmpty(doctor.getPostName()))
		{
 			holder.tv_doc_post.setVisibility(View.GONE);
		}
 		else
 		{
 			holder.tv_doc_post.setVisibility(View.VISIBLE);
 			holder.tv_doc_post.setText(doctor.getPostName());
 	 		
 		}
		holder.doc_hos_name.setText(doctor.getHospName());
		holder.service_content.setText(doctor.getExp());
		// The action button, second service line and background are reset to defaults here. The
		// switch below changes them only for some statuses, and a recycled row would otherwise
		// keep the previous row's state.
		holder.btgo_zidd.setVisibility(View.VISIBLE);
		holder.service_content_two.setVisibility(View.VISIBLE);
		holder.service_content_two.setText("");
		holder.exper_doc_item_lay.setBackgroundResource(R.color.white);
		// Status -1 hides the action button and the second line. Statuses 0, 1 and 2 replace the
		// experience text with a status label and grey the row. Any other value keeps the
		// defaults.
		switch(doctor.getServStatus())
		{
		case -1:
			
			holder.btgo_zidd.setVisibility(View.GONE);
			holder.service_content_two.setVisibility(View.GONE);
			break;
		case 0:
			holder.service_content.setText("已购买:");
			holder.service_content_two.setText("请主动与医生确定视频的时间");
			holder.exper_doc_item_lay.setBackgroundResource(R.color.textcolor_fafafa);
			break;
		case 1:
			holder.service_content.setText("视频中...");
			holder.service_content_two.setText("");
			holder.exper_doc_item_lay.setBackgroundResource(R.color.textcolor_fafafa);
			break;
		case 2:
			holder.service_content.setText("服务进行中：");
			// Used minutes are the service length minus the time left; for example, a length of 30
			// with 12 left shows 18 used and 12 remaining.
			holder.service_content_two.setText("已使用"+(doctor.getServLength()-doctor.getLeftSevTime())+"分钟，剩余"+doctor.getLeftSevTime()+"分钟");
			holder.exper_doc_item_lay.setBackgroundResource(R.color.textcolor_fafafa);
			break;
		default:
			
			break;
		}
		
		// The final position is captured and passed to the callback, which looks the doctor up
		// itself.
		holder.btgo_zidd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				interf.oncli(position);
			}
		});
		
		return convertView;
	}

	/**
	 * Caches the row's views in the tag so recycled rows skip findViewById.
	 */
	public class Holder {

		RectangleImageView doctor_list_img, doctor_list_fr;
		ImageView offline_icon;
		TextView tv_doc_dep,tv_doc_post;
		TextView item_text_docname, doc_hos_name, service_content,serv_price_text;
		TextView doctor_asknum_text,service_content_two;
		ImageView delete_collet;
		RelativeLayout doctor_asknum_layou;
		TextView btgo_zidd;
		LinearLayout exper_doc_item_lay;
	}

	/**
	 * Takes effect on the next getView, so callers redraw the list to show or hide the delete
	 * icons.
	 */
	public void setEditStatus(int i) {
		editType = i;

	}

	public void setCollId(int collId) {
		this.CollId = collId;
	}

	/**
	 * On Meta.Status 0 the doctor with id conllid is removed from the shared list and the view refreshed;
	 * any other status shows the server message.
	 */
	public void deleteCol(final int conllid) {
		// The request carries headers built from the current login user. The handler runs when the
		// response arrives, by which time the list may have changed.
		ApiService.getInstance().service.deleteCollection(
				HeaderUtil.getHeader(context, App.getInstance().getLoginUser()),
				conllid, CollId, new ApiResponHandler() {

					@Override
					public void onData(JSONObject response) throws JSONException {
						// The outcome is read from the Meta object; a missing Meta, Message or
						// Status throws JSONException out of onData.
						JSONObject object = response.getJSONObject("Meta");
						String msg = object.getString("Message");
						int Status = object.getInt("Status");
						
						if (Status == ApiStatusCode.OK) {
							ToastUtils.showToastShort(context, "取消关注成功");
							
							// Removed by id, since the list may have changed since the row was
							// drawn.
							for (int i = 0; i < mchieseMListData.size(); i++) {
								if (mchieseMListData.get(i).getId() == conllid) {
									mchieseMListData.remove(i);
									break;
								}
							}
							// Runs even when no id matched, which just redraws the same rows.
							notifyDataSetChanged();
							
						} else {
							ToastUtils.showToastShort(context, msg);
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

					// Failures go only to the base handler, and the list is left unchanged.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

				});
	}
}
