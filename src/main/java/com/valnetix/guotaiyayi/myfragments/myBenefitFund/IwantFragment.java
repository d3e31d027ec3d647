/*
 * Collects an amount, an optional message and a yes/no choice, then submits them with an id from
 * the launching intent to the server and opens a payment screen with the reply. The amount comes
 * from one of four preset views or from etMoney, and the isCheck flag records which of the two
 * applies. makeSure checks the amount, the agreement box and login before it calls
 * CreateMyDonaHelp. When the payment screen returns, the host activity is finished with result 1.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.DonaPayActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.IWantActivity;
import com.valnetix.guotaiyayi.mybeans.CreatMyDonaBean;
import com.valnetix.guotaiyayi.myfragments.FamilyMianzeFragment;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

public class IwantFragment extends BaseFragment implements View.OnClickListener{

	public static final String TAG = IwantFragment.class.getSimpleName();

	@InjectView(R.id.etMessage)
	private EditText etMessage;

	@InjectView(R.id.etMoney)
	private EditText etMoney;

	@InjectView(R.id.btSure)
	private Button btSure;

	@InjectView(R.id.textView54)
	private TextView textView54;

	@InjectView(R.id.tv20)
	private TextView tv20;

	@InjectView(R.id.tv50)
	private TextView tv50;

	@InjectView(R.id.tv100)
	private TextView tv100;

	@InjectView(R.id.tv500)
	private TextView tv500;

	@InjectView(R.id.tvXieyi)
	private TextView tvXieyi;

	@InjectView(R.id.cbYes)
	private CheckBox cbYes;

	@InjectView(R.id.cbNo)
	private CheckBox cbNo;

	@InjectView(R.id.cbAgree)
	private CheckBox cbAgree;


	private Activity activity;

	App app;

	/**
	 * 1 while cbYes is ticked and 0 while cbNo is ticked; 0 requires a logged-in user before
	 * submission.
	 */
	private int checkFlag=1;
	/**
	 * Starts at 20.0, so submitting without touching any amount control sends 20.0 as long as
	 * isCheck stays true.
	 */
	Double money=20.0;
	/**
	 * True means money already holds a preset value; false means makeSure must parse etMoney
	 * instead.
	 */
	private boolean isCheck=true;
	private int id;
	/**
	 * 加载弹窗
	 */
	private Dialog mDialog = null;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.i_want_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		// Falls back to 0 when the launching intent carries no "id"; the value is sent with the
		// request and forwarded to the payment screen.
		id=getActivity().getIntent().getIntExtra("id",0);
		btSure.setOnClickListener(this);
		initUI();
	}

	private void initUI() {

		tv20.setOnClickListener(this);
		tv50.setOnClickListener(this);
		tv100.setOnClickListener(this);
		tv500.setOnClickListener(this);
		etMessage.addTextChangedListener(new EditChangedListenerResetpw());
		etMoney.addTextChangedListener(new EditChangedListenerM());
		cbYes.setOnClickListener(this);
		cbNo.setOnClickListener(this);
		tvXieyi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The whole click, including the submit button, is ignored when KeyboardUtil reports a
		// rapid repeat click.
		if (!KeyboardUtil.isFastDoubleClick()) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

			switch (v.getId()) {
			case R.id.btSure:
				makeSure();
				break;
			case R.id.tv20:
				// Clearing etMoney fires EditChangedListenerM, which calls reset() and clears
				// isCheck, so reset, isCheck=true and the highlight must come after this setText
				// or they would be undone.
				etMoney.setText("");
				imm.hideSoftInputFromWindow(tv20.getWindowToken(), 0);
				reset();
				isCheck=true;
				money=20.0;
				tv20.setTextColor(Color.WHITE);
				tv20.setBackgroundResource(R.drawable.bg_tx_money_hll);
				break;
			case R.id.tv50:
				etMoney.setText("");
				imm.hideSoftInputFromWindow(tv50.getWindowToken(), 0);
				reset();
				isCheck=true;
				money=50.0;
				tv50.setTextColor(Color.WHITE);
				tv50.setBackgroundResource(R.drawable.bg_tx_money_hll);
				break;
			case R.id.tv100:
				imm.hideSoftInputFromWindow(tv100.getWindowToken(), 0);
				etMoney.setText("");
				reset();
				isCheck=true;
				money=100.0;
				tv100.setTextColor(Color.WHITE);
				tv100.setBackgroundResource(R.drawable.bg_tx_money_hll);
				break;
			case R.id.tv500:
				imm.hideSoftInputFromWindow(tv500.getWindowToken(), 0);
				etMoney.setText("");
				reset();
				isCheck=true;
				money=500.0;
				tv500.setTextColor(Color.WHITE);
				tv500.setBackgroundResource(R.drawable.bg_tx_money_hll);
				break;
			case R.id.cbYes:
				// Both boxes are set explicitly so they behave as a radio pair; clicking the
				// already-ticked box would otherwise untick it.
				cbYes.setChecked(true);
				cbNo.setChecked(false);
				checkFlag=1;
				break;
			case R.id.cbNo:
				cbYes.setChecked(false);
				cbNo.setChecked(true);
				checkFlag=0;
				break;
			case R.id.tvXieyi:
				// The cast assumes the host is IWantActivity; the terms fragment is given
				// fragmType 28 and shown inside it.
				IWantActivity iw = (IWantActivity) getActivity();
				FamilyMianzeFragment mianzeFragment = new FamilyMianzeFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("fragmType", 28);
				mianzeFragment.setArguments(bundle);
				iw.showFragment(mianzeFragment);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Greys out and unhighlights all four presets and clears isCheck, so the next submit reads the
	 * typed amount.
	 */
	private void reset() {
		isCheck=false;
		tv20.setTextColor(0xff9f9f9f);
		tv50.setTextColor(0xff9f9f9f);
		tv100.setTextColor(0xff9f9f9f);
		tv500.setTextColor(0xff9f9f9f);
		tv20.setBackgroundResource(R.drawable.bg_tx_money_nll);
		tv50.setBackgroundResource(R.drawable.bg_tx_money_nll);
		tv100.setBackgroundResource(R.drawable.bg_tx_money_nll);
		tv500.setBackgroundResource(R.drawable.bg_tx_money_nll);
	}


	private void makeSure() {

		// Example: with "12.5" typed, money becomes 12.5; with the field empty, money becomes 0.0
		// and the zero-amount toast is shown.
		if (!isCheck) {
			if (!etMoney.getText().toString().equals("")) {
				money=Double.parseDouble(etMoney.getText().toString());
			} else {
				money=0.0;
			}
		}
		if (money==0.0) {
			ToastUtils.showToastShort(getActivity(), "金额不能为零！");
		}else{
			if (!cbAgree.isChecked()) {
				ToastUtils.showToastShort(getActivity(), "请先同意《上门康复公益用户协议》");
			}else{

				// Choosing cbNo sends a logged-out user to login instead of submitting; cbYes
				// submits without a login check.
				if ((checkFlag==0)&&(!app.isUserLogin())) {
					goLoginAct(getActivity());
				}else{
					CreateMyDonaHelp(money,etMessage.getText().toString(),checkFlag,id);
				}
			}
		}
	}
	private void CreateMyDonaHelp(double money, String description, int checkFlag, int id) {

		final String finalMessge;
		// An empty message is replaced with a fixed default text before sending.
		if (description.equals("")) {
			finalMessge="支持！";
		}else{
			finalMessge=description;
		}

		// The loading dialog opens in onStart and is closed in onFailure or onData, not in
		// onFinish.
		ApiService.getInstance().service.CreateMyDonaHelp(HeaderUtil.getHeader(activity, app.getLoginUser()), money, finalMessge, checkFlag, id, new ApiResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog(getActivity());
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				hidenLoadingDialog();
				// Status code 0 fails silently; any other failure shows a generic data-error
				// toast.
				if (statusCode == 0) {

				} else {
					ToastUtils.showToastLong(getActivity(), R.string.network_status_data_error);
				}
			}

			public void onData(org.json.JSONObject response) throws org.json.JSONException {

				// The reply carries Meta.Status and Meta.Message; only on ApiStatusCode.OK is the
				// Response object parsed into CreatMyDonaBean and passed, with id, to
				// DonaPayActivity under request code 1.
				org.json.JSONObject meta = response.getJSONObject("Meta");
				int Status = meta.getInt("Status");
				String Message = meta.getString("Message");
				hidenLoadingDialog();
				if (Status == ApiStatusCode.OK) {

					org.json.JSONObject nResponse = response.getJSONObject("Response");
					CreatMyDonaBean baseBean = new Gson().fromJson(nResponse.toString(), CreatMyDonaBean.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", baseBean);
					bundle.putInt("id",id);
					startActivityForResult(new Intent(getActivity(), DonaPayActivity.class).putExtras(bundle), 1);

				} else {
					ToastUtils.showToastLong(getActivity(), Message);
				}
			}
		});

	}
	/**
	 * 隐藏加小圈圈，或者提示框
	 */
	private void hidenLoadingDialog() {
		// Setting mDialog to null makes repeated calls harmless once the dialog is gone.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 显示加小圈圈，或者提示框
	 */
	private void showLoadingDialog(Context context) {
		// A new dialog is created on every call, and its reference is kept for hidenLoadingDialog.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from request 1 finishes the host with result 1, whatever resultCode the
		// payment screen set.
		if (requestCode==1) {
			Intent intent=new Intent();
			activity.setResult(1,intent);
			activity.finish();
		}
	}
	/**
	 * Keeps the counter label in step with the message, e.g. 37 characters shows "37/500".
	 */
	class EditChangedListenerResetpw implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			textView54.setText(s.length()+"/500");

		}
	}
	class EditChangedListenerM implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any edit to the amount deselects the presets, so the typed value wins on submit.
			reset();

			// keep at most two decimal places
			if (s.toString().contains(".")) {
				// Example: for "12.345" the dot is at index 2, and 6-1-2=3 is above 2, so the text
				// is cut to "12.34". The setText call re-enters this watcher with the shortened
				// text.
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
					etMoney.setText(s);
					etMoney.setSelection(s.length());
				}
			}

			// A lone "." becomes "0." with the cursor after both characters.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				etMoney.setText(s);
				etMoney.setSelection(2);
			}

			// A leading zero not followed by a dot is cut back to "0", e.g. "05" becomes "0";
			// returning stops further checks on the stale s.
			if (s.toString().startsWith("0")
					&& s.toString().trim().length() > 1
					&& !s.toString().substring(1, 2).equals(".")) {
				etMoney.setText(s.subSequence(0, 1));
				etMoney.setSelection(1);
				return;
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
