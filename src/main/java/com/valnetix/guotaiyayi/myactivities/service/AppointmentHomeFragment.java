/*
 * Builds and submits a home-visit service order. Launch extras fix the order kind, and server
 * defaults are fetched. The user then picks address, technician or time window, tools, coupon,
 * points and fund support, and the order is created. Choices are held in fields such as mAddress,
 * mTechnician, mServiceTime, disFee, toolsPrice, payCoupon, payJifen and the cbHelp tick. Nearly
 * every change ends in showTotalPrice, which recomputes the payable amount shown. Picker screens
 * start with startActivityForResult and report back through onActivityResult. showServiceProject
 * must run only after getDefaultParamForCreateOrder has filled baseBean, because almost every
 * handler it wires reads baseBean. A created order either opens the payment screen or, when
 * already paid, broadcasts list refreshes and finishes the host activity.
 */
package com.valnetix.guotaiyayi.myactivities.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.WheelView.PickerScrollView;
import com.valnetix.guotaiyayi.activities.TechnicianSelecteActivity;
import com.valnetix.guotaiyayi.activities.appointment.CreatOrderRemarkActivity;
import com.valnetix.guotaiyayi.activities.appointment.SelecteAppoTimeActivity;
import com.valnetix.guotaiyayi.activities.appointment.SelecteServiceTime2Activity;
import com.valnetix.guotaiyayi.activities.appointment.SelecteServiceTimeActivity;
import com.valnetix.guotaiyayi.activities.my.AddressActivity;
import com.valnetix.guotaiyayi.activities.my.CouponActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderPayActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Address;
import com.valnetix.guotaiyayi.beans.City;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.beans.OrderCoupon;
import com.valnetix.guotaiyayi.beans.Pickers;
import com.valnetix.guotaiyayi.beans.ServiceTime;
import com.valnetix.guotaiyayi.beans.Technician;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.AppointmentHomeActivity;
import com.valnetix.guotaiyayi.myactivities.GetCityActivity;
import com.valnetix.guotaiyayi.mybeans.FamilyCreateOrderBean;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.myfragments.FamilyMianzeFragment;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.NumCountorView;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentHomeFragment extends BaseFragment {

    /**
     * Result set on the host activity before it finishes after payment, after an already-paid
     * order, after a city change, or when the user goes to an unpaid order.
     */
    public static final int APP_RESULT_CODE_OK = 1;
    /**
     * Request code for the two-hour window picker used in technician-free mode; its result only
     * sets the window label and mServiceTime.
     */
    private static final int SERVICE_TIME_REQUEST_CODE2 = 6;
    private static final String Tag = AppointmentHomeFragment.class.getSimpleName();

    /**
     * Request codes for the picker screens; onActivityResult branches on them. The city picker
     * uses the literal 99 instead of a constant.
     */
    private final static int TECHNICIAN_REQUEST_CODE = 1;
    private final static int SERVICE_TIME_REQUEST_CODE = 2;
    private final static int ADDRESS_REQUEST_CODE = 3;
    /**
     * PAY_REQUEST_CODE and COUNPON_REQUEST_CODE are both 4, so onActivityResult tells them apart
     * by result code: 2 means a coupon list came back, 1 means payment finished.
     */
    private final static int PAY_REQUEST_CODE = 4;
    private static final int COUNPON_REQUEST_CODE = 4;

    /**
     * The remark editor returns its text with result code 1 under the extra "remark".
     */
    private static final int REMARK_REQUEST_CODE = 7;
    @InjectView(R.id.title_bar)
    private FragmentTopBar title_bar;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.addressWarmLayout)
    private LinearLayout addressWarmLayout;
    @InjectView(R.id.addressDetailLayout)
    private LinearLayout addressDetailLayout; 
    @InjectView(R.id.llChoose)
    private LinearLayout llChoose;
    @InjectView(R.id.addressFullNameTv)
    private TextView addressFullNameTv;
    @InjectView(R.id.addressTelephoneTv)
    private TextView addressTelephoneTv;
    @InjectView(R.id.detAddressTv)
    private TextView detAddressTv;

    @InjectView(R.id.selectServiceTimeDur)
    private RelativeLayout selectServiceTimeDur;
    @InjectView(R.id.tvTimeDur)
    private TextView tvTimeDur;
    @InjectView(R.id.viewTimeDur)
    private View viewTimeDur;
    @InjectView(R.id.llTecOrNot)
    private LinearLayout llTecOrNot;
    @InjectView(R.id.tvTiaokuan)
    private TextView tvTiaokuan;
    @InjectView(R.id.serviceTimeTv)
    private TextView serviceTimeTv;
    @InjectView(R.id.selectTechnicianLayout)
    private RelativeLayout selectTechnicianLayout;

    @InjectView(R.id.llHealthCard)
    private LinearLayout llHealthCard;
    @InjectView(R.id.checkBox)
    private CheckBox checkBox;
    @InjectView(R.id.tvCardNum)
    private TextView tvCardNum;
    @InjectView(R.id.tvCardTitle)
    private TextView tvCardTitle;
 
    @InjectView(R.id.viewDis)
    private View viewDis;

    @InjectView(R.id.rankTv)
    private TextView rankTv;
    @InjectView(R.id.orderCountPriceTv)
    private TextView orderCountPriceTv;
    @InjectView(R.id.orderOrgCountPriceTv)
    private TextView orderOrgCountPriceTv;

    @InjectView(R.id.projectNameTv)
    private TextView projectNameTv;
    @InjectView(R.id.projectTargetTv)
    private TextView projectTargetTv;
    @InjectView(R.id.projectServiceTimeTv)
    private TextView projectServiceTimeTv;
    @InjectView(R.id.numCountorView)
    private NumCountorView numCountorView;
    @InjectView(R.id.projectPriceTv)
    private TextView projectPriceTv;
    @InjectView(R.id.projectPhotoPathIv)
    private ImageView projectPhotoPathIv;
	@InjectView(R.id.selectServiceTimeLayout)
	private RelativeLayout selectServiceTimeLayout;
	@InjectView(R.id.technicianNameTv)
	private TextView technicianNameTv;
	@InjectView(R.id.technicianRankTv)
	private TextView technicianRankTv;
    @InjectView(R.id.qrxdButton)
    private Button qrxdButton;

    @InjectView(R.id.cbYes)
    private CheckBox cbYes;
    @InjectView(R.id.cbNo)
    private CheckBox cbNo;
    @InjectView(R.id.llDisFee)
    private LinearLayout llDisFee;
    @InjectView(R.id.llMore)
    private LinearLayout llMore;

    @InjectView(R.id.llYes)
    private LinearLayout llYes;
    @InjectView(R.id.llNo)
    private LinearLayout llNo;
    @InjectView(R.id.llRemark)
    private LinearLayout llRemark;
    @InjectView(R.id.remarkHintTv)
    private TextView remarkHintTv;
    
    @InjectView(R.id.checkBox2)
    private CheckBox checkBox2;
    
    @InjectView(R.id.llCoupon)
    private LinearLayout llCoupon;
    @InjectView(R.id.coupHintTv)
    private TextView coupHintTv;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.tvToolName)
    private TextView tvToolName;
    @InjectView(R.id.tvToolPrice)
    private TextView tvToolPrice;

    @InjectView(R.id.llHelpMoney)
    private LinearLayout llHelpMoney;
    @InjectView(R.id.cbHelp)
    private CheckBox cbHelp;
    @InjectView(R.id.llCheck)
    private LinearLayout llCheck;
    @InjectView(R.id.cbTecOrNot)
    private CheckBox cbTecOrNot;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.llConpon0)
	private LinearLayout llConpon0;
    @InjectView(R.id.tvJijinMoney)
    private TextView tvJijinMoney;
    @InjectView(R.id.tvInfo)
    private TextView tvInfo;
 
    @InjectView(R.id.viewTech)
    private View viewTech;
    @InjectView(R.id.viewTime)
    private View viewTime;

    @InjectView(R.id.llChooseTools)
    private LinearLayout llChooseTools;
    @InjectView(R.id.llJifenMoney)
    private LinearLayout llJifenMoney;
    @InjectView(R.id.llJifenCheck)
    private LinearLayout llJifenCheck;
    @InjectView(R.id.tvJifen)
    private TextView tvJifen;
    @InjectView(R.id.tvJifenMoney)
    private TextView tvJifenMoney;
    @InjectView(R.id.cbJifen)
    private CheckBox cbJifen; 
    @InjectView(R.id.tvDis)
    private TextView tvDis;
    @InjectView(R.id.tvDisFee)
    private TextView tvDisFee;

    /**
     * Terms acceptance taken from checkBox2: 1 when ticked, 2 when not. The order button refuses
     * to go on while it is 2. It starts at 1 whatever the box's first state, and changes only when
     * the box changes.
     */
    private int flag = 1;

    private static final int ToastMarginButtom = 20;
    private Activity activity;
    /**
     * Service kind from the launch intent. 1 selects rehabilitation wording and terms page 2, 2
     * selects nursing wording and terms page 16. Together with from it also sets orderCd.
     */
    private int Type = 0;
    
    /**
     * Service item id from the intent. 0 blocks technician selection and order creation, and makes
     * the count listener and the count cap skip their work.
     */
    private int id = 0;
    private int TypeId = 0;
    private int packageId = 0;
    /**
     * Launch origin. 1 starts in technician-free mode with a time window; with where 1 as well, it
     * is forced into technician mode for hospital bookings.
     */
    private int from = 0;
    /**
     * Fund-support flag from the intent. 1 hides the coupon and points rows, enables the
     * target-name warning on address change, and drops fund use when the count goes above 1.
     */
    private int IsHelp = 0;

    /**
     * Chosen technician. It may arrive from the launch intent, is replaced by the technician
     * picker, and is cleared when the mode switches or a far address is chosen.
     */
    private Technician mTechnician = null;
    private ServiceTime mServiceTime = null;
    /**
     * Millisecond timestamp of the technician's next booked slot, from the time picker. 0 means no
     * bound, which keeps the count cap at 20 and skips the conflict check in showServiceTime.
     */
    private long serviceTimeNextUnuse = 0;
    /**
     * Mirrors the count view. The count listener sets it and order creation reads it, and the fund
     * checks use it to refuse fund use when more than one unit is bought.
     */
    private int order_count = 1;
    private Address mAddress = null;
    /**
     * Day label from the time pickers, put in front of the HH:mm text in both time labels.
     */
    String day = "";

    /**
     * Server defaults for this order. It is null until the first successful fetch, and handlers
     * wired in showServiceProject read it without checking, so they exist only after it is set.
     */
    private FamilyCreateOrderBean baseBean = null;
    /**
     * True while the package card is used. showTotalPrice then bills only the units beyond the
     * card's remaining count, and packageId carries the card's id to the server.
     */
    private boolean chooseCard = false;
    /**
     * Group flag from the intent, passed through as the last argument of doCreateRegularOrderTask.
     */
    private int mAppointMentType = 0;
    private int mAppointMentTypeOrderCd = 3;
    private boolean rechooseT = false;
    /**
     * From the time picker. When true, a 30-minute gap is kept before the next booked slot, both
     * in the conflict check and in the count cap.
     */
    private boolean haveNextTime=false;
    /**
     * Order code sent with the order, derived in onArguments from from, Type and where.
     */
    private int orderCd = 0;
    /**
     * Booking mode: 0 books a technician at an exact time, 1 books without a technician in a
     * two-hour window. It starts at 1, and onInitView sets it to 0 unless from is 1 (from 1 with
     * where 1 also sets 0).
     */
    private int orderType = 1;
    App app;
    /**
     * Money taken off by the chosen coupons. It is rebuilt from couponChooseList and cleared
     * whenever coupons are dropped.
     */
    private double payCoupon = 0; 
    /**
     * Money taken off by points. It is capped by the points held, the item's deduction rate and
     * the item's maximum deduction, and is 0 while the points box is clear.
     */
    private double payJifen = 0; 
    /**
     * Whether the chosen technician can provide the fund-supported project. It starts from the
     * intent and is replaced by the technician's TSHelpFlag after each technician pick.
     */
    private int isHelpTecPro;
    private int where=0;
    private int itemCd = 0;
    private int hosId=0;
    private int hosType=0;
    /**
     * Fund amount shown on the fund row: the smaller of price × fund ratio and the fund's
     * remaining amount.
     */
    double jijinmoney = 0;
    private String strRemark = "";
    /**
     * The full coupon list with check flags, handed to the coupon picker and taken back from it.
     * couponChooseList holds only its ticked entries. The count listener empties this list, so the
     * picker then gets an empty one.
     */
    private ArrayList<OrderCoupon> mCouponList = new ArrayList<OrderCoupon>();
    private ArrayList<OrderCoupon> couponChooseList = new ArrayList<OrderCoupon>();
    Dialog dialog;
    /**
     * Set when the payment screen opens. onResume clears it and reloads the defaults once when the
     * user comes back without payment having finished the activity.
     */
    boolean gotoPay = false;    
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.appointment_home_fragment;
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// Clear the flag before reloading so that one payment visit causes one reload. The reload
    	// runs showServiceProject again, which rebinds all of its handlers.
    	if(gotoPay){
    		gotoPay = false;
            getDefaultParamForCreateOrder(id, TypeId);
    	}
    }
    
    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // Everything is read from the host activity's intent, not from the fragment's own
        // arguments, so the fragment depends on how AppointmentHomeActivity was started.
        mAppointMentType = getActivity().getIntent().getIntExtra("AppointMentType", 0);
        mAppointMentTypeOrderCd =getActivity().getIntent().getIntExtra("ordercd", 3);

        hosType = getActivity().getIntent().getIntExtra("hosType",0);
        hosId = getActivity().getIntent().getIntExtra("hosId",0); 
        where = getActivity().getIntent().getIntExtra("where",0); 
        itemCd = getActivity().getIntent().getIntExtra("itemCd",0);
        
        id = getActivity().getIntent().getIntExtra("Id", 0);
        from = getActivity().getIntent().getIntExtra("from", 0);
        TypeId = getActivity().getIntent().getIntExtra("TypeId", 0);
        Type = getActivity().getIntent().getIntExtra("Type", 0);
        IsHelp = getActivity().getIntent().getIntExtra("IsHelp", 0);
        isHelpTecPro = getActivity().getIntent().getIntExtra("isHelpTecPro", 0);
        mTechnician = (Technician) getActivity().getIntent().getSerializableExtra("technician");
   
        
        // Maps origin and kind to orderCd. With from 1: Type 1 gives 2 and Type 2 gives 4.
        // Otherwise Type 1 gives 1 and Type 2 gives 3. From 1 with where 1 then overrides this
        // with 5. Any other Type leaves 0, e.g. from 0 with Type 3 gives 0.
        if (from==1) {
        	if(Type==1){
        		orderCd=2;
        	}else if(Type==2){
        		orderCd=4;
        	}
		}else {
			if(Type==1){
				orderCd=1;
			}else if(Type==2){
				orderCd=3;
			}
		}
        if (from==1&&where==1) {
			orderCd=5;
		}
    }
    
    /**
     * Opens the coupon picker with the current list, so earlier ticks come back marked. "money" is
     * count × unit price only, with no distance fee or tools, e.g. 2 × 150.0 = 300.0. "num" is
     * sent as a fixed 1. TechId is 0 when no technician is chosen. baseBean must be set, which the
     * coupon row's handler checks.
     */
    private void goSelecteCounponAct() {
        Intent intent = new Intent(activity, CouponActivity.class);
        intent.putExtra("type",1); 
        intent.putExtra("ServiceId", baseBean.getServiceItem().getId());
        if (mTechnician==null) {
        	intent.putExtra("TechId", 0);
		}else {
			intent.putExtra("TechId", mTechnician.getId());
		}
        intent.putExtra("CouponList", mCouponList);
        intent.putExtra("money", numCountorView.getNum() * baseBean.getServiceItem().getPrice());
        intent.putExtra("num", 1);
        startActivityForResult(intent,COUNPON_REQUEST_CODE);
    }
    
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    } 

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // activity and app are cached here, and almost every later method uses them, so callbacks
        // that arrive before this point would find them null.
        activity = getActivity();
        app = (App) activity.getApplication();
        
        // Title and technician hint follow Type first. For from 1 with where 1, hosType replaces
        // them with the same two wordings.
        if(Type==1){
        	technicianNameTv.setText("请选择康复师");
        	title_bar.setTitle("预约上门康复");
        }else if(Type==2){
        	technicianNameTv.setText("请选择护理师");
        	title_bar.setTitle("预约上门护理");
        }    
    	if (from==1&&where==1) {
    		if (hosType==1) {
	        	title_bar.setTitle("预约上门康复");
	        	technicianNameTv.setText("请选择康复师");
    		}else if(hosType==2){
	        	title_bar.setTitle("预约上门护理");
	        	technicianNameTv.setText("请选择护理师");
			}
		}
    	// Sets the mode layout. From 1 hides the technician and exact-time rows and shows the
    	// window row. Other origins show the technician rows and set orderType to 0.
    	if (from==1) {
    		cbTecOrNot.setChecked(false);
    		viewTech.setVisibility(View.GONE);
    		selectTechnicianLayout.setVisibility(View.GONE);
    		viewTime.setVisibility(View.GONE);
			selectServiceTimeLayout.setVisibility(View.GONE);
			viewTimeDur.setVisibility(View.VISIBLE);
			selectServiceTimeDur.setVisibility(View.VISIBLE);
		}else {
			orderType = 0;
    		cbTecOrNot.setChecked(true);
    		viewTech.setVisibility(View.VISIBLE);
    		selectTechnicianLayout.setVisibility(View.VISIBLE);
    		viewTime.setVisibility(View.VISIBLE);
			selectServiceTimeLayout.setVisibility(View.VISIBLE);
			viewTimeDur.setVisibility(View.GONE);
			selectServiceTimeDur.setVisibility(View.GONE);
		}
    	// The hospital flow (from 1 and where 1) is forced into technician mode, and its toggle
    	// row is hidden so the mode cannot be switched.
    	if (from==1&&where==1) {
			orderType = 0;
    		cbTecOrNot.setChecked(true);
    		viewTech.setVisibility(View.VISIBLE);
    		selectTechnicianLayout.setVisibility(View.VISIBLE);
    		viewTime.setVisibility(View.VISIBLE);
			selectServiceTimeLayout.setVisibility(View.VISIBLE);
			viewTimeDur.setVisibility(View.GONE);
			selectServiceTimeDur.setVisibility(View.GONE);
			llTecOrNot.setVisibility(View.GONE);
		}

    	// Wires the retry text before the first fetch, so a failed load can be retried from the
    	// panel that onFailure shows.
    	initLoadingUi();
    	
        // First load of the server defaults; on success it fills the form and binds the handlers
        // that need baseBean.
        getDefaultParamForCreateOrder(id, TypeId);
        // The current remark goes to the editor so it opens with the earlier text; the result
        // comes back under REMARK_REQUEST_CODE.
        llRemark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CreatOrderRemarkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("strRemark", strRemark);
				intent.putExtras(bundle);
				startActivityForResult(intent, REMARK_REQUEST_CODE);
			}
		});
        
        checkBox2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					flag = 1;
				}else {
					flag = 2;
				}
			}
		});
        // Opens the terms page inside the host activity. Page 2 is for rehabilitation and 16 for
        // nursing, taken from Type or, in the hospital flow, from hosType.
        tvTiaokuan.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				AppointmentHomeActivity  appointmentActivity = (AppointmentHomeActivity) getActivity();  
				FamilyMianzeFragment f = new FamilyMianzeFragment();
				Bundle b = new Bundle();
				if (Type==1) {
		        	b.putInt("fragmType", 2);
				}else if (Type==2) {
		        	b.putInt("fragmType", 16); 
				}
				if (from==1&&where==1) {
		    		if (hosType==1) {
			        	b.putInt("fragmType", 2);
		    		}else if(hosType==2){
			        	b.putInt("fragmType", 16);
					}
				}
				f.setArguments(b);
				appointmentActivity.showFragment(f);
			}
		});
        
        // Registered on the activity, not the fragment, and removed in onDestroy. Its broadcast
        // clears the chosen address.
        receiver = new AppointmentHomeBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppointmentHomeBroadcastReceiver.Name0);
        activity.registerReceiver(receiver, filter);
        
        // The coupon picker needs, in order: a technician when in technician mode, then an
        // address, then loaded defaults. Each missing item stops with a toast, except missing
        // defaults, which do nothing. In the hospital flow the Type toast and the hosType toast
        // can both be shown.
        llCoupon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (KeyboardUtil.isFastDoubleClick()) return;
		    	if (orderType==0&&mTechnician==null) {
			    	if (Type==1) {
				    	ToastUtils.showToastLong(getActivity(),"请先选择康复师");
					}else if (Type==2) {
				    	ToastUtils.showToastLong(getActivity(),"请先选择护理师");
					}    
			    	if (from==1&&where==1) {
			    		if (hosType==1) {
					    	ToastUtils.showToastLong(getActivity(),"请先选择康复师");
			    		}else if(hosType==2){
					    	ToastUtils.showToastLong(getActivity(),"请先选择护理师");
						}
					}
				}else {
			    	if (mAddress == null) {
			    		ToastUtils.showToastLong(getActivity(),"请先选择地址");  
					}else {
                        if (baseBean != null) {
                            goSelecteCounponAct();
                        }
					}
    			}
			}
		}); 

        // When onClick runs the box has already toggled, so isChecked is the new state. Switching
        // mode clears the technician, time, window label, distance fee, fund tick and every coupon
        // tick, but keeps the points choice. HelpMoneyCheckOrNot then decides again whether fund
        // support applies.
        cbTecOrNot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cbTecOrNot.isChecked()) {
					orderType=0;
		    		viewTech.setVisibility(View.VISIBLE);
		    		selectTechnicianLayout.setVisibility(View.VISIBLE);
		    		viewTime.setVisibility(View.VISIBLE);
					selectServiceTimeLayout.setVisibility(View.VISIBLE);
					viewTimeDur.setVisibility(View.GONE);
					selectServiceTimeDur.setVisibility(View.GONE);
                    // The fund row shows only when the fund state is 2 and money remains. Amount =
                    // min(price × ratio, remaining), e.g. price 200 and ratio 0.5 give 100, but
                    // with only 80 left it shows 80.
                    if (baseBean.getHelpParam() != null) {
                        if (baseBean.getHelpParam().getIsHelp() == 2 && baseBean.getHelpParam().getRemainAmt() > 0) {
                            llHelpMoney.setVisibility(View.VISIBLE);
                            if (baseBean.getHelpParam().getRemainAmt() > baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio()){
                                jijinmoney = baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio();
                            } else {
                                jijinmoney = baseBean.getHelpParam().getRemainAmt();
                            }
                            tvJijinMoney.setText(PriceUtil.price(jijinmoney));
                        } else {
                            llHelpMoney.setVisibility(View.GONE);
                        }
                    } else {
                        llHelpMoney.setVisibility(View.GONE);
                    }
				}else {
					orderType=1;
		    		viewTech.setVisibility(View.GONE);
		    		selectTechnicianLayout.setVisibility(View.GONE);
		    		viewTime.setVisibility(View.GONE);
					selectServiceTimeLayout.setVisibility(View.GONE);
					viewTimeDur.setVisibility(View.VISIBLE);
					selectServiceTimeDur.setVisibility(View.VISIBLE);
					cbHelp.setChecked(false);
					llHelpMoney.setVisibility(View.GONE);
				}
				mTechnician=null;
				mServiceTime=null;
				technicianRankTv.setText("");
				rankTv.setText("");
				tvTimeDur.setText("");
				llDisFee.setVisibility(View.GONE);
				viewDis.setVisibility(View.GONE);
				disFee=0;
				cbHelp.setChecked(false);
				payCoupon = 0;
				couponChooseList.clear();
				llConpon0.removeAllViews();
				llCoupon.setVisibility(View.VISIBLE);
				for (int i = 0; i < mCouponList.size(); i++) {
					mCouponList.get(i).setIsChecked(0);
				}	
				showTotalPrice(); 
				HelpMoneyCheckOrNot();
			}
		});
        
        // A tap on the row toggles the box by hand and then does the same reset as the box's own
        // click. In both directions it leaves the fund box clear before showTotalPrice runs.
        llTecOrNot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cbTecOrNot.isChecked()) {
					cbTecOrNot.setChecked(false);
					orderType=1;
		    		viewTech.setVisibility(View.GONE);
		    		selectTechnicianLayout.setVisibility(View.GONE);
		    		viewTime.setVisibility(View.GONE);
					selectServiceTimeLayout.setVisibility(View.GONE);
					viewTimeDur.setVisibility(View.VISIBLE);
					selectServiceTimeDur.setVisibility(View.VISIBLE);
					llHelpMoney.setVisibility(View.GONE);
					cbHelp.setChecked(false);
				}else {
					cbTecOrNot.setChecked(true);
					orderType=0;
		    		viewTech.setVisibility(View.VISIBLE);
		    		selectTechnicianLayout.setVisibility(View.VISIBLE);
		    		viewTime.setVisibility(View.VISIBLE);
					selectServiceTimeLayout.setVisibility(View.VISIBLE);
					viewTimeDur.setVisibility(View.GONE);
					selectServiceTimeDur.setVisibility(View.GONE);
                    if (baseBean.getHelpParam() != null) {
                        if (baseBean.getHelpParam().getIsHelp() == 2 && baseBean.getHelpParam().getRemainAmt() > 0) {
                            llHelpMoney.setVisibility(View.VISIBLE);
                            if (baseBean.getHelpParam().getRemainAmt() > baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio()){
                                jijinmoney = baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio();
                            } else {
                                jijinmoney = baseBean.getHelpParam().getRemainAmt();
                            }
                            tvJijinMoney.setText(PriceUtil.price(jijinmoney));
                        } else {
                            llHelpMoney.setVisibility(View.GONE);
                        }
                    } else {
                        llHelpMoney.setVisibility(View.GONE);
                    }
				}
				mTechnician=null;
				mServiceTime=null;
				technicianRankTv.setText("");
				rankTv.setText("");
				tvTimeDur.setText("");
				llDisFee.setVisibility(View.GONE);
				viewDis.setVisibility(View.GONE);
				disFee=0;
				cbHelp.setChecked(false);
				payCoupon = 0;
				couponChooseList.clear();
				llConpon0.removeAllViews();
				llCoupon.setVisibility(View.VISIBLE);
				for (int i = 0; i < mCouponList.size(); i++) {
					mCouponList.get(i).setIsChecked(0);
				}	
				showTotalPrice();
				HelpMoneyCheckOrNot();
			}
		});
        
        InitChooseTools();
    }

	/**
	 * The yes and no controls (boxes and rows) act as one pair that excludes itself. Yes applies
	 * the price and id of the last tool picked, which are 0 until one is picked; No zeroes both,
	 * so no tool is charged or sent.
	 */
	private void InitChooseTools() {
		cbYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cbYes.setChecked(true);
				cbNo.setChecked(false);
				llMore.setVisibility(View.VISIBLE);
				toolsPrice = toolsPriceC;
				toolsIdFinal = toolsId;
				showTotalPrice(); 
			}
		});
		cbNo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cbNo.setChecked(true);
				cbYes.setChecked(false);
				llMore.setVisibility(View.GONE);
				toolsPrice = 0;
				toolsIdFinal = 0;
				showTotalPrice();
			}
		});
		
		
		llYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cbYes.setChecked(true);
				cbNo.setChecked(false);
				llMore.setVisibility(View.VISIBLE);
				toolsPrice = toolsPriceC;
				toolsIdFinal = toolsId;
				showTotalPrice(); 
			}
		});
		llNo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cbYes.setChecked(false);
				cbNo.setChecked(true);
				llMore.setVisibility(View.GONE);
				toolsIdFinal = 0;
				toolsPrice = 0;
				showTotalPrice();
				
			}
		});
		llChoose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GetToolsItemListByType();
			}
		});
	}
	/**
	 * Fetches the tool list for the service id, with a loading dialog from start to response. On
	 * OK it parses Pickers, copies each sit_name into the picker display name, and opens the
	 * chooser if the list is not empty. Status 100 sends the user to log in; other statuses do
	 * nothing.
	 */
	public void GetToolsItemListByType() {
		App app = ((App) activity.getApplication());
		ApiService.getInstance();
		ApiService.service.GetSerToolsList(HeaderUtil.getHeader(activity,app.getLoginUser()), id, new ApiResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog(getContext());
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
				if(status == ApiStatusCode.OK){
					JSONArray jsonArray = response.getJSONArray("Response");
					String responseObjStr=jsonArray.toString();
					Type lt = new TypeToken<List<Pickers>>() {}.getType();
					// Clears the old list before it is replaced by the freshly parsed one.
					list.clear();
					list = new Gson().fromJson(responseObjStr, lt);
		            if (list.size() >  0){
		            	for (int i = 0; i < list.size(); i++) {
		            		list.get(i).setServivceName(list.get(i).getSit_name());
						}
		            	showDialogChooseTools();
		            }
				}else{
					if(100==status){
						ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
						goLoginAct(getActivity());
					}
				}
			}
		});
	}
	/**
	 * Needs a non-empty list, which the caller checks. toolName starts as the first entry, so
	 * submitting without scrolling picks it; scrolling updates toolName through pickerListener. On
	 * submit the list is searched by name, and if names repeat the last match wins. The price is
	 * then applied at once, as if "yes" were chosen, without ticking cbYes.
	 */
	private void showDialogChooseTools() {
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        final View view = DialogUtil.showDialog(activity, R.layout.dialog_select_project, dialog);
        PickerScrollView project = (PickerScrollView) view.findViewById(R.id.project);
        TextView btn_submit = (TextView) view.findViewById(R.id.submit);
        TextView btn_cancel = (TextView) view.findViewById(R.id.cancel);
        TextView contenr_text = (TextView) view.findViewById(R.id.contenr_text);
        contenr_text.setText("");
        btn_cancel.setTextColor(0xff4d4d4d);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                 dialog.dismiss();
            }
        });
        toolName = list.get(0).getSit_name();
        btn_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { 
                 dialog.dismiss();
                 for (int i = 0; i < list.size(); i++) {
					if (toolName.equals(list.get(i).getSit_name())) {
                         toolsPriceC  = list.get(i).getSit_price();
                         toolsId=list.get(i).getSit_id();
                         toolsIdFinal = toolsId;
					}  
				}  
                 toolsPrice = toolsPriceC;
                 tvToolName.setText(toolName);
                 tvToolPrice.setText(toolsPriceC+"元/套");
                 showTotalPrice(); 
            }
        });
        project.setOnSelectListener(pickerListener);
        project.setData(list);
        project.setSelected(0);
        
    } 

	/**
	 * toolsId is the tool last picked and toolsPriceC its price. toolsIdFinal and toolsPrice are
	 * what the order and the total actually use, and the "no" choice zeroes them.
	 */
	String toolName="";
	private int toolsId=0;
	private int toolsIdFinal=0;
	private double toolsPrice=0.00;
	private double toolsPriceC=0.00;
	
    PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener() {
        @Override
        public void onSelect(Pickers pickers) {
        	toolName = pickers.getSit_name();
        }
    };
    private List<Pickers> list = new ArrayList<Pickers>();
    /**
     * Payable = units × price + distance fee + tools − points − fund − coupon. Fund = min(price ×
     * ratio, remaining), taken for one unit only. Example: 2 × 150 = 300, fee 20, tools 50, coupon
     * 30 gives 340. Each deduction is tested on its own against the item total, and if any one is
     * larger, only fee + tools is shown. So with the card covering every unit (item total 0), any
     * deduction leaves fee + tools.
     */
    private void showTotalPrice() {
    	double disi = 0;
    	if (cbHelp.isChecked()&&baseBean.getHelpParam().getRemainAmt() > 0) {
			if (baseBean.getHelpParam().getRemainAmt()>baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio()) {
				disi = baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio();
			} else {
				disi = baseBean.getHelpParam().getRemainAmt();
			}
		}   	
    	int num = numCountorView.getNum();
    	if (chooseCard) {
    		// With the card ticked, up to its remaining uses are not billed, as the older form counts them.
    		num = baseBean.getPackageOrder().getLeftNum() > num ? 0 : num - baseBean.getPackageOrder().getLeftNum();
    	}
    	double ordercountprice = num * baseBean.getServiceItem().getPrice();		
        if ((ordercountprice - payJifen < 0) || (ordercountprice - payCoupon < 0) || (ordercountprice - disi < 0) ) {
            orderCountPriceTv.setText(PriceUtil.price(disFee+toolsPrice));
		} else {
			orderCountPriceTv.setText(PriceUtil.price(ordercountprice + disFee + toolsPrice - payJifen - disi - payCoupon));
		}
	}

	/**
	 * Asks whether one discount should replace another. Type 1: fund replaces points. Type 2: fund
	 * replaces coupons. Type 3: points replace fund. Type 4: points replace coupons. Type 5:
	 * coupons replace fund. Type 6: coupons replace points. Cancel on 5 or 6 drops the coupons
	 * just picked. OK applies the new discount and clears the one it conflicts with.
	 */
	private void showDialogMes2(String firstMes, String secMes, final int type) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        final View view = DialogUtil.showDialog(activity, R.layout.dialog_info2_layout, dialog);
        final TextView frist_desc = (TextView) view.findViewById(R.id.frist_desc);
        TextView second_desc = (TextView) view.findViewById(R.id.second_desc);
        frist_desc.setText(firstMes);
        second_desc.setText(secMes);
        final TextView ok = (TextView) view.findViewById(R.id.ok);
        final TextView cancel = (TextView) view.findViewById(R.id.cancel);

        ok.setText("仍然选择使用");
        cancel.setText("取消");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                 dialog.dismiss();
                 if (type == 5 || type == 6) {
     				payCoupon = 0;
    				couponChooseList.clear();	
    				for (int i = 0; i < mCouponList.size(); i++) {
    					mCouponList.get(i).setIsChecked(0);
    				}	
				}
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				 dialog.dismiss();
				if (type == 1) {
					cbHelp.setChecked(true);
					cbJifen.setChecked(false);
					payJifen = 0;
					if (baseBean.getHelpParam().getRemainAmt()>0) {
						if (baseBean.getHelpParam().getRemainAmt()>baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio()) {
							double d = baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio();
							
						}else {
							double d = baseBean.getHelpParam().getRemainAmt();
						}
					}
					showTotalPrice(); 
				}else if (type == 2) {
					cbHelp.setChecked(true);
					
        			payCoupon = 0;
        			couponChooseList.clear();
        			llConpon0.removeAllViews();
        			llCoupon.setVisibility(View.VISIBLE);
        			for (int i = 0; i < mCouponList.size(); i++) {
      					mCouponList.get(i).setIsChecked(0);
      				}	
					
					if (baseBean.getHelpParam().getRemainAmt()>0) {
						if (baseBean.getHelpParam().getRemainAmt()>baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio()) {
							double d = baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio();
						}else {
							double d = baseBean.getHelpParam().getRemainAmt();
						}
					} 
					showTotalPrice(); 
				}else if (type == 3) {
					cbJifen.setChecked(true);
					cbHelp.setChecked(false);
					
					// Points deduction = min(points held × convRate, min(count × price × deduRate,
					// maxDeduAmt)). Example: 1 × 200 × 0.1 = 20, which is under a cap of 50, and
					// 1000 points × 0.01 = 10 is less, so payJifen = 10.
					if (numCountorView.getNum() * baseBean.getServiceItem().getPrice()* baseBean.getServiceItem().getDeduRate() <= baseBean.getServiceItem().getMaxDeduAmt()) {
						if (baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate() < numCountorView.getNum()
								* baseBean.getServiceItem().getPrice() * baseBean.getServiceItem().getDeduRate()) {
							payJifen = baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate();
						} else {
							payJifen = numCountorView.getNum() * baseBean.getServiceItem().getPrice()* baseBean.getServiceItem().getDeduRate();
						}
					}else {
						if (baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate() < baseBean.getServiceItem().getMaxDeduAmt()) {
							payJifen = baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate();
						} else {
							payJifen = baseBean.getServiceItem().getMaxDeduAmt();
						}
					}   
					
					showTotalPrice(); 
				}else if (type == 4) {
					cbJifen.setChecked(true);
					
        			payCoupon = 0;
        			couponChooseList.clear();
        			llConpon0.removeAllViews();
        			llCoupon.setVisibility(View.VISIBLE);
        			for (int i = 0; i < mCouponList.size(); i++) {
      					mCouponList.get(i).setIsChecked(0);
      				}	 
					
					if (numCountorView.getNum() * baseBean.getServiceItem().getPrice()*baseBean.getServiceItem().getDeduRate() <= baseBean.getServiceItem().getMaxDeduAmt()) {
						if (baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate() < numCountorView.getNum()
								* baseBean.getServiceItem().getPrice() *baseBean.getServiceItem().getDeduRate()) {
							payJifen = baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate();
						} else {
							payJifen = numCountorView.getNum() * baseBean.getServiceItem().getPrice()* baseBean.getServiceItem().getDeduRate();
						}
					}else {
						if (baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate() < baseBean.getServiceItem().getMaxDeduAmt()) {
							payJifen = baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate();
						} else {
							payJifen = baseBean.getServiceItem().getMaxDeduAmt();
						}
					}   
					
					showTotalPrice(); 
				}else if (type == 5) {
					// payCoupon was reset to 0 in onActivityResult before this dialog opened, so
					// adding the chosen amounts starts from zero.
					cbHelp.setChecked(false);
					for (int i = 0; i < couponChooseList.size(); i++) {
						payCoupon+=couponChooseList.get(i).getAmt();
					}
    				updateCounpView();
				}else if (type == 6) {
					cbJifen.setChecked(false);
					payJifen = 0;
					for (int i = 0; i < couponChooseList.size(); i++) {
						payCoupon+=couponChooseList.get(i).getAmt();
					} 
    				updateCounpView();
				}
            }
        });
    }
	
	/**
	 * Shown when fund support is refused. Cancel unticks the fund box. OK follows who: 0 finishes
	 * the host with result 100, 1 reopens the technician picker asking for fund-support
	 * technicians, 2 reopens the address picker, and 3 resets the count to 1, drops coupons and
	 * ticks the fund box.
	 */
	private void showDialogMes(String firstMes, String secMes, String okMes,final int who) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        final View view = DialogUtil.showDialog(activity, R.layout.dialog_info2_layout, dialog);
        final TextView frist_desc = (TextView) view.findViewById(R.id.frist_desc);
        TextView second_desc = (TextView) view.findViewById(R.id.second_desc);
        frist_desc.setText(firstMes);
        second_desc.setText(secMes);
        final TextView ok = (TextView) view.findViewById(R.id.ok);
        ok.setText(okMes);
        view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                 dialog.dismiss();
                 cbHelp.setChecked(false);
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				 dialog.dismiss();
				 if (who == 0) {
					 Intent intent = new Intent();
			   		 activity.setResult(100, intent);
			   		 activity.finish();
				}else if (who == 1) {
					goTechnicianListAct(id,1);
				}else if (who == 2) {
					goSelecteAddressAct();	
				}else if (who == 3) {
					dialog.dismiss();
					// Setting the count fires the count listener, which also clears coupons and
					// runs HelpMoneyCheckOrNot before the fund box is ticked below.
					numCountorView.setNum(1);
					if (payCoupon > 0) {
						payCoupon = 0;
						couponChooseList.clear();
					}	
					cbHelp.setChecked(true);
					if (baseBean.getHelpParam().getRemainAmt()>0) {
						if (baseBean.getHelpParam().getRemainAmt()>baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio()) {
							double d = baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio();
							
						}else {
							double d = baseBean.getHelpParam().getRemainAmt();
						}
					}
					showTotalPrice(); 
				}
            }
        });
    }  
	
	
	private void initLoadingUi() {
		// The animated loading ball is a GIF loaded through Glide, with the source cached on disk.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getDefaultParamForCreateOrder(id, TypeId);
			}
		});
	}
  
 	/**
 	 * Loading dialog used only by the tool-list fetch. Hiding nulls it, so a second hide does
 	 * nothing.
 	 */
 	private Dialog mDialog = null;
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }
	private void hidenLoadingDialog() {
        if(mDialog != null && mDialog.isShowing()) {
        	mDialog.dismiss();
            mDialog = null;
        }
    }
	
    /**
     * Loads the order defaults for the app's current city, project, TypeId and hospital id. Start
     * shows the overlay with the spinner. A transport failure keeps the overlay but swaps in the
     * retry panel. On OK the response becomes baseBean, and showServiceProject fills the form.
     */
    private void getDefaultParamForCreateOrder(int projectId, int TypeId) {
        App app = (App) activity.getApplication();
    	ApiService.getInstance();
		ApiService.service.GetDefaultParamForCreateVisitOrder(HeaderUtil.getHeader(activity,app.getLoginUser()),
    			app.getLocCity().getCityId(), projectId, TypeId, hosId, new ApiResponHandler() {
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
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // The loading overlay hides on any server response. A non-zero status shows
                // the server's message.
                rlLoading.setVisibility(View.GONE);
                if(status == ApiStatusCode.OK){
                    JSONObject responseObj = response.getJSONObject("Response");
                    baseBean = new Gson().fromJson(responseObj.toString(),FamilyCreateOrderBean.class);
                    if(baseBean != null){
                        showServiceProject();
                    }
                } else {
                    ToastUtils.showToastShort(activity, msg);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data){
        // Each block below tests its own request and result codes. Coupon results need result code
        // 2 and payment results need result code 1, though both use request code 4.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REMARK_REQUEST_CODE && resultCode == 1) {
        	strRemark = data.getStringExtra("remark");
        	remarkHintTv.setText(strRemark);
		}
        // The city picker finished with OK. Home and main pages are told to refresh, and the host
        // activity finishes with APP_RESULT_CODE_OK so the order starts over in the new city.
        if (requestCode == 99) {
			if (resultCode == Activity.RESULT_OK) {
				Intent intent2 = new Intent();
				intent2.setAction("com.valnetix.guotaiyayi.broadcast.HomePage");
				getActivity().sendBroadcast(intent2);
				
				Intent intent1 = new Intent();
				intent1.setAction("com.valnetix.gukedayisheng.broadcast.MainRefreshReceiver");
				getActivity().sendBroadcast(intent1);
				
				Intent intent3 = new Intent();
	   		    activity.setResult(APP_RESULT_CODE_OK, intent3);
	   		    activity.finish();
			}
		}
        // Rebuilds the chosen coupons from the ticks the picker returned. If fund or points are
        // active, a conflict dialog decides and the method returns here; in that case the dialog's
        // OK adds the amounts and redraws.
        if (requestCode == COUNPON_REQUEST_CODE && resultCode==2) {
			mCouponList = (ArrayList<OrderCoupon>) data.getExtras().getSerializable("orderCouponList");
			couponChooseList.clear();
			payCoupon = 0;
        	for (int i = 0; i < mCouponList.size(); i++) {
				if (mCouponList.get(i).getIsChecked()==1) {
					couponChooseList.add(mCouponList.get(i));
				}
			}
        	if (couponChooseList.size()>0) {
        		if (cbHelp.isChecked()) {
					showDialogMes2("选择使用优惠券","将无法同时使用公益基金",5);
					return;
				}if (cbJifen.isChecked()) {
					showDialogMes2("选择使用优惠券","将无法同时使用积分",6);
					return;
				}else {
					for (int i = 0; i < couponChooseList.size(); i++) {
						payCoupon+= couponChooseList.get(i).getAmt();
					}
				}
			} 
			updateCounpView();
		}
        // Result 1 brings a technician. Its distance fee uses the technician's own distance (mode
        // 1), and the old time is dropped because it belonged to the previous technician. Result 2
        // means the user asked to change the address. Either way the fund auto-tick is re-run with
        // the new technician's project flag.
        if(requestCode == TECHNICIAN_REQUEST_CODE){
            if(resultCode == 1){
            	mTechnician = (Technician) data.getExtras().getSerializable("technician");
                showTechnician(1);
                rechooseT=true;
                mServiceTime = null;
                showServiceTime();
                if(IsHelp!=1){
                	
                }
            }else if(resultCode == 2){
            	goSelecteAddressAct();
            }
            if(null!=mTechnician){
            	isHelpTecPro=mTechnician.getTSHelpFlag();
            }
            HelpMoneyCheckOrNot();
        } else if(requestCode == SERVICE_TIME_REQUEST_CODE){
            // The time picker returns the start slot, the next booked slot, the gap flag and the
            // day label. showServiceTime then checks for a conflict and updates the count cap.
            if(resultCode == 1){
            	Bundle bundle = data.getExtras();
                mServiceTime = (ServiceTime) bundle.getSerializable("serviceTime");
                serviceTimeNextUnuse = bundle.getLong("serviceTimeNextUnuse");
                haveNextTime=bundle.getBoolean("haveNextTime");
                day = bundle.getString("day");
                showServiceTime();
            }
        } else if(requestCode == SERVICE_TIME_REQUEST_CODE2){ 
            if(resultCode == 1){
            	Bundle bundle = data.getExtras();
                day = bundle.getString("day");
                mServiceTime = (ServiceTime) bundle.getSerializable("serviceTime");
                // The window label is start to start + 2 hours, e.g. 09:00 gives "day
                // 09:00-11:00". The same two hours are added again when the order is sent.
                String tsStr = DateTimeUtil.format2String(mServiceTime.getPointTimeStamp() / 1000, "HH:mm");
    			String tsStr2 = DateTimeUtil.format2String((mServiceTime.getPointTimeStamp()+2*60*60*1000) / 1000, "HH:mm");
    			tvTimeDur.setText(day + " "+tsStr+"-"+tsStr2);
            } 
        } else if(requestCode == ADDRESS_REQUEST_CODE){

            // In from-1 mode d starts at 1 metre, so with no technician the address is kept. With
            // a technician 10 km or more away, the technician and time are dropped and the fee
            // reset; nearer, the fee is recomputed from the address coordinates. Other origins
            // always recompute from the address. showAddress(0) then runs the target-name warning
            // and, in window mode, the city check.
            if(resultCode == 1){
            	mAddress = (Address) data.getExtras().getSerializable("address");

            	if(from==1){
            		double d=1;
            		if (null!=mTechnician) {
            			d = BaiduLocationHelper.getDistanceFromXtoY(
            					mAddress.getLatitude(),
            					mAddress.getLongitude(),
            					mTechnician.getLatitude(),
            					mTechnician.getLongitude());
                    }
    				if (d / 1000.0 < 10) {
                        rechooseT=true;
    					 showTechnician(2);
    				}else {
    					rechooseT=false;
    			        mTechnician = null;
                        mServiceTime = null;
                        disFee = 0;
                        showTotalPrice();
                        showTechnician(1);
    				}
            	}else {
                    rechooseT=true;
            		showTechnician(2);
				}
            	showServiceTime();
                showAddress(0);
            }
            HelpMoneyCheckOrNot();
        }else if (requestCode == PAY_REQUEST_CODE && resultCode == 1) {
        	Intent intent = new Intent();
        	activity.setResult(APP_RESULT_CODE_OK, intent);
        	activity.finish();
		}
    }

    /**
     * Only the first chosen coupon is drawn, and only its id is sent with the order. The
     * add-coupon row hides while one is chosen, and the drawn item reopens the picker when tapped.
     */
    private void updateCounpView() {
		llConpon0.removeAllViews();
		if (couponChooseList.size()>0) {
			llCoupon.setVisibility(View.GONE);
			llConpon0.addView(getConponListView(couponChooseList.get(0),1)); 
		}else {
			llCoupon.setVisibility(View.VISIBLE);
		}
		showTotalPrice(); 
	}
    
	/**
	 * Tapping the coupon's row reopens the picker so the choice can be changed. The amount text is
	 * built from the coupon's amount, e.g. 10.0 shows "已优惠10.0元".
	 */
	private View getConponListView(final OrderCoupon orderCoupon,int num){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_cope, null,false);
		RelativeLayout couponLayout = (RelativeLayout) view.findViewById(R.id.couponLayout);
		TextView coupHintTv = (TextView) view.findViewById(R.id.coupHintTv);
		LinearLayout llCheck = (LinearLayout) view.findViewById(R.id.llCheck);
		CheckBox cbCoupon = (CheckBox) view.findViewById(R.id.cbCoupon);
		coupHintTv.setText("已优惠"+orderCoupon.getAmt()+"元");
		cbCoupon.setChecked(true);
		couponLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goSelecteCounponAct();
			}
		});
		return view;
	}

    /**
     * Counts the whole service slots that fit between the chosen start and the next booked slot,
     * 30 minutes earlier when the gap applies. Example: 10:00 to 13:00 with the gap gives 12:30,
     * so 150 minutes / 60 = 2. A service time of 0 gives 1, and a negative span gives 0.
     */
    private int memuseMaxNum(long time1, long time2, long serviceTime){
        if (haveNextTime) {
        	time2=time2-1800000;
		}
        int num;
        if(serviceTime != 0){
            num = (int) ((time2 - time1) / serviceTime);
        }else{
            num = 1;
        }

        if(num < 0) num = 0;
        return num;
    }

    /**
     * Uses the default address from the server, which may be null. Mode 1 skips the target-name
     * toast and the city check done for user picks.
     */
    private void reqUserDefalutAddress() {
    	mAddress = baseBean.getDefaultAddress();
    	showAddress(1);
    }

    /**
     * Caps the count at 20 when there is no time or no next booked slot; otherwise the cap is the
     * number of slots that fit before that slot. Does nothing while id is 0.
     */
    private void updateOrderMaxNumView() {
        if (id!=0) {
        	if (mServiceTime == null) {
        		numCountorView.setMaxNum(20);
        	} else {
        		if (serviceTimeNextUnuse != 0) {
        			int maxNum = memuseMaxNum(mServiceTime.getPointTimeStamp(),
        					serviceTimeNextUnuse, baseBean.getServiceItem()
        					.getServiceTime() * 60 * 1000);
        			numCountorView.setMaxNum(maxNum);
        		} else {
        			numCountorView.setMaxNum(20);
        		}
        	}	
		}
    }
    
    /**
     * Besides recomputing the total, drops every chosen coupon and clears all ticks in
     * mCouponList. It runs after each distance-fee change and card toggle, so coupons have to be
     * picked again after either.
     */
    private void updateOrderCountPriceView() {
    	DecimalFormat df = new DecimalFormat("0");
    	int order_count = numCountorView.getNum();
        payCoupon = 0;
        couponChooseList.clear();
        llConpon0.removeAllViews();
        llCoupon.setVisibility(View.VISIBLE);
        for (int i = 0; i < mCouponList.size(); i++) {
          mCouponList.get(i).setIsChecked(0);
        }
        showTotalPrice();
    }

    /**
     * Mode 0 is a user pick. It warns when fund support is on and the address name differs from
     * the fund's target name, and in window mode it checks the city. Mode 1 only redraws. A null
     * address shows the add-address prompt instead.
     */
    private void showAddress(int i){
        if(mAddress != null){
            addressWarmLayout.setVisibility(View.GONE);
            addressDetailLayout.setVisibility(View.VISIBLE);
            addressFullNameTv.setText(mAddress.getFullName());
            addressTelephoneTv.setText(mAddress.getTelephone());
            detAddressTv.setText(mAddress.getCoorAddress()+mAddress.getDetAddress());
            if(baseBean != null && baseBean.getHelpParam() != null){
            	if (IsHelp==1&&baseBean.getHelpParam().getIsHelp() == 2 && !baseBean.getHelpParam().getTargName().equals(mAddress.getFullName())) {
            		if (i==0) {
            			 ToastUtils.showToastLong(getActivity(),"您选择的服务对象非公益扶持对象，请重新选择");   
					}
				}
            }
            if(orderType==1&&i==0){
            	isLocalCity();
            }
        }else{
            addressWarmLayout.setVisibility(View.VISIBLE);
            addressDetailLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Coordinates are passed through PriceUtil.price and parsed back, so the geocoder gets the
     * rounded values that function gives. The geocoder runs on the calling thread; an IOException
     * leaves the list null and skips the check. The locality must contain the chosen city's name,
     * e.g. "上海市" contains "上海" and passes. An empty locality passes as well.
     */
    private void isLocalCity(){
        double lat = Double.parseDouble(PriceUtil.price(mAddress.getLatitude()));
        double lon = Double.parseDouble(PriceUtil.price(mAddress.getLongitude()));
        String localCity = "";
        List<android.location.Address> addList = null;
        Geocoder geocoder = new Geocoder(getActivity());
        try {
            addList = geocoder.getFromLocation(lat, lon,1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addList != null && addList.size() > 0) {
            for (int i = 0; i < addList.size(); i++) {
                android.location.Address ad = addList.get(i);
                localCity = ad.getLocality() != null ? ad.getLocality() : "";
            }
        }
        if (!localCity.isEmpty() && !localCity.contains(app.getLocCity().getCityName())) {
        	showDialogMes2(localCity);
		}
    }
    /**
     * Tells the user the address lies in another city. OK opens the city picker with the located
     * city under request code 99. When no located city exists, a City with id 0 and the name
     * "定位失败" is stored in the app and sent instead.
     */
    private void showDialogMes2(String localCity) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        final View view = DialogUtil.showDialog(activity,R.layout.dialog_info5_layout, dialog);
        TextView frist_desc = (TextView) view.findViewById(R.id.frist_desc);
        TextView second_desc = (TextView) view.findViewById(R.id.second_desc);
        frist_desc.setTextColor(0xff4d4d4d);
        frist_desc.setTextSize(18);
        second_desc.setTextColor(0xff4d4d4d);
        second_desc.setText("检测到您填写的上门地址在"+localCity+"，与初始选择城市（"+app.getLocCity().getCityName()+"）不符，请重新选择并确认。");
        final TextView ok = (TextView) view.findViewById(R.id.ok);
        final TextView cancel = (TextView) view.findViewById(R.id.cancel);

        ok.setText("更换城市");
        cancel.setText("取消");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                 dialog.dismiss();
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	dialog.dismiss();
            	Intent intent = new Intent(activity, GetCityActivity.class);
                if(app.getBaiduLocCity() != null) {
                    intent.putExtra("local_city", app.getBaiduLocCity());
                } else {
                    City city = new City();
                    city.setCityId(0);
                    city.setCityName("定位失败");
                    app.setBaiduLocCity(city);
                    intent.putExtra("local_city", app.getBaiduLocCity());
                }
                startActivityForResult(intent,99);
            }
        });		
		
		
	}

	/**
	 * Mode 2 measures from the address to the technician's coordinates (in metres), and mode 1
	 * uses the technician's own distance. Fee = (whole km + 1 − free km) × whole km price, e.g.
	 * 7400 m, 5 free km and 3.5 per km give (7 + 1 − 5) × 3 = 9. Only mode 2 updates distance and
	 * can open the too-far dialog.
	 */
	private void showTechnician(int where){
        if(mTechnician != null){
        	if (where==2) {
        		technicianRankTv.setText(mTechnician.getFullName());
        		if(mAddress!=null){
	         		   double dis = BaiduLocationHelper
	            			.getDistanceFromXtoY(mAddress.getLatitude(),
	            					mAddress.getLongitude(),
	            					mTechnician.getLatitude(),
	            					mTechnician.getLongitude());
         		   // Whole kilometres, truncated, e.g. 7400 m gives 7. createOrder reads this
         		   // value to block orders over 10 km.
         		   distance=(int)dis/1000;
         		   
         		   if (dis / 1000.0 > 10) {
					   showAddressDianceToLargeDialog();
         		   }
	             	if(dis / 1000.0 > baseBean.getFreeKm()){
	             		llDisFee.setVisibility(View.VISIBLE);
	             		viewDis.setVisibility(View.VISIBLE); 
	             		tvDis.setText("超出免里程费范围"+(distance+1-baseBean.getFreeKm())+"公里");  
	             		disFee=(distance+1-baseBean.getFreeKm())*(int)baseBean.getKmPrice();
	             		tvDisFee.setText(""+disFee);
	                    updateOrderCountPriceView();
	             	}else{         		
	             		disFee = 0;
	             		llDisFee.setVisibility(View.GONE);
	             		viewDis.setVisibility(View.GONE);
	                    updateOrderCountPriceView();
	             	}
         	     }
			}else {
				technicianRankTv.setText(mTechnician.getFullName());  
				if(mTechnician.getDistance()/1000.0 > baseBean.getFreeKm()){
	             		llDisFee.setVisibility(View.VISIBLE);
	             		viewDis.setVisibility(View.VISIBLE); 
	             		// Adds 1 before truncating, e.g. 7400 m with 5 free km gives (int)(7.4 + 1
	             		// − 5) = 3 km.
	             		tvDis.setText("超出免里程费范围"+(int)((mTechnician.getDistance()/1000.0+1-baseBean.getFreeKm()))+"公里");    
	             		disFee = (int) (mTechnician.getDistance()/1000.0+1-baseBean.getFreeKm())*(int)baseBean.getKmPrice();
	             		tvDisFee.setText(""+disFee);
	                    updateOrderCountPriceView();
	           }else{         		
	             		disFee = 0;
	             		llDisFee.setVisibility(View.GONE); 
	             		viewDis.setVisibility(View.GONE); 
	                    updateOrderCountPriceView();
	           }
			}

        }else{
        	// With no technician the fee is cleared, but the total is not recomputed here; callers
        	// that need it call showTotalPrice themselves.
        	technicianNameTv.setTextColor(0xff808080);
            technicianRankTv.setText("");
            disFee = 0;
            llDisFee.setVisibility(View.GONE);
            viewDis.setVisibility(View.GONE); 
        }
    }

    /**
     * With a next booked slot known, the end of service (plus 30 minutes when the gap applies)
     * must not be later than that slot. Example: start 14:00 with 60 minutes and the gap ends at
     * 15:30, so a slot at 15:00 drops the time with a warning. The count cap is refreshed
     * afterwards in every case.
     */
    private void showServiceTime(){
        if(mServiceTime != null){
            if(0 == serviceTimeNextUnuse){
                String tsStr = DateTimeUtil.format2String(mServiceTime.getPointTimeStamp() / 1000, "HH:mm");
                rankTv.setText(day + " "+tsStr);
            }else{
            	long time;
            	if(haveNextTime){
            		time=mServiceTime.getPointTimeStamp() + baseBean.getServiceItem().getServiceTime() * 60 * 1000+30*60*1000;//预约时长+30分钟
            	}else{
            		time=mServiceTime.getPointTimeStamp() + baseBean.getServiceItem().getServiceTime() * 60 * 1000;
            	}
            	 
                if(time > serviceTimeNextUnuse){
                    mServiceTime = null;
                    rankTv.setText("");
                    ToastUtils.showWarmToast(getActivity(),"您的预约与技师的服务时间有冲突，请重新选择时间",3);
                }else{
                	
                    String tsStr = DateTimeUtil.format2String(mServiceTime.getPointTimeStamp() / 1000, "HH:mm");
                    rankTv.setText(day+" "+tsStr);
                }
            }
        }else{
            rankTv.setText("");
        }
        updateOrderMaxNumView();
    }

    /**
     * Places the toast just above the order button: bottom margin = screen height − button top +
     * 60, e.g. 1920 − 1700 + 60 = 280 px.
     */
    private void showToast(String text) {
    	int screenHight = ScreenUtil.getScreenHeight(activity);
    	int [] locations = new int[2];
    	qrxdButton.getLocationOnScreen(locations);
    	int toastMaginBottomHeight=screenHight - locations[1]+ToastMarginButtom*3;
    	ToastUtils.showWarmBottomToast(activity, text, 1, toastMaginBottomHeight);
    }
    
    /**
     * Fills the form from baseBean and wires the handlers that read it. This runs again on every
     * successful reload, replacing the earlier listeners.
     */
    private void showServiceProject(){
    	tvInfo.setText(baseBean.getCardAdv());
        if(baseBean.getServiceItem().getHasTools() == 0){
        	llChooseTools.setVisibility(View.GONE);
        }else{
        	llChooseTools.setVisibility(View.VISIBLE);
        }
        // Points are offered only when the user holds points, the item allows a deduction and the
        // order is not fund-supported. The shown point count is the deduction ÷ convRate, e.g. 20
        // ÷ 0.01 gives "可用2000积分抵扣".
        if(baseBean.getServiceItem().getLeftScore() > 0 && baseBean.getServiceItem().getMaxDeduAmt() > 0 && IsHelp != 1){
        	llJifenMoney.setVisibility(View.VISIBLE);
            if (numCountorView.getNum() * baseBean.getServiceItem().getPrice() *baseBean.getServiceItem().getDeduRate() <= baseBean.getServiceItem().getMaxDeduAmt()) {
				if (baseBean.getServiceItem().getLeftScore()*baseBean.getServiceItem().getConvRate() < numCountorView.getNum() * baseBean.getServiceItem().getPrice() *baseBean.getServiceItem().getDeduRate()) {
					tvJifen.setText("可用"+baseBean.getServiceItem().getLeftScore()+"积分抵扣");
					tvJifenMoney.setText(""+PriceUtil.price(baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate()));
				}else {
					tvJifen.setText("可用"+(int)(numCountorView.getNum() * baseBean.getServiceItem().getPrice() *baseBean.getServiceItem().getDeduRate()/baseBean.getServiceItem().getConvRate())+"积分抵扣");
					tvJifenMoney.setText(""+PriceUtil.price(numCountorView.getNum() * baseBean.getServiceItem().getPrice() *baseBean.getServiceItem().getDeduRate()));
				}
			}else {
				if (baseBean.getServiceItem().getLeftScore()*baseBean.getServiceItem().getConvRate() < baseBean.getServiceItem().getMaxDeduAmt()) {
					tvJifen.setText("可用"+baseBean.getServiceItem().getLeftScore()+"积分抵扣");
					tvJifenMoney.setText(""+PriceUtil.price(baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate()));
				}else {
					tvJifen.setText("可用"+(int)(baseBean.getServiceItem().getMaxDeduAmt()/baseBean.getServiceItem().getConvRate())+"积分抵扣");
					tvJifenMoney.setText(""+PriceUtil.price(baseBean.getServiceItem().getMaxDeduAmt()));
				}
			}   
		}else {
			llJifenMoney.setVisibility(View.GONE);
        	payJifen = 0;
		}
    	
        if(IsHelp != 1){
        	llCoupon.setVisibility(View.VISIBLE); 
        }else{
        	llCoupon.setVisibility(View.GONE);
        }
        // The fund row is hidden in window mode, when the fund state is not 2, or when nothing
        // remains.
        if(baseBean.getHelpParam() != null){
        	if(orderType==1){
        		llHelpMoney.setVisibility(View.GONE);
        	}else{
        		if(baseBean.getHelpParam().getIsHelp() == 2 && baseBean.getHelpParam().getRemainAmt() > 0){
        			llHelpMoney.setVisibility(View.VISIBLE); 
        			
        			
        			if (baseBean.getHelpParam().getRemainAmt()>baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio()) {
        				jijinmoney = baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio();
        			}else {
        				jijinmoney = baseBean.getHelpParam().getRemainAmt();
        			}
        			
        			
        			tvJijinMoney.setText(PriceUtil.price(jijinmoney));
                }else{
                	llHelpMoney.setVisibility(View.GONE);
                }
        	}
        }else{
        	llHelpMoney.setVisibility(View.GONE);
        }
        
        // A tap on the fund row unticks the box if it is ticked. Otherwise it checks, in order:
        // technician, address, fund-eligible item, fund-support technician, target name, count,
        // technician's project flag, then conflicts with points or coupons. The first failure
        // shows its message or dialog, and only if all pass is the box ticked.
        llCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cbHelp.isChecked()) {
					cbHelp.setChecked(false);
					showTotalPrice();
				}else if (orderType==0 && mTechnician==null) {
			    	if (Type==1) {
				    	ToastUtils.showToastLong(getActivity(),"请先选择康复师");
					}else if (Type==2) {
				    	ToastUtils.showToastLong(getActivity(),"请先选择护理师");
					}   
			    	if (from==1&&where==1) {
			    		if (hosType==1) {
					    	ToastUtils.showToastLong(getActivity(),"请先选择康复师");
			    		}else if(hosType==2){
					    	ToastUtils.showToastLong(getActivity(),"请先选择护理师");
						}
					}
				}else if (mAddress == null) {
		    		ToastUtils.showToastLong(getActivity(),"请先选择地址");  
				}else if (baseBean.getServiceItem().getHelpFlag()!=1) {
					showDialogMes("您所选择的项目不是公益服务项目", "无法使用康复护理基金！", "重选服务项目",0);
				}else if (orderType==0&&mTechnician!=null&&mTechnician.getIsHelp()!=1) {
					showDialogMes("您所选的医护人员不是公益服务者", "无法使用康复护理基金！", "重选医护人员",1); 
				}else if (!mAddress.getFullName().equals(baseBean.getHelpParam().getTargName())) {
					showDialogMes("您所选择的服务对象非公益扶持对象", "无法使用康复护理基金！", "更换服务对象",2); 
				}else if (order_count>1) {
					showDialogMes("您购买的服务数量大于1", "无法使用康复护理基金！", "修改服务数量",3);
				}else if (orderType==0&&mTechnician!=null&&isHelpTecPro!=1) {
					showDialogMes("您所选的医护人员无法提供", "该公益服务项目！", "重选服务项目",0);     
				}else if (cbJifen.isChecked()) {
	    			showDialogMes2("选择使用公益基金","将无法同时使用积分",1); 
	    		}else if (payCoupon > 0) {
	    			showDialogMes2("选择使用公益基金","将无法同时使用优惠券",2); 
	    		}else {
	    			if (payCoupon > 0) {
						payCoupon = 0;
						couponChooseList.clear();	
					}
					cbHelp.setChecked(true);
					if (baseBean.getHelpParam().getRemainAmt()>0) {
						if (baseBean.getHelpParam().getRemainAmt()>baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio()) {
							double d = baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio();
							
						}else {
							double d = baseBean.getHelpParam().getRemainAmt();
						}
					} 
					showTotalPrice(); 
	    		}
			}
		});
        
        // The box toggles before onClick runs. Clearing it drops points. Ticking it clears it
        // again first, so a conflict with fund or coupons leaves it clear while the dialog asks;
        // only with no conflict is it ticked again and the deduction computed.
        cbJifen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!cbJifen.isChecked()) {
					cbJifen.setChecked(false);
					payJifen = 0;
					showTotalPrice(); 
				}else {_nojifen:{
					cbJifen.setChecked(false);
						if (cbHelp.isChecked()) {
							showDialogMes2("选择使用积分","将无法同时使用公益基金",3); 
							break _nojifen;
						}if (payCoupon > 0) {
							showDialogMes2("选择使用积分","将无法同时使用优惠券",4); 
							break _nojifen;
						}	
						cbJifen.setChecked(true); 
						if (numCountorView.getNum() * baseBean.getServiceItem().getPrice()* baseBean.getServiceItem().getDeduRate() <= baseBean.getServiceItem().getMaxDeduAmt()) {
							if (baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate() < numCountorView.getNum()
									* baseBean.getServiceItem().getPrice() * baseBean.getServiceItem().getDeduRate()) {
								payJifen = baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate();
							} else {
								payJifen = numCountorView.getNum() * baseBean.getServiceItem().getPrice()* baseBean.getServiceItem().getDeduRate();
							}
						}else {
							if (baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate() < baseBean.getServiceItem().getMaxDeduAmt()) {
								payJifen = baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate();
							} else {
								payJifen = baseBean.getServiceItem().getMaxDeduAmt();
							}
						}   
						showTotalPrice(); 
					}
				}
			}
			
		});

        // The row does not toggle the box first. With the box clear, a tap only zeroes the points;
        // with it ticked, the tap re-runs the conflict checks and recomputes the deduction.
        llJifenMoney.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!cbJifen.isChecked()) {
					cbJifen.setChecked(false);
					payJifen = 0;
					showTotalPrice(); 
				}else {_nojifen:{
					cbJifen.setChecked(false);
						if (cbHelp.isChecked()) {
							showDialogMes2("选择使用积分","将无法同时使用公益基金",3); 
							break _nojifen;
						}if (payCoupon > 0) {
							showDialogMes2("选择使用积分","将无法同时使用优惠券",4); 
							break _nojifen;
						}	
						cbJifen.setChecked(true); 
						if (numCountorView.getNum() * baseBean.getServiceItem().getPrice() *baseBean.getServiceItem().getDeduRate() <= baseBean.getServiceItem().getMaxDeduAmt()) {
							if (baseBean.getServiceItem().getLeftScore()*baseBean.getServiceItem().getConvRate() < numCountorView.getNum() * baseBean.getServiceItem().getPrice() *baseBean.getServiceItem().getDeduRate()) {
								payJifen = baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate();
							}else {
								payJifen = numCountorView.getNum() * baseBean.getServiceItem().getPrice() *baseBean.getServiceItem().getDeduRate();
							}
						}else {
							if (baseBean.getServiceItem().getLeftScore()*baseBean.getServiceItem().getConvRate() < baseBean.getServiceItem().getMaxDeduAmt()) {
								payJifen = baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate();
							}else {
								payJifen = baseBean.getServiceItem().getMaxDeduAmt(); 
							}
						}   
						showTotalPrice(); 
					}
				}
			}
		});
        
		// Same validation as the fund row, except that the box is first cleared so any failure
		// leaves it clear. In technician mode, the technician's project flag is checked just
		// before the conflict checks.
		cbHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {   
				if (!cbHelp.isChecked()) {
					cbHelp.setChecked(false);
					showTotalPrice(); 
				}else {
					cbHelp.setChecked(false);
					if (orderType==0 && mTechnician==null) {
				    	if (Type==1) {
					    	ToastUtils.showToastLong(getActivity(),"请先选择康复师");
						}else if (Type==2) {
					    	ToastUtils.showToastLong(getActivity(),"请先选择护理师");
						}   
				    	if (from==1&&where==1) {
				    		if (hosType==1) {
						    	ToastUtils.showToastLong(getActivity(),"请先选择康复师");
				    		}else if(hosType==2){
						    	ToastUtils.showToastLong(getActivity(),"请先选择护理师");
							}
						}
					}else {
						if (mAddress == null) {
				    		ToastUtils.showToastLong(getActivity(),"请先选择地址");  
				    	}else if (baseBean.getServiceItem().getHelpFlag()!=1) {
							showDialogMes("您所选择的项目不是公益服务项目", "无法使用康复护理基金！", "重选服务项目",0);
						}else if (orderType==0&&mTechnician!=null&&mTechnician.getIsHelp()!=1) {
							showDialogMes("您所选的医护人员不是公益服务者", "无法使用康复护理基金！", "重选医护人员",1);
						}else if (!mAddress.getFullName().equals(baseBean.getHelpParam().getTargName())) {
							showDialogMes("您所选择的服务对象非公益扶持对象", "无法使用康复护理基金！", "更换服务对象",2); 
						}else if (order_count>1) {
							showDialogMes("您购买的服务数量大于1", "无法使用康复护理基金！", "修改服务数量",3);
						}else {
							if (orderType==0) {
					    		if (isHelpTecPro==1) {
					    			if (cbJifen.isChecked()) {
						    			showDialogMes2("选择使用公益基金","将无法同时使用积分",1); 
						    		}else if (payCoupon > 0) {
						    			showDialogMes2("选择使用公益基金","将无法同时使用优惠券",2); 
						    		}else {
						    			if (payCoupon > 0) {
											payCoupon = 0;
											couponChooseList.clear();	
										}
										cbHelp.setChecked(true);
										if (baseBean.getHelpParam().getRemainAmt()>0) {
											if (baseBean.getHelpParam().getRemainAmt()>baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio()) {
												double d = baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio();
												
											}else {
												double d = baseBean.getHelpParam().getRemainAmt();
											}
										}
										showTotalPrice(); 
						    		}
								}else {
			    					showDialogMes("您所选的医护人员无法提供", "该公益服务项目！", "重选服务项目",0);     
		    					}	
					    	}else {  		
					    		if (cbJifen.isChecked()) {
					    			showDialogMes2("选择使用公益基金","将无法同时使用积分",1); 
					    		}else if (payCoupon > 0) {
					    			showDialogMes2("选择使用公益基金","将无法同时使用优惠券",2); 
					    		}else {
					    			if (payCoupon > 0) {
										payCoupon = 0;
										couponChooseList.clear();	
									}	
									cbHelp.setChecked(true);
									if (baseBean.getHelpParam().getRemainAmt()>0) {
										if (baseBean.getHelpParam().getRemainAmt()>baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio()) {
											double d = baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio();
											
										}else {
											double d = baseBean.getHelpParam().getRemainAmt();
										}
									}
									showTotalPrice(); 
					    		}
					    	}
						} 		
					}
				}
			}
		});    
        
		
        projectNameTv.setText(baseBean.getServiceItem().getName());
        projectTargetTv.setText(baseBean.getServiceItem().getTarget());
        projectServiceTimeTv.setText(String.valueOf(baseBean.getServiceItem().getServiceTime()));
        projectPriceTv.setText(PriceUtil.price(baseBean.getServiceItem().getPrice()));
        if(!StringUtil.isEmpty(baseBean.getServiceItem().getPhotoPath())){
            ImageLoader.getInstance().displayImage(baseBean.getServiceItem().getPhotoPath(), projectPhotoPathIv);
        }
        // The double-tap guard drops quick repeats so one tap cannot send two orders; while the
        // terms box is clear, a warning is shown instead.
        qrxdButton.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                    	if (KeyboardUtil.isFastDoubleClick()) return;
                        if (flag==2) {//不同意免责
							ToastUtils.showWarmToast(getActivity(), "您未同意上门康复理疗服务免责条款", 2);
						}else {//同意免责
							createOrder();
						}
                    }

                });

        // The technician list needs a service id and an address, because it is given the address
        // coordinates. Mode 2 passes the launch IsHelp value through unchanged.
        selectTechnicianLayout.setOnClickListener(new OnClickListener(){
        	        @Override
        	        public void onClick(View v) {
 	                   	if (KeyboardUtil.isFastDoubleClick() || id==0) return;
        	        	if (mAddress==null) {
        					showToast("请先添加服务地址");
					}else {
						goTechnicianListAct(id,2);
					}
        	        }
        	    });
        
        // The time picker needs an address and then a technician, because the available slots come
        // from the technician.
        selectServiceTimeLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
             	if (KeyboardUtil.isFastDoubleClick()) return;
               	 if (null==mAddress) { 
                 	 showToast("请先添加服务地址");
                 }else if (mTechnician == null) {
                     if (Type == 1) {
                         showToast("请先添加康复师");
                     }else if (Type == 2) {
                         showToast("请先添加护理师");
                     }
                 }else {
                     goSelecteServiceTimeAct(mTechnician);
                 }
            }
        });
        // The window picker gets an empty bundle; only the address is required before it opens.
        selectServiceTimeDur.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
             	if (KeyboardUtil.isFastDoubleClick()) return;
               	 if (null==mAddress) { 
                 	 showToast("请先添加服务地址");
                 }else {
          			 Intent intent = new Intent(activity,SelecteServiceTime2Activity.class);
                 	 Bundle bundle = new Bundle();
                 	 intent.putExtras(bundle);
                 	 startActivityForResult(intent,SERVICE_TIME_REQUEST_CODE2);
                 }
            }
        });

        addressWarmLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
               	if (KeyboardUtil.isFastDoubleClick()) return;
                goSelecteAddressAct();
            }
        });

        addressDetailLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
               	if (KeyboardUtil.isFastDoubleClick()) return;
                goSelecteAddressAct();
            }
        });
 
        // A package card exists: it is used by default, the remaining count shown is after this
        // use (leftNum − 1), and the first total shown is only the distance fee, without
        // showTotalPrice. Clearing the box sends packageId 0 and bills every unit.
        if(baseBean.getPackageOrder()!=null){
        	packageId=baseBean.getPackageOrder().getId();
    		orderCountPriceTv.setText(""+disFee);
    		llHealthCard.setVisibility(View.VISIBLE);
    		tvCardNum.setText(""+(baseBean.getPackageOrder().getLeftNum()-1));
    		tvCardTitle.setText("使用1次"+baseBean.getPackageOrder().getPackName());
    		chooseCard = true;
    		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
    			@Override
    			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    				if (b) {
    					chooseCard = true;
    					packageId=baseBean.getPackageOrder().getId();
    				} else {
    					chooseCard = false;
    					packageId=0;
    				}
    				updateOrderCountPriceView();  
    			}
    		});
    	}else{
    		showTotalPrice();
    	} 
        // The count starts at 1, which is also the minimum, and the cap is then taken from the
        // chosen time.
        order_count = 1;
        orderOrgCountPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);   //设置中划线
        numCountorView.setMinNum(order_count);
        numCountorView.setNum(order_count);
        updateOrderMaxNumView();
        // Each count change drops coupons and empties mCouponList, recomputes the points label and
        // the deduction for the new count, and keeps that deduction only while the points box is
        // ticked. It then re-runs the fund auto-tick, and in fund-support launches it unticks the
        // fund box when more than one unit is bought.
        numCountorView.setOnNumChangeListener(new NumCountorView.OnNumChangeListener() {
            @Override
            public void onChange(int num) {
            	order_count = num;
            	if (id!=0) {
            	    payCoupon = 0;
            	    couponChooseList.clear();
            	    llConpon0.removeAllViews();
            	    llCoupon.setVisibility(View.VISIBLE);
            		mCouponList.clear();
	            	if (numCountorView.getNum() * baseBean.getServiceItem().getPrice() *baseBean.getServiceItem().getDeduRate() <= baseBean.getServiceItem().getMaxDeduAmt()) {
						if (baseBean.getServiceItem().getLeftScore()*baseBean.getServiceItem().getConvRate() < numCountorView.getNum() * baseBean.getServiceItem().getPrice() *baseBean.getServiceItem().getDeduRate()) {
							tvJifen.setText("可用"+baseBean.getServiceItem().getLeftScore()+"积分抵扣");
							tvJifenMoney.setText(""+PriceUtil.price(baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate()));
							payJifen = baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate();
						}else {
							tvJifen.setText("可用"+(int)(numCountorView.getNum() * baseBean.getServiceItem().getPrice() *baseBean.getServiceItem().getDeduRate()/baseBean.getServiceItem().getConvRate())+"积分抵扣");
							tvJifenMoney.setText(""+PriceUtil.price(numCountorView.getNum() * baseBean.getServiceItem().getPrice() *baseBean.getServiceItem().getDeduRate()));
							payJifen = numCountorView.getNum() * baseBean.getServiceItem().getPrice() *baseBean.getServiceItem().getDeduRate();
						}
					}else {
						if (baseBean.getServiceItem().getLeftScore()*baseBean.getServiceItem().getConvRate() < baseBean.getServiceItem().getMaxDeduAmt()) {
							tvJifen.setText("可用"+baseBean.getServiceItem().getLeftScore()+"积分抵扣");
							tvJifenMoney.setText(""+PriceUtil.price(baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate()));
							payJifen = baseBean.getServiceItem().getLeftScore() * baseBean.getServiceItem().getConvRate();
						}else {
							tvJifen.setText("可用"+(int)(baseBean.getServiceItem().getMaxDeduAmt()/baseBean.getServiceItem().getConvRate())+"积分抵扣");
							tvJifenMoney.setText(""+PriceUtil.price(baseBean.getServiceItem().getMaxDeduAmt()));
							payJifen = baseBean.getServiceItem().getMaxDeduAmt();
						}
					}   
	            	if (!cbJifen.isChecked()) {
	            		payJifen = 0;
					} 
	                showTotalPrice(); 
				}
            	HelpMoneyCheckOrNot();
                if(null!=baseBean.getHelpParam()){
                	if (cbHelp.isChecked()&&order_count>1&&IsHelp==1&&baseBean.getHelpParam().getIsHelp()==2) {
                		cbHelp.setChecked(false);
                   	    ToastUtils.showToastLong(getActivity(),"您购买的服务数量大于1，无法使用公益基金！");   
    				}
                }
            }
        });  
      
        // Default address first, so that the distance below can be measured from it. from-1
        // launches use the technician's own distance; other origins measure from the address.
        reqUserDefalutAddress();
    if (from==1) {
        showTechnician(1);
    }else {
        showTechnician(2);
	}

        HelpMoneyCheckOrNot();
    }

    /**
     * Unticks the fund box, then ticks it again only when: the item allows fund use, the
     * technician supports it, the address name matches the target, the count is at most 1, and the
     * technician can provide the project. Ticking needs technician mode, so in window mode it only
     * clears points and coupons. Coupons dropped here are not redrawn.
     */
    private void HelpMoneyCheckOrNot() {
		if (cbHelp.isChecked()) {
			cbHelp.setChecked(false);
			showTotalPrice();
		}
		if(baseBean.getServiceItem().getHelpFlag()==1&&(null!=mTechnician?mTechnician.getIsHelp()==1:orderType!=0)&&mAddress!=null
				&&(baseBean.getHelpParam()==null||baseBean.getHelpParam().getTargName()==null||baseBean.getHelpParam().getTargName().equals(mAddress.getFullName()))
				&&baseBean.getHelpParam()!=null&&baseBean.getHelpParam().getTargName()!=null&&order_count<=1&&(orderType!=0||null==mTechnician||isHelpTecPro==1)){
    		if (cbJifen.isChecked()) {
    			cbJifen.setChecked(false);
    			payJifen = 0;
			}
			if (payCoupon > 0) {
				payCoupon = 0;
				couponChooseList.clear();	
			}	
			if (orderType!=1) {
				cbHelp.setChecked(true);
				if (baseBean.getHelpParam()!=null&&baseBean.getHelpParam().getRemainAmt()>0) {
					if (baseBean.getHelpParam().getRemainAmt()>baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio()) {
						double d = baseBean.getServiceItem().getPrice() * baseBean.getHelpParam().getFundRatio();
						
					}else {
						double d = baseBean.getHelpParam().getRemainAmt();
					}
				} 
				showTotalPrice(); 
			}	
		} 
	}  

    /**
     * Order creation needs a host activity, a logged-in user and a non-zero service id; without
     * the first or third it returns silently.
     */
    private void createOrder() {
        if(activity==null){
        	return;
        }
        App app = (App) activity.getApplication();
        if (!app.isUserLogin()) {
            ToastUtils.showToastShort(activity, "请先登录！");
            goLoginAct(getActivity());
            return;
        }
        if(id==0){ 
                return;
            }
        // Checks run in the order address, technician, time and tools, and the first failure stops
        // the order. Technician-free orders then need the geocoded address city, when one is
        // found, to match the chosen city.
        if(mAddress==null){
            showToast("请添加服务地址");
        }else if (mTechnician==null&&orderType==0) {
        	showToast("请选择康复师");
		}
        else if(mServiceTime==null){
            showToast("请选择服务时间");
        }else if (baseBean.getServiceItem().getHasTools()!=0&&(!cbYes.isChecked()&&!cbNo.isChecked())) {
        	showToast("请选择是否需要工具");
		}else if (baseBean.getServiceItem().getHasTools()!=0&&cbYes.isChecked()&&tvToolName.getText().toString().equals("")) {
			showToast("请选择配套工具");
		}else {
			if (orderType==1) {
		        double lat = Double.parseDouble(PriceUtil.price(mAddress.getLatitude()));
		        double lon = Double.parseDouble(PriceUtil.price(mAddress.getLongitude()));
		        String localCity = "";
		        List<android.location.Address> addList = null;
		        Geocoder geocoder = new Geocoder(getActivity());
		        try {
		            addList = geocoder.getFromLocation(lat, lon,1);
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		        if (addList != null && addList.size() > 0) {
		            for (int i = 0; i < addList.size(); i++) {
		                android.location.Address ad = addList.get(i);
		                localCity = ad.getLocality() != null ? ad.getLocality() : "";
		            }
		        }
		        if (!localCity.isEmpty() && !localCity.contains(app.getLocCity().getCityName())) {
		        	showDialogMes2(localCity);
		        	return;
				} 
			}
			// The count is read from the view again right before sending, so the value sent is the
			// one on screen.
			order_count = numCountorView.getNum();
			// Uses the whole-km distance from the last address-based measurement; more than 10
			// opens the too-far dialog instead of ordering.
			if (distance>10) {
				showAddressDianceToLargeDialog();
			}else {
				doCreateRegularOrderTask(app.getLoginUser(),app.getLocCity().getCityId(),id,mAddress,mTechnician,mServiceTime,order_count, mAppointMentType);
			}
		}
    }

    /**
     * Sends the current address id so the picker can mark it, or 0 when none is chosen yet; the
     * result comes back under ADDRESS_REQUEST_CODE.
     */
    private void goSelecteAddressAct() {
        Intent intent = new Intent(activity, AddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("SpecialFlag", 2);
        bundle.putInt("type", 1);
        bundle.putInt("where", 1);
        int addressId = 0;
        if(mAddress != null){
            addressId = mAddress.getAddressId();
        }
        bundle.putInt("addressId", addressId);
        intent.putExtras(bundle);
        startActivityForResult(intent, ADDRESS_REQUEST_CODE);
    }

    /**
     * Mode 1 asks for fund-support technicians by sending IsHelp 1; other modes pass the launch
     * value. The address coordinates are read without a check, so every caller reaches here only
     * after mAddress is set.
     */
    private void goTechnicianListAct(int id,int helprechoose) {
        Intent intent = new Intent(activity, TechnicianSelecteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ServiceId", id);
        bundle.putInt("TypeId", TypeId);
        bundle.putInt("Type", Type);
        bundle.putInt("where", where);
        bundle.putInt("hosId", hosId);
        bundle.putInt("hosType", hosType);
        if (helprechoose==1) {
        	bundle.putInt("IsHelp", 1);
		}else {
			bundle.putInt("IsHelp", IsHelp);
		}
        bundle.putDouble("Longitude", mAddress.getLongitude());
        bundle.putDouble("Latitude", mAddress.getLatitude());
        intent.putExtras(bundle);
        startActivityForResult(intent, TECHNICIAN_REQUEST_CODE);
    }

    /**
     * The hospital flow (from 1 and where 1) uses the appointment picker with technician type 1;
     * all others use the service-time picker. Both get the technician id, the service minutes and
     * the current count.
     */
    private void goSelecteServiceTimeAct(Technician techObj) {
        int techId = 0;
        if(techObj != null){
            techId = techObj.getId();
        }
        if(from==1&&where==1){
        	Intent intent = new Intent(activity, SelecteAppoTimeActivity.class);
            Bundle bundle = new Bundle(); 
            bundle.putInt("technicianId", techId);
            bundle.putInt("technicianType", 1);
            bundle.putInt("num", numCountorView.getNum());
            bundle.putLong("ServiceTime" ,baseBean.getServiceItem().getServiceTime()); 
            intent.putExtras(bundle);
            startActivityForResult(intent, SERVICE_TIME_REQUEST_CODE);
        }else{
            Intent intent = new Intent(activity, SelecteServiceTimeActivity.class);
            Bundle bundle = new Bundle(); 
            bundle.putInt("technicianId", techId);
            bundle.putLong("ServiceTime" ,baseBean.getServiceItem().getServiceTime());
            bundle.putInt("num", numCountorView.getNum());
            intent.putExtras(bundle);
            startActivityForResult(intent, SERVICE_TIME_REQUEST_CODE);
        }
    }

    /**
     * Marks the payment visit so that onResume reloads the defaults when the user returns without
     * finishing.
     */
    private void goOrderPaymenAct(OrderInfo orderInfo) {
    	gotoPay = true;
    	Intent intent = new Intent(activity, OrderPayActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putInt("orderId", orderInfo.getOrderId());
    	bundle.putInt("type", 3);
    	bundle.putInt("showtype", 2);
        intent.putExtras(bundle);
        startActivityForResult(intent,PAY_REQUEST_CODE);
    }

	/**
	 * Whole kilometres from the last address-to-technician measurement; it stays 0 until mode 2 of
	 * showTechnician runs with both set.
	 */
	private int distance;
	private Location gpsLocation1;
	/**
	 * Whole-yuan distance fee, added to the total by showTotalPrice and shown on the fee row.
	 */
	int disFee=0;
	
	/**
	 * The address and technician are too far apart. OK reopens the address picker and cancel
	 * reopens the technician list, so either side can be changed.
	 */
	private void showAddressDianceToLargeDialog() {
	    NormalDialog mDialog = new NormalDialog(activity,R.layout.dialog_canno_order_distance10_layout);
	    mDialog.setOkButtonText("更换地址");
	    mDialog.setCancelButtonText("更换技师");
	    mDialog.setListener(new NormalDialog.NormalDialogListener() {
	        @Override
	        public void onCancleButtonClick(NormalDialog dialog) {
	        	goTechnicianListAct(id,2);
	        }
	        @Override
	        public void onOkButtonClick(NormalDialog dialog) {
	        	goSelecteAddressAct();
	        }
	    });
	    mDialog.show();
	}

	/**
	 * Tells the order lists and project pages to reload so the new order appears.
	 */
	public void sendReflashOrderListBrocast() {
		Intent intent11 = new Intent();
        intent11.setAction("com.valnetix.guotaiyayi.broadcast.project123");  
        getActivity().sendBroadcast(intent11);

        Intent intent1 = new Intent();
        intent1.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllProjectBroadcastReceiver");
        activity.sendBroadcast(intent1);
        
        Intent intent21 = new Intent();
        intent21.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDealyEvaluateBroadcastReceiver");
        activity.sendBroadcast(intent21);
        
        Intent intent31 = new Intent();
        intent31.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDelayServiceBroadcastReceiver");
        activity.sendBroadcast(intent31);

	}

    /**
     * 116 means an unpaid order already exists: OK refreshes the main pages and finishes the host
     * activity. 117 offers a phone booking. 100 means the login expired. Any other status shows
     * the server message above the order button.
     */
    private void doOrderErrorSwitch(int errorCode, String msg) {
        if(errorCode == 116){
            NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_nopay_layout);
            mDialog.setOkButtonText("去支付");
            mDialog.setListener(new NormalDialog.NormalDialogListener() {
                @Override
                public void onCancleButtonClick(NormalDialog dialog) {

                }

                @Override
                public void onOkButtonClick(NormalDialog dialog) {
                	Intent intent2 = new Intent();
   		            intent2.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
		  	        getActivity().sendBroadcast(intent2);
		  	        
                    Intent intent11 = new Intent();
		  	        intent11.setAction("com.valnetix.guotaiyayi.broadcast.project123");
		  	        getActivity().sendBroadcast(intent11);
                    
                    Intent intent1 = new Intent();
		      		activity.setResult(APP_RESULT_CODE_OK, intent1);
		      		activity.finish();
                }
            });
            mDialog.show();
        }else if(errorCode == 117){
            NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_time3_layout);
            mDialog.setOkButtonText("电话预约");
            mDialog.setListener(new NormalDialog.NormalDialogListener() {
                @Override
                public void onCancleButtonClick(NormalDialog dialog) {

                }

                @Override
                public void onOkButtonClick(NormalDialog dialog) {
                    DialogUtil.callDialog(getActivity());
                }
            });
            mDialog.show();
        }else if (errorCode == 100) {
            ToastUtils.showToastShort(activity, "用户登录凭证过期，请重新登录!");
            goLoginAct(getActivity());
        }else {
            showToast(msg);
        }
    }
    
    /**
     * Technician mode sends the exact start as appointTime; window mode sends begin and end, end
     * being start + 2 hours. With the fund box ticked, the fund amount sent is the full remaining
     * amount, not the capped display value. Points are sent as a count, payJifen ÷ convRate, e.g.
     * 10 ÷ 0.01 = 1000.
     */
    public void doCreateRegularOrderTask(User user, int cityId, int serviceId, 
            Address address, Technician technician, ServiceTime serviceTime, int num, int groupFlag) {
    	final String token = user.getToken();
    	final int addressId = address.getAddressId();
    	
    	int techId = 0;
        if(technician != null){
        	techId = technician.getId();
        }
        
        long appointTime = 0;
        long beginTime = 0;
        long endTime=0;
        if (orderType==0) {
        	appointTime =  serviceTime.getPointTimeStamp(); 
		}else {
        	beginTime=serviceTime.getPointTimeStamp();
			endTime=serviceTime.getPointTimeStamp()+2*60*60*1000;
		}
        double ihelpMoney=0;
        if (cbHelp.isChecked()) {
			ihelpMoney=baseBean.getHelpParam().getRemainAmt();
		}
        String couponIds="";
    	if (couponChooseList.size() > 0) {
    		couponIds = String.valueOf(couponChooseList.get(0).getId());
    	}
    	couponIds = couponIds.substring(0, couponIds.length());
    	
    	ApiService.getInstance();
		ApiService.service.CreateVisitOrder1(HeaderUtil.getHeader(activity,app.getLoginUser()),serviceId, num, techId, addressId,
				cityId, packageId, appointTime, orderCd,ihelpMoney,couponIds,(int)(payJifen/baseBean.getServiceItem().getConvRate()),orderType,
				TypeId,beginTime, endTime, 0, strRemark, 1, String.valueOf(toolsIdFinal), new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Kept in the dialog field so that onFinish and onFailure can dismiss it if it is
                // showing.
                dialog = DialogUtil.loadingDialog(activity);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                if (dialog != null && dialog.isShowing()) {
                	dialog.dismiss();
                }
            }
            @Override
            public void onFailure(int statusCode) {
            	super.onFailure(statusCode);
            	if (dialog != null && dialog.isShowing()) {
                	dialog.dismiss();
                }
            	// A transport failure with status 116 offers to go to the unpaid order, with
            	// refresh broadcasts before the host finishes. The network or data-error toast
            	// below is shown as well.
            	if(statusCode == 116){
                    NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_nopay_layout);
                    mDialog.setOkButtonText("去支付");
                    mDialog.setListener(new NormalDialog.NormalDialogListener() {
                        @Override
                        public void onCancleButtonClick(NormalDialog dialog) {

                        }

                        @Override
                        public void onOkButtonClick(NormalDialog dialog) {
                        	Intent intent1 = new Intent();
           		            intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
        		  	        getActivity().sendBroadcast(intent1);
        		  	        sendReflashOrderListBrocast();
        		  	        
        		      		activity.setResult(APP_RESULT_CODE_OK, intent1);
        		      		activity.finish();
                        }
                    });
                    mDialog.show();
                }
            	
                if (statusCode == 0) {
                    ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
                } else {
                    ToastUtils.showToastLong(activity, R.string.network_status_data_error);
                }
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");

                if (status == ApiStatusCode.OK) {
                    JSONObject responseObj = response.getJSONObject("Response");
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Gson localGson = new Gson();
                        OrderInfo mOrderInfo = localGson.fromJson(responseObjStr, OrderInfo.class);
                        if (mOrderInfo != null) {
                        	// Status 2 means the order is already paid, e.g. when discounts cover
                        	// it. A success toast shows, and after one second handler2 refreshes
                        	// and finishes; other statuses go to the payment screen.
                        	if (mOrderInfo.getStatus()==2) {
                        		ToastUtils.showWarmToast(getActivity(), "支付成功", 1);  
                        		handler2.sendEmptyMessageDelayed(1, 1000);
						}else {
							goOrderPaymenAct(mOrderInfo);
						}
                           
                          if(mDialog != null){
                              mDialog.dismiss();
                          }
                        }
                    }
                } else {
                	if(mDialog != null){
                        mDialog.dismiss();
                    }
                	doOrderErrorSwitch(status, msg);
                }
            }

        });
    }
    
    /**
     * Runs one second after an already-paid order: refreshes the main page and order lists, then
     * finishes the host with APP_RESULT_CODE_OK. onDestroy removes the pending message so it
     * cannot run on a destroyed fragment.
     */
    Handler handler2 = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		Intent intent2 = new Intent();
 		    intent2.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
 	        getActivity().sendBroadcast(intent2);
 	        sendReflashOrderListBrocast();
 	        
            Intent intent3 = new Intent();
     		activity.setResult(APP_RESULT_CODE_OK, intent3);
     		activity.finish();
    	}
    };
    
    /**
     * Shows a single-text dialog with no buttons wired here.
     */
    private void showDialogMes(String Mes) {
        Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity, R.layout.dialog_info3_layout, dialog);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(Mes);
    }

    AppointmentHomeBroadcastReceiver receiver;
    
    /**
     * The broadcast tells this page its chosen address is gone: the fields are blanked, mAddress
     * is cleared, and the add-address prompt is shown.
     */
    public class AppointmentHomeBroadcastReceiver extends BroadcastReceiver{
	  	 public static final String Name0 = "com.valnetix.guotaiyayi.broadcast.AppointmentHomeBroadcastReceiver";
	  	 @Override
	  	 public void onReceive(Context context, Intent intent) {
	    		mAddress = null;
	    		addressFullNameTv.setText("");
		        addressTelephoneTv.setText(""); 
		        detAddressTv.setText("");
		        showAddress(0);
	  	 }
  	}
    
    @Override
    public void onDestroy() {
    	// Pending delayed messages are dropped first so that handler2 cannot finish the activity
    	// after the fragment is gone. Any exception from unregistering, such as a receiver that
    	// was never registered, is ignored.
    	handler2.removeCallbacksAndMessages(null);
    	if(activity != null && receiver != null){
    		try{
    			activity.unregisterReceiver(receiver);
    		}catch(Exception e){
    		}
    	}
        super.onDestroy();
    }
}
