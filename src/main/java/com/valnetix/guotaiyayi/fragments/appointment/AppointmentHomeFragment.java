/*
 * Runs an appointment order screen: it takes the chosen project, an optional technician and two
 * type codes from the host activity's intent, and lets the user fill in an address, a technician
 * and a time through sub-activities started for result. A quantity counter's maximum is capped by
 * how many service slots fit between the reference time and 22:00 that day. On confirm it checks
 * login and each selection, then ComputeDistainTask measures the distance between the technician
 * and the address coordinates that LocationTask resolved earlier. The result reaches locHandler,
 * which either offers another address or a store visit, or posts the order. Selection fields such
 * as mAddress, mTechnician, mServiceTime, gpsLocation1 and order_count are shared by the
 * listeners, result callbacks, background tasks and the handler, so the address must be resolved
 * before the technician and distance steps can use its coordinates.
 */
package com.valnetix.guotaiyayi.fragments.appointment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.StoreListActivity;
import com.valnetix.guotaiyayi.activities.TechnicianSelecteActivity;
import com.valnetix.guotaiyayi.activities.appointment.SelecteServiceTimeActivity;
import com.valnetix.guotaiyayi.activities.my.AddressActivity;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderPayActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Address;
import com.valnetix.guotaiyayi.beans.City;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.beans.OrderInfo;
import com.valnetix.guotaiyayi.beans.Project;
import com.valnetix.guotaiyayi.beans.ServiceTime;
import com.valnetix.guotaiyayi.beans.Technician;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.NumCountorView;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the geocoder listener so that onFragmentCreated can register this fragment as the
 * GeoCoder's callback.
 */
public class AppointmentHomeFragment extends BaseFragment implements OnGetGeoCoderResultListener {
	
	private static final  String Tag = AppointmentHomeFragment.class.getSimpleName();
	
	/**
	 * Cached in onInitView and used by navigation, dialogs and toasts, so those calls only work
	 * once the view has been initialised.
	 */
	private Activity activity;
	
	/**
	 * Application instance set in onInitView; locHandler reads the login user and located city
	 * from it when it places an order.
	 */
	App app;
	
	/**
	 * The views below carry ids from the layout returned by onViewRes, and onInitView uses them
	 * directly, so they must be populated before that callback runs.
	 */
	@InjectView(R.id.topBar)
	private TopBarView topBar;
	
	@InjectView(R.id.projectNameTv)
	private TextView projectNameTv;
	
	@InjectView(R.id.projectTargetTv)
	private TextView projectTargetTv;
	
	@InjectView(R.id.projectServiceTimeTv)
	private TextView projectServiceTimeTv;
	
	@InjectView(R.id.projectPriceTv)
	private TextView projectPriceTv;
	
	@InjectView(R.id.rankTv)
	private TextView rankTv;
	
	@InjectView(R.id.projectPhotoPathIv)
	private RoundAngleImageView projectPhotoPathIv;
	
	@InjectView(R.id.projectActCdIv)
	private ImageView projectActCdIv;
	
	@InjectView(R.id.qrxdButton)
	private Button qrxdButton;
	
	@InjectView(R.id.selectTechnicianLayout)
	private RelativeLayout selectTechnicianLayout;
	
	@InjectView(R.id.technicianNameTv)
	private TextView technicianNameTv;
	
	@InjectView(R.id.technicianRankTv)
	private TextView technicianRankTv;
	
	@InjectView(R.id.selectServiceTimeLayout)
	private RelativeLayout selectServiceTimeLayout;
	
	@InjectView(R.id.serviceTimeTv)
	private TextView serviceTimeTv;
	
	@InjectView(R.id.addressWarmLayout)
	private LinearLayout addressWarmLayout;
	
	@InjectView(R.id.addressDetailLayout)
	private LinearLayout addressDetailLayout;
	
	@InjectView(R.id.addressFullNameTv)
	private TextView addressFullNameTv;
	
	@InjectView(R.id.addressTelephoneTv)
	private TextView addressTelephoneTv;
	
	@InjectView(R.id.detAddressTv)
	private TextView detAddressTv;
	
	@InjectView(R.id.numCountorView)
	private NumCountorView numCountorView;
	
	@InjectView(R.id.orderCountPriceTv)
	private TextView orderCountPriceTv;
	
	/**
	 * Shows the struck-through original total; it is visible only for appointment type 1.
	 */
	@InjectView(R.id.orderOrgCountPriceTv)
	private TextView orderOrgCountPriceTv;
	
	
	
	
	//选择技师请求码
	private final static int TECHNICIAN_REQUEST_CODE = 1;
	//选择服务时间请求码
	private final static int SERVICE_TIME_REQUEST_CODE = 2;
	
	/**
	 * Request code for the address picker; like the other codes, a result is applied only when it
	 * returns APP_RESULT_CODE_OK.
	 */
	private final static int ADDRESS_REQUEST_CODE = 3;
	
