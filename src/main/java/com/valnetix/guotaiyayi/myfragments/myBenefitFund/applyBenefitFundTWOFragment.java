/*
 * Runs the second step of a benefit-fund application. It collects a phone number, a support type
 * picked in another activity, and rehabilitation and nursing categories loaded from the server
 * into two grids, and it can pre-fill these from a saved draft. bftype, read from the fragment
 * arguments or the activity intent, selects the request type sent to the server and which of two
 * draft slots (1 or 2) is read, saved and cleared. A successful submit opens CheckStatusActivity,
 * clears the draft slot, broadcasts a refresh and finishes the host activity; leaving early can
 * write the entered values back to the draft.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.ApplyBenefitFundActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.ApplybfSupportTypeActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.CheckStatusActivity;
import com.valnetix.guotaiyayi.myadapters.KangHuGviewAdapter;
import com.valnetix.guotaiyayi.mybeans.HelpTragetInfoBean;
import com.valnetix.guotaiyayi.mybeans.KangHuGviewBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.NetworkHelper;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.MyGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class applyBenefitFundTWOFragment extends BaseFragment implements
		OnClickListener {
	/**
	 * Request code for the support-type picker; the status screen opened after a successful submit
	 * reuses it, but only results carrying TyrpInt 1 are acted on.
	 */
	public static final int APPLYBFSTYPR = 16677;
	public static final int APPLYPHONEADD = 13606;
	/**
	 * Name and id of the chosen support type; an id of 0 means nothing has been picked yet, and
	 * validation and the back-press check rely on that.
	 */
	private String STypeName = "";
	private int STypeId = 0;
	@InjectView(R.id.title_bar)
	private FragmentTopBar titleBar;
	@InjectView(R.id.huli_gridview)
	private MyGridView huli_gridview;
	@InjectView(R.id.kangfu_gridview)
	private MyGridView kangfu_gridview;
	@InjectView(R.id.applybef_back_btn)
	private Button applybef_back_btn;
	@InjectView(R.id.applybef_add_btn)
	private Button applybef_add_btn;
	@InjectView(R.id.applybf_phone_edittext)
	private EditText applybf_phone_edittext;
	@InjectView(R.id.applybf_sttype_lay)
	private LinearLayout applybf_sttype_lay;
	@InjectView(R.id.applybf_sttype_text)
	private TextView applybf_sttype_text;
	private Dialog mDialog = null;
	private int width;
	private String IdcardAddr;// 身份证住址
	private String IdcFrontPath; // 身份证正面
	private String IdcBackPath; // 身份证反面
	Activity activity;
	/**
	 * Defaults to 1 but is overwritten in titlebar() before onInitView reads it; the values 1, 2,
	 * 5 and 6 are handled, with 1/5 and 2/6 sharing a draft slot.
	 */
	int bftype = 1;
	/**
	 * Applicant data passed in through the arguments bundle. The submit reads its fields, and
	 * setSver writes this same object back with the values entered here.
	 */
	HelpTragetInfoBean helpTragetInfoBean;
	/**
	 * Draft loaded by setUIHelap; the type-list response uses it to re-tick previously chosen
	 * categories.
	 */
	HelpTragetInfoBean cunquBean;
	Dialog dialog1;
	/**
	 * Request type sent to the server: 1 for bftype 1 and 5, 2 for bftype 2 and 6.
	 */
	private int RequestType = 1;
	private String telephone;
	private int ID = 0;
	private KangHuGviewAdapter HuLiGviewAdapter = null;
	private KangHuGviewAdapter kangHuGviewAdapter = null;
	/**
	 * Rehabilitation categories shown in kangfu_gridview and nursing categories shown in
	 * huli_gridview; an item counts as selected when getIstype() returns 1. Both references are
	 * replaced with new lists when the server response arrives.
	 */
	private List<KangHuGviewBean> kangHuGviewBeen = new ArrayList<KangHuGviewBean>();
	private List<KangHuGviewBean> NursTypeList = new ArrayList<KangHuGviewBean>();
	App app;
	public static final String TAG = applyBenefitFundTWOFragment.class
			.getSimpleName();

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.apply_benefit_fund_two_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();

		// titlebar() must run before the draft switch below, because that switch reads the bftype
		// it sets.
		titlebar();
		kangHuGviewAdapter = new KangHuGviewAdapter(activity, kangHuGviewBeen);
		kangfu_gridview.setAdapter(kangHuGviewAdapter);
		HuLiGviewAdapter = new KangHuGviewAdapter(activity, NursTypeList);
		huli_gridview.setAdapter(HuLiGviewAdapter);
		// Only bftype 1 and 2 restore a draft, from slots 1 and 2 respectively; for 5 and 6 the
		// form starts empty. The second argument to setUIHelap is not read by that method.
		switch (bftype) {
		case 1:
			HelpTragetInfoBean bean = TokenSpUtil
					.getHelpTToken(activity, 1);
			if (bean != null) {
				setUIHelap(bean, 1);
			}
			
			break;
		case 2:
			HelpTragetInfoBean targetBean = TokenSpUtil.getHelpTToken(activity, 2);
			if (targetBean != null) {
				setUIHelap(targetBean, 1);
			}
			
			break;

		default:
			break;
		}
		// Runs after the draft is restored, so cunquBean is already set when the response re-marks
		// selections.
		GetHelpTragetTyep();
	}

	private void titlebar() {
		Bundle bundle = getArguments();
		// The arguments bundle takes precedence. Without it, bftype comes from the intent,
		// defaulting to 1, and helpTragetInfoBean stays null.
		if (bundle != null) {
			bftype = bundle.getInt("bftype");
			helpTragetInfoBean = (HelpTragetInfoBean) bundle
					.getSerializable("helpTragetInfoBean");
		} else {
			bftype =getActivity().getIntent().getIntExtra("bftype", 1);
		}
		titleBar.setBackOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		applybf_sttype_lay.setOnClickListener(this);
		applybef_add_btn.setOnClickListener(this);
		applybef_back_btn.setOnClickListener(this);

		// Only bftype 2 and 6 replace the layout's title. Other values leave RequestType at its
		// default of 1.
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
			if (bundle != null) {
				ID = bundle.getInt("ID", 0);
			} else {
				ID = getActivity().getIntent().getIntExtra("ID", 0);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// This cast assumes the fragment is hosted by ApplyBenefitFundActivity; any other host
		// throws ClassCastException on every click.
		ApplyBenefitFundActivity activity = (ApplyBenefitFundActivity) this.activity;
		Bundle bundle = new Bundle();
		Intent intent1 = null;
		switch (v.getId()) {
		case R.id.applybf_sttype_lay:
			intent1 = new Intent(this.activity,
					ApplybfSupportTypeActivity.class);
			bundle.putInt("TyrpInt", 1);
			intent1.putExtras(bundle);
			startActivityForResult(intent1, APPLYBFSTYPR);
			break;
		case R.id.applybef_add_btn:

			KeyboardUtil.hintKbTwo(this.activity);
			JugTragetBean();
			break;
		// The bottom back button saves the draft silently and pops the fragment, unlike the
		// title-bar back, which asks first.
		case R.id.applybef_back_btn:
			setSver();
			KeyboardUtil.hintKbTwo(this.activity);
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int TyrpInt;
		// Results carrying any TyrpInt other than 1 are ignored; a missing extra reads as 0.
		if (requestCode == APPLYBFSTYPR && resultCode == Activity.RESULT_OK) {
			TyrpInt = data.getIntExtra("TyrpInt", 0);
			switch (TyrpInt) {
			case 1:
				STypeName = data.getStringExtra("TypeName");
				STypeId = data.getIntExtra("TyprId", 0);
				applybf_sttype_text.setText(STypeName);
				break;
			default:
				break;
			}
		}
	}

	// 判斷必選項
	private void JugTragetBean() {
		// Checks run in a fixed order and stop at the first failure: phone present, phone format,
		// support type chosen, then at least one category.
		telephone = applybf_phone_edittext.getText().toString();
		if (StringUtil.isEmpty(telephone)) {
			ToastUtil.show("请输入正确的手机号");
			return;
		}
		if (!StringUtil.isMobileNumber(telephone)) {
			ToastUtil.show("请输入正确的手机号");
			return;
		}
		if (STypeId == 0) {
			ToastUtil.show("请选择补助对象");
			return;
		}
		// The selected names of each grid are joined with "、". For example, items A (selected), B
		// (not) and C (selected) give "A、C". A single selected item in either grid is enough to
		// pass.
		String RecuTypeDesc = "";
		String NursTypeDesc = "";
		if (kangHuGviewBeen != null) {
			boolean kangboo = false;
			for (int i = 0; i < kangHuGviewBeen.size(); i++) {
				if (kangHuGviewBeen.get(i).getIstype() == 1) {
					kangboo = true;
					if (StringUtil.isEmpty(RecuTypeDesc)) {
						RecuTypeDesc = kangHuGviewBeen.get(i).getTyepName();
					} else {
						RecuTypeDesc = RecuTypeDesc + "、"
								+ kangHuGviewBeen.get(i).getTyepName();
					}
				}
			}
			for (int i = 0; i < NursTypeList.size(); i++) {
				if (NursTypeList.get(i).getIstype() == 1) {
					kangboo = true;
					if (StringUtil.isEmpty(NursTypeDesc)) {
						NursTypeDesc = NursTypeList.get(i).getTyepName();
					} else {
						NursTypeDesc = NursTypeDesc + "、"
								+ NursTypeList.get(i).getTyepName();
					}
				}
			}
			if (!kangboo) {
				ToastUtil.show("请选择康复/护理类型");
				return;
			}
		}
		EightSaveTragetInfo(RecuTypeDesc, NursTypeDesc);

	}

	// 申请保存用户信息
	public void EightSaveTragetInfo(String RecuTypeDesc, String NursTypeDesc) {
		// The loading dialog is shown before the network check, so the no-network branch has to
		// hide it again.
		showLoadingDialog(activity);
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			hidenLoadingDialog();
			ToastUtil.show(getActivity().getResources().getString(
					R.string.no_network));
		} else {
			// The applicant fields all come from helpTragetInfoBean, so a submit needs the
			// arguments bundle to have supplied it.
			ApiService.getInstance().service.EightSaveTragetInfo(HeaderUtil
					.getHeader(activity, app.getLoginUser()), RequestType,
					telephone, helpTragetInfoBean.getName(), helpTragetInfoBean
							.getSex(), helpTragetInfoBean.getIdCardNo(),
					helpTragetInfoBean.getProvId(), helpTragetInfoBean
							.getCityId(), helpTragetInfoBean.getAreaId(),
					helpTragetInfoBean.getStreetId(), helpTragetInfoBean
							.getAddress(), STypeId, helpTragetInfoBean
							.getCoorAddress(), helpTragetInfoBean
							.getLongitude(), helpTragetInfoBean.getLatitude(),
					helpTragetInfoBean.getChooseIdcFrontPath(),
					helpTragetInfoBean.getChooseIdcBackPath(),
					helpTragetInfoBean.getIDCaddress(), RecuTypeDesc,
					NursTypeDesc, new ApiResponHandler() {

						@Override
						public void onData(JSONObject response)
								throws JSONException {
							hidenLoadingDialog();
							JSONObject meta = response.getJSONObject("Meta");
							String msg = meta.getString("Message");
							// TotalSize is forwarded to the status screen as INTEGRAL.
							int TotalSize = response.getInt("TotalSize");
							int status = meta.getInt("Status");
							if (status == ApiStatusCode.OK) {
								Bundle bundle = new Bundle();
								Intent chea = new Intent(activity,
										CheckStatusActivity.class);
								bundle.putInt("INTEGRAL", TotalSize);
								int Response = response.getInt("Response");

								// The server's Response code and bftype choose the status screen:
								// 0 gives 2 for bftype 1 or 7 for bftype 2, 1 always gives 9, and
								// 2 gives 8 for bftype 1 or 7 for bftype 2. Code 7 also carries
								// the applicant name. For bftype 5 or 6 with code 0 or 2, no
								// CheckStatus is added.
								switch (Response) {
								case 0:
									switch (bftype) {
									case 1:
										bundle.putInt("CheckStatus", 2);
										break;
									case 2:
										bundle.putInt("CheckStatus", 7);
										bundle.putString("benName",
												helpTragetInfoBean.getName());
										break;

									default:
										break;
									}
									break;
								case 1:
									bundle.putInt("CheckStatus", 9);
									break;
								case 2:
									switch (bftype) {
									case 1:
										bundle.putInt("CheckStatus", 8);
										break;
									case 2:
										bundle.putInt("CheckStatus", 7);
										bundle.putString("benName",
												helpTragetInfoBean.getName());
										break;
									default:
										break;
									}
									break;

								default:
									break;
								}
								chea.putExtras(bundle);
								startActivityForResult(chea, APPLYBFSTYPR);
								int onmyadd = 1;
								// Maps bftype onto the draft slot: 1 and 5 use slot 1, 2 and 6 use
								// slot 2, and any other value falls back to slot 1. The same
								// mapping appears in setSver, so a submitted application clears
								// the draft it was saved under.
								switch (bftype) {
								case 1:
								case 5:
									onmyadd = 1;
									break;
								case 2:
								case 6:
									onmyadd = 2;
									break;
								default:
									break;
								}
								
								TokenSpUtil
										.clearHelpTToken(
												activity,
												onmyadd);
								
								// Broadcast so that listeners registered for this action can
								// refresh after an application is saved.
								Intent ii = new Intent();
								ii.setAction("com.valnetix.gukedayisheng.broadcast.volunteer_refresh");
								App.getInstance().getApplicationContext()
										.sendBroadcast(ii);
								// Finishing the host activity also removes this fragment. The
								// status activity was already started above.
								getActivity().finish();
							} else {
								// A non-OK status shows the server's message and keeps the form as
								// entered.
								ToastUtil.show(msg);
							}
						}

						@Override
						public void onFailure(int statusCode) {
							super.onFailure(statusCode);
							ToastUtil.show("网络连接有问题，请稍后重试！");
						}

						@Override
						public void onFinish() {
							super.onFinish();
							hidenLoadingDialog();
						}
					});
		}
	}

	// 获取康复/护理类型
	public void GetHelpTragetTyep() {

		showLoadingDialog(activity);
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			hidenLoadingDialog();
			ToastUtil.show(getActivity().getResources().getString(
					R.string.no_network));
		} else {
			ApiService.getInstance().service
					.GetHelpTragetTyep(HeaderUtil.getHeader(activity,
							app.getLoginUser()), new ApiResponHandler() {

						@Override
						public void onData(JSONObject response)
								throws JSONException {
							hidenLoadingDialog();
							JSONObject meta = response.getJSONObject("Meta");
							String msg = meta.getString("Message");
							int status = meta.getInt("Status");
							if (status == ApiStatusCode.OK) {
								// The old lists are cleared before parsing. The fields are then
								// pointed at the freshly parsed lists, and each adapter is given
								// the new list explicitly.
								kangHuGviewBeen.clear();
								NursTypeList.clear();
								JSONObject responseObj = response
										.getJSONObject("Response");
								JSONArray responseNaR = responseObj
										.getJSONArray("RecuTypeList");
								JSONArray responseNaN = responseObj
										.getJSONArray("NursTypeList");

								// Both arrays are parsed with the same element type, one Gson
								// instance per array.
								Type type = new TypeToken<List<KangHuGviewBean>>() {
								}.getType();
								List<KangHuGviewBean> kangHuGvieONE = new Gson()
										.fromJson(responseNaR.toString(), type);
								List<KangHuGviewBean> NursTypONE = new Gson()
										.fromJson(responseNaN.toString(), type);
								kangHuGviewBeen = kangHuGvieONE;
								// Draft selections are matched by type name: every server item
								// whose name equals a draft item with istype 1 is marked selected.
								// For example, draft {X selected} and server [X, Y] leave X ticked
								// and Y unticked.
								if (kangHuGvieONE != null
										&& cunquBean != null) {
									List<KangHuGviewBean> kanghucun = cunquBean
											.getKangHuGviewBeen();
									if (kanghucun != null
											&& kanghucun.size() > 0) {
										for (int i = 0; i < kanghucun.size(); i++) {
											if (kanghucun.get(i).getIstype() == 1) {
												for (int j = 0; j < kangHuGvieONE
														.size(); j++) {
													if (kanghucun
															.get(i)
															.getTyepName()
															.equals(kangHuGvieONE
																	.get(j)
																	.getTyepName())) {
														kangHuGviewBeen.get(j)
																.setIstype(1);
													}
												}
											}
										}
									}
								}
								// Gson returns null when it parses a JSON null, so the adapter is
								// updated only when a list was produced.
								if (kangHuGviewBeen != null) {
									kangHuGviewAdapter
											.setKangHuGviewBeen(kangHuGviewBeen);
									kangHuGviewAdapter.notifyDataSetChanged();
								}
								// Nursing categories go through the same name-matching restore
								// against the draft's nursing list.
								NursTypeList = NursTypONE;
								if (NursTypONE != null
										&& cunquBean != null) {
									List<KangHuGviewBean> hulicun = cunquBean
											.getNursTypeList();
									if (hulicun != null && hulicun.size() > 0) {
										for (int i = 0; i < hulicun
												.size(); i++) {
											if (hulicun.get(i).getIstype() == 1) {
												for (int j = 0; j < NursTypONE
														.size(); j++) {
													if (hulicun
															.get(i)
															.getTyepName()
															.equals(NursTypONE
																	.get(j)
																	.getTyepName())) {
														NursTypeList.get(j)
																.setIstype(1);
													}
												}
											}
										}
									}
								}
								if (NursTypeList != null) {
									HuLiGviewAdapter
											.setKangHuGviewBeen(NursTypeList);
									HuLiGviewAdapter.notifyDataSetChanged();
								}
						
							} else {
								ToastUtil.show(msg);
							}
						}

						@Override
						public void onFailure(int statusCode) {
							super.onFailure(statusCode);
							ToastUtil.show("网络连接有问题，请稍后重试！");
						}

						@Override
						public void onFinish() {
							super.onFinish();
							hidenLoadingDialog();
						}
					});
		}
	}

	private void showLoadingDialog(Context context) {
		// Each call creates a new dialog and overwrites the reference. Only the latest one can be
		// dismissed by hidenLoadingDialog.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		// Clearing the reference after dismissing means the second call, from onData then
		// onFinish, does nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registers this fragment with the host activity's static slot while visible. onPause and
		// onDestroy clear the slot, and onStart and onResume set it again, so between pause and
		// resume the activity sees null.
		ApplyBenefitFundActivity.setApplyBenefitFundtwoFragment(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		ApplyBenefitFundActivity.setApplyBenefitFundtwoFragment(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		ApplyBenefitFundActivity.setApplyBenefitFundtwoFragment(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ApplyBenefitFundActivity.setApplyBenefitFundtwoFragment(null);
	}

	/**
	 * Asks whether to save only if anything was entered: a phone number, a support type, or a
	 * ticked category in either grid. With nothing entered, it pops the fragment without a prompt.
	 */
	public void onBackPressed() {
		telephone = applybf_phone_edittext.getText().toString();
		if (!StringUtil.isEmpty(telephone)) {
			serverSer();
		} else if (STypeId != 0) {
			serverSer();
		} else {
			// The nursing loop sits inside this null check on the rehabilitation list, just as in
			// JugTragetBean.
			if (kangHuGviewBeen != null) {
				boolean kangboo = false;
				for (int i = 0; i < kangHuGviewBeen.size(); i++) {
					if (kangHuGviewBeen.get(i).getIstype() == 1) {
						kangboo = true;
					}
				}
				for (int i = 0; i < NursTypeList.size(); i++) {
					if (NursTypeList.get(i).getIstype() == 1) {
						kangboo = true;
					}
				}
				if (kangboo) {
					serverSer();
				} else {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			} else {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		}
	}

	private void serverSer() {
		// Both buttons dismiss the dialog and finish the host activity. "保存" writes the draft
		// first, while "放弃" leaves any earlier draft untouched.
		dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
		View view = DialogUtil.showDialog(getActivity(),
				R.layout.delete_dialog, dialog1);
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialog_ok = (TextView) view.findViewById(R.id.ok);
		dialog_ok.setText("保存");
		TextView dialog_cancle = (TextView) view.findViewById(R.id.cancel);
		dialog_cancle.setText("放弃");
		title.setText("是否保存所填信息?");

		dialog_cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
				getActivity().finish();
			}
		});
		dialog_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
				setSver();
				getActivity().finish();
			}
		});
	}

	// 存取到源对象
	private void setSver() {
		// Without an applicant bean nothing is saved, so a form opened without arguments can't be
		// kept as a draft.
		HelpTragetInfoBean tragetInfoBean = helpTragetInfoBean;
		if (tragetInfoBean == null) {
			return;
		}
		telephone = applybf_phone_edittext.getText().toString();
		// Only non-empty values overwrite the bean, so an empty phone field or an unpicked type
		// keeps whatever the bean already held.
		if (!StringUtil.isEmpty(telephone)) {
			tragetInfoBean.setTelephone(telephone);
		}
		if (STypeId != 0) {
			tragetInfoBean.setTargType(STypeName);
			tragetInfoBean.setTargTypeId(STypeId);
		}
		if (kangHuGviewBeen != null) {
			boolean kangboo = false;
			for (int i = 0; i < kangHuGviewBeen.size(); i++) {
				if (kangHuGviewBeen.get(i).getIstype() == 1) {
					kangboo = true;
				}
			}
			// A category list is stored only when at least one item is ticked. An all-unticked
			// grid leaves the bean's previous list in place.
			if (kangboo) {
				tragetInfoBean.setKangHuGviewBeen(kangHuGviewBeen);
			}
		}
		if (NursTypeList != null) {
			boolean kangboos = false;
			for (int i = 0; i < NursTypeList.size(); i++) {
				if (NursTypeList.get(i).getIstype() == 1) {
					kangboos = true;
				}
			}
			if (kangboos) {
				tragetInfoBean.setNursTypeList(NursTypeList);
			}
		}

		if (tragetInfoBean != null) {
			int onmyadd = 1;
			switch (bftype) {
			case 1:
			case 5:
				onmyadd = 1;
				break;
			case 2:
			case 6:
				onmyadd = 2;
				break;
			default:
				break;
			}
			// Saves the whole bean, including the step-one applicant data it already carries,
			// under the slot chosen by bftype.
			TokenSpUtil.saveHelpTToken(
					activity, tragetInfoBean, onmyadd);
		}
	}

	private void setUIHelap(HelpTragetInfoBean helpTragetInfoBean, int addUitype) {
		// Keeps the draft so the later type-list response can restore category ticks. The phone
		// and support type are applied right away, and the type is restored only when its name is
		// non-empty.
		cunquBean = helpTragetInfoBean;
		if (!StringUtil.isEmpty(helpTragetInfoBean.getTelephone())) {
			applybf_phone_edittext.setText(helpTragetInfoBean.getTelephone());
		}
		if (!StringUtil.isEmpty(helpTragetInfoBean.getTargType())) {
			STypeId = helpTragetInfoBean.getTargTypeId();
			STypeName = helpTragetInfoBean.getTargType();
			applybf_sttype_text
					.setText(helpTragetInfoBean.getTargType());
		}
	}
}
