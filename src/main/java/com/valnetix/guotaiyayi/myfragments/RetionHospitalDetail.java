/*
 * Shows one hospital's details. It reads the hospital ID and a display type from the fragment
 * arguments, or from the activity's intent extras when there are none. It builds four pages into a
 * view pager that cannot be swiped, so only the tab headers change pages. It then requests the
 * details from ApiService and fills the header views from the parsed bean, which is also handed to
 * every page. Until that request succeeds the bean field `list` is null, so click paths that need
 * it return early. Type 4 hides the bottom buttons, key-info header and pager. Type 5 hides the
 * first and fourth tabs, opens the second page and sends the help flag.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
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
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorAppointActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabHospDetailActivity;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.NoScrollViewPager;
import com.valnetix.guotaiyayi.widget.view.MoguLayout;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener; init registers it on the back row, the four tabs, both bottom
 * buttons, the follow row, the website row, the description row and the phone row.
 */
public class RetionHospitalDetail extends BaseFragment implements View.OnClickListener {
	@InjectView(R.id.retion_hospital_detail_back)
	private LinearLayout back;
    @InjectView(R.id.title_text)
	private TextView title_text;
	@InjectView(R.id.service)
	private TextView service;
	@InjectView(R.id.retion_hospital_text_righ)
	private TextView retion_hospital_text_righ;
	@InjectView(R.id.retion_hospital_img_search)
	private ImageView retion_hospital_img_search;
	@InjectView(R.id.detail_imgv_hospdesc)
	private ImageView detail_imgv_hospdesc;//小的图标
	@InjectView(R.id.detail_imgv_hospdesc_two)
	private ImageView detail_imgv_hospdesc_two;//大的图标
	
	
 
	@InjectView(R.id.detail_layout_hospdesc)
	private LinearLayout detail_layout_hospdesc;//医院简介
	@InjectView(R.id.link_url_lay_ho)
	private LinearLayout link_url_lay_ho;//医院官网
	@InjectView(R.id.phone_hospital_lay)
	private LinearLayout phone_hospital_lay;//打电话
	@InjectView(R.id.detail_text_hospdesc)
	private TextView detail_text_hospdesc;//医院简介详情
	@InjectView(R.id.detail_text_hospname)
	private TextView detail_text_hospname;
	@InjectView(R.id.detail_address)
	private TextView detail_address;
	@InjectView(R.id.detail_text_distance)
	private TextView detail_text_distance;
	@InjectView(R.id.detail_text_bnum)
	private TextView detail_text_bnum;
	@InjectView(R.id.detail_text_telephone)
	private TextView detail_text_telephone;
	@InjectView(R.id.retion_hospital_detail_photopath)
	private ImageView detail_photopath;
	@InjectView(R.id.retion_hospital_detail_search)
	private LinearLayout retion_hospital_detail_search;

	@InjectView(R.id.list_head_layout)
	private LinearLayout list_head_layout;//一些关键信息
	
	/**
	 * Holds the chat and appointment buttons; hidden for type 4 and type 5.
	 */
	@InjectView(R.id.end_layou_show)
	private LinearLayout end_layou_show;//隐藏的按钮
	
	
	/**
	 * Tab headers one to four map to pager pages 0 to 3; each tab is paired with a text and an
	 * underline view further down.
	 */
	@InjectView(R.id.hosp_detail_top_one)
	private LinearLayout hosp_detail_top_one;
	@InjectView(R.id.hosp_detail_top_two)
	private LinearLayout hosp_detail_top_two;
	@InjectView(R.id.hosp_detail_top_three)
	private LinearLayout hosp_detail_top_three;
	
	@InjectView(R.id.hosp_detail_top_text_one)
	private TextView hosp_detail_top_text_one;
	@InjectView(R.id.hosp_detail_top_text_two)
	private TextView hosp_detail_top_text_two;
	@InjectView(R.id.hosp_detail_top_text_three)
	private TextView hosp_detail_top_text_three;
	/**
	 * Underlines are all hidden by showHospTopitem and then shown only under the selected tab.
	 */
	@InjectView(R.id.hosp_detail_top_line_one)
	private LinearLayout hosp_detail_top_line_one;
	@InjectView(R.id.hosp_detail_top_line_two)
	private LinearLayout hosp_detail_top_line_two;
	@InjectView(R.id.hosp_detail_top_line_three)
	private LinearLayout hosp_detail_top_line_three;
	
