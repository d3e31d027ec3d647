/*
 * Phone-number login screen hosted by LoginActivity. onInitView wires the buttons and first shows
 * a blocking alert when the launching intent carries WHERE equal to CCPRECONNET. A login tap
 * validates the input locally, then sends the phone number and an MD5 hash of the password. On
 * success the returned User is stored in App and through TokenSpUtil, per-user counters are
 * zeroed, and several broadcasts go out. The activity then finishes with LOGIN_RESULT_OK_CODE. A
 * loading dialog covers the request and is dismissed in onFinish.
 */
package com.valnetix.guotaiyayi.fragments.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.ronglianyun.dialog.ECAlertDialog;
import com.valnetix.guotaiyayi.ronglianyun.manager.ECNotificationManager;
import com.valnetix.guotaiyayi.utils.BitmapHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.Md5Util;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.SharedPreUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.view.ClearEditText;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalLoginFragment extends BaseFragment implements View.OnClickListener {

	@InjectView(R.id.phone_number)
	private ClearEditText phone;

	@InjectView(R.id.password)
	private ClearEditText password;

	@InjectView(R.id.login)
	private Button login;

	@InjectView(R.id.register)
	private TextView register;

	@InjectView(R.id.find_password)
	private TextView find;

	@InjectView(R.id.root)
	private LinearLayout root;

	@InjectView(R.id.img_login_bam)
	private ImageView img_login_bam;

	@InjectView(R.id.text_login_back)
	private TextView text_login_back;

	/**
	 * Set in onInitView. onClick and onStop both depend on it being non-null.
	 */
	Activity activity = null;
	/**
	 * Non-null only between showLoadingDialog and hidenLoadingDialog, which sets it back to null
	 * after dismissing.
	 */
	private Dialog mDialog = null;

	App app;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.login_local_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		register.setOnClickListener(this);
		find.setOnClickListener(this);
		login.setOnClickListener(this);
		text_login_back.setOnClickListener(this);
		Bitmap bitmap = BitmapHelper.readBitMap(activity, R.drawable.log_bg);
		img_login_bam.setImageBitmap(bitmap);
		String where = getActivity().getIntent().getStringExtra("WHERE");
		// The alert's message comes from the AlertContent extra of the same intent.
		if (where != null && where.equals("CCPRECONNET")) {
			/**
			 * 账号异地登陆AlertDialog
			 */
			ECAlertDialog buildAlert = ECAlertDialog.buildAlert(getActivity(),
					getActivity().getIntent().getStringExtra("AlertContent"),
					getString(R.string.dialog_btn_confim),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming clears outstanding notifications through
							// ECNotificationManager.
							ECNotificationManager.getInstance()
									.forceCancelNotification();
						}
					});
			buildAlert.setTitle("账号在异地登陆，请重新登录");
			// Touches outside and the back key are both blocked, so the confirm button is the only
			// way to leave the alert.
			buildAlert.setCanceledOnTouchOutside(false);
			buildAlert.setCancelable(false);
			buildAlert.show();
		}
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (!KeyboardUtil.isFastDoubleClick()) {
			// The cast runs on every click, including back, so this fragment must be hosted by a
			// LoginActivity. app is read again here because the login header is built from its
			// current user.
			final LoginActivity loginActivity = (LoginActivity) activity;
			app = (App) activity.getApplication();
			switch (v.getId()) {
			case R.id.text_login_back:
				// Leaving without logging in reports LOGIN_RESULT_CANCLE_CODE to the caller.
				activity.setResult(ActivityCode.LOGIN_RESULT_CANCLE_CODE);
				activity.finish();
				break;
			case R.id.login:
				if (!KeyboardUtil.isFastDoubleClick()) {
					// Every toast in this branch uses this one offset, which is 60 more than what
					// getToastHeight returns for the login button.
					final int height = ToastUtils.getToastHeight(activity,
							login) + 60;
					// The checks run in order and stop at the first failure, so only one message
					// shows: empty phone, bad mobile format, empty password, length out of range,
					// then no network.
					if (phone.length() == 0) {
						ToastUtils.showWarmBottomToast(activity, "请输入手机号",
								0, height);
						return;
					}

					if (!StringUtil.isMobileNumber(phone.getText().toString())) {
						ToastUtils.showWarmBottomToast(activity,
								"请输入正确的11位手机号", 0, height);
						return;
					}

					if (password.length() == 0) {
						ToastUtils.showWarmBottomToast(activity, "密码不能为空",
								0, height);
						return;
					}

					// Empty input was handled above, so this catches lengths such as 5 or 21.
					// Lengths 6 and 20 pass.
					if (password.length() < 6 || password.length() > 20) {
						ToastUtils.showWarmBottomToast(activity, "请输入6-20位密码",
								0, height);
						return;
					}

					if (!NetworkUtil.isNetworkAvailable(activity)) {
						ToastUtils.showWarmBottomToast(activity,
								"网络异常，请检查网络！", 0, height);
						return;
					}
					// The dialog appears only after every check passes, so an early return never
					// leaves it open. onFinish hides it.
					showLoadingDialog(activity);
					// The request is given the MD5 hash of the password, not the typed text.
					String md5Password = Md5Util.md5(password.getText()
							.toString());
					ApiService.getInstance().service.phoneLogin(
							HeaderUtil.getHeader(activity, app.getLoginUser()),
							phone.getText().toString(), md5Password,
							new ApiResponHandler() {

								@Override
								public void onData(JSONObject response)
										throws JSONException {
									JSONObject meta = response
											.getJSONObject("Meta");
									String msg = meta.getString("Message");
									int status = meta.getInt("Status");
									if (status == ApiStatusCode.OK) {
										JSONObject responseObj = response
												.getJSONObject("Response");
										User loginUser = new Gson().fromJson(
												responseObj.toString(),
												User.class);
										// Marked with first status 1 before it is stored, so both
										// saved copies carry it.
										loginUser.setFirstStatus(1);

										// The user is kept both in App and through TokenSpUtil,
										// and the help tokens for keys 1 and 2 are cleared at
										// every login.
										app.setLoginUser(loginUser);
										TokenSpUtil.saveUser(activity,
												loginUser);
										TokenSpUtil.clearHelpTToken(activity, 1);
										TokenSpUtil.clearHelpTToken(activity, 2);
										ToastUtils.showWarmBottomToast(
												activity, "登录成功", 0, height);
										// The per-user counters are reset to 0 for the user who
										// has just logged in.
										SharedPreUtils.putInt("system_num", 0,
												getActivity());
										SharedPreUtils.putInt("consult_num", 0,
												getActivity());
										SharedPreUtils.putInt("revisit_num", 0,
												getActivity());
										SharedPreUtils.putInt(
												"mindRewardt_num", 0,
												getActivity());

										SharedPreUtils.putInt("TieZiMe_num", 0,
												getActivity());
										SharedPreUtils.putInt("PinLunMe_num",
												0, getActivity());
										SharedPreUtils.putInt("DianZanMe_num",
												0, getActivity());
										SharedPreUtils.putInt("DaShangMe_num",
												0, getActivity());

										Intent intent2 = new Intent();
										intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllProjectBroadcastReceiver");
										// Each of these actions is broadcast so that receivers
										// registered elsewhere can react to the login.
										activity.sendBroadcast(intent2);
										Intent ii = new Intent();
										ii.setAction("com.valnetix.guotaiyayi.broadcast.ECCPCONTECTION");
										activity.sendBroadcast(ii);

										Intent intent11 = new Intent();
										intent11.setAction("com.valnetix.gtyy.broadcast.refreshpay");
										activity.sendBroadcast(intent11);

										Intent intent22 = new Intent();
										intent22.setAction("com.valnetix.gtyy.broadcast.refreshpay");
										activity.sendBroadcast(intent22);

										Intent intento = new Intent();
										intento.setAction("com.valnetix.guotaiyayi.broadcast.BroadcastReceiver");
										activity.sendBroadcast(intento);

										Intent unintent = new Intent();
										unintent.setAction("com.valnetix.guotaiyayi.broadcast.UNLOGINORTOKENMISS");
										activity.sendBroadcast(unintent);

										Intent intent7 = new Intent();
										// The empty intent carries LOGIN_RESULT_OK_CODE back to
										// whoever started the activity for a result.
										activity.setResult(ActivityCode.LOGIN_RESULT_OK_CODE, intent7);
										activity.finish();
									} else {
										// On any non-OK status, the server's Message is shown as
										// it arrived.
										if (msg != null) {
											ToastUtils.showWarmBottomToast(
													activity, msg, 0, height);
										}
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString,
										Throwable throwable) {
									super.onFailure(statusCode, headers,
											responseString, throwable);
									// A transport failure shows a generic network toast. The
									// dialog is still closed in onFinish.
									ToastUtils.showWarmBottomToast(activity,
											"网络不给力，请检查网络", 0);
								}

								@Override
								public void onFinish() {
									super.onFinish();
									hidenLoadingDialog();
								}

							});
				}

				break;
			case R.id.find_password:
				KeyboardUtil.hiddenKeyboard(activity, root);
				loginActivity.showFragment(new RetrievePasswordFragment());
				break;
			case R.id.register:
				KeyboardUtil.hiddenKeyboard(activity, root);
				loginActivity.showFragment(new RegisterFragment());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds a new loading dialog on every call and keeps it in mDialog so hidenLoadingDialog can
	 * dismiss it.
	 */
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides the soft keyboard when the screen stops, using root as the anchor view.
		KeyboardUtil.hiddenKeyboard(activity, root);
	}

	private void hidenLoadingDialog() {
		// Returns early when no dialog exists or it is already hidden, so onFinish can call this
		// unconditionally.
		if (mDialog == null || !mDialog.isShowing()) {
			return;
		}
		mDialog.dismiss();
		mDialog = null;
	}

}
