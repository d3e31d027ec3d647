/*
 * Collects a new medical record for the patient passed in the "perSeOne" argument and submits it
 * to the server. Form fields in the list header and an ordered list of attachments in datas both
 * feed the list's adapter. Child fragments, the camera, the album picker and a hold-to-record
 * button each add entries, either in onActivityResult or after an upload completes. Camera photos
 * and voice clips go through requestQiniuToken and then updatePicToQiniu, which adds an entry
 * holding the returned URL. On submit, setMedicalFileAdd flattens datas into a JSONArray and
 * MedicalFileAdd posts it. Recording state lives in static fields that the touch handler, a
 * ticking background thread and a Handler all share.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.WheelView.SelectBirthday;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BackHandledFragment;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.myadapters.AddHealthRecordAdapter;
import com.valnetix.guotaiyayi.mybeans.AddHealthPhotoListBean;
import com.valnetix.guotaiyayi.mybeans.AddHealthRecordBean;
import com.valnetix.guotaiyayi.mybeans.MedicalValueListBean;
import com.valnetix.guotaiyayi.mybeans.PhotoTypeBean;
import com.valnetix.guotaiyayi.myfragments.healthrecord.MyPhoto.AlbumActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.video.AddHealthVideoFragment;
import com.valnetix.guotaiyayi.myfragments.healthrecord.video.MyRecorder;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PermissionHelper;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.view.MyListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the toolbar, the header date rows, the footer add buttons and the
 * picture-source dialog rows, telling them apart by view id in onClick.
 */
