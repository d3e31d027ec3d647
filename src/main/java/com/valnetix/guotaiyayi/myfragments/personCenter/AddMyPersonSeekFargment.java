/*
 * Runs a form that adds or edits a service recipient: name, photo, ID type and number, phone,
 * birthday, sex, relation, medical card, region, street, address and chronic-disease tags. The
 * addfltype argument picks add mode (0 or 5) or edit mode (any other value, which loads the record
 * and fills the form through initUi), and later decides how the screen closes. Each picker writes
 * shared fields such as Relacd, idTypeCd, sexint and the region ids, and SaveUserInfo validates
 * these before sending. Leaving the ID field starts an existence check that can lead, through an
 * SMS code, to linking a recipient or importing a health record.
 */
package com.valnetix.guotaiyayi.myfragments.personCenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.WheelView.MyLocalSetCitywheel;
import com.valnetix.guotaiyayi.WheelView.MyLocalSetCitywheel3;
import com.valnetix.guotaiyayi.WheelView.SelectBirthday;
import com.valnetix.guotaiyayi.WheelView.loopview.LoopView;
import com.valnetix.guotaiyayi.WheelView.loopview.OnItemSelectedListener;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.ChronicDisListbean;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.GetContactsActivity;
import com.valnetix.guotaiyayi.myactivities.MyPersonSeekingmActivity;
import com.valnetix.guotaiyayi.mybeans.HospitalandDepBean;
import com.valnetix.guotaiyayi.mybeans.IdTypeListBean;
import com.valnetix.guotaiyayi.mybeans.RelationListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.NetworkHelper;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.LocalDataBase.MyDatabase;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PermissionHelper;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.MYXCFlowLayout;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMyPersonSeekFargment extends BaseFragment implements
		OnClickListener {
	private static final String Tag = AddMyPersonSeekFargment.class
			.getSimpleName();

	/**
	 * Layout root saved in onInitView; the birthday, region and street pop-ups are anchored to its
	 * root_view_record_info child.
	 */
	View rootView;

	@InjectView(R.id.tvSave)
	private TextView tvSave;

	@InjectView(R.id.title_bar)
	private FragmentTopBar titleBar;

	@InjectView(R.id.add_persee_name_edt)
	private EditText add_persee_name_edt;

	@InjectView(R.id.add_persee_sex_check_one)
	private CheckBox add_persee_sex_check_one;

	@InjectView(R.id.add_persee_sex_lay_one)
	private LinearLayout add_persee_sex_lay_one;

	@InjectView(R.id.add_persee_sex_check_two)
	private CheckBox add_persee_sex_check_two;

	@InjectView(R.id.add_persee_sex_lay_two)
	private LinearLayout add_persee_sex_lay_two;

	@InjectView(R.id.add_persee_poto_lay)
	private LinearLayout add_persee_poto_lay;

	@InjectView(R.id.add_persee_poto_img)
	private RectangleImageView add_persee_poto_img;

	@InjectView(R.id.add_persee_pho_edt)
	private EditText add_persee_pho_edt;

	@InjectView(R.id.add_persee_idcar_edt)
	private EditText add_persee_idcar_edt;

	@InjectView(R.id.add_persee_birthday_text)
	private TextView add_persee_birthday_text;

	@InjectView(R.id.add_persee_birthday_lay)
	private LinearLayout add_persee_birthday_lay;

	@InjectView(R.id.add_relation_lay)
	private LinearLayout add_relation_lay;

	@InjectView(R.id.add_contacts)
	private TextView add_contacts;

	@InjectView(R.id.add_relation_text)
	private TextView add_relation_text;

	@InjectView(R.id.add_persee_medcar_edt)
	private EditText add_persee_medcar_edt;

	/**
	 * Set from the contact picker result and again from the phone field in SaveUserInfo, which is
	 * the value sent to the server.
	 */
	private String phoneNumber;

	@InjectView(R.id.add_persee_mxing_check_one)
	private CheckBox add_persee_mxing_check_one;

	@InjectView(R.id.add_persee_mxing_lay_one)
	private LinearLayout add_persee_mxing_lay_one;

	@InjectView(R.id.add_persee_mxing_check_two)
	private CheckBox add_persee_mxing_check_two;

	@InjectView(R.id.add_persee_mxing_lay_two)
	private LinearLayout add_persee_mxing_lay_two;

	@InjectView(R.id.address_text)
	private TextView address_text;

	@InjectView(R.id.address_lay)
	private LinearLayout address_lay;

	@InjectView(R.id.applybf_address_edittext)
	private EditText applybf_address_edittext;

	@InjectView(R.id.streetlist_text)
	private TextView streetlist_text;

	@InjectView(R.id.streetlist_lay)
	private LinearLayout streetlist_lay;

	@InjectView(R.id.label_item_one_layou)
	private LinearLayout label_item_one_layou;
	@InjectView(R.id.myxc_flow_layout)
	private MYXCFlowLayout myxc_flow_layout;

	@InjectView(R.id.scrollView)
	private ScrollView scrollView;

	/**
	 * Region wheel created by getGetAreaList when flag is 1; the flag 0 paths call updateCity and
	 * updateArea on it, so they need it to exist already.
	 */
	private MyLocalSetCitywheel mycity;

	/**
	 * Photo-source dialog from initHeadPicSet; the camera, gallery and cancel click cases and the
	 * crop result all cancel this same instance.
	 */
	private Dialog dialog;
	/**
	 * Wheel dialog shared by the ID type and relation pickers; every showDialogdialogrelation call
	 * replaces it, and the OK and cancel handlers dismiss the current one.
	 */
	private Dialog dialogrelation;
	private RelativeLayout mRl_takePhoto, mRl_fromPhone, mRl_pic_set_cancle;

	private static final int PHOTO_GRAPH = 1;// 拍照
	private static final int PHOTO_ZOOM = 2; // 缩放
	private static final int PHOTO_RESOULT = 3;// 结果
	private static final String IMAGE_UNSPECIFIED = "image/*";
	private File file; // 拍照生成的图片地址
	/**
	 * Equal to Activity.RESULT_CANCELED, so onActivityResult stops on a cancelled camera, gallery
	 * or crop result after the contacts branch has run.
	 */
	private static final int NONE = 0;
	protected int mCurrentProviceID = 0; // 当前省id
	protected int mCurrentCityID = 0; // 当前市id
	/**
	 * addCdToAddressEdit stores the third-level id from the region wheel here and initUi loads it
	 * from getCoutCd; SaveUserInfo sends it third among the region ids, and the street picker
	 * opens only when it is non-zero.
	 */
	protected int mStreetId = 0; // 街道id
	/**
	 * Holds the street id picked in the street wheel and loaded from getStreetCd;
	 * addCdToAddressEdit resets it to 0 and SaveUserInfo refuses to save while it is 0.
	 */
	protected int mCurrentDistrictId = 0; // 区县id
	/**
	 * Relation code; -1 means none chosen, which SaveUserInfo rejects and isChangeAdd counts as
	 * untouched.
	 */
	int Relacd = -1;
	/**
	 * ID type code sent with the existence check and with the save; -1 until the type picker or
	 * initUi sets it.
	 */
	int idTypeCd = -1;
	private String mCurrentProvicename;
    private String mCurrentCityname;
	private String mCurrentDistrictname;
	private int provinceCount = 0;
	private int cityCount = 0;
	private int areaCount = 0;
	Activity activity;
	/**
	 * Each row is {id, name} copied from cursor columns 0 and 2; all three arrays are handed to
	 * the region wheel together.
	 */
	private String[][] provinces;
	private String[][] cities;
	private String[][] areas;
	/**
	 * Disease ids split from a comma list in GetChronicDisList; it is assigned only when a
	 * non-empty list arrives, so a call with an empty list leaves the previous ids in place and
	 * they are marked selected again.
	 */
	String[] chsid;
	/**
	 * -1 means not answered (SaveUserInfo rejects it), 0 means no chronic disease, 1 means yes and
	 * at least one tag in labelListBeen must be selected.
	 */
	int chronicDisFlag = -1;
	/**
	 * Tags shown as chips; an item's select value of 1 marks it chosen, and the save and change
	 * checks join the chosen ids into a comma list.
	 */
	private List<ChronicDisListbean> labelListBeen = new ArrayList<ChronicDisListbean>(); // 当前列表的展示数据列表
	private List<ChronicDisListbean> labelListBeen0 = new ArrayList<ChronicDisListbean>(); // 当前列表的展示数据列表
	private boolean listbianji = true;
	/**
	 * 0 or 5 means add, any other value edit. 2 and 5 finish the activity on close; 2 also
	 * requires the medical card and returns the bean. requestDataLink sets 1 after linking and
	 * GetPattInfoDetailMed sets 0 after importing a record.
	 */
	private int addfltype = 0;

	/**
	 * Record id read from the arguments in edit mode; the retry button reloads with it.
	 */
	private int PerbeanID = 0;
	Dialog loadingDialog;
	/**
	 * Photo URL, built as UrlPrefix plus the upload key or taken from the loaded record; empty
	 * means no photo.
	 */
	private String pothstring = "";
	/**
	 * 0 means not chosen, 1 the first sex box, 2 the second; initUi restores the boxes from the
	 * same codes.
	 */
	private int sexint = 0;
	private String NickName = "";
	/**
	 * Birth date in epoch milliseconds; 0 means not chosen and blocks saving.
	 */
	private long Birthday = 0;

	private String IdcardNo = "";

	private String MedCardNo = "";
	private int ProvCd = 0;
	private int CityCd;
	private int ContCd;
	/**
	 * Record from GetPattInfoDetail or GetPattInfoDetailMed; it stays null in plain add mode, and
	 * isChangeEdit does nothing while it is null.
	 */
	private PerSeekbean perSeekbean;

	// 空网络提示
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;

	/**
	 * Spinner state of the loading overlay, shown from onStart of the detail request.
	 */
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;

	/**
	 * Retry state of the loading overlay, shown when the detail request fails; it holds tvAgain.
	 */
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;

	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	/**
	 * Local region database, created lazily by whichever region method runs first.
	 */
	MyDatabase myDB = null;
	/**
	 * False once a loaded record carries a non-zero ID type; the ID type row then ignores taps and
	 * hides its arrow.
	 */
	boolean canChangeIdNo = true;
	/**
	 * Becomes true when the ID field gains focus; on blur it decides whether to run the existence
	 * check, so a blur that follows no focus gain starts no request.
	 */
	boolean justHasFocus = false;
	@InjectView(R.id.llIdType)
	private LinearLayout llIdType;

	@InjectView(R.id.tvIdType)
	private TextView tvIdType;

	@InjectView(R.id.ivMore01)
	private ImageView ivMore01;

	/**
	 * Raw entries in the order the dictionary map yields them; the sorted copies idTypeData and
	 * relationData are what the wheels show and what the OK handlers index into.
	 */
	private List<IdTypeListBean> idTypeData0 = new ArrayList<IdTypeListBean>();
	private List<IdTypeListBean> idTypeData = new ArrayList<IdTypeListBean>();
	private List<RelationListBean> relationData0 = new ArrayList<RelationListBean>();
	private List<RelationListBean> relationData = new ArrayList<RelationListBean>();
	private int width; // 屏幕宽度
	/**
	 * Static reference set in onInitView and cleared in onDestroy; the region methods do nothing
	 * while it is null.
	 */
	public static AddMyPersonSeekFargment aef = null;
	App app;
	/**
	 * Street rows {id, name} for the street wheel, rebuilt on each successful GetStreetList.
	 */
	String[][] StreetL;
	private MyLocalSetCitywheel3 mycity3;
	/**
	 * Set in onPause, onStop and onDestroy and cleared in onStart and onResume; requestDataIsHere
	 * returns at once while it is true.
	 */
	boolean isDestroy = false;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.add_my_person_seek_fargment;
	}

	/**
	 * Ignores the message contents and toggles the soft keyboard; the dialogs send to it right
	 * after refocusing the ID field.
	 */
	Handler handl = new Handler() {
		public void handleMessage(android.os.Message msg) {
			InputMethodManager m = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		};
	};
	/**
	 * Seconds left on the resend button; set to 60 before each countdown and set back to 60 by
	 * toButto when it reaches the end.
	 */
	int time = 60; // 发送验证码的时间
	/**
	 * Chip-area height given to setTwoaddViews; the 101 message sets the container height to this
	 * plus 5, so the default 65 gives 70.
	 */
	private int top = 65;
	/**
	 * Message 101 resizes the chip container on the main thread, so setTwoaddViews can post it
	 * from a worker thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				ViewGroup.LayoutParams ddlp = label_item_one_layou
						.getLayoutParams();
				ddlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				ddlp.height = top + 5;
				label_item_one_layou.setLayoutParams(ddlp);// 重新设置宽高
			}
		}
	};

	/**
	 * Runs with the injected views ready: publishes the static instance, takes the screen width
	 * used to size dialogs, applies the arguments and listeners through titlebar, and gives the
	 * flow layout a reference to this fragment.
	 */
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		aef = this;
		this.rootView = view;
		activity = getActivity();
		app = (App) activity.getApplication();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		titlebar();
		initLoadingUi();
		myxc_flow_layout.setFragment(this);
		labelListBeen = new ArrayList<ChronicDisListbean>();

	}

	/**
	 * Plays the loading GIF in the overlay and makes the retry text reload the record with
	 * PerbeanID.
	 */
	private void initLoadingUi() {
		Glide.with(this)//
				.load(R.drawable.ball)//
				.asGif()//
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)//
				.into(ivLoading);

		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetPattInfoDetail(PerbeanID);
			}
		});
	}

	private Dialog mDialog = null; // 网络加载等待对话框

	private void titlebar() {

		// Fragment arguments take priority; when there are none the host activity's extras are
		// read, so the fragment reads its mode either way.
		Bundle bundle = getArguments();
		if (bundle == null) {
			bundle = getActivity().getIntent().getExtras();
		}
		if (bundle != null) {
			addfltype = bundle.getInt("addfltype", 0);
			// Add mode loads nothing; the form starts empty and the ID field stays editable.
			if (addfltype == 0 || addfltype == 5) {
				titleBar.setTitle("添加服务对象");
				canChangeIdNo = true;
			} else {
				// Edit mode fetches the record at once; the form fills in when the response
				// reaches initUi.
				PerbeanID = bundle.getInt("PerbeanID", 0);
				GetPattInfoDetail(PerbeanID);
				titleBar.setTitle("编辑服务对象");
			}
		}
		titleBar.setBackOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onDownK();
			}
		});

		tvSave.setOnClickListener(this);
		add_persee_poto_lay.setOnClickListener(this);
		add_persee_birthday_lay.setOnClickListener(this);
		add_persee_sex_lay_one.setOnClickListener(this);
		add_persee_sex_check_one.setOnClickListener(this);
		add_persee_sex_lay_two.setOnClickListener(this);
		add_persee_sex_check_two.setOnClickListener(this);
		add_relation_lay.setOnClickListener(this);
		add_contacts.setOnClickListener(this);
		add_persee_mxing_lay_one.setOnClickListener(this);
		add_persee_mxing_check_one.setOnClickListener(this);
		add_persee_mxing_lay_two.setOnClickListener(this);
		add_persee_mxing_check_two.setOnClickListener(this);
		address_lay.setOnClickListener(this);
		streetlist_lay.setOnClickListener(this);

		llIdType.setOnClickListener(this);

		// Type 2 changes the hints and colours the medical card hint, matching SaveUserInfo, which
		// demands that field only for this type.
		if (addfltype == 2) {
			add_persee_idcar_edt.setHint("请输入证件号码");
			add_persee_medcar_edt.setHint("请输入医保卡号");
			add_persee_medcar_edt.setHintTextColor(getResources().getColor(
					R.color.btn_logout_normal));
		}

		// The existence check runs on blur, not on each key, and only after a real focus gain;
		// showDialog_info sets the flag to false when no match is found.
		add_persee_idcar_edt
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean b) {
						if (b) {
							justHasFocus = true;
						} else {
							if (justHasFocus) {
								requestDataIsHere();
							}
							justHasFocus = false;
						}
					}
				});
	}

	/**
	 * 关闭对话框或者 fragment的时候询问放弃编辑
	 */
	public void onDownK() {
		// Add mode compares the form with its empty defaults; edit mode compares it with the
		// loaded record.
		if (addfltype == 0 || addfltype == 5) {
			isChangeAdd();
		} else {
			isChangeEdit();
		}
	}

	/**
	 * Shows the discard prompt if any field differs from perSeekbean, else closes at once:
	 * finishing the activity for types 2 and 5, popping the back stack otherwise.
	 */
	private void isChangeEdit() {
		if (perSeekbean == null) {

		} else {
			String DiagDateString = "";
			// Formats the record's birthday as yyyy-MM-dd so it can be compared with the text
			// shown; while Birthday is 0 the string stays empty.
			if (Birthday != 0)
				DiagDateString = DateTimeUtil.format2String2(
						perSeekbean.getBirthday(), "yyyy-MM-dd");
			// Rebuilds the chosen tag ids in list order, for example "3,7" when tags 3 and 7 are
			// selected, to compare with the stored list.
			String ChronicDis = "";
			if (chronicDisFlag == 1) {
				for (int i = 0; i < labelListBeen.size(); i++) {
					ChronicDisListbean listbean = labelListBeen.get(i);
					if (listbean.getSelect() == 1) {
						if (StringUtil.isEmpty(ChronicDis)) {
							ChronicDis = listbean.getCd_id() + "";
						} else {
							ChronicDis = ChronicDis + "," + listbean.getCd_id();
						}
					}
				}
			}
			// Treats the ID number as unchanged when the record already had one (the masked field
			// is locked) or when the field is still blank; mStreetId is compared with getCoutCd
			// and mCurrentDistrictId with getStreetCd.
			if (!(pothstring.equals(perSeekbean.getPhotoPath())
					&& perSeekbean.getPattName().equals(
							add_persee_name_edt.getText().toString())
					&& tvIdType.getText().toString()
							.equals(perSeekbean.getIdTypeName())
					&& (!perSeekbean.getIdcardNo().equals("") || add_persee_idcar_edt
							.getText().toString().equals(""))
					&& perSeekbean.getTelephone().equals(
							add_persee_pho_edt.getText().toString())
					&& DiagDateString.equals(add_persee_birthday_text.getText()
							.toString())
					&& Relacd == perSeekbean.getRelacd()
					&& sexint == perSeekbean.getSex()
					&& add_persee_medcar_edt.getText().toString()
							.equals(perSeekbean.getMedCardNo())
					&& mCurrentProviceID == perSeekbean.getProvCd()
					&& mCurrentCityID == perSeekbean.getCityCd()
					&& mStreetId == perSeekbean.getCoutCd()
					&& mCurrentDistrictId == perSeekbean.getStreetCd()
					&& perSeekbean.getAddress().equals(
							applybf_address_edittext.getText().toString())
					&& chronicDisFlag == perSeekbean.getChronicDisFlag() && perSeekbean
						.getChronicDis().equals(ChronicDis))) {
				showDialog();
			} else {
				if (addfltype == 2 || addfltype == 5) {
					activity.finish();
				} else {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}
		}
	}

	/**
	 * Closes at once only when every field still holds its initial value; any typed text or choice
	 * brings up the discard prompt.
	 */
	private void isChangeAdd() {
		String ChronicDis = "";
		if (chronicDisFlag == 1) {
			for (int i = 0; i < labelListBeen.size(); i++) {
				ChronicDisListbean listbean = labelListBeen.get(i);
				if (listbean.getSelect() == 1) {
					if (StringUtil.isEmpty(ChronicDis)) {
						ChronicDis = listbean.getCd_id() + "";
					} else {
						ChronicDis = ChronicDis + "," + listbean.getCd_id();
					}
				}
			}
		}

		// Untouched means empty strings, 0 for Birthday, sexint and all four region ids, and -1
		// for Relacd and chronicDisFlag; one changed value is enough to prompt.
		if (StringUtil.isEmpty(pothstring)
				&& StringUtil.isEmpty(add_persee_name_edt.getText().toString())
				&& StringUtil.isEmpty(tvIdType.getText().toString())
				&& StringUtil.isEmpty(add_persee_idcar_edt.getText().toString())
				&& StringUtil.isEmpty(add_persee_pho_edt.getText().toString())
				&& Birthday == 0 && Relacd == -1 && sexint == 0
				&& StringUtil.isEmpty(add_persee_medcar_edt.getText()
						.toString()) && mCurrentProviceID == 0
				&& mCurrentCityID == 0 && mStreetId == 0
				&& mCurrentDistrictId == 0
				&& StringUtil.isEmpty(applybf_address_edittext.getText()
						.toString()) && chronicDisFlag == -1
				&& StringUtil.isEmpty(ChronicDis)) {
			if (addfltype == 2 || addfltype == 5) {
				activity.finish();
			} else {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		} else {
			showDialog();
		}
	}

	/**
	 * 是否放弃编辑 的 显示
	 */
	private void showDialog() {
		// Only the confirm button leaves, closing the screen the same way as the no-change path;
		// cancel just dismisses the prompt.
		DialogUtil.showNormalDialog(activity, new String[] { "",
				"是否放弃此次编辑？", "取消", "确定" }, new DialogOnClickListenter() {

			@Override
			public void sure(Dialog dialog) {
				if (addfltype == 2 || addfltype == 5) {
					activity.finish();
				} else {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}

			@Override
			public void cancle(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

	// 入组判断 身份证号 是否被添加过
	private void requestDataIsHere() {
		if (isDestroy) {
			return;
		}
		// Sends the chosen type code and the raw field text; idTypeCd is still -1 if no type was
		// picked.
		showLoadingDialog(activity);
		ApiService.getInstance().service.PattExists(
				HeaderUtil.getHeader(activity, app.getLoginUser()), idTypeCd,
				add_persee_idcar_edt.getText().toString(), new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == ApiStatusCode.OK) {
							JSONObject Response = response
									.getJSONObject("Response");
							int exists = Response.getInt("exists");
							int pattId = Response.getInt("pattId");
							int recorded = Response.getInt("recorded");
							int healthId = Response.getInt("healthId");
							int isRef = Response.getInt("isRef");
							// exists takes priority over recorded in the dialog; when neither is
							// set, clearing the flag means the next blur without a new focus gain
							// starts no check.
							if (exists == 1 || recorded == 1) {
								// 弹框选择 1、关联服务对象; 2、档案同步
								showDialog_info(exists, recorded, pattId,
										healthId, isRef);
							} else {
								justHasFocus = false;
							}
						} else {
							ToastUtils.showToastShort(activity, msg);
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						hidenLoadingDialog();
					}
				});
	}

	/**
	 * 服务对象/档案已经存在时弹出的对话框
	 *
	 * @param exists
	 * @param recorded
	 * @param pattId
	 * @param healthId
	 * @param isRef
	 */
	private void showDialog_info(final int exists, final int recorded,
			final int pattId, final int healthId, final int isRef) {
		// The response can arrive after the fragment has left its activity; without this guard the
		// dialog would be built with a null context.
		if (getActivity() == null) {
			return;
		}
		final Dialog dialog = new Dialog(getActivity(),
				R.style.NormalDialog);
		View view = showDialog(getActivity(), R.layout.dialog_info6_layout,
				dialog);
		TextView dialog_item_03 = (TextView) view.findViewById(R.id.ok);
		TextView second_desc = (TextView) view.findViewById(R.id.second_desc);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		View driving = view.findViewById(R.id.driving);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Re-arming the flag and refocusing the ID field means the next blur runs the
				// check again after the user edits the number.
				justHasFocus = true;
				add_persee_idcar_edt.setFocusable(true);
				add_persee_idcar_edt.setFocusableInTouchMode(true);
				add_persee_idcar_edt.requestFocus();
				add_persee_idcar_edt.findFocus();
				// Sends what 1000 at uptime 1 ms, a time already past, so handl runs as soon as
				// the queue reaches it and toggles the keyboard.
				handl.sendEmptyMessageAtTime(1000, 1);
			}
		});
		// For a record-only match the cancel button and its divider are hidden, so the user can
		// only confirm.
		if (exists == 1) {
			second_desc.setText("该服务对象已存在，\n是否进行关联？");
		} else if (recorded == 1) {
			second_desc.setText("该服务对象已有健康档案\n将同步健康档案信息");
			cancel.setVisibility(View.GONE);
			driving.setVisibility(View.GONE);
		}
		
		dialog_item_03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// A recipient already linked is only reported; otherwise the countdown restarts at
				// 60 and a code is sent with again set to 0, so the code dialog opens.
				if (isRef == 1) {
					ToastUtils
							.showToastShort(activity, "该服务对象已关联");
				} else {
					// 发送验证码
					time = 60;
					sendCode(exists, recorded, pattId, healthId, 0);
				}
			}
		});
	}

	/**
	 * 发送验证码
	 */
	private void sendCode(final int exists, final int recorded,
			final int pattId, final int healthId, final int again) {
		// Type 1 sends the recipient id for a link, type 2 the health record id for an import;
		// with neither flag set both stay 0.
		int id = 0;
		int type = 0;
		if (exists == 1) {
			id = pattId;
			type = 1;
		} else if (recorded == 1) {
			id = healthId;
			type = 2;
		}
		showLoadingDialog(activity);

		final int finalType = type;
		ApiService.getInstance().service.SendCaptchaToPatt(
				HeaderUtil.getHeader(activity, app.getLoginUser()), id,
				type, new ApiResponHandler() {
					@Override
					public void onData(JSONObject response)
							throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == ApiStatusCode.OK) {
							JSONObject response1 = response
									.getJSONObject("Response");
							String telNum = response1.getString("Telephone");
							// again is 1 for a resend from the open code dialog, so the dialog
							// already on screen is kept and no new one opens.
							if (again != 1) { // 非 再次打开
								if (exists == 1) {
									// 弹出验证码框
									showDialog_num(exists, recorded, pattId,
											healthId, telNum, finalType);
								} else if (recorded == 1) {
									// A health record with no phone number is imported straight
									// away with an empty code and no dialog.
									if (telNum.equals("")) {
										GetPattInfoDetailMed(healthId, telNum,
												"", null);
									} else {
										showDialog_num(exists, recorded, pattId,
												healthId, telNum, finalType);
									}

								}
							}
						} else {
							ToastUtils.showToastShort(activity, msg);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hidenLoadingDialog();
					}
				});
	}

	Runnable runnable;

	// 设置发送验证码按钮可点击
	private void toButto(final TextView tvSendAgain) {
		// Disables the button and counts down once a second: starting at 60 it shows 60S, 59S,
		// down to 0S, then re-enables as the resend button, about 61 ticks later.
		tvSendAgain.setClickable(false);
		tvSendAgain.setEnabled(false);
		tvSendAgain.setTextColor(0xff666666);
		runnable = new Runnable() {
			@Override
			public void run() {
				tvSendAgain.setText(time + "S");
				time--;
				if (time < 0) {
					tvSendAgain.setClickable(true);
					tvSendAgain.setEnabled(true);
					tvSendAgain.setText("重发");
					tvSendAgain.setTextColor(0xffffffff);
					time = 60;
					runnable = null;
				} else {
					tvSendAgain.postDelayed(this, 1000);
				}

			}
		};
		// The first tick runs on the next UI loop pass; later ticks re-post themselves with a 1000
		// ms delay until time goes below 0.
		tvSendAgain.post(runnable);

	}

	/**
	 * 服务对象已存在,输入验证码绑定对象
	 *
	 * @param exists
	 * @param recorded
	 * @param pattId
	 * @param healthId
	 * @param telNum
	 */
	private void showDialog_num(final int exists, final int recorded,
			final int pattId, final int healthId, String telNum, final int type) {
		// Code-entry dialog; it starts the countdown at once, and its confirm button calls
		// requestDataLink for type 1 or GetPattInfoDetailMed for type 2, passing the dialog so
		// success can close it.
		final Dialog dialog = new Dialog(getActivity(),
				R.style.NormalDialog);
		View view = showDialog(getActivity(), R.layout.dialog_add_num,
				dialog);
		TextView tvSure = (TextView) view.findViewById(R.id.tvSure);
		TextView tv_dialog_mes_title = (TextView) view
				.findViewById(R.id.tv_dialog_mes_title);
		final EditText etPassword = (EditText) view
				.findViewById(R.id.etPassword);
		final TextView tvSendAgain = (TextView) view
				.findViewById(R.id.tvSendAgain);
		View cancel = view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				add_persee_idcar_edt.setFocusable(true);
				add_persee_idcar_edt.setFocusableInTouchMode(true);
				add_persee_idcar_edt.requestFocus();
				add_persee_idcar_edt.findFocus();
				handl.sendEmptyMessageAtTime(500, 1);
			}
		});
		toButto(tvSendAgain);
		tvSendAgain.setOnClickListener(new OnClickListener() {// 重发

			@Override
			public void onClick(View view) {
				// Restarts the countdown before the request; sendCode with again set to 1 only
				// resends and does not open another dialog.
				time = 60;
				toButto(tvSendAgain);
				sendCode(exists, recorded, pattId, healthId, 1);
			}
		});

		// Shows the first 3 and last 4 characters around four stars, so an 11-digit number appears
		// as three digits, ****, four digits; telNum needs at least 4 characters or substring
		// throws.
		String telStr = telNum.substring(0, 3) + "****"
				+ telNum.substring(telNum.length() - 4, telNum.length());
		tv_dialog_mes_title.setText("已向该服务对象" + telStr);

		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty code stops here with a toast, and the dialog stays open.
				if (etPassword.getText().toString().equals("")) {
					ToastUtils.showToastShort(activity, "请输入验证码");
					return;
				}
				if (type == 1) {
					// 关联 发送接口
					requestDataLink(pattId, telNum, etPassword.getText()
							.toString(), dialog);
				} else {
					// 同步数据 发送
					GetPattInfoDetailMed(healthId, telNum, etPassword.getText()
							.toString(), dialog);
				}
			}
		});
	}

	/**
	 * 发送请求关联
	 *
	 * @param pattId
	 * @param telNum
	 * @param yanzhengma
	 * @param dialog
	 */
	private void requestDataLink(int pattId, String telNum, String yanzhengma,
			final Dialog dialog) {

		// Links the existing recipient by id, phone and code; on success the screen switches to
		// editing that recipient.
		showLoadingDialog(activity);
		ApiService.getInstance().service.BindingPattInfo(
				HeaderUtil.getHeader(activity, app.getLoginUser()), pattId,
				telNum, yanzhengma, new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == ApiStatusCode.OK) {
							ToastUtils.showToastShort(activity, "已关联成功");
							dialog.dismiss();
							// Switching to 1 makes later saves go through PattEdit and later
							// closing use the edit comparison.
							addfltype = 1;
							GetPattInfoDetail(pattId);
							titleBar.setTitle("编辑服务对象");
						} else if (status == 3) {
							ToastUtils.showToastLong(getActivity(), msg);
						} else {
							dialog.dismiss();
							add_persee_idcar_edt.setFocusable(true);
							add_persee_idcar_edt.setFocusableInTouchMode(true);
							add_persee_idcar_edt.requestFocus();
							add_persee_idcar_edt.findFocus();
							handl.sendEmptyMessageAtTime(500, 1);

							ToastUtils.showToastShort(activity, msg);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hidenLoadingDialog();
					}
				});
	}

	/**
	 * Inflates the layout into the given dialog, centres it at wrap-content size and shows it;
	 * touches outside do not close it, and the inflated view is returned so callers can find its
	 * children.
	 */
	public View showDialog(Context context, int layout, Dialog dialog) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);

		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		return view;
	}

	/**
	 * Rebuilds every chip from labelListBeen: chosen chips get white text on the
	 * labtel_textview_bg_nl background, others 80CEFF text on labtel_textview_bg_hl, with 15 px
	 * side and 10 px vertical margins.
	 */
	private void initChildViews(boolean isdown) {
		myxc_flow_layout.removeAllViews();
		label_item_one_layou.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lps.leftMargin = 15;
		lps.rightMargin = 15;
		lps.topMargin = 10;
		lps.bottomMargin = 10;
		for (int i = 0; i < labelListBeen.size(); i++) {
			TextView view = new TextView(activity);
			view.setText(labelListBeen.get(i).getCd_name());

			if (labelListBeen.get(i).getSelect() == 1) {
				view.setTextColor(getResources().getColor(R.color.white));
				view.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.labtel_textview_bg_nl));
			} else {
				view.setTextColor(getResources().getColor(
						R.color.textcolor_80CEFF));
				view.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.labtel_textview_bg_hl));
			}
			view.setOnClickListener(new MyonL(activity, i, labelListBeen.get(i),
					view));
			view.setTextSize(14);
			myxc_flow_layout.addView(view, lps);
		}

		// Posting the scroll lets the new chips be laid out first, so FOCUS_DOWN reaches the real
		// bottom.
		if (isdown) {
			final Handler handler2 = new Handler();
			handler2.post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		}

	}

	/**
	 * Stores the height and sends message 101 from a new thread; handler applies it on the main
	 * thread, where view changes must happen.
	 */
	public void setTwoaddViews(int height) {
		top = height;
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(101);
			}
		}).start();
	}

	/**
	 * Chip tap handler bound to a list index; the list is only replaced together with a chip
	 * rebuild, so the index matches the chip it was built for.
	 */
	private class MyonL implements OnClickListener {
		ChronicDisListbean mName;
		TextView view;
		Activity activity;
		int i;

		public MyonL(Activity activity, final int i,
				final ChronicDisListbean mName, TextView view) {
			this.view = view;
			this.mName = mName;
			this.activity = activity;
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			// Flips the tapped item between 0 and 1 and rebuilds all chips, scrolling to the
			// bottom.
			listbianji = false;
			if (labelListBeen.get(i).getSelect() == 1) {
				labelListBeen.get(i).setSelect(0);
			} else {
				int selectedCount = 0;
				for (int i = 0; i < labelListBeen.size(); i++) {
					if (labelListBeen.get(i).getSelect() == 1) {
						selectedCount++;
					}
				}
				labelListBeen.get(i).setSelect(1);

			}
			initChildViews(true);
		}

	}

	/**
	 * Handles the form rows and the photo-source dialog buttons, which initHeadPicSet also routes
	 * here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_persee_sex_lay_one:
		case R.id.add_persee_sex_check_one:
			add_persee_sex_check_one.setChecked(true);
			add_persee_sex_check_two.setChecked(false);
			sexint = 1;
			break;
		case R.id.add_persee_sex_lay_two:
		case R.id.add_persee_sex_check_two:
			add_persee_sex_check_one.setChecked(false);
			add_persee_sex_check_two.setChecked(true);
			sexint = 2;
			break;
		case R.id.add_persee_poto_lay:

			KeyboardUtil.hintKbTwo(activity);
			initHeadPicSet();

			break;
		case R.id.add_contacts:
			// The contact picker opens only after READ_CONTACTS is granted; a denial does nothing.
			checkPermisson(new PermissionHelper.OnPermissionListener() {
				@Override
				public void onAgreePermission() {
					addContactsfromLocal();
				}

				@Override
				public void onDeniedPermission() {

				}
			}, Manifest.permission.READ_CONTACTS);

			break;
		case R.id.llIdType:
			// Ignored once a loaded record fixes the ID type.
			if (canChangeIdNo) {
				KeyboardUtil.hintKbTwo(activity);
				getIdType();
			}
			break;
		case R.id.add_persee_birthday_lay:
			KeyboardUtil.hintKbTwo(activity);
			String bir = add_persee_birthday_text.getText().toString();
			// With no date chosen yet the wheel opens at 1980-06-15.
			if (StringUtil.isEmpty(bir)) {
				bir = "1980-06-15";
			}
			setBirthdaydate(bir, "出生日期");
			break;
		case R.id.add_relation_lay:
			KeyboardUtil.hintKbTwo(activity);
			getRelation();
			break;

		case R.id.address_lay:
			KeyboardUtil.hintKbTwo(activity);
			requestprovinceList(0);
			break;
		case R.id.streetlist_lay:
			KeyboardUtil.hintKbTwo(activity);
			// Street ids come from the chosen area, so this needs an area picked first.
			if (mStreetId != 0) {
				GetStreetList(mStreetId);
			} else {
				ToastUtil.show("请先选择地区");
			}
			break;
		case R.id.add_persee_mxing_lay_one:
		case R.id.add_persee_mxing_check_one:

			add_persee_mxing_check_one.setChecked(true);
			add_persee_mxing_check_two.setChecked(false);
			// Loads the tag list only when switching to yes, so repeated taps do not refetch or
			// clear earlier choices.
			if (chronicDisFlag != 1) {
				chronicDisFlag = 1;
				GetChronicDisList("", true);
			}
			break;
		case R.id.add_persee_mxing_lay_two:
		case R.id.add_persee_mxing_check_two:
			add_persee_mxing_check_one.setChecked(false);
			add_persee_mxing_check_two.setChecked(true);
			chronicDisFlag = 0;
			// Hides the tags but keeps their select values; only a flag of 1 makes the save and
			// change checks read them.
			label_item_one_layou.setVisibility(View.GONE);
			break;
		case R.id.tvSave:
			SaveUserInfo();
			break;
		case R.id.rl_takephoto:
			// Closes the photo-source dialog before opening the camera.
			dialog.cancel();
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The photo goes to a timestamped _temp.jpg in the external storage root; the crop
				// step later deletes old files with that suffix.
				file = new File(
						Environment.getExternalStorageDirectory() + "/"
								+ System.currentTimeMillis() + "_temp.jpg");
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, "com.valnetix.guotaiyayi.fileprovider", file) : Uri.fromFile(file));
				startActivityForResult(intent, PHOTO_GRAPH);
			} else {
				Log.i("TestFile", "SD card is not avaiable/writeable right now.");
				ToastUtils.showToastShort(activity, "无SD卡，请插入SD卡后再试");
			}
			break;

		case R.id.tl_from_phone:
			dialog.cancel();
			// Picks any image from the gallery; the result comes back as PHOTO_ZOOM and goes on to
			// cropping.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);
			startActivityForResult(intent, PHOTO_ZOOM);
			break;
		case R.id.rl_pic_set_cancle:
			dialog.cancel();
			break;
		}
	}

	
	/**
	 * Loads the ID type dictionary, sorts it by code and opens the picker; onFinish and onFailure
	 * both hide the spinner.
	 */
	public void getIdType() {
		showLoadingDialog(activity);
		ApiService.getInstance().service.GetDictionary(
				HeaderUtil.getHeader(getActivity(), App.getInstance()
						.getLoginUser()), "证件类型", "", new ApiResponHandler() {
					@Override
					public void onData(JSONObject response)
							throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONObject responseObj = null;
						// A missing Response object is caught and left null, so it ends in the
						// toast branch, not an exception.
						try {
							responseObj = response.getJSONObject("Response");
						} catch (Exception e) {
						}

						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								IdTypeListBean bean = new Gson().fromJson(
										responseObj.toString(),
										IdTypeListBean.class);
								idTypeData.clear();
								idTypeData0.clear();
								// Map keys are the codes as strings and are parsed to ints; a
								// non-numeric key throws NumberFormatException.
								for (String sr : bean.getMap().keySet()) {
									String name = bean.getMap().get(sr);
									IdTypeListBean basicOptionsOneBeas = new IdTypeListBean();
									basicOptionsOneBeas
											.setTypeId(Integer.parseInt(sr));
									basicOptionsOneBeas.setIdTypeName(name);
									idTypeData0.add(basicOptionsOneBeas);
								}
								// Keeps the entries whose typeId is 1 to n, in that order; keys
								// "2","1","3" give 1,2,3, and a code outside 1..n is left out.
								for (int i = 1; i < idTypeData0.size() + 1; i++) {
									for (int j = 1; j < idTypeData0.size() + 1; j++) {
										if (i == idTypeData0.get(j - 1)
												.getTypeId()) {
											idTypeData.add(idTypeData0
													.get(j - 1));
										}
									}
								}
								showDialogIdType(getActivity());
								// 弹出选择对话框
							}
						} else {
							ToastUtil.show(msg);
						}
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						hidenLoadingDialog();

						ToastUtils.showWarmBottomToast(App.getInstance(), "网络不给力，请检查网络",
								0);
					}

					@Override
					public void onFinish() {
						hidenLoadingDialog();
						super.onFinish();
					}

				});
	}

	/**
	 * Lists the sorted type names in a non-looping wheel; its OK handler indexes idTypeData with
	 * the wheel's selected position.
	 */
	private void showDialogIdType(Context context) {

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_relation_layout, null);
		TextView calen_text_btn = (TextView) contentView
				.findViewById(R.id.calen_text_btn);
		TextView ok_text_btn = (TextView) contentView
				.findViewById(R.id.ok_text_btn);
		final LoopView loopView = (LoopView) contentView
				.findViewById(R.id.loopView);
		loopView.setNotLoop();
		ArrayList<String> list = new ArrayList<String>();
		list.clear();
		for (int i = 0; i < idTypeData.size(); i++) {
			list.add(idTypeData.get(i).getIdTypeName());
		}

		loopView.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
			}
		});
		loopView.setItems(list);

		// The dialog takes seven eighths of the screen width, 945 px on a 1080 px screen.
		showDialogdialogrelation(context, contentView, width * 7 / 8);

		calen_text_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogrelation.dismiss();
			}
		});
		ok_text_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String idTypeName = idTypeData.get(loopView.getSelectedItem())
						.getIdTypeName();
				tvIdType.setText(idTypeName);
				// With a stored ID number only the label changes; the field, its filters and
				// idTypeCd stay as they were.
				if (perSeekbean != null
						&& !perSeekbean.getIdcardNo().equals("")) {
					dialogrelation.dismiss();
				} else {
					// Clears the number because the length limit and allowed characters change
					// with the type.
					add_persee_idcar_edt.setText("");
					// Each type name gets its own maximum length, 18 or 9; three of the types also
					// get a character set through a digits key listener.
					if (idTypeName.equals("台胞证")) {
						add_persee_idcar_edt
								.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
										18) });// 最大输入长度
														
						// 不设置输入法，默认全部能输入
					} else if (idTypeName.equals("身份证")) {
						add_persee_idcar_edt
								.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
										18) });// 最大输入长度
										 
						// 设置输入法
						add_persee_idcar_edt
								.setKeyListener(DigitsKeyListener
										.getInstance("0123456789xX"));
					} else if (idTypeName.equals("护照")) {
						add_persee_idcar_edt
								.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
										9) });// 最大输入长度
											
						// 设置输入法
						add_persee_idcar_edt
								.setKeyListener(DigitsKeyListener
										.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
					} else if (idTypeName.equals("港澳通行证")) {
						add_persee_idcar_edt
								.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
										9) });// 最大输入长度
						// 设置输入法
						add_persee_idcar_edt
								.setKeyListener(DigitsKeyListener
										.getInstance("0123456789Cc"));
					}
					// Records the code after setting the filters, so the existence check and save
					// use the type now shown.
					idTypeCd = idTypeData.get(loopView.getSelectedItem())
							.getTypeId();
					dialogrelation.dismiss();
				}
			}
		});
	}

	/**
	 * Relation wheel; when the flag is true, choosing the entry named 自己 is refused with a toast
	 * and the dialog stays open.
	 */
	private void showDialog_Layout(Context context, final boolean response) {

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_relation_layout, null);
		TextView calen_text_btn = (TextView) contentView
				.findViewById(R.id.calen_text_btn);
		TextView ok_text_btn = (TextView) contentView
				.findViewById(R.id.ok_text_btn);
		final LoopView loopView = (LoopView) contentView
				.findViewById(R.id.loopView);
		loopView.setNotLoop();
		ArrayList<String> list = new ArrayList<String>();
		list.clear();
		for (int i = 0; i < relationData.size(); i++) {
			list.add(relationData.get(i).getRelacdName());
		}

		loopView.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
			}
		});
		loopView.setItems(list);

		showDialogdialogrelation(context, contentView, width * 7 / 8);

		calen_text_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogrelation.dismiss();
			}
		});
		ok_text_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String relationName = relationData.get(loopView
						.getSelectedItem()).getRelacdName();
				if (response && relationName.equals("自己")) {
					ToastUtil.show("您已经有'自己'的服务对象了");
				} else {
					add_relation_text.setText(relationName);
					// Stores the code of the selected relation; the relation text shows its name.
					Relacd = relationData.get(loopView.getSelectedItem())
							.getRelacd();
					dialogrelation.dismiss();
				}
			}
		});
	}

	/**
	 * Builds the wheel dialog at the given width and wrap-content height; a touch outside closes
	 * it.
	 */
	private void showDialogdialogrelation(Context context, View contentView,
			int widths) {
		dialogrelation = new Dialog(context,
				R.style.NormalDialog2);
		dialogrelation.addContentView(contentView, new LayoutParams(widths,
				LayoutParams.WRAP_CONTENT));
		dialogrelation.show();
		dialogrelation.setCanceledOnTouchOutside(true);
	}

	/**
	 * Request 153 carries the chosen contact; the photo steps chain camera or gallery, then crop,
	 * then file, then upload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 153)// 从手机通讯录获取联系人
		{
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				phoneNumber = bundle.getString("phone_num");
				NickName = bundle.getString("phone_name");
				// Longer numbers are joined after splitting on spaces, so a 13-character number
				// with two spaces becomes 11 digits; numbers shorter than 11 leave the phone field
				// as it was, but the name is still copied.
				if (phoneNumber.length() > 11) {
					String temp[] = phoneNumber.split(" ");
					String pho = "";
					for (int i = 0; i < temp.length; i++) {
						pho = pho + temp[i];
					}
					add_persee_pho_edt.setText(pho);
				} else if (phoneNumber.length() == 11) {
					add_persee_pho_edt.setText(phoneNumber);
				}
				add_persee_name_edt.setText(NickName);
			}

		}

		if (resultCode == NONE) {
			return;
		}
		// 直接调用相机传回图片
		if (requestCode == PHOTO_GRAPH) {
			// Checked before the null-data test because the camera writes to the file and its
			// result intent can carry no data.
			startPhotoZoom(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, "com.valnetix.guotaiyayi.fileprovider", file) : Uri.fromFile(file));
		}

		if (data == null) {
			return;
		}

		// 读取相册缩放图片
		if (requestCode == PHOTO_ZOOM) {
			// The gallery result Uri goes to the crop step.
			startPhotoZoom(data.getData());
		}
		// 最终的图片
		if (requestCode == PHOTO_RESOULT) {
			// The crop returns a bitmap under data, which is written to a new temp file as PNG at
			// quality 100 and then uploaded.
			dialog.cancel();
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);

				String path = Environment.getExternalStorageDirectory()
						.toString();
				File f = new File(path);
				if (null != f) {
					// Deletes earlier _temp.jpg files in the storage root, including the camera
					// shot, before the new one is written.
					for (File fileDel : f.listFiles()) {
						if (null != fileDel
								&& fileDel.toString().endsWith("_temp.jpg")) {
							fileDel.delete();
						}
					}
				}

				file = new File(Environment.getExternalStorageDirectory() + "/"
						+ System.currentTimeMillis() + "_temp.jpg");
				try {
					FileOutputStream iStream;
					iStream = new FileOutputStream(file);

					photo.compress(Bitmap.CompressFormat.PNG, 100, iStream);
					iStream.close();
					if (file != null && file.getPath() != null) {
						// The upload reads the file field, so the new file must be written and
						// closed before the token is requested.
						requestQiniuToken();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Opens the contact picker; its result comes back under request code 153 with the extras
	 * phone_num and phone_name.
	 */
	private void addContactsfromLocal() {
		Intent intent = new Intent(activity, GetContactsActivity.class);
		startActivityForResult(intent, 153);
	}

	/**
	 * Opens the date wheel at the given date; submit stores the date in Birthday and shows it as
	 * yyyy-MM-dd.
	 */
	public void setBirthdaydate(String moti, String titletext) {
		final String t1 = moti;
		final SelectBirthday birth = new SelectBirthday(activity, t1, titletext);
		birth.showAtLocation((View) rootView.findViewById(R.id.root_view_record_info),
				Gravity.BOTTOM, 0, 0);
		birth.btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String birthdayText = birth.getAge();
				// A "0000" result is refused with a toast, and Birthday stays as it was.
				if (birthdayText.equals("0000")) {
					ToastUtils.showToastShort(
							activity,
							"您所选的日期大于今天！");
				} else {
					Date date = StringUtil.getDateTime(birthdayText, "yyyy-MM-dd");
					long time = date.getTime();
					// Midnight plus one hour, 3,600,000 ms, so 1980-06-15 is stored as 01:00 that
					// day and still formats back to the same date.
					Birthday = time + 60 * 60 * 1000;
					birthdayText = DateTimeUtil.format2String2(Birthday, "yyyy-MM-dd");
					add_persee_birthday_text.setText(birthdayText);
				}
			}

		});
		return;

	}

	
	/**
	 * 获取七牛上传地址
	 */
	private void requestQiniuToken() {
		// Gets an upload token and URL prefix, then uploads; with no network it stops before any
		// request and closes the dialog.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtils
					.showWarmBottomToast(
							getActivity(),
							getActivity()
									.getResources()
									.getString(
											R.string.network_status_no_network_error),
							150);
			return;
		} else {
			ApiService.getInstance().service.getQiNiuToken(
					HeaderUtil.getHeader(activity, app.getLoginUser()),
					new ApiResponHandler() {
						@Override
						public void onData(JSONObject response)
								throws JSONException {
							JSONObject meta = response.getJSONObject("Meta");
							String msg = meta.getString("Message");
							int status = meta.getInt("Status");
							if (status == ApiStatusCode.OK) {
								JSONObject object = response
										.getJSONObject("Response");
								String qiniuToken = object.optString("Token");
								String UrlPrefix = object
										.optString("UrlPrefix");
								updatePicToQiniu(qiniuToken, UrlPrefix);
							} else if (status != ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
								ToastUtils.showWarmBottomToast(getActivity(),
										msg,
										150);
							}

						};

						// The dialog closes on a transport failure; on success it stays open until
						// the upload completes.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
						}
					});
		}
	}

	/**
	 * 处理七牛上传
	 */
	private void updatePicToQiniu(String qiniuToken, final String UrlPrefix) {
		// Uploads above 512 KB go in 256 KB chunks, with a 10 s connect timeout, a 60 s response
		// timeout and no resume recorder.
		Configuration config = new Configuration.Builder()
				.chunkSize(256 * 1024) // 分片上传时，每片的大小
				.putThreshhold(512 * 1024) // 启用分片上传阀值
				.connectTimeout(10) // 链接超时，秒
				.responseTimeout(60) // 服务器响应超时，秒
				.recorder(null) // 分片上传时的已上传片记录器
				.build();
		UploadManager uploadManager = new UploadManager(config);
		// A null key leaves the name to the upload service; the key it returns forms the URL.
		String key = null;
		String token = qiniuToken;
		uploadManager.put(file, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info,
					JSONObject response) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (info.isOK()) {
					String backcllkey = response.optString("key");
					// The photo URL is the token response's prefix plus the returned key; it is
					// shown at once and saved with the record.
					pothstring = UrlPrefix + backcllkey;

					ImageLoader.getInstance().displayImage(pothstring,
							add_persee_poto_img);
				} else {
					ToastUtils.showWarmBottomToast(getActivity(),
							info.toString(),
							150);
				}
			}
		}, null);
	}

	/**
	 * 弹出选择头像对话框
	 */
	private void initHeadPicSet() {
		// The dialog's three rows use this fragment as their listener, so their taps arrive in
		// onClick by view id.
		View contentView01 = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_head_pic_set, null);
		// 10/11 of the screen width, 981 px on a 1080 px screen, anchored to the bottom.
		showDialog(contentView01, width * 10 / 11);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		mRl_takePhoto = (RelativeLayout) contentView01
				.findViewById(R.id.rl_takephoto);
		mRl_fromPhone = (RelativeLayout) contentView01
				.findViewById(R.id.tl_from_phone);
		mRl_pic_set_cancle = (RelativeLayout) contentView01
				.findViewById(R.id.rl_pic_set_cancle);
		TextView dialog_head_pic_set_title = (TextView) contentView01
				.findViewById(R.id.dialog_head_pic_set_title);
		dialog_head_pic_set_title.setText("请选择您的上传方式");
		mRl_takePhoto.setOnClickListener(this);
		mRl_fromPhone.setOnClickListener(this);
		mRl_pic_set_cancle.setOnClickListener(this);
	}

	/**
	 * Replaces the dialog field, so the photo click cases and the crop result cancel this latest
	 * instance.
	 */
	private void showDialog(View contentView, int widths) {
		dialog = new Dialog(getActivity(),
				R.style.NormalDialog2);
		dialog.addContentView(contentView, new LayoutParams(widths,
				LayoutParams.WRAP_CONTENT));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 裁剪图片方法实现
	 */
	@SuppressLint("InlinedApi")
	public void startPhotoZoom(Uri uri) {
		// Square crop to 80×80, with the bitmap returned in the result extras under "data" and
		// request code PHOTO_RESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Lets the crop activity read a content Uri such as the FileProvider one built for the
		// camera shot.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESOULT);

	}

	/**
	 * Reads the fields, checks them in order and stops at the first failure with a toast; on
	 * success it calls PattInfoAdd in add mode and PattEdit otherwise.
	 */
	private void SaveUserInfo() {
		NickName = add_persee_name_edt.getText().toString();
		phoneNumber = add_persee_pho_edt.getText().toString();
		IdcardNo = add_persee_idcar_edt.getText().toString();
		MedCardNo = add_persee_medcar_edt.getText().toString();

		// A number containing stars is the masked display from initUi, so the stored full number
		// from the record is sent instead.
		if (IdcardNo.contains("*")) {// 因为身份证号被处理了，所以不能用被处理后的身份证号
			IdcardNo = perSeekbean.getIdcardNo();
		}

		if (StringUtil.isEmpty(NickName)) {
			ToastUtil.show("请输入姓名");
			return;
		}
		// Names of one character are refused.
		if (!StringUtil.isEmpty(NickName) && NickName.length() < 2) {
			ToastUtil.show("姓名不少于两个字");
			return;
		}

		if (StringUtil.isEmpty(tvIdType.getText().toString())) {
			ToastUtil.show("请选择证件类型");
			return;
		}
		if (StringUtil.isEmpty(IdcardNo)) {
			ToastUtil.show("请输入证件号码");
			return;
		}

		// Minimum lengths by type name: 8, 16, 9 and 9; any other name leaves 0, so only emptiness
		// is checked for it.
		int IdcardNoLength = 0;
		if (tvIdType.getText().toString().equals("台胞证")) {
			IdcardNoLength = 8;
		} else if (tvIdType.getText().toString().equals("身份证")) {
			IdcardNoLength = 16;
		} else if (tvIdType.getText().toString().equals("护照")) {
			IdcardNoLength = 9;
		} else if (tvIdType.getText().toString().equals("港澳通行证")) {
			IdcardNoLength = 9;
		}
		// A masked number skips the length check because it was already taken from the record.
		if (!IdcardNo.contains("*") && IdcardNo.length() < IdcardNoLength) {
			ToastUtil.show("证件号码错误，请重新输入");
			return;
		}

		if (StringUtil.isEmpty(phoneNumber)) {
			ToastUtil.show("请输入电话");
			return;
		}

		// Phone numbers need at least 7 characters; no other format is checked.
		if (!StringUtil.isEmpty(phoneNumber) && phoneNumber.length() < 7) {
			ToastUtil.show("电话号码错误，请重新输入");
			return;
		}

		if (Birthday == 0) {
			ToastUtil.show("请选择出生日期");
			return;
		}
		if (Relacd == -1) {
			ToastUtil.show("请选择关系");
			return;
		}
		if (sexint == 0) {
			ToastUtil.show("请选择性别");
			return;
		}
		if (addfltype == 2 && StringUtil.isEmpty(MedCardNo)) {// addfltype为2时需要填写医保卡号
			ToastUtil.show("请输入医保卡号");
			return;
		}
		if (mCurrentProviceID == 0) {
			ToastUtil.show("请选择所在地区");
			return;
		}
		if (mCurrentDistrictId == 0) {
			ToastUtil.show("请选择街道");
			return;
		}
		// The detailed address must have at least 5 characters.
		if (applybf_address_edittext.getText().toString().length() < 5) {
			ToastUtil.show("详细地址不少于5个字");
			return;
		}
		if (chronicDisFlag == -1) {
			ToastUtil.show("请选择慢性病信息");
			return;
		}
		String ChronicDis = "";
		// When the answer is yes, at least one chosen tag is required; the ids are joined with
		// commas in list order.
		if (chronicDisFlag == 1) {
			for (int i = 0; i < labelListBeen.size(); i++) {
				ChronicDisListbean listbean = labelListBeen.get(i);
				if (listbean.getSelect() == 1) {
					if (StringUtil.isEmpty(ChronicDis)) {
						ChronicDis = listbean.getCd_id() + "";
					} else {
						ChronicDis = ChronicDis + "," + listbean.getCd_id();
					}
				}
			}
			if (StringUtil.isEmpty(ChronicDis)) {
				ToastUtil.show("请选择慢性病信息");
				return;
			}
		}
		if (addfltype == 0 || addfltype == 5) {
			PattInfoAdd(ChronicDis);
		} else {
			PattEdit(ChronicDis);
		}
	}

	/**
	 * 获取关系集合
	 */
	public void getRelation() { 
		// Loads the relation dictionary, sorts it and then asks PattRelacd whether to block 自己
		// before the picker opens.
		showLoadingDialog(activity);
		ApiService.getInstance().service.GetDictionary(
				HeaderUtil.getHeader(getActivity(), App.getInstance()
						.getLoginUser()), "服务对象关系", "", new ApiResponHandler() {
					@Override
					public void onData(JSONObject response)
							throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONObject responseObj = null;
						try {
							responseObj = response.getJSONObject("Response");
						} catch (Exception e) {
						}

						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								RelationListBean bean = new Gson().fromJson(
										responseObj.toString(),
										RelationListBean.class);
								relationData0.clear();
								relationData.clear();
								for (String sr : bean.getMap().keySet()) {
									String name = bean.getMap().get(sr);
									RelationListBean basicOptionsOneBeas = new RelationListBean();
									basicOptionsOneBeas.setRelacd(Integer
											.parseInt(sr));
									basicOptionsOneBeas.setRelacdName(name);
									relationData0.add(basicOptionsOneBeas);
								}
								// Keeps codes 0 to n-1 in order, so with four entries codes 0..3
								// are kept and any code outside that range is left out.
								for (int i = 0; i < relationData0.size(); i++) {
									for (int j = 0; j < relationData0.size(); j++) {
										if (i == relationData0.get(j)
												.getRelacd()) {
											relationData.add(relationData0
													.get(j));
										}
									}
								}
							}
							// Hides this spinner before PattRelacd shows its own.
							hidenLoadingDialog();
							PattRelacd();
						} else {
							ToastUtil.show(msg);
						}
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						hidenLoadingDialog();

						ToastUtils.showWarmBottomToast(App.getInstance(), "网络不给力，请检查网络",
								0);
					}

					@Override
					public void onFinish() {
						hidenLoadingDialog();
						super.onFinish();
					}

				});
	}

	/**
	 * Fetches a boolean Response; true means the user already has a 自己 recipient, and the relation
	 * picker then refuses that entry.
	 */
	public void PattRelacd() { // 获取用户是否选择了自己了
		showLoadingDialog(activity);
		ApiService.getInstance().service.PattRelacd(
				HeaderUtil.getHeader(activity, app.getLoginUser()),
				new ApiResponHandler() {

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == ApiStatusCode.OK) {
							boolean Response = response.getBoolean("Response");
							showDialog_Layout(activity, Response);
						} else {
							ToastUtils.showToastShort(activity, msg);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hidenLoadingDialog();
					}
				});
	}

	/**
	 * 获取慢性病类别集合
	 */
	public void GetChronicDisList(String ChronicDis, final boolean down) {

		// A list such as "3,7" becomes {"3","7"}, and a single id becomes a one-element array.
		if (!StringUtil.isEmpty(ChronicDis) && ChronicDis.contains(",")) {
			chsid = ChronicDis.split(",");
		} else if (!StringUtil.isEmpty(ChronicDis)
				&& !ChronicDis.contains(",")) {
			chsid = new String[1];
			chsid[0] = ChronicDis;
		}

		showLoadingDialog(activity);
		ApiService.getInstance().service.GetDictionary(
				HeaderUtil.getHeader(activity, app.getLoginUser()), "慢性病",
				"", new ApiResponHandler() {
					@Override
					public void onData(JSONObject response)
							throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONObject responseObj = null;
						try {
							responseObj = response.getJSONObject("Response");
						} catch (Exception e) {
						}

						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						hidenLoadingDialog();
						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								ChronicDisListbean bean = new Gson().fromJson(
										responseObj.toString(),
										ChronicDisListbean.class);
								// The list is rebuilt from scratch; selection is restored only
								// from chsid, so chips tapped before a reload lose their state.
								labelListBeen.clear();
								for (String sr : bean.getMap().keySet()) {
									String name = bean.getMap().get(sr);
									ChronicDisListbean basicOptionsOneBeas = new ChronicDisListbean();
									basicOptionsOneBeas.setCd_id(Integer
											.parseInt(sr));
									basicOptionsOneBeas.setCd_name(name);
									labelListBeen.add(basicOptionsOneBeas);
								}

								if (labelListBeen != null
										&& labelListBeen.size() > 0) {

									// Marks the item selected when an id in chsid matches its id;
									// ids with no match are ignored.
									if (chsid != null && chsid.length > 0) { // 编辑时，用原先选中过的慢性病id去做筛选，用来赋值selct为1；
										for (int i = 0; i < chsid.length; i++) {
											for (int j = 0; j < labelListBeen
													.size(); j++) {
												if (Integer.parseInt(chsid[i]) == labelListBeen
														.get(j).getCd_id()) {
													labelListBeen.get(j)
															.setSelect(1);
												}
											}
										}
									}
									// Drops any item whose key parsed to 0 before the chips are
									// drawn.
									for (int j = 0; j < labelListBeen.size(); j++) {
										if (labelListBeen.get(j).getCd_id() == 0) {
											labelListBeen.remove(j);
										}
									}
									initChildViews(down);
								}
							}
						} else {
							ToastUtil.show(msg);
						}
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						hidenLoadingDialog();
						ToastUtils.showWarmBottomToast(App.getInstance(), "网络不给力，请检查网络",
								0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	/**
	 * 添加服务对象时调用的请求方法
	 * 
	 * @param ChronicDis
	 */

	public void PattInfoAdd(String ChronicDis) {
		// Sends the validated fields and the current region ids in the order the service expects;
		// the outcome depends on addfltype, as the comment below explains.
		showLoadingDialog(activity);
		ApiService.getInstance().service.PattInfoAddNew(
				HeaderUtil.getHeader(activity, app.getLoginUser()), app
						.getLoginUser().getId(), pothstring, NickName,
				phoneNumber, sexint, IdcardNo, String.valueOf(Birthday), MedCardNo,
				0,0, Relacd, chronicDisFlag, ChronicDis, mCurrentProviceID,
				mCurrentCityID, mStreetId, mCurrentDistrictId,
				applybf_address_edittext.getText().toString(),idTypeCd,
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response)
							throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == ApiStatusCode.OK) {
							// Type 2 returns the updated bean to the calling activity with
							// RESULT_OK. Type 5 just closes. Other types report to the target
							// fragment and then pop.
							if (addfltype == 2) {// 需要把结果返回给调用方
								// Copies the saved values into the loaded bean, which the caller
								// receives through the PerSeekbean extra.
								perSeekbean.setBirthday(Birthday);
								perSeekbean.setIdcardNo(IdcardNo);
								perSeekbean.setMedCardNo(MedCardNo);
								perSeekbean.setPattName(NickName);
								perSeekbean.setPhotoPath(pothstring);
								perSeekbean.setSex(sexint);
								perSeekbean.setTelephone(phoneNumber);
								Intent intent = new Intent();
								intent.putExtra("PerSeekbean", perSeekbean);
								activity.setResult(Activity.RESULT_OK, intent);
								activity.finish();
							} else if (addfltype == 5) {
								// 只需要关闭就好了
								Intent intent = new Intent();
								activity.setResult(Activity.RESULT_OK, intent);
								activity.finish();
							} else {
								Intent intentadd = new Intent();
								// Reports to the target fragment with request code ADDMYPESON
								// before popping, so a list screen that set itself as target can
								// refresh.
								getTargetFragment().onActivityResult(MyPersonSeekingmFragment.ADDMYPESON, Activity.RESULT_OK,
										intentadd);
								getActivity().getSupportFragmentManager()
										.popBackStack();
							}
						} else {

							ToastUtils.showToastShort(activity, msg);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hidenLoadingDialog();
					}
				});
	}

	/**
	 * 编辑服务对象时调用的请求方法
	 *
	 * @param ChronicDis
	 */
	public void PattEdit(String ChronicDis) {
		// Sends the edited values for perSeekbean's id; the ID number is the full stored one when
		// the field showed a masked value.
		showLoadingDialog(activity);
		long TimeStamp = System.currentTimeMillis() / 1000;
		ApiService.getInstance().service.PattInfoEditNew(
				HeaderUtil.getHeader(activity, app.getLoginUser()),
				perSeekbean.getId(), pothstring, NickName, phoneNumber, sexint,
				IdcardNo, String.valueOf(Birthday), MedCardNo, Relacd,
				chronicDisFlag, ChronicDis, mCurrentProviceID, mCurrentCityID,
				mStreetId, mCurrentDistrictId,
				applybf_address_edittext.getText().toString(),idTypeCd,
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response)
							throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == ApiStatusCode.OK) {
							// Type 2 sends the updated bean back to the calling activity; other
							// types notify the target fragment and pop.
							if (addfltype == 2) {// 需要把结果返回给调用方

								perSeekbean.setBirthday(Birthday);
								perSeekbean.setIdcardNo(IdcardNo);
								perSeekbean.setMedCardNo(MedCardNo);
								perSeekbean.setPattName(NickName);
								perSeekbean.setPhotoPath(pothstring);
								perSeekbean.setSex(sexint);
								perSeekbean.setTelephone(phoneNumber);

								Intent intent = new Intent();
								intent.putExtra("PerSeekbean", perSeekbean);
								activity.setResult(Activity.RESULT_OK, intent);
								activity.finish();
							} else {
								Intent intentadd = new Intent();
								getTargetFragment().onActivityResult(MyPersonSeekingmFragment.ADDMYPESON, Activity.RESULT_OK,
										intentadd);
								getActivity().getSupportFragmentManager()
										.popBackStack();
							}
						} else {
							ToastUtils.showToastShort(activity, msg);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hidenLoadingDialog();
					}
				});
	}

	/**
	 * 获取服务详细信息
	 *
	 * @param Id
	 */
	public void GetPattInfoDetail(int Id) {
		// Loads one record and hands it to initUi; the overlay covers the form while loading and
		// turns into a retry view on failure.
		ApiService.getInstance().service.GetPattInfoDetail(
				HeaderUtil.getHeader(activity, app.getLoginUser()), Id,
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response)
							throws JSONException {
						// The overlay is hidden first, so an error status also shows the form,
						// with a toast.
						rlLoading.setVisibility(View.GONE);
						JSONObject meta = response.getJSONObject("Meta");
						JSONObject responseObj = response
								.getJSONObject("Response");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								perSeekbean = new Gson().fromJson(
										responseObjStr.toString(),
										PerSeekbean.class);
								initUi();
							}
						} else {
							ToastUtils.showToastLong(getActivity(), msg);
						}

					}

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
					public void onFinish() {
						super.onFinish();
						hidenLoadingDialog();
					}
				});
	}

	/**
	 * 初始化界面
	 */
	private void initUi() {

		// Copies the record into the working fields and views; the change check and save later
		// compare against or resend these values.
		sexint = perSeekbean.getSex();
		NickName = perSeekbean.getPattName();
		Birthday = perSeekbean.getBirthday();
		phoneNumber = perSeekbean.getTelephone();
		IdcardNo = perSeekbean.getIdcardNo();
		MedCardNo = perSeekbean.getMedCardNo();
		idTypeCd = perSeekbean.getIdType();
		tvIdType.setText(perSeekbean.getIdTypeName());
		pothstring = perSeekbean.getPhotoPath();
		Relacd = perSeekbean.getRelacd();

		if (!StringUtil.isEmpty(pothstring)) {
			ImageLoader.getInstance().displayImage(pothstring,
					add_persee_poto_img);
		}

		add_persee_name_edt.setText(NickName);
		add_persee_pho_edt.setText(phoneNumber);
		// Other sex codes leave both boxes as they were.
		switch (sexint) {
		case 1:
			add_persee_sex_check_one.setChecked(true);
			add_persee_sex_check_two.setChecked(false);
			break;
		case 2:
			add_persee_sex_check_one.setChecked(false);
			add_persee_sex_check_two.setChecked(true);
			break;
		}

		if (Birthday != 0) {
			String DiagDateString = DateTimeUtil.format2String2(Birthday,
					"yyyy-MM-dd");
			add_persee_birthday_text.setText(DiagDateString);
		}

		add_persee_idcar_edt.setText(IdcardNo);
		add_persee_medcar_edt.setText(MedCardNo);
		add_relation_text.setText(perSeekbean.getRelacdName());

		// Flag 1 shows the tags and loads them with the stored ids preselected, without scrolling;
		// flag 0 ticks no; other values tick neither box.
		chronicDisFlag = perSeekbean.getChronicDisFlag();

		if (perSeekbean.getChronicDisFlag() == 1) {
			label_item_one_layou.setVisibility(View.VISIBLE);
			GetChronicDisList(perSeekbean.getChronicDis(), false);
			add_persee_mxing_check_one.setChecked(true);
			add_persee_mxing_check_two.setChecked(false);
		} else {
			if (perSeekbean.getChronicDisFlag() == 0) {
				add_persee_mxing_check_one.setChecked(false);
				add_persee_mxing_check_two.setChecked(true);
			}
			label_item_one_layou.setVisibility(View.GONE);
		}

		// The region ids are loaded straight from the record; the wheels are not built until the
		// user opens them.
		mCurrentProviceID = perSeekbean.getProvCd();
		mCurrentCityID = perSeekbean.getCityCd();
		mStreetId = perSeekbean.getCoutCd();
		mCurrentDistrictId = perSeekbean.getStreetCd();
		applybf_address_edittext.setText(perSeekbean.getAddress());

		// Province names containing any of the four listed names are shown without the city part,
		// the same rule as addCdToAddressEdit.
		if (!StringUtil.isEmpty(perSeekbean.getProvName())) {
			if (!perSeekbean.getProvName().contains("北京")
					&& !perSeekbean.getProvName().contains("天津")
					&& !perSeekbean.getProvName().contains("上海")
					&& !perSeekbean.getProvName().contains("重庆")) {
				address_text.setText(perSeekbean.getProvName() + " "
						+ perSeekbean.getCityName() + " "
						+ perSeekbean.getCoutName());
			} else {
				address_text.setText(perSeekbean.getProvName() + " "
						+ perSeekbean.getCoutName());
			}
		}
		streetlist_text.setText(perSeekbean.getStreetName());
		// A stored non-zero ID type locks the type picker for the rest of the session.
		if (perSeekbean.getIdType() != 0) {
			canChangeIdNo = false;
			ivMore01.setVisibility(View.GONE);
		} else {
			canChangeIdNo = true;
			ivMore01.setVisibility(View.VISIBLE);
		}
		// A stored number is masked for display and the field is made non-focusable; SaveUserInfo
		// sees the stars and uses the stored number.
		if (!perSeekbean.getIdcardNo().equals("")) { // idcard
			add_persee_idcar_edt.setText(perSeekbean.getIdcardNo());
			// 身份证以前4，后4展示
			if (perSeekbean.getIdType() == 1) {
				String xing = "";
				if (perSeekbean.getIdcardNo().length() > 8) {
					for (int i = 0; i < perSeekbean.getIdcardNo().length() - 8; i++) {
						xing = xing + "*";
					}
				}
				// Type 1 keeps the first and last 4 characters, so an 18-character number shows 4
				// characters, 10 stars and 4 characters; at 8 characters or fewer no stars are
				// added.
				add_persee_idcar_edt.setText(IdcardNo.substring(0, 4)
						+ xing
						+ IdcardNo.substring(
								perSeekbean.getIdcardNo().length() - 4,
								perSeekbean.getIdcardNo().length()));
			} else if (perSeekbean.getIdType() == 2
					|| perSeekbean.getIdType() == 4
					|| perSeekbean.getIdType() == 3) { // 其他证件 前2，后3展示
				String xing = "";
				if (perSeekbean.getIdcardNo().length() > 5) {
					for (int i = 0; i < perSeekbean.getIdcardNo().length() - 5; i++) {
						xing = xing + "*";
					}
				}
				// Types 2, 3 and 4 keep the first 2 and last 3, so a 9-character number shows 2
				// characters, 4 stars and 3 characters; other types keep the number unmasked.
				add_persee_idcar_edt.setText(IdcardNo.substring(0, 2)
						+ xing
						+ IdcardNo.substring(
								perSeekbean.getIdcardNo().length() - 3,
								perSeekbean.getIdcardNo().length()));
			}
			add_persee_idcar_edt.setFocusable(false);
			add_persee_idcar_edt.setFocusableInTouchMode(false);
		} else {
			add_persee_idcar_edt.setFocusable(true);
			add_persee_idcar_edt.setFocusableInTouchMode(true);
		}
	}

	/**
	 * 通过验证码 获取服务对象信息
	 *
	 * @param Id
	 */
	public void GetPattInfoDetailMed(int Id, String tel, String code,
			final Dialog dialog) {
		// Imports a health record by id, phone and code; success fills the form and switches to
		// add mode so the save creates a new recipient.
		showLoadingDialog(activity);
		ApiService.getInstance().service.GetPattInfoByRecord(
				HeaderUtil.getHeader(activity, app.getLoginUser()), Id, tel,
				code, new ApiResponHandler() {
					@Override
					public void onData(JSONObject response)
							throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						JSONObject responseObj = response
								.getJSONObject("Response");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								perSeekbean = new Gson().fromJson(
										responseObjStr.toString(),
										PerSeekbean.class);
								// Set to 0 before initUi so that saving goes through PattInfoAdd.
								addfltype = 0;
								if (dialog != null) {
									dialog.dismiss();
								}
								initUi();
							}
						} else if (status == 3) {
							// Status 3 leaves the code dialog open for another try; other failures
							// close it.
							ToastUtils.showToastLong(getActivity(), msg);
						} else {
							if (dialog != null) {
								dialog.dismiss();
							}
							ToastUtils.showToastLong(getActivity(), msg);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						hidenLoadingDialog();

					}

					@Override
					public void onFinish() {
						super.onFinish();
						hidenLoadingDialog();
					}
				});
	}

	/**
	 * 显示加载对话框
	 */
	private void showLoadingDialog(Context context) {
		// Replaces mDialog with a new loading dialog and shows it; hidenLoadingDialog closes only
		// the one held here.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * 隐藏加载对话框
	 */
	private void hidenLoadingDialog() {
		// Clearing the field after dismissing means extra calls from both onData and onFinish do
		// nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 省级行政区数据请求
	 *
	 * @param provinceId
	 */
	public void requestprovinceList(final int provinceId) {

		// Reads every province from the local database, then opens the picker at the saved
		// province or, if none, the first row.
		if (aef != null) {
			if (myDB == null)
				myDB = new MyDatabase(getActivity());
			Cursor cProvinces = myDB.getProvinces();
			provinceCount = cProvinces.getCount();
			provinces = new String[provinceCount][2];
			for (int j = 0; j < provinceCount; j++) {
				provinces[j][0] = cProvinces.getString(0);
				provinces[j][1] = cProvinces.getString(2);
				cProvinces.moveToNext();
			}
			// Province ids are read as strings from the cursor and parsed, so a non-numeric id
			// throws.
			int ID = Integer.parseInt(provinces[0][0]);
			if (mCurrentProviceID != 0) {
				ID = mCurrentProviceID;
			}

			requestprovinceList(ID, mCurrentCityID, 1);
		}
	}

	/**
	 * 市级行政数据请求
	 *
	 * @param proviceId
	 * @param CityId
	 * @param flag
	 */
	public void requestprovinceList(final int proviceId, final int CityId,
			final int flag) {
		// Reads the province's cities; flag 0 refreshes the open wheel, while flag 1 goes on to
		// build a new one at the saved city or the first city.
		if (aef != null) {
			if (myDB == null)
				myDB = new MyDatabase(getActivity());
			Cursor Ccities = myDB.getCities(proviceId);
			cityCount = Ccities.getCount();
			cities = new String[cityCount][2];
			for (int j = 0; j < cityCount; j++) {
				cities[j][0] = Ccities.getString(0);
				cities[j][1] = Ccities.getString(2);
				Ccities.moveToNext();
			}
			if (flag == 0) { // 只更新选择器中的市和区
				mycity.updateCity(cities, mCurrentCityID);
				// After a province change the area column shows the first city's areas, with 0 as
				// the district to select.
				getGetAreaList(proviceId,
						Integer.parseInt(cities[0][0]), 0, 0);
			} else {
				if (CityId != 0) {
					getGetAreaList(proviceId, CityId, mCurrentDistrictId, 1);
				} else {
					getGetAreaList(proviceId, Integer.parseInt(cities[0][0]),
							mCurrentDistrictId, 1);
				}
			}
		}
	}

	/**
	 * 区级数据请求
	 *
	 * @param proviceId
	 * @param CityId
	 * @param AreaId
	 * @param flag
	 */
	public void getGetAreaList(final int proviceId, int CityId, int AreaId,
			final int flag) {

		// Reads the city's counties; flag 0 refreshes the wheel's area column, while flag 1
		// creates and shows a new wheel with all three arrays.
		if (aef != null) {
			if (myDB == null)
				myDB = new MyDatabase(getActivity());
			Cursor CArea = myDB.getCounties(CityId);
			areaCount = CArea.getCount();
			areas = new String[areaCount][2];
			for (int j = 0; j < areaCount; j++) {
				areas[j][0] = CArea.getString(0);
				areas[j][1] = CArea.getString(2);
				CArea.moveToNext();
			}
			// An empty county list gets one row with id "0" and an empty name, so the area array
			// always has at least one row.
			if (areaCount == 0) {
				areas = new String[1][2];
				for (int j = 0; j < 1; j++) {
					areas[j][0] = "0";
					areas[j][1] = "";
				}
			}// 当区县为空的时候 放一个默认值，防止返回地址失败

			if (flag == 0) {
				mycity.updateArea(areas, mCurrentDistrictId);
			} else {
				// A province already chosen wins over the one passed in as the wheel's starting
				// province.
				int prid = proviceId;
				if (mCurrentProviceID != 0) {
					prid = mCurrentProviceID;
				}
				mycity = new MyLocalSetCitywheel(getActivity(), prid,
						mCurrentCityID, mCurrentDistrictId, provinces, cities,
						areas, 0, new ONMycityOcListerner());
				mycity.showAtLocation(
						(View) rootView.findViewById(R.id.root_view_record_info),
						Gravity.BOTTOM, 0, 0);
				mycity.setTitle("所在地区");
			}
		}
	}

	/**
	 * 省市区选择器确定/取消 监听
	 */
	private class ONMycityOcListerner implements OnClickListener {

		/**
		 * On confirm, copies the wheel's three ids and names into the form through
		 * addCdToAddressEdit.
		 */
		@Override
		public void onClick(View v) {
			addCdToAddressEdit(mycity.getmCurrentProviceID(),
					mycity.getmCurrentCityID(), mycity.getmCurrentDistrictID(),
					mycity.getmCurrentProviceName(),
					mycity.getmCurrentCityName(),
					mycity.getmCurrentDistrictName());
		}

	}

	/**
	 * * 把设置获取的address等填入框
	 *
	 * @param pc
	 *            provinceCd
	 * @param cc
	 *            cityCd
	 * @param dc
	 *            districtCd
	 * @param pn
	 *            provinceName
	 * @param cn
	 *            cityName
	 * @param dn
	 *            districtName
	 */
	public void addCdToAddressEdit(int pc, int cc, int dc, String pn,
			String cn, String dn) {
		// Keeps a separate copy of the codes; the fields that are sent and compared are the
		// m-prefixed ones below.
		ProvCd = pc;
		CityCd = cc;
		ContCd = dc;

		mCurrentProviceID = pc;
		mCurrentCityID = cc;
		mStreetId = dc;

		if (!pn.contains("北京") && !pn.contains("天津") && !pn.contains("上海")
				&& !pn.contains("重庆")) {
			address_text.setText(" " + pn + " " + cn + " " + dn);
		} else {
			address_text.setText(" " + pn + " " + dn);
		}
		// A new area invalidates the street, so the street id is reset to 0 and its text cleared,
		// which forces another street choice before saving.
		mCurrentDistrictId = 0;
		streetlist_text.setText("");
	}

	/**
	 * 获取街道数据
	 *
	 * @param AreaId
	 */
	public void GetStreetList(int AreaId) {
		// Fetches the streets of the given area and shows them in a single-column wheel, starting
		// at the current street.
		showLoadingDialog(activity);
		// With no network the request is skipped and the spinner just shown is hidden again.
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			hidenLoadingDialog();
			ToastUtil.show(getActivity().getResources().getString(
					R.string.no_network));
		} else {
			ApiService.getInstance().service.GetStreetList(
					HeaderUtil.getHeader(activity, app.getLoginUser()), 0,
					AreaId, new ApiResponHandler() {
						@Override
						public void onData(JSONObject response)
								throws JSONException {
							hidenLoadingDialog();
							JSONObject meta = response.getJSONObject("Meta");
							String msg = meta.getString("Message");
							int status = meta.getInt("Status");
							if (status == ApiStatusCode.OK) {
								try {
									JSONArray object = response
											.getJSONArray("Response");
									String responseObjStr = "";
									responseObjStr = object.toString();

									Type type = new TypeToken<List<HospitalandDepBean>>() {
									}.getType();
									Gson gson = new Gson();

									List<HospitalandDepBean> list = gson
											.fromJson(responseObjStr, type);
									// An empty or missing list only shows a toast; no wheel opens.
									if (list != null && list.size() > 0) {
										StreetL = new String[list.size()][2];
										for (int j = 0; j < list.size(); j++) {
											StreetL[j][0] = list.get(j)
													.getStreetId() + "";
											StreetL[j][1] = list.get(j)
													.getStreetName();
										}
										// The wheel is anchored at the bottom of the form root and
										// reports through ONMycityOcListerner2.
										mycity3 = new MyLocalSetCitywheel3(
												getActivity(),
												mCurrentDistrictId, StreetL,
												new ONMycityOcListerner2());
										mycity3.showAtLocation(
												(View) rootView.findViewById(R.id.root_view_record_info),
												Gravity.BOTTOM, 0, 0);
									} else {
										ToastUtil.show("当前地区无街道可选");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								ToastUtil.show(msg);
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							hidenLoadingDialog();
						}
					});
		}
	}

	private class ONMycityOcListerner2 implements OnClickListener {

		/**
		 * The street wheel's id and name getters keep the province names, but here they return the
		 * chosen street.
		 */
		@Override
		public void onClick(View v) {
			addStreetList(mycity3.getmCurrentProviceID(),
					mycity3.getmCurrentProviceName());
		}
	}

	/***
	 * 把设置获取的街道等填入框
	 *
	 * @param pc
	 * @param pn
	 */
	public void addStreetList(int pc, String pn) {
		// Stores the street id that SaveUserInfo requires to be non-zero.
		mCurrentDistrictId = pc;
		streetlist_text.setText(pn);
	}

	/**
	 * Registers this fragment with the host activity and allows existence checks again.
	 */
	@Override
	public void onStart() {
		super.onStart();
		isDestroy = false;
		MyPersonSeekingmActivity.setAddMyPersonSeekFragment(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		isDestroy = false;
		MyPersonSeekingmActivity.setAddMyPersonSeekFragment(this);
	}

	/**
	 * Clears the registration and blocks existence checks while the fragment is not in front.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isDestroy = true;
		MyPersonSeekingmActivity.setAddMyPersonSeekFragment(null);
	}

	/**
	 * Also hides the keyboard so it does not stay up over the next screen.
	 */
	@Override
	public void onStop() {
		super.onStop();
		isDestroy = true;
		MyPersonSeekingmActivity.setAddMyPersonSeekFragment(null);
		KeyboardUtil.hintKbTwo(activity);
	}

	// onStop执行完然后执行这个
	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestroy = true;
		MyPersonSeekingmActivity.setAddMyPersonSeekFragment(null);
		// Clears the static reference, so region methods called after this do nothing.
		aef = null;
		KeyboardUtil.hintKbTwo(activity);
	}
}
