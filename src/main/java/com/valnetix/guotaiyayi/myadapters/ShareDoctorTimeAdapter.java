/*
 * Binds doctor records into list rows showing the doctor's photo, name, department, post,
 * hospital, skill text and appointment time. A null data list counts as empty. getItem and
 * getItemId return null and 0 for every position, so callers read records from their own list
 * rather than through the adapter.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.ShareDoctorTimeBean;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;

import java.util.List;

public class ShareDoctorTimeAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShareDoctorTimeBean> data;

	public ShareDoctorTimeAdapter(Context context, List<ShareDoctorTimeBean> data) {
		mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareDoctorTimeBean doctor = data.get(position);
		ViewHolder hoder;
		// The holder is created with the row view and stored in its tag, so recycled rows reuse
		// the views already looked up.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_share_doctor_time, null);
			hoder = new ViewHolder();
			hoder.doctor_list_img = (RectangleImageView) convertView.findViewById(R.id.doctor_list_img);
			hoder.doctor_list_fr = (RectangleImageView) convertView.findViewById(R.id.doctor_list_fr);
			hoder.offline_icon = (ImageView) convertView.findViewById(R.id.offline_icon);
			hoder.item_text_docname = (TextView) convertView.findViewById(R.id.item_text_docname);
			hoder.tv_doc_dep = (TextView) convertView.findViewById(R.id.tv_doc_dep);
			hoder.tv_doc_post = (TextView) convertView.findViewById(R.id.tv_doc_post);
			hoder.doc_hos_name = (TextView) convertView.findViewById(R.id.doc_hos_name);
			hoder.doc_adept = (TextView) convertView.findViewById(R.id.doc_adept);
			hoder.time = (TextView) convertView.findViewById(R.id.time);

			convertView.setTag(hoder);
		} else {
			hoder = (ViewHolder) convertView.getTag();
		}

		// Cancelling the pending load and setting the default icon first means a recycled row
		// never shows the previous doctor's photo, and rows without a photo path keep the default.
		ImageLoader.getInstance().cancelDisplayTask(hoder.doctor_list_img);
		hoder.doctor_list_img.setImageResource(R.drawable.doctor_icon);
		if (!StringUtil.isEmpty(doctor.PhotoPath)) {
			ImageLoader.getInstance().displayImage(doctor.PhotoPath, hoder.doctor_list_img);
		}

		hoder.item_text_docname.setText(doctor.DoctName);
		hoder.tv_doc_dep.setText(doctor.TwoDepName);
		hoder.tv_doc_post.setText(doctor.PostName);
		hoder.doc_hos_name.setText(doctor.HospName);
		hoder.doc_adept.setText("擅长：" + doctor.Skill);

		// The appointment time comes from the bean's getAppoTime method, while the other texts are
		// read straight from its fields.
		hoder.time.setText(doctor.getAppoTime());

		return convertView;
	}

	class ViewHolder {

		RectangleImageView doctor_list_img;
		RectangleImageView doctor_list_fr;
		ImageView offline_icon;
		TextView item_text_docname;
		TextView tv_doc_dep;
		TextView tv_doc_post;
		TextView doc_hos_name;
		TextView doc_adept;
		TextView  time;

	}
}
