/*
 * Shows the user's points balance and a paged, tab-filtered list of point records inside a
 * pull-to-refresh list whose header holds the balance, three filter tabs, navigation buttons and
 * the loading panels. Every fetch goes through GetIntegralDetail, which sends pageIndex and
 * listflag to the API and appends the returned records to the list held in deialbean, which the
 * adapter displays. The first request shows an inline loading panel in the header, and later
 * requests show a modal dialog. Header clicks either switch tabs, which resets paging and
 * refetches, or ask the hosting MyIntegralActivity to show another fragment.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.valnetix.guotaiyayi.myactivities.MyIntegralActivity;
import com.valnetix.guotaiyayi.myadapters.MyIntegraListAdapter;
import com.valnetix.guotaiyayi.mybeans.IntegraldeialBean;
import com.valnetix.guotaiyayi.mybeans.ScoreDetailBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handler for the header's buttons and tabs, registered in addHeaderView.
 */
public class MyIntegralFragment extends BaseFragment implements View.OnClickListener{
	
	// 第一：默认初始化
	private final static String Tag = MyWalletFragment.class.getSimpleName();
	/**
	 * Modal loading dialog for requests after the first; replaced on each showLoadingDialog call
	 * and nulled once dismissed.
	 */
	private Dialog mDialog = null;
	Activity activity;
	App app;
	
	ListView lv;
	// 第三：自定义数据
	int listflag = 0;
	/**
	 * Initial empty list given to the adapter; after the first page-1 fetch the adapter shows
	 * deialbean's list instead.
	 */
	private List<ScoreDetailBean> scoreDetailBean = new ArrayList<ScoreDetailBean>();
	/**
	 * Accumulates records across pages; GetIntegralDetail creates it when it is null or has no
	 * record list.
	 */
	private IntegraldeialBean deialbean;
	/**
	 * Next page to request, starting at 1; onData increments it after each successful response,
	 * and tab switches and pull refresh set it back to 1.
	 */
	int pageIndex = 1;
	/**
	 * True from the start of a request until a successful response with a body; while true, the
	 * integral_other button does nothing.
	 */
	boolean isRefresh = true;
	/**
	 * True only until the first request finishes, choosing between the inline header panel (first
	 * load) and the dialog (later loads).
	 */
	boolean isFRIONE = true;
	
	// 第四：UI绑定
	private ImageView integral_back;
	private TextView integral_other;
	private LinearLayout integral_detail_one,integral_detail_two;
	private LinearLayout integral_list_flag_one,integral_list_flag_two,integral_list_flag_three;
	private TextView integral_list_text_one,integral_list_text_two,integral_list_text_three;
	// 可用积分
	private TextView leftval_text;

	/**
	 * Not assigned anywhere else in this class, yet onInitView dereferences it, so the
	 * annotation's binding must already have run.
	 */
	@InjectView(R.id.integral_detail_list)
	private PullToRefreshListView integral_detail_list;
	
	private MyIntegraListAdapter adapter;

	// 加载数据
	private RelativeLayout rlLoading;
	private ImageView ivLoading;
	private TextView tvAgain;
	
