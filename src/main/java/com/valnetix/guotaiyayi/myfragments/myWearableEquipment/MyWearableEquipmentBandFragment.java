/*
 * Binds a watch to the logged-in user. The entered IMEI is length-checked and sent to SetSwImei,
 * and on success the user returned by the server replaces the login user before the watch main
 * screen opens and this screen closes. A token timeout leads to login, while other statuses and
 * network failures only show a toast and leave the input for another try.
 */
package com.valnetix.guotaiyayi.myfragments.myWearableEquipment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MyWearableEquipmentMainActivity;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手表：输入手表IMEI号，由主服务器(SetSwImei)绑定到当前用户，成功后进入我的手表
 */
public class MyWearableEquipmentBandFragment extends BaseFragment implements View.OnClickListener {

	@InjectView(R.id.etBandImei)
	private EditText etBandImei;
	@InjectView(R.id.btBand)
	private Button btBand;

	Activity activity;
	App app;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_my_wearable_equipment_band;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		btBand.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBand:
			// Drops a second tap that arrives too quickly, so a burst of taps sends one binding
			// request.
			if (KeyboardUtil.isFastDoubleClick()) {
				return;
			}
			String imei = etBandImei.getText().toString().trim();
			// 手表的IMEI是15位数字
			if (imei.length() != 15) {
				ToastUtils.showWarmBottomToast(activity, "请输入15位IMEI号", 150);
				return;
			}
			SetSwImei(imei);
			break;
		}
	}

	private void SetSwImei(String imei) {
		ApiService.getInstance();
		ApiService.service.SetSwImei(HeaderUtil.getHeader(activity, app.getLoginUser()), imei, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				if (status == ApiStatusCode.OK) {
					// 回来的是绑定后的用户信息(带IMEI)，替换并保存登录用户
					User user = new Gson().fromJson(response.getJSONObject("Response").toString(), User.class);
					// The user is updated in the App and through TokenSpUtil, so both hold the
					// bound user before the watch screen opens.
					app.setLoginUser(user);
					TokenSpUtil.saveUser(activity, user);
					startActivity(new Intent(activity, MyWearableEquipmentMainActivity.class));
					// Closing the bind screen means going back from the watch screen does not
					// return to it.
					activity.finish();
				} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
					goLoginAct(getActivity());
				} else {
					ToastUtils.showWarmBottomToast(activity, msg, 150);
				}
			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				ToastUtils.showWarmBottomToast(activity, "网络不给力，请稍后再试", 150);
			}
		});
	}
}
