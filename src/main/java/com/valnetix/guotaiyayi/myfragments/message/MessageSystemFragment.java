/*
 * Shows the user's system messages in a pull-to-refresh list and handles each message's action
 * button by opening a reply form, opening the coupon screen or running a version check.
 * requestSystemMsgList sends one request and appends the parsed messages to datas, which mAdapter
 * displays, so every reload path clears datas first. The loading overlay switches between a
 * progress panel and a retry panel as the request starts or fails. The version check either hands
 * off to VersionUpdata with the download-service connection and callback held here, or shows an
 * up-to-date dialog. On destroy a broadcast tells receivers to refresh message counts.
 */
package com.valnetix.guotaiyayi.myfragments.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.my.CouponActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Version;
import com.valnetix.guotaiyayi.fragments.service.DownloadService;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.interfaces.ICallbackResult;
import com.valnetix.guotaiyayi.myactivities.message.MessageSysActivity;
import com.valnetix.guotaiyayi.myadapters.MessageSystemAdapter;
import com.valnetix.guotaiyayi.mybeans.MessageDetailBean;
import com.valnetix.guotaiyayi.myfragments.AddSystemMessFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DeviceUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.SharedPreUtils;
import com.valnetix.guotaiyayi.utils.VersionUpdata;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：系统消息
 */
