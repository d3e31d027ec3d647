/*
 * Shows the user's patient profiles from GetPattInfoList and routes on to the next screen.
 * onInitView reads ToType, builds the adapter over perSeekbeen and starts the request; onData
 * refills that list, or shows no_null_layout when the list is empty. Tapping a row opens
 * HealthInForMationFragment with the chosen bean and ToType. The add button opens
 * AddMyPersonSeekFargment targeted back at this fragment, and its RESULT_OK triggers a reload
 * through onActivityResult. The host must be a HealthUserRecordActivity, since both paths cast to
 * it to call showFragment.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.myadapters.ToDoctorHeaRecAdapter;
import com.valnetix.guotaiyayi.myfragments.personCenter.AddMyPersonSeekFargment;
import com.valnetix.guotaiyayi.myfragments.personCenter.MyPersonSeekingmFragment;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToDoctorHeaRecFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = HealthHomeRecordFragment.class
			.getSimpleName();

	private Activity activity;
	@InjectView(value = R.id.lsv_to_doctor)
	private PullToRefreshListView lsv_to_doctor;// 就诊人信息的列表

	@InjectView(value = R.id.no_null_layout)
	private LinearLayout no_null_layout;// 就诊人没有空显示的 就诊人信息

	@InjectView(value = R.id.add_person_seek_button)
	private Button add_person_seek_button;// 就诊人没有空显示的 就诊人信息 的按钮

	@InjectView(value = R.id.rlLoading)
	private RelativeLayout rlLoading;// 界面为空显示弹出来的

	@InjectView(value = R.id.ivLoading)
	private ImageView ivLoading;

	@InjectView(value = R.id.imv_record_class_more_back)
	private ImageView iv_back;

	@InjectView(value = R.id.rlLoading60)
	private RelativeLayout rlLoading60;// 界面为空显示弹出来的

	@InjectView(value = R.id.rlLoading0)
	private RelativeLayout rlLoading0;// 界面为空显示弹出来的

	@InjectView(value = R.id.tvAgain)
	private TextView tvAgain;// 界面为空显示弹出来的

	ToDoctorHeaRecAdapter heaRecAdapter;// 适配器

	ArrayList<PerSeekbean> perSeekbeen = new ArrayList<PerSeekbean>();

	private int doctorId;

	private int orderId;

	App app;

	/**
	 * Read from the "ToType" argument and only forwarded to HealthInForMationFragment.
	 */
	private int ToType = 0;

	public ToDoctorHeaRecFragment() {

	}

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.to_doctor_hea_rec_fragment;
	}

	int TechCd = 0;

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		// getArguments() must be non-null, since getInt is called on it directly.
		ToType = getArguments().getInt("ToType");
		iv_back.setOnClickListener(this);
		// Pulling is turned off; reloads come only from the retry text or a successful add.
		lsv_to_doctor.setMode(PullToRefreshBase.Mode.DISABLED);
		add_person_seek_button.setOnClickListener(this);
		tvAgain.setOnClickListener(this);
		// 列表的点击事件
		lsv_to_doctor
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						HealthUserRecordActivity c = (HealthUserRecordActivity) activity;
						Bundle b = new Bundle();
						HealthInForMationFragment f = new HealthInForMationFragment();
						b.putSerializable("perSeOne",
								perSeekbeen.get(position - 1));
						b.putInt("ToType", ToType);
						f.setArguments(b);
						c.showFragment(f);
					}
				});
		// The adapter gets this instance; onData later clears and refills it in place rather than
		// assigning a new list.
		perSeekbeen = new ArrayList<PerSeekbean>();
		heaRecAdapter = new ToDoctorHeaRecAdapter(activity, perSeekbeen);
		lsv_to_doctor.setAdapter(heaRecAdapter);

		GetPattInfoList();
	}

	/**
	 * 查询就诊人信息
	 */
	public void GetPattInfoList() {
		// The overlay shows rlLoading0 while waiting and rlLoading60 on failure, and is hidden
		// once any response arrives; tvAgain calls this method again.
		ApiService.getInstance();
		ApiService.service.GetPattInfoList(
				HeaderUtil.getHeader(activity, app.getLoginUser()), 0,
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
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
					public void onData(JSONObject response)
							throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						rlLoading.setVisibility(View.GONE);
						if (status == ApiStatusCode.OK) {
							// Old entries are dropped only after a successful status, so an error
							// response keeps the current list.
							perSeekbeen.clear();
							JSONArray arrData = response
									.getJSONArray("Response");
							for (int i = 0; i < arrData.length(); i++) {
								perSeekbeen
										.add((new Gson())
												.fromJson(
														arrData.getJSONObject(i)
																.toString(),
														PerSeekbean.class));
							}
							// With no patients, the empty layout and its add button show; the
							// adapter is notified only when there are rows.
							if (perSeekbeen.isEmpty()) {
								no_null_layout.setVisibility(View.VISIBLE);
							} else {
								no_null_layout.setVisibility(View.GONE);
								heaRecAdapter.notifyDataSetChanged();
							}
						} else {
							ToastUtils.showToastShort(activity, msg);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_record_class_more_back:
			// Back finishes the whole host activity rather than popping a fragment.
			getActivity().finish();
			break;
		case R.id.tvAgain:
			GetPattInfoList();
			break;
		// 添加就诊人
		case R.id.add_person_seek_button:
			HealthUserRecordActivity c = (HealthUserRecordActivity) activity;
			AddMyPersonSeekFargment fm = new AddMyPersonSeekFargment();
			// Targeting this fragment with ADDMYPESON lets the add screen's result reach
			// onActivityResult below.
			fm.setTargetFragment(this, MyPersonSeekingmFragment.ADDMYPESON);
			Bundle b = new Bundle();
			b.putInt("addfltype", 0);
			fm.setArguments(b);
			c.showFragment(fm);

			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful add with the matching request code triggers a reload.
		if (requestCode == MyPersonSeekingmFragment.ADDMYPESON && resultCode == Activity.RESULT_OK) {
			GetPattInfoList();
		}
	}
}
