/*
 * Address management list. On init it starts a looping loading GIF. If the network is up and a
 * user is logged in, it copies SpecialFlag (1 or 2, otherwise 0) from the host activity's intent
 * and loads the addresses; without a login it offers a dialog that starts LoginActivity for a
 * result. initAddressList switches three loading panels through onStart, onFailure and onData,
 * parses the Response array into Address beans with Gson, and shows either the list or the empty
 * view. The title bar's extra button opens AddressEditFragment with the same SpecialFlag, and
 * onActivityResult reloads the list after a login.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.adapters.AddressAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Address;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressFragment extends BaseFragment implements View.OnClickListener {
	@InjectView(R.id.title_bar)
	private FragmentTopBar titleBar;
	@InjectView(R.id.address_listview)
	private ListView addressListview;
	@InjectView(R.id.no_address)
	private FrameLayout noAddress;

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

	Activity activity;
	App app;
	/**
	 * Backing list for the adapter. It is reused across loads and cleared only when a load returns
	 * an OK status.
	 */
	ArrayList<Address> arr = new ArrayList<Address>();
	AddressAdapter addressAdapter;

	Dialog dialog;
	// 由启动Intent传入的标记
	private int SpecialFlag = 0;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.my_address_manger_fragment;
	}

	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		onClick();

		// 加载loading图
		initLoadingUi();

		boolean rs = NetworkUtil.isNetworkAvailable(activity);
		if (!rs) {
			// When offline, only the no-network dialog is shown and no load is attempted; the
			// retry button can trigger one later.
			DialogUtil.NoNetWorkDialog(activity);
		} else {
			if (app.getLoginUser() == null) {
				 DialogUtil.showNormalDialog(activity, new String[] { activity.getResources().getString(R.string.login_desc1),activity.getResources().getString(
				 R.string.login_desc2),activity.getResources().getString(
				 R.string.login_no),activity.getResources().getString(
				 R.string.login_ok)}, new DialogOnClickListenter() {
				@Override
				public void sure(Dialog dialog) {
				 dialog.dismiss();
				 if (KeyboardUtil.isFastDoubleClick()) {
				 return;
				 }
				 // The result is handled in onActivityResult, which reloads the list if the user
				 // is now logged in.
				 startActivityForResult(new Intent(AddressFragment.this.activity, LoginActivity.class), ActivityCode.LOGIN_REQUESTCODE);
				}
				@Override
				public void cancle(Dialog dialog) {
				 dialog.dismiss();
				}
				});
			} else {
				// Only values 1 and 2 are copied from the intent; any other value leaves
				// SpecialFlag at 0, and the result is passed to both the list request and the edit
				// screen.
				if (getActivity().getIntent().getIntExtra("SpecialFlag", 0) == 1) 
				{
					SpecialFlag = 1;
				} 
				else if (getActivity().getIntent().getIntExtra("SpecialFlag", 0) == 2) 
				{
					SpecialFlag = 2;
				}
				initAddressList();
			}
		}

	}

	private void initLoadingUi() {
		// Plays the ball GIF in ivLoading, caching the source data on disk.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

		// The retry text reruns the full load, which brings back the loading panel through
		// onStart.
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initAddressList();
			}
		});
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);

	}

	/**
	 * Fetches the user's addresses with SpecialFlag. Panel states: onStart shows rlLoading with
	 * the rlLoading0 spinner and hides the rlLoading60 retry panel; onFailure keeps rlLoading and
	 * shows rlLoading60 in place of the spinner; onData hides rlLoading altogether.
	 */
	public void initAddressList() {
		ApiService.getInstance();
		ApiService.service.getAddressList(HeaderUtil.getHeader(activity, app.getLoginUser()), 0, SpecialFlag,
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
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");

						// The overlay is hidden for every parsed response. For a non-OK status the
						// previous list stays in place and only the server message is shown.
						rlLoading.setVisibility(View.GONE);
						if (status == ApiStatusCode.OK) {
							arr.clear();
							JSONArray arrData = response.getJSONArray("Response");
							for (int i = 0; i < arrData.length(); i++) {
								JSONObject obj = arrData.getJSONObject(i);
								// Each element is converted to a JSON string and mapped onto
								// Address by Gson field names.
								Address address = (new Gson()).fromJson(obj.toString(), Address.class);
								arr.add(address);
							}
							if (arr.isEmpty()) {
								noAddress.setVisibility(View.VISIBLE);
								addressListview.setVisibility(View.GONE);
							} else {
								noAddress.setVisibility(View.GONE);
								addressListview.setVisibility(View.VISIBLE);
								// A new adapter is built on every successful load. Type 0 matches
								// the type given to the edit screen, and the adapter gets a
								// back-reference to this fragment.
								addressAdapter = new AddressAdapter(activity, arr, app, 0);
								addressAdapter.setAddressFragment(AddressFragment.this);
								addressListview.setAdapter(addressAdapter);

							}

						} else {
							ToastUtils.showToastShort(activity, msg);
						}
					}
				});
	}

	/**
	 * Wires only the title bar's extra button, despite the name onClick.
	 */
	private void onClick() {
		titleBar.setOtherListener(new FragmentTopBar.OtherListener() {

			@Override
			public void onOtherClick(View v) {
				// Continues only when NoNetWorkDialog returns false; that value decides whether
				// the login check and the edit screen are reached.
				boolean rs = DialogUtil.NoNetWorkDialog(activity);
				if (!rs) {
					if (app.getLoginUser() == null) {
						 DialogUtil.showNormalDialog(activity, new String[] { activity.getResources().getString(R.string.login_desc1),activity.getResources().getString(
						 R.string.login_desc2),activity.getResources().getString(
						 R.string.login_no),activity.getResources().getString(
						 R.string.login_ok)}, new DialogOnClickListenter() {
						 @Override
						 public void sure(Dialog dialog) {
						 dialog.dismiss();
						 if (KeyboardUtil.isFastDoubleClick()) {
						 return;
						 }
						 Intent intent = new Intent(AddressFragment.this.activity, LoginActivity.class);
						 startActivityForResult(intent, ActivityCode.LOGIN_REQUESTCODE);
						 }
						 @Override
						 public void cancle(Dialog dialog) {
						 dialog.dismiss();
						 }
						 });
					} else {
						// This local shadows the activity field and requires the host to be a
						// BaseFragmentActivity, otherwise the cast throws ClassCastException.
						BaseFragmentActivity activity = (BaseFragmentActivity) AddressFragment.this.activity;
						AddressEditFragment fragment = new AddressEditFragment();
						// The edit screen gets the same SpecialFlag and type 0 used by this list.
						fragment.setSpecialFlag(SpecialFlag);
						fragment.setType(0);
						activity.showFragment(fragment);
					}
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result for the login request triggers a reload if isUserLogin is now true, whatever
		// resultCode is.
		if (requestCode == ActivityCode.LOGIN_REQUESTCODE) {

			if (app.isUserLogin()) {
				initAddressList();
			}

		}
	}

}
