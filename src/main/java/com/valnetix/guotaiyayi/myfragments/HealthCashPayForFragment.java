/*
 * Handles the order form for buying a health cash card. The card bean passed in the arguments
 * fills the name, description and prices. The recipient's address, name and phone come from saved
 * preferences, the address screen or the phone's contacts. An optional gift recipient phone is
 * shown when the gift box is ticked. The pay button checks the form and calls the CreateOrder API;
 * on success it builds a HealthCardPayFragment with the order and form values, and the host
 * activity chosen by flag shows it. A broadcast receiver, registered in onInitView and
 * unregistered in onDestroy, either clears the recipient fields or closes this page.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.AddressActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.beans.Address;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.HealthDetailActivity;
import com.valnetix.guotaiyayi.myactivities.MyHealthActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthActivity;
import com.valnetix.guotaiyayi.mybeans.CreateOrderBean;
import com.valnetix.guotaiyayi.mybeans.HealthAllListBaseBean0;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.SharedPreUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthCashPayForFragment extends BaseFragment implements
		OnClickListener {

	// Log
	private static final String Tag = HealthCashPayForFragment.class
			.getSimpleName();

	App app;
	Activity activity;
	/**
	 * Request code for the contact picker started from imTel; onActivityResult matches on it.
	 */
	private static final int GETNAMETEL = 4;// 选择联系人
	/**
	 * Request code for AddressActivity started from ivAdd; onActivityResult also needs resultCode
	 * 1 for this request.
	 */
	private static final int ADDRESS_REQUEST_CODE = 2;
	private Dialog mDialog = null;
	/**
	 * Set only from the "healthListBean" argument; initUi, payFor and createOrder all read it
	 * without a null check.
	 */
	private HealthAllListBaseBean0 bean = null;
	@InjectView(R.id.tvIntro)
	private TextView tvIntro;//简介

	@InjectView(R.id.tv_time)
	private TextView tv_time;//支付时间

	@InjectView(R.id.tv_price_now)
	private TextView tv_price_now;//现价

	@InjectView(R.id.tv_prcie_pre)
	private TextView tv_prcie_pre;//原价

	@InjectView(R.id.tvCardName)
	private TextView tvCardName;//卡别名

	@InjectView(R.id.bt_pay_for)
	private Button bt_pay_for;//支付按钮

	@InjectView(R.id.rl_price_pre)
	private RelativeLayout rl_price_pre; // 原价那一行

	@InjectView(R.id.tvSend1)
	private TextView tvSend1; // 赠送健康卡
	@InjectView(R.id.v2)
	private View v2;
	@InjectView(R.id.viwTelSend)
	private View viwTelSend;
	@InjectView(R.id.etTelSend)
	private EditText etTelSend; // 受赠人手机号
	@InjectView(R.id.llTelSend)
	private LinearLayout llTelSend; // 受赠人手机号
	@InjectView(R.id.llSend)
	private LinearLayout llSend; // 赠送健康卡
	@InjectView(R.id.cbSend)
	private CheckBox cbSend; // 赠送健康卡复选框

	@InjectView(R.id.ivAdd)
	private ImageView ivAdd; // 地址跳转
	@InjectView(R.id.imTel)
	private ImageView imTel; // 联系人
	@InjectView(R.id.etAdd)
	private EditText etAdd;
	@InjectView(R.id.etName)
	private EditText etName;
	@InjectView(R.id.etTel)
	private EditText etTel;
	@InjectView(R.id.llSendAdd)
	private LinearLayout llSendAdd; // 收件人卡片
	private Address mAddress;//选择的地址
	@InjectView(R.id.tvTiaokuan)
	private TextView tvTiaokuan;//条款

	private int orderId;//订单id
	/**
	 * Also decides which activity class the host is cast to when the next page is shown in
	 * createOrder.
	 */
	private int flag; //跳转来源  1 卡列表  2 我的健康卡  3 详情

	public HealthCashPayForFragmentReceiver receiver;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_health_cash_pay_for;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		this.activity = getActivity();
		this.app = (App) activity.getApplication();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// When "flag" is absent it defaults to 1, the card-list source.
			flag = bundle.getInt("flag",1);
			bean = (HealthAllListBaseBean0) bundle
					.getSerializable("healthListBean");
			// The screen is filled only when arguments exist; with no bundle the texts keep their
			// layout values.
			initUi(bean);
		}
		// This no-argument overload only attaches listeners; the click handling itself is in
		// onClick(View).
		onClick();
		/***************** 注册标 *********************/
		// 注册
		receiver = new HealthCashPayForFragmentReceiver();
		// 注册标签,匹配的标签
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(HealthCashPayForFragmentReceiver.Name);
		intentFilter.addAction(HealthCashPayForFragmentReceiver.Name3);
		intentFilter.addAction(HealthCashPayForFragmentReceiver.Name4);
		// The receiver is registered on the host activity, so onDestroy must unregister it on that
		// same activity.
		getActivity().registerReceiver(receiver, intentFilter);
		cbSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The box has already toggled when this runs, so isChecked gives the new state.
				// The four gift-related views follow it.
				if (cbSend.isChecked()) {
					viwTelSend.setVisibility(View.VISIBLE);
					llTelSend.setVisibility(View.VISIBLE);
					tvSend1.setVisibility(View.VISIBLE);
					v2.setVisibility(View.VISIBLE);

				} else {
					viwTelSend.setVisibility(View.GONE);
					llTelSend.setVisibility(View.GONE);
					tvSend1.setVisibility(View.GONE);
					v2.setVisibility(View.GONE);
				}

			}
		});

		// 赠送健康卡
		llSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row toggles the box itself and then applies the same visibility rule as a
				// direct tap on the box.
				if (!cbSend.isChecked()) {
					cbSend.setChecked(true);
					viwTelSend.setVisibility(View.VISIBLE);
					llTelSend.setVisibility(View.VISIBLE);
					tvSend1.setVisibility(View.VISIBLE);
					v2.setVisibility(View.VISIBLE);

				} else {
					cbSend.setChecked(false);
					viwTelSend.setVisibility(View.GONE);
					llTelSend.setVisibility(View.GONE);
					tvSend1.setVisibility(View.GONE);
					v2.setVisibility(View.GONE);
				}

			}
		});

	}

	// 联系人及地址返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK from the contact picker leaves the fields unchanged.
		if (requestCode == GETNAMETEL) {
			if (resultCode == getActivity().RESULT_OK) {
				ContentResolver reContentResolverol = activity.getContentResolver();
				Uri contactData = data.getData();
				@SuppressWarnings("deprecation")
				Cursor cursor = activity.managedQuery(contactData, null, null, null,
						null);
				cursor.moveToFirst();
				String username = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME))
						.replace(" ", "");
				// The contact _ID is joined into the selection of the phone query below.
				String contactId = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.Contacts._ID));
				Cursor phone = reContentResolverol
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = " + contactId, null, null);
				// Each phone number of the contact overwrites the field, so the last row returned
				// is what stays shown.
				while (phone.moveToNext()) {
					String usernumber = phone
							.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					String tmpstr = usernumber.replace(" ", "");
					// The phone field is filled with the number alone, spaces removed, for
					// example "13800000000".
					etTel.setText(tmpstr);
					etName.setText(username);

				}

			}
		}

		// The address screen reports success with resultCode 1, not RESULT_OK. The address text is
		// the area part followed directly by the detail part, with no separator.
		if (requestCode == ADDRESS_REQUEST_CODE && resultCode == 1) {
			mAddress = (Address) data.getExtras().getSerializable("address");
			etAdd.setText(mAddress.getCoorAddress()
					+ mAddress.getDetAddress());
			etName.setText(mAddress.getFullName());
			etTel.setText(mAddress.getTelephone());

		}

	}

	// 初始化数据
	private void initUi(HealthAllListBaseBean0 bean) {

		// Flag 0 hides the recipient card; payFor checks the recipient fields only when the flag
		// is 1.
		if (bean.getOffLineGiftFlag() == 0) {
			llSendAdd.setVisibility(View.GONE);
		}
		tvCardName.setText(bean.getCashName());
		tvIntro.setText(bean.getCashDescription());
		// The original price row is shown only for a positive old price. Otherwise it becomes
		// INVISIBLE, so it keeps its space in the layout.
		if (bean.getOldPrice() > 0.00) {
			tv_prcie_pre.setText(PriceUtil.price(bean.getOldPrice()));
			tv_price_now.setText(PriceUtil.price(bean.getCashPrice()));
		} else {
			rl_price_pre.setVisibility(View.INVISIBLE);
			tv_price_now.setText(PriceUtil.price(bean.getCashPrice()));
		}


		// The preference keys end with the user's phone, for example "pay_health_tel13800000000",
		// so each logged-in user gets their own saved recipient. A missing key fills the field
		// with an empty string.
		if(app.getLoginUser()!=null){
			String pay_health_add="pay_health_add"+app.getLoginUser().getTelephone();
			String pay_health_name="pay_health_name"+app.getLoginUser().getTelephone();
			String pay_health_tel="pay_health_tel"+app.getLoginUser().getTelephone();
			etAdd.setText(SharedPreUtils.getString(pay_health_add, "",getActivity()));
			etName.setText(SharedPreUtils.getString(pay_health_name, "",getActivity()));
			etTel.setText(SharedPreUtils.getString(pay_health_tel, "",getActivity()));

		}



	}

	/**
	 * 注册监听
	 */
	private void onClick() {

		ivAdd.setOnClickListener(this);
		imTel.setOnClickListener(this);
		bt_pay_for.setOnClickListener(this);
		tvTiaokuan.setOnClickListener(this);
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		// Every click on the four views goes through this gate, so a fast second tap is ignored.
		if (!KeyboardUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.tvTiaokuan:

				showDialogMes();
				break;
			case R.id.bt_pay_for:

				payFor();
				break;
			case R.id.ivAdd:
				Intent intent = new Intent(activity, AddressActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putInt("type", 1);
				bundle1.putInt("where", 2);
				bundle1.putInt("SpecialFlag", 1);
				// 0 is sent when no address has been picked yet on this screen.
				bundle1.putInt("addressId", null == mAddress ? 0 : mAddress.getAddressId());
				intent.putExtras(bundle1);
				startActivityForResult(intent, ADDRESS_REQUEST_CODE);
				break;
			case R.id.imTel:

				// Opens the system contact picker; the chosen contact comes back in
				// onActivityResult under GETNAMETEL.
				Intent it = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(it, GETNAMETEL); // 采用forResult打开
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 条款
	 */
	private void showDialogMes(){
		// Shows the terms page in a WebView inside a dialog, and the ok button closes it.
		final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
		View viewDialog = DialogUtil.showDialog(activity,
				R.layout.dialog_info4_layout, dialog);
		WebView text = (WebView) viewDialog.findViewById(R.id.second_desc);
		WebSettings webSettings = text.getSettings();
		webSettings.setJavaScriptEnabled(true);  //设置支持javascript
		webSettings.setSupportZoom(true);  //设置支持放大缩小
		webSettings.setBuiltInZoomControls(true);  //显示放大缩小按钮
		webSettings.setUseWideViewPort(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);  //页面缩放至屏幕宽度
		// The page address is built from the API prefix, so the terms come from the same server as
		// the API.
		text.loadUrl(ApiService.prefix + "/PageConf/48");
		//ssl 证书错误时取消加载
		text.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the page load, so the dialog stays blank rather
				// than showing the page.
				handler.cancel();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returns the default decision, so links open inside this WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		TextView ok= (TextView) viewDialog.findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 支付
	 */
	private void payFor() {
		// The gift phone is checked only when the gift box is ticked, and must be non-empty and
		// pass isMobileNumber. The checks stop at the first failure, and a toast shows which one
		// failed.
		if(cbSend.isChecked()&&etTelSend.getText().toString().equals("")){
			ToastUtils.showToastLong(getActivity(), "受赠人手机号不能为空");
		}else if(cbSend.isChecked()&&!StringUtil.isMobileNumber(etTelSend.getText().toString())){
			ToastUtils.showToastLong(getActivity(), "受赠人手机号格式错误");

		}else{
			/**
			 * 线下传递
			 */
			if (bean.getOffLineGiftFlag() == 1) {
				if(etAdd.getText().toString().equals("")){
					ToastUtils.showToastLong(getActivity(), "收件人地址不能为空");
				}else if(etName.getText().toString().equals("")){
					ToastUtils.showToastLong(getActivity(), "姓名不能为空");
				}else if (etName.getText().toString().length()<2) {
					ToastUtils.showToastLong(getActivity(), "姓名不可少于2个字");
				} else if(etTel.getText().toString().equals("")){
					ToastUtils.showToastLong(getActivity(), "收件人手机号不能为空");
				}else if(!StringUtil.isMobileNumber(etTel.getText().toString())){
					ToastUtils.showToastLong(getActivity(), "收件人手机号格式错误");
				}else{
					createOrder();
				}
			}else{
				// Without offline delivery, the recipient fields are not checked before the order
				// is placed.
				createOrder();
			}
		}

	}

	/**
	 * 显示加载动画
	 */
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * 隐藏加载动画
	 */
	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 创建订单
	 */
	private void createOrder() {
		// The dialog is shown before the network check, so the no-network branch must hide it
		// again before returning.
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),
					R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		// The gift phone text is sent whether or not the gift box is ticked. The recipient fields
		// are sent even when the recipient card is hidden.
		ApiService.getInstance().service.CreateOrder(HeaderUtil.getHeader(
				activity, app.getLoginUser()), bean.getId(),
				etName.getText().toString(), etTel.getText().toString(),
				etTelSend.getText().toString(), 0,
				etAdd.getText().toString(),
				new ApiResponHandler() {

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						hidenLoadingDialog();
						// "Meta" is required; if it is missing, the JSONException leaves onData
						// after the dialog has already been hidden.
						JSONObject meta = response.getJSONObject("Meta"); // 公用

						JSONObject responseObj = null;
						// "Response" is optional; when it is absent, responseObj stays null and
						// the success branch is skipped.
						try {
							responseObj = response.getJSONObject("Response");
						} catch (Exception e) {
							// 若出现异常,则没有response
						}
						int status = meta.getInt("Status"); // 公用
						String msg = meta.getString("Message"); // 公用
						// 对Response处理
						if (status == 0 && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if(!StringUtil.isEmpty(responseObjStr)){
								CreateOrderBean datas = new Gson()
										.fromJson(responseObjStr,
												CreateOrderBean.class);
								HealthCardPayFragment fragment = new HealthCardPayFragment();
								Bundle bundle = new Bundle();
								// sendFlag and the gift phone are passed only when the box is
								// ticked; the next page gets no such keys otherwise.
								if (cbSend.isChecked()){
									bundle.putInt("sendFlag", 1); // 赠送图标
									bundle.putString("etTelSend",etTelSend.getText().toString());//受赠人手机号码
								}

									// The recipient values are always forwarded, even when empty.
									bundle.putString("pay_health_add",etAdd.getText().toString());//收件人地址
									bundle.putString("pay_health_name",etName.getText().toString());//收件人姓名
									bundle.putString("pay_health_tel",etTel.getText().toString());//收件人电话

								bundle.putSerializable("CreateOrderBean", datas);
								fragment.setArguments(bundle);

								// Flag 3 goes to HealthDetailActivity, flag 1 to HealthActivity,
								// and any other value to MyHealthActivity. The host must be of
								// that class for the cast to hold.
								if(flag==3){
									HealthDetailActivity activity1=(HealthDetailActivity) activity;
									activity1.showFragment(fragment);
								}else if(flag==1){
									HealthActivity activity1=(HealthActivity) activity;
									activity1.showFragment(fragment);
								}else {
									/**
									 * 来源于我的健康卡
									 */
									MyHealthActivity activity1=(MyHealthActivity) activity;
									activity1.showFragment(fragment);
								}


							}
						} else {
							ToastUtils.showToastLong(getActivity(),
									msg);
						}
					}
				});
	}

	/**
	 * 关闭页面
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for the Name4 broadcast. It is skipped when the fragment is no longer attached.
			// Otherwise it broadcasts the healthdetail action and pops this fragment off the back
			// stack.
			if(getActivity() !=null){
				Intent intent1 = new Intent();
				intent1.setAction("com.valnetix.guotaiyayi.broadcast.healthdetail");
				getActivity().sendBroadcast(intent1);
				getActivity().getSupportFragmentManager().popBackStack();
			}
		};
	};

	@Override
	public void onDestroy() {
		/** 注销广播 */
		if (getActivity() != null && receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * 广播接收器
	 */
	public class HealthCashPayForFragmentReceiver extends BroadcastReceiver {
		// 广播标签
		public static final String Name ="com.valnetix.gukedayisheng.broadcast.HealthPayForFragmentReceiver";
		/**
		 * Tells the fragment to clear the chosen recipient address, name and phone.
		 */
		public static final String Name3 ="com.valnetix.gukedayisheng.broadcast.HealthPayChooseAdd3";
		/**
		 * Tells the fragment to close this page through the handler.
		 */
		public static final String Name4 ="com.valnetix.gukedayisheng.broadcast.close";


		/**
		 * Only Name3 and Name4 change anything; other actions fall through both branches.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Name3)){
				mAddress=null;
				etAdd.setText("");
				etName.setText("");
				etTel.setText("");
			}else if(intent.getAction().equals(Name4)){
				// The close is posted through the handler with a 10 ms delay instead of popping
				// the back stack inside onReceive.
				handler.sendEmptyMessageDelayed(1, 10);
			}
		}
	}
}
