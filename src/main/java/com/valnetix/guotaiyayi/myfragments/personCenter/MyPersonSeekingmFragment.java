/*
 * Lists the service recipients (PerSeekbean) returned by GetPattInfoList and lets the user add,
 * edit or pick one. The activity's intent extras set the mode: addfltype 3 returns the tapped
 * entry, and addfltype 4 returns it only when it has a MedCardNo; otherwise a dialog offers to
 * edit it. Adding and editing open AddMyPersonSeekFargment in MyPersonSeekingmActivity, with this
 * fragment as target and ADDMYPESON as request code; an OK result reloads the list. Going back
 * runs serperbean, which returns the entry matching PerbeanID when one was given and then calls
 * backFun. While started, the fragment also registers itself with a static setter on the activity.
 */
package com.valnetix.guotaiyayi.myfragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MyPersonSeekingmActivity;
import com.valnetix.guotaiyayi.myadapters.MyPersonSeekingmAdapter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPersonSeekingmFragment extends BaseFragment implements View.OnClickListener {
	private static final String Tag = MyPersonSeekingmFragment.class
			.getSimpleName();
	/**
	 * Request code set on AddMyPersonSeekFargment as target-fragment code; onActivityResult
	 * reloads only for this code with RESULT_OK.
	 */
	public static final int ADDMYPESON = 17682;
	@InjectView(R.id.title_bar)
	private FragmentTopBar titleBar;
	Activity activity;
	App app;
	@InjectView(R.id.no_address)
	private FrameLayout noAddress;
	@InjectView(R.id.pers_seeki_listview)
	private ListView pers_seeki_listview;
	@InjectView(R.id.add_person_seek_button)
	private Button add_person_seek_button;
	MyPersonSeekingmAdapter seekingmAdapter;
	ArrayList<PerSeekbean> perSeekbeen = new ArrayList<PerSeekbean>();
	/**
	 * Read from the activity's intent; 3 and 4 change what a row tap does, and any other value
	 * makes tapping do nothing.
	 */
	private int addfltype = 0;
	Dialog dialog1;
	/**
	 * A value of 0 means no entry was preselected, and serperbean then sets no activity result.
	 */
	private int PerbeanID = 0;
	// 加载界面
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.my_person_seekingm_fragment;
	}
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		Bundle bundle = activity.getIntent().getExtras();
		if (bundle != null) {
			addfltype = bundle.getInt("addfltype", 0);
			PerbeanID = bundle.getInt("PerbeanID", 0);
		}
		// titlebar() immediately sets the right item visible again, and GetPattInfoList later sets
		// it from the number of entries.
		titleBar.setRightVisible(false);
		titlebar();
		initLoadingUi();
		GetPattInfoList();
	}
	private void titlebar() {
		titleBar.setRightVisible(true);
		titleBar.setTitle("服务对象管理");
		titleBar.setOther("添加");
		titleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				serperbean();
			}
		});
		titleBar.setOnClick();
		titleBar.setOtherListener(new FragmentTopBar.OtherListener() {
			@Override
			public void onOtherClick(View v) {
				MyPersonSeekingmActivity c = (MyPersonSeekingmActivity) activity;
				AddMyPersonSeekFargment fm = new AddMyPersonSeekFargment();
				fm.setTargetFragment(MyPersonSeekingmFragment.this, ADDMYPESON);
				Bundle b = new Bundle();
				// A value of 0 opens the form for a new entry; the dialog's edit path passes 2
				// together with the entry's id.
				b.putInt("addfltype", 0);
				fm.setArguments(b);
				c.showFragment(fm);
			}
		});
		seekingmAdapter = new MyPersonSeekingmAdapter(activity, perSeekbeen,
				app);
		seekingmAdapter.setMyPersonSeekingmFragment(this);
		pers_seeki_listview.setAdapter(seekingmAdapter);
		pers_seeki_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 预约服务
				if (addfltype == 3) {
					Intent intent = new Intent();
					intent.putExtra("PerSeekbean", perSeekbeen.get(position));
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				}
				// 就诊人
				if (addfltype == 4) {
					PerSeekbean perSeekbean = perSeekbeen.get(position);
					// An entry without a medical card number is not returned; the dialog lets the
					// user edit it first.
					if (StringUtil.isEmpty(perSeekbean.getMedCardNo())) {
						serverSer(perSeekbean.getId());
					} else {
						Intent intent = new Intent();
						intent.putExtra("PerSeekbean", perSeekbeen.get(position));
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
					}
				}
			}
		});
		add_person_seek_button.setOnClickListener(this);
	}
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetPattInfoList();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_person_seek_button:
			MyPersonSeekingmActivity c = (MyPersonSeekingmActivity) activity;
			AddMyPersonSeekFargment fm = new AddMyPersonSeekFargment();
			fm.setTargetFragment(this, ADDMYPESON);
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
		if (requestCode == ADDMYPESON && resultCode == Activity.RESULT_OK) {
			// 刷新
			GetPattInfoList();
		}
	}
	/**
	 * Builds a two-button dialog from R.layout.delete_dialog; cancel only dismisses it, and edit
	 * opens the form for the entry with this id.
	 */
	private void serverSer(final int id) {
		dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
		View view = DialogUtil.showDialog(getActivity(), R.layout.delete_dialog,
				dialog1);
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialog_ok = (TextView) view.findViewById(R.id.ok);
		dialog_ok.setText("编辑");
		TextView dialog_cancle = (TextView) view.findViewById(R.id.cancel);
		dialog_cancle.setText("取消");
		title.setTextColor(activity.getResources().getColor(
				R.color.seletct_servicetime_text));
		title.setText("您选择的就诊人信息未完善，\n请完善相关信息。");
		dialog_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				// 编辑
				MyPersonSeekingmActivity c = (MyPersonSeekingmActivity) activity;
				AddMyPersonSeekFargment fm = new AddMyPersonSeekFargment();
				fm.setTargetFragment(MyPersonSeekingmFragment.this, ADDMYPESON);
				Bundle b = new Bundle();
				b.putInt("addfltype", 2);
				b.putInt("PerbeanID", id);
				fm.setArguments(b);
				c.showFragment(fm);
			}
		});
	}
	/**
	 * Reloads the whole list each time, with no paging; it also runs after the retry text is
	 * tapped and after a successful add or edit.
	 */
	public void GetPattInfoList() {
		ApiService.getInstance().service.GetPattInfoList(HeaderUtil.getHeader(
				activity, app.getLoginUser()), 0, new ApiResponHandler() {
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
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				rlLoading.setVisibility(View.GONE);
				if (status == ApiStatusCode.OK) {
					// The list is cleared only on an OK status, so a rejected request leaves the
					// old entries on screen.
					perSeekbeen.clear();
					// getJSONArray throws when Response is missing, and that exception leaves
					// onData before any view is updated.
					JSONArray arrData = response.getJSONArray("Response");
					for (int i = 0; i < arrData.length(); i++) {
						perSeekbeen.add(new Gson().fromJson(arrData
								.getJSONObject(i).toString(), PerSeekbean.class));
					}
					if (perSeekbeen.isEmpty()) {
						titleBar.setRightVisible(false);
						noAddress.setVisibility(View.VISIBLE);
						pers_seeki_listview.setVisibility(View.GONE);
					} else {
						// The add item in the title bar stays visible up to 4 entries; with 5 or
						// more it is hidden, and with none it is hidden too.
						if (perSeekbeen.size() > 4) {
							titleBar.setRightVisible(false);
						} else {
							titleBar.setRightVisible(true);
						}
						noAddress.setVisibility(View.GONE);
						pers_seeki_listview.setVisibility(View.VISIBLE);
						seekingmAdapter.notifyDataSetChanged();
					}
				} else {
					ToastUtils.showToastShort(activity, msg);
				}
			}
		});
	}
	/**
	 * Public entry that runs the same back handling as the title bar's back button.
	 */
	public void onDownK() {
		serperbean();
	}
	/**
	 * If the loop finds no entry whose id equals PerbeanID, the result carries a new bean with id
	 * -1; when several match, the last one is returned. backFun is called whether or not a result
	 * was set.
	 */
	private void serperbean() {
		if (PerbeanID != 0) {
			int pos = -1;
			for (int i = 0; i < perSeekbeen.size(); i++) {
				if (PerbeanID == perSeekbeen.get(i).getId()) {
					pos = i;
				}
			}
			Intent intent = new Intent();
			if (pos == -1) {
				PerSeekbean perSeekbean = new PerSeekbean();
				perSeekbean.setId(-1);
				intent.putExtra("PerSeekbean", perSeekbean);
			} else {
				intent.putExtra("PerSeekbean", perSeekbeen.get(pos));
			}
			activity.setResult(Activity.RESULT_OK, intent);
		}
		MyPersonSeekingmActivity c = (MyPersonSeekingmActivity) activity;
		c.backFun();
	}
	/**
	 * The static reference is set in onStart and onResume and cleared in onPause, onStop and
	 * onDestroy, so the activity only sees this fragment between start and pause.
	 */
	@Override
	public void onStart() {
		super.onStart();
		MyPersonSeekingmActivity.setMyPersonSeekingmFragment(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		MyPersonSeekingmActivity.setMyPersonSeekingmFragment(null);
	}
	@Override
	public void onResume() {
		super.onResume();
		MyPersonSeekingmActivity.setMyPersonSeekingmFragment(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MyPersonSeekingmActivity.setMyPersonSeekingmFragment(null);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		MyPersonSeekingmActivity.setMyPersonSeekingmFragment(null);
	}
}
