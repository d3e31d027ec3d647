/*
 * Binds DoctorBean rows into RecyclerView rows through the onCreate and onBind hooks of
 * BaseRecyclerAdapter. Each row's root is a swipe layout with a delete button. onBind resets the
 * avatar, then sets the online mask, help label, consult count, name, department, post and
 * hospital, and hides department or post when they are empty. The delete button does not change
 * any data itself: it passes the position, the swipe layout and the holder to a ConsultClickBack
 * set by the caller.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
import com.valnetix.guotaiyayi.ronglianyun.manager.OnMessageChange;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;

import java.util.ArrayList;
import java.util.List;

public class DoctorList2Adapter extends BaseRecyclerAdapter<DoctorBean> implements OnMessageChange {
	protected Context mContext;

	/**
	 * Stored from the constructor, but onBind works from the DoctorBean passed to it, not from
	 * this field.
	 */
	List<DoctorBean> mchieseMListData;

	public DoctorList2Adapter(Context context, ArrayList<DoctorBean> doctorGoListdata) {
		this.mContext = context;
		this.mchieseMListData = doctorGoListdata;
	}

	@Override
	public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
		// Inflated against the parent without attaching to it, so the root's layout params from
		// the item layout apply.
		final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_list_doc2, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBind(final RecyclerView.ViewHolder viewHolder, final int RealPosition, final DoctorBean doctor) {
		// Holders of any other type are left unchanged.
		if (viewHolder instanceof ViewHolder) {
			final int position = RealPosition;
			final ViewHolder holder = (ViewHolder) viewHolder;
			// The cast requires the root of item_view_list_doc2 to be a SwipeMenuLayout; any other
			// root throws ClassCastException here.
			final SwipeMenuLayout itemView=(SwipeMenuLayout) viewHolder.itemView;
			// Cancelling first stops an earlier load for this recycled ImageView from replacing
			// the avatar, and the placeholder stays when the path is empty.
			ImageLoader.getInstance().cancelDisplayTask(holder.doctor_list_img);
			holder.doctor_list_img.setImageResource(R.drawable.doctor_icon);
			if (!StringUtil.isEmpty(doctor.getPhotoPath())) {
				ImageLoader.getInstance().displayImage(doctor.getPhotoPath(), holder.doctor_list_img);
			}
			// 遮罩
			if (doctor.getOnlineStatus() == 1) {
				holder.doctor_list_fr.setVisibility(View.GONE);
				holder.offline_icon.setVisibility(View.GONE);
			} else {
				holder.doctor_list_fr.setVisibility(View.VISIBLE);
				holder.offline_icon.setVisibility(View.VISIBLE);
			}
			if (doctor.getIsHelp() == 1) {
				holder.tvService.setVisibility(View.VISIBLE);
			} else {
				holder.tvService.setVisibility(View.GONE);
			}
			holder.tvNum.setText(doctor.getAskNum() + "次");//咨询次数
			holder.item_text_docname.setText(doctor.getDoctName());//名字
			// Visibility is set in both branches because a recycled holder may still be hidden
			// from an earlier row that had no department.
			if (StringUtil.isEmpty(doctor.getDepName())) {
				holder.tv_doc_dep.setVisibility(View.GONE);//科室
			} else {
				holder.tv_doc_dep.setVisibility(View.VISIBLE);//科室
				holder.tv_doc_dep.setText(doctor.getDepName());//科室
			}
			if (StringUtil.isEmpty(doctor.getPostName())) {
				holder.tv_doc_post.setVisibility(View.GONE);//职务
			} else {
				holder.tv_doc_post.setVisibility(View.VISIBLE);//职务
				holder.tv_doc_post.setText(doctor.getPostName());
			}

			holder.doc_hos_name.setText(doctor.getHospName());//医院
			// The listener is created again on every bind so it captures this bind's position;
			// when no callback is set, a tap does nothing.
			holder.del_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mConsultClickBack != null) {
						mConsultClickBack.onDelBack(position,itemView,holder);
					}
				}
			});
		}
	}

	private ConsultClickBack mConsultClickBack;

	public void setConsultClickBack(ConsultClickBack consultClickBack) {
		mConsultClickBack = consultClickBack;
	}

	/**
	 * Receives the bound position together with the row's SwipeMenuLayout and holder; the
	 * implementer decides what the delete tap removes.
	 */
	public interface ConsultClickBack {
		void onDelBack(int position,SwipeMenuLayout doctorView,RecyclerView.ViewHolder holder);
	}

	/**
	 * Finds each child view once, when the row is created, so onBind only has to set values.
	 */
	class ViewHolder extends BaseRecyclerAdapter.Holder {
		private TextView tvService,item_text_docname;
		public RectangleImageView doctor_list_img, doctor_list_fr;
		public ImageView offline_icon;
		public TextView tv_doc_dep, tv_doc_post, doc_hos_name;
		private TextView tvNum;
		private TextView del_btn;

		public ViewHolder(View convertView) {
			super(convertView);
			tvService = (TextView) convertView.findViewById(R.id.tvService);
			doctor_list_img = (RectangleImageView) convertView.findViewById(R.id.doctor_list_img);// 头像
			doctor_list_fr = (RectangleImageView) convertView.findViewById(R.id.doctor_list_fr);// 前面遮罩
			offline_icon = (ImageView) convertView.findViewById(R.id.offline_icon);
			item_text_docname = (TextView) convertView.findViewById(R.id.item_text_docname);
			tv_doc_dep = (TextView) convertView.findViewById(R.id.tv_doc_dep);// 科室
			tv_doc_post = (TextView) convertView.findViewById(R.id.tv_doc_post);// 职务
			doc_hos_name = (TextView) convertView.findViewById(R.id.doc_hos_name);// 医院
			tvNum = (TextView) convertView.findViewById(R.id.tvNum);// 数量
			del_btn = (TextView) convertView.findViewById(R.id.del_btn);// 删除
		}
	}

	@Override
	public void onChanged(String sessionId, int status) {
	}
}
