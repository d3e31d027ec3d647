/*
 * Collects a free-text complaint about the item identified by techId and techCd and posts it
 * through ApiService. On success it shows a confirmation dialog and then closes the host activity.
 * onArguments reads the two ids from the host activity's Intent, and onInitView caches activity
 * and app before init wires the submit button and a live character counter. A submit tap copies
 * the text into markString and then calls AddOptionComplain, which reads markString, the ids and
 * app's login user, so that order must hold.
 */
package com.valnetix.guotaiyayi.myfragments.complain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.DensityUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 意见投诉
 */

public class ComplainFragment extends BaseFragment implements
		View.OnClickListener {

	Activity activity;
	App app;
	/**
	 * Both ids fall back to 0 when the Intent lacks the extra, and they are sent unchanged in that
	 * case.
	 */
	private int techId;
	private int techCd;
	/**
	 * The Handler binds to the looper of the thread that constructs the fragment and runs the
	 * delayed dismissal on it.
	 */
	private Handler handler = new Handler();
	@InjectView(R.id.complain_submit)
	private Button complain_submit;
	@InjectView(R.id.complain_content)
    private EditText complain_content;
	@InjectView(R.id.text_lenght)
	private TextView text_lenght;//计数显示
	
	/**
	 * Holds the text captured at the last submit tap; the request reads this copy, not the live
	 * EditText.
	 */
	private String markString;
	Dialog loadingDialog;
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_complain;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		// Reads from the host activity's Intent, not from the fragment's own arguments bundle.
		Intent intent = getActivity().getIntent();
		techId = intent.getIntExtra("techId", 0);
		techCd = intent.getIntExtra("techCd", 0);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		// The cast assumes the application object is App, which supplies the login user for
		// request headers.
		app = (App) activity.getApplication();
		init();
	}
	
	private void init() {
		complain_submit.setOnClickListener(this);
		complain_content.addTextChangedListener(new TextWatcher() {  
			@Override  
			public void onTextChanged(CharSequence s, int start, int before,  
					int count) {  
			}  

			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count,  
					int after) {  
			}  

			@Override  
			public void afterTextChanged(Editable s) {  
				// Shows the character count after each edit, so typing "abc" displays 3.
				text_lenght.setText(String.valueOf(s.length()));
			}  
		});
	}

	/**
	 * 提交成功dialog
	 * 
	 * @param context
	 */
	public void ConsulationDialog(final Context context) {
		final Dialog dialog = new Dialog(context, R.style.NormalDialog);
		showDialog(context, R.layout.dialog_complain, dialog);
		// After 1500 ms the confirmation closes and the whole activity finishes, so the user
		// returns to the previous screen without tapping.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
				activity.finish();
			}
		}, 1500);
	}

	/**
	 * 显示 Dialog
	 * 
	 * @param context
	 * @param layoutID
	 */
	public View showDialog(Context context, int layoutID, final Dialog dialog) {

		// Inflating with a null parent discards the root's layout params, so the width is set
		// explicitly below.
		View view = LayoutInflater.from(context).inflate(layoutID, null);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		// Width is the screen width minus the pixels returned for 105 dp, e.g. 1080 - 315 = 765 px
		// when 105 dp maps to 315 px.
		int width = windowManager.getDefaultDisplay().getWidth();
		dialog.getWindow().setLayout(
				width - DensityUtil.fromDPToPix(getActivity(), 105),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		return view;
	}
	
	/**
	 * 添加投诉
	 */
	private void AddOptionComplain(){
		// A new loading dialog is assigned on every submit; both the offline branch and the
		// response callback dismiss it.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
		} else {
			ApiService.getInstance();
			ApiService.service.AddOptionComplain(HeaderUtil.getHeader(activity, app.getLoginUser()), techId,techCd,markString,new ApiResponHandler() {
				
				@Override
				public void onData(JSONObject response) throws JSONException {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					JSONObject meta = response.getJSONObject("Meta");
					meta.getString("Message");
					int status = meta.getInt("Status");
					// isAdded stops the dialog code from running after detachment, where
					// getActivity() inside showDialog would return null.
					if(status == ApiStatusCode.OK && isAdded()){
						ConsulationDialog(activity);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complain_submit:
			markString = complain_content.getText().toString();
			// Empty input shows a toast instead of sending a request.
			if(!StringUtil.isEmpty(markString)){
				AddOptionComplain();
			}else{
				ToastUtils.showToastShort(activity, "请填写需要提交的意见投诉");
			}
			break;

		default:
			break;
		}
	}

}