	/**
	 * Request code for the payment screen; an OK result from it closes this screen as well.
	 */
	private final static int PAY_REQUEST_CODE = 4;
	
	/**
	 * Result code shared with the sub-activities and the host. Its value 1 differs from
	 * Activity.RESULT_OK (-1), so callers must compare against this constant.
	 */
	public final static int APP_RESULT_CODE_OK = 1;
	
	
	/**
	 * Message.what values that ComputeDistainTask and the geocoder callback post to locHandler.
	 */
	private final static int LOC_ADDRESS_SUCCESS_FLAG = 1;
	private final static  int LOC_ADDRESS_FAILED_FLAG = 2;
	
	private final static int ToastMarginButtom = 20;
	
	/**
	 * Project taken from the intent; while it is null the price, max-count and
	 * technician-selection paths do nothing.
	 */
	private Project mServiceProject = null;
	private Technician mTechnician = null;
	private ServiceTime mServiceTime = null;
	/**
	 * Mirrors the counter's value: it is updated on each change and read again from the counter
	 * just before an order is created.
	 */
	private int order_count = 0;
	private Address mAddress = null;
	

	/**
	 * Filled on a background thread by LocationTask. The technician picker receives it, and
	 * ComputeDistainTask uses it; it stays null until geocoding succeeds.
	 */
	private Location gpsLocation1;//服务地址坐标
	private Location mUserAddressLocation;
	
	/**
	 * Day label returned with the chosen service time; it is shown in front of the HH:mm text.
	 */
	String day = "";
	
	/**
	 * Created in onFragmentCreated and destroyed in onDestroy.
	 */
	GeoCoder mSearch = null; // 地址搜索模块
	/**
	 * Type 0 starts from the project's least number and shows the plain price. Type 1 starts at 3
	 * and shows a 90% price next to the struck original. The value is also sent as groupFlag.
	 */
	private int mAppointMentType = 0;
	/**
	 * Sent to the API as orderCd; it is read from the "ordercd" extra and defaults to 3.
	 */
	private int mAppointMentTypeOrderCd = 3;
	
	
    /**
     * Loading dialog shown by createOrder and dismissed by locHandler or by the order response.
     * Local NormalDialog variables named mDialog in the dialog helpers shadow this field.
     */
    private Dialog mDialog = null;
	private Location mLocation;
	

	
	