public class MessageSystemFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	public static final String TAG = MessageSystemFragment.class
			.getSimpleName();
	private final int PER_PAGE_COUNT = 20;
	@InjectView(R.id.lsv_fragment_message)
	private PullToRefreshListView pullToRefreshListView = null;
	private ListView mListView = null;
	private MessageSystemAdapter mAdapter = null;
	/**
	 * Handed to mAdapter at construction; the code only changes it in place with clear and addAll,
	 * each time followed by notifyDataSetChanged.
	 */
	private List<MessageDetailBean> datas = null;
	private int pageIndex = 1;

	private App mApp;
	private Boolean isSys = true;
	@InjectView(R.id.tv_common_title_right)
	private TextView tv_common_title_right;
	/**
	 * Passed unchanged to VersionUpdata.showUpdateDialog; nothing in this class sets it away from
	 * true.
	 */
	private boolean isDestroy = true;
	private int type;

	/**
	 * Set to the current time in milliseconds just before each list request and sent along with
	 * it.
	 */
	private double timeStamp;
	/**
	 * rlLoading is the overlay over the list; rlLoading0 and rlLoading60 are its progress and
	 * retry panels, and the request callbacks show one while hiding the other.
	 */
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	/**
	 * Used as the target-fragment request code for AddSystemMessFragment and checked again in
	 * onActivityResult.
	 */
	public static final int REQUEST_TO_ADD = 819;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_message_detail;
	}
	/**
	 * Cached in onFragmentCreated so the button listener and the asynchronous update callbacks can
	 * reach the host.
	 */
	Activity activity;
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity=getActivity();
		// mApp supplies the logged-in user for every request header built here.
		mApp = (App) getActivity().getApplication();
	}
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		initCommonTitle("系统消息", "",true);
		// BOTH lets the list be pulled from either end; a pull-up only closes the indicator.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		mListView = pullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		// Created before the adapter and before the first request, because onData appends to it.
		datas = new ArrayList<MessageDetailBean>();
		mAdapter = new MessageSystemAdapter(datas, isSys);
		mListView.setAdapter(mAdapter);
		mAdapter.setActionButtonOnClickListener(new MessageSystemAdapter.ActionButtonOnClickListener() {
			@Override
			public void onClick(MessageDetailBean item) {
				// Taps arriving too quickly after the previous one are ignored, so the action does
				// not run twice.
				if (!KeyboardUtil.isFastDoubleClick()){
					// refType picks the action: 1 opens the reply form unless refStatus is already
					// 1, which only shows a toast; 2 or 3 open coupons; any other value runs
					// updata. For example, refType 1 with refStatus 0 opens the form.
					int refType=item.getRefType();
					if(refType==1){
						if(item.getRefStatus()==1){
							ToastUtil.show("您已成功提交，请耐心等候！");
						}else{
							// The host must be a MessageSysActivity; any other host throws
							// ClassCastException at this cast.
							MessageSysActivity c= (MessageSysActivity) activity;
							Bundle bundle = new Bundle();
							bundle.putInt("TyrpInt", 3);
							bundle.putInt("messID",item.getId());
							AddSystemMessFragment fm = new AddSystemMessFragment();
							// With this target and REQUEST_TO_ADD, a RESULT_OK delivered to
							// onActivityResult here clears and reloads the list.
							fm.setTargetFragment(MessageSystemFragment.this, REQUEST_TO_ADD);
							fm.setArguments(bundle);
							c.showFragment(fm);
						}
					}else if(refType==2||refType==3){
						// onActivityResult here reacts only to REQUEST_TO_ADD, so returning from
						// coupons does not reload messages.
						startActivityForResult(new Intent(getActivity(), CouponActivity.class),ActivityCode.COUPON_REQUESTCODE);
					}else{
						updata();
					}
				}
			}
		});
		// Runs before the first request so the retry listener and the animation are ready when the
		// overlay appears.
		initLoadingUi();
		requestSystemMsgList();// 获取系统消息列表
	}
	/**
	 * 初始化加载的布局
	 */
	private void  initLoadingUi(){
		// SOURCE caching keeps the original GIF on disk for later loads.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Retry does not clear datas; a failed request added nothing to it.
				requestSystemMsgList();
			}
		});
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TO_ADD && resultCode == Activity.RESULT_OK) {
			pullToRefreshListView.onRefreshComplete();
			// Cleared before requesting because onData appends rather than replaces.
			datas.clear();
			requestSystemMsgList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * 请求系统消息列表
	 */
	private void requestSystemMsgList() {
		timeStamp=System.currentTimeMillis();
		ApiService.getInstance();
		ApiService.service.getNoticeSystemList(
				HeaderUtil.getHeader(getActivity(), mApp.getLoginUser()),
				 timeStamp,0, new ApiResponHandler() {
					@Override
					public void onData(JSONObject response)
							throws JSONException {
						// Closes the refresh indicator and hides the overlay whatever the status,
						// so an error status leaves the list visible with a toast of the server
						// message.
						pullToRefreshListView.onRefreshComplete();
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						rlLoading.setVisibility(View.GONE);
						if (status == ApiStatusCode.OK) {
							JSONArray object = response.getJSONArray("Response");
							if (!TextUtils.isEmpty(object.toString())) {
								// Gson needs the TypeToken to keep the element type of the generic
								// list.
								Type type = new TypeToken<List<MessageDetailBean>>() {
								}.getType();

								List<MessageDetailBean> list = new Gson()
										.fromJson(object.toString(), type);

								if (list != null) {
									for (int i = 0; i < list.size(); i++) {
										// Messages titled 投诉消息 get the complaint icon; every other
										// title gets the default system icon.
										if(list.get(i).getTitle().equals("投诉消息")){
											list.get(i).setResourceId(R.drawable.system_tousu_icon);
										}else{
											list.get(i).setResourceId(R.drawable.small_system_message_icon);
										}
									}
									datas.addAll(list);
								}
							}
							// The stored system_num count is reset to 0 after every OK response,
							// even one with no messages.
							SharedPreUtils.putInt("system_num",0, getActivity());
							mAdapter.notifyDataSetChanged();
						} else {
							ToastUtils.showToastShort(getActivity(), msg);
						}
					}
					@Override
					public void onStart() {
						super.onStart();
						// Each request start shows the overlay with its progress panel and hides
						// the retry panel.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.VISIBLE);
						rlLoading60.setVisibility(View.GONE);
					}
					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						// On failure the overlay stays up with the retry panel, whose button
						// reissues the request.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}
				});
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The indicator closes at once rather than waiting for the response; onData closes it
		// again when data arrives.
		pullToRefreshListView.onRefreshComplete();
		datas.clear();
		requestSystemMsgList();// 重新加载
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// A pull-up requests nothing further and only closes the indicator.
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onDestroy() {
		Intent intent = new Intent();
		intent.setAction("com.valnetix.gukedayisheng.broadcast.refreshMessageNumReceiver");
		intent.setAction("com.valnetix.gukedayisheng.broadcast.refreshMessageNumReceiver");
		// Sent before super.onDestroy, while getActivity still returns the host.
		getActivity().sendBroadcast(intent);
		super.onDestroy();
	}
	/**
	 * Each dialog is built once on first use and then re-shown from the same instance.
	 */
	Dialog dialog;
	Dialog dialog1;
	Dialog dialogBen;
	Dialog loadingDialog;
private void updata(){
	// The loading dialog is dismissed in both onData and onFailure.
	loadingDialog=DialogUtil.loadingDialog(getActivity());
	ApiService.getInstance();
	ApiService.service.getLastVersion(HeaderUtil.getHeader(activity, mApp.getLoginUser()), new ApiResponHandler() {
		@Override
		public void onData(JSONObject response) throws JSONException {
			if(loadingDialog!=null)loadingDialog.dismiss();
			JSONObject meta = response.getJSONObject("Meta");
			String msg = meta.getString("Message");
			int status = meta.getInt("Status");
			if (status == ApiStatusCode.OK) {
				JSONObject obj = response.getJSONObject("Response");
				if (obj == null) {
					ToastUtils.showToastShort(activity, "网络链接超时！");
				}else{
					Version data= new Gson().fromJson(obj.toString(), Version.class);
					// A null or empty download URL is reported with the same timeout toast as a
					// network failure.
					if (data.getUrl() == null || "".equals(data.getUrl())) {
						ToastUtils.showToastShort(activity, "网络链接超时！");
					}else{
						// Update only when the server's editNo is strictly greater than the
						// installed version: 12 against 11 opens the update dialog, 11 against 11
						// shows the up-to-date dialog.
						if (data.getEditNo() > DeviceUtil.getVersion(activity)) {
							VersionUpdata.showUpdateDialog(activity, data,isDestroy,conn,callback,binder);
						} else {
							// The first time, the dialog is built through DialogUtil.showDialog
							// with its OK button wired; later calls re-show it only if it is not
							// already showing.
							if (dialogBen == null) {
								dialogBen = new Dialog(activity, R.style.NormalDialog);
								View view= DialogUtil.showDialog(activity, R.layout.my_more_updata_dialog, dialogBen);
								TextView desc = (TextView) view.findViewById(R.id.desc);
								desc.setText("当前版本号v"+DeviceUtil.getCurrVersionName(activity)+",已经是最新版本了！");
								view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialogBen.dismiss();
									}
								});
							}else{
								if (!dialogBen.isShowing()) {
									dialogBen.show();
								}
								
							}
						}
					}
				}
			} else {
				ToastUtils.showToastShort(activity, msg);
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			if(loadingDialog!=null)loadingDialog.dismiss();
			ToastUtils.showToastShort(activity,"网络链接超时！");
		}
	});
}

