/*
 * Shows the thank-you package messages in a pull-to-refresh list, parsing the server's array into
 * the list that the adapter reads. onInitView wires the pull listeners, adapter and loading views,
 * then makes the first request. Pulling down clears the list and requests again, while pulling up
 * only ends the refresh animation. A successful response resets the stored "mindRewardt_num" count
 * to 0. onDestroy then broadcasts MessageFragment's refresh action so that list reloads with the
 * new count.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.MessageMindRewadapter;
import com.valnetix.guotaiyayi.mybeans.MessageRemindBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.SharedPreUtils;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答谢包 讯息列表
 */

public class MessageMindRewardtFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2{

	public static final String TAG = MessageMindRewardtFragment.class.getSimpleName();
	@InjectView(R.id.lsv_fragment_message)
	private PullToRefreshListView pullToRefreshListView = null; // 讯息列表
	Activity activity;
	/*************************************************************************** Life Cycle */
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_message_detail;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity =getActivity();
		mApp=(App) getActivity().getApplication();
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		pullToRefreshListView.setOnRefreshListener(this);
		// The inner ListView gets the click listener and the adapter; the wrapper only handles
		// pull gestures.
		mListView = pullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);// 条目跳转页面
		datas = new ArrayList<MessageRemindBean>();
		// The adapter shares this datas instance, so the handler fills it in place and then calls
		// notifyDataSetChanged.
		mAdapter = new MessageMindRewadapter(datas, isSys);
		mListView.setAdapter(mAdapter);
		
		initLoadingUi();
		
		// BOTH enables both gestures, so both onPullDownToRefresh and onPullUpToRefresh can fire.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		initCommonTitle("答谢包", "", true);
		
		GetRemindWardList();
	}
	/** 界面 */
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		// 重新加载
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetRemindWardList();
			}
		});
	}

	Dialog loadingDialog;
	private App mApp;
	/**
	 * Current time in milliseconds, stored as a double, sent with each request.
	 */
	private double timeStamp;
	private int type;

	private final int PER_PAGE_COUNT = 20;

	private ListView mListView = null; // 讯息列表
	private MessageMindRewadapter mAdapter = null; // 讯息列表的Adapter
	private List<MessageRemindBean> datas = null;
	private int pageIndex = 1;
	private Boolean isSys = true;
	/*************************************************************************** Logical */

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	/**
	 * 答谢包列表 
	 */
	
	private void GetRemindWardList() {
		// The timestamp is reset to now before every request and sent with the fixed value 0.
		timeStamp = System.currentTimeMillis();
		ApiService.getInstance();
		ApiService.service.GetRemindWardList(HeaderUtil.getHeader(getActivity(), mApp.getLoginUser()), timeStamp, 0,
				new ApiResponHandler() {

					@Override
					public void onData(JSONObject response) throws JSONException {
						// Ends the pull animation first, whatever the status turns out to be.
						pullToRefreshListView.onRefreshComplete();
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						
						rlLoading.setVisibility(View.GONE);
						if (status == 0) {
							// getJSONArray throws JSONException if Response is not an array.
							JSONArray object = response.getJSONArray("Response");
							if(!TextUtils.isEmpty(object.toString())){
								Gson gson=new  Gson();
								// The TypeToken keeps the generic List type, so Gson builds
								// MessageRemindBean elements rather than plain maps.
								Type  type = new TypeToken<List<MessageRemindBean>>(){}.getType();
								List<MessageRemindBean> list = gson.fromJson(object.toString(),type);
								if(list!=null){
									// Appends to the list. A pull-down reload replaces it only
									// because onPullDownToRefresh clears datas before requesting.
									datas.addAll(list);
								} 
							} 
							// Zeroes the stored count that MessageFragment shows as this
							// category's number.
							SharedPreUtils.putInt("mindRewardt_num", 0,getActivity());//数量清0
							mAdapter.notifyDataSetChanged();
						}else{
							// On an error status the server message is shown and the list is left
							// unchanged.
							ToastUtils.showToastShort(getActivity(), msg);
						}
					}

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
						// 显示重新加载
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

				});
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The list is cleared and redrawn empty at once, then filled when the new response
		// arrives.
		pullToRefreshListView.onRefreshComplete();
		datas.clear();
		mAdapter.notifyDataSetChanged();
		GetRemindWardList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull-up loads nothing more; it only stops the animation.
		pullToRefreshListView.onRefreshComplete();
	}
	
	/**
	 * 发送广播，通知讯息列表刷新数量
	 * */
	@Override
	public void onDestroy() {
		// MessageFragment's receiver handles this action by calling requestMessageList, which
		// reads the count just reset.
		Intent intent1 = new Intent();
		intent1.setAction(MessageFragment.refreshBroadcastReceiver.Name);
		getActivity().sendBroadcast(intent1);
		super.onDestroy();
	}

}
