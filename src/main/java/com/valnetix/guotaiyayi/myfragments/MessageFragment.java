/*
 * Shows up to four message categories (order, system, care service, thank-you package) fetched in
 * one server call, newest first, and opens the matching detail screen when a row is tapped.
 * onInitView builds the list, adapter and loading views, then calls requestMessageList, whose
 * handler rebuilds the shared datas list that the adapter reads. A receiver registered in
 * onFragmentCreated reruns the same request when the refreshBroadcastReceiver.Name action arrives,
 * which MessageMindRewardtFragment sends from its onDestroy. onDestroy unregisters that receiver.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.valnetix.guotaiyayi.beans.MessageBean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.message.MessageOrderActivity;
import com.valnetix.guotaiyayi.myactivities.message.MessageReVisitActivity;
import com.valnetix.guotaiyayi.myactivities.message.MessageSysActivity;
import com.valnetix.guotaiyayi.myadapters.MessageAdapter;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.SharedPreUtils;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = MessageFragment.class.getSimpleName();

	/*************************************************************************** Annotated Widgets */
	@InjectView(R.id.lsv_fragment_message)
	private ListView mListView = null; // 讯息列表
	/**
	 * Blank placeholder, shown only when a successful response yields no categories.
	 */
	@InjectView(R.id.ll_blank)
	private LinearLayout mLlBlank = null;
	/*************************************************************************** Life Cycle */
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_message;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);

		initCommonTitle(getString(R.string.title_message), "", true);
		
		mListView.setOnItemClickListener(this);
		
		// Registered on the host activity, so onDestroy must unregister it through the same
		// activity.
		receiver = new refreshBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(refreshBroadcastReceiver.Name);
		getActivity().registerReceiver(receiver, filter);
		
		// requestMessageList reads mApp for the login user, so mApp must be set before any request
		// runs.
		mApp=(App) getActivity().getApplication();
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		// The adapter keeps this list instance, so later refreshes clear and refill it instead of
		// replacing it; otherwise the adapter would not see the new rows.
		datas = new ArrayList<MessageBean>();
		mAdapter = new MessageAdapter(datas);
		mListView.setAdapter(mAdapter);
		
		initLoadingUi();
		
		requestMessageList();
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
		// Animated GIF spinner for the loading overlay; SOURCE caches the original file on disk.
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		// 重新加载
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry: reruns the whole request, which passes through onStart again and shows
				// the spinner.
				requestMessageList();
			}
		});
	}

	Dialog loadingDialog;
	private App mApp;

	@Override
	public void onClick(View v) {
	}

	/*************************************************************************** Logical */
	private MessageAdapter mAdapter = null; // 讯息列表的Adapter
	private List<MessageBean> datas = null;

	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes datas directly, because datas holds the beans in the same sorted order
		// the adapter shows.
		MessageBean messageBean = datas.get(position);
		int type = messageBean.getType();
		// These type codes are assigned in requestMessageList, not taken from the server. Any
		// other code does nothing.
		switch (type) {
		case 0:// 系统讯息
			Intent sysIntent = new Intent(getActivity(), MessageSysActivity.class);
			getActivity().startActivity(sysIntent);
			break;
		case 1:// 订单讯息
			Intent ordIntent = new Intent(getActivity(), MessageOrderActivity.class);
			getActivity().startActivity(ordIntent);
			break;
		case 3:// 关怀服务
			Intent revvIntent = new Intent(getActivity(), MessageReVisitActivity.class);
			getActivity().startActivity(revvIntent);
			break;
		case 4:// 答谢包
			Intent mmmIntent = new Intent(getActivity(), MessageReVisitActivity.class);
			Bundle bundle = new Bundle();
			// Opens the same screen as case 3, but with extra VisitType set to 2; case 3 passes no
			// extras.
			bundle.putInt("VisitType", 2);
			mmmIntent.putExtras(bundle);
			getActivity().startActivity(mmmIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取首页讯息 
	 */
	private void requestMessageList() {
		// The returned instance is discarded; only the static ApiService.service field is used
		// next.
		ApiService.getInstance();
		ApiService.service.getNoticeHomePage(HeaderUtil.getHeader(getActivity(), mApp.getLoginUser()), new ApiResponHandler() {

			@Override
			public void onData(JSONObject response) throws JSONException {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// Meta carries Status and Message. getJSONObject throws JSONException if either
				// object is missing.
				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message"); // 获取讯息
				int status = meta.getInt("Status"); // 获取状态

				// The overlay hides for any parsed response, whether the status is success or not.
				rlLoading.setVisibility(View.GONE);
				if (status == 0) { // 如果状态为0
					// Cleared only on success, so repeated refreshes do not duplicate rows; on
					// error the earlier rows stay.
					datas.clear();
					JSONObject object = response.getJSONObject("Response");
					Gson gson =new  Gson();
					// Maps each parsed bean to its create time; the map exists only to sort the
					// beans.
					Map<MessageBean, Long> map=new HashMap<>();
					/**
					 * 订单讯息 序列化到messageBean
					 */
					String servMessage=object.optString("OrderMessage");
					if(!TextUtils.isEmpty(servMessage)){
						MessageBean mbServ=gson.fromJson(servMessage, MessageBean.class);
						if(mbServ != null){
							mbServ.setResourceId(R.drawable.messagelist_order_icon);
							// Unread count comes from local storage, not the server.
							// MessageMindRewardtFragment resets "mindRewardt_num" to 0 in the same
							// way.
							mbServ.setCount(SharedPreUtils.getInt("order_num", getActivity()));
							// Type code read by onItemClick to pick the target screen.
							mbServ.setType(1);
							map.put(mbServ, mbServ.getCreateTime());
						}
					}
					/**
					 * 系统讯息 序列化到messageBean
					 */
					String sysMessage=object.optString("SysMessage");
					if(!TextUtils.isEmpty(sysMessage)){
						MessageBean mbSystem=gson.fromJson(sysMessage, MessageBean.class);
						if(mbSystem != null){
							mbSystem.setResourceId(R.drawable.messagelist_system_icon);
							mbSystem.setCount(SharedPreUtils.getInt("system_num", getActivity()));
							mbSystem.setType(0);
							map.put(mbSystem, mbSystem.getCreateTime());
						}
					}
					/**
					 * 关怀服务 
					 */
					String reVisitMessage=object.optString("ReVisitMessage");
					if(!TextUtils.isEmpty(reVisitMessage)){
						MessageBean mbreVisit=gson.fromJson(reVisitMessage, MessageBean.class);
						if(mbreVisit != null){
							mbreVisit.setResourceId(R.drawable.visit_nursing_icon);
							mbreVisit.setCount(SharedPreUtils.getInt("revisit_num", getActivity()));
							mbreVisit.setType(3);
							map.put(mbreVisit, mbreVisit.getCreateTime());
						}
					}
					/**
					 * 答谢包讯息 序列化到messageBean
					 */
					String mindRewardtMessage=object.optString("MindRewardtMessage");
					if(!TextUtils.isEmpty(mindRewardtMessage)){
						MessageBean mbremindR=gson.fromJson(mindRewardtMessage, MessageBean.class);
						if(mbremindR != null){
							mbremindR.setResourceId(R.drawable.thank);
							mbremindR.setCount(SharedPreUtils.getInt("mindRewardt_num", getActivity()));
							mbremindR.setType(4);
							map.put(mbremindR, mbremindR.getCreateTime());
						}
					}
					// Sorts by create time, largest first. For example, order 500 and system 300
					// give order then system.
					ArrayList<Map.Entry<MessageBean, Long>> infoIds = new ArrayList<Map.Entry<MessageBean, Long>>(map.entrySet());  
				    Collections.sort(infoIds, new Comparator<Map.Entry<MessageBean, Long>>() {   
				        public int compare(Map.Entry<MessageBean,Long> lhs, Map.Entry<MessageBean,Long> rhs ) {      
				        	int coint = 0;
							if(lhs.getValue()>rhs.getValue()){
								coint=-1;
							} else {
								coint=1;
							}
				        	return coint; 
				        }   
				    }); 
				    // Copies the sorted beans into datas in display order.
				    for (int i = 0; i < infoIds.size(); i++) {
						MessageBean messageBean = infoIds.get(i).getKey();
						datas.add(messageBean);
					}
				    
					if(datas.size()>0){
						mLlBlank.setVisibility(View.GONE);
					}else{
						mLlBlank.setVisibility(View.VISIBLE);
					}
					mAdapter.notifyDataSetChanged();
				} else { // 状态不为0的情况
					// The server message is shown as a toast, and the list keeps what it showed
					// before.
					ToastUtils.showWarmBottomToast(getActivity(), msg, 1000);
				}
			}
			@Override
			public void onStart() {
				super.onStart();
				// While loading, rlLoading0 (with the spinner) is shown and rlLoading60 is hidden.
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.VISIBLE);
				rlLoading60.setVisibility(View.GONE);
			}
			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				// On failure the overlay stays up, but rlLoading60 replaces rlLoading0 so the
				// retry path through tvAgain is shown.
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
			}
		});
	}


	/**
	 * @注册广播
	 * */
	public refreshBroadcastReceiver receiver;//全局声明
	/**
	 * Inner, not static, so onReceive can call the enclosing fragment's requestMessageList.
	 */
	public class refreshBroadcastReceiver extends BroadcastReceiver{
		/**
		 * Action string shared with MessageMindRewardtFragment.onDestroy, which sends it.
		 */
		public static final String Name="com.valnetix.gukedayisheng.broadcast.refreshMessageNumReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			requestMessageList();
			 
		}
	}
	/**
	 * 
	 * 流程：
	 * MessageMindRewardtFragment 中 onDestroy()方法中 发送广播，receiver 收到后执行刷新
	 */
	@Override
	public void onDestroy() {
		// receiver is non-null only after onFragmentCreated has registered it.
		if(this!=null&& receiver !=null){
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}



}
