/*
 * Shows one service project's details and lets the user favorite it or go on to book it.
 * onInitView reads the project id from the fragment arguments, or else from the activity intent,
 * and wires the back, favorite and appointment buttons; it then calls doServiceDetailTask, which
 * parses the reply into the shared project field and calls reflashView to fill the banner, price,
 * technician levels, tabs and order-notes web view. The favorite icon calls doAddCollectionTask or
 * doDeleteCollectionTask, depending on the project's collection flag. The appointment button runs
 * a server check whose status code doOrderErrorSwitch turns into the booking screen, a dialog or
 * the login screen.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.AppointmentHomeActivity;
import com.valnetix.guotaiyayi.myadapters.HorListViewAdapter;
import com.valnetix.guotaiyayi.mybeans.ServiceContentListBean;
import com.valnetix.guotaiyayi.mybeans.ServiceDetailBean;
import com.valnetix.guotaiyayi.mybeans.ServicePathListBean;
import com.valnetix.guotaiyayi.mybeans.TechLevelListBean;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.HorizontalListView;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceProjectDetailFragment extends BaseFragment {

	/**
	 * Log tag, used by onActivityResult.
	 */
	private static final String Tag = ServiceProjectDetailFragment.class.getSimpleName();

	/**
	 * 去预约页面的请求码
	 */
	private static final int APP_REQUEST_CODE = 2;
	/**
	 * Sent to the host activity as its result when this screen closes after a booking or after the
	 * go-to-pay choice, so the caller can tell it was left that way.
	 */
	public static final int SERDET_RESULT_CODE_OK = 2;

	@InjectView(R.id.back)
	private ImageView back;
	@InjectView(R.id.other)
	private ImageView other;
	/**
	 * The detail request is sent only when this is not -1 after onInitView has read the arguments
	 * or intent.
	 */
	private int projectId = -1;
	@InjectView(R.id.projectNameTv)
	private TextView projectNameTv;
	@InjectView(R.id.projectPriceTv)
	private TextView projectPriceTv;
	@InjectView(R.id.serviceStatusLayout)
	private LinearLayout serviceStatusLayout;
	@InjectView(R.id.appointmentButton)
	private Button appointmentButton;
	/**
	 * Parsed detail reply. It stays null until doServiceDetailTask succeeds, so reflashView and
	 * collectionService check for null before using it.
	 */
	private ServiceDetailBean project = null;
	private Activity activity;
	private ArrayList<String> mImageUrl = null;

	@InjectView(R.id.adcolumn_root)
	private FixedAspectRatioFrameLayout adcolumnRoot;

	App app;

	Bitmap bitmap;

	private ArrayList<BannerAds> bannerAdsList = null;

	@InjectView(R.id.mHlistView)
	private HorizontalListView mHlistView;
	/**
	 * Post id of the selected technician level, passed to the booking screen as "TypeId".
	 * reflashView sets it to the first level, and a tap in the level list replaces it.
	 */
	private int TypeId=0;
	/**
	 * Read from the intent only when there are no fragment arguments. A value of 1 makes the back
	 * button finish the whole activity instead of popping this fragment.
	 */
	private int type=0;
	@InjectView(R.id.tv_notify)
	private TextView tv_notify;
	@InjectView(R.id.tv_content_title)
	private TextView tv_content_title;
	@InjectView(R.id.wv_order_notify)
	private WebView wv_order_notify;
	@InjectView(R.id.ll_service_content)
	private LinearLayout ll_service_content;
	@InjectView(R.id.ll_doc_level)
	private LinearLayout ll_doc_level;
	@InjectView(R.id.bt_all)
	private TextView bt_all;
	@InjectView(R.id.bt_server)
	private TextView bt_server;
	@InjectView(R.id.bt_done)
	private TextView bt_done;
	@InjectView(R.id.v_all)
	private View v_all;
	@InjectView(R.id.v_server)
	private View v_server;
	@InjectView(R.id.v_done)
	private View v_done;

	/**
	 * The loading dialog that is currently showing, if any. It is shared by the detail request and
	 * the order check, and set back to null when dismissed.
	 */
	private Dialog mDialog = null;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.service_project_detail_fragment;
	}

	/**
	 * Read from the fragment arguments and passed through unchanged to the booking screen as
	 * "AppointMentType".
	 */
	private int mAppointMentType = 0;

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		// Arguments take priority. The intent path is used when the fragment was created without a
		// Bundle, for example as an activity's direct content.
		Bundle b = this.getArguments();
		if (b != null) {
			projectId = b.getInt("projectId");
			mAppointMentType=b.getInt("AppointMentType");
		}else {
			// Bundle.getInt and getIntExtra both return 0 when the key is missing, so a missing id
			// reaches the request as 0.
			type=getActivity().getIntent().getIntExtra("type",0);
			projectId=getActivity().getIntent().getIntExtra("projectId",0);
		}
		activity = getActivity();
		app = (App) activity.getApplication();

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type==1){
					getActivity().finish();
				}else {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}
		});

		other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The double-click guard stops one tap from sending two favorite requests, which
				// would add and then at once remove the favorite.
				if (!KeyboardUtil.isFastDoubleClick()) {
					collectionService(getActivity(), project);
				}
			}
		});

		appointmentButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!KeyboardUtil.isFastDoubleClick()) {

					doCreateOrderValidTask(activity);
				}
			}
		});

		if (projectId != -1) {
			doServiceDetailTask(getActivity(), projectId);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(Tag, "服务详情=onActivityResult=" + "requestCode=" + requestCode
				+ " resultCode=" + resultCode);

		// Only the booking screen started by goAppointmentHomeAct uses this request code. Result
		// code 1 from it closes this screen too and hands SERDET_RESULT_CODE_OK to this activity's
		// caller.
		if (requestCode == APP_REQUEST_CODE) { // 如果是预约页面返回

			if (resultCode == 1) {
				Intent intent = new Intent();
				activity.setResult(SERDET_RESULT_CODE_OK, intent);
				activity.finish();
			}
		}
	}

	/**
	 * Starts the booking screen for a result, carrying the project id, the selected level's post
	 * id and the appointment type. The fixed ordercd of 3 is passed as given. It reads
	 * project.getId(), so it must run only after the detail has loaded.
	 */
	private void goAppointmentHomeAct() {
		Intent intent = new Intent(activity, AppointmentHomeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("Id", project.getId());
		bundle.putInt("TypeId", TypeId);
		bundle.putInt("AppointMentType", mAppointMentType);
		bundle.putInt("ordercd", 3);
		intent.putExtras(bundle);
		startActivityForResult(intent, APP_REQUEST_CODE);
	}

	/**
	 * Fills every part of the screen from the project field. It returns at once if no detail has
	 * arrived yet.
	 */
	private void reflashView() {
		if (project == null)
			return;

		// 状态为1时显示预约按钮，否则显示服务状态
		int status = project.getStatus();
		if (status == 1) {
			serviceStatusLayout.setVisibility(View.GONE);
			appointmentButton.setVisibility(View.VISIBLE);
		} else {
			appointmentButton.setVisibility(View.GONE);
			serviceStatusLayout.setVisibility(View.VISIBLE);
		}

		updateCollection(project.getIsCollection());

		// 广告图片
		if (project.getServicePath() != null) {
			initBannerAds(project.getServicePath());
		}
		projectNameTv.setText(project.getName());  // 项目名称

		if (project.getTechLevelList() != null && project.getTechLevelList().size() > 0) {
			// With a single level there is nothing to choose, so the level strip is hidden. The
			// price and TypeId still come from that one entry.
			if (project.getTechLevelList().size() == 1)
				ll_doc_level.setVisibility(View.GONE);
			// The cast drops any fraction before display, so a price of 99.9 shows as "99".
			projectPriceTv.setText("" + (int) project.getTechLevelList().get(0).getPrice());
			TypeId = project.getTechLevelList().get(0).getPostId();
			chooseDocLevel();
		}
		tv_notify.setText(project.getPrompt());   //禁忌提示

		initWeb(project.getLinkUrl());    //下单需知

		// The service-content rows are built first. chooseContent then attaches the tab handlers
		// that switch between content, warnings and order notes.
		getContent();   //服务内容
		chooseContent();
	}

	/**
	 * Inflates one row per service-content entry and appends it to ll_service_content. A null or
	 * empty list leaves the container unchanged.
	 */
	private void getContent(){
		LayoutInflater inflater=LayoutInflater.from(getActivity());
		if (project.getServiceContent()!=null) {
			List<ServiceContentListBean> list=project.getServiceContent();
			if (list!=null&&list.size()>0){
				for (int i = 0; i <list.size() ; i++) {
					ServiceContentListBean item=list.get(i);
					ll_service_content.addView(getContentlist(inflater,item));
				}
			}
		}
	}

	/**
	 * Builds one content row: the service name goes in tab_text and its description in tab_text2.
	 * The row is inflated without a parent, and the caller adds it to the container.
	 */
	private View getContentlist(LayoutInflater inflater,ServiceContentListBean item){
		View view=inflater.inflate(R.layout.item_tab_family_service_content,null,false);
		TextView title= (TextView) view.findViewById(R.id.tab_text);
		TextView content= (TextView) view.findViewById(R.id.tab_text2);
		title.setText(item.getServName());
		content.setText(item.getServCont());
		return view;
	}

	/**
	 * Loads the order-notes page when a URL is given, with JavaScript on and the page scaled to
	 * fit the view width. Setting a WebViewClient keeps link clicks inside this WebView instead of
	 * opening an outside browser.
	 */
	private void initWeb(String url) {
		if (url != null) {
			WebSettings settings = wv_order_notify.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setUseWideViewPort(true);   // 任意比例缩放
			settings.setLoadWithOverviewMode(true);
			wv_order_notify.loadUrl(url);
			wv_order_notify.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return super.shouldOverrideUrlLoading(view, url);
				}
			});
		}
	}

	/**
	 * Which tab is active: 1 for service content, 2 for warnings, 3 for order notes. It starts at
	 * 1 to match the first tab, and each handler below does nothing when its tab is already
	 * active.
	 */
	private int index = 1;                 //点击标识
	private int id = 1;

	/**
	 * Each tab handler colours its own label blue and the other two grey, shows its own underline,
	 * and shows only the matching content view. The same section title TextView is relabelled for
	 * each tab.
	 */
	private void chooseContent() {
		bt_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (index != 1) {
					index = 1;
					bt_all.setTextColor(0xff3998e9);
					bt_server.setTextColor(0xff888888);
					bt_done.setTextColor(0xff888888);
					v_all.setVisibility(View.VISIBLE);
					v_server.setVisibility(View.INVISIBLE);
					v_done.setVisibility(View.INVISIBLE);
					tv_content_title.setText("服务内容：");
					ll_service_content.setVisibility(View.VISIBLE);
					tv_notify.setVisibility(View.GONE);
					wv_order_notify.setVisibility(View.GONE);
				}
			}
		});
		bt_server.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (index != 2) {
					index = 2;
					bt_all.setTextColor(0xff888888);
					bt_server.setTextColor(0xff3998e9);
					bt_done.setTextColor(0xff888888);
					v_all.setVisibility(View.INVISIBLE);
					v_server.setVisibility(View.VISIBLE);
					v_done.setVisibility(View.INVISIBLE);
					tv_content_title.setText("禁忌提示：");
					ll_service_content.setVisibility(View.GONE);
					tv_notify.setVisibility(View.VISIBLE);
					wv_order_notify.setVisibility(View.GONE);
				}
			}
		});
		bt_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (index != 3) {
					index = 3;
					bt_all.setTextColor(0xff888888);
					bt_server.setTextColor(0xff888888);
					bt_done.setTextColor(0xff3998e9);
					v_all.setVisibility(View.INVISIBLE);
					v_server.setVisibility(View.INVISIBLE);
					v_done.setVisibility(View.VISIBLE);
					tv_content_title.setText("下单须知：");
					ll_service_content.setVisibility(View.GONE);
					tv_notify.setVisibility(View.GONE);
					wv_order_notify.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Binds the technician levels to the horizontal list. A tap shows that level's price, stores
	 * its post id in TypeId and marks the row through setFlag, then refreshes the list so the
	 * highlight moves.
	 */
	private void chooseDocLevel() {
		final HorListViewAdapter mAdapterAssistFunction = new HorListViewAdapter(project.getTechLevelList());
		mHlistView.setAdapter(mAdapterAssistFunction);
		mHlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				projectPriceTv.setText("" + (int) project.getTechLevelList().get(position).getPrice());
				TypeId = project.getTechLevelList().get(position).getPostId();
				mAdapterAssistFunction.setFlag(position);
				mAdapterAssistFunction.notifyDataSetChanged();
			}
		});
	}

	/**
	 * A collection flag of 0 shows the plain favorite icon and 1 shows the highlighted one. Any
	 * other value leaves the icon as it is.
	 */
	private void updateCollection(int value) {

		if (value == 0) {
			other.setImageResource(R.drawable.appbar_collection_icon);
		} else if (value == 1) {
			other.setImageResource(R.drawable.appbar_collection_icon_hl);
		}
	}

	/**
	 * Gathers the photo paths in list order and hands them to the auto-scrolling banner. Taps on
	 * banner images are given an empty handler, so they do nothing.
	 */
	private void initBannerAds(List<ServicePathListBean> obj) {

		mImageUrl = new ArrayList<String>();
		for (int i = 0; i < obj.size(); i++) {
			mImageUrl.add(obj.get(i).getPhotoPath());
		}

		AdcolumnUtil.autoPager(getActivity(), adcolumnRoot, mImageUrl, new ImageCycleView.ImageCycleViewListener() {

			@Override
			public void onImageClick(int position, View imageView) {

			}

			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				if (imageURL != null || !"".equals(imageURL)) {
					// RGB_565 uses two bytes per pixel instead of four and has no alpha. Images
					// are cached in memory and on disk, and pic_project is shown when the URL is
					// empty.
					DisplayImageOptions options =
							new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.pic_project).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
									.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisc(true).build();
					ImageUILUtils.displayImageOptions(imageURL, imageView, options);
				}
			}
		});
	}

	/**
	 * Replaces mDialog with a new loading dialog and shows it. hidenLoadingDialog later dismisses
	 * whichever dialog mDialog refers to.
	 */
	private void showLoadingDialog(Context context) {

		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * Dismisses only when the dialog is still showing. It is called from both onFailure and
	 * onFinish, and the null check makes the second call do nothing.
	 */
	private void hidenLoadingDialog() {

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Users who are not logged in are sent to login first. With no loaded project nothing happens.
	 * Otherwise a flag of 0 adds the favorite and 1 removes it.
	 */
	private void collectionService(Context context, ServiceDetailBean mProject) {
		App app = (App) getActivity().getApplication();
		if (!app.isUserLogin()) {
			goLoginAct();
		} else if (mProject != null) {
			int isCollect = mProject.getIsCollection();
			if (isCollect == 0) {
				doAddCollectionTask(context, app.getLoginUser().getToken(), app.getLoginUser().getId(), mProject.getId(), 1);
			}
			if (isCollect == 1) {
				doDeleteCollectionTask(context, app.getLoginUser().getToken(), app.getLoginUser().getId(), mProject.getId());
			}
		}
	}

	private void goLoginAct() {

		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	/** 根据下单校验结果处理 */
	private void doOrderErrorSwitch(int errorCode, String msg) {
		// 0 means the check passed and booking can go ahead. 116, 117 and 100 each open their own
		// dialog or the login screen, and any other code is ignored.
		if (errorCode == 0) {
			goAppointmentHomeAct();
		} else if (errorCode == 116) {

			NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_nopay_layout);
			mDialog.setOkButtonText("去支付");
			mDialog.setListener(new NormalDialog.NormalDialogListener() {

				@Override
				public void onCancleButtonClick(NormalDialog dialog) {
				}

				@Override
				public void onOkButtonClick(NormalDialog dialog) {
					// The broadcast action goes to the main page receiver. The screen then closes
					// with SERDET_RESULT_CODE_OK so the flow leaves this screen for payment.
					Intent intent = new Intent();
					intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
					getActivity().sendBroadcast(intent);
					Intent intent2 = new Intent();
					activity.setResult(SERDET_RESULT_CODE_OK, intent2);
					activity.finish();
				}
			});
			mDialog.show();
		} else if (errorCode == 117) {

			NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_time3_layout);
			mDialog.setOkButtonText("电话预约");
			mDialog.setListener(new NormalDialog.NormalDialogListener() {

				@Override
				public void onCancleButtonClick(NormalDialog dialog) {
				}

				@Override
				public void onOkButtonClick(NormalDialog dialog) {
					// The call dialog from DialogUtil lets the user book by phone instead.
					DialogUtil.callDialog(activity);
				}
			});
			mDialog.show();
		} else if (errorCode == 100) {
			goLoginAct();
		}
	}

	public void doServiceDetailTask(final Context mContext, int projectId) {
		App app = (App) activity.getApplication();

		ApiService.getInstance();
		// The request sends a header built from the logged-in user and the city currently chosen
		// in App, so a detail reply can differ by city.
		ApiService.service.serviceDetail(HeaderUtil.getHeader(activity, app.getLoginUser()), projectId, app.getLocCity().getCityId(), new ApiResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog(mContext);
			}

			@Override
			public void onFinish() {

				super.onFinish();
				hidenLoadingDialog();
			}

			@Override
			public void onFailure(int statusCode) {

				super.onFailure(statusCode);
				hidenLoadingDialog();
				// A status code of 0 is treated as no connection and gets its own toast. Every
				// other failure code shows the generic data-error toast.
				if (statusCode == 0) {
					ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
				} else {
					ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
				}
			}

			@Override
			public void onData(JSONObject response) throws JSONException {

				JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				meta.getString("Message");
				// Only an OK status replaces project and redraws the screen. Other statuses leave
				// the screen as it was, without a message.
				if (status == ApiStatusCode.OK) {
					JSONObject responseObj = response.getJSONObject("Response");
					Gson gson = new Gson();
					project = gson.fromJson(responseObj.toString(), ServiceDetailBean.class);
					reflashView();
				}
			}
		});
	}

	public void doAddCollectionTask(final Context mContext, String token, int userId, int objId, int collId) {

		if (!NetworkUtil.isNetworkAvailable(activity)) {
			DialogUtil.NoNetWorkDialog(activity);
		} else {
			// The flag and icon change before the request is sent, so the icon shows the new state
			// straight away. The handlers below only show toasts.
			project.setIsCollection(1);
			updateCollection(project.getIsCollection());

			ApiService.getInstance();
			ApiService.service.addCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), objId, collId, new ApiResponHandler() {

				@Override
				public void onFailure(int statusCode) {
					super.onFailure(statusCode);
					if (statusCode == 0) {
						ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
					} else {
						ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
					}
				}

				@Override
				public void onData(JSONObject response) throws JSONException {

					JSONObject meta = response.getJSONObject("Meta");
					int status = meta.getInt("Status");
					String msg = meta.getString("Message");
					// A status other than OK shows the server's message and opens the login
					// screen.
					if (status == ApiStatusCode.OK) {
						ToastUtils.showToastShort(mContext, "收藏成功");
					} else {
						ToastUtils.showToastShort(mContext, msg);
						goLoginAct();
					}
				}
			});
		}
	}

	public void doDeleteCollectionTask(final Context mContext, String token, int userId, int objId) {

		if (!NetworkUtil.isNetworkAvailable(activity)) {
			DialogUtil.NoNetWorkDialog(activity);
		} else {
			// Like the add path, the icon changes at once. The request removes the favorite for
			// this project with collection type 1.
			project.setIsCollection(0);
			updateCollection(project.getIsCollection());

			ApiService.getInstance();
			ApiService.service.deleteCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), objId, 1, new ApiResponHandler() {

				@Override
				public void onFailure(int statusCode) {
					super.onFailure(statusCode);
					if (statusCode == 0) {
						ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
					} else {
						ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
					}
				}

				@Override
				public void onData(JSONObject response) throws JSONException {

					JSONObject meta = response.getJSONObject("Meta");
					int status = meta.getInt("Status");
					String msg = meta.getString("Message");
					if (status == ApiStatusCode.OK) {
						ToastUtils.showToastShort(mContext, "取消收藏");
					} else {
						ToastUtils.showToastShort(mContext, msg);
						goLoginAct();
					}
				}
			});
		}
	}

	/**
	 * The check sends only the user header and no project data. The server's Meta.Status code
	 * alone decides what doOrderErrorSwitch does next.
	 */
	public void doCreateOrderValidTask(final Context mContext) {

		App app = (App) activity.getApplication();

		ApiService.getInstance();
		ApiService.service.createOrderValid(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog(mContext);
			}

			@Override
			public void onFinish() {

				super.onFinish();
				hidenLoadingDialog();
			}

			@Override
			public void onFailure(int statusCode) {

				super.onFailure(statusCode);
				hidenLoadingDialog();

				if (statusCode == 0) {
					ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
				} else {
					ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
				}
			}

			@Override
			public void onData(JSONObject response) throws JSONException {

				JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");

				doOrderErrorSwitch(status, msg);
			}
		});
	}

	@Override
	public void onDestroy() {
		// The bitmap is recycled only if it is set and not already recycled, and this happens
		// before super.onDestroy.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
		super.onDestroy();
	}
}
