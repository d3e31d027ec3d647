/*
 * Runs the first registration screen: it takes a phone number, checks it locally, asks the server
 * about it and, on an OK status, opens RegisterNextFragment with that number. onInitView wires the
 * click listeners and the agreement checkbox. onClick checks three things in order (empty, format,
 * agreement flag) before PhoneNumberExists sends the request. The request callbacks share mDialog
 * for the loading dialog. The host activity must be a LoginActivity, because both the back link
 * and the success path cast to it.
 */
package com.valnetix.guotaiyayi.fragments.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.activities.my.ServiceTermsActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ClearEditText;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

	@InjectView(R.id.phone_number)
	private ClearEditText phone;
	@InjectView(R.id.scroll)
	private ScrollView scroll;
	@InjectView(R.id.root)
	private LinearLayout root;
	@InjectView(R.id.next)
	private Button next;
	@InjectView(R.id.service_terms)
	private TextView serviceTerms;
	@InjectView(R.id.reg_text_back)
	private TextView reg_text_back;

	@InjectView(R.id.agree_checkbox)
	private CheckBox agree;
	/**
	 * Set in onInitView and used by every later handler, so nothing here may run before the view
	 * is initialised.
	 */
	Activity activity;

	App app;

	/**
	 * True blocks the next step. The checkbox listener sets it to true when the box is unchecked
	 * and to false when it is checked. It starts false, so an untouched checkbox does not block.
	 */
	private boolean agreenext = false;

	/**
	 * Shared by the show and hide helpers. It is null when no dialog is open.
	 */
	private Dialog mDialog = null;

	@Override
	public void onStop() {
		super.onStop();
		// Hides the keyboard when the fragment stops, using the activity stored in onInitView.
		KeyboardUtil.hiddenKeyboard(activity, root);
	}

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.login_register_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);

		activity = getActivity();
		app = (App) activity.getApplication();
		serviceTerms.setOnClickListener(this);
		next.setOnClickListener(this);
		reg_text_back.setOnClickListener(this);
		KeyboardUtil.showKeyboardMode(root, scroll);


		agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking the box clears the blocking flag. Unchecking it sets the flag.
				if (isChecked) {
					agreenext = false;

				} else
					agreenext = true;

			}
		});
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);

	}

	public void onClick(View v) {
		// A click that KeyboardUtil.isFastDoubleClick reports as a fast repeat is dropped
		// entirely, for every button.
		if (!KeyboardUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.service_terms:
				startActivity(new Intent(activity, ServiceTermsActivity.class));
				break;
			case R.id.next:
				// Vertical offset for the warning toasts below: the toast height computed for the
				// next button, plus 60.
				int height = ToastUtils.getToastHeight(activity, next) + 60;
				// The checks run in order and stop at the first failure, so only one warning is
				// shown per tap.
				if (phone.length() == 0) {
					ToastUtils.showWarmBottomToast(activity, "请输入11位数的手机号", 0, height);
				} else {
					if (!StringUtil.isMobileNumber(phone.getText().toString())) {
						ToastUtils.showWarmBottomToast(activity, "您输入的格式不正确", 0, height);
					} else {
						if (agreenext) {
							ToastUtils.showWarmBottomToast(activity, "您未阅读上门康复服务条款", 0, height);
						} else {
							PhoneNumberExists(phone.getText().toString());
						}
					}

				}
				break;
			case R.id.reg_text_back:
				// A direct cast, so a different host activity would throw ClassCastException here.
				LoginActivity  c=(LoginActivity) activity;
				   KeyboardUtil.hiddenKeyboard(activity, root);
				   c.replaceFragment(new LocalLoginFragment());
				break;
			default:
				break;
			}
		}

	}

	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		// Resetting mDialog to null makes a second call do nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private void PhoneNumberExists(final String phoneS  ) {
		// With no network, no request is sent and no dialog is opened.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			ToastUtil.show("目前无网络连接！");
		} else {

			showLoadingDialog(activity);
			// The result is discarded. The call comes before the static ApiService.service field
			// is used.
			ApiService.getInstance();
			ApiService.service.PhoneNumberExists(HeaderUtil
					.getHeader(activity, app.getLoginUser()), phoneS,
					new ApiResponHandler() {

						@Override
						public void onData(JSONObject response)
								throws JSONException {
							// A missing Meta, Status or Message key throws JSONException out of
							// onData.
							JSONObject meta = response.getJSONObject("Meta");
							int status = meta.getInt("Status");
							String msg = meta.getString("Message");
							if (status == ApiStatusCode.OK) {

									// The number is passed under the key phoneNumber, the same key
									// RegisterNexTwoFragment reads from its own arguments.
									Bundle bundle = new Bundle();
									bundle.putString("phoneNumber",phoneS);
									KeyboardUtil.hiddenKeyboard(activity,root);
									LoginActivity  c=(LoginActivity) activity;
									RegisterNextFragment fm = new RegisterNextFragment();
								    fm.setArguments(bundle);
									c.showFragment(fm );
							} else {
								ToastUtil.show(msg);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							ToastUtils
									.showWarmBottomToast(activity,
											"网络不给力，请检查网络", 0);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Dismisses the dialog opened in PhoneNumberExists when the request
							// ends.
							hidenLoadingDialog();
						}
					});
		}
	}


}
