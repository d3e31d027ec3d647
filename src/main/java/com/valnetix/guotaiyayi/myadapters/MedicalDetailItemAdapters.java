/*
 * Renders the sections of one medical-record entry as list rows: each
 * DetailMedicalRecordListBean's detCd picks a text statement (1), voice clip (2), photo grid (3),
 * video grid (4), consultation record (5) or doctor advice (6). The constructor used picks one of
 * two modes. With a MedicalFileDetailAdapters parent, rows can be deleted, edited or played. With
 * a RecordToDoctorAdapters parent, rows show checkboxes that toggle isToDoctor and roll the result
 * up into detaildatas. Playback state lives in voideEvh (the row whose animation is running) and
 * the player fields, so only one row animates at a time. Deletes go through a confirmation dialog,
 * change beanlist locally, then call medicalFileDetailFragment.MedicalRecordDeleteBath.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.mybeans.DetailMedicalRecordListBean;
import com.valnetix.guotaiyayi.mybeans.MedicalFileDetailBean;
import com.valnetix.guotaiyayi.mybeans.PhotoTypeBean;
import com.valnetix.guotaiyayi.myfragments.healthrecord.AddStatementsFragment;
import com.valnetix.guotaiyayi.myfragments.healthrecord.DoctorAdviceDetailFragment;
import com.valnetix.guotaiyayi.myfragments.healthrecord.MedicalFileDetailFragment;
import com.valnetix.guotaiyayi.ronglianyun.view.CCPAnimImageView;
import com.valnetix.guotaiyayi.utils.DensityUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.MyGridView;
import com.valnetix.guotaiyayi.widget.view.MyMediaPlayer;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MedicalDetailItemAdapters extends BaseAdapter {

	/**
	 * Rows in display order; getView, the delete dialog and the checkbox listener all index into
	 * this same list by position. In detail mode the nested grid adapters are handed this list
	 * too.
	 */
	private List<DetailMedicalRecordListBean> beanlist = new ArrayList<DetailMedicalRecordListBean>();
	private int DetailType;

	private FragmentActivity activity;
	private MedicalFileDetailFragment medicalFileDetailFragment;
	private Fragment fragment;
	private int width;
	private MyMediaPlayer player;
	private Bitmap bitmap;
	private Dialog dialog;
	/**
	 * Passed to the photo grid adapters only in edit mode, and only to holders created after
	 * setPhotoTypedatas has run.
	 */
	List<PhotoTypeBean> PhotoTypedatas = new ArrayList<PhotoTypeBean>();
	/**
	 * Starting lists for the per-row grid adapters. Case 3 and 4 of getView later swap in each
	 * row's own photo or video list.
	 */
	List<DetailMedicalRecordListBean> videobean = new ArrayList<DetailMedicalRecordListBean>();
	List<DetailMedicalRecordListBean> photobean = new ArrayList<DetailMedicalRecordListBean>();
	/**
	 * Mode flag. false means editable medical-file view, true means choosing which items go to a
	 * doctor. Each constructor fixes it, and getView branches on it both when a row is created and
	 * on every bind.
	 */
	boolean detailboolean = false;
	MedicalFileDetailAdapters medicalFileDetailAdapters;
	RecordToDoctorAdapters recordToDoctorAdapters;
	MedicalFileDetailBean detaildatas;
	/**
	 * Index into detaildatas.getIsToDoctor(). It is copied into grid adapters and check listeners
	 * when they are built, so set it before the list first draws.
	 */
	int detailposition;
	/**
	 * Holds the most recent confirmation dialog so the button callbacks in done can dismiss it.
	 */
	Dialog dialog1;
	/**
	 * Self reference so the inner listeners can register this adapter with the parent through
	 * setMyitemadapters.
	 */
	MedicalDetailItemAdapters medicalDetailItemAdapters;

	/**
	 * Edit-mode constructor. recordToDoctorAdapters stays null, so the checkbox listener must not
	 * run in this mode.
	 */
	public MedicalDetailItemAdapters(MedicalFileDetailBean detaildatas,
			List<DetailMedicalRecordListBean> beanlist, int width,
			FragmentActivity activity, Fragment fragment,
			MedicalFileDetailAdapters medicalFileDetailAdapters) {
		this.detaildatas = detaildatas;
		this.beanlist = beanlist;
		this.width = width;
		this.fragment = fragment;
		this.activity = activity;
		this.medicalFileDetailAdapters = medicalFileDetailAdapters;
		this.medicalDetailItemAdapters = this;
		detailboolean = false;
	}

	/**
	 * Detail-mode constructor. medicalFileDetailAdapters stays null, which is why the play, edit
	 * and delete listeners are only attached when detailboolean is false.
	 */
	public MedicalDetailItemAdapters(MedicalFileDetailBean detaildatas,
			List<DetailMedicalRecordListBean> beanlist, int width,
			FragmentActivity activity, Fragment fragment,
			RecordToDoctorAdapters recordToDoctorAdapters) {
		this.detaildatas = detaildatas;
		this.beanlist = beanlist;
		this.width = width;
		this.fragment = fragment;
		this.activity = activity;
		this.recordToDoctorAdapters = recordToDoctorAdapters;
		this.medicalDetailItemAdapters = this;
		detailboolean = true;
	}

	/**
	 * Affects only grid adapters and check listeners created after this call.
	 */
	public void setDetailposition(int detailposition) {
		this.detailposition = detailposition;
	}

	public void setMedicalFileDetailFragment(
			MedicalFileDetailFragment medicalFileDetailFragment) {
		this.medicalFileDetailFragment = medicalFileDetailFragment;
	}

	public void setPlayer(MyMediaPlayer player) {
		this.player = player;
	}

	/**
	 * Replaces the list without notifying. The caller has to call notifyDataSetChanged for the
	 * change to show.
	 */
	public void setBeanlist(List<DetailMedicalRecordListBean> beanlist) {
		this.beanlist = beanlist;
	}

	public MyMediaPlayer getPlayer() {
		return player;
	}

	public void setDetaildatas(MedicalFileDetailBean detaildatas) {
		this.detaildatas = detaildatas;
	}

	/**
	 * 录音
	 */
	ViewHolder voideEvh;

	/**
	 * Records which row's holder is currently animating, so the next play or stopPlayer can reset
	 * it.
	 */
	public void setVoideEvh(ViewHolder voideEvh) {
		this.voideEvh = voideEvh;
	}

	/**
	 * Resets the animation of the last row that played and stops the adapter-level player. Either
	 * part is skipped when its field is null.
	 */
	public void stopPlayer() {
		if (voideEvh != null) {
			voideEvh.voiceAnim.stopVoiceAnimation();
			voideEvh.chatting_voice_play_anim_tv.setVisibility(View.VISIBLE);
		}
		if (player != null) {
			player.stop();
		}
	}

	public void setPhotoTypedatas(List<PhotoTypeBean> photoTypedatas) {
		PhotoTypedatas = photoTypedatas;
	}

	@Override
	public int getCount() {
		return beanlist.size();
	}

	@Override
	public Object getItem(int position) {
		return beanlist.get(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder evh;
		Context context = parent.getContext();
		// A fresh row finds all its views once and builds its own photo and video grid adapters,
		// which stay with this view through later recycling.
		if (convertView == null) {
			evh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_add_health_record_adapter, null);
			evh.add_disease_description = (LinearLayout) convertView
					.findViewById(R.id.add_disease_description);
			evh.add_video_pic_description = (LinearLayout) convertView
					.findViewById(R.id.add_video_pic_description);
			evh.add_video_description = (LinearLayout) convertView
					.findViewById(R.id.add_video_description);
			evh.add_img_lay_line = (LinearLayout) convertView
					.findViewById(R.id.add_img_lay_line);
			evh.add_voice_description = (LinearLayout) convertView
					.findViewById(R.id.add_voice_description);
			evh.add_statement_text = (TextView) convertView
					.findViewById(R.id.add_statement_text);
			evh.voice_play_time = (TextView) convertView
					.findViewById(R.id.voice_play_time);
			evh.add_doctor_record_lay = (LinearLayout) convertView
					.findViewById(R.id.add_doctor_record_lay);
			evh.delete_statement_lay = (LinearLayout) convertView
					.findViewById(R.id.delete_statement_lay);
			evh.add_photo_linearlay = (LinearLayout) convertView
					.findViewById(R.id.add_photo_linearlay);
			evh.add_video_linearlay = (LinearLayout) convertView
					.findViewById(R.id.add_video_linearlay);
			evh.delete_voice_lay = (LinearLayout) convertView
					.findViewById(R.id.delete_voice_lay);
			evh.chatting_voice_play_content = (FrameLayout) convertView
					.findViewById(R.id.chatting_voice_play_content);
			evh.voiceAnim = (CCPAnimImageView) convertView
					.findViewById(R.id.chatting_voice_anim);
			evh.chatting_voice_play_anim_tv = (TextView) convertView
					.findViewById(R.id.chatting_voice_play_anim_tv);
			evh.upload_statement_checkBox = (CheckBox) convertView
					.findViewById(R.id.upload_statement_checkBox);
			evh.upload_voice_checkBox = (CheckBox) convertView
					.findViewById(R.id.upload_voice_checkBox);
			evh.upload_doctor_record_checkBox = (CheckBox) convertView
					.findViewById(R.id.upload_doctor_record_checkBox);
			evh.add_doctor_name_text = (TextView) convertView
					.findViewById(R.id.add_doctor_name_text);
			evh.add_doctor_post_text = (TextView) convertView
					.findViewById(R.id.add_doctor_post_text);
			evh.add_doctor_hosp_text = (TextView) convertView
					.findViewById(R.id.add_doctor_hosp_text);
			evh.add_doctor_dept_text = (TextView) convertView
					.findViewById(R.id.add_doctor_dept_text);
			evh.add_doctor_consultation_text = (TextView) convertView
					.findViewById(R.id.add_doctor_consultation_text);
			evh.add_doctor_pic_img = (RectangleImageView) convertView
					.findViewById(R.id.add_doctor_pic_img);
			evh.add_doctor_consultation_img = (ImageView) convertView
					.findViewById(R.id.add_doctor_consultation_img);

			// Detail mode wires the grid adapters to the full row list and the to-doctor parent,
			// so picking a photo or video can feed into the same isToDoctor roll-up.
			if (detailboolean) {
				evh.addVideoGridViewAdapter = new AddVideoGridViewAdapter(
						videobean, activity, fragment, detailboolean);
				evh.addPhotoGridViewAdapter = new AddPhotoGridViewAdapter(
						photobean, width, activity, fragment, detailboolean);
				evh.addPhotoGridViewAdapter.setDetailposition(detailposition);
				evh.addVideoGridViewAdapter.setDetailposition(detailposition);
				evh.addPhotoGridViewAdapter.setBeanlist(beanlist);
				evh.addVideoGridViewAdapter.setBeanlist(beanlist);
				evh.addPhotoGridViewAdapter
						.setRecordToDoctorAdapters(recordToDoctorAdapters);
				evh.addVideoGridViewAdapter
						.setRecordToDoctorAdapters(recordToDoctorAdapters);
			} else {
				// Edit mode gives the grids the file-detail parent and fragment instead, plus the
				// photo type data.
				evh.addVideoGridViewAdapter = new AddVideoGridViewAdapter(
						videobean, activity, fragment, medicalFileDetailAdapters,
						detailboolean);
				evh.addPhotoGridViewAdapter = new AddPhotoGridViewAdapter(
						photobean, width, activity, fragment,
						medicalFileDetailAdapters, detailboolean);

				evh.addVideoGridViewAdapter
						.setMedicalFileDetailFragment(medicalFileDetailFragment);
				evh.addPhotoGridViewAdapter
						.setMedicalFileDetailFragment(medicalFileDetailFragment);
				evh.addPhotoGridViewAdapter.setPhotoTypedatas(PhotoTypedatas);
			}
			evh.addVideoGridViewAdapter.setDetaildatas(detaildatas);
			evh.addPhotoGridViewAdapter.setDetaildatas(detaildatas);
			evh.add_video_gridview = (MyGridView) convertView
					.findViewById(R.id.add_video_gridview);
			evh.add_photo_gridview = (MyGridView) convertView
					.findViewById(R.id.add_photo_gridview);
			evh.add_video_gridview.setAdapter(evh.addVideoGridViewAdapter);
			evh.add_photo_gridview.setAdapter(evh.addPhotoGridViewAdapter);
			// The tag lets the else branch below fetch this holder without further findViewById
			// calls.
			convertView.setTag(evh);
		} else {
			evh = (ViewHolder) convertView.getTag();
		}
		// A recycled view may still be showing the playing animation from another row, so every
		// bind starts from the idle voice state.
		evh.voiceAnim.stopVoiceAnimation();
		evh.chatting_voice_play_anim_tv.setVisibility(View.VISIBLE);
		// Only text and voice deletes are wired here, both with subIndex 0. Photo and video
		// removal (types 3 and 4 in done) is not triggered from this method.
		evh.delete_statement_lay.setOnClickListener(new MyvideopicDelete(
				position, 1, 0));
		evh.delete_voice_lay.setOnClickListener(new MyvideopicDelete(position,
				2, 0));
		// Hide every section first. Without this, a recycled row would keep the sections of the
		// row it last showed.
		evh.add_photo_linearlay.setVisibility(View.GONE);
		evh.add_video_linearlay.setVisibility(View.GONE);
		evh.add_disease_description.setVisibility(View.GONE);
		evh.add_video_pic_description.setVisibility(View.GONE);
		evh.add_video_description.setVisibility(View.GONE);
		evh.add_voice_description.setVisibility(View.GONE);
		evh.delete_voice_lay.setVisibility(View.GONE);
		evh.delete_statement_lay.setVisibility(View.GONE);
		evh.add_doctor_record_lay.setVisibility(View.GONE);
		// Checkboxes exist only in detail mode. Each click listener captures this bind's position,
		// so it toggles the row currently shown.
		if (detailboolean) {
			evh.upload_statement_checkBox.setVisibility(View.VISIBLE);
			evh.upload_voice_checkBox.setVisibility(View.VISIBLE);
			evh.upload_doctor_record_checkBox.setVisibility(View.VISIBLE);
			evh.upload_statement_checkBox.setOnClickListener(new MyOnCheckListenerr(detailposition,position,evh));
			evh.upload_voice_checkBox.setOnClickListener(new MyOnCheckListenerr(detailposition,position,evh));
			evh.upload_doctor_record_checkBox.setOnClickListener(new MyOnCheckListenerr(detailposition,position,evh));
		}
		// Without detaildatas nothing is bound, and the row stays as the blank, all-hidden layout
		// set above.
		if (detaildatas != null) {
			DetailMedicalRecordListBean bean = beanlist.get(position);
			switch (bean.getDetCd()) {
			case 1:
				// 病情描述
				evh.add_disease_description.setVisibility(View.VISIBLE);
				evh.add_statement_text.setText(bean.getDissDesc());
				if (detailboolean) {
					// The checkbox mirrors the stored flag, so a recycled row never carries over
					// the previous row's checked state.
					if (bean.getIsToDoctor() == 1) {
						evh.upload_statement_checkBox.setChecked(true);
					} else {
						evh.upload_statement_checkBox.setChecked(false);
					}
				} else {
					// While isDeleteTy is set, the row shows its delete control and the text stops
					// opening the editor. Otherwise a tap opens the statement editor for this
					// item.
					if (bean.isDeleteTy()) {
						evh.delete_statement_lay.setVisibility(View.VISIBLE);
						evh.add_statement_text.setOnClickListener(null);
					} else {
						evh.delete_statement_lay.setVisibility(View.GONE);
						evh.add_statement_text
								.setOnClickListener(new MyStateListener(
										detaildatas.getId(), bean.getId(), bean
												.getDissDesc(), activity));
					}
				}
				break;
			case 2:
				// 语音描述
				evh.add_voice_description.setVisibility(View.VISIBLE);
				final String voicepath = bean.getAudioPath();
				// Duration followed by a double-quote mark, so an audioDura of 12 shows as 12".
				evh.voice_play_time.setText(bean.getAudioDura() + "\"");

				if (detailboolean) {

					if (bean.getIsToDoctor() == 1) {
						evh.upload_voice_checkBox.setChecked(true);
					} else {
						evh.upload_voice_checkBox.setChecked(false);
					}
				} else {
					if (bean.isDeleteTy()) {
						evh.delete_voice_lay.setVisibility(View.VISIBLE);
						evh.chatting_voice_play_content
								.setOnClickListener(null);
						evh.chatting_voice_play_content
								.setOnLongClickListener(null);
					} else {
						evh.delete_voice_lay.setVisibility(View.GONE);
						// A tap plays through MyVoiceListener, and a long press opens a popup that
						// plays through MyLongListener. Both are removed while the row is in
						// delete state.
						evh.chatting_voice_play_content
								.setOnClickListener(new MyVoiceListener(voideEvh,
										voicepath, evh, player));
						evh.chatting_voice_play_content
								.setOnLongClickListener(new MyLongListener(
										activity, voicepath, evh, player));
					}
				}

				break;
			case 3:
				// 图片
				if (bean.getPhotoBean().size() > 0) {
					evh.add_photo_gridview.setVisibility(View.VISIBLE);
					evh.add_video_pic_description.setVisibility(View.VISIBLE);
					evh.addPhotoGridViewAdapter.setPhotoBean(bean.getPhotoBean());
					evh.addPhotoGridViewAdapter.notifyDataSetChanged();
				}
				break;
			case 4:
				// 视频
				if (bean.getVideoBean().size() > 0) {
					evh.add_video_gridview.setVisibility(View.VISIBLE);
					evh.add_video_description.setVisibility(View.VISIBLE);
					evh.addVideoGridViewAdapter.setVideobean(bean.getVideoBean());
					evh.addVideoGridViewAdapter.notifyDataSetChanged();
				}
				break;
			case 5:
				// Consultation records use the blue background and icon, while case 6 uses the
				// orange ones. Both share the doctor layout filled by setdoctoreString.
				evh.add_doctor_record_lay.setVisibility(View.VISIBLE);
				// 咨询记录
				evh.add_doctor_record_lay
						.setBackgroundResource(R.drawable.bg_health_record_blue_advice);
				evh.add_doctor_consultation_text.setTextColor(context
						.getResources().getColor(
								R.color.doctor_lay_text_color_two));
				evh.add_doctor_consultation_text.setText("咨询记录");
				evh.add_doctor_consultation_img
						.setBackgroundResource(R.drawable.consultation_record_icon);
				setdoctoreString(evh, bean);
				if (detailboolean) {
					if (bean.getIsToDoctor() == 1) {
						evh.upload_doctor_record_checkBox.setChecked(true);
					} else {
						evh.upload_doctor_record_checkBox.setChecked(false);
					}
					// In detail mode the doctor block is not clickable, since only the checkbox
					// matters there.
					evh.add_doctor_record_lay
					.setOnClickListener(null);
				
				} else {
					// MydoctorListener with type 5 only stops playback. It opens nothing.
					evh.add_doctor_record_lay
							.setOnClickListener(new MydoctorListener(5, bean,activity));
				}
				break;
			case 6:
				evh.add_doctor_record_lay.setVisibility(View.VISIBLE);
				// 医生建议
				if (detailboolean) {
					if (bean.getIsToDoctor() == 1) {
						evh.upload_doctor_record_checkBox.setChecked(true);
					} else {
						evh.upload_doctor_record_checkBox.setChecked(false);
					}
					evh.add_doctor_record_lay
					.setOnClickListener(null);
				   
				} else {
					// Type 6 opens the advice detail screen for this bean's advUpId.
					evh.add_doctor_record_lay
							.setOnClickListener(new MydoctorListener(6, bean,activity));
				}
				evh.add_doctor_record_lay
						.setBackgroundResource(R.drawable.bg_health_record_orange_advice);
				evh.add_doctor_consultation_text.setTextColor(context
						.getResources().getColor(R.color.doctor_lay_text_color));
				evh.add_doctor_consultation_text.setText("医生建议");
				evh.add_doctor_consultation_img
						.setBackgroundResource(R.drawable.doctor_advice_icon);
				setdoctoreString(evh, bean);
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	// 设置医生信息
	private void setdoctoreString(ViewHolder evh, DetailMedicalRecordListBean bean) {
		evh.add_doctor_name_text.setText(bean.getTechName());
		// A techCd of 3 fills post, hospital and department. Any other value reuses those three
		// views for sex, techPost and servArea instead.
		if (bean.getTechCd() == 3) {
			evh.add_doctor_post_text.setText(bean.getTechPost());
			evh.add_doctor_hosp_text.setText(bean.getTechHosp());
			evh.add_doctor_dept_text.setText(bean.getTechDept());
		} else {
			// Only 1 maps to 男, and every other value, including 0, shows 女.
			if (bean.getSex() == 1) {
				evh.add_doctor_post_text.setText("男");
			} else {
				evh.add_doctor_post_text.setText("女");
			}
			evh.add_doctor_hosp_text.setText(bean.getTechPost());
			evh.add_doctor_dept_text.setText(bean.getServArea());
		}
		// The photo loads only for a non-empty URL. Otherwise the image view is left unchanged.
		if (!StringUtil.isEmpty(bean.getTechPhoto())) {
			ImageUILUtils.displayImage(bean.getTechPhoto(),
					evh.add_doctor_pic_img);
		}
	}

	/**
	 * Holds the views looked up once for an inflated row, plus that row's grid adapters. It is
	 * stored as the view's tag and reused on every rebind.
	 */
	class ViewHolder {
		public LinearLayout add_disease_description, add_video_pic_description,
				add_video_description, add_voice_description, add_doctor_record_lay,
				delete_statement_lay, add_photo_linearlay, add_video_linearlay,
				delete_voice_lay, add_img_lay_line;
		public FrameLayout chatting_voice_play_content;
		public TextView add_statement_text, voice_play_time,
				chatting_voice_play_anim_tv;
		public MyGridView add_video_gridview, add_photo_gridview;
		public AddVideoGridViewAdapter addVideoGridViewAdapter;
		public AddPhotoGridViewAdapter addPhotoGridViewAdapter;
		public CCPAnimImageView voiceAnim;
		public CheckBox upload_statement_checkBox, upload_voice_checkBox,
				upload_doctor_record_checkBox;
		public TextView add_doctor_name_text,add_doctor_post_text,add_doctor_hosp_text,
		add_doctor_dept_text,add_doctor_consultation_text,
		record_item_tiem,record_item_diagnosed;
		public RectangleImageView add_doctor_pic_img;
		public ImageView add_doctor_consultation_img;
	}

	/**
	 * 单选按钮的选中监听
	 */
	private class MyOnCheckListenerr implements View.OnClickListener {

		ViewHolder evh;
		int position,detailposition;

		/**
		 * detailposition is copied when the listener is created, so a later setDetailposition does
		 * not affect listeners already attached.
		 */
		public MyOnCheckListenerr(int detailposition,int position,
				ViewHolder evh) {
			this.evh = evh;
			this.position = position;
			this.detailposition = detailposition;
		}

		@Override
		public void onClick(View v) {
			// Toggles the row flag: 0 becomes 1, and any other value becomes 0. The new value
			// becomes the starting guess for the roll-up.
			int toDoctor = 1;
			if (beanlist.get(position).getIsToDoctor() == 0) {
				beanlist.get(position).setIsToDoctor(1);
				toDoctor = 1;
			} else {
				beanlist.get(position).setIsToDoctor(0);
				toDoctor = 0;
			}
			// Recomputes the entry-level flag from the whole list, then asks the to-doctor parent
			// to redraw.
			Myistwoch(beanlist,toDoctor);
			recordToDoctorAdapters.notifyDataSetChanged();
		}

		/**
		 * The result is 1 only if the toggled value was 1 and every item is selected. For photo
		 * and video rows the individual photos and videos are checked, not the row's own flag.
		 * Example: three rows where one photo inside row 2 has isToDoctor 0 gives 0. The loop
		 * never raises a 0 back to 1.
		 */
		public void Myistwoch(List<DetailMedicalRecordListBean> bean2, int isToDoctor) {
			List<DetailMedicalRecordListBean> abean;
			List<DetailMedicalRecordListBean> videoBean;
			for (int j = 0; j < bean2.size(); j++) {
				switch (bean2.get(j).getDetCd()) {
				case 3:
					abean = bean2.get(j).getPhotoBean();
					for (int k = 0; k < abean.size(); k++) {
						if (abean.get(k).getIsToDoctor() == 0) {
							isToDoctor = 0;
						}
					}
					break;
				case 4:
					videoBean = bean2.get(j).getVideoBean();
					for (int h = 0; h < videoBean.size(); h++) {
						if (videoBean.get(h).getIsToDoctor() == 0) {
							isToDoctor = 0;
						}
					}
					break;
				default:
					if (bean2.get(j).getIsToDoctor() == 0) {
						isToDoctor = 0;
					}
					break;
				}
			}

			// Writes the result into detaildatas' per-entry list at detailposition. That index
			// must exist in the list.
			detaildatas.getIsToDoctor().set(detailposition, isToDoctor);
		}
	}

	/**
	 * 删除病情描述、录音、图片和视频的点击
	 */
	private class MyvideopicDelete implements View.OnClickListener {
		/**
		 * subIndex picks a single photo or video inside a row. For types 1 and 2 it is ignored.
		 */
		int type, position, subIndex;

		public MyvideopicDelete(int position, int type, int subIndex) {
			this.position = position;
			this.type = type;
			this.subIndex = subIndex;
		}

		@Override
		public void onClick(View v) {

			// Every type only opens a confirmation dialog. Nothing is removed until the user
			// confirms in done.
			switch (type) {
			case 1:
				// 删除病症描述
				done("确认删除该病情描述吗？", position, type, subIndex);
				break;
			case 2:
				// 删除录音
				done("确认删除该录音吗？", position, type, subIndex);
				break;
			case 3:
				// 删除图片
				done("确认删除该图片吗？", position, type, subIndex);
				break;
			case 4:
				// 删除视频
				done("确认删除该视频吗？", position, type, subIndex);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * type: 1、删除病情描述，2、删除录音，3、删除图片，4、删除视频
	 */
	private void done(String string, final int position, final int type,
			final int subIndex) {

		// Builds a new dialog each time. Cancel only dismisses it, and OK removes the item locally
		// before asking the fragment to delete it.
		dialog1 = new Dialog(activity, R.style.NormalDialog2);
		View view = DialogUtil.showDialog(activity,
				R.layout.dialog_my_class_delete, dialog1);
		TextView title = (TextView) view.findViewById(R.id.tv_dialog_mes_title);
		title.setText(string);
		view.findViewById(R.id.bt_dialog_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				});
		view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the position captured at bind time, so it assumes the list has not
						// shifted since the row was drawn.
						dialog1.dismiss();
						int ID = 0;
						switch (type) {
						// Removes one photo. If it was the last one, the row goes too: a row
						// holding one photo with subIndex 0 empties and is removed from beanlist.
						case 3:
							ID = beanlist.get(position).getPhotoBean()
									.get(subIndex).getId();
							beanlist.get(position).getPhotoBean().remove(subIndex);
							if (beanlist.get(position).getPhotoBean().size() == 0) {
								beanlist.remove(position);
							}
							break;
						case 4:
							ID = beanlist.get(position).getVideoBean()
									.get(subIndex).getId();
							beanlist.get(position).getVideoBean().remove(subIndex);
							if (beanlist.get(position).getVideoBean().size() == 0) {
								beanlist.remove(position);
							}
							break;
						// Text and voice rows are removed whole, using the row's own id.
						case 1:
						case 2:
							ID = beanlist.get(position).getId();
							beanlist.remove(position);
							break;
						default:
							break;
						}
						// The id is sent as a string, for example 42 becomes "42". The delete call
						// needs medicalFileDetailFragment to have been set, which happens only in
						// edit mode.
						String deletestring = ID + "";
						medicalFileDetailFragment.MedicalRecordDeleteBath(
								detaildatas.getId(), deletestring);
					}

				});

	}


	/**
	 * When playback completes, this shows a toast, stops the player and returns the given row to
	 * its idle state. The most recent registration on a player decides which row is reset.
	 */
	private void setMediaListener(final MyMediaPlayer mediaPlayer, final ViewHolder evh) {
		mediaPlayer.setOnVoicePlayCompletionListener(new MyMediaPlayer.OnVoicePlayCompletionListener() {
					@Override
					public void OnVoicePlayCompletion() {
						ToastUtils.showToastShort(activity, "播放完");
						mediaPlayer.stop();
						evh.voiceAnim.stopVoiceAnimation();
						evh.chatting_voice_play_anim_tv
								.setVisibility(View.VISIBLE);
					}
		});
	}

	/**
	 * Normal tap playback. The voideEvh constructor argument is not stored, and onClick reads the
	 * adapter's voideEvh field instead.
	 */
	public class MyVoiceListener implements View.OnClickListener {
		String voicepath;
		ViewHolder vh;
		MyMediaPlayer player;

		public MyVoiceListener(ViewHolder voideEvh, String voicepath,
				ViewHolder vh, MyMediaPlayer player) {
			this.voicepath = voicepath;
			this.vh = vh;
			this.player = player;
		}

		@Override
		public void onClick(View v) {
			// Resets the previously playing row, if any, before marking this row as current, so
			// only one animation runs.
			if (voideEvh == null) {
				setVoideEvh(vh);
			} else {
				voideEvh.voiceAnim.stopVoiceAnimation();
				voideEvh.chatting_voice_play_anim_tv
						.setVisibility(View.VISIBLE);
				setVoideEvh(vh);
			}
			// Registers this adapter with the parent, which lets the parent reach this adapter's
			// state later.
			medicalFileDetailAdapters.setMyitemadapters(medicalDetailItemAdapters);
			// Reuses this listener's player after stopping it, or creates one with mode 0 on first
			// tap. The player lives in the listener, not in the adapter's field.
			if (player != null) {
				player.stop();
			} else {
				player = new MyMediaPlayer(0);
			}
			player.setAudioStreamType(activity, 0);
			player.playUrl(voicepath, activity);
			setMediaListener(player, vh);
			// Hides the idle text and restarts the animation from its first frame, with a width of
			// 10dp converted to pixels.
			vh.chatting_voice_play_anim_tv.setVisibility(View.GONE);
			vh.voiceAnim.setVoiceFrom(false);
			vh.voiceAnim.restBackground(0);
			vh.voiceAnim.setVoiceFrom(true);
			vh.voiceAnim.setVisibility(View.VISIBLE);
			vh.voiceAnim.startVoiceAnimation();
			vh.voiceAnim
					.setWidth(DensityUtil.fromDPToPix(activity, 10) /* 10dp */);
		}
	}

	private class MyStateListener implements View.OnClickListener {

		public int detaID, listID;
		public String staUPD;
		FragmentActivity activity;

		public MyStateListener(int detaID, int listID, String staUPD,
				FragmentActivity activity) {
			this.detaID = detaID;
			this.listID = listID;
			this.staUPD = staUPD;
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			medicalFileDetailAdapters.stopPlayer();
			// Requires the hosting activity to be a HealthUserRecordActivity, or the cast throws.
			HealthUserRecordActivity c = (HealthUserRecordActivity) activity;
			AddStatementsFragment f = new AddStatementsFragment();
			// Results come back to the hosting fragment under REQUEST_EVALUATE. The bundle carries
			// both ids and the current text for editing.
			f.setTargetFragment(fragment, MedicalFileDetailFragment.REQUEST_EVALUATE);
			Bundle b = new Bundle();
			b.putInt("detaID", detaID);
			b.putInt("listID", listID);
			b.putInt("staType", 4);
				b.putString("staUPD", staUPD);
			f.setArguments(b);
			c.showFragment(f);
		}

	}

	/**
	 * ID is never set here. Only idtype and bean decide what a click does.
	 */
	private class MydoctorListener implements View.OnClickListener {
		DetailMedicalRecordListBean bean ;
		 int ID=0,idtype;
		FragmentActivity activity;

		public MydoctorListener(int idtype, DetailMedicalRecordListBean bean,FragmentActivity activity) {
			this.bean = bean ;
			this.idtype = idtype;
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			medicalFileDetailAdapters.stopPlayer();
			// Playback is stopped for every type, but only types other than 5 open a detail
			// screen.
			if (idtype != 5) {
				HealthUserRecordActivity c = (HealthUserRecordActivity) activity;
				DoctorAdviceDetailFragment f = new DoctorAdviceDetailFragment();
				f.setTargetFragment(fragment, 0x110);
				Bundle b = new Bundle();
				b.putInt("ID", bean.getAdvUpId());
				f.setArguments(b);
				c.showFragment(f);
			}
		}

	}

	/**
	 * Long-press alternative that plays the clip with mode 1 instead of 0, through a small popup.
	 */
	private class MyLongListener implements View.OnLongClickListener {
		String voicepath;
		ViewHolder vh;
		MyMediaPlayer player;
		FragmentActivity activity;

		public MyLongListener(FragmentActivity activity, String voicepath,
				ViewHolder vh, MyMediaPlayer player) {
			this.activity = activity;
			this.voicepath = voicepath;
			this.vh = vh;
			this.player = player;
		}

		@Override
		public boolean onLongClick(View v) {

			// Returns false, so the long press is not reported as consumed.
			showPopupWindow(v);
			return false;
		}

		private void showPopupWindow(View view) {
			// 一个自定义的布局，作为显示的内容
			View contentView = LayoutInflater.from(activity).inflate(
					R.layout.my_voice_popupwindow, null);
			LinearLayout textlay = (LinearLayout) contentView
					.findViewById(R.id.popupw_lay_voice);
			// 设置按钮的点击事件

			final PopupWindow popupWindow = new PopupWindow(contentView, 250,
					100, true);

			// This mirrors MyVoiceListener.onClick with mode 1 in the constructor and stream type,
			// then dismisses the popup.
			textlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (voideEvh == null) {
						setVoideEvh(vh);
					} else {
						voideEvh.voiceAnim.stopVoiceAnimation();
						voideEvh.chatting_voice_play_anim_tv
								.setVisibility(View.VISIBLE);
						setVoideEvh(vh);
					}
					medicalFileDetailAdapters.setMyitemadapters(medicalDetailItemAdapters);
					if (player != null) {
						player.stop();
					} else {
						player = new MyMediaPlayer(1);
					}
					player.setAudioStreamType(activity, 1);
					player.playUrl(voicepath, activity);
					setMediaListener(player, vh);
					vh.chatting_voice_play_anim_tv.setVisibility(View.GONE);
					vh.voiceAnim.setVoiceFrom(false);
					vh.voiceAnim.restBackground(0);
					vh.voiceAnim.setVoiceFrom(true);
					vh.voiceAnim.setVisibility(View.VISIBLE);
					vh.voiceAnim.startVoiceAnimation();
					vh.voiceAnim.setWidth(DensityUtil.fromDPToPix(activity,
							10) /* 10dp */);
					popupWindow.dismiss();
				}
			});
			// 设置好参数之后再show
			popupWindow.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.shadebtn));
			// Focusable and outside-touchable, with the background set first, so a touch outside
			// closes the popup.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// Screen coordinates of the pressed view's top-left corner.
			int[] location = new int[2];
			view.getLocationOnScreen(location);

			// Places the 250×100 px popup 100 px above the pressed view's top edge, level with its
			// left edge.
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0],
					location[1] - 100);
		}
	}
}
