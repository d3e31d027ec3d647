/*
 * Collects the details of a benefit-fund applicant, or of the person to be supported, and passes
 * them to the next step. The details are name, ID number, sex, ID-card address, a chosen residence
 * area with its coordinates, a detailed address and ID photo paths. bftype comes from the
 * arguments or the host intent and sets the prompt, the title, RequestType and ID; types 1 and 2
 * first restore a saved draft through TokenSpUtil. Fields are filled by typing, by the sex dialog,
 * by the area picker's activity result or by the ID-upload fragment's result. The add button
 * validates the fields and then builds a HelpTragetInfoBean for applyBenefitFundTWOFragment. The
 * back path either finishes the activity or offers to save a draft.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.ApplyBenefitFundActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.ApplybfSupportTypeActivity;
import com.valnetix.guotaiyayi.mybeans.ApplyBFHelpPhotoBean;
import com.valnetix.guotaiyayi.mybeans.HelpTragetInfoBean;
import com.valnetix.guotaiyayi.myfragments.healthrecord.MyPhoto.GalleryActivity;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.IDCardValidate;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must be an ApplyBenefitFundActivity, because onClick, SetTwofragment and
 * onBackPressed all cast to it.
 */
public class applyBenefitFundFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = applyBenefitFundFragment.class.getSimpleName();
	
	private String IDCaddress;
	private String newaddress;
	/**
	 * ProvId 0 means no residence area has been chosen yet; validation, the back-press check, the
	 * draft save and the detailed-address watcher all test this value.
	 */
	private int ProvId = 0;
	private String ProvString = "";
	private int cityId = 0;
	private String cityString = "";
	private int AreaId = 0;
	private String AreaName = "";
	private int StreetId;
	private String StreetName;
	/**
	 * Starts at 1, but titlebar overwrites it before onInitView reads it. Values 1 and 5 are
	 * personal applications and 2 and 6 are for a supported person, per the case comments in
	 * onBackPressed.
	 */
	int bftype = 1;
	Activity activity;
	private String applyReason;
	private String dissDesc;
	List<ApplyBFHelpPhotoBean> photoBeen = new ArrayList<ApplyBFHelpPhotoBean>();
	private String helpTartetPhotos;
	private HelpTragetInfoBean helpTragetInfoBean;
	
	private String name;
	private String telephone;
	private String idCardNo;
	/**
	 * An empty string means no ID photo is held; setUIHelap and the ID-upload result set these,
	 * and both back-press and draft saving skip them when empty.
	 */
	private String ChooseIdcFrontPath="";
	private String ChooseIdcBackPath="";
	
	@InjectView(R.id.idc_front_path_img)
	private ImageView idc_front_path_img;
	@InjectView(R.id.idc_back_path_img)
	private ImageView idc_back_path_img;

	@InjectView(R.id.applybf_name_edittext)
	private EditText applybf_name_edittext;
	
	@InjectView(R.id.applybf_sex_lay)
	private LinearLayout applybf_sex_lay;
	@InjectView(R.id.applybf_sex_text)
	private TextView applybf_sex_text;
	@InjectView(R.id.applybf_prov_lay)
	private LinearLayout applybf_prov_lay;
	@InjectView(R.id.applybf_prov_text)
	private TextView applybf_prov_text;
	private Dialog dialog;
	@InjectView(R.id.title_bar)
	private FragmentTopBar titleBar;
	private String birthday;
	private String gender;
	@InjectView(R.id.top_text)
	private TextView top_text;
	@InjectView(R.id.applybef_add_btn)
	private Button applybef_add_btn;
	@InjectView(R.id.idc_rutun_img)
	private LinearLayout idc_rutun_img;
	@InjectView(R.id.applybf_cardid_edittext)
	private EditText applybf_cardid_edittext;
	@InjectView(R.id.applybf_cardid_address)
	private EditText applybf_cardid_address;
	@InjectView(R.id.idc_img_layout)
	private LinearLayout idc_img_layout;
	@InjectView(R.id.paizhao_text)
	private TextView paizhao_text;

	private RadioButton mCb_male_check , mCb_female_check;
	/**
	 * 0 means unset, 1 male, 2 female; JugTragetBean refuses to continue while it is 0.
	 */
	private int sex=0;
	/**
	 * Screen width in pixels; the sex dialog is sized to seven eighths of it.
	 */
	private int width;
	/**
	 * Request code for viewing an ID photo in GalleryActivity; onActivityResult matches neither of
	 * its branches for this code, so those results change nothing here.
	 */
	private static final int GALLERYACTIVI = 805;	
	@InjectView(R.id.applybf_address_edittext)
	private EditText applybf_address_edittext;
	
	
	App app;

	public static final int APPLYBFSTYPR = 16677;
	public static final int APPLYPHONEADD = 13606;
	public static final int REQUEST_ID = 832;
	/**
	 * Set from bftype in titlebar: 1 for types 1 and 5, 2 for types 2 and 6.
	 */
	private int RequestType = 1;
	/**
	 * Read from the arguments or intent only for types 5 and 6; otherwise it stays 0.
	 */
	private int ID = 0; // 修改Id
	private String CoorAddress;
	/**
	 * Both stay 0.0 until the area picker or a restored draft supplies coordinates.
	 */
	private double Longitude = 0.0 ,Latitude=0.0 ;
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.apply_benefit_fund_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity =  getActivity();
		app = (App) activity.getApplication();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		
		// Must run before the switch below, because it is what assigns bftype.
		titlebar();
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(listener);
		
		// Only types 1 and 2 restore a draft, from slots 1 and 2, which serverSer writes; types 5
		// and 6 start with empty fields.
		switch (bftype) {
			case 1: 
				top_text.setText("请填写您的真实信息，通过后将不能修改");
				HelpTragetInfoBean bean = TokenSpUtil.getHelpTToken(activity, 1);
				if (bean != null) {
					setUIHelap(bean,1);
				}
				break;
			case 2: 
				top_text.setText("请填写被扶持对象的真实信息，通过后将不能修改");
				HelpTragetInfoBean targetBean = TokenSpUtil.getHelpTToken(activity, 2);
				if (targetBean != null) {
					setUIHelap(targetBean,1);
				}
				break;
			default:
				break;
		}
		
		
	}
	

	private void titlebar() {
		// Arguments win over the activity intent. If arguments exist without "bftype",
		// Bundle.getInt returns 0, no case below matches, and no draft is loaded.
		Bundle bundle = getArguments();
		if (bundle != null) {
			bftype = bundle.getInt("bftype");
		} else {
			bftype = getActivity().getIntent().getIntExtra("bftype", 1);
		}
		titleBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();				
			}
		});
		// All of these views route taps into this fragment's onClick switch.
		applybf_sex_lay.setOnClickListener(this);
		applybf_prov_lay.setOnClickListener(this);
		applybef_add_btn.setOnClickListener(this);
		idc_rutun_img.setOnClickListener(this);
		idc_front_path_img.setOnClickListener(this);
		idc_back_path_img.setOnClickListener(this);

		
		switch (bftype) {
		case 1: 
			RequestType = 1;
			break;
		case 2: 
			RequestType = 2;
			titleBar.setTitle("公益扶持基金申请");
			break;
		case 5: 
			RequestType = 1;
			ID = getActivity().getIntent().getIntExtra("ID", 0);
			break;
		case 6: 
			RequestType = 2;
			titleBar.setTitle("公益扶持基金申请");
			// Type 6 takes ID from the arguments when present, while type 5 reads it only from the
			// activity intent.
			if (bundle != null) {
				ID = bundle.getInt("ID", 0);
			} else {
				ID = getActivity().getIntent().getIntExtra("ID", 0);
			}
			break;
		default:
			break;
		}

		// The second argument selects the watcher's rules: 1 filters and caps the name, 2 filters
		// the ID-card address, 3 filters the detailed address and blocks it until an area is
		// chosen.
		applybf_name_edittext.addTextChangedListener(new SearchWather(applybf_name_edittext,1));
		applybf_cardid_address.addTextChangedListener(new SearchWather(applybf_cardid_address,2));
		applybf_address_edittext.addTextChangedListener(new SearchWather(applybf_address_edittext,3));
	}

	
	/**
	 * Shows the sex dialog, preselects the current value and applies a choice at once. Each choice
	 * sets sex, updates the label and cancels the dialog, which is why the confirm row is hidden.
	 */
	private void initSexSet(){
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sex_set, null);
		showDialog(contentView, width*7/8);
		mCb_male_check = (RadioButton) contentView.findViewById(R.id.rb_male_check);
		mCb_female_check = (RadioButton) contentView.findViewById(R.id.rb_female_check);
		RelativeLayout mRl_mail = (RelativeLayout) contentView.findViewById(R.id.rl_mail);
		RelativeLayout mRl_femail = (RelativeLayout) contentView.findViewById(R.id.rl_femail);
		((RelativeLayout) contentView.findViewById(R.id.lay_my_data_sex_sure)).setVisibility(View.GONE);
		// With sex 0 both boxes stay unchecked, so the user must make an explicit choice.
		switch (sex) {
		case 0: // 未设置
			mCb_male_check.setChecked(false);
			mCb_female_check.setChecked(false);
			break;
		case 1:
			mCb_male_check.setChecked(true);
			mCb_female_check.setChecked(false);
			break;
		case 2:
			mCb_male_check.setChecked(false);
			mCb_female_check.setChecked(true);
			break;
		}
		// Only a change to checked is acted on. Unchecking the other box fires its listener with
		// false, so the two listeners do not keep triggering each other.
		mCb_male_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
				if (ischecked) {
					mCb_female_check.setChecked(false);
					sex = 1;
					applybf_sex_text.setText("男");
					dialog.cancel();
				}
			}
		});
		mCb_female_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
				if (ischecked) {
					mCb_male_check.setChecked(false);
					sex = 2;
					applybf_sex_text.setText("女");
					dialog.cancel();
				}
			}
		});
		// Tapping the whole row gives the same result as tapping the radio button;
		// setChecked(true) also fires the checked listener above.
		mRl_mail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCb_male_check.setChecked(true);
				mCb_female_check.setChecked(false);
				sex = 1;
				applybf_sex_text.setText("男");
				dialog.cancel();
			}
		});
		mRl_femail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCb_male_check.setChecked(false);
				mCb_female_check.setChecked(true);
				sex = 2;
				applybf_sex_text.setText("女");
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Replaces the dialog field each time it is called; the sex listeners cancel whatever dialog
	 * that field holds when they fire.
	 */
	private void showDialog(View contentView,int width){
		dialog = new Dialog(getActivity(), R.style.NormalDialog2);
		dialog.addContentView(contentView, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		ApplyBenefitFundActivity c = (ApplyBenefitFundActivity) activity;
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			// Opens the ID-upload fragment with this fragment as its target under REQUEST_ID; its
			// recognized card fields are read in onActivityResult.
			case R.id.idc_rutun_img:// 证件还原
				UploadIdFragment fm22 = new UploadIdFragment();
				fm22.setTargetFragment(this, REQUEST_ID);
				fm22.setArguments(bundle);
				c.showFragment(fm22);
			break;
			case R.id.applybf_sex_lay:// 性别选择
				initSexSet();
			break;
			// Both photo views open GalleryActivity with position "6" and the current path of that
			// side, so an empty path is passed when no photo is held.
			case R.id.idc_front_path_img:
				Intent intentfr = new Intent();
				intentfr.putExtra("position", "6");
				intentfr.putExtra("imgString", ChooseIdcFrontPath);
				intentfr.setClass(getActivity(), GalleryActivity.class);
				startActivityForResult(intentfr, GALLERYACTIVI);
			break;
			case R.id.idc_back_path_img:
				Intent intentbs = new Intent();
				intentbs.putExtra("position", "6");
				intentbs.putExtra("imgString", ChooseIdcBackPath);
				intentbs.setClass(getActivity(), GalleryActivity.class);
				startActivityForResult(intentbs, GALLERYACTIVI);	
			break;
			// The picker is opened with TyrpInt 2, and onActivityResult reads an address only when
			// that same value comes back.
			case R.id.applybf_prov_lay:
				Intent intent = new Intent(activity, ApplybfSupportTypeActivity.class);
				bundle.putInt("TyrpInt", 2);
				intent.putExtras(bundle);
				startActivityForResult(intent, APPLYBFSTYPR);
		
			break;
			// Hides the keyboard first, then validates; the next step opens only if every check
			// passes.
			case R.id.applybef_add_btn:
				KeyboardUtil.hintKbTwo(activity);
				JugTragetBean();
				break;

			// Opens the support-type fragment with TyrpInt 1; a result carrying that value falls
			// to the default case in onActivityResult and is ignored.
			case R.id.applybf_sttype_lay:// 选择支持类型
				bundle.putInt("TyrpInt", 1);
				applybfSupportTypeFragment fm2 = new applybfSupportTypeFragment();
				fm2.setTargetFragment(this, APPLYBFSTYPR);
				fm2.setArguments(bundle);
				c.showFragment(fm2);
			break;
		}

	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picker results count only with RESULT_OK; a cancelled pick leaves the previous area
		// untouched.
		if (requestCode == APPLYBFSTYPR) {
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			int TyrpInt = data.getIntExtra("TyrpInt", 0);
			switch (TyrpInt) {
			case 2:
				ProvId = data.getIntExtra("ProvId", 0);
				ProvString = data.getStringExtra("ProvString");
				cityId = data.getIntExtra("cityId", 0);
				cityString = data.getStringExtra("cityString");
				AreaId = data.getIntExtra("AreaId", 0);
				AreaName = data.getStringExtra("AreaName");
				StreetName = data.getStringExtra("TypeName");
				StreetId = data.getIntExtra("TyprId", 0);
				Latitude = data.getDoubleExtra("lat", 0.0);
				Longitude = data.getDoubleExtra("lng", 0.0);
				CoorAddress = data.getStringExtra("baiduName");
				// For the four municipalities the province name is left out of the label, so it
				// reads city, area, street, then the coordinate name. Other provinces with an
				// empty area show province, city and coordinate name only.
				if (ProvString.equals("北京") || ProvString.equals("天津")
						|| ProvString.equals("上海") || ProvString.equals("重庆")) {
					applybf_prov_text.setText(cityString+AreaName+StreetName+CoorAddress);	
				} else {
					if (StringUtil.isEmpty(AreaName)) {
						applybf_prov_text.setText(ProvString+cityString+CoorAddress);
					} else {
						applybf_prov_text.setText(ProvString + cityString + AreaName+StreetName+CoorAddress);
					}
				}
				// The detailed address belonged to the previous area, so it is cleared. Because
				// ProvId is now set, the watcher's area check does not fire for this empty text.
				newaddress = "";
				applybf_address_edittext.setText("");
				break;
			default:
				break;
			}
		}
		// Copies the recognized card fields into the form. A gender other than 男 or 女 leaves sex
		// unchanged, but it is still shown as the label text.
		if (requestCode == REQUEST_ID){
			ChooseIdcFrontPath= data.getStringExtra("IdcFrontPath");
			ChooseIdcBackPath = data.getStringExtra("IdcBackPath");
			birthday= data.getStringExtra("birthday");
			name= data.getStringExtra("name");
			IDCaddress = data.getStringExtra("address");
			idCardNo = data.getStringExtra("id_card_number");
			gender = data.getStringExtra("gender");			
			if (gender.equals("男")) {
				sex = 1;
			}	
			if (gender.equals("女")) {
				sex = 2;
			}				
			applybf_name_edittext.setText(name);
			applybf_cardid_edittext.setText(idCardNo);
			applybf_sex_text.setText(gender);	
			applybf_cardid_address.setText(IDCaddress);	
			// Shows the photo row and loads both images with thumbnail parameters appended to the
			// path; the prompt then changes to "retake".
			idc_img_layout.setVisibility(View.VISIBLE);
			ImageUILUtils.displayImage(ChooseIdcFrontPath+"?imageMogr2/thumbnail/200x300>",idc_front_path_img );
			ImageUILUtils.displayImage(ChooseIdcBackPath+"?imageMogr2/thumbnail/200x300>",idc_back_path_img );	
			paizhao_text.setText("重新拍摄");			
		}

	}

	/**
	 * Checks run in order and the first failure shows a toast and stops: name present and at least
	 * 2 characters, ID number present and accepted by IDCardValidate, sex chosen, area chosen, and
	 * at least one of the two address fields. A ParseException from the validator is only printed,
	 * and the checks go on.
	 */
	private void JugTragetBean( ){
		name = applybf_name_edittext.getText().toString();
		if (StringUtil.isEmpty(name)) {
			ToastUtil.show("请填写被扶持对象姓名");
			return;
		}  else if (name.length() < 2) {
			ToastUtil.show("姓名不可小于2个字");
			return;
		} 
		idCardNo =applybf_cardid_edittext.getText().toString();
		if (StringUtil.isEmpty(idCardNo)) {
			ToastUtil.show("请填写正确的身份证号");
			return;
		} else {
			try {
				if (!IDCardValidate.IDCardValidate(idCardNo)) {
					ToastUtil.show("请输入正确的身份证号码");
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (sex==0) {
			ToastUtil.show("请选择性别");
			return;
		} 
		if (ProvId==0) {
			ToastUtil.show("请选择现居住址");
			return;
		} 

		IDCaddress = applybf_cardid_address.getText().toString();
		newaddress = applybf_address_edittext.getText().toString();
		// Only both addresses empty is refused; for example, an ID-card address with an empty
		// detailed address passes.
		if (StringUtil.isEmpty(IDCaddress)&&StringUtil.isEmpty(newaddress)) {
			ToastUtil.show("请填写详细地址");
			return;		
		}

		// Hands on the coordinates and coordinate name stored from the picker or the restored
		// draft.
		SetTwofragment(CoorAddress,Longitude,Latitude);
		
		
	}

	
	/**
	 * The parameters shadow the fields of the same names, so callers can pass their own
	 * coordinates. name and idCardNo come from the last read of the form, while the detailed
	 * address is read again here.
	 */
	private void SetTwofragment(String CoorAddress, double Longitude, double Latitude ){
		HelpTragetInfoBean helpTragetInfoBean =new HelpTragetInfoBean();
		helpTragetInfoBean.setName(name);
		helpTragetInfoBean.setChooseIdcBackPath(ChooseIdcBackPath);;
		helpTragetInfoBean.setChooseIdcFrontPath(ChooseIdcFrontPath);;			
		helpTragetInfoBean.setAreaId(AreaId);
		helpTragetInfoBean.setAreaName(AreaName);
		helpTragetInfoBean.setCityId(cityId);
		helpTragetInfoBean.setCityName(cityString);
		helpTragetInfoBean.setProvId(ProvId);
		helpTragetInfoBean.setProvName(ProvString);
		helpTragetInfoBean.setIdCardNo(idCardNo);
		helpTragetInfoBean.setSex(sex);
		helpTragetInfoBean.setStreetId(StreetId);
		helpTragetInfoBean.setStreetName(StreetName);
		newaddress = applybf_address_edittext.getText().toString();
		helpTragetInfoBean.setAddress(newaddress);
		helpTragetInfoBean.setIDCaddress(IDCaddress);
		helpTragetInfoBean.setCoorAddress(CoorAddress);
		helpTragetInfoBean.setLongitude(Longitude);
		helpTragetInfoBean.setLatitude(Latitude);
		ApplyBenefitFundActivity c = (ApplyBenefitFundActivity ) activity;
		Bundle bundle = new Bundle(); 
		applyBenefitFundTWOFragment fm2 =new applyBenefitFundTWOFragment();
		bundle.putInt("bftype", bftype);
		// The next step gets bftype and the whole bean as a Serializable extra; nothing in this
		// fragment reads the bean back.
		bundle.putSerializable("helpTragetInfoBean", helpTragetInfoBean);
		fm2.setArguments(bundle);
		c.showFragment(fm2);
		
	}
	

	
	private Dialog mDialog = null;
	GeoCoder mSearch ;
	
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		// Setting the field to null after dismiss makes later calls do nothing until
		// showLoadingDialog creates a new dialog.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * ProvId is always copied, but the rest of the area and the coordinates are copied only when
	 * the province name is non-empty. Here the municipality label does include the province name,
	 * and a non-municipality without an area shows province and city only.
	 */
	private void setUIHelap(HelpTragetInfoBean helpTragetInfoBean ,int addUitype){
		
		ProvId = helpTragetInfoBean.getProvId();
		if (!StringUtil.isEmpty(helpTragetInfoBean.getProvName())) {
		ProvString = helpTragetInfoBean.getProvName();
		cityId = helpTragetInfoBean.getCityId();
		cityString = helpTragetInfoBean.getCityName();
		AreaId = helpTragetInfoBean.getAreaId();
		AreaName = helpTragetInfoBean.getAreaName();
		StreetId = helpTragetInfoBean.getStreetId();
		StreetName = helpTragetInfoBean.getStreetName();
		Latitude = helpTragetInfoBean.getLatitude();
		Longitude = helpTragetInfoBean.getLongitude();
		CoorAddress = helpTragetInfoBean.getCoorAddress();
			if (helpTragetInfoBean.getProvName().equals("北京") || helpTragetInfoBean.getProvName().equals("天津")
					|| helpTragetInfoBean.getProvName().equals("上海") || helpTragetInfoBean.getProvName().equals("重庆")) {
				applybf_prov_text.setText(helpTragetInfoBean.getProvName()+helpTragetInfoBean.getCityName()+helpTragetInfoBean.getAreaName()+helpTragetInfoBean.getStreetName()+CoorAddress);	
			} else {
				if (StringUtil.isEmpty(helpTragetInfoBean.getAreaName())) {
					applybf_prov_text.setText(helpTragetInfoBean.getProvName()+helpTragetInfoBean.getCityName());
				} else {
					applybf_prov_text.setText(helpTragetInfoBean.getProvName()+helpTragetInfoBean.getCityName()+helpTragetInfoBean.getAreaName()+helpTragetInfoBean.getStreetName()+CoorAddress);
				}
			}
		}
		
		if (!StringUtil.isEmpty(helpTragetInfoBean.getName())) {
			applybf_name_edittext.setText(helpTragetInfoBean.getName());
		}
		
		if (!StringUtil.isEmpty(helpTragetInfoBean.getIdCardNo())) {
			applybf_cardid_edittext.setText(helpTragetInfoBean.getIdCardNo());
		}
		if (!StringUtil.isEmpty(helpTragetInfoBean.getIDCaddress())) {
			IDCaddress = helpTragetInfoBean.getIDCaddress();
			applybf_cardid_address.setText(helpTragetInfoBean.getIDCaddress());
		}
		// Sex is copied even when it is 0, which leaves the label as it was and keeps validation
		// blocking.
		sex =  helpTragetInfoBean.getSex();
		switch (helpTragetInfoBean.getSex()) {
			case 1: 
				applybf_sex_text.setText("男");
				break;
			case 2: 
				applybf_sex_text.setText("女");
				break;
			default:
				break;
		}
		
		if (!StringUtil.isEmpty(helpTragetInfoBean.getAddress())) {
			newaddress = helpTragetInfoBean.getAddress();			
			applybf_address_edittext.setText(helpTragetInfoBean.getAddress());
		}
		// The back path is copied only when a front path exists, so a draft with only a back path
		// shows no photos.
		if (!StringUtil.isEmpty(helpTragetInfoBean.getChooseIdcFrontPath())) {
			idc_img_layout.setVisibility(View.VISIBLE);
			ChooseIdcFrontPath =helpTragetInfoBean.getChooseIdcFrontPath();
			ChooseIdcBackPath =helpTragetInfoBean.getChooseIdcBackPath();						
			ImageUILUtils.displayImage(helpTragetInfoBean.getChooseIdcFrontPath()+"?imageMogr2/thumbnail/200x300>",idc_front_path_img );
			ImageUILUtils.displayImage(helpTragetInfoBean.getChooseIdcBackPath()+"?imageMogr2/thumbnail/200x300>",idc_back_path_img );	
			
		}
		
	}
	
	

	 //地址转坐标 全程匹配位置
	 OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
		 //坐标转地址
	     public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {  
	         // The reverse result acts only on failure: it hides the loading dialog and proceeds
	         // with an empty address and 0.0 coordinates.
	         if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

	             hidenLoadingDialog();  
	             SetTwofragment("",0.0, 0.0);
	         }  
	     }  
	     //地址转坐标 全程匹配位置
	     public void onGetGeoCodeResult(GeoCodeResult result) {  
	         // On failure the next step gets an empty address and 0.0 coordinates. On success it
	         // gets the detailed address and the returned point, held in locals that leave the
	         // fields unchanged.
	         hidenLoadingDialog();  
	         if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
	        	 SetTwofragment("",0.0, 0.0);
	         } else {
	             LatLng lng = result.getLocation();  
	             double Longitude = lng.longitude;  
	             double Latitude = lng.latitude; 
              
	             SetTwofragment(newaddress,Longitude, Latitude);

	         }  
	     }  
	 };  
	
	
	@Override
	public void onStart() {
		super.onStart();
		// onStart and onResume register this fragment with the activity, and onPause and onDestroy
		// clear it. The activity therefore holds it only while it is resumed.
		ApplyBenefitFundActivity.setApplyBenefitFundFragment(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		ApplyBenefitFundActivity.setApplyBenefitFundFragment(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		ApplyBenefitFundActivity.setApplyBenefitFundFragment(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ApplyBenefitFundActivity.setApplyBenefitFundFragment(null);
	}
	
	
	
	/**
	 * Re-reads every field, and if nothing at all was entered, finishes the activity straight
	 * away. For example, choosing only a sex makes appBOO false, so type 1 or 2 shows the save
	 * prompt, type 5 calls backFun and type 6 finishes.
	 */
	public void onBackPressed() {
		Boolean appBOO = true ;
		name = applybf_name_edittext.getText().toString();
		if (!StringUtil.isEmpty(name))
		appBOO = false ;
		idCardNo =applybf_cardid_edittext.getText().toString();
		if (!StringUtil.isEmpty(idCardNo))
		appBOO = false ;
		if (sex != 0)
		appBOO = false ;
		if (ProvId !=0)
		appBOO = false ;
		if (StreetId != 0)
		appBOO = false ;
		IDCaddress = applybf_cardid_address.getText().toString();
		if (!StringUtil.isEmpty(IDCaddress))
		appBOO = false ;
		newaddress = applybf_address_edittext.getText().toString();
		if (!StringUtil.isEmpty(newaddress))
		appBOO = false ;
		
		if (!StringUtil.isEmpty(ChooseIdcBackPath))
		appBOO = false ;
		if (!StringUtil.isEmpty(ChooseIdcFrontPath))
		appBOO = false ;
		ApplyBenefitFundActivity c = (ApplyBenefitFundActivity) activity;
		if (appBOO){
			getActivity().finish();
		} else {

			// For any other bftype, such as 0 from arguments without the key, a non-empty form
			// leads to no action.
			switch (bftype) {
			case 1: // 个人基金申请
			case 2: // 公益扶持基金申请
				serverSer();
			break;
			case 5: // 个人基金申请(被拒申请)
		    	c.backFun();
				break;
			case 6: // 公益扶持基金申请(被拒申请)
				getActivity().finish();			 
				break;
			}

		}
	}
	
	Dialog dialog1;
	/**
	 * Asks whether to keep the entered data. Cancel discards it and finishes; Save stores a draft
	 * holding only the filled fields, then finishes.
	 */
	private void serverSer() {
		dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
		
		View view = DialogUtil.showDialog(getActivity(), R.layout.delete_dialog,
				dialog1);
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialog_ok = (TextView) view.findViewById(R.id.ok);
		dialog_ok.setText("保存");
		TextView dialog_cancle = (TextView) view.findViewById(R.id.cancel);
		dialog_cancle.setText("放弃");
		title.setText("是否保存所填信息?");

		dialog_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				getActivity().finish();
			}
		});
		dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				HelpTragetInfoBean  tragetInfoBean = new HelpTragetInfoBean();
				name = applybf_name_edittext.getText().toString();
				if (!StringUtil.isEmpty(name)) {
					tragetInfoBean.setName(name);
				}
				idCardNo =applybf_cardid_edittext.getText().toString();
				if (!StringUtil.isEmpty(idCardNo)) {
					tragetInfoBean.setIdCardNo(idCardNo);
				}
				
				if (sex!=0) {
					tragetInfoBean.setSex(sex);	
				}
				// The area, its street and its coordinates are saved only when an area was chosen,
				// so a partial draft leaves them unset.
				if (ProvId != 0) {
				
					tragetInfoBean.setProvId(ProvId);
					tragetInfoBean.setProvName(ProvString);
					tragetInfoBean.setCityId(cityId);
					tragetInfoBean.setCityName(cityString);
					tragetInfoBean.setAreaId(AreaId);
					tragetInfoBean.setAreaName(AreaName);
					tragetInfoBean.setStreetId(StreetId);
					tragetInfoBean.setStreetName(StreetName);
					tragetInfoBean.setLatitude(Latitude);
					tragetInfoBean.setLongitude(Longitude);
					tragetInfoBean.setCoorAddress(CoorAddress);
				}
				IDCaddress = applybf_cardid_address.getText().toString();
				if (!StringUtil.isEmpty(IDCaddress)) {
					tragetInfoBean.setIDCaddress(IDCaddress);
				}
				newaddress = applybf_address_edittext.getText().toString();
				if (!StringUtil.isEmpty(newaddress)) {
					tragetInfoBean.setAddress(newaddress);
				}
				
				if (!StringUtil.isEmpty(ChooseIdcFrontPath)) {
					tragetInfoBean.setChooseIdcFrontPath(ChooseIdcFrontPath);
				}
				if (!StringUtil.isEmpty(ChooseIdcBackPath)) {
					tragetInfoBean.setChooseIdcBackPath(ChooseIdcBackPath);
				}
				
				if (!StringUtil.isEmpty(CoorAddress)) {
					tragetInfoBean.setCoorAddress(CoorAddress);
				}
				// Coordinates are always written, so a draft with no area stores 0.0 for both.
				tragetInfoBean.setLatitude(Latitude);
				tragetInfoBean.setLongitude(Longitude);
				
				// Types 1 and 5 save to slot 1 and types 2 and 6 to slot 2, matching the slots
				// onInitView restores; any other type falls back to slot 1.
				int onmyadd = 1 ;
				if (tragetInfoBean!=null) {
					switch (bftype) {
					case 1: // 个人基金申请
					case 5: // 个人基金申请(被拒申请)
						onmyadd=1;
						break;
					case 2: // 公益扶持基金申请
					case 6: // 公益扶持基金申请(被拒申请)
						onmyadd=2;
						break;
					default:
						break;
					}				
					TokenSpUtil.saveHelpTToken(activity, tragetInfoBean, onmyadd);
				}
				

				getActivity().finish();

			}
		});
	}


	
	/**
	 * Cleans each change to one EditText and applies that field's rule. ordString keeps the text
	 * as it was before the change, so an over-long name can be put back.
	 */
	class SearchWather implements TextWatcher {
        private EditText editText;
       
        private String ordString = "";
		int numtype;

        public SearchWather(EditText editText,final int numtype) {
            this.editText = editText;
            this.numtype = numtype;
        }

  

		@Override
        public void afterTextChanged(Editable s) {  
        }  
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        	ordString = s.toString();
        }  

  
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
        	// Reads the whole current text from the view, not just the changed span, and runs it
        	// through one of the two StringUtil filters.
        	String editable = editText.getText().toString();
        	String str ;
			if (numtype == 1) {
				str = StringUtil.stringFilter(editable.toString());
			} else {
				str = StringUtil.stringnumFilter(editable.toString());
			}
           
			// The detailed address cannot be typed until an area is picked: the text is cleared
			// and a toast shown. The empty-string check stops the clearing setText from clearing
			// again when the watcher runs once more.
			if (numtype == 3 && ProvId == 0 ) {
				ToastUtil.show("请选择现居住址");
				if (!str.equals("")) 
				editText.setText("");
				 return;  
			} else {
	            // When the name's getChineseLength exceeds 14, the previous text is restored and
	            // the cursor moved to its end. If the previous text equals the new one, nothing is
	            // reverted.
	            if (numtype == 1 && StringUtil.getChineseLength(str) > 14) {
	                 if (!ordString.equals(str)){
	                     str = ordString;  
	                     editText.setText(str);  
	                     editText.setSelection(str.length()); 
	                     return;  
	                 }
	            }else if(!editable.equals(str)){
	            	 editText.setText(str);  
	            	 editText.setSelection(str.length());
	                 return;   
                  
	            }
		
				
			}
        }  
    } 
	
}