/**
 * binder and isBinded are filled by conn once VersionUpdata's binding connects.
 */
private DownloadService.DownloadBinder binder;
private boolean isBinded;
ServiceConnection conn = new ServiceConnection() {
	@Override
	public void onServiceDisconnected(ComponentName name) {
		isBinded = false;
	}
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		binder = (DownloadService.DownloadBinder) service;
		isBinded = true;
		// The callback is registered before start so it is already attached when the download
		// begins.
		binder.addCallback(callback);
		binder.start();
	}
};
private ICallbackResult callback = new ICallbackResult() {
	public void OnBackResult(Object s) {
		// Comparing from the literal side means a null result does not throw.
		if ("finish".equals(s)) {
		}
	}
};


	/**
	 * Configures the update agent library and then asks it for an update check: any network is
	 * allowed, its own popup is off so the dialogs below are used, and rich notifications are on.
	 * The listener is set before update so the result is not missed.
	 */
	private void UMupdata(){
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setRichNotification(true);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				// Status 0 shows the new-version dialog, 1 the up-to-date dialog, 2 a Wi-Fi-only
				// toast and 3 a timeout toast; other values do nothing.
				switch (updateStatus) {
				case 0:
					if (dialog1 == null) {
						dialog1 = new Dialog(activity, R.style.NormalDialog);
						View view= DialogUtil.showDialog(activity, R.layout.my_more_updata__new_dialog, dialog1);
						TextView currVersionName = (TextView) view.findViewById(R.id.currVersionName);
						currVersionName.setText("当前版本号："+ DeviceUtil.getCurrVersionName(activity));
						TextView title = (TextView) view.findViewById(R.id.title);
						title.setText("发现新版本: v"+ updateInfo.version );
						TextView size = (TextView) view.findViewById(R.id.target_size);
						// The byte size is scaled by 100, integer-divided down to megabytes and
						// divided by 100f, giving megabytes truncated to two decimals: 5500000
						// becomes 550000000, then 524, then 5.24.
						float targetSize=Integer.parseInt(updateInfo.target_size)*100/1024/1024/100f;
						size.setText("新版本大小："+targetSize+"M");
						TextView desc = (TextView) view.findViewById(R.id.desc);
						desc.setText(updateInfo.updateLog);
						view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog1.dismiss();
							}
						});
						view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog1.dismiss();
								// On mobile data the user must confirm the traffic cost first; on
								// other networks the download or install starts directly.
								if (NetworkUtil.isMobile(activity)) { 
									 DialogUtil.showNormalDialog(activity, new String[]{"您将使用数据流量下载！","本次下载将消耗您"+targetSize+"M数据流量","取消","确定"}, new DialogOnClickListenter() {
										@Override
										public void sure(Dialog dialog) {
											dialog.dismiss();
											UmengUpdateAgent.setUpdateUIStyle(1);
											// An already downloaded file is installed instead of
											// being downloaded again.
											File file = UmengUpdateAgent.downloadedFile(activity, updateInfo);
											if (file == null) {
												UmengUpdateAgent.startDownload(activity, updateInfo);
											} else {
												UmengUpdateAgent.startInstall(activity, file);
											}
										}
										@Override
										public void cancle(Dialog dialog) {
											dialog.dismiss();
										}
									});
								}else{
									UmengUpdateAgent.setUpdateUIStyle(1);
									File file = UmengUpdateAgent.downloadedFile(activity, updateInfo);
									if (file == null) {
										UmengUpdateAgent.startDownload(activity, updateInfo);
									} else {
										UmengUpdateAgent.startInstall(activity, file);
									}
								}
							}
						});
					}else{
						if (!dialog1.isShowing()) {
							dialog1.show();
						}
					}
					break;
				case 1:
					if (dialog == null) {
						dialog = new Dialog(activity, R.style.NormalDialog);
						View view= DialogUtil.showDialog(activity, R.layout.my_more_updata_dialog, dialog);
						TextView desc = (TextView) view.findViewById(R.id.desc);
						desc.setText("当前版本号v"+DeviceUtil.getCurrVersionName(activity)+",已经是最新版本了！");
						view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					}else{
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}
					break;
				case 2:
					ToastUtils.showToastShort(activity, "没有wifi连接， 只在wifi下更新");
					break;
				case 3:
					ToastUtils.showToastShort(activity, "网络链接超时！");
					break;
				}
			}
		});
		// Starts the check; its result arrives in the listener above.
		UmengUpdateAgent.update(activity);
	}
}
