/*
 * Shows the logged-in user's saved items of kind 4 in a two-column pull-to-refresh grid, ten rows
 * per page, loaded from ApiService. onInitView builds the grid and its adapter, registers an
 * edit-mode broadcast receiver on the host activity, then requests the first page. Each page's
 * rows are appended to informationList, which the adapter shares. The pager field advances only
 * when a page returns rows. Pull-down, setRef and a return from the detail screen all reset to
 * page 1 and clear the list before reloading. The broadcast receiver switches the adapter between
 * edit and normal display.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.adapters.CollectVedioAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Information;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.health.HealthClassDetailActivity;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshGridView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionVideoFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * Registered on the host activity in onInitView and unregistered in onDestroy, so it lives as
	 * long as this fragment's view setup.
	 */
	public CollectionVedioEditBroadcastReceiver receiver;
	@InjectView(R.id.gridview)
	private PullToRefreshGridView gridView;
	Activity activity;

	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;

	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;

	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	Dialog dialog;

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;

	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	App app;
	ArrayList<Information> informationList;
	/**
	 * Next page to request. It starts at 1, is incremented in onData only after a non-empty page,
	 * and is reset to 1 by pull-down and setRef.
	 */
	int pager = 1;
	CollectVedioAdapter adapter;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.vedio_collect_fragment;
	}

	@InjectView(R.id.no_message)
	private FrameLayout noMessage;
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		pager = 1;
		// Stores 4 in CollectionFragment's shared static field; the same 4 is passed to the list
		// request and to the adapter's setCollId.
		CollectionFragment.tabId_05 = 4;
		// Must run before initApi, because onData appends to informationList and notifies the
		// adapter, and both are created there.
		initGridView();

		receiver = new CollectionVedioEditBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CollectionVedioEditBroadcastReceiver.Name);
		filter.addAction(CollectionVedioEditBroadcastReceiver.Name1);
		// The receiver is bound to the activity rather than the fragment, which is why onDestroy
		// has to unregister it explicitly.
		getActivity().registerReceiver(receiver, filter);

		initLoadingUi();
		initApi();
	}

	/** Loading Ui **/
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		// Retry calls initApi with the current pager unchanged, so a failed page is requested
		// again rather than restarting at page 1.
		tvAgain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initApi();
			}
		});
	}

	/** 初始化数据 **/
	private void initApi() {
		if (null != activity) {
			// When logged out, the refresh indicator is stopped and no request is sent; the grid
			// keeps whatever it already shows.
			if (!app.isUserLogin()) {
				gridView.onRefreshComplete();
				return;
			}
			ApiService.getInstance();
			// Arguments are the page number, page size 10, kind 4, longitude and latitude, and the
			// city id, all taken from App.
			ApiService.service.getUserCollectionListByPage(
					HeaderUtil.getHeader(activity, app.getLoginUser()), pager,
					10, 4, app.getLocation().getLontitude(), app
					.getLocation().getLatitude(),app.getLocCity().getCityId(),new ApiResponHandler() {

						@Override
						public void onData(JSONObject response)
								throws JSONException {
							// The pull indicator is closed on both data and failure, so it does
							// not stay spinning after either outcome.
							gridView.onRefreshComplete();
							JSONObject metaJson = response.getJSONObject("Meta");
							String msg = metaJson.getString("Message");
							int status = metaJson.getInt("Status");
							// The overlay is hidden for every server status, including errors,
							// which then appear only as a toast.
							rlLoading.setVisibility(View.GONE);
							if (status == ApiStatusCode.OK) {
								JSONArray arr = response.optJSONArray("Response");
								// An empty page leaves pager unchanged. After two full pages pager
								// is 3; an empty third response keeps it at 3, so the next pull-up
								// asks for page 3 again. The empty-state view appears only if no
								// rows were ever loaded.
								if (arr != null && arr.length() != 0) {
									for (int i = 0; i < arr.length(); i++) {
										JSONObject obj = arr.getJSONObject(i);
										Information information = new Gson().fromJson(obj.toString(), Information.class);
										informationList.add(information);
									}
									pager++;
									adapter.setInformationList(informationList);
									adapter.notifyDataSetChanged();
									noMessage.setVisibility(View.GONE);
									gridView.setVisibility(View.VISIBLE);
								}else {
									if(informationList.size() == 0){
										noMessage.setVisibility(View.VISIBLE);
									gridView.setVisibility(View.GONE);
									}else {
									noMessage.setVisibility(View.GONE);
									gridView.setVisibility(View.VISIBLE);
									}
								}
								
							} else {
								ToastUtils.showToastShort(activity, msg);
							}
						}

						@Override
						public void onStart() {
							super.onStart();
							// onStart shows the overlay with rlLoading0 and hides rlLoading60;
							// onFailure reverses that pair while keeping the overlay visible.
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.VISIBLE);
							rlLoading60.setVisibility(View.GONE);
						}

						@Override
						public void onFailure(int statusCode) {
							super.onFailure(statusCode);
							gridView.onRefreshComplete();
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.GONE);
							rlLoading60.setVisibility(View.VISIBLE);
						}

					});
		}
	}

	private void initGridView() {
		informationList = new ArrayList<Information>();
		adapter = new CollectVedioAdapter(activity, informationList);
		adapter.setView(noMessage, gridView);
		gridView.getRefreshableView().setNumColumns(2);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		gridView.setMode(Mode.BOTH);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Ignores a rapid second tap so the dialog or detail screen is not opened twice.
				if (!KeyboardUtil.isFastDoubleClick()) {
					// Items with validFlag 0 only show the notice dialog and never open the detail
					// screen.
					if(informationList.get(position).getValidFlag() == 0){
						showDialogMes();
					}else{
				// VIDEO_ID
				Intent intent = new Intent(getActivity(),
						HealthClassDetailActivity.class);
				int video_id_l = informationList.get(position).getObjId();
				intent.putExtra("VIDEO_ID", video_id_l);
				intent.putExtra("lastPage", "健康课列表");
				// Request code 52 is matched in onActivityResult, which reloads the whole list
				// when the detail screen closes.
				startActivityForResult(intent, 52);
				}
				}
				
			}
		});
		gridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				pager = 1;
				if (null != informationList)
					informationList.clear();
				adapter.notifyDataSetChanged();
				initApi();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				
				// The page number is not changed here; onData advances it only after rows arrive.
				initApi();

				

			}
		});
				
	}
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}
	//隐藏之后弹出对话框
	private void showDialogMes() {
		// The dialog is held only by this local variable and is closed only through its OK button.
		final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
		// 设置它的ContentView
		View inflate = DialogUtil.showDialog(activity, R.layout.dialog_message3,
				dialog);
		inflate.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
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

	/** 给标右上角的个人中心，编辑上的点击监听 **/
	public class CollectionVedioEditBroadcastReceiver extends BroadcastReceiver {

		public static final String Name = "com.valnetix.gtyy.broadcast.CollectionVedioEditBroadcastReceiver";
		public static final String Name1 = "com.valnetix.gtyy.broadcast.CollectionVedioNoEditBroadcastReceiver";

		public CollectionVedioEditBroadcastReceiver() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only Name and Name1 are registered, so any action other than Name means Name1. It
			// sets edit status 1 or 0, and kind 4 in both cases.
			if (intent.getAction().equals(Name)) {
				adapter.setEditStatus(1);
				adapter.setCollId(4);
				adapter.notifyDataSetChanged();
			} else {
				adapter.setEditStatus(0);
				adapter.setCollId(4);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Same reset-and-reload sequence as pull-down, exposed so callers outside this fragment can
	 * refresh it.
	 */
	public void setRef() {
		pager = 1;
		if (null != informationList)
			informationList.clear();
		adapter.notifyDataSetChanged();
		initApi();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code for request 52 triggers a full reload, including when the detail screen
		// was simply backed out of.
		if (requestCode == 52) {
			setRef();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// An exception thrown while unregistering is caught and ignored, so teardown still reaches
		// super.onDestroy.
		if (null != activity && null != receiver)
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
