/*
 * Shows the screen for ordering a service from one doctor and places that order. On view setup it
 * loads the doctor's order parameters for the docId taken from the host activity's intent, fills
 * in name, price, service length and the rules text, and may preselect a default patient. The user
 * can pick a patient in another activity (request code 3) and must leave the checkbox ticked. The
 * confirm button then runs a server validity check, and only an OK status goes on to the
 * create-order request, whose order id opens the payment activity (request code 1). The fields
 * per, flag and doctorOutBean carry state between these callbacks.
 */
package com.valnetix.guotaiyayi.myfragments.ExpertDoctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.ExpertDoctorCreatOrderActivity;
import com.valnetix.guotaiyayi.myactivities.MyPersonSeekingmActivity;
import com.valnetix.guotaiyayi.mybeans.ExpertDoctorBean;
import com.valnetix.guotaiyayi.mybeans.ExpertDoctorOutBean;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.myfragments.FamilyMianzeFragment;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertDoctorCreatOrderFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Request code for the patient-picking activity; onActivityResult matches it to read back the
	 * chosen PerSeekbean.
	 */
	private static final int GETNAMEPHONE = 3;
	private static final String Tag = ExpertDoctorCreatOrderFragment.class.getSimpleName();
	@InjectView(R.id.doctor_list_img)
	private RectangleImageView photoPathIv;
	@InjectView(R.id.tvDocName)
	private TextView tvDocName;
	@InjectView(R.id.tvPrice)
	private TextView tvPrice;
	@InjectView(R.id.tvTime)
	private TextView tvTime;
	@InjectView(R.id.tvPrice2)
	private TextView tvPrice2;
	@InjectView(R.id.llChoose)
	private LinearLayout llChoose;
	@InjectView(R.id.checkBox2)
	private CheckBox checkBox2;
	@InjectView(R.id.qrxdButton)
	private Button qrxdButton;

	@InjectView(R.id.tvInfo1)
	private TextView tvInfo1;
	@InjectView(R.id.tvInfo2)
	private TextView tvInfo2;
	@InjectView(R.id.tvInfo4)
	private TextView tvInfo4;

	@InjectView(R.id.tvPer)
	private TextView tvPer;
	/**
	 * Set to 1 while checkBox2 is checked and 2 while it is unchecked; the confirm click refuses
	 * to order while it is 2. It starts at 1, so ordering is allowed until the box is first
	 * unchecked.
	 */
	private int flag = 1;
	@InjectView(R.id.tvTiaokuan)
	private TextView tvTiaokuan;

	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;

	Activity activity;
	App app;

	/**
	 * Loading dialog shared by the validity-check and create-order requests; each request's
	 * onStart replaces it with a new one.
	 */
	Dialog dialog;
	/**
	 * Read from the host activity's "docId" intent extra, 0 when absent, and sent with all three
	 * requests.
	 */
	private int docId=0;  //医生id

	/**
	 * Currently selected patient; null means none, which blocks the confirm button. Set from the
	 * default patient in the parameter response or from the picker result.
	 */
	PerSeekbean per;
	ExpertDoctorBean doctor=null;
	/**
	 * Null until the parameter request succeeds, so the terms link does nothing before then.
	 */
	ExpertDoctorOutBean doctorOutBean=null;
	Dialog loadingDialog;
	private Dialog mDialog = null;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_creat_order_exdoc;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		// Reads the host activity's intent, not this fragment's arguments bundle.
		Intent intent = getActivity().getIntent();
		docId = intent.getIntExtra("docId", 0);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		this.activity = getActivity();
		app = (App) activity.getApplication();

		llChoose.setOnClickListener(this);
		qrxdButton.setOnClickListener(this);

		checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					flag = 1;
				} else {
					flag = 2;
				}
			}
		});

		tvTiaokuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the clause string as "url" with fragmType 100. The cast requires the host
				// to be ExpertDoctorCreatOrderActivity, which then shows the new fragment.
				if(doctorOutBean!=null&&doctorOutBean.getOrderPar()!=null){

					ExpertDoctorCreatOrderActivity c = (ExpertDoctorCreatOrderActivity) getActivity();
					FamilyMianzeFragment familyMianzeFragment=new FamilyMianzeFragment();
					Bundle bundle=new Bundle();
					bundle.putInt("fragmType", 100);
					bundle.putString("url", doctorOutBean.getOrderPar().getClause());
					familyMianzeFragment.setArguments(bundle);
					c.showFragment(familyMianzeFragment);
				}
			}
		});
		// Wires the retry view before the first request, so the retry pane shown by onFailure
		// already works.
		initLoadingUi();
		GetParamForCreateOrder();
	}

	/*
加载页面加载中的时候
*/
	private void initLoadingUi(){
		// Plays the animated ball drawable in the loading overlay; the tvAgain listener below
		// simply reissues the parameter request.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetParamForCreateOrder();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returned id of -1 means the selection was cleared: the label is emptied and per goes
		// back to null, so confirming is blocked again.
		if (requestCode == GETNAMEPHONE && resultCode == Activity.RESULT_OK) {
			per = (PerSeekbean) data.getSerializableExtra("PerSeekbean");
			if (per.getId() == -1) {
				tvPer.setText("");
				per = null;
			} else {
				tvPer.setText(per.getPattName() + " " + per.getTelephone());
			}
		}
		// Request code 1 comes only from goOrderPaymenAct; a result code of 1 there is passed on
		// to the host activity with result 1, and the host is closed.
		if (requestCode == 1 && resultCode == 1) {
			Intent intent = new Intent();
			activity.setResult(1, intent);
			activity.finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.qrxdButton:
				// Checks run in order: double-tap filter, patient present, terms agreed, then the
				// server validity check. Each failing step stops the chain before any request is
				// sent.
				if (!KeyboardUtil.isFastDoubleClick()) {
					if (per == null) {
						ToastUtils.showWarmToast(getActivity(),
								"就诊人不能为空！", 2);
						return;
					}
					if (flag == 2) {
						ToastUtils.showWarmToast(getActivity(),
								"您尚未同意上门康复理疗服务免责条款", 2);
						return;
					}
					getOrderStatues(docId);
				}
				break;
			case R.id.llChoose:
				Intent perinten = new Intent(activity,
						MyPersonSeekingmActivity.class);
				Bundle b = new Bundle();
				b.putInt("addfltype", 3);
				// The current patient's id is sent only when one is selected, alongside the fixed
				// addfltype 3.
				if (per != null) {
					b.putInt("PerbeanID", per.getId());
				}
				perinten.putExtras(b);
				startActivityForResult(perinten, GETNAMEPHONE);
				break;
		}
	}

	//请求下单
	private void createOreder(){
		// getInstance is called before the static ApiService.service field is used.
		ApiService.getInstance();
		// Sends the user id, the doctor id, the patient's name and phone, and the fixed values 2,
		// 1, 1. per is non-null here because onClick checks it before the validity request that
		// leads here.
		ApiService.service.CreateExpertOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),app.getLoginUser().getId(),docId,per.getPattName(),per.getTelephone(),2,1,1,
				new ApiResponHandler() {
					public void onStart() {
						super.onStart();
						dialog = DialogUtil.loadingDialog(activity);
					}
					public void onFinish() {
						super.onFinish();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					};
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// A status code of 0 is reported as having no network; any other failure
						// code is reported as a data error.
						if (statusCode == 0) {
							ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
						} else {
							ToastUtils.showToastLong(activity,  R.string.network_status_data_error);
						}
					};
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						// On OK the Response object is parsed into OrderInfo and handed to the
						// payment screen. Otherwise a token timeout sends the user to login, and
						// any other status shows the server message.
						if (status == ApiStatusCode.OK) {
							JSONObject responseObj = response.getJSONObject("Response");
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								Gson gson = new Gson();
								OrderInfo mOrderInfo = gson.fromJson(responseObjStr,OrderInfo.class);
								if (mOrderInfo != null) {
									goOrderPaymenAct(mOrderInfo);
									if (mDialog != null) {
										mDialog.dismiss();
									}
								}
							}
						} else {
							if (mDialog != null) {
								mDialog.dismiss();
							}
							if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
								ToastUtils.showToastShort(activity,"用户登录凭证过期，请重新登录!");
								goLoginAct(getActivity());
							}else {
								ToastUtils.showToastShort(activity, msg);
							}
						}
					}
				});
	}

	//根据状态判断是否可以下单
	private void getOrderStatues(int docId){
		ApiService.getInstance();
		ApiService.service.CreateExpertOrderValid(HeaderUtil.getHeader(getActivity(), app.getLoginUser()),docId,
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						dialog = DialogUtil.loadingDialog(activity);
					}
					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						// This handler has no onFinish override, so the loading dialog is
						// dismissed here and in onFailure instead.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (mDialog != null) {
							mDialog.dismiss();
						}
						// Only an OK status leads to createOreder, so an order is created only
						// after the check passes.
						if (status == ApiStatusCode.OK) {
							createOreder();//请求下单
						} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
							ToastUtils.showToastShort(activity,"登录凭证已过期，请重新登录！");
							goLoginAct(getActivity());
						} else if (status == 116) {//116
							final NormalDialog mDialog=new NormalDialog(activity, R.layout.dialog_canno_order_nopay_layout2);
							mDialog.setOkButtonText("查看订单");
							mDialog.setListener(new NormalDialog.NormalDialogListener() {
								@Override
								public void onCancleButtonClick(NormalDialog dialog) {
								}
								@Override
								public void onOkButtonClick(NormalDialog dialog) {
									sendReflashOrderListBrocast();//刷新订单列表
									activity.setResult(1);
									activity.finish();
								}
							});
							mDialog.show();
						} else if(status == 117){//117 电话预约
							final NormalDialog mDialog=new NormalDialog(activity, R.layout.dialog_canno_order_time3_layout);
							mDialog.setOkButtonText("电话预约");
							mDialog.setListener(new NormalDialog.NormalDialogListener() {
								@Override
								public void onCancleButtonClick(NormalDialog dialog) {
								}
								@Override
								public void onOkButtonClick(NormalDialog dialog) {
									DialogUtil.callDialog(getActivity());
								}
							});
							mDialog.show();
						} else {
							ToastUtils.showToastShort(getActivity(), msg);
						}
					}
				});
	}
	//广播刷新订单列
	private void sendReflashOrderListBrocast(){
		// Sends three broadcasts that carry only an action string and no extras. The first two go
		// through getActivity() and the third through the cached activity field.
		Intent intent=new Intent();
		intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver08");
		getActivity().sendBroadcast(intent);
		Intent intent2=new Intent();
		intent2.setAction("com.valnetix.guotaiyayi.broadcast.yuanchengwenzhen");
		getActivity(). sendBroadcast(intent2);
		Intent intent3 = new Intent();
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderDrug123");
		activity.sendBroadcast(intent3);
	}
	//跳转去支付
	private void goOrderPaymenAct(OrderInfo orderInfo) {
		Intent intent=new Intent(activity, HelpOldServiceOrderPayActivity.class);
		Bundle bundle=new Bundle();
		// The order id comes from getEdo_id. The fixed extras type 3, showtype 2 and serviceType 7
		// go to the payment activity, and request code 1 ties its result back to onActivityResult.
		bundle.putInt("orderId", orderInfo.getEdo_id());
		bundle.putInt("type", 3);
		bundle.putInt("showtype", 2);
		bundle.putInt("serviceType", 7);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	/**
	 * 获取医生的信息，给出医生个人信息  价格  以及服务时间长度等等
	 */
	public void GetParamForCreateOrder(){
		ApiService.getInstance();
		ApiService.service.GetexpertParamForCreateOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),app.getLoginUser().getId(),docId,
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {

						JSONObject meta = response.getJSONObject("Meta");
						// optJSONObject returns null for a missing Response instead of throwing,
						// and the status check below then treats that the same as a failed status.
						JSONObject responseObj = response.optJSONObject("Response");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						// The overlay is hidden on every data reply, whether or not the status is
						// OK.
						rlLoading.setVisibility(View.GONE);
						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr=responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								doctorOutBean= new Gson().fromJson(responseObjStr.toString(), ExpertDoctorOutBean.class);
								// Fills the views from the order parameters. For example, a
								// servLength of 30 shows "30分钟" and puts 30 into both rule lines,
								// and getCntLimit fills the call-count rule.
								doctor=doctorOutBean.getOrderPar();
								if (!StringUtil.isEmpty(doctor.getPhotoPath())) {
									ImageLoader.getInstance().displayImage(doctor.getPhotoPath(), photoPathIv);
								}
								tvDocName.setText(doctor.getDoctName());
								tvPrice.setText(PriceUtil.price(doctor.getServPrice()));
								tvPrice2.setText(PriceUtil.price(doctor.getServPrice()));
								tvTime.setText(doctor.getServLength() + "分钟");
								tvInfo1.setText("2、本服务总时长共"+doctor.getServLength()+"分钟，超过"+doctor.getServLength() +" 分钟，系统自动挂断");
								tvInfo2.setText("3、单次使用不足"+doctor.getServLength() +"分钟，剩余的时间可在24小时内继续使用，超过24小时若未使用完，则系统将自动结束本次服务");
								tvInfo4.setText("4、剩余的时长，视频通话的次数累计不可超过"+doctor.getCntLimit()+"次");
								// The default patient is used only when its name is non-empty; it
								// replaces any patient chosen earlier.
								if (doctorOutBean.getDefaultPatt() != null ) {
									if (doctorOutBean.getDefaultPatt().getPattName() != null && !doctorOutBean.getDefaultPatt().getPattName().equals("")) {
										per = doctorOutBean.getDefaultPatt();
										tvPer.setText(per.getPattName()+" "+per.getTelephone());
									}
								}
							}
						} else {
							ToastUtils.showToastLong(getActivity(), msg);
						}
					}
					@Override
					public void onStart() {
						super.onStart();
						// onStart shows the overlay with the loading pane and hides the retry
						// pane. onFailure swaps the two panes, so tvAgain can be tapped to retry.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.VISIBLE);
						rlLoading60.setVisibility(View.GONE);
					}
					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}
					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

}