	@InjectView(R.id.hosp_detail_top_four)
	private LinearLayout hosp_detail_top_four;
	@InjectView(R.id.hosp_detail_top_text_four)
	private TextView hosp_detail_top_text_four;
	@InjectView(R.id.hosp_detail_top_line_four)
	private LinearLayout hosp_detail_top_line_four;
	
	
	
	/**
	 * Scrolling is switched off in initViewbb for both type branches, so pages change only through
	 * setCurrentItem calls.
	 */
	@InjectView(R.id.id_viewpager)
	private NoScrollViewPager viewPager;
	/**
	 * Its margins are set to zero only in the type 5 branch of initViewbb.
	 */
	@InjectView(R.id.mogu_layout)
	private MoguLayout mogu_layout;
	
	@InjectView(R.id.dal_medico_button_one)
	private Button dal_medico_button_one;
	@InjectView(R.id.dal_medico_button_two)
	private Button dal_medico_button_two;
	
	
	/**
	 * True while the description text is collapsed; each tap on the description row flips it.
	 */
	private boolean lhospdesc = true;

	/**
	 * Shares the value 2 with the request code; onActivityResult needs both to match before it
	 * passes the result on.
	 */
	public static final int SERLIST_RESULT_CODE_OK = 2;

	public static final int SERDEC_REQUEST_CODE = 2;

	/**
	 * Holds the loading dialog between showLoadingDialog and hidenLoadingDialog; it is null when
	 * no dialog is tracked.
	 */
	private Dialog mDialog = null;

	/**
	 * Hospital id taken from the arguments (0 if absent); used for the detail request and given to
	 * every page.
	 */
	private int ID = 0;
	
	/**
	 * Display mode read from the arguments, default 0. It drives the visibility in init,
	 * initViewbb and onData, and it is passed to each page through setType.
	 */
	private int type = 0;//    4  隐藏按钮   5   隐藏 回到指定tab
	
	/**
	 * Filled from the bean in onData; while empty, the website row only shows a toast.
	 */
	private String LinkUrl = "";
	
	/**
	 * tvAgain retries the detail request; rlLoading0 and rlLoading60 are the loading and failed
	 * states inside the rlLoading overlay.
	 */
	@InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    
    Activity activity;
    
	/**
	 * Parsed hospital detail bean, replaced on each successful detail response.
	 */
	private RehabilitationHospitalListBen list;
	
	App app;
   
