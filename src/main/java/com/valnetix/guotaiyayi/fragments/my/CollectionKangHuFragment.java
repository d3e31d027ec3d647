/*
 * Shows the logged-in user's followed technicians as a paged, swipe-to-delete list, in one of two
 * collection kinds picked by KangType (1 maps to collection type 2, any other value to 7).
 * onInitView builds the list and adapter, then loads page 1 through initApi, whose callback fills
 * the shared doctorGoListdata list, advances pager and turns load-more off once the running count
 * reaches the server's total. Pull-to-refresh, load-more, the retry button, returning from the
 * detail screen and two broadcast actions all re-enter initApi. A swipe delete calls deleteCol,
 * which removes the row by id once the server confirms.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.jcodecraeer.xrecyclerview.SwipeMenuRecyclerView;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.technician.TechnicianDetailActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.BaseRecyclerAdapter;
import com.valnetix.guotaiyayi.myadapters.KangHuLiListAdapter;
import com.valnetix.guotaiyayi.mybeans.DoctorGoListBen;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionKangHuFragment extends BaseFragment implements View.OnClickListener{

	public CollectionTechnicianEditBroadcastReceiver receiver;
	@InjectView(R.id.recyclerview)
	private SwipeMenuRecyclerView listView;
	@InjectView(R.id.no_message)
	private FrameLayout noMessage;
	@InjectView(R.id.tvNO)
	private TextView tvNO;
	@InjectView(R.id.ivNO)
	private ImageView ivNO;

	/**
	 * Next 1-based page to request. It is reset to 1 by every reload path and advanced only after
	 * a non-empty page arrives.
	 */
	int pager = 1;  
	/**
	 * Server-reported total taken from TotalSize on each successful response. It is compared with
	 * getSize to decide whether more pages exist.
	 */
	private int totalSize = 0;
	/**
	 * Running count of items received since the last reset. Example: with TotalSize 23 and pages
	 * of 10, it goes 10, 20, 23, and load-more is disabled after the third page.
	 */
	private int getSize = 0;
	/**
	 * Selects the collection kind for listing, deleting and the detail screen. It must be set
	 * before onInitView, because the empty-state text is chosen there.
	 */
	private int KangType = 1;
	KangHuLiListAdapter adapter;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	Dialog dialog;
	App app;
	Activity activity;
	/**
	 * Backing list handed to the adapter at construction. Click and delete positions from the
	 * adapter index straight into it.
	 */
	ArrayList<DoctorGoListBen> doctorGoListdata;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.collection_doc_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity=getActivity();
		app=(App) activity.getApplication();
		pager = 1;
		initListView();
		ivNO.setImageResource(R.drawable.noneperson_icon);
		initAdapterLister();
		// Created on every view init, registered in onResume and unregistered in onPause. Either
		// broadcast action reloads the first page.
		receiver = new CollectionTechnicianEditBroadcastReceiver();
		// The empty-state text is picked once, here, so a later setKangType call does not change
		// it.
		if(KangType==1){
			tvNO.setText("您还没有关注的康复师哦~");
		}else{
			tvNO.setText("您还没有关注的护理师哦~");
		}
		initLoadingUi();
		initApi(false);
		
	}
	/**
	 * Call before the view is initialised. initApi and deleteCol read the value on each call.
	 */
	public void setKangType(int type){
		this.KangType=type;
	}

	private void initLoadingUi() {

		// Animated loading indicator for the full-screen loading layer. tvAgain retries the first
		// request with the current pager.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initApi(false);
			}
		});

	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	private void initAdapterLister() {

		// Closes the swipe menu first, then deletes using the id of the row at that position, not
		// the position itself.
		adapter.setConsultClickBack(new KangHuLiListAdapter.ConsultClickBack() {

			@Override
			public void onDelBack(int position, SwipeMenuLayout itemView, final RecyclerView.ViewHolder holder) {
				itemView.smoothCloseMenu();
				deleteCol(doctorGoListdata.get(position).getId(),position);
			}
		});

		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(int position, Object data) {
				// Ignores rapid repeat taps. Only entries with validFlag 1 open the detail screen;
				// any other value shows an information dialog instead.
				if (!KeyboardUtil.isFastDoubleClick()) {
					if(doctorGoListdata.get(position).getValidFlag()==1){
						goDoctorDetailAct(doctorGoListdata.get(position));
					}else{
						showDialogMes();
					}
				}
			}
		});

	}
	private void showDialogMes() {
		// Local dialog that shadows the field of the same name. Its OK button only dismisses it.
		final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
		View Layout = DialogUtil.showDialog(activity, R.layout.dialog_message3, dialog);
		Layout.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	private void initListView() {
		doctorGoListdata = new ArrayList<>();
		adapter = new KangHuLiListAdapter(activity, doctorGoListdata);
		// Routes both pull-to-refresh and scroll-to-end events into initApi.
		listView.setLoadingListener(onRefreshListener);
		listView.setLoadingMoreEnabled(true);
		listView.setPullRefreshEnabled(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		listView.setLayoutManager(layoutManager);
		// Shown by the list widget when the adapter is empty.
		listView.setEmptyView(noMessage);
		listView.setAdapter(adapter);
	}


	private SwipeMenuRecyclerView.LoadingListener onRefreshListener = new SwipeMenuRecyclerView.LoadingListener() {
		@Override
		public void onRefresh() {
			// Refresh restarts both the page number and the running count, so the total comparison
			// starts over.
			pager = 1;
			getSize = 0;
			fresh=false;
			initApi(false);
		}

		@Override
		public void onLoadMore() {
			fresh=false;
			initApi(true);
		}
	};
	/**
	 * Starts true and is set false by either pull gesture, and nothing sets it back. As a result,
	 * onStart shows the full-screen loading layer only for first-page requests made before any
	 * pull.
	 */
	boolean fresh = true;
	/**
	 * Does nothing without an activity. When logged out, it only stops the refresh spinner.
	 * Otherwise it requests page pager, 10 per page, with the collection kind, the current
	 * longitude and latitude, and the city id.
	 */
	private void initApi(final boolean loadMore) {
		if(activity==null){
			return;
		}
		if(!app.isUserLogin()){
			listView.refreshComplete();
			return;
		}
		int CollId = 2;
		if (KangType == 1) {
			CollId = 2;
		} else {
			CollId = 7;
		}
		ApiService.getInstance().service.getUserCollectionListByPage2(HeaderUtil.getHeader(activity, app.getLoginUser()),
				pager, 10, CollId,app.getLocation().getLontitude(),app.getLocation().getLatitude(),app.getLocCity().getCityId(), new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// rlLoading0 is the in-progress state of the loading layer. A first-page
						// failure swaps it for rlLoading60 and keeps the layer visible.
						if (pager == 1) {
								if (fresh) {
									rlLoading.setVisibility(View.VISIBLE);
									rlLoading0.setVisibility(View.VISIBLE);
									rlLoading60.setVisibility(View.GONE);
								}
						}
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						listView.refreshComplete();
						listView.refreshonLoadMore();
						if (pager == 1) {
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.GONE);
							rlLoading60.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						// Both the refresh spinner and the load-more footer are stopped before the
						// body is parsed.
						listView.refreshComplete();
						listView.refreshonLoadMore();
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						// Missing TotalSize yields 0.
						totalSize = response.optInt("TotalSize");
						rlLoading.setVisibility(View.GONE);
						if (status == ApiStatusCode.OK) {
							JSONArray responseObj = null;
							try {
								responseObj = response.getJSONArray("Response");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// On the first page, the list is cleared so a reload replaces the
							// entries rather than appending to them.
							if (pager == 1 && doctorGoListdata != null) {
								doctorGoListdata.clear();
							}
							if (responseObj != null && responseObj.length() != 0) {
								String responseObjStr = responseObj.toString();
								if (!StringUtil.isEmpty(responseObjStr)) {
									Type listType = new TypeToken<List<DoctorGoListBen>>() {
									}.getType();
									List<DoctorGoListBen> list = new Gson()
											.fromJson(responseObjStr, listType);
									for (DoctorGoListBen technician: list) {
										// Copies ObjId into id, because deleteCol and the detail
										// screen both look entries up by getId.
										technician.setId(technician.getObjId());
										doctorGoListdata.add(technician);
									}
									// Advancing only after a non-empty page means an empty reply
									// leaves pager unchanged.
									pager++;
									adapter.addDatas(doctorGoListdata);
									adapter.notifyDataSetChanged();
									getSize += list.size();
									// Load-more stays on until the count equals the total exactly.
									// The end-of-list toast appears only when the last page came
									// from load-more.
									if (totalSize == getSize) {
										if(loadMore){
											ToastUtils.showToastShort(activity, "无更多关注信息");
										}
										listView.setLoadingMoreEnabled(false);
									} else {
										listView.setLoadingMoreEnabled(true);
									}
								}
							} else {
								// An empty page shows the no-message view only if nothing is
								// already listed. Because page 1 clears the list first, an empty
								// first page always shows it.
								if (doctorGoListdata.size() == 0) {
									noMessage.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
								} else {
									noMessage.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
								}
								
							}
						} else {
							// A non-OK status shows the server's message and leaves the list
							// unchanged.
							ToastUtils.showToastShort(activity, msg);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// No view registers this fragment as its listener in this code, so the switch has no
		// cases.
		switch (v.getId()) {
			default:
				break;
		}
	}



	public class CollectionTechnicianEditBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Both actions are added to the filter in onResume, and either one reloads the first page.
		 */
		public static final String Name = "com.valnetix.gtyy.broadcast.CollectionTechnicianEditBroadcastReceiver";
		public static final String Name1 = "com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			// Restarts from page 1, and the first-page branch in onData clears the old entries.
			pager = 1;
			initApi(false);
		}

	}
	/**
	 * Passes the technician id, KangType and the matching collection type. The result is handled
	 * in onActivityResult.
	 */
	private void goDoctorDetailAct(DoctorGoListBen technician) {
		Intent intent = new Intent(activity, TechnicianDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("technicianId", technician.getId());
		bundle.putInt("Type", KangType);
		int CollId = 2;
		if (KangType == 1) {
			CollId = 2;
		} else {
			CollId = 7;
		}
		bundle.putInt("collId", CollId);
		intent.putExtras(bundle);
		this.startActivityForResult(intent,ActivityCode.Technician_REQUESTCODE);
	}

	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// The unregistered receiver is created in onInitView and registered in onResume. Any
			// exception from unregistering, such as for a receiver not currently registered, is
			// swallowed.
			if (activity != null && receiver != null) {
				activity.unregisterReceiver(receiver);
			}
		} catch (Exception e) {

		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads from page 1 whatever the result code, so follows changed on the detail screen
		// show up.
		if(ActivityCode.Technician_REQUESTCODE==requestCode){
			pager = 1;
			initApi(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * position is not used for removal. The entry is found by id, so it still works if the list
	 * shifted after the swipe.
	 */
	public void deleteCol(final int id, final int position) {
		int CollId = 2;
		if (KangType == 1) {
			CollId = 2;
		} else {
			CollId = 7;
		}
		ApiService.getInstance().service.deleteCollection(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), id,CollId, new ApiResponHandler()  {

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");
				if (status == ApiStatusCode.OK) {
					ToastUtils.showToastShort(getActivity(), "取消关注成功");
					// The entry is removed, by id, only after the server confirms success. Status
					// 100 instead sends the user to the login screen.
					for (int i = 0; i < doctorGoListdata.size(); i++) {
						if (doctorGoListdata.get(i).getId() == id) {
							doctorGoListdata.remove(i);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					ToastUtils.showToastShort(getActivity(), msg);
					if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
						goLoginAct(activity);
					}
				}
			}


			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();
		// Resets the running count on each resume, then registers the receiver for both broadcast
		// actions.
		getSize = 0;
		if (activity != null && receiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(CollectionTechnicianEditBroadcastReceiver.Name);
			filter.addAction(CollectionTechnicianEditBroadcastReceiver.Name1);
			activity.registerReceiver(receiver, filter);
		}
	}
}
