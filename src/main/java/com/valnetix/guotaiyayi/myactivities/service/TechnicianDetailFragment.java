/*
 * Shows one technician's profile page and lets the user follow them, chat with them, or start a
 * home-visit appointment. When the view is built, a location is chosen: first the static
 * coordinates in BaiduLocationHelper, then the app's saved location, and otherwise a fresh fix
 * delivered to baiduLocListener. The location then drives a detail request that fills the list
 * header, hands the Technician to the project adapter and loads the first page of evaluations. The
 * appointment button first asks the server to validate the order, then opens
 * AppointmentHomeActivity, and that screen's result comes back through onActivityResult. The
 * fields technician, adapter and mDialog are shared state that the network callbacks read and
 * replace.
 */
package com.valnetix.guotaiyayi.myactivities.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.adapters.CustomEvaluateListAdapter;
import com.valnetix.guotaiyayi.adapters.ServiceProjectSelecteListMoreAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Evaluate;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.beans.Project;
import com.valnetix.guotaiyayi.beans.Technician;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.AppointmentHomeActivity;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myactivities.doctorgoserver.DoctorGoserverActivity;
import com.valnetix.guotaiyayi.mybeans.ConsultBean;
import com.valnetix.guotaiyayi.mybeans.DoctorServicePopupBean;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.utils.BaiduLocation;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper.BaiduLocationOnChangeListener;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog.NormalDialogListener;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TechnicianDetailFragment extends BaseFragment {

	private static final String Tag = TechnicianDetailFragment.class
			.getSimpleName();
	App app;
	private Activity activity;
	@InjectView(R.id.appointmentButton)
	private Button appointmentButton;
	@InjectView(R.id.appointmentButton2)
	private Button kefuButton;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.listView)
	private ListView mListView;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;

	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;



	@InjectView(R.id.llappointmentButton)
	private LinearLayout llappointmentButton;
	@InjectView(R.id.technicianStatusLayout)
	private LinearLayout technicianStatusLayout;

	private ServiceProjectSelecteListMoreAdapter adapter;
	private CustomEvaluateListAdapter mCustomEvaluateListAdapter;

	private LinearLayout hearderViewLayout;
	private LinearLayout footerViewLayout;
	private LinearLayout doctor_detail_back;
	private LinearLayout doctor_detail_lay_rig;
	private TextView doctor_detail_img_coll;

	private boolean isShopTapBarOpen = false;

	private List<Project> projectList = new ArrayList<Project>();

	private Dialog mDialog = null;

	public BaiduLocation mBaiduLocation = null;

	/**
	 * Set to true only when requestLocation has to wait for a fresh fix. The listener ignores
	 * updates while it is false and clears it on the first update it accepts, so one pending
	 * request leads to exactly one detail fetch.
	 */
	private boolean isRequest = false;
	private static final int APP_REQUEST_CODE = 2;
	/**
	 * -1 means the host intent carried no "technicianId" extra; every path that fetches details
	 * checks for it first.
	 */
	private int technicianId = -1;
	private Technician technician;
	private Project mServiceProject = null;
	/**
	 * Read from the intent in onArguments. Only 1 and 2 change the adapter title, the button text
	 * and the chat TechCd; any other value keeps the layout defaults and sends TechCd 0.
	 */
	private int Type = 0; // 1:康复预约模式 ，2:护理预约模式
	private static final int ToastMarginButtom = 20;
	private TechnicianDetailFragment mTechnicianDetailFragment;

	/**
	 * Passed through unchanged to the add- and delete-collection requests; it is 0 when the intent
	 * has no "collId" extra.
	 */
	private int collId;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.technician_detail_fragment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		initBaiduLoc();
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		// All three values come from the host activity's intent, not from fragment arguments, so
		// the fragment relies on whichever activity launched it to set these extras.
		technicianId = getActivity().getIntent().getIntExtra("technicianId", -1);
		Type = getActivity().getIntent().getIntExtra("Type", 0);
		collId = getActivity().getIntent().getIntExtra("collId", 0);
	}

	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A coordinate of exactly 0.0 on either axis counts as "no location yet". Retry
				// then either refetches with the stored coordinates or starts location resolution
				// again.
				if (BaiduLocationHelper.sLontitude != 0.0 && BaiduLocationHelper.sLatitude != 0.0) {
					if (technicianId != -1) {
                        doTechnicianDetailTask(technicianId);
                    }
				} else {
					requestLocation();
				}
			}
		});
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		mTechnicianDetailFragment = this;
		activity = getActivity();
		app = (App) activity.getApplication();
		addHeaderView();
		initLoadingUi();
		// technician is still null at this point; the real data reaches the adapter later through
		// setData, once the detail request succeeds.
		adapter = new ServiceProjectSelecteListMoreAdapter(getActivity(),technician,mTechnicianDetailFragment);
		if (Type == 1) {
			adapter.setTitle("擅长康复项目");
			appointmentButton.setText("预约上门康复");
		} else if (Type == 2) {
			adapter.setTitle("擅长护理项目");
			appointmentButton.setText("预约上门护理");
		}
		mListView.setAdapter(adapter);

		appointmentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					if (adapter != null) {
						// The selected project is kept in mServiceProject because
						// goAppointmentHomeAct reads its id and help flag only after the server
						// has validated the order.
						mServiceProject = adapter.getSelectedItem();
						if (mServiceProject == null) {
							showToast("请选择服务项目");
							return;
						}
					}
					doCreateOrderValidTask(activity);
				}

			}
		});
		
		kefuButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// TechCd copies Type only for 1 and 2, so any other mode sends 0 to the chat
				// screen.
				int TechCd = 0;
				if (Type == 1) {
					TechCd = 1;
				} else if (Type == 2) {
					TechCd = 2;
				} 
				// Chat needs a logged-in user with a complete profile: a non-empty nickname, a
				// birthday other than 0 and a sex other than 0. Any missing piece opens
				// showDialog1 instead of ChattingActivity.
				if (!app.isUserLogin()) {
					goLoginAct(getActivity());
				}else if (StringUtil.isEmpty(app.getLoginUser().getNickName())  || app.getLoginUser().getBirthday() == 0 || app.getLoginUser().getSex() == 0) {
					
					showDialog1();
				}else {
					
				Intent intent = new Intent();
				intent.setClass(getActivity(), ChattingActivity.class);
				intent.putExtra("doctorId", technicianId);
				intent.putExtra("TechCd",TechCd);
				getActivity().startActivity(intent);
				
				}
			}
		});

		// The first load makes the same choice as the retry handler: use the stored coordinates if
		// both are non-zero, otherwise resolve a location, which fetches details once it arrives.
		if (BaiduLocationHelper.sLontitude != 0.0 && BaiduLocationHelper.sLatitude != 0.0) {
			if (technicianId != -1) {
                doTechnicianDetailTask(technicianId);
            }
		} else {
			requestLocation();
		}
	}


	private void showDialog1() {
		// Asks the user to finish their profile. Cancel only closes the dialog; OK closes it and
		// opens UserCenterActivity with userCentype 3 under request code 100.
		final Dialog dialog = new Dialog(getActivity(),R.style.NormalDialog);
		View contentView = showDialog(getActivity(),
				R.layout.dialog_info_layout, dialog);
		TextView dialog_item_03 = (TextView) contentView
				.findViewById(R.id.ok);
		contentView.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {  
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog_item_03.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(activity, UserCenterActivity.class);
				intent.putExtra("userCentype", 3);
				startActivityForResult(intent, 100);
			}
		});
	}

	/**
	 * 弹窗口
	 * 
	 * @param context
	 * @param layout
	 * @return
	 */
	public View showDialog(Context context, int layout, Dialog dialog) {
		// The layout is inflated with no parent, so the root's own layout params are dropped; the
		// window is therefore sized to WRAP_CONTENT and centred explicitly. The view is returned
		// so the caller can wire up its buttons.
		View view = LayoutInflater.from(context).inflate(layout, null);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialog.show();
		// This runs after show(), so touches outside do not dismiss the dialog; only the caller's
		// buttons close it.
		dialog.setCanceledOnTouchOutside(false);
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for APP_REQUEST_CODE (2), the appointment screen, are handled.
		// AppointmentHomeFragment's OK code is forwarded as TECH_DET_RESULT_CODE_OK to whoever
		// started this activity; result 100 simply closes the activity.
		if (requestCode == APP_REQUEST_CODE) {
			if (resultCode == AppointmentHomeFragment.APP_RESULT_CODE_OK) {
				Intent intent = new Intent();
				activity.setResult(TECH_DET_RESULT_CODE_OK, intent);
				activity.finish();
			}
			if (resultCode == 100) {
				activity.finish();
				
			}
		}
	}

	/**
	 * Result code (3) this screen reports to its own caller after a completed appointment or after
	 * the user chooses to go pay an unpaid order.
	 */
	public static final int TECH_DET_RESULT_CODE_OK = 3;

	@Override
	public void onDestroy() {
		// Stopping the location helper ends callbacks into a fragment that is going away, and the
		// adapter releases the bitmaps it holds.
		if (mBaiduLocationHelper != null) {
			mBaiduLocationHelper.stop();
		}
		if (adapter != null) {
			adapter.recycleBitmap();
		}
		super.onDestroy();
	}

	/**
	 * 添加header view
	 */
	private void addHeaderView() {
		// The header is inflated with no parent and added before onInitView calls setAdapter; on
		// older Android ListView versions, headers had to be added before the adapter was set.
		hearderViewLayout = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.tech_detail_header_layout, null);
		mListView.addHeaderView(hearderViewLayout);

		doctor_detail_back = (LinearLayout) hearderViewLayout.findViewById(R.id.doctor_detail_back);
		doctor_detail_lay_rig = (LinearLayout) hearderViewLayout.findViewById(R.id.doctor_detail_lay_rig);
		doctor_detail_img_coll = (TextView) hearderViewLayout.findViewById(R.id.doctor_detail_img_coll);

		doctor_detail_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		doctor_detail_lay_rig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					if (technician != null) {
                        collectionTechnician(getActivity(), technician);
                    }
				}
			}
		});

		// Starts as the "follow" label; reflashView switches it to the followed label once the
		// server reports isCollection 1.
		doctor_detail_img_coll.setText("关注");
	}

	/**
	 * 添加footer view
	 */
	private void addFooterView() {
		footerViewLayout = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.tech_detail_footer_layout, null);
		mListView.addFooterView(footerViewLayout);
	}

	private BaiduLocationHelper mBaiduLocationHelper;

	/**
	 * 初始化定位
	 */
	private void initBaiduLoc() {
		// Created and started once, when the fragment is created. requestLocation asks it for a
		// fix only if it reports itself started.
		mBaiduLocationHelper = new BaiduLocationHelper(
				getActivity().getApplication());
		mBaiduLocationHelper.setListener(baiduLocListener);
		mBaiduLocationHelper.start();
	}

	public void requestLocation() {
		// A location cached by the app is copied into both the instance BaiduLocation and the
		// static helper fields, so later retries and the one-argument fetch see the same
		// coordinates.
		if (app.isLocation()) {
			mBaiduLocation = new BaiduLocation();
			Location location = app.getLocation();
			mBaiduLocation.setLontitude(location.getLontitude());
			mBaiduLocation.setLatitude(location.getLatitude());
			BaiduLocationHelper.sLontitude = location.getLontitude();
			BaiduLocationHelper.sLatitude = location.getLatitude();
			if (technicianId != -1) {
                doTechnicianDetailTask(technicianId, mBaiduLocation);
            }
		} else {
			// With no cached location, the fetch is deferred: the flag lets baiduLocListener start
			// it when the next fix arrives.
			isRequest = true;

			if (mBaiduLocationHelper != null && mBaiduLocationHelper.isStarted()) {
                mBaiduLocationHelper.requestLocation();
            }
		}
	}

	private BaiduLocationOnChangeListener baiduLocListener = new BaiduLocationOnChangeListener() {

		@Override
		public void onChange(BDLocation location, double latitude,
				double lontitude) {
			// Fixes that come when no request is pending, or with a null BDLocation, are dropped,
			// so periodic updates from the helper do not reload the page.
			if (location != null && isRequest) {
				mBaiduLocation = new BaiduLocation();
				mBaiduLocation.setLatitude(latitude);
				mBaiduLocation.setLontitude(lontitude);
				isRequest = false;
				if (technicianId != -1) {
					doTechnicianDetailTask(technicianId, mBaiduLocation);
				}
			}
		}

		// 错误将会返回
		@Override
		public void onError() {
		}
	};
	Handler mHandler = new Handler();

	/**
	 * Requires login and a loaded technician. The loading dialog opens before the request; the
	 * request callbacks, or the no-network branch, dismiss it. isCollection 0 sends an add request
	 * and 1 sends a delete request.
	 */
	private void collectionTechnician(Context context, Technician technician) {
		App app = (App) getActivity().getApplication();
		if (app.isUserLogin() == false) {
			ToastUtils.showToastShort(activity, "请先登录！");
			goLoginAct(getActivity());
		} else if (technician == null) {
			ToastUtils.showToastShort(activity, "网络异常请重试！");
		} else {

			showLoadingDialog(activity);

			int isCollect = technician.getIsCollection();
			if (isCollect == 0) {
				doAddCollectionTask(context,
						app.getLoginUser().getToken(), app.getLoginUser()
								.getId(), technician.getId(), collId);
			}
			if (isCollect == 1) {

				doDeleteCollectionTask(context,
						app.getLoginUser().getToken(), app.getLoginUser()
								.getId(), technician.getId(), collId);
			}
		}

	}

	/**
	 * Builds the appointment screen's extras: fixed AppointMentType 0, ordercd 2 and from 2; the
	 * mode Type; the selected project's id and help flag; the technician's post id; and the whole
	 * Technician as a Serializable. mServiceProject and technician must both be non-null here.
	 */
	private void goAppointmentHomeAct() {
		Intent intent = new Intent(activity, AppointmentHomeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("AppointMentType", 0);
		bundle.putInt("ordercd", 2);
		bundle.putInt("Type", Type); // 1:康复预约模式 ，2:护理预约模式
		bundle.putInt("Id", mServiceProject.getId()); // 服务项目ID
		bundle.putInt("TypeId", technician.getPostId());
		bundle.putInt("isHelpTecPro", mServiceProject.getTSHelpFlag());
		bundle.putSerializable("technician", technician);
		bundle.putInt("from", 2);
		intent.putExtras(bundle);
		startActivityForResult(intent, APP_REQUEST_CODE); // 跳转并带回参数
	}

	private void showShopDetailTabContext() {
		// The toggle is posted to a main-thread Handler, so it runs after the current event
		// finishes; the open and close helpers flip isShopTapBarOpen, so each call reverses the
		// last one.
		if (isShopTapBarOpen == false) {
			Handler mHandler = new Handler();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					openShopDetailTapContext();
					mListView.setSelection(mListView.getBottom());
				}
			});
		} else {
			Handler mHandler = new Handler();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					closeShopDetailTapContext();
					mListView.setSelection(mListView.getBottom());
				}
			});
		}
	}

	private void openShopDetailTapContext() {
		isShopTapBarOpen = true;
		// Looks up views inside footerViewLayout, so it depends on addFooterView having inflated
		// and attached the footer first.
		LinearLayout shopDetailContextLayout = (LinearLayout) footerViewLayout
				.findViewById(R.id.shopDetailContextLayout);
		ImageView itemIconIV = (ImageView) footerViewLayout
				.findViewById(R.id.storeDetailTabIconIV);
		itemIconIV.setImageResource(R.drawable.contentbar_btn_up);
		shopDetailContextLayout.setVisibility(View.VISIBLE);
	}

	private void closeShopDetailTapContext() {
		isShopTapBarOpen = false;
		LinearLayout shopDetailContextLayout = (LinearLayout) footerViewLayout
				.findViewById(R.id.shopDetailContextLayout);
		ImageView itemIconIV = (ImageView) footerViewLayout
				.findViewById(R.id.storeDetailTabIconIV);
		itemIconIV.setImageResource(R.drawable.contentbar_btn_down);
		shopDetailContextLayout.setVisibility(View.GONE);
	}

	private void updateCollection(int value) {
		// 0 shows "follow" and 1 shows "followed"; any other value leaves the current text
		// unchanged.
		if (value == 0) {
			doctor_detail_img_coll.setText("关注");
		} else if (value == 1) {
			doctor_detail_img_coll.setText("已关注");
		}
	}

	private void showToast(String msg) {
		int screenHight = ScreenUtil.getScreenHeight(activity);
		int[] locations = new int[2];
		appointmentButton.getLocationOnScreen(locations);
		// The bottom margin is the distance from the button's top edge to the bottom of the
		// screen, plus 60 px. For example, on a 1920-px-high screen with the button at y=1800, the
		// margin is 120 + 60 = 180, so the toast sits just above the button.
		int toastMaginBottomHeight = (screenHight - locations[1])
				+ ToastMarginButtom * 3;
		ToastUtils.showWarmBottomToast(activity, msg, Toast.LENGTH_LONG,
				toastMaginBottomHeight);
	}

	private void showLoadingDialog(Context context) {
		// Only the latest dialog is kept in mDialog. hidenLoadingDialog clears the field after
		// dismissing, so when onFailure and onFinish both call it, the second call does nothing.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 刷新view
	 */
	private void reflashView() {
		if(technician != null){
			ImageView photoPathIv = (ImageView) hearderViewLayout.findViewById(R.id.photoPathIv);
			ImageView photoPathIv_fr = (ImageView) hearderViewLayout.findViewById(R.id.photoPathIv_fr);

			ImageView offline_icon = (ImageView) hearderViewLayout.findViewById(R.id.offline_icon);

			// Online status 1 hides the photo overlay and the offline icon; every other status
			// shows both.
			if (technician.getOnlineStatus() == 1) {
				photoPathIv_fr.setVisibility(View.GONE);
				offline_icon.setVisibility(View.GONE);
			} else {
				photoPathIv_fr.setVisibility(View.VISIBLE);
				offline_icon.setVisibility(View.VISIBLE);
			}
			if (!StringUtil.isEmpty(technician.getPhotoPath())) {
				ImageUILUtils.displayImage(technician.getPhotoPath(), 100, photoPathIv);
			}
			// Status 1 shows the appointment button bar; every other status shows the
			// technician-status panel in its place.
			if (technician.getStatus() == 1) {
				technicianStatusLayout.setVisibility(View.GONE);
				llappointmentButton.setVisibility(View.VISIBLE);
			} else {
				llappointmentButton.setVisibility(View.GONE);
				technicianStatusLayout.setVisibility(View.VISIBLE);
			}
			updateCollection(technician.getIsCollection());

			TextView nameTextView = (TextView) hearderViewLayout.findViewById(R.id.nameTextView);
			nameTextView.setText(technician.getFullName());

			TextView leveTextView = (TextView) hearderViewLayout.findViewById(R.id.leveTextView);
			TextView leveTextView0 = (TextView) hearderViewLayout.findViewById(R.id.leveTextView0);

			TextView serviceNumTv = (TextView) hearderViewLayout.findViewById(R.id.serviceNumTv);
			serviceNumTv.setText(String.valueOf(technician.getOrderNum()));
			// Sex 1 or 2 adds a gender suffix to the post name; any other value leaves
			// leveTextView as it was in the layout.
			switch (technician.getSex()) {
				case 1:
					leveTextView.setText(technician.getPostName()+"-"+"男");
					break;
				case 2:
					leveTextView.setText(technician.getPostName()+"-"+"女");
					break;
			}

			// The extra label is only ever made visible here, never hidden again on a later
			// refresh.
			if (technician.getIsHelp() == 1) {
                leveTextView0.setVisibility(View.VISIBLE);
            }

			getGrade(technician.getGrade());
			TextView storeNameTv = (TextView) hearderViewLayout.findViewById(R.id.storeNameTv);
			storeNameTv.setText(technician.getPosition());

			TextView distanceTv = (TextView) hearderViewLayout.findViewById(R.id.distanceTv);

			// The distance is rounded to whole metres by DecimalFormat("0"). From 1000 to 9999 it
			// is shown in km with two decimals, truncated: 1234 → 1234*100/1000 = 123 → 1.23km.
			// From 10000 up it is whole km, truncated: 15678 → 15km. Below 1000 it is shown in
			// metres.
			int mDistance = Integer.parseInt(new DecimalFormat("0").format(technician
					.getDistance()));
			if (mDistance >= 1000 && mDistance < 10000) {
				distanceTv.setText(((float) (mDistance * 100 / 1000) / 100) + "km");
			} else if (mDistance >= 10000) {
				distanceTv.setText((mDistance) / 1000 + "km");
			} else {
				distanceTv.setText(String.valueOf(mDistance) + "m");
			}

			adapter.notifyDataSetChanged();
		}

	}

	private void getGrade(int grade) {
		ImageView item_img_deta_one = (ImageView) hearderViewLayout
				.findViewById(R.id.item_img_deta_one);
		ImageView item_img_deta_two = (ImageView) hearderViewLayout
				.findViewById(R.id.item_img_deta_two);
		ImageView item_img_deta_three = (ImageView) hearderViewLayout
				.findViewById(R.id.item_img_deta_three);
		ImageView item_img_deta_four = (ImageView) hearderViewLayout
				.findViewById(R.id.item_img_deta_four);
		ImageView item_img_deta_five = (ImageView) hearderViewLayout
				.findViewById(R.id.item_img_deta_five);

		// All five stars start highlighted. The switch below then dims stars from the position
		// matching the grade onward.
		item_img_deta_one.setImageResource(R.drawable.appbar_collection_icon_hl);
		item_img_deta_two
				.setImageResource(R.drawable.appbar_collection_icon_hl);
		item_img_deta_three
				.setImageResource(R.drawable.appbar_collection_icon_hl);
		item_img_deta_four
				.setImageResource(R.drawable.appbar_collection_icon_hl);
		item_img_deta_five
				.setImageResource(R.drawable.appbar_collection_icon_hl);
		// 从评分对应的位置起，之后的星全部置灰
		switch (grade) {
		case 0:
			item_img_deta_one
					.setImageResource(R.drawable.appbar_collection_icon_nl);
		case 1:
			item_img_deta_two
					.setImageResource(R.drawable.appbar_collection_icon_nl);
		case 2:
			item_img_deta_three
					.setImageResource(R.drawable.appbar_collection_icon_nl);
		case 3:
			item_img_deta_four
					.setImageResource(R.drawable.appbar_collection_icon_nl);
		case 4:
			item_img_deta_five
					.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		}
	}

	/**
	 * 像信息收集页面跳转
	 * 
	 * @param errorCode
	 * @param msg
	 */
	private void doOrderErrorSwitch(int errorCode, String msg) {
		// Routes the order-validation status. 0 goes on to the appointment screen, 116 offers to
		// pay an unpaid order, 117 offers a phone booking, and 100 sends the user to log in. Any
		// other status does nothing.
		if (errorCode == 0) { // 订单验证成功，跳转到信息采集页面
			goAppointmentHomeAct();
		} else if (errorCode == 116) { // 116 有未支付订单
			final NormalDialog mDialog = new NormalDialog(
					activity,
					R.layout.dialog_canno_order_nopay_layout);
			mDialog.setOkButtonText("去支付");
			mDialog.setListener(new NormalDialogListener() {
				@Override
				public void onOkButtonClick(NormalDialog dialog) {

					// The broadcast goes to the main-page receiver action, and this screen returns
					// TECH_DET_RESULT_CODE_OK, so the caller can react before the activity closes.
					Intent intent2 = new Intent();
					intent2.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
					getActivity().sendBroadcast(intent2);
					Intent intent = new Intent();
					activity.setResult(TECH_DET_RESULT_CODE_OK, intent);
					activity.finish();
				}

				@Override
				public void onCancleButtonClick(NormalDialog dialog) {
				}
			});
			mDialog.show();
		} else if (errorCode == 117) {
			final NormalDialog mDialog = new NormalDialog(
					activity,
					R.layout.dialog_canno_order_time3_layout);
			mDialog.setOkButtonText("电话预约");
			mDialog.setListener(new NormalDialogListener() {
				@Override
				public void onOkButtonClick(NormalDialog dialog) {
					DialogUtil.callDialog(getActivity()); 
				}

				@Override
				public void onCancleButtonClick(NormalDialog dialog) {
				}
			});
			mDialog.show();
		} else if (errorCode == 100) {
			ToastUtils.showToastShort(activity, "请先登录！");
			goLoginAct(getActivity());
		} 
	}

	/**
	 * 获取服务体系下的技师详情
	 * @param technicianId
	 * @param baiduLocation
	 */
	public void doTechnicianDetailTask(int technicianId,
									   BaiduLocation baiduLocation) {
		// Uses the coordinates of the given location rather than the static helper fields. Unlike
		// the one-argument variant, it does not call getInfoByTechId afterwards, so the
		// chat-account check never runs on this path.
		double longitude = baiduLocation.getLontitude();
		double latitude = baiduLocation.getLatitude();
		ApiService.getInstance();
		ApiService.service.getGetTechnicianDetail(
				HeaderUtil.getHeader(activity, app.getLoginUser()), technicianId,longitude, latitude,
				new ApiResponHandler(){
					@Override
					public void onStart() {
						super.onStart();
						// Loading state: the overlay is shown with rlLoading0 visible; on failure
						// the overlay stays but rlLoading60 replaces rlLoading0.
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
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONObject responseObj = response.getJSONObject("Response");
						int status = meta.getInt("Status");
						meta.getString("Message");
						// The overlay is hidden for every parsed response, including one with a
						// non-OK status, which then leaves the page without data.
						rlLoading.setVisibility(View.GONE);

						if(status == ApiStatusCode.OK) {
							// The freshly parsed Technician replaces the field that collection,
							// validation and the adapter all read. Evaluations are then requested
							// for this same object.
							technician = new Gson().fromJson(responseObj.toString(), Technician.class);
							reflashView();
							adapter.setData(technician,getActivity());
							doEvaluateListTask(getActivity());
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * 获取服务体系下的技师详情
	 * @param technicianId
	 */
	public void doTechnicianDetailTask(int technicianId) {
		// Reads the static coordinates that requestLocation or another screen stored. After
		// success it also checks the technician's chat account, which enables or disables the
		// action buttons.
		double longitude =  BaiduLocationHelper.sLontitude;
		double latitude = BaiduLocationHelper.sLatitude;
		ApiService.getInstance();
		ApiService.service.getGetTechnicianDetail(
				HeaderUtil.getHeader(activity, app.getLoginUser()), technicianId,longitude, latitude,
				new ApiResponHandler(){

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
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONObject responseObj = response.getJSONObject("Response");
						int status = meta.getInt("Status");
						meta.getString("Message");

						rlLoading.setVisibility(View.GONE);

						if(status == ApiStatusCode.OK) {
							technician = new Gson().fromJson(responseObj.toString(), Technician.class);
							adapter.setData(technician,getActivity());
							doEvaluateListTask(getActivity());
							reflashView();
							adapter.notifyDataSetChanged();
							getInfoByTechId(technicianId,Type);
						}
					}
				});
	}

	/**
	 * Stays 1 throughout this class, so only the first page of evaluations is ever requested.
	 */
	private int pageIndex = 1;
	private List<Evaluate> technicianList = new ArrayList<Evaluate>();

	/**
	 * 获取技师评论
	 * @param mContext
	 */
	public void doEvaluateListTask(final Context mContext) {
		ApiService.getInstance();
		ApiService.service.getEvalListByTechId(HeaderUtil.getHeader(activity, app.getLoginUser()),pageIndex,technicianId,
				new ApiResponHandler() {

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						if (statusCode == 0) {
							ToastUtils.showToastLong(activity,
									R.string.network_status_no_network_error);
						} else {
							ToastUtils.showToastLong(activity,
									R.string.network_status_data_error);
						}
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						// A Response that is missing or is not an array is swallowed here and
						// leaves null, which sends the code to the else branch, where the server
						// message is shown as a toast.
						JSONArray responseObj = null;
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) { }

						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						// getString throws JSONException if TotalSize is missing, so onData stops
						// here before touching the technician or the adapter.
						String TotalSize = response.getString("TotalSize");

						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<List<Evaluate>>() {
								}.getType();
								List<Evaluate> list = new Gson().fromJson(
										responseObjStr, lt);
								// The list is stored on the same Technician instance that was
								// passed to adapter.setData just before this request, and the
								// adapter is then told to redraw together with the total count.
								if(technician != null) {
                                    technician.setmEvaluate(list);
                                }
								adapter.getTotalSize(TotalSize);
								adapter.notifyDataSetChanged();
							}
						} else {
							ToastUtils.showToastShort(mContext, msg);
						}
					}
				});

	}

	/**
	 * Fetches popup content for the service project ID and this technician. If the user confirms
	 * the popup, adapter.getadminbutton is called with that same ID.
	 */
	public void getGetServicePopup(final int ID) {
		ApiService.getInstance();
		ApiService.service.getGetServicePopup(HeaderUtil.getHeader(activity, app.getLoginUser()), ID,technicianId,
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(activity);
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
							ToastUtils.showToastLong(activity,
									R.string.network_status_no_network_error);
						} else {
							ToastUtils.showToastLong(activity,
									R.string.network_status_data_error);
						}
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONObject responseObj = null;
						try {
						    // A missing or non-object Response leaves null, and the user sees the
						    // server's message instead of the popup.
						    responseObj = response.getJSONObject("Response");
                        } catch (Exception e) {}

						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<DoctorServicePopupBean>() {
								}.getType();
								DoctorServicePopupBean list = new Gson()
										.fromJson(responseObjStr, lt);

								if (list != null) {
									DialogUtil
											.ServicePopupDialog(
													activity,
													list,
													new DialogOnClickListenter() {
														@Override
														public void cancle(
																Dialog dialog) {
														}

														@Override
														public void sure(
																Dialog dialog) {
															adapter.getadminbutton(ID);
														}
													});
								}
							}
						} else {
							ToastUtils.showToastShort(activity, msg);
						}
					}
				});
	}

	private void goDoctorGoserverActivity() {
		Intent intent = new Intent(getActivity(),
				DoctorGoserverActivity.class);

		startActivityForResult(intent, 100);
	}

	/**
	 * 添加收藏
	 * 
	 * @param mContext
	 * @param token
	 * @param userId
	 * @param objId
	 * @param collId
	 */
	public void doAddCollectionTask(final Context mContext, String token,
			int userId, int objId, int collId) {

		// With no network, no request is sent, and the loading dialog opened by
		// collectionTechnician is dismissed.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			hidenLoadingDialog();
			DialogUtil.NoNetWorkDialog(activity);
		} else {
			// The loading dialog was already opened by collectionTechnician, so onStart adds
			// nothing. onFinish, onFailure and onData all hide it, and hiding is idempotent.
			ApiService.getInstance();
			ApiService.service.addCollection(HeaderUtil.getHeader(activity, app.getLoginUser()),
					objId, collId, new ApiResponHandler() {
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
						public void onData(JSONObject response) throws JSONException {
							JSONObject meta = response.getJSONObject("Meta");
							hidenLoadingDialog();
							int status = meta.getInt("Status");
							String msg = meta.getString("Message");
							// On success the local flag is set to 1 and the header label updated
							// without refetching. A token-timeout status also sends the user to
							// log in after the message toast.
							if (status == ApiStatusCode.OK) {
								ToastUtils.showToastShort(mContext, "关注成功");
								technician.setIsCollection(1);
								updateCollection(technician.getIsCollection());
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

	public void doDeleteCollectionTask(Context mContext, String token,
			int userId, int objId, int cid) {
		// Mirrors doAddCollectionTask: with no network the pending loading dialog is dismissed and
		// a no-network dialog appears instead of a request.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			hidenLoadingDialog();
			DialogUtil.NoNetWorkDialog(activity);
		} else {
			ApiService.getInstance();
			ApiService.service.deleteCollection(HeaderUtil.getHeader(activity, app.getLoginUser()),
					objId, cid, new ApiResponHandler() {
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
						public void onData(JSONObject response) throws JSONException {
							JSONObject meta = response.getJSONObject("Meta");
							hidenLoadingDialog();
							int status = meta.getInt("Status");
							String msg = meta.getString("Message");
							if (status == ApiStatusCode.OK) {
								// On success the local flag returns to 0 so the next tap sends an
								// add request; the label changes before the toast.
								technician.setIsCollection(0);
								updateCollection(technician.getIsCollection());
								ToastUtils.showToastShort(mContext, "取消关注成功");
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
	 * 预约下单验证
	 * @param mContext
	 */
	public void doCreateOrderValidTask(final Context mContext) {
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		// The request carries only the user header, so it checks whether this user may place an
		// order now, whatever project is selected. The returned status is routed by
		// doOrderErrorSwitch.
		ApiService.service.CreateVisitOrderValid(HeaderUtil.getHeader(activity, app.getLoginUser()),
				new ApiResponHandler() {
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
							ToastUtils.showToastLong(mContext,
									R.string.network_status_no_network_error);
						} else {
							ToastUtils.showToastLong(mContext,
									R.string.network_status_data_error);
						}
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");

						// technician must already be loaded. For a female technician (sex 2), the
						// user must first confirm a notice: cancel closes the whole activity, and
						// confirm continues with the same status and message.
						switch (technician.getSex()) {
						case 2:
							String[] arg = { "您所选的康复师为女性", "只为女性客服服务",
									"更换医师", "确认" };
							DialogUtil
									.showNormalDialog(
											getActivity(),
											arg,
											new DialogOnClickListenter() {
												@Override
												public void cancle(
														Dialog dialog) {
													getActivity().finish();
												}

												@Override
												public void sure(Dialog dialog) {
													doOrderErrorSwitch(status,
															msg);
												}
											});
							break;
						default:
							doOrderErrorSwitch(status, msg);
							break;
						}

					}
				});
	}


	/**
	 * 根据技师的咨询账号设置预约和咨询按钮是否可用
	 */
	private void getInfoByTechId(int doctorId, int TechCd) {
		// Called only after the one-argument detail fetch succeeds. A null VoIP account disables
		// both the appointment and the consult buttons and greys out the consult button; a
		// non-null account re-enables both. Non-OK statuses leave the buttons as they are.
		ApiService.getInstance();
		ApiService.service.GetChatUserDetail(
				HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
				doctorId, TechCd,
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						meta.getString("Message");
						int status = meta.getInt("Status");

						if (status == ApiStatusCode.OK) {
							JSONObject obj = response.getJSONObject("Response");
							ConsultBean  userConsultDetail = new Gson().fromJson(obj.toString(),  ConsultBean .class);
							String  voipcount = userConsultDetail.getVoipAccount();
								if (voipcount == null) {
									appointmentButton.setEnabled(false);
									kefuButton.setEnabled(false);
									kefuButton.setBackgroundResource(R.drawable.bg_doctor_consult_gray_btn);
								}else{
									appointmentButton.setEnabled(true);
									kefuButton.setEnabled(true);
									kefuButton.setBackgroundResource(R.drawable.bg_doctor_consult_btn);
								}
							}
						}
					});
	}
}