	/**
	 * The four page instances, mirrored in fragmentList; adoptPage swaps in whichever instance the
	 * fragment manager actually shows.
	 */
	private RetionHospitalDetailDEPAR  deparframnt = null;
	private RetionHospitalDetailDEPAR  deparframntTWO = null;
	private RetionHospitalDetailDEPAR  deparframntTHREE = null;
	private RetionHospitalDetailDEPAR  deparframntFOUR = null;
	
	  
	//所有Fragment列表
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	//Fragment个数
    private final int NUM_FRAGMENT = 4;
    /**
     * Either the fragment arguments or the activity extras; the website click later writes extra
     * keys into this same object.
     */
    Bundle bundle;
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.retion_hospital_detail;
	} 
 
	/**
	 * Order matters here. init reads type for visibility, and initFragments must create the pages
	 * before initViewbb touches deparframntTWO and sets the adapter. initViewbb then sends the
	 * first detail request.
	 */
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		
		bundle = getArguments();
		// Falls back to the activity's extras; one of the two must be non-null, because getInt is
		// then called directly.
		if (bundle==null)
			bundle = activity.getIntent().getExtras();
		ID = bundle.getInt("ID");
		type = bundle.getInt("type",0);
		int techCd	= bundle.getInt("techCd", 0);
		if(techCd==3)
			title_text.setText("医院");
		else 
			title_text.setText("医院");
		
		initLoadingUi();
		init();
		initFragments();
		initViewbb();
		
	}
 
	/**
	 * Creates four pages. Each page gets its own argument "type" of 1 to 4, which is its page kind
	 * and differs from the field type that setType passes. Clearing the list first keeps a repeat
	 * call from adding pages past index 3.
	 */
	private void initFragments() {
		viewPager.removeAllViews();
		fragmentList.clear();
		for (int i = 0; i < NUM_FRAGMENT; i++) {
            // A fresh Bundle for each page, so no two pages share one arguments object.
            Bundle bundle = new Bundle();
            switch (i){
                case 0:
                	deparframnt = new RetionHospitalDetailDEPAR();
                	deparframnt.setHosID(ID);
                	bundle.putInt("type", 1);
                	deparframnt.setArguments(bundle);
                	deparframnt.setType(type);
                	fragmentList.add(deparframnt);
                	break;
                case 1:
                	deparframntTWO = new RetionHospitalDetailDEPAR();
                	deparframntTWO.setHosID(ID);
                	bundle.putInt("type", 2);
                	deparframntTWO.setArguments(bundle);
                	deparframntTWO.setType(type);
                	fragmentList.add(deparframntTWO);
                	break;
                case 2:
                	deparframntTHREE = new RetionHospitalDetailDEPAR();
                	deparframntTHREE.setHosID(ID);
                	bundle.putInt("type", 3);
                	deparframntTHREE.setArguments(bundle);
                	deparframntTHREE.setType(type);
                	fragmentList.add(deparframntTHREE);
                	break;	
                case 3:
                	deparframntFOUR = new RetionHospitalDetailDEPAR();
                	deparframntFOUR.setHosID(ID);
                	// Only the fourth page is given a page index, and the tab-four click sets it
                	// to 1 again.
                	deparframntFOUR.setPageIndex(1);
                	bundle.putInt("type", 4);
                	deparframntFOUR.setArguments(bundle);
                	deparframntFOUR.setType(type);
                	fragmentList.add(deparframntFOUR);
                	break;
            }
        }
		
	}
	/**
	 * Sets up the initial tab and page for the type, attaches the page listener and the adapter,
	 * and then fires the detail request with the app's stored location when there is one.
	 */
	private void initViewbb() { 
		// Type 5 starts on page 1 with the second tab highlighted. Tabs one and four and the
		// bottom buttons are hidden, so only the second and third tabs remain.
		if(type==5){
			end_layou_show.setVisibility(View.GONE);
			hosp_detail_top_one.setVisibility(View.GONE);
			hosp_detail_top_four.setVisibility(View.GONE);
			showHospTopitem(2);
			setSelector(1);
			deparframntTWO.setHosID(ID);
			deparframntTWO.setShowvis();
			viewPager.setScrollble(false);
			viewPager.setCurrentItem(1);
			// The cast holds only while mogu_layout sits inside a RelativeLayout; any other parent
			// makes it throw ClassCastException.
			RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) mogu_layout.getLayoutParams();
			linearParams.setMargins(0, 0, 0, 0);
			mogu_layout.setLayoutParams(linearParams);
		}else{
			hosp_detail_top_one.setVisibility(View.VISIBLE);
			hosp_detail_top_four.setVisibility(View.VISIBLE);
			setSelector(0);
			viewPager.setScrollble(false);
			viewPager.setCurrentItem(0);
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
    		@Override
    		public void onPageScrollStateChanged(int state) { 
    		}
    		@Override
    		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    		}
    		@Override
    		public void onPageSelected(int position) {
		   	    setSelector(position);
    		} 
    	});
		// getItem returns the prebuilt page for that index and builds nothing new.
		viewPager.setAdapter(new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {
			@Override
            public int getCount() {
                return NUM_FRAGMENT;
            }
			
			@Override
            public Fragment getItem(int position) {

                Fragment fragment = fragmentList.get(position);
                return fragment;
            }

			// FragmentPagerAdapter.instantiateItem can return a fragment the manager already holds
			// under the page's tag instead of calling getItem. adoptPage then brings that instance
			// in line with this fragment's state.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Object item = super.instantiateItem(container, position);
				if (item instanceof RetionHospitalDetailDEPAR)
					adoptPage(position, (RetionHospitalDetailDEPAR) item);
				return item;
			}
		});
		// Without a known location the request sends 0.0 for both coordinates; the argument order
		// is longitude, then latitude.
		if (app.getLocation() == null) {
			getGetHospitalDetail(ID, 0.0,0.0);
		} else {
			getGetHospitalDetail(ID, app.getLocation().getLontitude(),app.getLocation().getLatitude());
		}
	}
    /**
     * Does nothing when the page is already the tracked instance. Otherwise it records the page in
     * the list and the matching field, sends it the ID and type again, and, if the details have
     * already loaded and type is not 4, replays the data. Only page 0 gets the department lists,
     * matching what onData does.
     */
    private void adoptPage(int position, RetionHospitalDetailDEPAR page) {
		if (page == fragmentList.get(position))
			return;
		fragmentList.set(position, page);
		page.setHosID(ID);
		page.setType(type);
		switch (position) {
		case 0: deparframnt = page; break;
		case 1: deparframntTWO = page; break;
		case 2: deparframntTHREE = page; break;
		case 3: deparframntFOUR = page; break;
		}
		if (list != null && type != 4) {
			if (position == 0) {
				page.setDepartmentList(list.getDepartmentList());
				page.setSecondDepartmentList(list.getSecondDepartmentList());
			}
			page.setList(list);
		}
	}
    /**
     * Calls setCurrentItem only when position is 0 to 3; any other value changes nothing. For
     * example, setSelector(2) shows the third page.
     */
    private void setSelector(int position) {
		for (int i = 0; i<4; i++) { 
			

			if (position == i) {
				viewPager.setCurrentItem(position);// 如果当前页面对应则将其设为选中状态
			}
		}
	}
	private void init() {         
		back.setOnClickListener(this);
		// The follow label stays invisible until onData shows it with the current follow state.
		retion_hospital_text_righ.setVisibility(View.INVISIBLE);
		hosp_detail_top_one.setOnClickListener(this);
		hosp_detail_top_two.setOnClickListener(this);
		hosp_detail_top_three.setOnClickListener(this);
		hosp_detail_top_four.setOnClickListener(this);
		
		retion_hospital_detail_search.setOnClickListener(this);
		
		dal_medico_button_two.setOnClickListener(this);
		dal_medico_button_one.setOnClickListener(this);
		
		link_url_lay_ho.setOnClickListener(this);
		detail_layout_hospdesc.setOnClickListener(this);
		phone_hospital_lay.setOnClickListener(this);
		
		// Type 4 shows only the top detail block: the bottom buttons, the key-info header and the
		// pager are all hidden.
		if(type==4){//隐藏三个按钮
			end_layou_show.setVisibility(View.GONE);
			list_head_layout.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
		}
		else{
			end_layou_show.setVisibility(View.VISIBLE);
			list_head_layout.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
		}
	
	}
	 /**
	  * Plays the gif in the loading overlay. The retry text repeats the detail request using the
	  * same location fallback as initViewbb.
	  */
	 private void initLoadingUi(){
	    	//gif动画
	        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
	        tvAgain.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	if (app.getLocation() == null) {
	        			getGetHospitalDetail(ID, 0.0,0.0);
	        		} else {
	        			getGetHospitalDetail(ID, app.getLocation().getLontitude(),app.getLocation().getLatitude());
	        		}
	            }
	        });
	    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a child that was started with request code 2 and returns result 2 makes this screen
		// return 2 and close. The profile dialog's request code 100 is not handled here.
		if (requestCode == SERDEC_REQUEST_CODE && resultCode == SERLIST_RESULT_CODE_OK) {
			Intent intent = new Intent();
			activity.setResult(SERLIST_RESULT_CODE_OK, intent);
			activity.finish();
		}
		
	}

	@Override
	public void onClick(View v) {
		Intent ca;
		switch (v.getId()) {
		// Chat needs loaded details, a nonzero customer-service id, a logged-in user and a
		// complete profile (nickname, birthday and sex all set). A missing profile field opens the
		// profile prompt instead.
		case R.id.dal_medico_button_one:
			if (list == null)
				return;
			if(list.getCustId()==0){
				ToastUtils.showToastShort(activity, "暂未开通客服功能");
				return;
			}
			//先登录
			if(!app.isUserLogin()){
				goLoginAct(getActivity());
				return ;
			}
			if(StringUtil.isEmpty(app.getLoginUser().getNickName())||app.getLoginUser().getBirthday()==0||app.getLoginUser().getSex()==0){
				showDialog1();
				return ;
			}
			ca = new Intent();
		    ca.setClass(getActivity(), ChattingActivity.class);
 			ca.putExtra("doctorId", list.getCustId());
 			ca.putExtra("TechCd", 4);
            getActivity().startActivity(ca);
			break;
		// The appointment button checks only for loaded details and login, with no profile check.
		// It passes the bean and entry value 2.
		case R.id.dal_medico_button_two:
			if (list == null)
				return;
			if(!app.isUserLogin()){
				goLoginAct(getActivity());
				return ;
			}
			Intent ca1 = new Intent(getActivity(), DoctorAppointActivity.class);
			Bundle bu = new Bundle();
			// The whole hospital bean is passed along; until the detail request succeeds the tap
			// is ignored above.
			bu.putSerializable("HospitalBen", list);
			bu.putSerializable("appo_entry", 2);
			ca1.putExtras(bu);
			startActivity(ca1);
			break;
		// Each tab tap highlights tab n, moves to page n-1, and then tells that page its hospital
		// id and to show itself.
		case R.id.hosp_detail_top_one:
			showHospTopitem(1);
			setSelector(0);
			deparframnt.setShowvis();
			deparframnt.setHosID(ID);
			break;
		case R.id.hosp_detail_top_two:
			showHospTopitem(2);
			setSelector(1);
			deparframntTWO.setHosID(ID);
			deparframntTWO.setShowvis();
			break;
		case R.id.hosp_detail_top_three:
			showHospTopitem(3);
			setSelector(2);
			deparframntTHREE.setHosID(ID);
			deparframntTHREE.setShowvis();
			break;
		
		case R.id.hosp_detail_top_four:
			showHospTopitem(4);
			setSelector(3);
			deparframntFOUR.setHosID(ID);
			deparframntFOUR.setPageIndex(1);
			deparframntFOUR.setShowvis();
			break;	
			
		case R.id.retion_hospital_detail_back:
			this.getActivity().finish();
			break;
		// Toggles the follow state from the bean flag: 0 adds, any other value removes. Nothing
		// happens while offline or before the details load.
		case R.id.retion_hospital_detail_search:
			if (!NetworkUtil.isNetworkAvailable(activity)
					|| list == null)
				break;
			if(list.getIsCollection()==0)
				addCollection();
			else {
				deleteCollection();
			}
			
		    break;
		case R.id.link_url_lay_ho:
			if(StringUtil.isEmpty(LinkUrl)){
				ToastUtils.showToastShort(activity, "暂无官网");
				return ;
			}
			// The cast holds only while the host is a RehabHospDetailActivity. The new fragment
			// receives the shared bundle object, so the two added keys also remain in this
			// fragment's own bundle.
			RehabHospDetailActivity rehabHospDetailActivity = (RehabHospDetailActivity) activity;
			bundle.putInt("TyrpInt", 7);
			bundle.putString("Url", LinkUrl);
			HealthIntructionFragment fm1 = new HealthIntructionFragment();
			fm1.setArguments(bundle);
			rehabHospDetailActivity.showFragment(fm1);
			break;
		case R.id.detail_layout_hospdesc:
			// Expands the description and shows the large icon, or collapses it and shows the
			// small icon again.
			if(lhospdesc){
				lhospdesc = false;
				detail_text_hospdesc.setVisibility(View.VISIBLE);
				detail_imgv_hospdesc_two.setVisibility(View.VISIBLE);
				detail_imgv_hospdesc.setVisibility(View.GONE);
			}else{
				lhospdesc = true;
				detail_text_hospdesc.setVisibility(View.GONE);
				detail_imgv_hospdesc_two.setVisibility(View.GONE);
				detail_imgv_hospdesc.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.phone_hospital_lay:
			// The number is read from the text view that onData filled. When the bean has no
			// phone, that view is never set and the row is hidden.
			String phoneno = detail_text_telephone.getText().toString();
			if(phoneno==null||"".equals(phoneno.trim()))
				return;
			String aa[] = new String[] { "", "是否拨打号码："+phoneno+"?", "取消", "拨打" };
			DialogUtil.showNormalDialog(activity, aa, new DialogOnClickListenter() {
						@Override
						public void cancle(Dialog dialog) {
						}
						@Override
						public void sure(Dialog dialog) {
							// ACTION_DIAL opens the dialer with the number filled in; the user
							// still places the call.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneno));
							startActivity(intent);
						}
					});
			break;
		}

	}

	/**
	 * Moves to page i-1 and highlights tab i for i from 1 to 3. Other values of i only try the
	 * page change.
	 */
	public void showHospListTop(int i) {
		setSelector(i-1);
		switch (i) {
		case 1:
			showHospTopitem(1);
			break;
		case 2:
			showHospTopitem(2);
			break;
		case 3:
			showHospTopitem(3);
			break;
		default:
			break;
		}
	}
	/**
	 * Resets all four tabs to grey text with no underline, then highlights tab i in blue with its
	 * underline. If i is outside 1 to 4, all tabs stay reset.
	 */
	public void showHospTopitem(int i) {
		hosp_detail_top_line_one.setVisibility(View.GONE);
		hosp_detail_top_line_two.setVisibility(View.GONE);
		hosp_detail_top_line_three.setVisibility(View.GONE);
		hosp_detail_top_line_four.setVisibility(View.GONE);
		hosp_detail_top_text_one.setTextColor(getResources().getColor(R.color.textcolor_555555));
		
		hosp_detail_top_text_two.setTextColor(getResources().getColor(R.color.textcolor_555555));
		
		hosp_detail_top_text_three.setTextColor(getResources().getColor(R.color.textcolor_555555));
	
		hosp_detail_top_text_four.setTextColor(getResources().getColor(R.color.textcolor_555555));
		
		switch (i) {
		case 1:
			hosp_detail_top_text_one.setTextColor(getResources().getColor(R.color.textcolor_0096ff));
			hosp_detail_top_line_one.setVisibility(View.VISIBLE);
			break;
		case 2:
			hosp_detail_top_text_two.setTextColor(getResources().getColor(R.color.textcolor_0096ff));
			hosp_detail_top_line_two.setVisibility(View.VISIBLE);
			break;
		case 3:
			hosp_detail_top_text_three.setTextColor(getResources().getColor(R.color.textcolor_0096ff));
			hosp_detail_top_line_three.setVisibility(View.VISIBLE);
			break;
		case 4:
			hosp_detail_top_text_four.setTextColor(getResources().getColor(R.color.textcolor_0096ff));
			hosp_detail_top_line_four.setVisibility(View.VISIBLE);
			break;	
		default:
			break;
		}
	}
	/**
	 * Prompt shown when the profile is incomplete. Cancel just closes it; OK closes it and opens
	 * the user center with userCentype 3 for result code 100.
	 */
	private void showDialog1() {
		Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
		View view = showDialog(getActivity(), R.layout.dialog_info_layout,
				dialog);
		TextView dialog_item_03 = (TextView) view.findViewById(R.id.ok);
		 view.findViewById(R.id.cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog_item_03.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(activity,UserCenterActivity.class);
				intent.putExtra("userCentype", 3);
				startActivityForResult(intent,100);
			}
		});
	}
	/**
	 * Inflates the layout as the dialog's content, centres it at wrap-content size, shows it and
	 * blocks dismissal by outside touches. The inflated view is returned so the caller can wire
	 * its buttons.
	 */
	@SuppressWarnings("deprecation")
	public View showDialog(Context context, int layout, Dialog dialog) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		 dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
		 ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		return view;
	}
	/**
	 * The help flag is 1 only for type 5. onStart shows the spinner state and onFailure swaps it
	 * for the retry state. onData hides the whole overlay before checking the status, so a non-OK
	 * status or a missing Response returns quietly with the overlay gone.
	 */
	public void getGetHospitalDetail(int Id,double lontitude,double latitude) {
		int HelpFlag = 0;
		if(type==5){//是求助
			HelpFlag = 1;
		}
		ApiService.getInstance();
		ApiService.service.getGetHospitalDetail(HeaderUtil.getHeader(activity,app.getLoginUser()), Id, lontitude, latitude, HelpFlag,new ApiResponHandler() {
			@Override
			public void onStart() 
			{
				super.onStart();
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.VISIBLE);
				rlLoading60.setVisibility(View.GONE);
			}
			@Override
	        public void onFailure(int statusCode) 
	        {
				super.onFailure(statusCode);
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
			}
			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				JSONObject responseObj=null;
				// A response without a "Response" object leaves responseObj null, which ends the
				// handler just below.
				try{
					 responseObj = response.getJSONObject("Response");
				}catch(Exception e){
					
				}
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				rlLoading.setVisibility(View.GONE);
				if(status!=ApiStatusCode.OK){
					return;
				}
				if(responseObj==null)
					return ;
				String responseObjStr = responseObj.toString();
				if (!StringUtil.isEmpty(responseObjStr)) {
					// Gson maps the Response object onto the bean, and the result replaces any
					// bean from an earlier load.
					java.lang.reflect.Type lt = new TypeToken<RehabilitationHospitalListBen>() {}.getType();
					list = new Gson().fromJson(responseObjStr, lt);
				} else  {
					if (responseObj == null) {
						ToastUtils.showToastLong(getActivity(), R.string.string_api_data_null);
					} else {
						ToastUtils.showToastLong(getActivity(), msg);
					}
					return;
				}
				if(list.getHospCd()==3)
					title_text.setText("医院");
				else 
					title_text.setText("医院");
				
				ImageLoader.getInstance().displayImage(list.getPhotoPath(), detail_photopath);
				LinkUrl = list.getLinkUrl();
				detail_text_hospname.setText(list.getHospName());
				detail_address.setText(list.getAddress());
				// Distances up to 1000 are shown as whole metres, for example 850.7 as "850m" and
				// 1000 as "1000m". Above 1000 the value is divided by 1000 and shown as km. Below
				// 10000 up to two decimals are kept, for example 2346 as "2.35" and 1500 as "1.5".
				// From 10000 on it is rounded to a whole number, for example 12600 as "13".
				if((int)list.getDistance()>1000){
					if((int)list.getDistance()>=10000){
						double c = list.getDistance()/1000.0;  
						DecimalFormat df = new DecimalFormat("#");  
						String d = df.format(c);
						detail_text_distance.setText("距您"+d+"km");
					}else{
						double c = list.getDistance()/1000.0;  
						DecimalFormat df = new DecimalFormat("#.##");  
						String d = df.format(c);
						detail_text_distance.setText("距您"+d+"km");
					}
				}else{
					detail_text_distance.setText("距您"+(int)list.getDistance()+"m");
				}
				
				detail_text_hospdesc.setText(list.getHospDesc());
				// Without a phone number the phone row is hidden and the telephone text keeps its
				// layout value.
				if(!StringUtil.isEmpty(list.getTelePhone()))
					detail_text_telephone.setText(list.getTelePhone());
				else 
					phone_hospital_lay.setVisibility(View.GONE);
				
				retion_hospital_text_righ.setVisibility(View.VISIBLE);
				// A follow flag of 1 shows the followed label; any other value shows the follow
				// label.
				if(list.getIsCollection()==1){//已关注
					retion_hospital_text_righ.setText("已关注");
				}else{
					retion_hospital_text_righ.setText("关注");
				}
				// A help flag of 1 shows the service label; any other value hides it.
				if(list.getIsHelp()==1){//能服务
					service.setVisibility(View.VISIBLE);
				}else{
					service.setVisibility(View.GONE);
				}
				detail_text_bnum.setText(list.getBrowseNum()+"次");
				// Type 4 skips every tab and page update, because its pager is hidden.
				if(type!=4){
				// Type 5 selects the second tab again and keeps tabs two and three visible,
				// whatever the service counts are.
				if(type==5){//回到指定tab
					showHospTopitem(2);
					setSelector(1);
					deparframntTWO.setHosID(ID);
					deparframntTWO.setShowvis();
					hosp_detail_top_two.setVisibility(View.VISIBLE);
					hosp_detail_top_three.setVisibility(View.VISIBLE);
				}else{
					// For other types, tabs two and three appear only when their service counts
					// are above zero; tabs one and four are not changed here.
					if(list.getRecServCount()>0){//0个的时候不显示
						hosp_detail_top_two.setVisibility(View.VISIBLE);
					}else{
						hosp_detail_top_two.setVisibility(View.GONE);
					}
					if(list.getCareServCount()>0){
						hosp_detail_top_three.setVisibility(View.VISIBLE);
					}else{
						hosp_detail_top_three.setVisibility(View.GONE);
					}
				}
				// Page 0 also gets the two department lists, and all four pages get the bean.
				// adoptPage repeats this for any page instance that the fragment manager swaps in
				// later.
				deparframnt.setDepartmentList(list.getDepartmentList());
				deparframnt.setSecondDepartmentList(list.getSecondDepartmentList());
				deparframnt.setList(list);
				deparframntTWO.setList(list);
				deparframntTHREE.setList(list);
				deparframntFOUR.setList(list);
				}
			}
		});
	}


	/**
	 * Shows the loading dialog before the network check, so the offline path must hide it again.
	 * It sends the hospital id with collection kind 10. On OK it updates the label, icon and bean
	 * flag and sets the app's watchlist type to 2; a token timeout sends the user to login.
	 */
	private void addCollection() {
		showLoadingDialog(activity);
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			this.hidenLoadingDialog();
			ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
			return;
		}
		ApiService.getInstance();
		ApiService.service.addCollection(HeaderUtil.getHeader(activity,app.getLoginUser()), list.getId(), 10, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				RetionHospitalDetail.this.hidenLoadingDialog();
				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");
				if (status == ApiStatusCode.OK) {
					ToastUtils.showToastShort(activity, "关注成功");
					retion_hospital_text_righ.setText("已关注");
					retion_hospital_img_search
							.setImageResource(R.drawable.appbar_collection_icon_hl);
					list.setIsCollection(1);
					app.setWatchlistType(2);
				} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
					goLoginAct(getActivity());
					ToastUtils.showToastShort(activity, msg);
				} else {
					ToastUtils.showToastShort(activity, msg);
				}
			}
			@Override
	        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) 
	        { 
				super.onFailure(statusCode, headers, responseString, throwable);
				RetionHospitalDetail.this.hidenLoadingDialog();
				ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
			}
		});

	}

	/**
	 * Mirror of addCollection for removing the follow. On OK it resets the label, icon and bean
	 * flag to 0 and leaves the app's watchlist type unchanged.
	 */
	private void deleteCollection() {
		showLoadingDialog(activity);

		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			this.hidenLoadingDialog();
			ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
			return;
		}
		ApiService.getInstance();
		ApiService.service.deleteCollection(HeaderUtil.getHeader(activity,app.getLoginUser()), list.getId(), 10, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				RetionHospitalDetail.this.hidenLoadingDialog();
				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");
				if (status == ApiStatusCode.OK) {
					ToastUtils.showToastShort(activity, "取消关注成功");
					retion_hospital_text_righ.setText("关注");
					retion_hospital_img_search.setImageResource(R.drawable.appbar_collection_icon);
					list.setIsCollection(0);
				} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
					goLoginAct(getActivity());
					ToastUtils.showToastShort(activity, msg);
				} else {
					ToastUtils.showToastShort(activity, msg);
				}
			}
			@Override
	        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) 
	        { 
				super.onFailure(statusCode, headers, responseString, throwable);
				RetionHospitalDetail.this.hidenLoadingDialog();
				ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
			}
		});
	}

	/**
	 * Replaces the tracked dialog reference, so a dialog that is still open from an earlier call
	 * is no longer reachable through mDialog.
	 */
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}
	/**
	 * Dismisses only a dialog that is still showing, and then drops the reference so a second call
	 * does nothing.
	 */
	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
