/*
 * Shows the logged-in user's collected service projects in a pull-to-refresh list, loaded ten at a
 * time from the API. initApi fetches page `pager` and appends the parsed beans to projectList,
 * which the adapter shares, then advances pager. Pulling down or calling setRef clears the list
 * and counters before fetching again, and pulling up asks for the next page until getSize reaches
 * totalSize. A broadcast receiver is registered in onInitView and unregistered in onDestroy, and
 * it switches the adapter's edit state. Tapping a valid item opens the detail screen, whose result
 * either finishes the host activity or reloads the list.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.myadapters.ServiceProjectListAdapter;
import com.valnetix.guotaiyayi.mybeans.ServiceListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionSeviceFragment extends BaseFragment implements
		View.OnClickListener {
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.no_message)
	private FrameLayout noMessage;
	@InjectView(R.id.listView)
	private PullToRefreshListView listView;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	ServiceProjectListAdapter adapter;
	ArrayList<ServiceListBean> projectList;
	App app;
	Dialog dialog;
	/**
	 * Next page to request, starting at 1; it also picks the loading UI, the full panel for page 1
	 * and a dialog for later pages.
	 */
	int pager = 1;
	Activity activity;
	int editType = 0;
	public CollectionEditBroadcastReceiver receiver;
	/**
	 * totalSize is the last response's TotalSize and getSize counts the items fetched since the
	 * last reset; when they are equal, pull-up stops. Example: TotalSize 25 gives pages of 10, 10
	 * and 5, so getSize reaches 25 and the next pull-up only shows a toast.
	 */
	private int totalSize = 0;
	private int getSize = 0;
	private Dialog mDialog = null;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.collection_techcian_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		pager = 1;
		CollectionFragment.tabId_01 = 1;
		// Must run before initApi, because onData appends to projectList and notifies the adapter,
		// which are both created here.
		initListView();
		receiver = new CollectionEditBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction(CollectionEditBroadcastReceiver.Name);
		intentFilter
				.addAction(CollectionEditBroadcastReceiver.Name1);
		// Registered on the activity so the edit broadcasts reach the adapter; the matching
		// unregister is in onDestroy.
		getActivity().registerReceiver(receiver, intentFilter);
		initLoadingUi();
		initApi();
	}

	private void initLoadingUi(){
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		// tvAgain sits in the failure panel and retries with the current pager, so a failed later
		// page is asked for again rather than page 1.
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initApi();
			}
		});
	}
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	/**
	 * Returns early with no activity; when no user is logged in it only stops the refresh
	 * indicator and loads nothing.
	 */
	private void initApi() {
		if (null == activity) {
			return;
		}
		if (!app.isUserLogin()) {
			listView.onRefreshComplete();
			return;
		}

		
		ApiService.getInstance();
		// Requests page `pager` with a page size of 10, together with the app's stored longitude,
		// latitude and city id.
		ApiService.service.getUserCollectionListByPage(HeaderUtil.getHeader(
				activity, this.app.getLoginUser()), pager, 10, 1, app
				.getLocation().getLontitude(), app.getLocation().getLatitude(),
				app.getLocCity().getCityId(), new ApiResponHandler() {
					@Override
					public void onData(JSONObject response)
							throws JSONException {
						listView.onRefreshComplete();
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						totalSize = response.optInt("TotalSize");
						// Hides whichever loading UI onStart showed for this page number.
						if(pager == 1){
							rlLoading.setVisibility(View.GONE);
						}else{
							hidenLoadingDialog();
						}
						if (status == ApiStatusCode.OK) {
							// A missing Response array is handled the same as an empty one.
							JSONArray arr = null;
							try {
								arr = response.getJSONArray("Response");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// An empty page shows the empty-state view only if nothing has been
							// loaded yet; pager is not advanced, so the next pull-up asks for the
							// same page again.
							if (null == arr || arr.length() == 0) {
								if (projectList.size() == 0) {
									noMessage.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
								} else {
									noMessage.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
								}

							} else {
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = arr.getJSONObject(i);
									ServiceListBean project = new Gson().fromJson(
											obj.toString(), ServiceListBean.class);
									// The bean's id is set from ObjId, and the detail screen
									// receives that id.
									project.setId(obj.getInt("ObjId"));
									projectList.add(project);
								}
								// getSize and pager only advance when a page actually returns
								// items.
								getSize = getSize + arr.length();
								pager++;
								adapter.setProjectList(projectList);
								adapter.notifyDataSetChanged();
								noMessage.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
							}
						} else {
							// A status other than OK shows the server's Message and leaves the
							// list unchanged.
							ToastUtils.showToastShort(activity, msg);
						}

					}
					@Override
					public void onStart() {
						super.onStart();
						if (pager == 1) {
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.VISIBLE);
							rlLoading60.setVisibility(View.GONE);
						} else {
							showLoadingDialog(getActivity());
						}
					}
					@Override
					public void onFailure(int statusCode) {
						// Any failure shows the retry panel (rlLoading60) in place of the list,
						// whatever page was being loaded.
						super.onFailure(statusCode);
						listView.onRefreshComplete();
						hidenLoadingDialog();
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);

					}
				});

	}

	private void showLoadingDialog(Context context) {
		// Creates a new dialog on each call and overwrites mDialog; hidenLoadingDialog dismisses
		// it and clears the field only if it is showing.
		mDialog = DialogUtil.loadingDialog(context);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private void initListView() {
		projectList = new ArrayList<ServiceListBean>();
		adapter = new ServiceProjectListAdapter(activity, projectList);
		adapter.setView(noMessage, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (KeyboardUtil.isFastDoubleClick()) {
					return;
				}
				// Adapter positions run one ahead of projectList, so position 1 maps to index 0.
				ServiceListBean data = projectList.get(position - 1);
				// Items with ValidFlag 0 show a notice dialog and do not open the detail screen.
				if(data.getValidFlag() == 0){
					showDialogMes();
					return;
				}
				goServiceProjectDetailAct(data);
			}
		});
		// BOTH enables pull-down reload and pull-up paging.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets paging and empties the shared list, so the request below starts again
				// from page 1.
				pager = 1;
				getSize = 0;
				if (projectList != null) {
					projectList.clear();
					adapter.notifyDataSetChanged();
				}

				initApi();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Before any data has loaded, both counters are 0, so a pull-up at that point also
				// only shows the no-more-data toast.
				if (totalSize == getSize) {
					refreshView.onRefreshComplete();
					ToastUtil.show("无更多数据！");
					return;
				} else {
					initApi();
				}
			}

		});
	}

	/**
	 * Shows the notice for invalid items; its OK button only dismisses the dialog.
	 */
	private void showDialogMes() {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.NormalDialog);
		View view = DialogUtil.showDialog(activity,
				R.layout.dialog_message3, dialog);
		view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {

		// No view ids are handled; every click falls through to default.
		switch (v.getId()) {

			default:
				break;

		}

	}

	private void goServiceProjectDetailAct(ServiceListBean project) {
		Intent intent = new Intent(activity,
				ProjectDetailActivity.class);
		Bundle b = new Bundle();
		// Passes the project id with type and collId both fixed at 1.
		b.putInt("projectId", project.getId());
		b.putInt("type", 1);
		b.putInt("collId", 1);
		intent.putExtras(b);
		intent.putExtras(b);
		// The result comes back to onActivityResult under Project_REQUESTCODE.
		startActivityForResult(intent, ActivityCode.Project_REQUESTCODE);
	}

	/**
	 * Performs the same reset-and-reload as pull-down; it is public so other classes can trigger
	 * it, and onActivityResult uses it.
	 */
	public void setRef() {
		pager = 1;
		getSize = 0;
		if (projectList != null) {
			projectList.clear();
			adapter.notifyDataSetChanged();
		}

		initApi();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case ActivityCode.Project_REQUESTCODE:
				// Result code 2 finishes the host activity; any other result reloads the list from
				// page 1.
				if (resultCode == 2) {
					activity.finish();
				} else {
					setRef();
				}
				break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is swallowed, so a receiver that is already
		// unregistered does not crash onDestroy.
		if (null != activity && null != receiver) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {

			}
		}
	}
	/**
	 * The registered Name action sets edit status 1, and any other action (only Name1 is also
	 * registered) sets 0; collId is always set to 1, then the list is redrawn.
	 */
	public class CollectionEditBroadcastReceiver extends BroadcastReceiver {

		public static final String Name = "com.valnetix.gtyy.broadcast.CollectionEditBroadcastReceiver";
		public static final String Name1 = "com.valnetix.gtyy.broadcast.CollectionNoEditBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Name)) {
				adapter.setEditStatus(1);
				adapter.setCollId(1);
				adapter.notifyDataSetChanged();
			} else {
				adapter.setEditStatus(0);
				adapter.setCollId(1);
				adapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();

	}
}
