/*
 * Shows the detail of a family-doctor service package in one of two modes, picked by the "buyFlag"
 * intent extra. With "no", it shows a package that has not been bought: a banner, labels, a
 * description web page and evaluations, plus collect, cart, customer-service and pay buttons. With
 * any other value, it shows a bought package with the remaining video, phone and home-service
 * counts, and lets the user book one of them. Both modes fetch a RecPackListBean through
 * ApiService into dataBean and build list headers from it, so dataBean must be set before any
 * header, dialog or click handler reads it. Booking runs through a bottom dialog whose address and
 * time pickers report back through onActivityResult, and a broadcast receiver, registered only in
 * the bought mode, clears that dialog's contact fields or fetches the detail again.
 */
package com.valnetix.guotaiyayi.myfragments.familyDoctor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.appointment.SelecteServiceTime2Activity;
import com.valnetix.guotaiyayi.activities.my.AddressActivity;
import com.valnetix.guotaiyayi.activities.technician.CustomEvaluateActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Address;
import com.valnetix.guotaiyayi.beans.Evaluate;
import com.valnetix.guotaiyayi.beans.ServiceTime;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorChooseDocActivity;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorCreatOrderActivity;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorOrderDetailActivity;
import com.valnetix.guotaiyayi.myadapters.HealthDetailAdapter;
import com.valnetix.guotaiyayi.myadapters.MyFamilyDocDetailAdapter;
import com.valnetix.guotaiyayi.mybeans.HealthDetailBean;
import com.valnetix.guotaiyayi.mybeans.RecPackListBean;
import com.valnetix.guotaiyayi.mybeans.ServicesListBean;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.CustomerUtil;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ClearEditText;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView.ImageCycleViewListener;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for back, collect, cart, customer service and pay; onClick tells them
 * apart by view id.
 */
