/*
 * Shows a referral appointment booking screen for an existing order. On init it reads the order id
 * and names from the host activity's intent extras. It loads the patient list and, from that
 * request's onFinish, loads the referral booking detail that fills the hospital, department,
 * doctor, time and payment fields. The user can change the payment type, the patient (via
 * MyPersonSeekingmActivity) and the time (via SelecteAppoTimeActivity), and the choices come back
 * through onActivityResult. The book button checks detailBean, the time, the patient, the
 * insurance card and the disclaimer before PostClinicInfo submits, so detailBean must load before
 * booking or time selection does anything.
 */
package com.valnetix.guotaiyayi.myactivities.doctors;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.appointment.SelecteAppoTimeActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailStethoscopeActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.base.AppManager;
import com.valnetix.guotaiyayi.beans.DoctorAppointBean;
import com.valnetix.guotaiyayi.beans.DoctorReferralsDetailBean;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MyPersonSeekingmActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约详情
 * 
 */
public class DoctorReferralsDetailFragment extends BaseFragment implements
		OnClickListener {
	private final static String Tag = DoctorReferralsDetailFragment.class
			.getSimpleName();
	/**
	 * Request code for SelecteAppoTimeActivity; onActivityResult matches it to read "serviceTime",
	 * so it must stay different from REQUEST_CODE_SEEK (6).
	 */
	private final static int SERVICE_TIME_REQUEST_CODE = 5;
	@InjectView(R.id.topBar)
	private TopBarView topBar;
	Activity activity;
	App app;
	@InjectView(R.id.hospital_tv)
	private TextView hospital_tv;
	@InjectView(R.id.add_tv)
	private TextView add_tv;
	@InjectView(R.id.hos_dep_tv)
	private TextView hos_dep_tv;
	@InjectView(R.id.hos_doc_tv)
	private TextView hos_doc_tv;
	@InjectView(R.id.appo_time)
	private TextView appo_time;
	@InjectView(R.id.self_text)
	private TextView self_text;
	@InjectView(R.id.insure_text)
	private TextView insure_text;
	@InjectView(R.id.self_lay)
	private LinearLayout self_lay;
	@InjectView(R.id.insure_lay)
	private LinearLayout insure_lay;
	@InjectView(R.id.insure_line)
	private TextView insure_line;// 医保分割线

	@InjectView(R.id.insure_ll)
	private LinearLayout insure_ll;// 医保布局
	@InjectView(R.id.remark_editText) // 备注
	private EditText remark_editText;
	@InjectView(R.id.add_regamt_layou)
	private LinearLayout add_regamt_layou;
	@InjectView(R.id.add_regamt_text)
	private TextView add_regamt_text;

	@InjectView(R.id.shengming_ll)
	private LinearLayout shengming_ll;
	@InjectView(R.id.free_duty_iv)
	private ImageView free_duty_iv;// 免责图标
	@InjectView(R.id.free_duty_tv)
	private TextView free_duty_tv;
	@InjectView(R.id.free_consult_Button)
	private Button free_consult_Button; // 免费专家面门诊

	@InjectView(R.id.appo_user)
	private LinearLayout appo_user;// 就诊人布局
	@InjectView(R.id.doc_layout)
	private RelativeLayout doc_layout;// 医生预约
	@InjectView(R.id.hos_layout)
	private RelativeLayout hos_layout;// 转诊预约
	@InjectView(R.id.appo_text)
	private TextView appo_text;// 就诊人名字电话

	private int DepId;
	private int DoctId;
	private int HospId;
	private String appo_name; // 就诊人姓名
	private String appo_doc; // 预约的医生
	private String appo_phone; // 联系电话
	private String appo_hos; // 预约的医院
	/**
	 * Milliseconds; 0 means no time chosen, and booking rejects both 0 and any value earlier than
	 * System.currentTimeMillis().
	 */
	private long appo_time_stamp = 0;// 预约的时间戳
	private String appo_addr; // 医院的具体地址
	private String appo_insure_num; // 医保号码
	private String appo_id_num; // 身份证
	private String appo_todate; // 预约时间
	/**
	 * Set to 2 by self_lay and to 1 by insure_lay or by a loaded PayCd of 1, then sent as the
	 * payment argument of the booking; 1 also makes a medical card number mandatory.
	 */
	private int appo_type = 2;
	/**
	 * Toggled by shengming_ll; booking stops with a toast while this is false.
	 */
	private boolean isGree = true; // 是否同意免责
	private int TypeId = 1;
	private Dialog mDialog = null;// 加载转动对话框
	/**
	 * Parsed from the "OrderId" string extra and sent both to the detail request and with the
	 * booking.
	 */
	private int OrderId = 0;
	// 转诊：
	private String PostName = "";
	private String HospName = "";
	private String DeptName = "";
	// 选择预约人。
	ArrayList<PerSeekbean> perSeekbeen = new ArrayList<PerSeekbean>();
	/**
	 * Currently selected patient; null until the list loads, or after the picker returns id -1.
	 */
	private PerSeekbean pBean;
	DoctorBean doctor;
	Dialog dialog1;
	RehabilitationHospitalListBen hosbean;
	/**
	 * Set only by GetReferBookingDetail; its department, doctor and hospital ids are what the
	 * booking submits.
	 */
	private DoctorReferralsDetailBean detailBean;
	/**
	 * Posts the delayed second broadcast after a successful booking.
	 */
	Handler handler = new Handler();

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.doctor_appointment_detail_layout2;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplicationContext();
		// Requires the host intent to carry a numeric "OrderId" string; a missing or non-numeric
		// value makes Integer.valueOf throw during init.
		Bundle b = getActivity().getIntent().getExtras();
		String byOrder = b.getString("OrderId");
		OrderId = Integer.valueOf(byOrder);
		PostName = b.getString("PostName");
		HospName = b.getString("HospName");
		// DeptName is read from the "DocName" extra.
		DeptName = b.getString("DocName");
		topBar.settitleTvtext("转诊预约");
		topBar.setLeftButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtil.hintKbTwo(activity);
				getActivity().finish();
			}
		});
		doc_layout.setVisibility(View.GONE);
		hos_layout.setVisibility(View.VISIBLE);
		appo_time.setOnClickListener(this);
		self_lay.setOnClickListener(this);
		insure_lay.setOnClickListener(this);
		free_consult_Button.setOnClickListener(this);
		free_duty_tv.setOnClickListener(this);
		shengming_ll.setOnClickListener(this);
		appo_user.setOnClickListener(this);
		// Insurance fields stay hidden until the loaded detail reports PayCd 1.
		insure_ll.setVisibility(View.GONE);// 隐藏医保布局
		insure_line.setVisibility(View.GONE);// 隐藏分割线
		// Department and doctor come from the loaded referral and get no click listener here, so
		// their trailing drawables are removed.
		hos_dep_tv.setCompoundDrawables(null, null, null, null);
		hos_doc_tv.setCompoundDrawables(null, null, null, null);
		// Starts the load chain: patient list first, then the booking detail from that request's
		// onFinish.
		GetPattInfoList();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.self_lay:
			appo_type = 2;
			self_text.setTextColor(getResources().getColor(
					R.color.filtrate_text_color_hl));
			insure_text.setTextColor(getResources().getColor(
					R.color.filtrate_text_color));
			break;
		case R.id.insure_lay:
			appo_type = 1;
			self_text.setTextColor(getResources().getColor(
					R.color.filtrate_text_color));
			insure_text.setTextColor(getResources().getColor(
					R.color.filtrate_text_color_hl));
			// When a patient is shown but has no medical card number, choosing insurance opens the
			// dialog that offers to edit that patient.
			if (!StringUtil.isEmpty(appo_text.getText().toString().trim())
					&& StringUtil.isEmpty(pBean.getMedCardNo())) {
				serverSer(pBean.getId());
			}
			break;
		case R.id.appo_user:
			// Picker mode follows the payment type: 3 for self-pay, 4 for insurance, passed as
			// "addfltype"; the result returns under REQUEST_CODE_SEEK.
			int type;
			if (appo_type == 2) {
				type = 3;
			} else {
				type = 4;
			}
			Intent perinten = new Intent(activity,
					MyPersonSeekingmActivity.class);
			// 选择添加信息
			Bundle b = new Bundle();
			b.putInt("addfltype", type);
			// The current patient's id is passed only when one is selected.
			if (pBean != null) {
				b.putInt("PerbeanID", pBean.getId());
			}
			perinten.putExtras(b);
			startActivityForResult(perinten, REQUEST_CODE_SEEK);
			break;
		case R.id.appo_time:// 选择就诊时间
			goSelecteServiceTimeAct();
			break;
		case R.id.shengming_ll:
			if (isGree) {
				free_duty_iv.setImageResource(R.drawable.select_title_gray_nl);
				isGree = false;
			} else {
				free_duty_iv.setImageResource(R.drawable.select_title_gray_hl);
				isGree = true;
			}
			break;
		case R.id.free_duty_tv:// 免责条款
			// Assumes the host is DoctorAppointActivity; any other host throws ClassCastException
			// here.
			DoctorAppointActivity c = (DoctorAppointActivity) activity;
			DoctorMianzeFragment fm = new DoctorMianzeFragment();
			c.showFragment(fm);
			break;

		case R.id.free_consult_Button:// 预约，免费专家门诊

			// islogin only opens the login screen; it does not return, so the checks below still
			// run.
			islogin();

			// detailBean is filled only by GetReferBookingDetail; tapping before that response
			// arrives does nothing.
			if (detailBean == null) {
				return;
			}
			// Checks run in order and each failure shows one toast and returns, so only the first
			// problem is reported.
			if (detailBean.getDepId() == 0) {
				ToastUtil.show("请选择就诊科室");
				return;
			}
			if (detailBean.getDoctId() == 0) {
				ToastUtil.show("请选择预约医生");
				return;
			}
			if (appo_time_stamp == 0) {
				ToastUtil.show("就诊日期不能为空");
				return;
			}
			// A time loaded from the detail that has already passed, e.g. one hour ago, is
			// rejected here, and the user must pick a new time.
			if (appo_time_stamp < System.currentTimeMillis()) {
				ToastUtil.show("就诊日期不能早于当前时间");
				return;
			}
			if (pBean == null) {
				ToastUtil.show("应选择就诊人");
				return;
			}
			if (StringUtil.isEmpty(appo_text.getText().toString().trim())) {
				ToastUtil.show("应选择就诊人");
				return;
			}

			// 当医保支付时。就诊人没有医保信息，应去完善。
			appo_insure_num = pBean.getMedCardNo();
			if (appo_type == 1 && StringUtil.isEmpty(appo_insure_num)) {
				serverSer(pBean.getId());
				return;
			}
			if (!isGree) {
				ToastUtil.show("应同意免责条款");
				return;
			}
			// These overwrite the name, phone and id number that the detail response stored
			// earlier.
			appo_name = pBean.getPattName();
			appo_phone = pBean.getTelephone();
			appo_id_num = pBean.getIdcardNo();

			PostClinicInfo();

			break;
		default:
			break;
		}
	}

	/**
	 * Inflates the layout into the given dialog, anchors it at the bottom at full width, shows it
	 * and returns the inflated view so the caller can find its children.
	 */
	public View showDialog(Context context, int layout, Dialog dialog) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		lp.horizontalMargin = 10;
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		return view;
	}

	/**
	 * 显示加载对话框
	 */
	private void showLoadingDialog(Context context) {
		// Only the dialog held in mDialog can later be dismissed by hidenLoadingDialog.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * 关闭显示加载对话框
	 */
	private void hidenLoadingDialog() {
		// Clearing the reference after dismissing makes repeated calls harmless no-ops.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 转诊
	 */
	public void GetReferBookingDetail() {
		// Without a network, this also closes the loading dialog that GetPattInfoList opened and
		// left showing.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),
					R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		ApiService.getInstance().service
				.GetReferBookingDetail(
						HeaderUtil.getHeader(activity, app.getLoginUser()),
						OrderId, new ApiResponHandler() {
							@Override
							public void onData(JSONObject response)
									throws JSONException {
								// This closes the loading dialog opened by GetPattInfoList, whose
								// success path does not hide it.
								hidenLoadingDialog();
								JSONObject oid = null;
								JSONObject meta = response.getJSONObject("Meta");
								try {
									oid = response.optJSONObject("Response");
								} catch (Exception e) {
								}
								int status = meta.getInt("Status");
								String msg = meta.getString("Message");
								// OK fills the screen, a token timeout opens the login screen, and
								// any other status shows the server message.
								if (status == ApiStatusCode.OK) {
									String responseObjStr = oid.toString();
									if (!StringUtil.isEmpty(responseObjStr)) {
										detailBean = new Gson()
												.fromJson(responseObjStr
														.toString(),
														DoctorReferralsDetailBean.class);
										hospital_tv.setText(detailBean.getHospName());
										add_tv.setText(detailBean.getHospAddress());
										hos_dep_tv.setText(detailBean.getDepName());
										hos_doc_tv.setText(detailBean.getDoctName());
										// A TreatTime of 0 means no stored time; otherwise the
										// date is shown as yyyy-MM-dd followed by the weekday from
										// DateTimeUtil.getWeek.
										if(detailBean.getTreatTime() != 0 ){
											String treattime = DateTimeUtil.format2String2(detailBean.getTreatTime(), "yyyy-MM-dd");
											appo_time.setText(treattime + " "
													+ DateTimeUtil.getWeek(treattime));
										}
										// PayCd 1 selects insurance and reveals the insurance
										// layout; any other value selects self-pay, with the same
										// colours as the self_lay and insure_lay handlers.
										if (detailBean.getPayCd() == 1) {
											appo_type = 1;
											self_text.setTextColor(getResources()
													.getColor(
															R.color.filtrate_text_color));
											insure_text
													.setTextColor(getResources()
															.getColor(
																	R.color.filtrate_text_color_hl));
											insure_ll.setVisibility(View.VISIBLE);
											insure_line
													.setVisibility(View.VISIBLE);
										} else {
											appo_type = 2;
											self_text.setTextColor(getResources()
													.getColor(
															R.color.filtrate_text_color_hl));
											insure_text
													.setTextColor(getResources()
															.getColor(
																	R.color.filtrate_text_color));
											insure_ll.setVisibility(View.GONE);
											insure_line
													.setVisibility(View.GONE);
										}
										// Preloading the stored time lets the user book without
										// reselecting, as long as that time is still in the
										// future.
										appo_time_stamp = detailBean.getTreatTime(); // 就诊时间预约
										appo_insure_num = detailBean.getMedCardNo();
										appo_name = detailBean.getMedCardName();
										appo_id_num = detailBean.getIdcardNo();
										appo_phone = detailBean.getTelePhone();
										// The registration amount row shows only for a non-zero
										// amount; 0.0 hides it.
										if(detailBean.getRegAmt() != 0.0){
											add_regamt_layou.setVisibility(View.VISIBLE);
											add_regamt_text.setText(""+detailBean.getRegAmt());
										}else{
											add_regamt_layou.setVisibility(View.GONE);	
										}

									}

								} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
									goLoginAct(getActivity());
								} else {
									ToastUtils.showToastLong(getActivity(), msg);
								}

							}
						});
	}

	// 发起预约
	public void PostClinicInfo() {
		// The loading dialog is shown before the network check and closed again if there is no
		// network.
		showLoadingDialog(activity);
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),
					R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		// Arguments in order: hospital id, 0, department id, doctor id, patient id, timestamp,
		// payment type, TypeId, remark text and order id; detailBean and pBean are non-null
		// because onClick checks both first.
		ApiService.getInstance().service.NewAddMakeAnAppointmentInfo(
				HeaderUtil.getHeader(activity, app.getLoginUser()),
				detailBean.getHospId(), 0, detailBean.getDepId(),
				detailBean.getDoctId(), pBean.getId(), appo_time_stamp,
				appo_type, TypeId, remark_editText.getText().toString(),
				OrderId, new ApiResponHandler() {
					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						hidenLoadingDialog();
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == ApiStatusCode.OK) {// 预约成功
							DoctorAppointBean bean = new Gson().fromJson(
									response.getString("Response"),
										DoctorAppointBean.class);
							KeyboardUtil.hintKbTwo(activity);
							ToastUtil.show("预约成功!");
							Intent intent = new Intent(activity,OrderDetailStethoscopeActivity.class);
							Bundle bundle = new Bundle();
							Intent intent1 = new Intent();
							// The main page receiver action is broadcast at once, and a second
							// action follows 100 ms later.
							intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
							getActivity().sendBroadcast(intent1);
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									Intent intent1 = new Intent();
									intent1.setAction("com.valnetix.guotaiyayi.broadcast.ste123");
									getActivity().sendBroadcast(intent1);
								}
							}, 100);
							// MainActivity is started only when AppManager.finishOthersActivity
							// returns true.
							if (AppManager.getInstance().finishOthersActivity(MainActivity.class)) {
								startActivity(new Intent(getActivity(),MainActivity.class));
							}

						} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
							goLoginAct(getActivity());
						} else {
							ToastUtils.showToastLong(getActivity(), msg);
						}
					}
				});

	}

	/**
	 * Redirects to login when no user is logged in; callers are not stopped.
	 */
	private void islogin() {
		if (!app.isUserLogin()) {
			goLoginAct(getActivity());
		}
	}

	// 点击事件，编辑个人信息。
	private void serverSer(final int id) {
		// The dialog is kept in dialog1 so both button listeners can dismiss it.
		dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
		View view = DialogUtil.showDialog(getActivity(),
				R.layout.delete_dialog, dialog1);
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialog_ok = (TextView) view.findViewById(R.id.ok);
		dialog_ok.setText("编辑");
		TextView dialog_cancle = (TextView) view.findViewById(R.id.cancel);
		dialog_cancle.setText("取消");
		title.setTextColor(activity.getResources().getColor(
				R.color.seletct_servicetime_text));
		title.setText("您选择的就诊人信息未完善，\n请完善相关信息。");
		dialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		// Edit opens the picker in mode 2 for this patient id under REQUEST_CODE_SEEK, so the
		// edited patient replaces pBean on return.
		dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				Intent perinten = new Intent(activity,
						MyPersonSeekingmActivity.class);
				// 选择编辑信息
				Bundle b = new Bundle();
				b.putInt("addfltype", 2);
				b.putInt("PerbeanID", id);
				perinten.putExtras(b);
				startActivityForResult(perinten, REQUEST_CODE_SEEK);
			}
		});
	}

	/**
	 * 获取就诊人信息。
	 */
	public void GetPattInfoList() {
		// On success this dialog stays open until GetReferBookingDetail responds; only onFailure
		// closes it here.
		showLoadingDialog(activity);
		ApiService.getInstance().service.GetPattInfoList(
				HeaderUtil.getHeader(activity, app.getLoginUser()), 1,
				new ApiResponHandler() {
					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						hidenLoadingDialog();
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == ApiStatusCode.OK) {
							// Clearing first keeps repeated loads from duplicating patients.
							perSeekbeen.clear();
							JSONArray arrData = response
									.getJSONArray("Response");
							for (int i = 0; i < arrData.length(); i++) {
								perSeekbeen.add(new Gson().fromJson(arrData
										.getJSONObject(i).toString(),
										PerSeekbean.class));
							}

							// The first patient becomes the default and is shown as name followed
							// by the phone in full-width parentheses.
							if (perSeekbeen!= null && perSeekbeen.size() > 0) 
							{
									pBean = perSeekbeen.get(0);
									appo_text.setText( pBean.getPattName() + "（" + pBean.getTelephone() + "）");
                                }

						} else {
							ToastUtils.showToastShort(activity, msg);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// The detail request starts from onFinish, so it always follows the
						// patient list request.
						GetReferBookingDetail();
					}
				});
	}

	private void goSelecteServiceTimeAct() { // 选择就诊时间
		// Does nothing until the detail has loaded; the doctor id is passed as "technicianId".
		if (detailBean == null) {
			return;
		}
		Intent intent1 = new Intent(activity, SelecteAppoTimeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("technicianId", detailBean.getDoctId());
		intent1.putExtras(bundle);
		startActivityForResult(intent1, SERVICE_TIME_REQUEST_CODE);
	}

	/**
	 * 选择就诊日期，就诊人。
	 * 
	 * @param requestCode
	 *            请求的code
	 * @param resultCode
	 *            返回的code
	 * @param data
	 *            返回的数据
	 */
	private final static int REQUEST_CODE_SEEK = 6;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择回调数据之后的操作
		if (data != null && resultCode != Activity.RESULT_CANCELED) {
			// 服务时间
			if (requestCode == SERVICE_TIME_REQUEST_CODE) { // 时间
				// A missing extra yields 0, which booking then rejects as an empty date; the
				// chosen time is shown as yyyy-MM-dd HH:mm rather than the date-and-weekday form
				// used for loaded detail.
				appo_time_stamp = data.getLongExtra("serviceTime", 0);
				appo_time.setText(DateTimeUtil.format2String2(appo_time_stamp, "yyyy-MM-dd HH:mm"));
			} else if (requestCode == REQUEST_CODE_SEEK) {
				
				pBean = (PerSeekbean) data.getSerializableExtra("PerSeekbean");
				// An id of -1 clears the selection, so booking asks for a patient again.
				if(pBean.getId() == -1){
					appo_text.setText("");
					pBean = null;
				}else{
				appo_text.setText(pBean.getPattName() + "（"+ pBean.getTelephone() + "）");
				}

			}
		}
	}
}
