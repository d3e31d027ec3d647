/*
 * Second step of password recovery. It reads the phone number from the fragment arguments and
 * shows it, starts a 60-second countdown on the code button, and lets the user either request a
 * new SMS code or submit a new password with the code. Every click goes through onClick. The
 * finish branch checks the input locally, checks the network, hashes the password with Md5Util and
 * calls resetPassword; on success it trims the back stack and replaces the content with
 * LocalLoginFragment. The time and runnable fields are shared between toButto and the resend
 * callback, so a successful resend restarts the countdown.
 */
package com.valnetix.guotaiyayi.fragments.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.Md5Util;
import com.valnetix.guotaiyayi.utils.MessageCodeUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePasswordNextFragment extends BaseFragment implements
		View.OnClickListener {
	Bundle bundle;
	Activity activity;
	@InjectView(R.id.phone_number)
	private TextView phoneText;
	@InjectView(R.id.finish)
	private Button finish;
	@InjectView(R.id.password)
	private EditText password;
	@InjectView(R.id.code_button)
	private Button codeButton;
	@InjectView(R.id.code_number)
	private EditText code;
	App app;
	String phoneNumber;
	@InjectView(R.id.root)
	private LinearLayout root;
	@InjectView(R.id.next_pwd_text_back)
	private TextView next_pwd_text_back;
	@InjectView(R.id.scroll)
	private ScrollView scroll;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.login_retrieve_password_next_fragment;
	}

	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		init();
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);

	}

	private void init() {
		finish.setOnClickListener(this);
		next_pwd_text_back.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		this.bundle = getArguments();
		// The arguments must carry "phoneNumber": if the fragment is created without arguments,
		// bundle is null and this line throws NullPointerException.
		phoneNumber = bundle.getString("phoneNumber");
		phoneText.setText("我们已给您的手机号码" + phoneNumber + "发送一条验证短信");
		app = (App) activity.getApplication();
		// The countdown starts as soon as the screen opens, because arriving here means a code was
		// just sent.
		toButto();
		// Lets the scroll view adjust the root layout while the soft keyboard is open, so the
		// fields stay reachable.
		KeyboardUtil.showKeyboardMode(root, scroll);
	}

	/**
	 * Seconds left in the countdown. Each tick shows the value and then decrements it, so the
	 * button reads 60S down to 0S (61 ticks, one second apart) and is reset to 60 once it passes
	 * below zero.
	 */
	int time = 60;
	/**
	 * The countdown task that is currently posted, or null when no countdown is running.
	 */
	Runnable runnable;

	/**
	 * Disables the code button and posts the first tick at once. Each later tick re-posts itself
	 * on the button's handler after 1000 ms until time drops below zero.
	 */
	private void toButto() {
		codeButton.setClickable(false);
		codeButton.setEnabled(false);
		runnable = new Runnable() {

			@Override
			public void run() {

				codeButton.setText(time + "S");
				time--;
				if (time < 0) {// 时间到了，恢复按钮操作
					codeButton.setClickable(true);
					codeButton.setEnabled(true);
					codeButton.setText("获取验证码");
					time = 60;
					// Clearing the reference marks that no countdown is active; the task is not
					// re-posted after this branch.
					runnable = null;
				} else {
					codeButton.postDelayed(this, 1000);
				}
			}
		};
		codeButton.post(runnable);
	}

	/**
	 * Requests a new SMS code for phoneNumber. The loading dialog opens before the call and is
	 * closed in onFinish. An OK status restarts the countdown; any other status shows the server's
	 * Message.
	 */
	public void onClick2() {
		showLoadingDialog(activity);
		ApiService.getInstance();
		ApiService.service.sendCaptCha(
				HeaderUtil.getHeader(activity, app.getLoginUser()),
				phoneNumber, new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						if (status == ApiStatusCode.OK) {
							ToastUtils.showToastShort(activity, "短信已发送");
							toButto();
						} else {
							ToastUtils.showToastShort(activity,
									meta.getString("Message"));
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hidenLoadingDialog();
					}
				});
	}

	private Dialog mDialog = null;

	/**
	 * Each call replaces mDialog with a new loading dialog from DialogUtil.
	 */
	private void showLoadingDialog(Context ctx) {
		mDialog = DialogUtil.loadingDialog(ctx);
		mDialog.show();
	}

	/**
	 * Dismisses and clears the dialog only while it is showing; a dialog that is already hidden is
	 * left referenced.
	 */
	private void hidenLoadingDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Drops taps that come too close together, for every button on this screen.
		if (KeyboardUtil.isFastDoubleClick()) {
			return;
		}
		// The host must be a LoginActivity; otherwise this cast throws ClassCastException.
		final LoginActivity activity2 = (LoginActivity) activity;
		switch (v.getId()) {
		case R.id.next_pwd_text_back:
			if (KeyboardUtil.isFastDoubleClick()) {
				return;
			}
			KeyboardUtil.hiddenKeyboard(activity, root);
			// Back does not pop the stack; it swaps the first recovery step back in with
			// replaceFragment.
			activity2.replaceFragment(new RetrievePasswordFragment());
			break;
		case R.id.finish:
			// Every warning toast in this branch uses the same vertical offset: the toast height
			// computed for the finish button plus the dp_20 dimension.
			int toastHeight = ToastUtils.getToastHeight(activity, finish) +(int)activity.getResources().getDimension(R.dimen.dp_20 );
			if (code.length() == 0) {
				ToastUtils.showWarmBottomToast(activity, "请输入验证码！",
						Gravity.NO_GRAVITY, toastHeight);
			} else if (password.length() == 0) {
				ToastUtils.showWarmBottomToast(activity, "请输入密码！",
						Gravity.NO_GRAVITY, toastHeight);
			} else {
				// Passwords are checked by character count: 5 characters is rejected, 6 and 20 are
				// accepted, 21 is rejected.
				if (password.length() < 6 || password.length() > 20) {
					ToastUtils.showWarmBottomToast(activity, "请输入6-20位密码",
							Gravity.NO_GRAVITY, toastHeight);
				} else {
					app = (App) this.activity.getApplication();
					boolean rs = NetworkUtil.isNetworkAvailable(activity);
					if (!rs) {
						ToastUtils.showWarmBottomToast(activity,
								"网络异常，请检查网络！", Gravity.NO_GRAVITY, toastHeight);
					} else {
						// Only the MD5 of the password is sent. The SMS code is sent exactly as
						// typed.
						final String pwd = Md5Util.md5(password.getText()
								.toString());
						ApiService.getInstance();
						ApiService.service.resetPassword(
								HeaderUtil.getHeader(activity, app.getLoginUser()),
								phoneNumber, code.getText().toString(), pwd,
								new ApiResponHandler() {
									@Override
									public void onData(JSONObject response) throws JSONException {
										JSONObject meta = response.getJSONObject("Meta");
										int status = meta.getInt("Status");
										if (status == ApiStatusCode.OK) {
											KeyboardUtil.hiddenKeyboard(
													RetrievePasswordNextFragment.this.activity,
													root);
											FragmentManager fragmentManager = activity2
													.getSupportFragmentManager();
											int backStackEntryCount = fragmentManager
													.getBackStackEntryCount();
											// Runs once for each back-stack entry counted at the
											// start, and requests a pop only while the current
											// count is above one, so the first entry is kept.
											for (int i = 0; i < backStackEntryCount; i++) {
												int backStackCount = fragmentManager
														.getBackStackEntryCount();
												if (backStackCount > 1) {
													fragmentManager.popBackStack();
												}
											}
											ToastUtils.showBottomToast(activity,
													"密码修改成功！",
													Gravity.NO_GRAVITY, toastHeight);
											KeyboardUtil.hiddenKeyboard(
													RetrievePasswordNextFragment.this.activity,root);
											// After the back stack is trimmed, the login screen
											// replaces this one so the user can sign in with the
											// new password.
											activity2
													.replaceFragment(new LocalLoginFragment());
										} else {
											ToastUtils.showWarmBottomToast(
													activity,
													meta.getString("Message"),
													Gravity.NO_GRAVITY, toastHeight);
										}
									}
								});
					}

				}
			}
			break;
		case R.id.code_button:

			onClick2();
		}
	}

	@Override
	public void onDestroy() {
		// Sets MessageCodeUtil's back flag every time this fragment is destroyed.
		MessageCodeUtil.setIsBack(true);
		if (runnable != null) {
			runnable = null;
		}
		super.onDestroy();
	}
}