	/**
	 * rlLoading0 and rlLoading60 are alternate panels inside rlLoading: the first is shown while
	 * loading, the second after a first-load failure.
	 */
	private RelativeLayout rlLoading0;
	private RelativeLayout  rlLoading60;
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.my_integral_fragment;
	}
	
	private void initLoadingUi() {
		// Loads the loading animation as a GIF into ivLoading, which must already be found by
		// addHeaderView.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		// Retry asks for the current pageIndex again without resetting it.
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetIntegralDetail();
			}
		});
	}
	
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();

		// The cast requires the application class to be App; the logged-in user read from it
		// builds the request header.
		app = (App) activity.getApplication();
		// 请求数据

		integral_detail_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		// The inner ListView receives the header; the wrapper receives the adapter.
		lv = integral_detail_list.getRefreshableView();
		
		// Must run before initLoadingUi, which uses ivLoading and tvAgain found here, and before
		// setAdapter, since ListView on older Android versions rejects headers added after an
		// adapter.
		addHeaderView();

		initLoadingUi();
		
		adapter = new MyIntegraListAdapter(activity, scoreDetailBean);
		
		integral_detail_list.setAdapter(adapter);
		// With PULL_FROM_END the gesture happens at the bottom of the list, but the handler
		// restarts from page 1, which clears the list before refetching.
		integral_detail_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				GetIntegralDetail();
			}
		});
		
		// Ensures the first fetch uses the inline loading panel rather than the dialog.
		isFRIONE = true;
		
		GetIntegralDetail();
	
		
	}
	
	// 给listview 添加 头布局
	private void addHeaderView(){
		// The header is inflated without a parent, so the header layout's root layout params are
		// not applied.
		RelativeLayout hearderViewLayout = (RelativeLayout)LayoutInflater.from(activity).inflate(R.layout.integral_list_head_fragment,null);
		lv.addHeaderView(hearderViewLayout);
		
		// 控件初始化
		integral_back = (ImageView)hearderViewLayout.findViewById(R.id.integral_back);
		integral_other = (TextView)hearderViewLayout.findViewById(R.id.integral_other);
		leftval_text = (TextView)hearderViewLayout.findViewById(R.id.leftval_text);
		integral_detail_one = (LinearLayout)hearderViewLayout.findViewById(R.id.integral_detail_one);
		integral_detail_two = (LinearLayout)hearderViewLayout.findViewById(R.id.integral_detail_two);
		integral_list_flag_one = (LinearLayout)hearderViewLayout.findViewById(R.id.integral_list_flag_one);
		integral_list_flag_two = (LinearLayout)hearderViewLayout.findViewById(R.id.integral_list_flag_two);
		integral_list_flag_three = (LinearLayout)hearderViewLayout.findViewById(R.id.integral_list_flag_three);
		integral_list_text_one = (TextView)hearderViewLayout.findViewById(R.id.integral_list_text_one);
		integral_list_text_two = (TextView)hearderViewLayout.findViewById(R.id.integral_list_text_two);
		integral_list_text_three = (TextView)hearderViewLayout.findViewById(R.id.integral_list_text_three);
		LinearLayout go_renwu_layou = (LinearLayout)hearderViewLayout.findViewById(R.id.go_renwu_layou);
		
		// 给控件绑定事件
		integral_back.setOnClickListener(this);
		integral_other.setOnClickListener(this);
		go_renwu_layou.setOnClickListener(this);
		integral_list_flag_one.setOnClickListener(this);
		integral_list_flag_two.setOnClickListener(this);
		integral_list_flag_three.setOnClickListener(this);

		// The loading panels live in the header, so they scroll with the list rather than covering
		// it.
		ivLoading = (ImageView) hearderViewLayout.findViewById(R.id.ivLoading);
		rlLoading = (RelativeLayout) hearderViewLayout.findViewById(R.id.rlLoading);
		rlLoading0 = (RelativeLayout) hearderViewLayout.findViewById(R.id.rlLoading0);
		rlLoading60 = (RelativeLayout) hearderViewLayout.findViewById(R.id.rlLoading60);
		tvAgain = (TextView) hearderViewLayout.findViewById(R.id.tvAgain);

	}
	
	// 点击其他组件，积分明细标识切换
	private void showintegralListFlag(int i){
		// Fetching happens before the recolouring, so the request uses the listflag the caller has
		// already set.
		pageIndex = 1;
		GetIntegralDetail();
		// The chosen tab gets blue text and the F7F7F7 background; the other two get 555555 text
		// and FDFDFE. Values outside 0 to 2 change no colours but still trigger a fetch.
		switch (i) {
		case 0:
			integral_list_text_one.setTextColor(getResources().getColor(R.color.textcolor_0096ff));
			// 555555
			integral_list_text_two.setTextColor(getResources().getColor(R.color.textcolor_555555));
			integral_list_text_three.setTextColor(getResources().getColor(R.color.textcolor_555555));
			integral_list_flag_one.setBackgroundColor(getResources().getColor(R.color.textcolor_F7F7F7));
			integral_list_flag_two.setBackgroundColor(getResources().getColor(R.color.textcolor_FDFDFE));
			integral_list_flag_three.setBackgroundColor(getResources().getColor(R.color.textcolor_FDFDFE));
			
			break;
		case 1:
			integral_list_text_one.setTextColor(getResources().getColor(R.color.textcolor_555555));
			integral_list_text_two.setTextColor(getResources().getColor(R.color.textcolor_0096ff));
			integral_list_text_three.setTextColor(getResources().getColor(R.color.textcolor_555555));
			integral_list_flag_one.setBackgroundColor(getResources().getColor(R.color.textcolor_FDFDFE));
			integral_list_flag_two.setBackgroundColor(getResources().getColor(R.color.textcolor_F7F7F7));
			integral_list_flag_three.setBackgroundColor(getResources().getColor(R.color.textcolor_FDFDFE));
			break;
		case 2:
			integral_list_text_one.setTextColor(getResources().getColor(R.color.textcolor_555555));
			integral_list_text_two.setTextColor(getResources().getColor(R.color.textcolor_555555));
			integral_list_text_three.setTextColor(getResources().getColor(R.color.textcolor_0096ff));
			integral_list_flag_one.setBackgroundColor(getResources().getColor(R.color.textcolor_FDFDFE));
			integral_list_flag_two.setBackgroundColor(getResources().getColor(R.color.textcolor_FDFDFE));
			integral_list_flag_three.setBackgroundColor(getResources().getColor(R.color.textcolor_F7F7F7));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// 第四：切换fragment 的必须条件
		MyIntegralActivity c = (MyIntegralActivity)activity;
		// The cast on the previous line runs for every click, so any click fails with a
		// ClassCastException if the host is not MyIntegralActivity.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.integral_back:
			getActivity().finish();
			break;
		case R.id.integral_other:
			// Only opens the page after a successful load, passing TyrpInt 3; clicks while a
			// request is running or after a failure are ignored.
			if(!isRefresh){
				bundle.putInt("TyrpInt", 3);
				HealthIntructionFragment fm = new HealthIntructionFragment();
				fm.setArguments(bundle);
				c.showFragment(fm);
			}
			
			break;
		case R.id.go_renwu_layou:
			// Opened with an empty bundle.
			MyMissionGoFragment fm = new MyMissionGoFragment();
			fm.setArguments(bundle);
			c.showFragment(fm);
			break;
		case R.id.integral_list_flag_one:
			// Each tab stores its filter index, which GetIntegralDetail sends as the list type.
			listflag = 0;
			pageIndex = 1;
			showintegralListFlag(listflag);
			break;
		case R.id.integral_list_flag_two:
			listflag = 1;
			pageIndex = 1;
			showintegralListFlag(listflag);
			break;
		case R.id.integral_list_flag_three:
			listflag = 2;
			pageIndex = 1;
			showintegralListFlag(listflag);
			break;

		default:
			break;
		}

	}
	
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}
	
	/**
	 * A dialog that exists but is not showing is neither dismissed nor released.
	 */
	private void hidenLoadingDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}
	
	/**
	 * 分页获取积分明细
	 */
	private void GetIntegralDetail() {
		// On page 1 the accumulated records are cleared and the empty list is shown right away, so
		// a tab switch does not show the previous tab's rows while loading.
		if(deialbean != null && deialbean.getScoreDetail() != null){
			if (pageIndex == 1) {
				deialbean.getScoreDetail().clear();
				adapter.setScoreDetailBean(deialbean.getScoreDetail());
				adapter.notifyDataSetChanged();
			}
		}else{
			deialbean = new IntegraldeialBean();
		}

		// Arguments are the auth header, the page number and the tab index; the handler callbacks
		// below run on response.
		ApiService.getInstance().service.GetIntegralDetail(HeaderUtil.getHeader(activity, app.getLoginUser()),pageIndex,listflag, new ApiResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// Disables integral_other until this request succeeds.
				isRefresh = true;
				if (isFRIONE) {
					rlLoading.setVisibility(View.VISIBLE);
					rlLoading0.setVisibility(View.VISIBLE);
					rlLoading60.setVisibility(View.GONE);
				} else {
					showLoadingDialog(activity);
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Cleared after the first request whether it succeeded or failed, so retries from
				// the failure panel use the dialog.
				isFRIONE = false;
				hidenLoadingDialog();
			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				// Stops the pull indicator even when the request fails.
				integral_detail_list.onRefreshComplete();

				// A failure on the first load swaps the spinner panel for the failure panel; later
				// failures leave the list as it is.
				if (isFRIONE) {
					rlLoading.setVisibility(View.VISIBLE);
					rlLoading0.setVisibility(View.GONE);
					rlLoading60.setVisibility(View.VISIBLE);
				}

			}
			@Override
			public void onData(JSONObject response) throws JSONException {
				// Done first so the pull indicator stops on every response path, including non-OK
				// status.
				integral_detail_list.onRefreshComplete();
				JSONObject meta = response.getJSONObject("Meta");
						JSONObject Response = null;
				// Response is optional; when it is absent it stays null and only Meta is used.
				try {
					Response = response.getJSONObject("Response");
				} catch (Exception e) {}
				int Status = meta.getInt("Status");
				String Message = meta.getString("Message");
				String ResponseString = null;
				// Hidden before the activity check so the header panel never stays visible after a
				// response.
				rlLoading.setVisibility(View.GONE);
				if (activity == null) {
					return;
				}
				if (Status == ApiStatusCode.OK) {
					if(Response != null){
						// A successful response with a body re-enables integral_other.
						isRefresh = false;
						ResponseString = Response.toString();
						Type listType = new TypeToken<IntegraldeialBean>() {
						}.getType();
						// The body is parsed as a whole IntegraldeialBean: records, remaining
						// balance and link URL.
						IntegraldeialBean integraldeialBean = new Gson().fromJson(ResponseString, listType);

						if(integraldeialBean != null){
							if(integraldeialBean.getScoreDetail() != null){
								int length = integraldeialBean.getScoreDetail().size();
								// Records are appended, not replaced, so page 2 adds to page 1;
								// for example, 10 rows and then 8 rows give a list of 18.
								for(int i = 0; i<length ;i++){
									deialbean.getScoreDetail().add(integraldeialBean.getScoreDetail().get(i));
								}
								deialbean.setLeftVal(integraldeialBean.getLeftVal());
								deialbean.setLinkUrl(integraldeialBean.getLinkUrl());
							}else{
								// A missing record list on a later page means the end was reached
								// and shows a no-more-data toast; on page 1 it is silent and the
								// empty view is shown.
								if(pageIndex != 1){
									ToastUtil.show("无更多数据了");
								}
							}
							
							

							// integral_detail_two is the empty-state view, visible when there are
							// no records and hidden otherwise.
							if(deialbean != null){
								if(deialbean.getScoreDetail() != null){
									if(deialbean.getScoreDetail().size() > 0 ){
										integral_detail_two.setVisibility(View.GONE);
									}else{
										integral_detail_two.setVisibility(View.VISIBLE);
									}
								}else{
									integral_detail_two.setVisibility(View.VISIBLE);
								}

								adapter.setScoreDetailBean(deialbean.getScoreDetail());
								adapter.notifyDataSetChanged();
							}
							// Advances even when the page had no records, so the next request asks
							// for the following page.
							pageIndex++;
							// Appending an empty string converts the balance to text for setText.
							leftval_text.setText(deialbean.getLeftVal()+"");
						}
						
					}

				}else{
					// A non-OK status shows the server's Message and leaves the list, balance and
					// pageIndex unchanged.
					ToastUtils.showToastLong(getActivity(), Message);
				}

			}

		});
	}

}