public class FamilyDoctorDetailFragment extends BaseFragment implements
		OnClickListener {
	public final static String TAG = FamilyDoctorDetailFragment.class
			.getSimpleName();
	@InjectView(R.id.healthListView)
	private PullToRefreshListView healthListView;
	@InjectView(R.id.back)
	private ImageView back;
	@InjectView(R.id.ivCol)
	private ImageView ivCol;
	@InjectView(R.id.rlCollect)
	private RelativeLayout rlCollect;
	@InjectView(R.id.bt_all)
	private TextView bt_all;
	@InjectView(R.id.v_all)
	private View v_all;
	@InjectView(R.id.bt_server)
	private TextView bt_server;
	@InjectView(R.id.v_server)
	private View v_server;
	@InjectView(R.id.btJoin)
	private Button btJoin;
	@InjectView(R.id.btKefu)
	private RelativeLayout btKefu;
	@InjectView(R.id.btPay)
	private Button btPay;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.tvCol)
	private TextView tvCol;
	@InjectView(R.id.other)
	private ImageView other;
	@InjectView(R.id.llB)
	private LinearLayout llB;
	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.lltitle)
	private LinearLayout lltitle;

	View view;
	Activity activity;
	private HealthDetailAdapter adapter;
	private MyFamilyDocDetailAdapter adapterNO;
	/**
	 * Filled by initBannerAds with a copy of the image list it receives, then handed to the
	 * auto-paging banner.
	 */
	private ArrayList<String> mImageUrl = null;
	private FixedAspectRatioFrameLayout adcolumnRoot;
	/**
	 * Gets at most one HealthDetailBean after a successful fetch: the photo path in the unbought
	 * mode, the description in the bought mode; it is the list given to HealthDetailAdapter.
	 */
	private List<HealthDetailBean> outBean = new ArrayList<HealthDetailBean>();
	/**
	 * Current tab: 1 for "all", 2 for "service". Set by the tab clicks and by the scroll listener,
	 * which overwrites it on every scroll callback.
	 */
	private int index = 1;
	/**
	 * Page number sent with the evaluation request (page size 20); the "more" footer is only
	 * switched on from the response when this is 1.
	 */
	private int pageIndex = 1;
	/**
	 * Rows and labels of the bought-mode header; llVideo stays null until addYesHeaderView runs,
	 * and getYesDetail uses that null to build the header only once.
	 */
	LinearLayout llVideo, llPhone, llHome;
	TextView tvVideoNum, tvPhoneNum, tvHomeNum;
	ImageView ivVideo, ivPhone, ivHome;
	private ListView listView;
	/**
	 * Holds the package description, which addHeaderView2 loads into a WebView as a URL.
	 */
	private String url = "";
	private String buyFlag = "";
	/**
	 * Evaluations gathered from every getEvaluateData response, appended and not cleared; this
	 * list backs adapterNO.
	 */
	public List<Evaluate> mEvaluate = new ArrayList<>();
	private LinearLayout more;

	private TextView tv1, tv2, tv3;
	private CheckBox cb1, cb2, cb3;
	private LinearLayout llLevel;
	private View vLevel;
	/**
	 * Created and registered only in the bought mode, so onDestroy unregisters it only when it is
	 * non-null.
	 */
	MyFamilyDocDetailBroadcastReceiver receiver;
	/**
	 * Bound again to the views of the newest booking dialog each time HealthDetailPopupDialog
	 * runs; onActivityResult and the receiver write into that newest dialog through these fields.
	 */
	private ClearEditText ceName, ceTel;
	private TextView tvTime;
	private TextView tvAddress;
	/**
	 * False on the first load; set true after an order is cancelled, after an order screen
	 * returns, or on a Name1 broadcast. When true, getYesDetail skips the full loading overlay and
	 * updates the service counts on the header that already exists.
	 */
	private boolean refresh = false;
	/**
	 * Address picked in AddressActivity; while null, the booking dialog takes its coordinates from
	 * dataBean's default address.
	 */
	private Address mAddress = null;
	private TextView textView54;
	/**
	 * Start and end of the picked service window, in milliseconds; the end is the start plus
	 * 7,200,000 ms (two hours). Both stay 0 until a time is picked and are sent as ExptTime and
	 * ExptendTime.
	 */
	double tsStr00 = 0;
	double tsStr02 = 0;
	/**
	 * Loading dialog shown during collect, cart and cancel requests; hidenLoadingDialog dismisses
	 * it and sets it back to null.
	 */
	private Dialog mDialog = null;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_family_doc_detail;
	}

	private ProgressDialog progressDialog;

	private boolean progressShow;

	/**
	 * Cached application object, used for the login user in request headers.
	 */
	App app;

	/**
	 * Package id from the intent extra "id" (0 if missing); sent with every detail, evaluation and
	 * cart request, and passed to order creation.
	 */
	private int id;

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		this.view = view;
		id = getActivity().getIntent().getIntExtra("id", 0);
		buyFlag = getActivity().getIntent().getStringExtra("buyFlag");
		// Pull gestures are switched off, so the list content comes only from the detail and
		// evaluation requests below.
		healthListView.setMode(Mode.DISABLED);
		listView = healthListView.getRefreshableView();
		back.setOnClickListener(this);
		btJoin.setOnClickListener(this);
		rlCollect.setOnClickListener(this);
		// "no" selects the unbought layout: the bottom bar llB and an adapter over mEvaluate. Any
		// other value hides the bar, uses the health-detail adapter and listens for both receiver
		// actions.
		if (buyFlag.equals("no")) {
			llB.setVisibility(View.VISIBLE);
			adapterNO = new MyFamilyDocDetailAdapter(mEvaluate, activity);
			healthListView.setAdapter(adapterNO);
			adapterNO.notifyDataSetChanged();
		} else {
			llB.setVisibility(View.GONE);
			adapter = new HealthDetailAdapter(outBean, activity);
			healthListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			receiver = new MyFamilyDocDetailBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(MyFamilyDocDetailBroadcastReceiver.Name0);
			filter.addAction(MyFamilyDocDetailBroadcastReceiver.Name1);
			activity.registerReceiver(receiver, filter);
		}

		// Item taps only go through the fast double-click guard and trigger nothing else.
		healthListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 两次点击过快问题
				if (KeyboardUtil.isFastDoubleClick()) {
					return;
				}
			}
		});
		healthListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		btKefu.setOnClickListener(this);
		btPay.setOnClickListener(this);
		initLoadingUi();
		// In the unbought mode, the detail and evaluation requests start together and their
		// responses may arrive in either order, which is why getEvaluateData checks the footer for
		// null.
		if (buyFlag.equals("no")) {
			getNoDetail(healthListView);
			getEvaluateData(healthListView);
		} else {
			getYesDetail(healthListView);
		}
		// Tapping a tab that is not current recolours both tabs and jumps the list to a fixed
		// position: 1 for "all", 2 for "service".
		bt_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (index != 1) {
					index = 1;
					bt_all.setTextColor(Color.WHITE);
					bt_server.setTextColor(0xff94d3ff);
					v_all.setBackgroundColor(0xffffffff);
					v_server.setBackgroundColor(0xff0096ff);
					listView.setSelection(1);
				}
			}
		});

		bt_server.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (index != 2) {
					index = 2;
					bt_all.setTextColor(0xff94d3ff);
					bt_server.setTextColor(Color.WHITE);
					v_all.setBackgroundColor(0xff0096ff);
					v_server.setBackgroundColor(0xffffffff);
					listView.setSelection(2);
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 滑动变色
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// Keeps the tabs in step with scrolling: a first visible position of 0 or 1 highlights
			// "all", anything else highlights "service". Example: scrolling until position 2 is at
			// the top sets index to 2.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// 0也是全部
				if (firstVisibleItem == 0 || firstVisibleItem == 1) {
					index = 1;
					bt_all.setTextColor(Color.WHITE);
					bt_server.setTextColor(0xff94d3ff);
					v_all.setBackgroundColor(0xffffffff);
					v_server.setBackgroundColor(0xff0096ff);
				} else {
					index = 2;
					bt_all.setTextColor(0xff94d3ff);
					bt_server.setTextColor(Color.WHITE);
					v_all.setBackgroundColor(0xff0096ff);
					v_server.setBackgroundColor(0xffffffff);
				}
			}
		});
	}

	private void initLoadingUi() {
		// Plays the animated loading graphic in the overlay shown while a detail request runs.
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		// The retry text reloads the detail that matches this screen's package state.
		tvAgain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buyFlag.equals("no")) {
					getNoDetail(healthListView);
				} else {
					getYesDetail(healthListView);
				}
			}
		});
	}

	/**
	 * Adds the evaluation footer. "more" becomes visible here only if more than three evaluations
	 * have already arrived; otherwise getEvaluateData shows it later. Tapping it opens all
	 * evaluations with the package id and typeId 2.
	 */
	private void addFootView() {
		LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(
				activity).inflate(R.layout.item_my_family_doc_foot_layout, null);
		listView.addFooterView(hearderViewLayout);
		more = (LinearLayout) hearderViewLayout.findViewById(R.id.more);
		if (mEvaluate.size() > 3) {
			more.setVisibility(View.VISIBLE);
		}
		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						CustomEvaluateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("technicianId", dataBean.getId());
				bundle.putInt("typeId", 2);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * Builds the first unbought-mode header from dataBean: title, formatted price, good-rate
	 * percentage, family count and up to three labels.
	 */
	private void addHeaderView() {
		LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(
				activity).inflate(R.layout.fragment_family_doc_detail_head_no,
				null);
		listView.addHeaderView(hearderViewLayout);
		adcolumnRoot = (FixedAspectRatioFrameLayout) hearderViewLayout
				.findViewById(R.id.adcolumn_root);

		TextView tvTitle = (TextView) hearderViewLayout
				.findViewById(R.id.tvTitle);
		TextView tvPrice = (TextView) hearderViewLayout
				.findViewById(R.id.tvPrice);
		TextView tvNum = (TextView) hearderViewLayout.findViewById(R.id.tvNum);
		TextView tvHaopingNum = (TextView) hearderViewLayout
				.findViewById(R.id.tvHaopingNum);
		vLevel = hearderViewLayout.findViewById(R.id.vLevel);
		llLevel = (LinearLayout) hearderViewLayout.findViewById(R.id.llLevel);
		cb1 = (CheckBox) hearderViewLayout.findViewById(R.id.cb1);
		cb2 = (CheckBox) hearderViewLayout.findViewById(R.id.cb2);
		cb3 = (CheckBox) hearderViewLayout.findViewById(R.id.cb3);
		tv1 = (TextView) hearderViewLayout.findViewById(R.id.tv1);
		tv2 = (TextView) hearderViewLayout.findViewById(R.id.tv2);
		tv3 = (TextView) hearderViewLayout.findViewById(R.id.tv3);
		tvTitle.setText(dataBean.getName());
		tvPrice.setText(PriceUtil.price(dataBean.getPrice()));
		tvHaopingNum.setText("好评率：" + PriceUtil.price(dataBean.getGoodRate())
				+ "%");
		tvNum.setText("已为 " + dataBean.getOrderNum() + " 个家庭提供守护");
		// Each label shows its checkbox and text. The label row appears only when there is at
		// least one label. Example: two labels reveal cb1 and cb2 while cb3 keeps its layout
		// state. getLabelList must not be null here.
		if (dataBean.getLabelList().size() > 0) {
			vLevel.setVisibility(View.VISIBLE);
			llLevel.setVisibility(View.VISIBLE);
			cb1.setVisibility(View.VISIBLE);
			tv1.setText(dataBean.getLabelList().get(0));
		}
		if (dataBean.getLabelList().size() > 1) {
			cb2.setVisibility(View.VISIBLE);
			tv2.setText(dataBean.getLabelList().get(1));
		}
		if (dataBean.getLabelList().size() > 2) {
			cb3.setVisibility(View.VISIBLE);
			tv3.setText(dataBean.getLabelList().get(2));
		}

	}

	/**
	 * Detail from the last successful response, replaced on every fetch and null before the first
	 * one; almost every handler reads it.
	 */
	RecPackListBean dataBean;

	/**
	 * Builds the bought-mode header once. The rows map item types 1, 2 and 3 to video, phone and
	 * home service.
	 */
	private void addYesHeaderView() {
		LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(
				activity).inflate(R.layout.item_family_doc_head_yes_layout,
				null);
		listView.addHeaderView(hearderViewLayout);

		ImageView ivService = (ImageView) hearderViewLayout
				.findViewById(R.id.ivService);
		TextView tvTitle = (TextView) hearderViewLayout
				.findViewById(R.id.tvTitle);
		TextView tvIntro = (TextView) hearderViewLayout
				.findViewById(R.id.tvIntro);
		TextView tvHaoPing = (TextView) hearderViewLayout
				.findViewById(R.id.tvHaoPing);
		TextView tvPrice = (TextView) hearderViewLayout
				.findViewById(R.id.tvPrice);
		TextView tvNum = (TextView) hearderViewLayout.findViewById(R.id.tvNum);

		llVideo = (LinearLayout) hearderViewLayout.findViewById(R.id.llVideo);
		llPhone = (LinearLayout) hearderViewLayout.findViewById(R.id.llPhone);
		llHome = (LinearLayout) hearderViewLayout.findViewById(R.id.llHome);

		tvVideoNum = (TextView) hearderViewLayout.findViewById(R.id.tvVideoNum);
		tvPhoneNum = (TextView) hearderViewLayout.findViewById(R.id.tvPhoneNum);
		tvHomeNum = (TextView) hearderViewLayout.findViewById(R.id.tvHomeNum);

		ivVideo = (ImageView) hearderViewLayout.findViewById(R.id.ivVideo);
		ivPhone = (ImageView) hearderViewLayout.findViewById(R.id.ivPhone);
		ivHome = (ImageView) hearderViewLayout.findViewById(R.id.ivHome);

		// Acts on every item of type 1, not just the first. An item with isOrders 1 has a pending
		// order, so the user is asked about it; otherwise the booking dialog opens for that item's
		// id.
		llVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				for (int i = 0; i < dataBean.getItemList().size(); i++) {
					if (dataBean.getItemList().get(i).getTpye() == 1) {
						if (dataBean.getItemList().get(i).getIsOrders() == 1) {
							showDialogMes(dataBean.getItemList().get(i).getOrderId(),
									1, dataBean.getItemList().get(i).getId());
						} else {
							HealthDetailPopupDialog(activity, 1, dataBean
									.getItemList().get(i).getId());
						}
					}
				}
			}
		});

		llPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				for (int i = 0; i < dataBean.getItemList().size(); i++) {
					if (dataBean.getItemList().get(i).getTpye() == 2) {
						if (dataBean.getItemList().get(i).getIsOrders() == 1) {
							showDialogMes(dataBean.getItemList().get(i).getOrderId(),
									2, dataBean.getItemList().get(i).getId());
						} else {
							HealthDetailPopupDialog(activity, 2, dataBean
									.getItemList().get(i).getId());
						}
					}
				}
			}
		});

		llHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				for (int i = 0; i < dataBean.getItemList().size(); i++) {
					if (dataBean.getItemList().get(i).getTpye() == 3) {
						if (dataBean.getItemList().get(i).getIsOrders() == 1) {
							showDialogMes(dataBean.getItemList().get(i).getOrderId(),
									3, dataBean.getItemList().get(i).getId());
						} else {
							HealthDetailPopupDialog(activity, 3, dataBean
									.getItemList().get(i).getId());
						}
					}
				}
			}
		});

		// Rows start hidden and appear only when an item of their type exists; if several items
		// share a type, the last one's count wins. Example: a single item {type 2, orderNum 3}
		// shows only the phone row with 3, and the video and home rows stay hidden with 0.
		llVideo.setVisibility(View.GONE);
		llPhone.setVisibility(View.GONE);
		llHome.setVisibility(View.GONE);
		int numVideo = 0;
		int numPhone = 0;
		int numHome = 0;
		if (dataBean.getItemList() != null) {
			for (int i = 0; i < dataBean.getItemList().size(); i++) {
				if (dataBean.getItemList().get(i).getTpye() == 1) {
					numVideo = dataBean.getItemList().get(i).getOrderNum();
					llVideo.setVisibility(View.VISIBLE);
				}
				if (dataBean.getItemList().get(i).getTpye() == 2) {
					numPhone = dataBean.getItemList().get(i).getOrderNum();
					llPhone.setVisibility(View.VISIBLE);
				}
				if (dataBean.getItemList().get(i).getTpye() == 3) {
					numHome = dataBean.getItemList().get(i).getOrderNum();
					llHome.setVisibility(View.VISIBLE);
				}
			}
		}

		tvVideoNum.setText("还剩" + numVideo + "次");
		tvPhoneNum.setText("还剩" + numPhone + "次");
		tvHomeNum.setText("还剩" + numHome + "次");

		// A count of 0 swaps in the grey icon and disables the row, so its click handler cannot
		// fire.
		if (numVideo == 0) {
			ivVideo.setImageResource(R.drawable.hsspzx_icon);
			llVideo.setEnabled(false);
		} else {
			ivVideo.setImageResource(R.drawable.spzx_btn_nl);
			llVideo.setEnabled(true);
		}

		if (numPhone == 0) {
			ivPhone.setImageResource(R.drawable.hsdhzx_icon);
			llPhone.setEnabled(false);
		} else {
			ivPhone.setImageResource(R.drawable.dhzx_btn_nl);
			llPhone.setEnabled(true);
		}

		if (numHome == 0) {
			ivHome.setImageResource(R.drawable.hssmfw_icon);
			llHome.setEnabled(false);
		} else {
			ivHome.setImageResource(R.drawable.smfw_btn_nl);
			llHome.setEnabled(true);
		}

		// The service image is loaded only when a photo path is present.
		if (!StringUtil.isEmpty(dataBean.getPhotoPath())) {
			ImageLoader.getInstance().displayImage(dataBean.getPhotoPath(),
					ivService);
		}

		tvTitle.setText(dataBean.getName());
		tvIntro.setText(dataBean.getSubName());
		tvHaoPing.setText("好评率：" + dataBean.getGoodRate() + "%");
		tvPrice.setText(PriceUtil.price(dataBean.getPrice()));
		tvNum.setText("已为 " + dataBean.getOrderNum() + " 个家庭提供守护");

	}

	/**
	 * 弹出关闭订单框
	 */
	private void showDialogMes(final int orderId,final int type,final int id) {

		// The texts are the message, a blank second field and two button labels for the shared
		// dialog helper. The listener's cancle callback cancels the pending order; its sure
		// callback opens the order detail with request code 100.
		final String[] dialogTexts = new String[]{"您有订单未处理，确定要取消吗？", " ", "确定", "查看详情"};
		DialogUtil.showNormalDialog(getActivity(), dialogTexts, new DialogOnClickListenter() {

			@Override
			public void cancle(Dialog dialog) {
				cancelOrder(orderId,type,id);
			}

			@Override
			public void sure(Dialog dialog) {
				startActivityForResult(new Intent(getActivity(), FamilyDoctorOrderDetailActivity.class)
						.putExtra("type", type).putExtra("orderId", orderId), 100);
			}
		});
	}

	/**
	 * 取消订单
	 */
	private void cancelOrder(final int orderId,final int type, final int id) {
		// Cancels the pending order with the loading dialog shown. On success, it fetches the
		// detail again in refresh mode and at once opens the booking dialog for the same type and
		// item. A non-OK status only shows the server message.
		ApiService.getInstance();
		ApiService.service.SetCancelOrder(
				HeaderUtil.getHeader(activity, app.getLoginUser()), orderId,
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(getActivity());
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						hidenLoadingDialog();
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						hidenLoadingDialog();
						if (status == ApiStatusCode.OK) {
							refresh = true;
							getYesDetail(healthListView);
							HealthDetailPopupDialog(activity, type, id);
						} else {
							ToastUtils.showToastLong(getActivity(), msg);
						}
					}
				});
	}

	/**
	 * Creates a new full-screen booking dialog on every call and binds the shared fields to its
	 * views. The address section is shown only for home service (type 3), and is prefilled from
	 * dataBean's default address when one exists.
	 */
	public void HealthDetailPopupDialog(Context context, final int type,final int serviceId) {
		final Dialog dialog = new Dialog(context, R.style.NormalDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_my_family_doc, null);
		ImageView back = (ImageView) view.findViewById(R.id.back);
		LinearLayout lladd = (LinearLayout) view.findViewById(R.id.lladd);
		LinearLayout llTime = (LinearLayout) view.findViewById(R.id.llTime);
		tvTime = (TextView) view.findViewById(R.id.tvTime);

		if (type == 3) {
			lladd.setVisibility(View.VISIBLE);
		} else {
			lladd.setVisibility(View.GONE);
		}

		ceName = (ClearEditText) view.findViewById(R.id.ceName);
		ceTel = (ClearEditText) view.findViewById(R.id.ceTel);
		tvAddress = (TextView) view.findViewById(R.id.tvAddress);
		Button btn = (Button) view.findViewById(R.id.dialog_btn);
		LinearLayout llArea = (LinearLayout) view.findViewById(R.id.llArea);
		final EditText etMessage = (EditText) view.findViewById(R.id.etMessage);
		textView54 = (TextView) view.findViewById(R.id.textView54);

		if (type == 3) {
			if (dataBean.getDefaultAddress() != null) {
				ceName.setText(dataBean.getDefaultAddress().getFullName());
				ceTel.setText(dataBean.getDefaultAddress().getTelephone());
				tvAddress.setText(dataBean.getDefaultAddress().getCoorAddress()
						+ dataBean.getDefaultAddress().getDetAddress());
			}
		}
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The message must be at least 5 characters; for example, 4 characters shows the
				// toast and leaves the dialog open.
				if (etMessage.getText().toString().length() < 5
						|| etMessage.getText().toString().equals("")) {
					ToastUtils.showToastLong(getActivity(), "至少输入5个字");
				} else {
					double lat = 0;
					double lon = 0;
					// Home service also checks, in this order, the contact name, a non-empty
					// phone, the phone format, the address and the time, and stops at the first
					// failure. Other types keep lat and lon at 0.
					if (type == 3) {
						if (ceName.getText().toString().equals("")) {
							ToastUtils.showToastLong(getActivity(), "联系人不能为空");
							return;
						}
						if (ceTel.getText().toString().equals("")) {
							ToastUtils.showToastLong(getActivity(), "联系电话不能为空");
							return;
						}
						if (!(StringUtil.isMobileNumber(ceTel.getText()
								.toString()))) {
							ToastUtils.showToastLong(activity, "请输入正确的11位手机号");
							return;
						}
						if (tvAddress.getText().toString().equals("")) {
							ToastUtils.showToastLong(getActivity(), "上门地址不能为空");
							return;
						}
						if (tvTime.getText().toString().equals("")) {
							ToastUtils.showToastLong(getActivity(), "上门时间不能为空");
							return;
						}
						// A picked address supplies the coordinates; otherwise they come from
						// dataBean's default address, whose text prefilled the field.
						if (mAddress != null) {
							lat = mAddress.getLatitude();
							lon = mAddress.getLongitude();
						} else {
							lat = dataBean.getDefaultAddress().getLatitude();
							lon = dataBean.getDefaultAddress().getLongitude();
						}
					}
					dialog.dismiss();

					// Starts doctor selection with request code 100. The time extras are the last
					// values from onActivityResult, or 0 if no time was picked, so an answer of
					// 100 from this screen closes the host activity.
					startActivityForResult(new Intent(getActivity(), FamilyDoctorChooseDocActivity.class)
							.putExtra("type", type)
							.putExtra("title", dataBean.getName())
							.putExtra("ItemId", serviceId)
							.putExtra("PacgId", dataBean.getId())
							.putExtra("OrderNo", dataBean.getOrderNo())
							.putExtra("OrderId", dataBean.getOrderId())
							.putExtra("name", ceName.getText().toString())
							.putExtra("tel", ceTel.getText().toString())
							.putExtra("zz", etMessage.getText().toString())
							.putExtra("add", tvAddress.getText().toString())
							.putExtra("lat",lat).putExtra("lon",lon)
							.putExtra("ExptTime",tsStr00).putExtra("ExptendTime",tsStr02)
							.putExtra("time", tvTime.getText().toString()), 100);
				}
			}
		});

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		// Opens the address picker with request code 3 and passes the current address id, or 0 if
		// none has been picked yet.
		llArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, AddressActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("SpecialFlag", 2);
				bundle.putInt("type", 1);
				bundle.putInt("where", 4);
				int addressId = 0;
				if (mAddress != null) {
					addressId = mAddress.getAddressId();
				}
				bundle.putInt("addressId", addressId);
				intent.putExtras(bundle);
				startActivityForResult(intent, 3);
			}
		});

		// Opens the time picker with request code 6; the answer fills tvTime and the two
		// timestamps.
		llTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity,
						SelecteServiceTime2Activity.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivityForResult(intent, 6);
			}
		});

		// Keeps the character counter under the message box up to date.
		etMessage.addTextChangedListener(new EditChangedListenerResetpw());

		// 将布局设置给Dialog
		dialog.setContentView(view);
		// 获取对话框所在的窗体
		Window dialogWindow = dialog.getWindow();
		// 获取窗体的属性
		dialogWindow.getAttributes();
		// Pinned to the bottom and stretched to fill the window, so the dialog covers the whole
		// screen.
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialog.show();
		// 点击对话框外部可关闭对话框
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Builds the second unbought-mode header: the description is loaded as a page with JavaScript,
	 * wide viewport and overview mode. The good-review count is shown under it. If the description
	 * is null, no page is loaded.
	 */
	private void addHeaderView2() {
		LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(
				activity).inflate(
				R.layout.item_view_head_my_family_doc_detail_no, null);
		listView.addHeaderView(hearderViewLayout);

		WebView webView = (WebView) hearderViewLayout
				.findViewById(R.id.webView);
		TextView evaluate_text_num = (TextView) hearderViewLayout
				.findViewById(R.id.evaluate_text_num);
		url = dataBean.getDescription();

		if (url != null) {
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			webView.loadUrl(url);

			webView.setWebViewClient(new WebViewClient() {
				// A page with an SSL error is cancelled, so it does not load.
				@Override
				public void onReceivedSslError(WebView view,
											   SslErrorHandler handler, SslError error) {
					handler.cancel();
				}

				// Link handling is left to the default, so links open inside this WebView.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return super.shouldOverrideUrlLoading(view, url);
				}
			});
		}
		evaluate_text_num.setText("好评数:" + dataBean.getGoods() + "次");
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// 两次点击过快问题
		if (KeyboardUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.back:
			getActivity().finish();
			break;
		case R.id.btKefu:
			CustomerUtil.getInstance().GoCustomer(getActivity());
			break;
		case R.id.rlCollect:
			collectionTechnician(getActivity());
			break;
		case R.id.btJoin:
			AddDrugCart();
			break;
		// Paying needs a logged-in user; otherwise it shows a toast and the login screen. Order
		// creation uses request code 1, whose answer of 1 closes this screen with that result.
		case R.id.btPay:
			App app = (App) activity.getApplication();
			if (!app.isUserLogin()) {
				ToastUtils.showToastShort(activity, "请先登录！");
				goLoginAct(getActivity());
				break;
			}
			startActivityForResult(new Intent(getActivity(), FamilyDoctorCreatOrderActivity.class).putExtra("id", id), 1);
			break;
		default:
			break;

		}

	}

	/**
	 * Needs a login. It shows the loading dialog and then adds the favourite when isCollection is
	 * 0, or removes it when it is 1, with collection type 18 and the package id.
	 */
	private void collectionTechnician(Context context) {
		App app = (App) getActivity().getApplication();
		if (!app.isUserLogin()) {
			ToastUtils.showToastShort(activity, "请先登录！");
			goLoginAct(getActivity());
		} else {
			showLoadingDialog(activity);
			int isCollect = dataBean.getIsCollection();
			if (isCollect == 0)
				doAddCollectionTask(context, app.getLoginUser().getToken(), app
						.getLoginUser().getId(), dataBean.getId(), 18);
			if (isCollect == 1)
				doDeleteCollectionTask(context, app.getLoginUser().getToken(),
						app.getLoginUser().getId(), dataBean.getId(), 18);
		}
	}

	/**
	 * 添加收藏
	 */
	public void doAddCollectionTask(final Context mContext, String token,
									int userId, int objId, int collId) {
		// With no network, no request is sent: the loading dialog is hidden and a no-network
		// dialog is shown instead.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			hidenLoadingDialog();
			DialogUtil.NoNetWorkDialog(activity);
		} else {
			ApiService.getInstance();
			ApiService.service.addCollection(
					HeaderUtil.getHeader(activity, app.getLoginUser()), objId,
					collId, new ApiResponHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							hidenLoadingDialog();
						}

						@Override
						public void onFailure(int statusCode) {
							super.onFailure(statusCode);
							hidenLoadingDialog();// 取消加载页面
							// A status code of 0 is shown as a no-network error; any other code is
							// shown as a data error.
							if (statusCode == 0) {
								ToastUtils.showToastLong(mContext,
										R.string.network_status_no_network_error);
							} else {
								ToastUtils.showToastLong(mContext,
										R.string.network_status_data_error);
							}
						}

						@Override
						public void onData(JSONObject response)
								throws JSONException {
							JSONObject meta = response.getJSONObject("Meta");
							hidenLoadingDialog();// 取消加载页面
							int status = meta.getInt("Status");
							String msg = meta.getString("Message");
							// On success, the local flag becomes 1 and the collect button is
							// redrawn from it. A token timeout sends the user to login after the
							// server message.
							if (status == ApiStatusCode.OK) {
								ToastUtils.showToastShort(mContext, "收藏成功");
								dataBean.setIsCollection(1);
								updateCollection(dataBean.getIsCollection());
							} else {
								ToastUtils.showToastShort(mContext, msg);
								if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
									goLoginAct(getActivity());
								}
							}
						}
					});
		}
	}

	/**
	 * Redraws the collect button: 0 means not collected, 1 means collected, and any other value
	 * leaves the button unchanged.
	 */
	private void updateCollection(int value) {
		if (value == 0) {
			tvCol.setText("收藏");
			ivCol.setImageResource(R.drawable.sc_btn_nl);
		} else if (value == 1) {
			tvCol.setText("已收藏");
			ivCol.setImageResource(R.drawable.sc_btn_hl);
		}

	}

	/**
	 * 取消收藏
	 */
	public void doDeleteCollectionTask(final Context mContext, String token,
									   int userId, int objId, int cid) {
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			hidenLoadingDialog();
			DialogUtil.NoNetWorkDialog(activity);
		} else {
			ApiService.getInstance();
			ApiService.service.deleteCollection(
					HeaderUtil.getHeader(activity, app.getLoginUser()), objId,
					cid, new ApiResponHandler() {
						@Override
						public void onStart() {
							super.onStart();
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
								ToastUtils.showToastLong(mContext,
										R.string.network_status_no_network_error);
							} else {
								ToastUtils.showToastLong(mContext,
										R.string.network_status_data_error);
							}
						}

						@Override
						public void onData(JSONObject response)
								throws JSONException {
							JSONObject meta = response.getJSONObject("Meta");
							hidenLoadingDialog();
							int status = meta.getInt("Status");
							String msg = meta.getString("Message");
							// The flag is reset to 0 so that the next tap on collect sends an add
							// request.
							if (status == ApiStatusCode.OK) {
								dataBean.setIsCollection(0);
								updateCollection(dataBean.getIsCollection());
								ToastUtils.showToastShort(mContext, "取消收藏成功");
							} else {
								ToastUtils.showToastShort(mContext, msg);
								if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
									goLoginAct(getActivity());
								}
							}

						}
					});
		}
	}

	/**
	 * Adds this package to the cart with fixed arguments around the package id. The loading dialog
	 * is shown before the network check, so both branches hide it. A token timeout shows nothing.
	 */
	private void AddDrugCart() {
		showLoadingDialog(activity);
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			hidenLoadingDialog();
			ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", Toast.LENGTH_SHORT);
		} else {
			ApiService.getInstance();
			ApiService.service.SetCustCartAddOrEdit(
					HeaderUtil.getHeader(activity, app.getLoginUser()), 1, id, 0, 1,
					new ApiResponHandler() {
						@Override
						public void onFailure(int statusCode) {
							super.onFailure(statusCode);
							hidenLoadingDialog();
						}

						@Override
						public void onData(JSONObject response) throws JSONException {
							hidenLoadingDialog();
							JSONObject meta = response.getJSONObject("Meta");
							String msg = meta.getString("Message");
							int status = meta.getInt("Status");
							if (status == ApiStatusCode.OK) {
								ToastUtils.showToastShort(activity, "添加购物车成功");
							} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {

							} else {
								ToastUtils.showToastShort(activity, msg);
							}
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 上门地址选择
		if (requestCode == 3 && resultCode == 1) {
			mAddress = (Address) data.getExtras().getSerializable("address");

			ceName.setText(mAddress.getFullName());
			ceTel.setText(mAddress.getTelephone());
			tvAddress.setText(mAddress.getCoorAddress()
					+ mAddress.getDetAddress());
		}

		// 选择上门时间
		if (requestCode == 6 && resultCode == 1) {
			Bundle bundle = data.getExtras();
			String day = bundle.getString("day");
			ServiceTime mServiceTime = (ServiceTime) bundle
					.getSerializable("serviceTime");

			// The picked timestamp is in milliseconds and is divided by 1000 for formatting.
			// Example: a 09:00 pick shows "day 09:00-11:00", and the end timestamp is the start
			// plus 7,200,000.
			String tsStr = DateTimeUtil.format2String((mServiceTime
					.getPointTimeStamp() / 1000), "HH:mm");
			String tsStr2 = DateTimeUtil.format2String(
					((mServiceTime.getPointTimeStamp() + (3600 * 1000 * 2)) / 1000),
					"HH:mm");

			tsStr00 = mServiceTime.getPointTimeStamp();
			tsStr02 = mServiceTime.getPointTimeStamp() + (3600 * 1000 * 2);

			tvTime.setText(day + " " + tsStr + "-" + tsStr2);
		}

		// Order creation succeeded: this screen passes result 1 back and closes.
		if (requestCode == 1 && resultCode == 1) {
			Intent intent = new Intent();
			activity.setResult(1, intent);
			activity.finish();
		}

		// Request code 100 comes from both the order detail and doctor selection. Result 100
		// closes this screen with 100; any other result, including a cancel, fetches the detail
		// again in refresh mode.
		if (requestCode == 100) {
			if (resultCode == 100) {
				Intent intent = new Intent();
				activity.setResult(100, intent);
				activity.finish();
			} else {
				refresh = true;
				getYesDetail(healthListView);
			}
		}
	}

	private void initBannerAds(ArrayList<String> obj) {
		mImageUrl = new ArrayList<String>();
		for (int i = 0; i < obj.size(); i++) {
			mImageUrl.add(obj.get(i));
		}

		AdcolumnUtil.autoPager(activity, adcolumnRoot, mImageUrl,
				new ImageCycleViewListener() {
					@Override
					public void displayImage(String imageURL,
							ImageView imageView) {

						// Each banner image is loaded through Glide with a placeholder; taps on a
						// banner only run the double-click guard.
						if (imageURL != null || !"".equals(imageURL)) {
							Glide.with(getActivity()).load(imageURL)
									.diskCacheStrategy(DiskCacheStrategy.SOURCE)
									.placeholder(R.drawable.banner_pic)
									.into(imageView);
						}
					}

					@Override
					public void onImageClick(int position, View imageView) {
						// 两次点击过快问题
						if (KeyboardUtil.isFastDoubleClick()) {
							return;
						}
					}
				});
	}

	/**
	 * Fetches the unbought detail. The overlay shows the spinner layer while loading, and switches
	 * to the rlLoading60 layer on failure, where tvAgain calls this method again.
	 */
	public void getNoDetail(final PullToRefreshBase<ListView> refreshView) {
		App app = (App) activity.getApplication();

		ApiService.getInstance();
		ApiService.service.GetHomeDoctorPackDetail(
				HeaderUtil.getHeader(activity, app.getLoginUser()), id,
				new ApiResponHandler() {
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
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						refreshView.onRefreshComplete();
						JSONObject meta = response.getJSONObject("Meta");
						JSONObject responseObj = null;
						// A missing or non-object "Response" becomes null, so the result is the
						// message toast instead of an exception.
						try {
							responseObj = response.getJSONObject("Response");
						} catch (Exception e) {
							responseObj = null;
						}
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						rlLoading.setVisibility(View.GONE);
						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<RecPackListBean>() {
								}.getType();
								dataBean = new Gson().fromJson(responseObjStr,
										lt);

								// Headers and footer are added on each successful response, in
								// this order, and only after dataBean has been set, because they
								// read it.
								addHeaderView();
								addHeaderView2();
								addFootView();

								if (dataBean.getImageList() != null) {
									initBannerAds(dataBean.getImageList());
								}
								updateCollection(dataBean.getIsCollection());
								outBean.clear();
								outBean.add(new HealthDetailBean(dataBean
										.getPhotoPath()));
								adapterNO.notifyDataSetChanged();
							}

						} else {
							ToastUtils.showToastLong(getActivity(), msg);
						}
					}
				});
	}

	/**
	 * Fetches the bought detail for the package and the current city. On a refresh, the loading
	 * overlay is not shown at the start, but a failure still shows the retry layer.
	 */
	public void getYesDetail(final PullToRefreshBase<ListView> refreshView) {
		App app = (App) activity.getApplication();

		ApiService.getInstance();
		ApiService.service.GetHomeDoctorPackBuyDetail(HeaderUtil.getHeader(
				activity, app.getLoginUser()), id, app.getLocCity().getCityId(),
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (!refresh) {
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.VISIBLE);
							rlLoading60.setVisibility(View.GONE);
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
					public void onData(JSONObject response)
							throws JSONException {
						refreshView.onRefreshComplete();
						JSONObject meta = response.getJSONObject("Meta");
						JSONObject responseObj = null;
						try {
							responseObj = response.getJSONObject("Response");
						} catch (Exception e) {
							responseObj = null;
						}
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");

						rlLoading.setVisibility(View.GONE);
						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<RecPackListBean>() {
								}.getType();
								dataBean = new Gson().fromJson(responseObjStr,
										lt);
								// The first successful response builds the header, which also
								// works out the counts. Later responses keep that header, and the
								// refresh block below updates it.
								if (llVideo == null) {
									addYesHeaderView();
									updateCollection(dataBean.getIsCollection());
									outBean.clear();
									outBean.add(new HealthDetailBean(dataBean
											.getDescription()));
									adapter.notifyDataSetChanged();
								}
								// Same count, visibility and enabled rules as addYesHeaderView,
								// applied to the existing rows so the header is not added a second
								// time.
								if (refresh) {
									llVideo.setVisibility(View.GONE);
									llPhone.setVisibility(View.GONE);
									llHome.setVisibility(View.GONE);
									int numVideo = 0;
									int numPhone = 0;
									int numHome = 0;
									if (dataBean.getItemList() != null) {
										for (int i = 0; i < dataBean
												.getItemList().size(); i++) {
											if (dataBean.getItemList().get(i)
													.getTpye() == 1) {
												numVideo = dataBean
														.getItemList().get(i)
														.getOrderNum();
												llVideo.setVisibility(View.VISIBLE);
											}
											if (dataBean.getItemList().get(i)
													.getTpye() == 2) {
												numPhone = dataBean
														.getItemList().get(i)
														.getOrderNum();
												llPhone.setVisibility(View.VISIBLE);
											}
											if (dataBean.getItemList().get(i)
													.getTpye() == 3) {
												numHome = dataBean
														.getItemList().get(i)
														.getOrderNum();
												llHome.setVisibility(View.VISIBLE);
											}
										}
									}
									tvVideoNum.setText("还剩" + numVideo + "次");
									tvPhoneNum.setText("还剩" + numPhone + "次");
									tvHomeNum.setText("还剩" + numHome + "次");

									if (numVideo == 0) {
										ivVideo.setImageResource(R.drawable.hsspzx_icon);
										llVideo.setEnabled(false);
									} else {
										ivVideo.setImageResource(R.drawable.spzx_btn_nl);
										llVideo.setEnabled(true);
									}

									if (numPhone == 0) {
										ivPhone.setImageResource(R.drawable.hsdhzx_icon);
										llPhone.setEnabled(false);
									} else {
										ivPhone.setImageResource(R.drawable.dhzx_btn_nl);
										llPhone.setEnabled(true);
									}

									if (numHome == 0) {
										ivHome.setImageResource(R.drawable.hssmfw_icon);
										llHome.setEnabled(false);
									} else {
										ivHome.setImageResource(R.drawable.smfw_btn_nl);
										llHome.setEnabled(true);
									}
								}
							}
						} else {
							ToastUtils.showToastLong(getActivity(), msg);
						}
					}
				});
	}

	/**
	 * Fetches one page of 20 evaluations for the package and appends them to mEvaluate. A missing
	 * "Response" array leads to the message toast.
	 */
	public void getEvaluateData(final PullToRefreshBase<ListView> refreshView) {
		ApiService.getInstance();
		ApiService.service.GetHomeDoctorPackEvalPage(
				HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex,
				20, id, new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						refreshView.onRefreshComplete();
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
							responseObj = null;
						}
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");

						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {

								Type lt = new TypeToken<List<Evaluate>>() {
								}.getType();

								List<Evaluate> list = new Gson().fromJson(
										responseObjStr, lt);
								for (Evaluate shop : list) {
									mEvaluate.add(shop);
								}
								adapterNO.notifyDataSetChanged();

								// 评价多于3条时显示更多
								if (pageIndex == 1 && list.size() > 3) {
									// more is created by addFootView, which runs in getNoDetail's
									// callback; if that response arrives later, addFootView shows
									// it instead.
									if (more != null) {
										more.setVisibility(View.VISIBLE);
									}
								}
							}
						} else {
							ToastUtils.showToastLong(getActivity(), msg);
						}
					}
				});
	}

	// 加载框
	private void showLoadingDialog(Context context) {
		// Creates a new loading dialog on each call and keeps it in mDialog for
		// hidenLoadingDialog.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	// 取消加载框
	private void hidenLoadingDialog() {
		// Only a dialog that is showing is dismissed, and the field is cleared afterwards, so a
		// second call, such as onFailure followed by onFinish, does nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void onDestroy() {
		// The receiver exists only in the bought mode. An exception thrown while unregistering it
		// is ignored so that destruction goes on.
		if (activity != null && receiver != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {

			}
		}
		super.onDestroy();
	}

	/**
	 * Name0 clears the address and contact fields of the newest booking dialog and forgets the
	 * picked address, so it expects a dialog to have been opened first. Name1 fetches the detail
	 * again in refresh mode.
	 */
	public class MyFamilyDocDetailBroadcastReceiver extends BroadcastReceiver {
		public final static String Name0 = "com.valnetix.guotaiyayi.broadcast.MyFamilyDocDetailBroadcastReceiver";
		public final static String Name1 = "com.valnetix.guotaiyayi.broadcast.MyFamilyDocDetailBroadcastReceiver1";

		@Override public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Name0)) {
				mAddress = null;
				tvAddress.setText("");
				ceTel.setText("");
				ceName.setText("");
			}
			if (intent.getAction().equals(Name1)) {
				refresh = true;
				getYesDetail(healthListView);
			}
		}
	}

	class EditChangedListenerResetpw implements TextWatcher {

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		/**
		 * Shows the message length over 30. Example: 12 characters shows "12/30".
		 */
		public void afterTextChanged(Editable s) {
			textView54.setText(s.length() + "/30");
		}

	}
}