public class AddHealthRecordFragment extends BackHandledFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public static final String TAG = AddHealthRecordFragment.class
			.getSimpleName();
	@InjectView(R.id.root)
	private LinearLayout root;
	@InjectView(R.id.add_record_class_more_back)
	private ImageView iv_back;
	@InjectView(R.id.add_record_class_more_done)
	private Button tv_done;
	@InjectView(R.id.add_record_class_more_title)
	private TextView more_title;
	/**
	 * Root view saved by onInitView; setBirthdaydate looks up the anchor for the date picker popup
	 * inside it.
	 */
	View view;
	/**
	 * Read once in onInitView and handed to the adapter; the picture-source dialog is 10/11 of it
	 * wide, so a 1080 px screen gives 1080 * 10 / 11 = 981 px with integer division.
	 */
	private int width;// 屏幕宽度
	private Activity activity;

	/** listview 相关代码 跟HeaderView 相关 */
	@InjectView(R.id.add_record_scrollview)
	private ScrollView add_record_scrollview;
	@InjectView(R.id.add_record_list)
	private MyListView add_record_list;

	// listview 相关代码 跟HeaderView 相关 当前表单病例姓名以及疾病诊断 医院 病情诊断（就诊概要） 就诊日期 新增 代码
	private EditText add_record_name_edt;
	// 新增 新增就诊医院
	private EditText add_record_hospital_edt;
	// 新增 就诊日期
	private TextView add_record_onedate_text;
	private LinearLayout add_record_onedate_lay;
	private EditText add_record_condition_edt;
	// 新增 出生 出生日期
	private TextView add_record_birthday_text;
	// 新增 出生 点击事件
	private LinearLayout add_record_birthday_lay;
	// 新增 性别 选择
	private RadioGroup add_record_sex_edt;
	/** listview 相关 跟FooterView 相关 */
	private LinearLayout hearderViewLayout;
	private LinearLayout footerViewLayout;
	// statements_add_btn添加就诊情说明
	// recoder_add_btn 添加音频
	// vedio_add_btn 添加视频
	// photos_add_btn 添加图片
	private LinearLayout statements_add_btn, recoder_add_btn, vedio_add_btn,
			photos_add_btn;
	private TextView remark_editText;// 备注
	/**
	 * Replaced on each VoiceStart; VoiceStop, the auto-stop Handler and the ticking thread all
	 * read this instance for stop, getPath and getAmplitude.
	 */
	private MyRecorder recorder;

	/**
	 * Millisecond timestamp that onInitView seeds with a fixed default and the birthday picker
	 * overwrites with the chosen day plus one hour.
	 */
	private long Birthday; // 出生日期
	/**
	 * Passed unchanged to MedicalFileAdd, so when the visit date is never picked the request
	 * carries 0, and the picker opens on today.
	 */
	private long DiagDate = 0; // 就诊日期时间戳=0，默认时今天
	private int Sexint = 1; // 性别 1男 2女
	private Dialog dialogvoice, dialog;
	/**
	 * Camera output file chosen in the take-photo branch of onClick; onActivityResult reads its
	 * path when the camera returns RESULT_OK, so it must be set before that result arrives.
	 */
	private File f1;
	private AddHealthRecordAdapter mAdapter = null;
	/**
	 * Ordered attachment entries, the same list the adapter renders; DetCd picks which fields
	 * count: 1 statement text, 2 voice URL and seconds, 3 a group of photos, 4 video path and
	 * thumbnail.
	 */
	private List<AddHealthRecordBean> datas = new ArrayList<AddHealthRecordBean>();
	// 添加照片
	List<PhotoTypeBean> PhotoTypedatas = new ArrayList<PhotoTypeBean>();

	/**
	 * Recording limits in seconds compared with recodeTime; a clip shorter than MIX_TIME is thrown
	 * away, and reaching MAX_TIME makes the ticking thread ask the Handler to stop.
	 */
	private static int MAX_TIME = 60;
	private static int MIX_TIME = 3;
	private static int RECORD_NO = 0;
	private static int RECORD_ING = 1;
	private static int RECODE_ED = 2;
	/**
	 * Moves from RECORD_NO to RECORD_ING in VoiceStart, to RECODE_ED when stopped, and back to
	 * RECORD_NO only for too-short clips or a failed start; VoiceStart refuses only while it
	 * equals RECORD_ING.
	 */
	private static int RECODE_STATE = 0;
	/**
	 * Elapsed seconds, written by the ticking thread in steps of 0.2 and read on the main thread
	 * when a recording stops.
	 */
	private static float recodeTime = 0.0f;
	/**
	 * Latest recorder amplitude sampled by the ticking thread; setDialogImage maps it to a level
	 * picture and stops reset it to 0.
	 */
	private static double voiceValue = 0.0;
	private static boolean playState = false;
	private Thread timeThread;
	private Thread barThread;
	/**
	 * Decides, when a recording of at least MIX_TIME ends, whether it is uploaded (true) or
	 * dropped with a cancel toast (false); ACTION_CANCEL clears it and ACTION_DOWN and ACTION_UP
	 * set it.
	 */
	boolean requtype = true;
	private RelativeLayout mRl_takePhoto;
	private RelativeLayout mRl_fromPhone;
	private RelativeLayout mRl_pic_set_cancle;
	private Dialog mDialog = null;
	private ImageView dialog_image;
	private TextView dialog_tv;
	private TextView timeText;
	/**
	 * Patient from the fragment arguments; its name titles the screen and MedicalFileAdd takes the
	 * patient name, id, sex and birthday from it.
	 */
	PerSeekbean perSeOne;
	/**
	 * With 1, back asks whether to discard the edit; any other value set by setDonetype makes the
	 * next back pop at once and then restores 1.
	 */
	int donetype = 1;
	Dialog dialog1;
	Dialog loadingDialog;
	/**
	 * True right after photos were added, letting the next photo batch join the trailing photo
	 * group; every non-photo entry added clears it.
	 */
	private boolean photosboolean = false;

	App app;

	/**
	 * Always returns true so the host treats back as handled, and the keyboard is hidden before
	 * deciding.
	 */
	@Override
	public boolean onBackPressed() {
		KeyboardUtil.hintKbTwo(activity);
		if (donetype == 1) {
			done();
		} else {
			getActivity().getSupportFragmentManager().popBackStack();
			donetype = 1;
		}
		return true;
	}

	public void setDonetype(int donetype) {
		this.donetype = donetype;
	}

	/**
	 * TAKE_PICTURE serves both the camera and the album picker, so onActivityResult tells them
	 * apart by resultCode: RESULT_OK for the camera and REQUEST_PIC, returned by the album screen,
	 * for album picks.
	 */
	public static final int REQUEST_PIC = 544;
	public static final int REQUEST_STATE_UPD = 288;
	public static final int REQUEST_PIC_Detail = 1092;
	public static final int REQUEST_VIDEO_Detail = 1109;
	public static final int REQUEST_VIDEO = 816;
	public static final int REQUEST_EVALUATE = 272;
	public static final int REQUEST_PIC_BACK = 546;
	private static final int TAKE_PICTURE = 1;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.add_health_record_fragment;
	}

	/**
	 * Header and footer are added before setAdapter because older Android ListView versions reject
	 * headers and footers added after an adapter is set.
	 */
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		this.view = view;
		app = (App) getActivity().getApplication();
		this.activity = getActivity();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// getArguments must be present; the title shows the patient name only when "perSeOne" was
		// supplied.
		perSeOne = (PerSeekbean) getArguments().getSerializable("perSeOne");
		if (perSeOne != null) {
			more_title.setText(perSeOne.getPattName());
		}
		iv_back.setOnClickListener(this);
		tv_done.setOnClickListener(this);

		// datas is recreated here before the adapter is built, so the fragment and adapter share
		// this one list instance.
		datas = new ArrayList<AddHealthRecordBean>();

		addHeaderView();
		addFooterView();
		// ListView的适配器(封装的)
		mAdapter = new AddHealthRecordAdapter(datas, getActivity(), this);
		mAdapter.setAddHealthRecordFragment(this);
		// 给listview 设置适配器
		add_record_list.setAdapter(mAdapter);
		// Default birthday shown to the picker until the user picks one.
		Birthday = DateTimeUtil.getDayStamp("1980-06-15"); // 默认出生日期
		App application = (App) activity.getApplication();
		mAdapter.setPhotoTypedatas(App.getPhotoTypedatas());
		mAdapter.setWidth(width);
	}

	/**
	 * Every click first stops any playback the adapter started, then the view id picks the action;
	 * the cast assumes the host is HealthUserRecordActivity.
	 */
	@Override
	public void onClick(View v) {
		final HealthUserRecordActivity c = (HealthUserRecordActivity) activity;
		if (mAdapter != null) {
			mAdapter.Stopplayer();
		}
		switch (v.getId()) {
		case R.id.add_record_class_more_back:
			KeyboardUtil.hintKbTwo(activity);
			// 返回
			done();
			break;
		case R.id.add_record_class_more_done:
			KeyboardUtil.hintKbTwo(activity);
			setMedicalFileAdd();
			break;
		// Opens an empty statement editor (detaID 0, staType 0, blank staUPD) whose result comes
		// back under REQUEST_EVALUATE and is appended as a DetCd 1 entry.
		case R.id.statements_add_btn:
			// 添加就诊情况说明加号
			KeyboardUtil.hintKbTwo(activity);
			AddStatementsFragment f = new AddStatementsFragment();
			f.setTargetFragment(AddHealthRecordFragment.this, REQUEST_EVALUATE);
			Bundle b = new Bundle();
			b.putInt("detaID", 0);

			b.putInt("staType", 0);
			b.putString("staUPD", "");
			f.setArguments(b);
			c.showFragment(f);
			break;
		// Storage permission is asked first and the audio one only inside its grant callback, so
		// the video screen opens only when both are granted; its result arrives under
		// REQUEST_VIDEO.
		case R.id.vedio_add_btn:
			// 添加就诊视频加号
			checkPermisson(new PermissionHelper.OnPermissionListener() {
				@Override
				public void onAgreePermission() {
					checkPermisson(new PermissionHelper.OnPermissionListener() {
						@Override
						public void onAgreePermission() {
                            AddHealthVideoFragment fvoide = new AddHealthVideoFragment();
                            fvoide.setTargetFragment(AddHealthRecordFragment.this, REQUEST_VIDEO);
                            c.showFragment(fvoide);
						}

						@Override
						public void onDeniedPermission() {

						}
					}, Manifest.permission.RECORD_AUDIO);
				}

				@Override
				public void onDeniedPermission() {
				}
			}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			break;
		case R.id.photos_add_btn:

			// 添加图片加号
			initHeadPicSet();
			break;
		case R.id.add_record_birthday_lay:
			// 出生日期
			KeyboardUtil.hintKbTwo(activity);
			String textbir = add_record_birthday_text.getText().toString();
			setBirthdaydate(1, textbir, "生日");
			break;
		case R.id.add_record_onedate_lay:
			// 首诊日期
			KeyboardUtil.hintKbTwo(activity);
			String textoned = add_record_onedate_text.getText().toString();
			// The picker opens on the chosen visit date if one exists, otherwise on today,
			// whatever the label currently reads.
			if (DiagDate != 0) {
				// 日期
				textoned = DateTimeUtil.format2String2(DiagDate, "yyyy-MM-dd");
			} else {
				// 默认今天
                textoned = DateTimeUtil.format2String2(DateTimeUtil.getTodayStamp2("yyyy-MM-dd"), "yyyy-MM-dd");
			}
			Log.e("now", "textoned:" + textoned);
			setBirthdaydate(0, textoned, "首诊日期");
			break;
		// The chooser dialog is closed first; a photo is taken only with storage permission and
		// mounted external storage.
		case R.id.rl_takephoto:
			dialog.cancel();
			checkPermisson(new PermissionHelper.OnPermissionListener() {
				@Override
				public void onAgreePermission() {
					// 若无sd卡直接不可以执行此操作
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Log.i("TestFile",
								"SD card is not avaiable/writeable right now.");
						ToastUtils.showToastShort(activity,
								"无SD卡，请插入SD卡后再试");
						return;
					} else {
						DateFormat df = new DateFormat();
						String name = df.format("yyyyMMdd_hhmmss",
								Calendar.getInstance(Locale.CHINA)) + ".jpg";
						File file = new File("/sdcard/gukedayisheng/.pic/");
						file.mkdirs();
						String fileName1 = "/sdcard/gukedayisheng/.pic/" + name;
						f1 = new File(fileName1);
						Intent openCameraIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, "com.valnetix.guotaiyayi.fileprovider", f1) : Uri.fromFile(f1));
						startActivityForResult(openCameraIntent, TAKE_PICTURE);
					}
				}

				@Override
				public void onDeniedPermission() {

				}
			}, Manifest.permission.WRITE_EXTERNAL_STORAGE);


			break;
		// The album screen is started under the same request code as the camera; its picks come
		// back with result code REQUEST_PIC and the "updatepic" path list.
		case R.id.tl_from_phone:
			dialog.cancel();
			checkPermisson(new PermissionHelper.OnPermissionListener() {
				@Override
				public void onAgreePermission() {
					// 从相册选择
					Intent intent = new Intent(activity, AlbumActivity.class);
					startActivityForResult(intent, TAKE_PICTURE); // 1是请求码

				}

				@Override
				public void onDeniedPermission() {

				}
			}, Manifest.permission.READ_EXTERNAL_STORAGE);
			break;
		case R.id.rl_pic_set_cancle:
			dialog.cancel();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Only the confirm button pops the back stack; the cancel button just closes the dialog and
	 * leaves the edit in place.
	 */
	private void done() {
		dialog1 = new Dialog(activity, R.style.NormalDialog2);
		View view = DialogUtil.showDialog(activity,
				R.layout.dialog_my_class_delete, dialog1);
		TextView message = (TextView) view
				.findViewById(R.id.tv_dialog_mes_title);
		message.setText("是否放弃当前编辑？");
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
						dialog1.dismiss();
						getActivity().getSupportFragmentManager().popBackStack();
					}
				});

	}

	/**
	 * 初始化自定义dialog
	 */
	private void initHeadPicSet() {
		// Builds the bottom-aligned picture-source dialog; its three rows route to onClick, where
		// each first cancels the dialog stored by showDialog.
		View contentView01 = LayoutInflater
				.from(getActivity())
				.inflate(R.layout.dialog_head_pic_set, null);// 将xml布局转换成相应的View布局
		showDialog(contentView01, width * 10 / 11);// 显示dialog
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		mRl_takePhoto = (RelativeLayout) contentView01
				.findViewById(R.id.rl_takephoto);
		mRl_fromPhone = (RelativeLayout) contentView01
				.findViewById(R.id.tl_from_phone);
		mRl_pic_set_cancle = (RelativeLayout) contentView01
				.findViewById(R.id.rl_pic_set_cancle);
		TextView tv_title = (TextView) contentView01
				.findViewById(R.id.dialog_head_pic_set_title);
		tv_title.setText("请选择您的上传方式");
		// 设置监听
		mRl_takePhoto.setOnClickListener(this);
		mRl_fromPhone.setOnClickListener(this);
		mRl_pic_set_cancle.setOnClickListener(this);
	}

	/**
	 * 显示dialog
	 *
	 * @param contentView
	 * @param width
	 */
	private void showDialog(View contentView, int width) {
		// Stores the new dialog in the field dialog, which the picture-source branches of onClick
		// cancel.
		dialog = new Dialog(getActivity(), R.style.NormalDialog2);
		dialog.addContentView(contentView, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Birthdaytype 1 writes the birthday label and field; any other value writes the visit-date
	 * label and DiagDate.
	 */
	public void setBirthdaydate(final int Birthdaytype, String moti,
			String titletext) {
		final SelectBirthday birth = new SelectBirthday(getActivity(), moti,
				titletext);
		/**
		 * showAtLocation(View parent, int gravity, int x, int y) 第一个参数 是view
		 * 第二个参数对齐的风格 第三个参数是左右的距离 第四个参数是上下的距离
		 */
		birth.showAtLocation((View) this.view.findViewById(R.id.root_view_record_info),
				Gravity.BOTTOM, 0, 0);
		birth.btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String dateText = birth.getAge();
				// A "0000" result from getAge is refused with a toast and nothing is stored.
				if (dateText.equals("0000")) {
					ToastUtils.showToastShort(activity, "您所选的日期大于今天！");
					return;
				}
				Date date = StringUtil.getDateTime(dateText, "yyyy-MM-dd");
				// The stored stamp is the parsed midnight plus 3,600,000 ms, so a day parsed to T
				// is saved as T + 3600000.
				long time = date.getTime() + 60 * 60 * 1000; // +一个小时
				// The birthday label keeps the picker's yyyy-MM-dd text, while the visit date is
				// reformatted from the stamp into the Chinese year-month-day form.
				if (Birthdaytype == 1) {
					add_record_birthday_text.setText(dateText);
					Birthday = time;
				} else {
					dateText = DateTimeUtil.format2String2(time, "yyyy年MM月dd日");
					add_record_onedate_text.setText(dateText);
					DiagDate = time;
				}
			}
		});
	}

	/**
	 * Inflates the form header and binds its fields; the two date rows go to onClick, and the sex
	 * group updates Sexint.
	 */
	private void addHeaderView() {
		hearderViewLayout = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.add_record_header_layout, null);
		add_record_list.addHeaderView(hearderViewLayout);
		add_record_name_edt = (EditText) hearderViewLayout
				.findViewById(R.id.add_record_name_edt);
		add_record_hospital_edt = (EditText) hearderViewLayout
				.findViewById(R.id.add_record_hospital_edt);
		add_record_onedate_text = (TextView) hearderViewLayout
				.findViewById(R.id.add_record_onedate_text);
		add_record_onedate_lay = (LinearLayout) hearderViewLayout
				.findViewById(R.id.add_record_onedate_lay);

		add_record_condition_edt = (EditText) hearderViewLayout
				.findViewById(R.id.add_record_condition_edt);
		add_record_birthday_text = (TextView) hearderViewLayout
				.findViewById(R.id.add_record_birthday_text);
		add_record_birthday_lay = (LinearLayout) hearderViewLayout
				.findViewById(R.id.add_record_birthday_lay);
		add_record_sex_edt = (RadioGroup) hearderViewLayout
				.findViewById(R.id.add_record_sex_edt);
		add_record_onedate_lay.setOnClickListener(this);
		add_record_birthday_lay.setOnClickListener(this);
		// A checked id outside the two radio buttons leaves Sexint at its previous value, 1 by
		// default.
		add_record_sex_edt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				KeyboardUtil.hintKbTwo(activity);
				switch (group.getCheckedRadioButtonId()) {

				case R.id.add_record_man_edt:
					Sexint = 1;
					break;
				case R.id.add_record_woman_edt:
					Sexint = 2;
					break;
				}
			}
		});
	}

	/**
	 * Inflates the footer; the statement, video and photo buttons use onClick, while the voice
	 * button is driven by touches.
	 */
	private void addFooterView() {
		footerViewLayout = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.add_record_footer_layout, null);
		add_record_list.addFooterView(footerViewLayout);
		statements_add_btn = (LinearLayout) footerViewLayout
				.findViewById(R.id.statements_add_btn); // 添加就诊情况说明
		recoder_add_btn = (LinearLayout) footerViewLayout
				.findViewById(R.id.recoder_add_btn); // 添加音频
		vedio_add_btn = (LinearLayout) footerViewLayout
				.findViewById(R.id.vedio_add_btn); // 添加视频
		photos_add_btn = (LinearLayout) footerViewLayout
				.findViewById(R.id.photos_add_btn); // 添加图片
		remark_editText = (TextView) footerViewLayout
				.findViewById(R.id.remark_editText); // 备注
		statements_add_btn.setOnClickListener(this);
		vedio_add_btn.setOnClickListener(this);
		photos_add_btn.setOnClickListener(this);
		// Voice recording works by press and hold: ACTION_DOWN asks for audio permission and
		// starts, ACTION_UP stops, ACTION_CANCEL stops with requtype false, and returning true
		// keeps the MOVE and UP events coming.
		recoder_add_btn.setLongClickable(true);
		// 按住录音，上下滑出范围取消
		recoder_add_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					requtype = true;
					// 检查是否有权限
					checkPermisson(new PermissionHelper.OnPermissionListener() {
						@Override
						public void onAgreePermission() {
							VoiceStart();
						}

						@Override
						public void onDeniedPermission() {

						}
					}, Manifest.permission.RECORD_AUDIO);

					break;
				case MotionEvent.ACTION_UP:
					requtype = true;
					VoiceStop();
					break;
				case MotionEvent.ACTION_MOVE:
					if (requtype && RECODE_STATE == RECORD_ING) {
						// getY is relative to the button, so a finger dragged more than 100 px
						// above its top or more than 200 px below it swaps the recording dialog
						// for the cancel hint, once per press.
						if (event.getY() < -100) {
							requtype = false;
							if (dialogvoice.isShowing()) {
								dialogvoice.dismiss();
							}
							showVoiceDialog(2);
						} else if (event.getY() > 200) {
							requtype = false;
							if (dialogvoice.isShowing()) {
								dialogvoice.dismiss();
							}
							showVoiceDialog(2);
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					requtype = false;
					VoiceStop();
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Diagnosis is the only required field; the hospital may be empty, and with no entries in
	 * datas the array sent on is null.
	 */
	private void setMedicalFileAdd() {
		// 就诊医院
		String HospName = add_record_hospital_edt.getText().toString();
		// 病情诊断
		String DissSymp = add_record_condition_edt.getText().toString();
		if (StringUtil.isEmpty(DissSymp)) {
			ToastUtils.showToastShort(activity, "请填写病情诊断");
		} else {
			JSONArray jsonarray = new JSONArray();
			if (datas.size() == 0) {
				jsonarray = null;
			} else {
				try {
					for (int i = 0; i < datas.size(); i++) {
						AddHealthRecordBean bean = new AddHealthRecordBean();
						bean = datas.get(i);
						JSONObject jsonObj = new JSONObject();
						// Each entry becomes objects named DetCd, Value and TypeId, AudioDura or
						// VideoPhotoPath, matching what Gson later maps into MedicalValueListBean.
						switch (bean.getDetCd()) {
						case 1: // 病情描述
							jsonObj.put("DetCd", bean.getDetCd());
							jsonObj.put("Value", bean.getStatement());
							jsonObj.put("TypeId", 0);
							jsonarray.put(jsonObj);
							break;
						case 2:
							// 音频数据
							jsonObj.put("DetCd", bean.getDetCd());
							jsonObj.put("Value", bean.getVoicePath());
							jsonObj.put("AudioDura", bean.getVoicetime());
							jsonarray.put(jsonObj);
							break;
						case 3:
							// 添加图片
							ArrayList<AddHealthPhotoListBean> addHealthPhotoListBeans = bean
									.getAddHealthPhotoListBeans();
							JSONObject jsonObjpp = null;
							// A photo group is flattened into one object per photo, so a group of
							// three gives three DetCd 3 objects, each with its category ID (0 for
							// uncategorised).
							for (int j = 0; j < addHealthPhotoListBeans.size(); j++) {
								jsonObjpp = new JSONObject();
								jsonObjpp.put("DetCd", 3);
								jsonObjpp.put("Value", addHealthPhotoListBeans
										.get(j).getTempSelectPath());
								jsonObjpp.put("TypeId", addHealthPhotoListBeans
										.get(j).getID());
								jsonarray.put(jsonObjpp);
							}
							break;
						case 4:
							// 视频实体类 {"DetCd":4,"Value":"视频地址","VideoPhotoPath":"视频封面路径"}
							jsonObj.put("DetCd", bean.getDetCd());
							jsonObj.put("Value", bean.getPothstring());
							jsonObj.put("VideoPhotoPath", bean.getThumbPath());
							jsonarray.put(jsonObj);
							break;
						// Entries with any other DetCd add nothing to the array.
						default:
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The try wraps the whole loop, so a JSONException stops adding further entries and
			// the partly filled array is still submitted.
			MedicalFileAdd(HospName, DiagDate, DissSymp, jsonarray);
		}
	}

	/**
	 * 显示进度条对话框
	 */
	private void showLoadingDialog(Context context) {
		// Replaces mDialog with a new loading dialog and shows it; hidenLoadingDialog closes that
		// same instance.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * 隐藏进度框
	 */
	private void hidenLoadingDialog() {

		// Clearing mDialog makes a second call do nothing.
		if (mDialog != null && (mDialog.isShowing())) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	// DiagDate 0 默认是今天

	/**
	 * 医疗记录添加
	 *
	 * @param
	 */
	private void MedicalFileAdd(String HospName, long dia, String DissSymp,
			final JSONArray object) {
		// Without a network connection only a toast is shown and no request is made.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),
					R.string.network_status_no_network_error);
		} else {
			showLoadingDialog(activity);
			List<MedicalValueListBean> recordList = null;
			// The JSONArray is turned into a List of MedicalValueListBean by round-tripping
			// through its JSON text with Gson; a null array leaves the list null.
			if (object != null) {
				Type type = new TypeToken<List<MedicalValueListBean>>() {
				}.getType();
				recordList = new Gson().fromJson(object.toString(), type);
			}
			// The patient fields come from perSeOne, the hospital, date, diagnosis and remark come
			// from the form, and the login user's header goes with the request.
			ApiService.getInstance().service.MedicalFileAdd(
							HeaderUtil.getHeader(activity, app.getLoginUser()),
							perSeOne.getPattName(), 
							perSeOne.getId(),
							perSeOne.getSex(),
							perSeOne.getBirthday(), HospName, dia, DissSymp,
							remark_editText.getText().toString(),recordList,
							new ApiResponHandler() {
						@Override
						public void onData(JSONObject response)
								throws JSONException {
							hidenLoadingDialog();
							JSONObject meta = response.getJSONObject("Meta");
							String msg = meta.getString("Message");
							int status = meta.getInt("Status");
							if (status == ApiStatusCode.OK) {
								if (getTargetFragment() != null) {
									Intent intent = new Intent();
									// Reports success to the target fragment before closing this
									// screen; without a target fragment the screen stays open.
									getTargetFragment()
											.onActivityResult(
													MedicalRecordsFragment.REQUEST_ADD_Detail,
													Activity.RESULT_OK, intent);

									getActivity().getSupportFragmentManager()
											.popBackStack();
								}
							} else {
								// An expired token clears the logged-in user and stored token and
								// opens login with request code 99; every non-OK status also shows
								// the server message.
								if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
									App.getInstance().setLoginUser(null);
									TokenSpUtil
											.clearUserToken(getActivity());
									Intent intent = new Intent(getActivity(),
											LoginActivity.class);
									intent.putExtra("WHERE",
											"MYMAINFRAGMENT");
									startActivityForResult(intent,
											99);
								}
								ToastUtils.showToastLong(getActivity(), msg);
							}
						}
						// Transport failures show the no-network message and close the loading
						// dialog.
						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							ToastUtils.showToastLong(getActivity(),
									R.string.network_status_no_network_error);
							hidenLoadingDialog();
						}
					});
		}
	}

	/**
	 * 添加完成之后接收回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code is checked in its own block, and all but the camera and album path
		// read extras from data.
		super.onActivityResult(requestCode, resultCode, data);
		// "ii" is the index of the entry in datas and "po" the photo's index in that group;
		// "isdeli" 2 removes the photo, any other value updates its category id and name, and "po"
		// -1 changes nothing.
		if (requestCode == REQUEST_PIC_Detail) {

			int po = data.getIntExtra("po", -1);
			if (po == -1)
				return;
			int ii = data.getIntExtra("ii", 0);
			int isdeli = data.getIntExtra("isdeli", 0);
			int typeID = data.getIntExtra("typeID", 0);
			String PhotoType = data.getStringExtra("PhotoType");
			if (isdeli == 2) {
				datas.get(ii).getAddHealthPhotoListBeans().remove(po);
				mAdapter.notifyDataSetChanged();
			} else {
				datas.get(ii).getAddHealthPhotoListBeans().get(po)
						.setID(typeID);
				datas.get(ii).getAddHealthPhotoListBeans().get(po)
						.setPhotoType(PhotoType);
				mAdapter.notifyDataSetChanged();
			}
		}
		if (requestCode == REQUEST_VIDEO_Detail) {
			// 1234567890 marks a missing "po"; otherwise "po" is an index into datas and that
			// whole entry is removed.
			int po = data.getIntExtra("po", 1234567890);
			int ii = data.getIntExtra("ii", 0);
			if (po == 1234567890)
				return;
			datas.remove(po);
			mAdapter.notifyDataSetChanged();
		}
		// Adds a DetCd 4 video entry and clears photosboolean so later photos start a new group.
		if (requestCode == REQUEST_VIDEO) {
			photosboolean = false;
			String pothstring = data.getStringExtra("pothstring");
			String videoPath = data.getStringExtra("videoPath");
			String thumbPath = data.getStringExtra("thumbPath");

			AddHealthRecordBean rb1 = new AddHealthRecordBean();
			rb1.setPothstring(pothstring);
			rb1.setVideoPath(videoPath);
			rb1.setThumbPath(thumbPath);
			rb1.setDetCd(4);
			datas.add(rb1); // 添加
			mAdapter.notifyDataSetChanged();
		}
		// Adds the edited text as a DetCd 1 statement entry.
		if (requestCode == REQUEST_EVALUATE) {
			photosboolean = false;
			String evaluate = data.getStringExtra("statement");
			// 病况说明 {"DetCd":1,"Value":"<p><strong>描述</strong></p>"}
			AddHealthRecordBean rb1 = new AddHealthRecordBean();
			rb1.setStatement(evaluate);
			rb1.setDetCd(1);
			datas.add(rb1); // 添加
			mAdapter.notifyDataSetChanged();
		}
		// Replaces the statement text of the entry at "position", index 0 when absent.
		if (requestCode == REQUEST_STATE_UPD) {
			// 病况说明 {"DetCd":1,"Value":"<p><strong>描述</strong></p>"}
			String evaluate = data.getStringExtra("statement");
			int position = data.getIntExtra("position", 0);
			datas.get(position).setStatement(evaluate);
			mAdapter.notifyDataSetChanged();
		}
		/** 拍照 ，相册 image 添加图片 */
		if (requestCode == TAKE_PICTURE) {

			// The camera photo is uploaded first; the photo entry is created only in the upload
			// callback, with the returned URL.
			if (resultCode == Activity.RESULT_OK) {
				String fileName = f1.getAbsolutePath();
				requestQiniuToken(3, fileName, 0);
			}
			// Album picks are added straight away, with the paths from "updatepic".
			if (resultCode == REQUEST_PIC) {
				ArrayList<String> updatepic = new ArrayList<String>();
				updatepic = data.getStringArrayListExtra("updatepic");
				// photosboolean may only stay true while the last entry in datas is a photo group
				// (DetCd 3) that still holds photos; otherwise new photos must start a new group
				// instead of joining an unrelated or emptied entry.
				if (photosboolean) {
					if (datas.size() > 0) {
						if (datas.get(datas.size()-1).getDetCd() != 3
								|| datas.get(datas.size()-1).getAddHealthPhotoListBeans().size() == 0) {
							photosboolean = false;
						}
					} else {
						photosboolean = false;
					}
				}
				if (photosboolean) {
					if (datas.get(datas.size()-1).getAddHealthPhotoListBeans().size() > 0) {
						// Each path becomes an uncategorised photo with ID 0 added to the trailing
						// group, so three picks grow that group by three.
						for (int i = 0; i < updatepic.size(); i++) {
							AddHealthPhotoListBean bean = new AddHealthPhotoListBean();
							bean.setID(0);
							bean.setPhotoType("未分类");
							bean.setTempSelectPath(updatepic.get(i));
							datas.get(datas.size()-1).getAddHealthPhotoListBeans()
									.add(bean);
						}

					}
				} else {
					// Otherwise all picks form one new DetCd 3 entry at the end of datas.
					ArrayList<AddHealthPhotoListBean> addHealthPhotoListBeans = new ArrayList<AddHealthPhotoListBean>();
					for (int i = 0; i < updatepic.size(); i++) {
						AddHealthPhotoListBean bean = new AddHealthPhotoListBean();
						bean.setID(0);
						bean.setPhotoType("未分类");
						bean.setTempSelectPath(updatepic.get(i));
						addHealthPhotoListBeans.add(bean);
					}
					AddHealthRecordBean rb1 = new AddHealthRecordBean();
					rb1.setAddHealthPhotoListBeans(addHealthPhotoListBeans);
					rb1.setDetCd(3);
					datas.add(rb1); // 添加
				}
				// Set after either branch, so an album batch following this one joins the group
				// just filled.
				photosboolean = true;
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/** 请求七牛云上传token */
	private synchronized void requestQiniuToken(final int DetCd, final String file, final int recodeTime) {
		// Any earlier loading dialog is dismissed before a new one replaces it, so only the latest
		// upload owns loadingDialog.
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
		loadingDialog = DialogUtil.loadingDialog(activity);
		
		// The token request is sent with a header built without the login user.
		ApiService.getInstance().service.getQiNiuToken(
				HeaderUtil.getHeader(activity, null), new ApiResponHandler() {

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						// A non-zero status starts no upload; it closes the loading dialog and
						// shows a failure message.
						if (status == ApiStatusCode.OK) {
							JSONObject object = response
									.getJSONObject("Response");
							// optString yields an empty string for a missing Token or UrlPrefix,
							// and the upload still starts with those values.
							String qiniuToken = object.optString("Token");
							String UrlPrefix = object.optString("UrlPrefix");
							updatePicToQiniu(DetCd, file,
									qiniuToken, UrlPrefix, recodeTime);
						} else {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							Toast.makeText(activity, "上传失败",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * 七牛云上传
	 *
	 * @param file
	 */
	private synchronized void updatePicToQiniu(final int DetCd,
			final String file, final String qiniuToken, final String UrlPrefix,
			final int recodeTime) {
		// Files over 512 KB are sent in 256 KB chunks, so a 1536 KB file goes in 6 parts;
		// connecting may take 10 s and the response 60 s.
		Configuration config = new Configuration.Builder()
				.chunkSize(256 * 1024) // ------->分片上传时，每片的大小
				.putThreshhold(512 * 1024) // ------->启用分片上传阀值
				.connectTimeout(10) // ------->链接超时，单位秒
				.responseTimeout(60) // ------->服务器响应超时，单位秒
				.recorder(null) // ------->recorder分片上传时，已上传片记录器
				.build();
		UploadManager uploadManager = new UploadManager(config);
		// Photos upload with a null key; voice clips get a key made of the current yyyyMMddHHmmss
		// time, the user's telephone (empty when logged out) and ".amr".
		String key = null;
		String Telephone = "";
		if (app.getLoginUser() != null) {
			Telephone = app.getLoginUser().getTelephone();
		}
		if (DetCd == 2) {
			String strTime = DateTimeUtil.format2String2(
					DateTimeUtil.getTodayStamp("yyyyMMddHHmmss"),
					"yyyyMMddHHmmss");
			key = strTime + Telephone + ".amr";
		}
		// The callback closes the loading dialog, builds the public URL as UrlPrefix followed by
		// the key the service returns, and adds the entry; on failure it only shows a toast.
		uploadManager.put(file, key, qiniuToken,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info,
							JSONObject response) {
						if(loadingDialog!=null){
							loadingDialog.dismiss();
						}
						if (info.isOK()) {
							String backcllkey = response.optString("key");
							/** 7牛云服务器返回地址 */
							String pothstring = UrlPrefix + backcllkey;
							// A voice upload adds a DetCd 2 entry with the URL and the whole
							// seconds passed from the recording, then clears photosboolean.
							if (DetCd == 2) {
								photosboolean = false;
								AddHealthRecordBean rb3 = new AddHealthRecordBean();
								rb3.setDetCd(2);
								rb3.setVoicePath(pothstring);
								rb3.setVoicetime(recodeTime);
								// 音频 实体类 {"DetCd":2,"Value":"音频地址","AudioDura":音频时长/精确到秒}
								datas.add(rb3);
							} else {
								// Same grouping rule as the album picker branch: a single uploaded
								// camera photo joins the trailing photo group only if the last
								// entry is still a DetCd 3 group that holds photos.
								if (photosboolean) {
									if (datas.size() > 0) {
										if (datas.get(datas.size() - 1)
												.getDetCd() != 3
												|| datas.get(datas.size() - 1)
														.getAddHealthPhotoListBeans().size() == 0) {
											photosboolean = false;
										}
									} else {
										photosboolean = false;
									}
								}
								if (photosboolean) {
									if (datas
											.get(datas.size() - 1).getAddHealthPhotoListBeans()
											.size() > 0) {
										AddHealthPhotoListBean bean = new AddHealthPhotoListBean();
										bean.setID(0);
										bean.setPhotoType("未分类");
										bean.setTempSelectPath(pothstring);
										datas.get(datas.size() - 1)
												.getAddHealthPhotoListBeans().add(bean);
									}
								} else {
									ArrayList<AddHealthPhotoListBean> addHealthPhotoListBeans = new ArrayList<AddHealthPhotoListBean>();
									AddHealthPhotoListBean bean = new AddHealthPhotoListBean();
									bean.setID(0);
									bean.setPhotoType("未分类");
									bean.setTempSelectPath(pothstring);
									addHealthPhotoListBeans.add(bean);

									AddHealthRecordBean rb1 = new AddHealthRecordBean();
									rb1.setAddHealthPhotoListBeans(addHealthPhotoListBeans);
									rb1.setDetCd(3);
									datas.add(rb1); // 添加
								}
								photosboolean = true; // 有照片
							}
							mAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(activity, "上传失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, null);
	}

	// 开始录制
	private void VoiceStart() {
		// A press while a recording is running is ignored; without mounted external storage
		// nothing is recorded.
		if (RECODE_STATE != RECORD_ING) {

			// 若无sd卡直接不可以执行此操作
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Log.i("TestFile",
						"SD card is not avaiable/writeable right now.");
				ToastUtils.showToastShort(activity, "无SD卡，请插入SD卡后再试");
				return;
			}
			DateFormat df = new DateFormat();
			String name = df.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA)) + "";
			// The recorder is named from a yyyyMMdd_hhmmss timestamp, and getPath later supplies
			// the file to upload.
			recorder = new MyRecorder(name);
			// State is set before start so a failed start can put it back to RECORD_NO; only a
			// successful start shows the recording dialog and starts the ticking thread.
			RECODE_STATE = RECORD_ING;
			try {
				recorder.start();
				showVoiceDialog(1);
				myThread();
			} catch (Exception e) {
				e.printStackTrace();
				RECODE_STATE = RECORD_NO;
				ToastUtils.showToastShort(activity, "无开启录音权限");
			}
		}
	}

	// 录音处理事件
	private Runnable ImageThread = new Runnable() {

		@Override
		public void run() {
			// Every 200 ms while recording it adds 0.2 s, samples the amplitude and posts 17 to
			// refresh the level picture; after 60 s, about 300 ticks, it posts 16 on every pass
			// until the main thread changes the state.
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING) {
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					// 发送取消的消息到主线程
					handler.sendEmptyMessage(16);
				} else {
					try {
						Thread.sleep(200);
						recodeTime += 0.2;
						if (RECODE_STATE == RECORD_ING) {
							voiceValue = recorder.getAmplitude();
							handler.sendEmptyMessage(17);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();

					}
				}
			}
		}

		// 录音handler
		private Handler handler = new Handler() {
			// The Handler is created with the fragment, so its messages run on the thread that
			// built it, where dialogs and the adapter can be touched.
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Stops at the time limit the same way VoiceStop does; the state check makes
				// repeated 16 messages after the first do nothing.
				case 16:
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECODE_ED;
						if (dialogvoice.isShowing()) {
							dialogvoice.dismiss();
						}
						recorder.stop();
						voiceValue = 0.0;
						// 少于3秒
						if (recodeTime < MIX_TIME) {
							showVoiceDialog(0);
							Timer mTimer = new Timer();
							TimerTask mTimerTask = new TimerTask() {
								@Override
								public void run() {
									if (dialogvoice.isShowing()) {
										dialogvoice.dismiss();
									}

								}
							};
							mTimer.schedule(mTimerTask, 2000);
							RECODE_STATE = RECORD_NO;
						} else if (requtype) {

							requestQiniuToken(2, recorder.getPath(),
									(int) recodeTime);
						} else {
							ToastUtils.showToastShort(activity, "取消添加");
						}
					}
					break;
				case 17:
					final float time = MAX_TIME - recodeTime;
					setDialogImage(); // 更新音量图片
					break;
				default:
					break;
				}
			}
		};
	};

	/**
	 * 弹出录音dialog
	 *
	 * @param type
	 */
	private void showVoiceDialog(int type) {
		// Each call builds a fresh dialog and rebinds dialog_image, so callers dismiss the
		// previous one first; type 0 shows the too-short hint, 1 the level animation, 2 the cancel
		// hint.
		dialogvoice = new Dialog(activity, R.style.DialogStyle);
		dialogvoice.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogvoice.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialogvoice.setContentView(R.layout.voice_rcd_hint_window3);

		LinearLayout voice_rcd_hint_tooshort = (LinearLayout) dialogvoice
				.findViewById(R.id.voice_rcd_hint_tooshort);
		RelativeLayout voice_rcd_hint_anim_area = (RelativeLayout) dialogvoice
				.findViewById(R.id.voice_rcd_hint_anim_area);
		RelativeLayout voice_rcd_hint_cancel_area = (RelativeLayout) dialogvoice
				.findViewById(R.id.voice_rcd_hint_cancel_area);

		switch (type) {
		case 0:
			voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
			voice_rcd_hint_anim_area.setVisibility(View.GONE);
			voice_rcd_hint_cancel_area.setVisibility(View.GONE);
			break;
		case 1:
			voice_rcd_hint_tooshort.setVisibility(View.GONE);
			voice_rcd_hint_anim_area.setVisibility(View.VISIBLE);
			voice_rcd_hint_cancel_area.setVisibility(View.GONE);
			break;
		case 2:
			voice_rcd_hint_tooshort.setVisibility(View.GONE);
			voice_rcd_hint_anim_area.setVisibility(View.GONE);
			voice_rcd_hint_cancel_area.setVisibility(View.VISIBLE);
			break;
		}
		dialog_image = (ImageView) dialogvoice
				.findViewById(R.id.voice_rcd_hint_anim);
		dialog_tv = (TextView) dialogvoice
				.findViewById(R.id.voice_rcd_normal_wording);
		dialogvoice.show();
	}

	private void myThread() {
		// A new ticking thread is started for each recording; it ends on its own once the state
		// leaves RECORD_ING.
		timeThread = new Thread(ImageThread);
		timeThread.start();
	}

	// 录音时显示Dialog图片
	void setDialogImage() {
		// Amplitude bands pick the picture, so 1500 shows level 3; values exactly on a band edge,
		// such as 800, or at 28000 and above keep the previous picture.
		if (voiceValue < 200.0) {
			dialog_image.setImageResource(R.drawable.amp1);
		} else if (voiceValue > 200.0 && voiceValue < 800.0) {
			dialog_image.setImageResource(R.drawable.amp2);
		} else if (voiceValue > 800.0 && voiceValue < 3200.0) {
			dialog_image.setImageResource(R.drawable.amp3);
		} else if (voiceValue > 3200.0 && voiceValue < 5000.0) {
			dialog_image.setImageResource(R.drawable.amp4);
		} else if (voiceValue > 5000.0 && voiceValue < 10000.0) {
			dialog_image.setImageResource(R.drawable.amp5);
		} else if (voiceValue > 10000.0 && voiceValue < 17000.0) {
			dialog_image.setImageResource(R.drawable.amp6);
		} else if (voiceValue > 17000.0 && voiceValue < 28000.0) {
			dialog_image.setImageResource(R.drawable.amp7);
		}
	}

	// 停止录制
	private void VoiceStop() {
		// Acts only while recording; the clip length is cut to whole seconds for upload, so 7.8 s
		// is sent as 7.
		if (RECODE_STATE == RECORD_ING) {
			RECODE_STATE = RECODE_ED;
			if (dialogvoice.isShowing()) {
				dialogvoice.dismiss();
			}
			recorder.stop();
			voiceValue = 0.0;
			// A clip under 3 s is discarded, the too-short hint is shown, and a Timer closes it
			// after 2000 ms.
			if (recodeTime < MIX_TIME) {
				RECODE_STATE = RECORD_NO;
				showVoiceDialog(0);
				Timer mTimer = new Timer();
				TimerTask mTimerTask = new TimerTask() {
					@Override
					public void run() {
						if (dialogvoice.isShowing()) {
							dialogvoice.dismiss();
						}
					}
				};
				mTimer.schedule(mTimerTask, 2000);
			} else if (requtype) {
				requestQiniuToken(2, recorder.getPath(), (int) recodeTime);
			} else {
				ToastUtils.showToastShort(activity, "取消添加");
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stops the adapter's playback and releases its player when the fragment is destroyed.
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter.Stopplayer();
		}
		if (mAdapter.getPlayer() != null) {
			mAdapter.getPlayer().release();
		}

	}

}