	/**
	 * Supplies the layout that the base fragment inflates for this screen.
	 */
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		
		return R.layout.appointment_home_fragment;
	}
	
	/**
	 * Reads from the host activity's intent rather than from fragment arguments. Missing extras
	 * leave type 0, order code 3 and null project and technician.
	 */
	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		mAppointMentType = getActivity().getIntent().getIntExtra("AppointMentType", 0);
		mAppointMentTypeOrderCd =  getActivity().getIntent().getIntExtra("ordercd", 3);
	
		mServiceProject = (Project) getActivity().getIntent().getSerializableExtra("project");
		mTechnician = (Technician) getActivity().getIntent().getSerializableExtra("technician");
		
	}
	
	/**
	 * The geocoder has to exist before any search, so it is created here with this fragment as its
	 * result listener.
	 */
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// 初始化地址搜索模块，注册搜索事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		
	}
	
	/**
	 * Caches the activity and app, wires every click listener, sets the starting count for the
	 * appointment type, and then renders the project, the technician and the remotely loaded
	 * default address.
	 */
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		
		activity = getActivity();
		app = (App) activity.getApplication();
		topBar.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	
		
		
		// Each click handler first drops repeated taps with KeyboardUtil.isFastDoubleClick before
		// acting.
		qrxdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//预约下单
				if (KeyboardUtil.isFastDoubleClick()) {
					return;
				}
				createOrder();
			}
		});
		
		selectTechnicianLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (KeyboardUtil.isFastDoubleClick()) {
					 return;
				}
                // Without a project there is no service id to pass to the technician picker.
                if (mServiceProject == null) {
                	 return;
                }
                
                // An address is required first because the picker receives gpsLocation1, which is
                // derived from the address.
                if (mAddress == null) {
                	showToast("\u8bf7\u5148\u6dfb\u52a0\u670d\u52a1\u5730\u5740");
                } else {
                	goTechnicianListAct(mServiceProject);
                }
                
			}
		});
		
		// A time can be picked only after both an address and a technician are set, in that order,
		// since the time picker is keyed by technician id.
		selectServiceTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (KeyboardUtil.isFastDoubleClick()) {
					 return;
				}
				if (mAddress == null) {
					showToast("\u8bf7\u5148\u6dfb\u52a0\u670d\u52a1\u5730\u5740");
				} else {
					if (mTechnician == null) {
						showToast("\u8bf7\u5148\u6dfb\u52a0\u6280\u5e08");
				    } else {
				        goSelecteServiceTimeAct(mTechnician);
						
					}
				}
				
			}
		});
		
		addressWarmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (KeyboardUtil.isFastDoubleClick()) {
					 return;
				}
				//跳转到选择地址页面
				goSelecteAddressAct();
				
			}
		});
		
		addressDetailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (KeyboardUtil.isFastDoubleClick()) {
					 return;
				}
				goSelecteAddressAct();
				
			}
		});
		
		// Keeps order_count in step with the counter and reprices whenever a project exists.
		numCountorView.setOnNumChangeListener(new NumCountorView.OnNumChangeListener() {
			@Override
			public void onChange(int num) {
				order_count = num;
				if (mServiceProject != null) {
					updateOrderCountPriceView(order_count);
				}
				
			}
		});
		
		//添加划线
		orderOrgCountPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// Type 0 with no project leaves order_count at 0, so both the minimum and the starting
		// value become 0. Types other than 0 and 1 keep the previous count.
		if (mAppointMentType == 0) {
			if (mServiceProject != null) {
				order_count = mServiceProject.getLeastNum();
			}
			orderOrgCountPriceTv.setVisibility(View.GONE);
		} else if (mAppointMentType == 1) {
			order_count = 3;
			orderOrgCountPriceTv.setVisibility(View.VISIBLE);
		}
		
		//设置最小下单数量
		numCountorView.setMinNum(order_count);
		// The minimum is set before the value so the starting value is not below it. The maximum
		// is then recomputed from the current time, because no slot has been chosen yet.
		numCountorView.setNum(order_count);
		updateOrderMaxNumView();
		
		showServiceProject();
		
		showTechnician();
		
		// The default address is requested only for a logged-in user; otherwise the address prompt
		// stays visible.
		reqUserDefalutAddress();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch acts only on APP_RESULT_CODE_OK, in which case data is assumed to carry
		// extras.
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.i(Tag, "=onActivityResult=requestCode=" + requestCode + " resultCode=" + resultCode);
		
		if (requestCode == TECHNICIAN_REQUEST_CODE) { //选择技师
			if (resultCode == APP_RESULT_CODE_OK) {
				// Clearing the time also runs showServiceTime, which recomputes the maximum count
				// from the current time instead of from the old slot.
				mTechnician = (Technician) data.getExtras().getSerializable("technician");
				//重新加载结果
				showTechnician();
				
				//去掉已经选择的时间
				mServiceTime = null;
				showServiceTime();
				
			}
		} else if(requestCode == SERVICE_TIME_REQUEST_CODE) {//选择服务时间
			if (resultCode == APP_RESULT_CODE_OK) {
                Bundle bundle = data.getExtras();
                
                mServiceTime = (ServiceTime) bundle.getSerializable("serviceTime");
                // Stored so that showServiceTime can prefix it to the slot's HH:mm.
                day = bundle.getString("day");
                
                //重新加载结果
                showServiceTime();
			}
		} else if (requestCode == ADDRESS_REQUEST_CODE) {
			//地址返回
			if (resultCode == APP_RESULT_CODE_OK) {
				// showAddress also starts LocationTask, so gpsLocation1 is refreshed for the new
				// address.
				mAddress = (Address) data.getExtras().getSerializable("address");
				showAddress();
				
			}
			
		} else if(requestCode == PAY_REQUEST_CODE) {
			//支付返回关闭订单
			 if (resultCode == APP_RESULT_CODE_OK) {
				 // Passes the OK result on to the host and closes the screen once payment reports
				 // success.
				 Intent intent = new Intent();
				   activity.setResult(AppointmentHomeFragment.APP_RESULT_CODE_OK, intent);
			       activity.finish();
	         }
		}
	}
	
	
	
	
	@Override
	public void onDestroy() {
		// Releases the geocoder before the fragment is torn down; the null check covers a fragment
		// destroyed before onFragmentCreated.
		if (mSearch != null) {
			mSearch.destroy();
		}
		super.onDestroy();
	}
	
	
	//按计算最大预约数
	private int memuseMaxNum(long startTime, long endTime, long serviceTime) {
		// Integer division counts whole service slots in the span. For example, a span of 12600
		// divided by 3600 gives 3 (3.5 truncated). A reference time after 22:00 gives a negative
		// span, which is clamped to 0. A serviceTime of 0 throws ArithmeticException.
		int num = (int) ((endTime - startTime)/serviceTime);
		if (num < 0) {
			num = 0;
		}
		return num;
	}
	
	
	//请求用户默认地址
	private void reqUserDefalutAddress() {
		// Fetches the default address only when the app reports a logged-in user.
		App app = (App) getActivity().getApplication();
		if (app.isUserLogin()) {
			doUserDefalutAddressTask(app.getLoginUser());
		}
	}
	
	//根据服务时长和服务时间，计算当天22点前的最大下单数量
	private void updateOrderMaxNumView() {
		// Uses the chosen slot as the start when one exists, otherwise the current time. The end
		// is 22:00 on the start's own day, built by formatting the start as yyyy-MM-dd and parsing
		// it back. The project's service time is multiplied by 60 to match the timestamp unit.
		if (mServiceProject != null) {
			if (mServiceTime == null) {
				//用当前时间
				long startTime = DateTimeUtil.getCurrenTimeStamp();
				String endTimeStr = DateTimeUtil.format2String(startTime, "yyyy-MM-dd") +" 22:00:00";
				long endTime =  DateTimeUtil.getTimeStamp(endTimeStr);
				int maxNum =  memuseMaxNum(startTime, endTime, mServiceProject.getServiceTime()*60);
				numCountorView.setMaxNum(maxNum);
				Log.i(Tag, "endTimeStr=" + endTimeStr + " maxNum=" + maxNum);
			} else {
				
				
				String endTimeStr = DateTimeUtil.format2String(mServiceTime.getPointTimeStamp(), "yyyy-MM-dd") +" 22:00:00";
				int maxNum = memuseMaxNum(mServiceTime.getPointTimeStamp(), DateTimeUtil.getTimeStamp(endTimeStr),
						mServiceProject.getServiceTime()*60);
				
				numCountorView.setMaxNum(maxNum);
				Log.i(Tag, "maxNum=" + maxNum);
				
			}
		}
	}
	
	private void updateOrderCountPriceView(int num) {
		new DecimalFormat("0");
		// Type 0 shows num × price. Type 1 shows num × price as the struck original and num ×
		// price × 0.9 as the total; for example, price 100 and num 3 show 300 and 270. Any other
		// type leaves the text unchanged, and callers must ensure mServiceProject is non-null.
		if (mAppointMentType == 0) {
			orderCountPriceTv.setText(PriceUtil.price(num*mServiceProject.getPrice()));
		} else if (mAppointMentType == 1) {
			//展示原价
			orderOrgCountPriceTv.setText(PriceUtil.price((float) num*mServiceProject.getPrice()));
			orderCountPriceTv.setText(PriceUtil.price((float) num*(mServiceProject.getPrice()*0.9)));
		}
		
	}
	
	private void showAddress() {
		// Switches between the address prompt and the detail block. The detail line is built from
		// detAddress followed by houseName.
		if (mAddress != null) {
			addressWarmLayout.setVisibility(View.GONE);
			addressDetailLayout.setVisibility(View.VISIBLE);
			addressFullNameTv.setText(mAddress.getFullName());
			addressTelephoneTv.setText(mAddress.getTelephone());
			detAddressTv.setText(mAddress.getDetAddress() + mAddress.getHouseName());
		
			//根据地址解析坐标
			LocationTask lTask = new LocationTask();
			// Geocoding runs off the main thread because the platform Geocoder blocks; the integer
			// argument is ignored.
			lTask.execute(100);
		} else {
			addressWarmLayout.setVisibility(View.VISIBLE);
			addressDetailLayout.setVisibility(View.GONE);
		}
	}
	
	private void showTechnician() {
		// The colour distinguishes a real selection from the hint text shown when no technician is
		// set.
		if (mTechnician != null) {
			technicianNameTv.setText(mTechnician.getFullName());
			technicianNameTv.setTextColor(getResources().getColor(R.color.seletct_servicetime_text));
			technicianRankTv.setText(mTechnician.getRank());
		} else {
			technicianNameTv.setText("\u8bf7\u9009\u62e9\u6280\u5e08");
			technicianNameTv.setTextColor(getResources().getColor(R.color.seletct_servicetime_text_hint));
			technicianRankTv.setText("");
		}
	}
	
	private void showServiceTime() {
		// Shows "day HH:mm" for a chosen slot or the hint otherwise. In both cases it ends by
		// recomputing the maximum count, since the reference time has changed.
		if (mServiceTime != null) {
			String tsStr = DateTimeUtil.format2String(mServiceTime.getPointTimeStamp(), "HH:mm");
			serviceTimeTv.setText(day + " " +tsStr);
			serviceTimeTv.setTextColor(getResources().getColor(R.color.seletct_servicetime_text));
		} else {
			serviceTimeTv.setText("\u8bf7\u9009\u62e9\u670d\u52a1\u65f6\u95f4");
			serviceTimeTv.setTextColor(getResources().getColor(R.color.seletct_servicetime_text_hint));
		}
		
		//更新下最大下单数
		updateOrderMaxNumView();
	}
	
    private void showToast(String text) {
    		// Places the toast just above the confirm button. The bottom margin is the screen
    		// height minus the button's top y, plus 60; for a 1920 screen and a button at y 1800
    		// that is 180.
    		int screenHight = ScreenUtil.getScreenHeight(activity);
    		
    		int[] locations = new int[2];
    		qrxdButton.getLocationOnScreen(locations);
    		
    		
    		int toastMaginBottomHeight = screenHight - locations[1] + 60;
    		
    		ToastUtils.showWarmBottomToast(activity, text, 1, toastMaginBottomHeight);
    	
    }
	
	//显示服务项目信息
	private void showServiceProject() {
		// Only actCd values 1 and 2 change the icon, so any other value keeps whatever the layout
		// sets. The photo is loaded only when its path is non-empty.
		if (mServiceProject != null) {
			projectNameTv.setText(mServiceProject.getName());
			projectTargetTv.setText(mServiceProject.getTarget());
			projectServiceTimeTv.setText(String.valueOf(mServiceProject.getServiceTime()));
			projectPriceTv.setText(PriceUtil.price(mServiceProject.getPrice()));
			
			int actCd = mServiceProject.getActCd();
			if (actCd == 1) {//坐
				projectActCdIv.setImageResource(R.mipmap.servicelistbar_sit_icon);
			} else if (actCd == 2){//躺
				projectActCdIv.setImageResource(R.mipmap.servicelistbar_lie_icon);
			}
			
			
			if (!StringUtil.isEmpty(mServiceProject.getPhotoPath())){
				ImageLoader.getInstance().displayImage(mServiceProject.getPhotoPath(), projectPhotoPathIv);
			}
		}
	}
	
	
	//创建订单
	private void createOrder() {
		// Checks run in a fixed order: login, then project, then address, technician and time. The
		// first one missing produces a prompt and stops the order.
		if (activity != null) {
			App app = (App) activity.getApplication();
			if (!app.isUserLogin()) {
				goLoginAct();
				
			} else {
				
				if (mServiceProject != null) {
					
					if (mAddress == null) {
						showToast("\u8bf7\u6dfb\u52a0\u670d\u52a1\u5730\u5740");
					} else {
						if (mTechnician == null) {
							showToast("\u8bf7\u9009\u62e9\u6280\u5e08");
						} else if(mServiceTime == null) {
							showToast("\u8bf7\u9009\u62e9\u670d\u52a1\u65f6\u95f4");
						} else {
							// The loading dialog stays up until locHandler or the order response
							// dismisses it.
							mDialog = DialogUtil.loadingDialog(getActivity());
							mDialog.show();
							
							//取当前选择的数量
							order_count = numCountorView.getNum();
							long timestamp=DateTimeUtil.getCurrenTimeStamp();
							
							mLocation = app.getLocation();
							City locCity = app.getLocCity();
							
							if (mTechnician == null) { 
								doCreateRegularOrderTask(app.getLoginUser(), app.getLocCity().getCityId(), mServiceProject, mAddress, mTechnician,
										mServiceTime,order_count, this.mAppointMentType);
							} else {
								if (mAddress == null && locCity == null) {
									doCreateRegularOrderTask(app.getLoginUser(), app.getLocCity().getCityId(), mServiceProject, mAddress, mTechnician, 
											mServiceTime,order_count, this.mAppointMentType);
									
								} else {
									String cityName = locCity.getCityName();
									String address =  mAddress.getDetAddress() + mAddress.getHouseName();
									
									//计算技师与服务地址的距离
									ComputeDistainTask cTask = new ComputeDistainTask();
									// The distance result goes to locHandler, which either shows
									// the too-far dialog or creates the order.
									cTask.execute(100);
								}
							}
						}
					} 
					
					
				}
				
			}
		}
	}
	
	
	private void goSelecteAddressAct() {
		// Started for result so that the ADDRESS_REQUEST_CODE branch receives the chosen address;
		// type 1 puts the picker in selection mode.
		Intent intent = new Intent(activity,AddressActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);//选择
		intent.putExtras(bundle);
		startActivityForResult(intent, ADDRESS_REQUEST_CODE);
	}
	
	
	private void goTechnicianListAct(Project service) {
		Intent intent = new Intent(activity,TechnicianSelecteActivity.class);
		Bundle bundle = new Bundle();
		// gpsLocation1 is still null if LocationTask has not finished or found no match, and it is
		// passed as is.
		bundle.putInt("serviceId", service.getId());
		bundle.putSerializable("detailAddress", gpsLocation1);//坐标
		intent.putExtras(bundle);
		startActivityForResult(intent, TECHNICIAN_REQUEST_CODE);
	}
	
	private void goSelecteServiceTimeAct(Technician techObj) {
		// A null technician sends id 0.
		int techId = 0;
		if (techObj != null) {
			techId = techObj.getId();
		}
		Intent intent = new Intent(activity,SelecteServiceTimeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("technicianId", techId);
		intent.putExtras(bundle);
		startActivityForResult(intent, SERVICE_TIME_REQUEST_CODE);
	}
	
    private void goLoginAct() {
    	// Started without a result, so nothing on this screen is reloaded when login returns.
    	Intent intent = new Intent(activity,LoginActivity.class);
		startActivity(intent);
	}
    
    
    private void goOrderPaymenAct(int orderId) {
    	// Started for result; an OK result reaches the PAY_REQUEST_CODE branch and closes this
    	// screen.
    	Intent intent = new Intent(activity,OrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderId);
		intent.putExtras(bundle);
		startActivityForResult(intent, PAY_REQUEST_CODE);
	}
    
    private void goAppointmentStoreAct() {
    	Intent intent = new Intent(activity,StoreListActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);
	}
    
    private void showAddressDianceToLargeDialog() {
		// Offers two ways out when the address is too far: the cancel button reopens the address
		// picker and the OK button opens the store list.
		final  NormalDialog mDialog = new NormalDialog(activity,R.layout.dialog_canno_order_distance10_layout);
		mDialog.setCancelButtonText("\u66f4\u6362\u5730\u5740");
		mDialog.setOkButtonText("\u9884\u7ea6\u5230\u5e97\u670d\u52a1");
		mDialog.setListener(new NormalDialog.NormalDialogListener() {
			@Override
			public void onCancleButtonClick(NormalDialog dialog) {
				//更换地址
				 goSelecteAddressAct();
			}
			
			@Override
			public void onOkButtonClick(NormalDialog dialog) {
				//预约到店
				goAppointmentStoreAct();
			}
		});
		mDialog.show();
	}
    
    //刷新订单列表界面
    public void sendReflashOrderListBrocast() {
		// Sends three implicit broadcasts, one action per order-list view, so each list refreshes
		// after a new order.
		Intent intent = new Intent();
		intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
		activity.sendBroadcast(intent);
    	
    	Intent intent2 = new Intent();
		intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver");
		activity.sendBroadcast(intent2);
		
    	Intent intent3 = new Intent();
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
		activity.sendBroadcast(intent3);
    }
    
    private void doOrderErrorSwitch(int errorCode, String msg) {
    	// Maps server status codes to actions. 116 offers to leave with an OK result, 117 offers a
    	// phone booking, and 100 shows a toast and opens login. Any other code shows the server
    	// message above the confirm button.
    	if (errorCode == 116) {//有订单未支付
    		final  NormalDialog mDialog = new NormalDialog(activity,R.layout.dialog_canno_order_nopay_layout);
    		mDialog.setOkButtonText("\u53bb\u652f\u4ed8");
    		mDialog.setListener(new NormalDialog.NormalDialogListener() {
    			@Override
    			public void onCancleButtonClick(NormalDialog dialog) {
    				
    			}
    			
    			@Override
				public void onOkButtonClick(NormalDialog dialog) {
    				Intent intent = new Intent();
					activity.setResult(AppointmentHomeFragment.APP_RESULT_CODE_OK, intent);
					activity.finish();
				
				}
			});
    		mDialog.show();
    		
    	} else if(errorCode == 117) {
    		final  NormalDialog mDialog = new NormalDialog(activity,R.layout.dialog_canno_order_time3_layout);
    		mDialog.setOkButtonText("\u7535\u8bdd\u9884\u7ea6");
    		mDialog.setListener(new NormalDialog.NormalDialogListener() {
    			@Override
    			public void onCancleButtonClick(NormalDialog dialog) {
    				
    			}
    			@Override
    			public void onOkButtonClick(NormalDialog dialog) {
    				//电话预约
    				 DialogUtil.callDialog(activity);
    			}
    		});
    		mDialog.show();
    	} else if(errorCode  == 100) {
    		//token过期
    		ToastUtils.showToastShort(activity, "\u7528\u6237\u767b\u5f55\u51ed\u8bc1\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55!");
    		goLoginAct();
    	}
    	else {
    		showToast(msg);
    	}
	}
    
    public  void    doUserDefalutAddressTask(User user) {
    	ApiService.getInstance();
		ApiService.service.getAddressList(HeaderUtil.getHeader(activity,user), 1, 0, new ApiResponHandler() {
			
			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				if(0 == statusCode) {
					ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
				} else {
					ToastUtils.showToastLong(activity, R.string.network_status_data_error);
				}
			}
			
			@Override
			public void onData(JSONObject response) throws JSONException {
				// Only an OK meta status is handled. Each array element is parsed into an Address
				// with Gson, and the first one becomes the selected address; an empty list leaves
				// the prompt visible.
				int status = response.getJSONObject("meta").getInt("status");
				if (status == ApiStatusCode.OK) {
					JSONArray arrData = response.getJSONArray("response");
					List<Address> arr = new ArrayList<Address>();
					for (int i = 0; i < arrData.length() ; i++) {
						arr.add(new Gson().fromJson(arrData.getJSONObject(i).toString(), Address.class));
					}
					
					if (!arr.isEmpty()) {
						//取第一个地址作为默认地址
						mAddress = arr.get(0);
						showAddress();
					}
				}
			}
			
	    	    @Override
	            public void onStart() {
	                super.onStart();
	                dialog=DialogUtil.loadingDialog(activity);
	            }
	    	    
	    	    @Override
	    	    public void onFinish() {
	    	    	super.onFinish();
	    	    	if(null != dialog) {
			    		dialog.dismiss();
			    	}
	    	    }
		});
    }
    
	public void doCreateRegularOrderTask(User user, int cityId, Project serviceProject, Address address, Technician technician, ServiceTime serviceTime,
			int num, int groupFlag) {
		// Gathers the request fields. The coupon is always 0, and without a technician the tech
		// id, store id and store name fall back to 0, 0 and "". A null address or service time
		// throws here.
		int userId = user.getId();
		int serviceId = serviceProject.getId();
		int couponId = 0; 
		int orderCd = this.mAppointMentTypeOrderCd;
		int addressId = address.getAddressId();
		int techId = 0;
		int storeId = 0;
		String storeName = "";
		if (technician != null) {
			techId = technician.getId();
			storeId = technician.getStoreId();
			storeName = technician.getStoreName();
		}
		long appointTime = serviceTime.getPointTimeStamp();
		
		
		Log.i(Tag, "userId="+userId + " serviceId="+serviceId + " techId="+techId+" couponId="+couponId+ " orderCd="+orderCd + " addressId="+addressId
				 + " cityId="+cityId + " storeId="+storeId + " storeName="+storeName + " appointTime="+appointTime + " num="+num + " groupFlag="+groupFlag);
		
		ApiService.getInstance();
		ApiService.service.createRegularOrder(HeaderUtil.getHeader(activity,app.getLoginUser()), serviceId, num,techId,couponId,
				orderCd,addressId,cityId,storeId,storeName,appointTime,
				groupFlag, 
				new ApiResponHandler() {
			
			@Override
            public void onStart() {
                super.onStart();
                dialog=DialogUtil.loadingDialog(activity);
            }
    	    
    	    @Override
    	    public void onFinish() {
    	    	super.onFinish();
    	    	if(dialog != null && dialog.isShowing() ) {
		    		dialog.dismiss();
		    	}
    	    }
		    
		    @Override
			public void onFailure(int statusCode)
		    {
		    	super.onFailure(statusCode);
		    	if(dialog != null && dialog.isShowing() ) {
		    		dialog.dismiss();
		    	}
		    	
		    	// Status 116 also shows a dialog whose OK button sends a broadcast and finishes
		    	// with result code 2. The network or data toast below is shown in every case,
		    	// including 116.
		    	if (statusCode  == 116) {
		    		final  NormalDialog mDialog = new NormalDialog(activity,R.layout.dialog_canno_order_nopay_layout);
		    		mDialog.setOkButtonText("\u53bb\u652f\u4ed8");
		    		mDialog.setListener(new NormalDialog.NormalDialogListener() {
		    			@Override
		    			public void onCancleButtonClick(NormalDialog dialog) {
		    			}

		    			@Override
						public void onOkButtonClick(NormalDialog dialog) {
		    				//发送广播
                			Intent intent2 = new Intent();
              				intent2.setAction("com.valnetix.gtyy.broadcast.CollectionFragmentBroadcastReceiver");
              				getActivity().sendBroadcast(intent2);
              				
			                Intent intent = new Intent();
			                activity.setResult(2, intent);
			                activity.finish();
						}
					});
		    		mDialog.show();
		    		
		    	}
		    	
		    	if(0 == statusCode) {
					ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
				} else {
					ToastUtils.showToastLong(activity, R.string.network_status_data_error);
				}
		    }
			
			
			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("meta");
				int status = meta.getInt("status");
				String msg = meta.getString("msg");
				
				// On OK the response object is parsed into OrderInfo. The lists are refreshed,
				// payment opens for the new order id, and the loading dialog is dismissed. An
				// empty response string returns early without dismissing it.
				if (status == ApiStatusCode.OK) {//有数据
					
					JSONObject responseObj = response.getJSONObject("response");
					String responseObjStr = responseObj.toString();

                    if (StringUtil.isEmpty(responseObjStr)) {
                        return;
                    }

                    OrderInfo mOrderInfo  = new Gson().fromJson(responseObjStr, OrderInfo.class);
                    if (mOrderInfo != null) {
                    	//刷新订单列表界面
                    	sendReflashOrderListBrocast();
                        goOrderPaymenAct(mOrderInfo.getOrderId());
                        if (mDialog != null) {
                        	mDialog.dismiss();
                        }
                    }
                    
				} else {
				 
				   // Any non-OK status dismisses the loading dialog before the error is routed, so
				   // error dialogs are not hidden behind it.
				   if (mDialog != null) {
			        	mDialog.dismiss();
				   }
                  doOrderErrorSwitch(status, msg);
                
				}
			}
		});
	}
	
	
   //根据地址字符串解析坐标
   public Location getGeoPointBystr(Context context, String str) {
		// Blocking lookup with the platform Geocoder that returns the first of up to 10 matches.
		// It yields null for a null string, no match or an IOException, and it must run off the
		// main thread, as LocationTask does.
		Location gpGeoPoint = null;
		if (str != null) {
			Geocoder geocoder = new Geocoder(context, Locale.CHINA);
			try {
				List<android.location.Address> addressList = geocoder
						.getFromLocationName(str, 10);
				if (!addressList.isEmpty()) {
					android.location.Address address_temp = addressList.get(0);
					double Latitude = address_temp.getLatitude();
					double Longitude = address_temp.getLongitude();
					System.out.println("\u7eac\u5ea6\uff1a" + Latitude);
					System.out.println("\u7ecf\u5ea6\uff1a" + Longitude);
					gpGeoPoint = new Location();
					gpGeoPoint.setLatitude(Latitude);
					gpGeoPoint.setLontitude(Longitude);
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return gpGeoPoint;

	}
   
   
   //拿地址去百度做搜索
   private boolean geoSearch(String cityName, String address) {
  	 Log.i(Tag, "\u767e\u5ea6\u5730\u56fegeo\u5730\u5740\u67e5\u8be2 cityName=" + cityName + " address=" + address);
  	 return mSearch.geocode(new GeoCodeOption()
			.city(cityName)
			.address(address));
	}
   
   
   @Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		Message msg = new Message();
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			//定位失败
			msg.what = LOC_ADDRESS_FAILED_FLAG;
	    	locHandler.sendMessage(msg);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

	}
   
	Dialog dialog;
	
	/**
	 * Created with the no-argument constructor when the fragment is constructed, so messages are
	 * handled on that thread's looper and can touch views and start requests.
	 */
	private  Handler locHandler = new Handler() {
		
	    @Override
	    public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case LOC_ADDRESS_SUCCESS_FLAG:
				// A distance above 20000, in the helper's unit, shows the change-address or store
				// dialog; anything else places the order. The loading dialog is dismissed either
				// way.
				double  distan = (Double) msg.obj;
				
				new DecimalFormat("######0.00");
				
				if (distan > 20000) {
					 //距离过大，提示更换地址或预约到店
					 showAddressDianceToLargeDialog();
				} else {
					 
					 doCreateRegularOrderTask(app.getLoginUser(),app.getLocCity().getCityId(),mServiceProject, mAddress,
								mTechnician,mServiceTime,order_count,mAppointMentType);
				}
			 	if(mDialog != null) {
			 		mDialog.dismiss();
			    }

				break;
			case LOC_ADDRESS_FAILED_FLAG:
				Log.i(Tag, "\u5b9a\u4f4d\u5931\u8d25");
				// With no usable distance, the order is placed without the distance check.
				doCreateRegularOrderTask(app.getLoginUser(),app.getLocCity().getCityId(),mServiceProject, mAddress,
						mTechnician,mServiceTime,order_count,mAppointMentType);
			     if (mDialog != null) {
			    	 mDialog.dismiss();
			    }
				break;
			   default:
				break;
			
		   }
			
		}
	};
    
	/**
	 * Resolves the address string houseName + detAddress into gpsLocation1 on a background thread;
	 * it returns an empty string that onPostExecute does not use.
	 */
	class  LocationTask extends  AsyncTask<Integer, Integer, String>{
		  @Override
	        protected void onPreExecute() {
	            super.onPreExecute(); 
	        }
		   @Override
	        protected String doInBackground(Integer... params) {
			   if (mAddress != null) {
				     gpsLocation1 =  getGeoPointBystr(activity, mAddress.getHouseName()+mAddress.getDetAddress());
			   }
			   return  "";
		   }
		   
		   @Override
	        protected void onPostExecute(String result) {
	        	  if (gpsLocation1 != null) {
	        		  
				  }
	        	 
	            super.onPostExecute(result);
	        }
	}
	
    /**
     * Computes the technician-to-address distance in the background and posts SUCCESS with the
     * distance, or FAILED, to locHandler.
     */
    class  ComputeDistainTask extends AsyncTask<Integer, Integer, String>{//计算距离

    	/**
    	 * Stays 0 when the technician or gpsLocation1 is missing, and onPostExecute treats 0 as a
    	 * failure.
    	 */
    	double disan = 0;
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute(); 
    	}
    	@Override
    	protected String doInBackground(Integer... params) {
    		if (mTechnician != null && gpsLocation1 != null) {
    			disan = BaiduLocationHelper.getDistanceFromXtoY(mTechnician.getLatitude(), mTechnician.getLongitude(), gpsLocation1.getLatitude(), gpsLocation1.getLontitude());  
    		}
    		return  "";
    	}
    	
    	@Override
    	protected void onPostExecute(String result) {
    		Message msg = new Message();
    		// Any distance of 0 or less goes to the FAILED path. For example, 25000 posts SUCCESS
    		// and shows the too-far dialog, 1500 posts SUCCESS and places the order, and a null
    		// gpsLocation1 posts FAILED, which also places the order.
    		if (disan > 0 ) {
    			msg.what = LOC_ADDRESS_SUCCESS_FLAG;
    			msg.obj = disan;
    			locHandler.sendMessage(msg);
    		} else {
    			msg.what = LOC_ADDRESS_FAILED_FLAG;
    			locHandler.sendMessage(msg);
    		}
    	
    		super.onPostExecute(result);
    	}
    }
    
	
}
