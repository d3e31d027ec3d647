/*
 * Shows one drug's detail page: it reads the list item passed in the arguments, gets a location
 * fix, and then loads the full drug detail from the server with that latitude and longitude. The
 * loaded DrugsDetailByBean fills the list header (banner, name, price, pharmacy) and the
 * nearby-pharmacy rows, and it is the shared state that most click handlers read, so they skip or
 * guard their action while it is still null. The footer toggles how many pharmacy rows the adapter
 * exposes. The collection, cart and purchase actions require a logged-in user, and each network
 * action shows a loading dialog that its response callback hides.
 */
package com.valnetix.guotaiyayi.myfragments.deliverydrug;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myadapters.PharmacyListAdapter;
import com.valnetix.guotaiyayi.mybeans.DrugMoreListBean;
import com.valnetix.guotaiyayi.mybeans.DrugsDetailByBean;
import com.valnetix.guotaiyayi.mybeans.PharmacyListByBean;
import com.valnetix.guotaiyayi.myfragments.HealthIntructionFragment;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment shown inside DeliveryDrugListActivity; every navigation cast assumes that host.
 */
public class DrugDetailFragment extends BaseFragment implements View.OnClickListener{
	@InjectView(R.id.drug_detail_back) private LinearLayout drug_detail_back;//返回事件
	@InjectView(R.id.drug_detail_title) private TextView drug_detail_title;//药品描述
	@InjectView(R.id.drug_detaill_search) private LinearLayout drug_detaill_search;//收藏
	@InjectView(R.id.drug_detaill_search_img) private TextView drug_detaill_search_img;//收藏
	@InjectView(R.id.ivLoading) private ImageView ivLoading;
	@InjectView(R.id.rlLoading) private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0) private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60) private RelativeLayout rlLoading60;
	@InjectView(R.id.tvAgain) private TextView tvAgain;
	@InjectView(R.id.go_durg_doctor_lay) private LinearLayout go_durg_doctor_lay;
	@InjectView(R.id.go_shopping_cart) private LinearLayout go_shopping_cart;
	@InjectView(R.id.add_drug_cart_layo) private LinearLayout add_drug_cart_layo;
	@InjectView(R.id.purchase_drug) private LinearLayout purchase_drug;
	@InjectView(R.id.drug_detail_button) private Button drug_detail_button;
	@InjectView(R.id.drug_shop_listview) private ListView drug_shop_listview;
	
	//加头部
	private FixedAspectRatioFrameLayout adcolumnRoot;
	
	private TextView drug_detail_name_text,drug_detail_price_text
					,drug_detail_factname_text,drug_detail_standard_text,drug_detail_desc_text,
					item_text_centname,item_address,item_text_distance,
					browse_num_text;
	private ImageView item_photopath,drug_shop_more_image;
	private LinearLayout drug_desc_url,drug_mypharm_lay;
	//加尾部
	LinearLayout footerViewLayout;
	private LinearLayout drug_shop_more;
	private TextView drug_shop_more_desc;
	/**
	 * True while the footer offers to show more rows; false once all rows are shown and the footer
	 * offers to collapse back to two.
	 */
	boolean shopmoreboo=true;
	private ArrayList<String> mImageUrl = null;
    private ArrayList<BannerAds> bannerAdsList = null;
	/**
	 * Both ids come from the list item in the arguments and stay 0 when no item is passed; drugId
	 * is the id sent to the detail and collection calls.
	 */
	private int drugId=0;
	private int pharId=0;
	/**
	 * Holds at most one loading dialog at a time; hidenLoadingDialog clears it so a later show
	 * starts fresh.
	 */
	private Dialog mDialog = null;
	/**
	 * Starts empty and is replaced by the server list in showdetailbean; the row click handler
	 * reads this field, so it must stay the same list the adapter holds.
	 */
	private List<PharmacyListByBean> pharmacyList = new ArrayList<PharmacyListByBean>();
	private PharmacyListAdapter pharmacyListAdapter;
	private Activity activity;
	DrugMoreListBean drugMoreListBean;
	/**
	 * Null until the detail request succeeds; handlers that read it either check for null or run
	 * only after a load.
	 */
	DrugsDetailByBean drugsDetailByBean;
	App app;
	/**
	 * Read from the "type" argument; value 2 makes the back button finish the activity instead of
	 * popping the fragment.
	 */
	int cometype=0;
	/**
	 * Ensures only the first valid location fix of a locating run loads the detail, even if more
	 * fixes arrive.
	 */
	boolean isFrist;
	private BaiduLocationHelper baidu;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.drug_detail_fragment;
	}

	@Override
	protected void onInitView(View v,Bundle savedInstanceState) {
		super.onInitView(v, savedInstanceState);
		activity=getActivity();
		app = (App) activity.getApplication();
		// Arguments must be set by the caller; the list bean is optional and only gives the ids
		// and a title shown before the detail loads.
		Bundle bundle= getArguments();
		drugMoreListBean=(DrugMoreListBean) bundle.getSerializable("drugMoreListBeans");
		cometype=bundle.getInt("type",0);
		if(drugMoreListBean!=null){
			drugId=drugMoreListBean.getObjId();
			pharId=drugMoreListBean.getPharId();
			drug_detail_title.setText(drugMoreListBean.getDrugName());
		}
		
		// Header and footer are added before setAdapter, which older ListView versions require.
		addHeaderView();
		addFooterView();
		pharmacyListAdapter=new PharmacyListAdapter(activity, pharmacyList);
		drug_shop_listview.setAdapter(pharmacyListAdapter);
		drug_shop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View convertView,
					int position, long id) {
				//position 0 是头布局，列表项从 1 开始
				if(pharmacyList!=null&&position>0&&position<=pharmacyList.size()){
					// The header takes position 0, so the check keeps the index in the list and
					// row position 1 maps to pharmacyList index 0.
					DeliveryDrugListActivity c=(DeliveryDrugListActivity)activity;
					Bundle bundle = new Bundle();
					bundle.putSerializable("pharmacyList", pharmacyList.get(position-1));
					bundle.putInt("pharmacytype", 0);
					PharmacyDetailFragment fmp=new PharmacyDetailFragment();
					fmp.setArguments(bundle);
					c.showFragment(fmp);
				}
				
			}
		});
		// Locating starts the chain: a valid fix calls GetDrugsDetailByDrugsId, whose callbacks
		// drive the loading overlay.
		initLoadingUi();
		initBaiduMap();
	}
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball)
		.asGif()
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.into(ivLoading);
		
		// Retry restarts locating from scratch, with a new helper and the first-fix flag reset, so
		// a fresh fix reloads the detail.
		tvAgain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initBaiduMap();
			}
		});
	}
	//加头布局
		private void addHeaderView() {
			 // Inflated without a parent, so the header's root layout params are not applied; all
			 // header views are looked up from this root.
			 LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.add_drugde_header_layout, null);
			 drug_shop_listview.addHeaderView(hearderViewLayout);
			 adcolumnRoot=(FixedAspectRatioFrameLayout) hearderViewLayout.findViewById(R.id.adcolumn_root);//banner广告
			 drug_detail_name_text=(TextView) hearderViewLayout.findViewById(R.id.drug_detail_name_text);//商品名字
			 drug_detail_price_text=(TextView) hearderViewLayout.findViewById(R.id.drug_detail_price_text);//价格
			 drug_detail_factname_text=(TextView) hearderViewLayout.findViewById(R.id.drug_detail_factname_text);//药品厂家
			 drug_detail_standard_text=(TextView) hearderViewLayout.findViewById(R.id.drug_detail_standard_text);//规格
			 drug_desc_url=(LinearLayout) hearderViewLayout.findViewById(R.id.drug_desc_url);//说明书
			 drug_detail_desc_text=(TextView) hearderViewLayout.findViewById(R.id.drug_detail_desc_text);//功效
			 
			 drug_mypharm_lay=(LinearLayout) hearderViewLayout.findViewById(R.id.drug_mypharm_lay);//药房信息栏目
			 item_photopath=(ImageView) hearderViewLayout.findViewById(R.id.item_photopath);//药房logo
			 item_text_centname=(TextView) hearderViewLayout.findViewById(R.id.item_text_centname);//药房信息名字
			 item_address=(TextView) hearderViewLayout.findViewById(R.id.item_address);//药房地址
			 item_text_distance=(TextView) hearderViewLayout.findViewById(R.id.item_text_distance);//药房距离
			 
			 browse_num_text=(TextView) hearderViewLayout.findViewById(R.id.browse_num_text);//浏览次数
			 
			 // These listeners are on the fragment's own views, not the header, but they share
			 // this fragment's onClick switch.
			 drug_detail_back.setOnClickListener(this);//返回事件
			 drug_detaill_search.setOnClickListener(this);//收藏
			 purchase_drug.setOnClickListener(this);//购买
			 add_drug_cart_layo.setOnClickListener(this);//加入购物车
			 drug_mypharm_lay.setOnClickListener(this);//药房跳转
			 drug_desc_url.setOnClickListener(this);//说明书跳转
			 go_shopping_cart.setOnClickListener(this);//购物车跳转
			 go_durg_doctor_lay.setOnClickListener(this);//有问必答
			 drug_detail_button.setOnClickListener(this);//有问必答
		}
		//加脚布局
		private void addFooterView() {
			 // The footer holds the show-more toggle; it is shown only when there are more than
			 // two pharmacies.
			 footerViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.add_drugde_footer_layout, null);
			 drug_shop_listview.addFooterView(footerViewLayout);
			 drug_shop_more=(LinearLayout) footerViewLayout.findViewById(R.id.drug_shop_more);//查看更多的药店
			 drug_shop_more_image=(ImageView) footerViewLayout.findViewById(R.id.drug_shop_more_image);
			 drug_shop_more_desc=(TextView) footerViewLayout.findViewById(R.id.drug_shop_more_desc);
			 
			 drug_shop_more.setOnClickListener(this);//查看更多的药店
		}
		//事件处理
		@Override
		public void onClick(View v) {
			// The bundle is built up front and filled only by the cases that open another
			// fragment.
			DeliveryDrugListActivity c=(DeliveryDrugListActivity)activity;
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.drug_shop_more:
				// Expands by 20 rows per tap until all fit. With 30 pharmacies: count 2 becomes 22
				// because 22 < 30; the next tap sees 42 >= 30, shows all 30 and flips the footer
				// to collapse mode.
				if(shopmoreboo){
					if((pharmacyListAdapter.getCount()+20)>=pharmacyList.size()){
						shopmoreboo=false;
						drug_shop_more_desc.setText("隐藏更多的附近药店");
						drug_shop_more_image.setImageResource(R.drawable.contentbar_btn_up);
						pharmacyListAdapter.setCount(pharmacyList.size());
						pharmacyListAdapter.notifyDataSetChanged();
					}else{
						pharmacyListAdapter.setCount(pharmacyListAdapter.getCount()+20);
						pharmacyListAdapter.notifyDataSetChanged();
					}
					
				}else{
					// Collapsing always returns to two rows, the same count showdetailbean sets
					// for lists longer than two.
					shopmoreboo=true;
					drug_shop_more_desc.setText("查看更多的附近药店");
					drug_shop_more_image.setImageResource(R.drawable.pulldown_icon);
					pharmacyListAdapter.setCount(2);
					pharmacyListAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.drug_desc_url:
				if (drugsDetailByBean == null) {
					break;
				}
				bundle.putInt("TyrpInt", 4);
				// This reads the detail loaded from the server, so taps before the load
				// finishes are ignored above.
				bundle.putString("Url", drugsDetailByBean.getLinkUrl());
				HealthIntructionFragment fm1=new HealthIntructionFragment();
				fm1.setArguments(bundle);
				c.showFragment(fm1);
				break;
			case R.id.drug_mypharm_lay:
				 if(drugsDetailByBean!=null){
					 // Copies the detail's own pharmacy fields into a PharmacyListByBean so
					 // PharmacyDetailFragment gets the same argument shape as a tap on a list row.
					 PharmacyListByBean byBean = new PharmacyListByBean();
					 byBean.setId(drugsDetailByBean.getPharId());
					 byBean.setPhotoPath(drugsDetailByBean.getPhotoPath());
					 byBean.setPharName(drugsDetailByBean.getPharName());
					 byBean.setAddress(drugsDetailByBean.getAddress());
					 byBean.setGrade(drugsDetailByBean.getGrade());
					 byBean.setDistance(drugsDetailByBean.getDistance());
					bundle.putSerializable("pharmacyList", byBean);
					bundle.putInt("pharmacytype", 0);
					PharmacyDetailFragment fmp=new PharmacyDetailFragment();
					fmp.setArguments(bundle);
					c.showFragment(fmp);
				 }
				break;
			case R.id.drug_detail_back:
				// Type 2 means the fragment was opened as the activity's entry screen, so back
				// closes the whole activity.
				if (cometype==2) {
					getActivity().finish();
				}else{
					getActivity().getSupportFragmentManager().popBackStack();
				}
				break;
			case R.id.drug_detaill_search:
				// Unlogged users are sent to login and the switch is left by return, skipping
				// break.
				if (!app.isUserLogin()) {
					goLoginAct(getActivity());
					return;
				}
				if (drugsDetailByBean!=null) {
					// The server flag picks the call; each call updates the flag and label on
					// success, so the next tap does the opposite.
					if(drugsDetailByBean.getIsCollection()==0){
						addCollection();
					}else{
						deleteCollection();
					}
				}
				
				break;
			case R.id.go_durg_doctor_lay://有问必答
				if (!app.isUserLogin()) {
					goLoginAct(getActivity());
					return;
				}
				if (drugsDetailByBean == null) {
					break;
				}
				// A customer-service id of 0 means chat is not available for this drug's pharmacy.
				if (drugsDetailByBean.getCustId()==0) {
					ToastUtils.showToastShort(activity, "暂未开通客服功能");
				}else{
					Intent intent=new Intent();
					intent.setClass(getActivity(), ChattingActivity.class);
					intent.putExtra("doctorId", drugsDetailByBean.getCustId());
					intent.putExtra("TechCd", 5);
					getActivity().startActivity(intent);
				}
				
				break;
			case R.id.go_shopping_cart:
				if (!app.isUserLogin()) {
					goLoginAct(getActivity());
					return;
				}
				ShoppingCartFragment fms=new ShoppingCartFragment();
				bundle.putInt("shopptype", 1);
				fms.setArguments(bundle);
				c.showFragment(fms);
				break;
			case R.id.add_drug_cart_layo:
				if (!app.isUserLogin()) {
					goLoginAct(getActivity());
					return;
				}
				AddDrugCart();
				break;
			case R.id.drug_detail_button:
				//免费问诊
				if (drugsDetailByBean!=null) {
						 // This reads the server detail, which is still null until
						 // GetDrugsDetailByDrugsId succeeds.
						 if (drugsDetailByBean.getCustId()==0) {
								ToastUtils.showToastShort(activity, "暂未开通客服功能");
							}else{
								// The service check runs before the login check, so users without
								// a login still see the not-available toast when custId is 0.
								if(!app.isUserLogin())
								{
									goLoginAct(getActivity());
									return;
								}
								//资料不完整时先提示去完善个人信息
								if(app.getLoginUser().getNickName().equals("")||app.getLoginUser().getBirthday()==0||app.getLoginUser().getSex()==0)
								{
									showDialog1();
									return;
								}
								Intent intent=new Intent();
								intent.setClass(getActivity(), ChattingActivity.class);
								intent.putExtra("doctorId", drugsDetailByBean.getCustId());
								intent.putExtra("TechCd", 5);
								getActivity().startActivity(intent);
							}
				}
				break;
			case R.id.purchase_drug:
				if (!app.isUserLogin()) {
					goLoginAct(getActivity());
					return;
				}
				// Passes the loaded detail as is to the purchase screen.
				bundle.putInt("purtype", 1);
				bundle.putSerializable("drugsDetailByBean", drugsDetailByBean);
				 PurchaseDrugFragment fm=new PurchaseDrugFragment();
				 fm.setArguments(bundle);
				 c.showFragment(fm);
				break;
			default:
				break;
			}
		}
		private void showDialog1() {
			// Asks the user to complete their profile; the dialog cannot be closed by touching
			// outside it.
			final Dialog dialog = new Dialog(getActivity(),
					R.style.NormalDialog);
			View contentView = showDialog(getActivity(),
					R.layout.dialog_info_layout, dialog);

			TextView dialog_item_03=(TextView) contentView.findViewById(R.id.ok);
			contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Opens the user center with request code 100 so the result comes back to this
			// fragment.
			dialog_item_03.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent=new Intent(activity,UserCenterActivity.class);
					intent.putExtra("userCentype", 3);
					startActivityForResult(intent, 100);
				}
			});

		}

	    /**
	     * Inflates the layout into the dialog, centres it at wrap-content size and shows it; the
	     * returned view lets the caller wire the buttons.
	     */
	    public View showDialog(Context mContext, int res, Dialog dialog) {
	        final LayoutInflater inflater = LayoutInflater.from(mContext);
	        final View v = inflater.inflate(res, null);
	        dialog.setContentView(v);
	        Window dialogWindow = dialog.getWindow();
	        dialogWindow.getAttributes();
	        dialogWindow.setGravity(Gravity.CENTER);
	        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	        dialog.show();
	        // Applied after show, so outside touches are ignored for the dialog's whole life.
	        dialog.setCanceledOnTouchOutside(false);

	        return v;
	    }
		//定位
		private void initBaiduMap() {
			// Reset on each run so a retry can load the detail again.
			isFrist = true;
			baidu = new BaiduLocationHelper(activity);
			baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
				@Override
				public void onChange(BDLocation location, double latitude, double lontitude) {
					//定位成功后保存经纬度，首次定位时加载商品详情
					if (location == null||location.getCity() == null)
						return;
					// Stops after the first fix that has a city; fixes that are null or lack a
					// city are ignored and locating goes on.
					baidu.stop();
					Location data = new Location();
					data.setLatitude(latitude);
					data.setLontitude(lontitude);
					app.setLocation(data);
					// The location is saved on every valid fix, but the detail is requested only
					// once per run.
					if (isFrist) {
						isFrist = false;
						GetDrugsDetailByDrugsId(lontitude,latitude);
					}
				}

				@Override
				public void onError() {
				}
			});
			baidu.start();
		}

		@Override
		public void onDestroy() {
			// Stops location updates so no fix reaches a destroyed fragment.
			if (baidu != null) {
				baidu.stop();
			}
			super.onDestroy();
		}
		//商品详情
		private void GetDrugsDetailByDrugsId(double lontitude,double latitude) {
			ApiService.getInstance();
			// The method takes longitude first, but the service is passed latitude before
			// longitude.
			ApiService.service.GetDrugsDetailByDrugsId(HeaderUtil.getHeader(activity, app.getLoginUser()), drugId,latitude ,lontitude,new ApiResponHandler() {
				@Override
				public void onData(JSONObject response) throws JSONException {
					JSONObject meta = response.getJSONObject("Meta");
					JSONObject responseObj = null;
					// A missing or non-object Response leaves responseObj null, so the OK branch
					// does nothing and no exception is thrown.
					try {
						responseObj = response.getJSONObject("Response");
					}
					catch (Exception e) {
					}
					
					int status = meta.getInt("Status");
					meta.getString("Message");
					// The overlay is hidden for any status, not just OK.
					rlLoading.setVisibility(View.GONE);
					if (status == ApiStatusCode.OK) {
						if (responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<DrugsDetailByBean>() {}.getType();
								// Only a non-null parsed bean fills the UI; the banner is built
								// only when it has at least one photo.
								drugsDetailByBean = new Gson().fromJson(responseObjStr, lt);
								if (drugsDetailByBean!=null) {
									if (drugsDetailByBean.getPhotoPathList() != null && drugsDetailByBean.getPhotoPathList().size() > 0) {
										initBannerAds();
									}
									showdetailbean();
								}
								
							}
						}
					}
				}
				@Override
				public void onStart() {
					super.onStart();
					// While loading, the overlay shows its first panel and hides the second.
					rlLoading.setVisibility(View.VISIBLE);
					rlLoading0.setVisibility(View.VISIBLE);
					rlLoading60.setVisibility(View.GONE);
				}
				@Override
				public void onFailure(int statusCode) {
					super.onFailure(statusCode);
					// On failure the overlay stays visible with the panels switched.
					rlLoading.setVisibility(View.VISIBLE);
					rlLoading0.setVisibility(View.GONE);
					rlLoading60.setVisibility(View.VISIBLE);
				}
			});
		}
		//商品详情显示
		private void showdetailbean() {
			drug_detail_name_text.setText(drugsDetailByBean.getDrugName());//商品名字
			// Concatenating with "" turns the price value into its default string form.
			drug_detail_price_text.setText(drugsDetailByBean.getPrice()+"");//价格
			drug_detail_factname_text.setText(drugsDetailByBean.getFactName());//药品厂家
			drug_detail_standard_text.setText(drugsDetailByBean.getStandard());//规格
			drug_detail_desc_text.setText(drugsDetailByBean.getUseDesc());//功效
			if (drugsDetailByBean.getPharmacyList()!=null) {
				// Replaces the field with the server list; the adapter gets the same list below so
				// row clicks and rows agree.
				pharmacyList=drugsDetailByBean.getPharmacyList();
				// More than two pharmacies start collapsed to two rows with the footer shown; two
				// or fewer show all rows and hide the footer.
				if (pharmacyList.size()>2) {
					pharmacyListAdapter.setCount(2);
					drug_shop_more.setVisibility(View.VISIBLE);
				}else{
					drug_shop_more.setVisibility(View.GONE);
					pharmacyListAdapter.setCount(pharmacyList.size());
				}
				pharmacyListAdapter.setPharmacyList(pharmacyList);//附近药店的列表
				pharmacyListAdapter.notifyDataSetChanged();
			}
			//收藏按钮显示
			if(drugsDetailByBean.getIsCollection()==0){
				drug_detaill_search_img.setText("收藏");//收藏
			}else{
				drug_detaill_search_img.setText("已收藏");//收藏 
			}
			
			// The pharmacy logo is set only when a photo path is present; otherwise the view keeps
			// whatever it showed before.
			if(!StringUtil.isEmpty(drugsDetailByBean.getPhotoPath())){
				ImageUILUtils.displayImage(drugsDetailByBean.getPhotoPath(), item_photopath);
			}
			//添加药店信息数据
			item_text_centname.setText(drugsDetailByBean.getPharName());
			item_address.setText("地址："+drugsDetailByBean.getAddress());
			browse_num_text.setText(drugsDetailByBean.getBrowseNum()+"次");
			
			// Distance is taken in metres and cut to an int for the checks. For example 850 gives
			// "850m", and 1000.7 gives "1000m" because the cut value is not over 1000.
			int data = (int) drugsDetailByBean.getDistance();
			if ((int)drugsDetailByBean.getDistance() > 1000) {
				if ((int)drugsDetailByBean.getDistance() >= 10000) {
					// Ten km and above is shown as a whole number, for example 15600 gives 15.6,
					// which the "#" pattern prints as "16".
					double c = drugsDetailByBean.getDistance() / 1000.0;
					DecimalFormat df = new DecimalFormat("#");// format 返回的是字符串
					String d = df.format(c);
					item_text_distance.setText("距您" + d + "km");
				} else {
					// Between 1001 and 9999 m up to two decimals are kept, for example 2340 gives
					// "2.34".
					double c = drugsDetailByBean.getDistance() / 1000.0;
					DecimalFormat df = new DecimalFormat("#.##");// format 返回的是字符串
					String d = df.format(c);
					item_text_distance.setText("距您" + d + "km");
				}
			} else {
				item_text_distance.setText("距您" +data+ "m");
			}
			getGrade(drugsDetailByBean.getGrade());
		}
	private void getGrade(int grade) {
		
	}
	//添加购物车
	private void AddDrugCart() {
		// Needs the loaded detail for the drug and pharmacy ids.
		if (drugsDetailByBean == null) {
			return;
		}
		showLoadingDialog(activity);
		// Without a network the dialog is closed at once and a warning is shown instead of a
		// request.
		if(!NetworkUtil.isNetworkAvailable(getActivity())){
			hidenLoadingDialog();
			ToastUtils.showWarmBottomToast(activity,
					"网络不给力，请检查网络", Toast.LENGTH_SHORT);
		}else{
			ApiService.getInstance();
			// The drug id and pharmacy id come from the loaded detail, not from the argument bean.
			ApiService.service.SetCustCartAddOrEdit(HeaderUtil.getHeader(activity, app.getLoginUser()),3,drugsDetailByBean.getId(),drugsDetailByBean.getPharId(),1, new ApiResponHandler() {
				@Override
				public void onData(JSONObject response) throws JSONException {
					hidenLoadingDialog();
					JSONObject meta = response.getJSONObject("Meta");
					String msg = meta.getString("Message");
					int status = meta.getInt("Status");
					if (status == ApiStatusCode.OK) {
						ToastUtils.showToastShort(activity, "添加购物车成功");
					}else if(status != ApiStatusCode.TOKEN_TIMEOUT_ERROR){
						ToastUtils.showToastShort(activity, msg);
					}
				}
			});
		}
	}
	//添加收藏
	private void addCollection() {
		showLoadingDialog(activity);
		if(!NetworkUtil.isNetworkAvailable(getActivity())){
			hidenLoadingDialog();
			ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", Toast.LENGTH_SHORT);
		}else{
			ApiService.getInstance();
			// Uses the drugId from the arguments; on success the local flag and label are updated
			// without reloading the detail.
			ApiService.service.addCollection(HeaderUtil.getHeader(activity, app.getLoginUser()),drugId,11, new ApiResponHandler() {
				@Override
				public void onData(JSONObject response) throws JSONException {
					hidenLoadingDialog();
					JSONObject meta = response.getJSONObject("Meta");
					String msg = meta.getString("Message");
					int status = meta.getInt("Status");
					if (status == ApiStatusCode.OK) {
						ToastUtils.showToastShort(activity, "收藏成功");
						drug_detaill_search_img.setText("已收藏");
						// Keeps the local flag in sync so the next tap calls deleteCollection.
						drugsDetailByBean.setIsCollection(1);
						app.setCollectionType(3);
					}else if(status == ApiStatusCode.TOKEN_TIMEOUT_ERROR){
						goLoginAct(getActivity());
					} else {
						ToastUtils.showToastShort(activity, msg);
					}
				}
			});
		}
	}
	//取消收藏
	private void deleteCollection() {
		showLoadingDialog(activity);
		if(!NetworkUtil.isNetworkAvailable(getActivity())){
			hidenLoadingDialog();
			ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", Toast.LENGTH_SHORT);
		}else{
			ApiService.getInstance();
			ApiService.service.deleteCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), drugId,11,new ApiResponHandler() {
				@Override
				public void onData(JSONObject response) throws JSONException {
					hidenLoadingDialog();
					JSONObject meta = response.getJSONObject("Meta");
					String msg = meta.getString("Message");
					int status = meta.getInt("Status");
					if (status == ApiStatusCode.OK) {
						ToastUtils.showToastShort(activity, "取消收藏成功");
						drug_detaill_search_img.setText("收藏");//收藏 
						// Resetting the flag makes the next tap call addCollection again.
						drugsDetailByBean.setIsCollection(0);
					}else if(status == ApiStatusCode.TOKEN_TIMEOUT_ERROR){
						goLoginAct(getActivity());
					}else {
						ToastUtils.showToastShort(activity, msg);
					}
				}
			});
		}
	}

	/**
	 * Each call makes a new dialog and overwrites mDialog, so it should be paired with one
	 * hidenLoadingDialog.
	 */
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}
	
	/**
	 * Safe to call when no dialog is showing; it dismisses the dialog and clears the reference
	 * only if one is visible.
	 */
	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	/**
	 * Copies each banner entry's photo path into the URL list in order and hands that list to the
	 * auto-paging banner in the header.
	 */
	private void initBannerAds() throws JSONException {
        mImageUrl = new ArrayList<String>();
        bannerAdsList = new ArrayList<BannerAds>();
        for (int i = 0; i < drugsDetailByBean.getPhotoPathList().size(); i++) {
        	BannerAds bannerAds = drugsDetailByBean.getPhotoPathList().get(i);
            bannerAdsList.add(bannerAds);
            mImageUrl.add(bannerAds.getPhotoPath());
        }
        AdcolumnUtil.autoPager(activity, adcolumnRoot, mImageUrl, new ImageCycleView.ImageCycleViewListener() {
			@Override
			public void onImageClick(int position, View imageView) {
			}
			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				// Null or empty URLs are skipped, so those pages show no image; others load
				// through Glide with the banner placeholder.
				if (imageURL != null&&!"".equals(imageURL)) {
					Glide.with(getActivity())
						 .load(imageURL)
						 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
						 .placeholder(R.drawable.banner_pic)
						 .into(imageView);
				}
			}
		});
    }
	}
