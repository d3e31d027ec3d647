/*
 * Shows the logged-in user's collected family doctors in a pull-to-refresh list. It loads pages
 * from ApiService and appends the Gson-parsed items to familyDocListBeen, which the adapter
 * renders. onInitView builds the list, registers a receiver that switches the adapter between edit
 * states, and sends the first request. Pull-down and returning from the detail screen reset pager
 * to 1 and reload, and the retry text repeats the current page. Pull-up fetches the next page
 * until the loaded count equals the server total. The receiver is registered on the host activity
 * and unregistered in onDestroy.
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
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorDetailActivity;
import com.valnetix.guotaiyayi.myadapters.CollFamilyDocListAdapter;
import com.valnetix.guotaiyayi.mybeans.CollFamilyDocListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionFamilyDocFragment extends BaseFragment implements OnClickListener{
	@InjectView(R.id.listView) 
	private PullToRefreshListView listView;
	@InjectView(R.id.rlLoading60) private RelativeLayout rlLoading60;
	@InjectView(R.id.tvAgain) private TextView tvAgain;
	@InjectView(R.id.ivLoading) private ImageView ivLoading;
	@InjectView(R.id.rlLoading) private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0) private RelativeLayout rlLoading0;
	@InjectView(R.id.no_message) private FrameLayout noMessage;
	
	ArrayList<CollFamilyDocListBean> familyDocListBeen;
	CollFamilyDocListAdapter adapter;
	App app;
	Activity activity;
	/**
	 * Next page to request. It starts at 1 and only advances after a page arrives with items, so a
	 * failed or empty response leaves it unchanged and the same page is asked for again.
	 */
	int pager=1;
	/**
	 * totalSize is the TotalSize of the latest response, and getSize counts the items appended
	 * since page 1; pull-up stops when the two are equal. Example: a total of 25 returned as 10,
	 * 10 and 5 makes getSize 25 after three pages, so the fourth pull-up only shows a toast.
	 */
	private int totalSize=0;
	private int getSize=0;

	Dialog dialog;
	/**
	 * Progress dialog for pages after the first. Each showLoadingDialog call replaces it, and it
	 * is set back to null once dismissed.
	 */
	private Dialog mDialog = null;
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.collection_techcian_fragment;
	}
	
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity=getActivity();
		app=		(App) activity.getApplication();
		pager=1;
		// Sets a static field on CollectionFragment to 11 each time this view is initialised.
		CollectionFragment.tabId_04 =11;
		initListView();
		
		// Registered on the host activity rather than the fragment, so onDestroy unregisters it
		// through the same activity reference.
		receiver = new CollectionTechnicianEditBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CollectionTechnicianEditBroadcastReceiver.Name);
		filter.addAction(CollectionTechnicianEditBroadcastReceiver.Name1);
		getActivity().registerReceiver( receiver, filter );
		
		// The loading views are prepared before initApi so that onStart can show them for the
		// first request.
		initLoadingUi();
		initApi();
	}
	private void initLoadingUi(){
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		// Retry reuses the current pager, so after a first-page failure it asks for page 1 again.
		tvAgain.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				initApi();
			}});
	}
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}
	private void initListView(){
		familyDocListBeen=new ArrayList<>();
		adapter=new CollFamilyDocListAdapter(activity, familyDocListBeen);
		adapter.setView(noMessage, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(KeyboardUtil.isFastDoubleClick()){
					return;
				}
				// The code reads position minus one, so the row at position 1 maps to element 0.
				// An item whose validFlag is 0 only gets an info dialog instead of the detail
				// screen.
				if(familyDocListBeen.get(position-1).getValidFlag()==0){
					showDialogMes();
				}else{
					goDrugDetailAct(familyDocListBeen.get(position-1));
				}
			}
		});
		// BOTH enables pull-down to reload from page 1 and pull-up to load the next page.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing before the request drops stale rows at once; onData also clears the
				// list and resets getSize whenever pager is 1.
				pager=1;
				if(familyDocListBeen!=null){
					familyDocListBeen.clear();
					adapter.notifyDataSetChanged();
					initApi();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Equal counts mean every item is loaded, and no request will follow to close the
				// indicator, so it is closed here.
				if(totalSize==getSize){
					refreshView.onRefreshComplete();
					ToastUtil.show("\u65e0\u66f4\u591a\u6570\u636e\uff01");
				}else{
					initApi();
				}
			}
		});
	}
	private void showDialogMes(){
		final Dialog dialog=new Dialog(getActivity(), R.style.NormalDialog);
		View view= DialogUtil.showDialog(activity, R.layout.dialog_message3, dialog);
		view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

    private void initApi(){
        if(activity!=null ){
            // Without a logged-in user no request is made. The refresh indicator is closed so the
            // list does not stay in its refreshing state.
            if (!app.isUserLogin()) {
                listView.onRefreshComplete();
            }else{
                // Sends pager together with the fixed values 10 and 18, the current longitude and
                // latitude, and the city id. The handler callbacks below update the list and the
                // loading views.
                ApiService.getInstance().service.getUserCollectionListByPage(HeaderUtil.getHeader(activity, app.getLoginUser()), pager, 10, 18, app.getLocation().getLontitude(), app.getLocation().getLatitude(), app.getLocCity().getCityId(), new ApiResponHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The first page uses the full loading overlay, with rlLoading0 shown and
                        // rlLoading60 hidden. Later pages keep the list visible and show a modal
                        // dialog instead.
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
                        super.onFailure(statusCode);
                        listView.onRefreshComplete();
                        hidenLoadingDialog();
                        // On failure the overlay is shown with rlLoading60 in place of rlLoading0,
                        // and pager is left as it was.
                        rlLoading.setVisibility(View.VISIBLE);

                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }


                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        listView.onRefreshComplete();
                        JSONObject metaObj = response.getJSONObject("Meta");
                        String Message = metaObj.getString("Message");
                        int Status = metaObj.getInt("Status");
                        // optInt yields 0 when TotalSize is absent.
                        totalSize = response.optInt("TotalSize");

                        if(pager==1) {
                            rlLoading.setVisibility(View.GONE);
                        }else{
                            hidenLoadingDialog();
                        }
                        // A non-OK status only shows the server Message; the list and the paging
                        // state stay unchanged.
                        if(Status!=ApiStatusCode.OK){
                            ToastUtils.showToastShort(activity, Message);
                         }else {
                             JSONArray responseArray = null;
                             try {
                             responseArray = response.getJSONArray("Response");
                             } catch (JSONException e) {
                                 e.printStackTrace();
                             }
                             // An empty or missing array ends loading without touching pager. The
                             // empty view appears only if nothing was loaded before, so an empty
                             // last page keeps the earlier rows visible.
                             if(responseArray==null||responseArray.length()==0){
                                 if(familyDocListBeen.size()==0) {
                                     noMessage.setVisibility(View.VISIBLE);
                                     listView.setVisibility(View.GONE);
                                 }else{
                                     noMessage.setVisibility(View.GONE);
                                     listView.setVisibility(View.VISIBLE);
                                 }
                                 return;
                             }
                             String responseObjStr = responseArray.toString();
                             if(StringUtil.isEmpty(responseObjStr)){
                                 return;
                             }
                            Type type = new TypeToken<List<CollFamilyDocListBean>>() {}.getType();
                            List<CollFamilyDocListBean> motorMallListBeen = new Gson().fromJson( responseObjStr , type);
                            // Page 1 replaces the list and restarts the count, which also covers
                            // callers that did not clear it first, such as the retry text.
                            if(pager==1) {
                                familyDocListBeen.clear();
                                getSize = 0;
                            }
                            for (CollFamilyDocListBean docListBean : motorMallListBeen) {
                                familyDocListBeen.add(docListBean);
                            }
                            // getSize counts parsed items across pages. pager advances only here,
                            // after a successful non-empty page.
                            getSize = getSize + motorMallListBeen.size();
                            pager = pager + 1;//显示数据的页
                            adapter.notifyDataSetChanged();
                            noMessage.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }

                });
            }
        }
    }

	private void showLoadingDialog(Context context) {
		// A new dialog is created on every call and assigned to mDialog; hidenLoadingDialog can
		// dismiss only the one held there.
		mDialog = DialogUtil.loadingDialog(context);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}
	private void hidenLoadingDialog() {
		// Does nothing when no dialog is held or the held one is already hidden. Nulling the field
		// lets the next page create a new one.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	@Override
	public void onClick(View v) {
		v.getId();

	}
	private void goDrugDetailAct(CollFamilyDocListBean familyDocListBean) {
		// 进入家庭医生详情页面
		familyDocListBean.getId();
		Intent drugintent = new Intent(getActivity(),FamilyDoctorDetailActivity.class);
		// The detail screen receives the collected object's id from getObjId, not getId, along
		// with buyFlag set to no.
		drugintent.putExtra("buyFlag", "no");
		drugintent.putExtra("id", familyDocListBean.getObjId());
		// Request code 51 is matched in onActivityResult, which reloads the list from page 1 when
		// this screen returns.
		startActivityForResult(drugintent, 51);
	}


	public CollectionTechnicianEditBroadcastReceiver receiver;
	public class CollectionTechnicianEditBroadcastReceiver extends BroadcastReceiver
	{
		/**
		 * 监听广播
		 * */
		public static final String Name = "com.valnetix.gtyy.broadcast.CollectionTechnicianEditBroadcastReceiver";
		public static final String Name1 = "com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver";
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only Name switches the adapter to edit state 1. Any other action, which given the
			// filter means Name1, sets state 0. Both branches pass 18 to setCollId and redraw the
			// rows.
			if(intent.getAction().equals(Name))
			{
				adapter.setEditStatus(1);
				adapter.setCollId(18);
				adapter.notifyDataSetChanged();

			}else{
				adapter.setEditStatus(0);
				adapter.setCollId(18);
				adapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onDestroy()
	{
		// Exceptions from unregistering are swallowed, so onDestroy still reaches super.onDestroy.
		if(activity!=null&&receiver!=null){
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads for request code 51 whatever the result code, clearing the rows first so the
		// list is rebuilt from page 1.
		if (51 == requestCode) {
			pager = 1;
			if (familyDocListBeen != null) {
				familyDocListBeen.clear();
				adapter.notifyDataSetChanged();
			}
			initApi();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
