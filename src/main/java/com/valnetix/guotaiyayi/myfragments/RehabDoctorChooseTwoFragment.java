/*
 * A two-level department picker for one hospital, whose id, name and a type value come from the
 * fragment arguments. On start it loads the first-level departments, marks the first one and loads
 * its sub-departments into the second list. Tapping a first-level row reloads the second list for
 * that department. Tapping a second-level row returns the choice to the hosting activity as a
 * result and finishes it. Both requests share one loading dialog, opened by whichever request
 * starts the chain and dismissed by the second-level response.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.valnetix.guotaiyayi.myadapters.DepartmentListAdapter;
import com.valnetix.guotaiyayi.mybeans.DepartmentBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RehabDoctorChooseTwoFragment extends BaseFragment implements View.OnClickListener{
	public static final String TAG = RehabDoctorChooseTwoFragment.class
			.getSimpleName();
	App app;
	@InjectView(R.id.doctor_choose_back)
	private ImageView doctor_choose_back;
	@InjectView(R.id.doctor_choose_title)
	private TextView doctor_choose_title;
	@InjectView(R.id.doctor_choose_listview)
	private ListView doctor_choose_listview;
	@InjectView(R.id.doctor_choose_listview_two)
	private ListView doctor_choose_listview_two;
	@InjectView(R.id.doctor_choose_layou_one)
	private LinearLayout doctor_choose_layou_one;
	@InjectView(R.id.doctor_choose_layou_two)
	private LinearLayout doctor_choose_layou_two;
	
	/**
	 * Both adapters are built while their backing lists are still null. The response handlers
	 * later hand them the real lists through setDepartmentList.
	 */
	private DepartmentListAdapter HDOneAdapterOne;
	private DepartmentListAdapter doctoradapterTWO;

	/**
	 * Rebuilt on every first-level response. A flag value of 1 marks the selected row and 0 marks
	 * every other row.
	 */
	private List<DepartmentBean> DepartmentList;
	/**
	 * Rebuilt on every second-level response, and each of its items is flagged 2.
	 */
	private List<DepartmentBean> DepartmentListTWO;
	
	private Activity activity;
	/**
	 * Holds the loading dialog currently showing, or null when none is showing, so either
	 * request's handler can dismiss it.
	 */
	private Dialog mDialog = null;
	
	/**
	 * The hospital id, name and type are read from the arguments and copied unchanged into the
	 * result bundle.
	 */
	int HospId = 0;
	String HospString = "";
	int chtype = 0;
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.rehab_doctor_choose_fragment;
	}
	
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {

		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		doctor_choose_back.setOnClickListener(this);
		doctor_choose_title.setOnClickListener(this);
		
        HDOneAdapterOne = new DepartmentListAdapter(DepartmentList,activity);
		doctor_choose_listview.setAdapter(HDOneAdapterOne);
		doctor_choose_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Clears the flag on every row before flagging the tapped one, so exactly
						// one first-level row stays marked.
						for(int i = 0;i<DepartmentList.size();i++){
							DepartmentList.get(i).setOffintboo(0);
						}
						
						DepartmentList.get(position).setOffintboo(1);
						HDOneAdapterOne.notifyDataSetChanged();
						// Type 1 makes the second-level request open its own loading dialog,
						// because no first-level request is holding one open here.
						GetSecondHospDepartList(DepartmentList.get(position).getId(),1);
					}
				});
		
		// The fragment must be created with arguments, since a null bundle would throw on the next
		// line. A missing int key reads as 0 and a missing string key as null.
		Bundle b = getArguments();
		HospId = b.getInt("HospId");
		chtype = b.getInt("CHTYPE");
		HospString = b.getString("HospString");
		
		doctor_choose_title.setText("选择科室");
		// Both panels are shown: the tinted first panel for top-level departments and the second
		// panel for their sub-departments.
		doctor_choose_layou_two.setVisibility(View.VISIBLE);
		doctor_choose_layou_one.setBackgroundColor(getResources().getColor(R.color.textcolor_e7e7e7));
		
		doctoradapterTWO = new DepartmentListAdapter(DepartmentListTWO,activity);
		doctor_choose_listview_two.setAdapter(doctoradapterTWO);
		doctor_choose_listview_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// The tapped sub-department's id and name are packed with the hospital values
				// under the keys the caller reads.
				DepartmentBean hd = DepartmentListTWO.get(position);
				
				Bundle bundle = new Bundle();
				bundle.putInt("CHTYPE", chtype);
				bundle.putInt("CHID", hd.getId());
				bundle.putString("ChooString", hd.getDepName());
				bundle.putInt("HospId", HospId);
				bundle.putString("HospString", HospString);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// Delivers the bundle as RESULT_OK to whoever started this activity, then closes
				// the activity and this fragment with it.
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();	
			}
		});
		// Starts the load chain. The first-level response goes on to trigger the first
		// second-level load.
		GetOneHospDepartList();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.doctor_choose_back:
				// The back icon only pops this fragment off the activity's back stack and does not
				// set a result.
				getActivity().getSupportFragmentManager().popBackStack();
				break;
		}
	}
	
	/**
	 * Loads the first-level departments of HospId. On success with departments the loading dialog
	 * is left showing; the automatic second-level request with type 0 hides it when its own
	 * response arrives. An empty list hides it here.
	 */
	private void GetOneHospDepartList() {

		// With no network, no request is sent. The toast is shown and any open dialog is
		// dismissed.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),
					R.string.network_status_no_network_error);
			hidenLoadingDialog();
		} else {
			showLoadingDialog(activity);
			ApiService.getInstance().service
					.GetOneHospDepartList(HeaderUtil.getHeader(activity, app.getLoginUser()), HospId,
											new ApiResponHandler() {
												@Override
												public void onData(JSONObject response) throws JSONException {

													JSONObject meta = response
															.getJSONObject("Meta");
													// A missing or non-array "Response" is swallowed and
													// leaves null, which routes to the error branch
													// below with the server message.
													JSONArray responseObj = null;
													try {
														responseObj = response
																.getJSONArray("Response");
													} catch (Exception e) {
													}

													// A missing "Meta", "Status" or "Message" throws
													// JSONException out of onData, past every dialog
													// dismissal in this handler.
													int status = meta
															.getInt("Status");
													String msg = meta
															.getString("Message");

													if (status == ApiStatusCode.OK
															&& responseObj != null) {
														String responseObjStr = responseObj
																.toString();
														if (StringUtil
																.isEmpty(responseObjStr)) {

														} else {

															Type lt = new TypeToken<List<DepartmentBean>>() {}.getType();
															// A fresh list replaces the old one, and every
															// parsed item starts unselected with flag 0.
															DepartmentList = new ArrayList<DepartmentBean>();
															List<DepartmentBean> list = new Gson().fromJson(responseObjStr,lt);
															for (DepartmentBean hosdep : list) {
																hosdep.setOffintboo(0);
																DepartmentList.add(hosdep);
															}
															HDOneAdapterOne.setDepartmentList(DepartmentList);
															// select the first department and load its sub-departments
															if(DepartmentList != null && DepartmentList.size()>0){
																// Marks the first department selected. Type 0 reuses
																// the dialog opened above, which the second-level
																// handler dismisses, so only one dialog appears.
																DepartmentList.get(0).setOffintboo(1);
																GetSecondHospDepartList(DepartmentList.get(0).getId(),0);
																// The adapter is given the row count, for example 6
																// for six departments.
																HDOneAdapterOne.setDepartmentPo(DepartmentList.size());
															} else {
																hidenLoadingDialog();
															}
															HDOneAdapterOne.notifyDataSetChanged();
														}
													} else {
														// On a non-OK status or missing array, the dialog is
														// closed here because no second-level request will
														// follow.
														hidenLoadingDialog();
														ToastUtil.show(msg);
													}
												}
												@Override
												public void onFailure(int statusCode,Header[] headers,String responseString,Throwable throwable) {
													super.onFailure(statusCode, headers,responseString, throwable);
													// On transport failure, the dialog is closed and a
													// generic network warning is shown.
													hidenLoadingDialog();
													ToastUtils.showWarmBottomToast(activity,"网络不给力，请检查网络",0);
												}
											});
		}
	}
	
	
	/**
	 * Loads the sub-departments of first-level department depid. Type 1 (a user tap) opens a
	 * dialog first. Type 0 (the automatic first load) relies on the dialog still open from the
	 * first-level request.
	 */
	private void GetSecondHospDepartList(int depid,int type) {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),R.string.network_status_no_network_error);
			hidenLoadingDialog();
		} else {
			
			if(type == 1)
				showLoadingDialog(activity);
			
			ApiService.getInstance().service
					.GetSecondHospDepartList(HeaderUtil.getHeader(activity, app.getLoginUser()), HospId,depid,
											new ApiResponHandler() {
												@Override
												public void onData(JSONObject response) throws JSONException {

													// The dialog is dismissed before any parsing, so it
													// closes even if the JSON below turns out malformed.
													hidenLoadingDialog();
													
													JSONObject meta = response.getJSONObject("Meta");
													JSONArray responseObj = null;
													try {
														responseObj = response
																.getJSONArray("Response");
													} catch (Exception e) {
													}

													int status = meta
															.getInt("Status");
													String msg = meta
															.getString("Message");

													if (status == ApiStatusCode.OK
															&& responseObj != null) {
														String responseObjStr = responseObj
																.toString();
														if (StringUtil
																.isEmpty(responseObjStr)) {

														} else {

															Type lt = new TypeToken<List<DepartmentBean>>() {}.getType();
															// Replaced wholesale on each response. Flag 2 is set
															// on every sub-department item.
															DepartmentListTWO = new ArrayList<DepartmentBean>();
															List<DepartmentBean> list = new Gson().fromJson(responseObjStr, lt);
															for (DepartmentBean hosdep : list) {
																hosdep.setOffintboo(2);
																DepartmentListTWO.add(hosdep);
															}
															doctoradapterTWO.setDepartmentList(DepartmentListTWO);
															if(DepartmentListTWO != null)
																doctoradapterTWO.setDepartmentPo(DepartmentListTWO.size());

															doctoradapterTWO.notifyDataSetChanged();
														}
													} else {
														
														// On an error status, the second list keeps its
														// previous contents and only the server message is
														// shown.
														ToastUtil.show(msg);
													}
												}
												@Override
												public void onFailure(int statusCode,Header[] headers,String responseString,Throwable throwable) {
													super.onFailure(statusCode, headers,responseString, throwable);
													// Dismisses whichever dialog is open, whether this
													// request opened it (type 1) or the first-level
													// request did (type 0).
													hidenLoadingDialog();
													ToastUtils.showWarmBottomToast(activity,"网络不给力，请检查网络",0);
												}
											});
		}
	}
	
	/**
	 * Creates a new dialog on each call and keeps the reference so that hidenLoadingDialog can
	 * dismiss it.
	 */
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}
	/**
	 * Acts only when a dialog is actually showing, and clears the reference afterwards. This makes
	 * repeated calls harmless, for example from the offline path when nothing was ever shown.
	 */
	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
