/*
 * Shows the user's coupons in one pull-up list fed by two paged server queries. Type 0 is fetched
 * 20 per page into couponOneList, and type 1 is fetched 2 per page into couponTwoList. The first
 * type 0 page is requested when the view is set up, provided the network is up and a user is
 * logged in. Its response, while onepager is still 1, chains a type 1 request, and only that
 * second response hides the loading overlay. Pull-up loads further type 0 pages, udpTwoList loads
 * further type 1 pages, and cashcount tracks how many type 1 coupons the adapter shows. Login and
 * add-coupon results reset both pagers and lists and then reload.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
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
import com.valnetix.guotaiyayi.activities.my.CouponActivity;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.adapters.CouponAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Coupon;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar.OtherListener;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponFragment extends BaseFragment implements OnClickListener {

	@InjectView(R.id.title_bar)
	private FragmentTopBar title_bar;
	@InjectView(R.id.coupon_listview)
	private PullToRefreshListView couponListview;
	Activity activity;

	CouponAdapter adapter;
	/**
	 * Backing list given to the adapter. On type 0 page 1, a placeholder Coupon with id -1 is
	 * inserted before the first real coupon.
	 */
	ArrayList<Coupon> couponOneList = new ArrayList<Coupon>();
	ArrayList<Coupon> couponTwoList = new ArrayList<Coupon>();
	
	/**
	 * Page of the type 0 list that was last requested. Pull-up raises it before the request is
	 * sent.
	 */
	int onepager = 1;
	/**
	 * Next type 1 page to request. It advances only after a type 1 page with rows.
	 */
	int twopager = 1;
	int type = 1;
	int pageSize = 20;
	/**
	 * Number of type 1 coupons passed to the adapter through setCashcount. It is recomputed in
	 * onData.
	 */
	int cashcount  = 1;

	public static final int REQUEST_TO_ADD_COUPON = 819;
	public static final int RESULT_CODE = 2;


	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.my_coupon_manger_fragment;
	}
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);

	}

	private void initListView() {
		WindowManager wm = (WindowManager)getActivity() .getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		adapter = new  CouponAdapter(activity,activity,couponOneList,this);
		couponListview.setAdapter(adapter);
		// Only pull-from-end is enabled: pulling loads the next type 0 page, and there is no
		// pull-down reload.
		couponListview.setMode(Mode.PULL_FROM_END);
		couponListview
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// onepager is advanced before the call, and onData does not change it
						// afterwards.
						onepager++;
						GetNewUserCouponListByPage(onepager,0,20);
					}

				});
	}
	/**分页获取平台赠送优惠劵列表，比如：1，0，20**/
	private void GetNewUserCouponListByPage(final int pagerin, final int typein , int PageSizein ){
		ApiService.getInstance();
		ApiService.service.GetNewUserCouponListByPage(HeaderUtil.getHeader(activity, app.getLoginUser()), pagerin,typein, PageSizein, new ApiResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The full-screen overlay is used only while both pagers are 1. Later loads show a
				// modal loadingDialog instead, which onFinish dismisses.
				if(onepager ==1 && twopager==1){
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.VISIBLE);
				rlLoading60.setVisibility(View.GONE);
				}else {
					loadingDialog=DialogUtil.loadingDialog(getActivity());
				}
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
				couponListview.onRefreshComplete();
				JSONObject jsonObject = response.getJSONObject("Meta");
				String msg = jsonObject.getString("Message");
				int status = jsonObject.getInt("Status");
				// TotalSize is read only once Status is 0.
				if (status == ApiStatusCode.OK) {
					int TotalSize = response.getInt("TotalSize");
					String arrstring = response.getString("Response");
					// An empty or literal "null" Response adds no rows. For type 1 it still copies
					// TotalSize into cashcount and the adapter.
					if (StringUtil.isEmpty(arrstring)||arrstring.equals("null")) {
						if(typein == 1){
							cashcount = TotalSize;
							adapter.setTotalSize(TotalSize);
						}
					} else {
						JSONArray arr = response.getJSONArray("Response");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							Coupon coupon = new Gson().fromJson(obj.toString(),
									Coupon.class);
							if(typein == 1){
								couponTwoList.add(coupon);
							}else {
								// Page 1 of type 0 with three coupons yields four entries: the id
								// -1 placeholder followed by the three coupons.
								if (i==0 && pagerin ==1) {
									 Coupon coua = new Coupon();
									coua.setId(-1);
									couponOneList.add(coua);
									couponOneList.add(coupon);
								} else {
									couponOneList.add(coupon);			
								}
							}
						}
						
						switch (typein) {
						case 0:
							adapter.setCouponOneList(couponOneList);
							break;
						case 1:
							// Page 1 sets cashcount to 1, and each later page adds 2, capped at
							// TotalSize. With TotalSize 4 the values run 1, 3, then 5 capped to 4.
							if(pagerin == 1){
								cashcount =1;
							}else {
								cashcount +=2;
								if(cashcount>TotalSize){
									cashcount = TotalSize;
								}
							}
							twopager++;
							adapter.setCouponTwoList(couponTwoList);
							adapter.setTotalSize(TotalSize);
							adapter.setCouponOneList(couponOneList);
							break;
						}
						
					}
					// Runs for every OK response, including empty ones, so the empty view and
					// cashcount stay in step with both lists.
					initIsEnpty();
					adapter.setCashcount(cashcount);
					adapter.notifyDataSetChanged();

				} else if (100 == status) {
					ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
					goLoginAct(getActivity());
				} else {
					ToastUtils.showToastShort(activity, msg);
				}
				// While onepager is 1, every type 0 response, whatever its status, chains the type
				// 1 request, and the overlay stays up until that chained response reaches the else
				// branch and hides it.
				if(typein == 0 && onepager ==1){
					GetNewUserCouponListByPage(twopager,1,2);
				}else {
					rlLoading.setVisibility(View.GONE);
				}

			

			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Only a dialog created in onStart exists to dismiss; first-page loads leave
				// loadingDialog unset unless an earlier load created it.
				if(loadingDialog !=null){
					loadingDialog.dismiss();
				}
			}
		});
	}
	/**刷新商家券**/
	public void udpTwoList() {
		// Requests the next type 1 page of size 2; its rows are appended to couponTwoList and the
		// combined list is redrawn.
		GetNewUserCouponListByPage(twopager,1,2);
	}
	/** 处理无数据显示界面 **/
	private void initIsEnpty() {
		// The empty view shows only when both lists are empty. After a non-empty type 0 page 1,
		// the placeholder alone keeps couponOneList non-empty.
		if (couponOneList.isEmpty() &&  couponTwoList.isEmpty()) {
			noCoupon.setVisibility(View.VISIBLE);
			couponListview.setVisibility(View.GONE);
		}else {
			noCoupon.setVisibility(View.GONE);
			couponListview.setVisibility(View.VISIBLE);
		}
	}

	@InjectView(R.id.no_coupon)
	private FrameLayout noCoupon;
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
	Dialog loadingDialog;
	Dialog dialog;
	
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On page 1 the list is cleared first, so the retried response does not add a
				// second placeholder or duplicate rows.
				if (onepager == 1) {
					couponOneList.clear();
					adapter.notifyDataSetChanged();
				}
				GetNewUserCouponListByPage(onepager,0,20);

			}
		});
	}
	App app;
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
	

		activity = getActivity();
		app = (App) activity.getApplication();
		initLoadingUi();
		title_bar.setOther("添加");
		title_bar.setOtherListener(new OtherListener() {

			@Override
			public void onOtherClick(View v) {
				// Assumes the host is CouponActivity. The target fragment and request code 819
				// route the add screen's result back to onActivityResult here.
				CouponActivity c = (CouponActivity) activity;
				AddMyCouponFragment f = new AddMyCouponFragment();
				f.setTargetFragment(CouponFragment.this, REQUEST_TO_ADD_COUPON);
				c.showFragment(f);
			}
		});

		initListView();
	
		// Without a network only a dialog is shown. With one, a logged-in user gets the first type
		// 0 page, and anyone else gets a login prompt.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			DialogUtil.NoNetWorkDialog(activity);

		} else {
			if (app.getLoginUser() != null) {
				
				GetNewUserCouponListByPage(onepager,0,20);
			} else {

				String[] message = new String[] {
						activity.getResources().getString(R.string.login_desc1),
						activity.getResources().getString(R.string.login_desc2),
						activity.getResources().getString(R.string.login_no),
						activity.getResources().getString(R.string.login_ok) };
				DialogUtil.showNormalDialog(activity, message, new DialogOnClickListenter() {

					@Override
					public void sure(Dialog dialog) {
						dialog.dismiss();
						// The fast-double-click guard keeps a quick second confirm from starting
						// the login screen twice.
						if (!KeyboardUtil.isFastDoubleClick()) {
							startActivityForResult(new Intent(activity,LoginActivity.class), ActivityCode.LOGIN_REQUESTCODE);
						}
					}

					@Override
					public void cancle(Dialog dialog) {
						dialog.dismiss();

					}
				});

			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_bar:

			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After either login request code, the current onepager is reloaded without clearing the
		// lists or resetting the pagers.
		if (requestCode == ActivityCode.LOGIN_REQUESTCODE || requestCode == LOGIN_REQUEST_CODE) {
			if (app.isUserLogin()) {
				GetNewUserCouponListByPage(onepager,0,20);
			}
		}
		// RESULT_CODE is compared against requestCode here. Both this branch and REQUEST_TO_ADD_COUPON
		// reset both pagers and lists before reloading, so no stale rows or page numbers remain.
		if (requestCode == RESULT_CODE) {
			if (app.isUserLogin()) {
				onepager = 1;
				twopager = 1;
				couponOneList.clear();
				couponTwoList.clear();
				adapter.notifyDataSetChanged();

				GetNewUserCouponListByPage(onepager,0,20);
			}
		}
		if (requestCode == REQUEST_TO_ADD_COUPON) {
			// The add-coupon fragment targets this one with REQUEST_TO_ADD_COUPON. It reloads only
			// when that result is RESULT_OK.
			if (resultCode == Activity.RESULT_OK) {
				if (app.isUserLogin()) {
					onepager = 1;
					twopager = 1;
					couponOneList.clear();
					couponTwoList.clear();
					adapter.notifyDataSetChanged();

					GetNewUserCouponListByPage(onepager,0,20);
				}	
			}
		}
	}
	@Override
	public void onDestroy() {
		if (adapter != null) {
			// The adapter's bitmaps are released before the fragment is torn down.
			adapter.recycleBitmap();
		}
		super.onDestroy();
	}
}
