/*
 * Lets the user type or edit a description of a condition, then either hands the text back to the
 * target fragment or sends it to the server. onInitView reads detaID and staType from the
 * arguments, plus the earlier text staUPD for types 0 and 4, and fills the edit box with it. When
 * the done button is pressed, empty text is rejected and unchanged text just closes the screen.
 * Type 0 returns the text through setResult. Types 1 and 4 build a one-element JSON array, turn it
 * into MedicalValueListBean objects and post it through MedicalRecordAddSingle, closing only after
 * a success status.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.MedicalValueListBean;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddStatementsFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = AddStatementsFragment.class.getSimpleName();
	private Activity activity;
	@InjectView(R.id.add_statements_class_more_back)
	private ImageView iv_back;
	@InjectView(R.id.add_statements_class_more_done)
	private TextView tv_done;
	@InjectView(R.id.add_statement_edtext)
	private EditText add_statement_edtext;
	Dialog loadingDialog;
	App app;
	/**
	 * Chooses what the done button does: 0 returns the text locally, 1 uploads a new entry with Id
	 * 0, and 4 uploads an edit of entry listID. Any other value does nothing after the text is
	 * checked.
	 */
	private int staType=0;
	private int detaID=0;
	/**
	 * Starts as an empty string so that staUPD.equals(statement) in onClick has a value for type
	 * 1, which never reads it from the arguments.
	 */
	private String staUPD = "";
	public int listID;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.add_statements_fragment;
	}

	@ Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		iv_back.setOnClickListener(this);
		tv_done.setOnClickListener(this);
		// Missing int keys in the Bundle read as 0, so an absent staType takes the type 0 path.
		Bundle b = getArguments();
		detaID = b.getInt("detaID");
		staType = b.getInt("staType");
		if(staType==0){
			staUPD = b.getString("staUPD");
		}
		if(staType==4){
			staUPD = b.getString("staUPD");
			listID = b.getInt("listID");
		}
		if(!StringUtil.isEmpty(staUPD)){
			add_statement_edtext.setText(staUPD);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_statements_class_more_back:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.add_statements_class_more_done:
			String statement =add_statement_edtext.getText().toString();
			if(StringUtil.isEmpty(statement)){
				ToastUtils.showToastShort(activity, "请填写病情描述后再保存");
				break;
			}
			KeyboardUtil.hintKbTwo(activity);
			// This check runs after the empty-text check, so saving identical text closes the
			// screen with no result and no request. For type 1, staUPD is "", so any non-empty
			// text goes on.
			if(staUPD.equals(statement)){
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			}
			switch (staType) {
			case 0:
				// Type 0 never touches the network: the text is reported to the target fragment
				// and the screen closes at once.
				setResult(statement);
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			case 1:
				setMedicalFileAdd(0,statement);
				break;
			case 4:
				setMedicalFileAdd(listID,statement);
				break;
			default:
				break;
			}
			break;
		}
	}
	/**
	 * Builds the upload payload with DetCd 1, TypeId 0 and Value set to the text. Id is 0 for a
	 * new entry (type 1) or listID for an edit (type 4). A JSONException is only printed, and the
	 * request is still sent.
	 */
	private void setMedicalFileAdd(int id,String statement) {
		JSONArray jsonarray = new JSONArray();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("DetCd", 1);
			jsonObj.put("Value", statement);
			jsonObj.put("TypeId", 0);
			jsonObj.put("Id", id);
			jsonarray.put(jsonObj);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		MedicalRecordAddSingle(detaID,jsonarray);
	}
	private void MedicalRecordAddSingle(int detaID,JSONArray sublist) {

		// Dismisses any earlier dialog before creating a new one, so repeated presses do not leave
		// dialogs stacked.
		if (loadingDialog != null)
			loadingDialog.dismiss();

		loadingDialog = DialogUtil.loadingDialog(getActivity());

		// With no network, only a toast is shown and the dialog is closed; nothing is sent.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);

			if (loadingDialog != null)
				loadingDialog.dismiss();
		} else {
			List<MedicalValueListBean> list = null;
			if (sublist != null) {
				Type type = new TypeToken<List<MedicalValueListBean>>() {
				}.getType();
				// Converts the array to JSON text and back into typed beans, because the service
				// call takes a List<MedicalValueListBean>.
				list = new Gson().fromJson(sublist.toString(), type);
			}
			ApiService.getInstance();
			ApiService.service.MedicalRecordAddSingle(HeaderUtil.getHeader(activity, app.getLoginUser()),detaID, list, new ApiResponHandler() {
				@Override
				public void onData(JSONObject response) throws JSONException {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					JSONObject meta = response.getJSONObject("Meta");
					String msg = meta.getString("Message");
					int status = meta.getInt("Status");
					// On success, the target fragment is told with
					// MedicalFileDetailFragment.REQUEST_EVALUATE and the screen pops. It pops only
					// if a target fragment is set. Any other status shows the server message and
					// leaves the screen open so the user can retry.
					if (status == ApiStatusCode.OK) {
						if (getTargetFragment() != null) {
							Intent intent = new Intent();
							getTargetFragment().onActivityResult(MedicalFileDetailFragment.REQUEST_EVALUATE, Activity.RESULT_OK, intent);
							if (getActivity() != null) {
								getActivity().getSupportFragmentManager().popBackStack();
							}
						}
					} else {
						ToastUtils.showToastShort(activity, msg);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					// Shows the no-network message whatever the HTTP status code was.
					ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);

					if (loadingDialog != null)
						loadingDialog.dismiss();
				}
			});
		}
	}
	/**
	 * REQUEST_EVALUATE means a new statement and REQUEST_STATE_UPD an edit of existing text, chosen by whether
	 * staUPD was non-empty.
	 */
	protected void setResult(String statement) {
		// When no target fragment is set, nothing is reported, although the type 0 caller still
		// pops the screen. The "position" extra carries detaID.
		if (getTargetFragment() != null) {
			Intent intent = new Intent();
			intent.putExtra("statement", statement);
			intent.putExtra("position", detaID);
			if (StringUtil.isEmpty(staUPD)) {
				getTargetFragment().onActivityResult(AddHealthRecordFragment.REQUEST_EVALUATE, Activity.RESULT_OK, intent);
			} else {
				getTargetFragment().onActivityResult(AddHealthRecordFragment.REQUEST_STATE_UPD, Activity.RESULT_OK, intent);
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard as the fragment goes away, so it does not stay open over the
		// previous screen.
		KeyboardUtil.hintKbTwo(activity);
	}
}
