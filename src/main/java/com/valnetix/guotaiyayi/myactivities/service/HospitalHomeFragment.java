/*
 * Runs the order screen for a hospital service. It fetches the service's default order parameters,
 * fills in the project, hospital, patient, points and fund panels, and keeps the shown total in
 * step with each discount the user toggles. Four payment options compete for the same order: the
 * fund subsidy (cbHelp), points (cbJifen), coupons (couponChooseList and payCoupon) and medical
 * card payment (cb2, PayType 5). Each toggle path clears the others or asks to confirm before it
 * recomputes orderCountPriceTv. The hospital, patient, coupon and payment screens all report back
 * through onActivityResult, and confirming posts the order, then opens payment or closes the
 * screen.
 */
package com.valnetix.guotaiyayi.myactivities.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.CouponActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.OrderCoupon;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.AppointmentHomeActivity;
import com.valnetix.guotaiyayi.myactivities.HospitalListActivity;
import com.valnetix.guotaiyayi.myactivities.HospitalPayActivity;
import com.valnetix.guotaiyayi.myactivities.MyPersonSeekingmActivity;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.mybeans.ServiceListBean;
import com.valnetix.guotaiyayi.myfragments.FamilyMianzeFragment;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.NumCountorView;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog.NormalDialogListener;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalHomeFragment extends BaseFragment {

	/**
	 * Result code handed to the host activity when an order completes or the user leaves to pay a
	 * pending order; closePage and the error dialogs finish with it.
	 */
	public static final int APP_RESULT_CODE_OK = 1;
	/**
	 * Request code for the hospital list; a picked hospital comes back with result code 22.
	 */
	private static final int HOSPITAL_REQUEST_CODE = 1;
	/**
	 * Request code shared by the patient picker and the patient editor; both return a PerSeekbean
	 * under RESULT_OK.
	 */
	private static final int GETNAMEPHONE = 3;
	private static final int GETPHONE = 111;
	private static final int REQUEST_CODE_SEEK = 6;
	/**
	 * Has the same value, 4, as the coupon request, so onActivityResult tells the two apart by
	 * result code: 1 comes from payment, 2 from the coupon picker.
	 */
	private static final int PAY_REQUEST_CODE = 4;

	private static final int COUNPON_REQUEST_CODE = 4;
	private static final int ToastMarginButtom = 20;
	private static final String Tag = HospitalHomeFragment.class
			.getSimpleName();
	@InjectView(R.id.qrxdButton)
	private Button qrxdButton;
	@InjectView(R.id.numCountorView)
	private NumCountorView numCountorView;
	@InjectView(R.id.projectNameTv)
	private TextView projectNameTv;
	@InjectView(R.id.tvHosName)
	private TextView tvHosName;
	@InjectView(R.id.projectTargetTv)
	private TextView projectTargetTv;
	@InjectView(R.id.projectServiceTimeTv)
	private TextView projectServiceTimeTv;
	@InjectView(R.id.orderCountPriceTv)
	private TextView orderCountPriceTv;
	@InjectView(R.id.tvCannottouch)
	private TextView tvCannottouch;
	@InjectView(R.id.projectPriceTv)
	private TextView projectPriceTv;
	@InjectView(R.id.orderOrgCountPriceTv)
	private TextView orderOrgCountPriceTv;
	@InjectView(R.id.projectPhotoPathIv)
	private ImageView projectPhotoPathIv;
	@InjectView(R.id.selectHospital)
	private RelativeLayout selectHospital;
	@InjectView(R.id.cbHelp)
	private CheckBox cbHelp;
	@InjectView(R.id.cbJifen)
	private CheckBox cbJifen;
	@InjectView(R.id.checkBox2)
	private CheckBox checkBox2;
	@InjectView(R.id.btKefu)
	private Button btKefu;

	@InjectView(R.id.selName)
	private RelativeLayout selName;
	@InjectView(R.id.tvNameTel)
	private TextView tvNameTel;
	@InjectView(R.id.tt)
	private TextView tvPayNote;

	@InjectView(R.id.cb1)
	private CheckBox cb1;
	@InjectView(R.id.cb2)
	private CheckBox cb2;
	@InjectView(R.id.etCarName)
	private EditText etCarName;
	@InjectView(R.id.etCarNo)
	private EditText etCarNo;

	@InjectView(R.id.llCb2)
	private LinearLayout llCb2;

	@InjectView(R.id.llCardName)
	private LinearLayout llCardName;
	@InjectView(R.id.viewCardName)
	private View viewCardName;
	@InjectView(R.id.llCardNo)
	private LinearLayout llCardNo;
	@InjectView(R.id.viewCardNo)
	private View viewCardNo;

	@InjectView(R.id.projectPriceTVOne)
	private TextView projectPriceTVOne;

	@InjectView(R.id.projectPriceTVtwo)
	private TextView projectPriceTVtwo;

	@InjectView(R.id.tvInfo)
	private TextView tvInfo;
	@InjectView(R.id.tvJifen)
	private TextView tvJifen;

	@InjectView(R.id.tvJifenMoney)
	private TextView tvJifenMoney;

	@InjectView(R.id.tvJijinMoney)
	private TextView tvJijinMoney;
	@InjectView(R.id.llCheck)
	private LinearLayout llCheck;
	@InjectView(R.id.llCoupon)
	private LinearLayout llCoupon;
	@InjectView(R.id.llConpon0)
	private LinearLayout llConpon0;
	@InjectView(R.id.coupHintTv)
	private TextView coupHintTv;

	@InjectView(R.id.tvTiaokuan)
	private TextView tvTiaokuan;
	/**
	 * Disclaimer state driven by checkBox2: 1 agreed, 2 not agreed. The confirm button refuses to
	 * order while it is 2, and it starts at 1.
	 */
	private int flag = 1;

	@InjectView(R.id.llHelpMoney)
	private LinearLayout llHelpMoney;

	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;

	@InjectView(R.id.llJifenMoney)
	private LinearLayout llJifenMoney;

	/**
	 * Chosen hospital; 0 means none, and the fund checks stop at a "choose a hospital" toast while
	 * it is 0. Sent with both the defaults request and the order.
	 */
	private int hospitalId = 0;
	/**
	 * Copy of the counter's quantity; the fund subsidy is only allowed while it is 1.
	 */
	private int order_count = 1;
	/**
	 * Server defaults for the service, filled by getDefaultParamForCreateOrder; the listeners that
	 * read it are attached in showServiceProject, after it is non-null.
	 */
	private ServiceListBean baseBean = null;
	private int mAppointMentType = 0;
	private int id = 0;
	/**
	 * Every path that turns on the fund, points or a coupon sets this back to 0.
	 */
	private int PayType = 0;// 0 普通支付 5 医保卡支付
	/**
	 * Working unit price: set from the defaults, then replaced by the price the hospital picker
	 * returns. While it is 0, tapping tvCannottouch asks for a hospital first.
	 */
	private double price = 0D;

	private double minPrice = 0;
	private double maxPrice = 0;
	/**
	 * Kept current even while cbJifen is off; totals and the order subtract it only when the box
	 * is checked.
	 */
	private double payJifen = 0;// 积分抵扣金额
	private int type = 0;
	/**
	 * Fund flag of the service, forwarded to the hospital list and checked before the fund is
	 * dropped on a quantity change.
	 */
	private int IsHelp = 0;
	/**
	 * IsHelp extra from the launching intent; when it is 1 the points and coupon rows are hidden.
	 */
	private int IsHelpFrom = 0;
	private int TypeId = 0;

	/**
	 * Sum of the chosen coupons' amounts, rebuilt from zero each time the coupon picker returns.
	 */
	private double payCoupon = 0;// 优惠券抵扣的金额

	/**
	 * Full coupon list passed to and from the coupon picker; each entry carries its own checked
	 * flag.
	 */
	private ArrayList<OrderCoupon> mCouponList = new ArrayList<OrderCoupon>();
	/**
	 * Checked subset of mCouponList; only its first entry is shown on screen and sent with the
	 * order.
	 */
	private ArrayList<OrderCoupon> couponChooseList = new ArrayList<OrderCoupon>();

	/**
	 * Set when the payment screen is launched, so onResume reloads the defaults once on return.
	 */
	boolean gotoPay = false;

	/**
	 * 1 means yes; set from the defaults and overwritten by the hospital picker.
	 */
	private int isHelpHos;// 所选医院是否是公益机构
	private String hospitalName;
	/**
	 * Whether the chosen hospital provides the fund service; the fund needs it to be 1.
	 */
	private int TSHelpFlag;
	/**
	 * Chosen patient. It stays null until the defaults supply one or the picker returns one, and
	 * the confirm button refuses to order while it is null.
	 */
	PerSeekbean per;
	private String username = "";

	private Activity activity;
	App app;

	/**
	 * Loading dialog from showLoadingDialog; hidenLoadingDialog sets it back to null after
	 * dismissing it.
	 */
	private Dialog mDialog = null;
	/**
	 * Loading dialog for order creation, created in onStart and dismissed in onFinish or
	 * onFailure.
	 */
	Dialog dialog;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.hospital_home_fragment;
	}

	/**
	 * Reads the launch parameters from the host activity's intent rather than from the fragment
	 * arguments. Types 3 and 4 arrive with a hospital already chosen, so its id and name are read
	 * as well; showServiceProject shows them once the defaults load.
	 */
	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		mAppointMentType = getActivity().getIntent().getIntExtra(
				"AppointMentType", 0);
		id = getActivity().getIntent().getIntExtra("Id", 0);
		type = getActivity().getIntent().getIntExtra("Type", 0);
		IsHelpFrom = getActivity().getIntent().getIntExtra("IsHelp", 0);
		TypeId = getActivity().getIntent().getIntExtra("TypeId", 0);
		if (type == 3 || type == 4) {
			hospitalId = getActivity().getIntent().getIntExtra("hospitalId", 0);
			hospitalName = getActivity().getIntent().getStringExtra(
					"hospitalName");

		}
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	/**
	 * Reloads the defaults after a return from payment. The flag is cleared first so that later
	 * resumes do not reload again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (gotoPay) {
			gotoPay = false;
			getDefaultParamForCreateOrder(id);
		}

	}

	/**
	 * Starts the defaults request and wires the listeners that need no loaded data;
	 * showServiceProject attaches the listeners that read baseBean.
	 */
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);

		activity = getActivity();
		app = ((App) activity.getApplication());

		initLoadingUi();
		getDefaultParamForCreateOrder(id);

		// Turns the disclaimer checkbox into flag, which the confirm button checks.
		checkBox2
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							flag = 1;
						} else {
							flag = 2;
						}
					}
				});
		tvTiaokuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast requires an AppointmentHomeActivity host; any other host throws a
				// ClassCastException here.
				AppointmentHomeActivity c = (AppointmentHomeActivity) getActivity();
				FamilyMianzeFragment familyMianzeFragment = new FamilyMianzeFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("fragmType", 14);
				familyMianzeFragment.setArguments(bundle);
				c.showFragment(familyMianzeFragment);

			}
		});
		selName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getPhone();
			}
		});
		btKefu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showMesDialog(getActivity().getResources().getString(
						R.string.customer_service_phone));
			}
		});

		// Normal payment hides the card name and card number rows and sets PayType back to 0.
		cb1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cb1.setChecked(true);
				cb2.setChecked(false);
				PayType = 0;
				viewCardName.setVisibility(View.GONE);
				viewCardNo.setVisibility(View.GONE);
				llCardName.setVisibility(View.GONE);
				llCardNo.setVisibility(View.GONE);
			}
		});

		// The row does not toggle the box itself, so this listener does it by hand. A checked box
		// is cleared and the full price restored. An unchecked box is checked only when a patient
		// is chosen and has a card number; otherwise the user gets a toast or a prompt to complete
		// the patient.
		llCb2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cb2.isChecked()) {
					orderCountPriceTv.setText(PriceUtil.price(numCountorView
							.getNum() * price));
					cb2.setChecked(false);
					PayType = 0;

				} else {
					if (tvNameTel.getText().toString().equals("")) {
						cb2.setChecked(false);
						ToastUtils.showToastLong(getActivity(), "请选择就诊人");
					} else if (per != null && per.getMedCardNo().equals("")) {
						cb2.setChecked(false);
						showDialogMes3(per.getId());
					} else {
						// Medical card payment shows a total of 0 and removes the fund, points and
						// coupons. It unticks every coupon so that the picker opens with nothing
						// selected.
						orderCountPriceTv.setText(PriceUtil.price(0));
						cb2.setChecked(true);
						tvPayNote.setText("说明：选择医保卡支付普通订单，就诊者不能使用线上优惠，且无需线上付费，需到就诊医院持本人医保卡结算。");
						PayType = 5;
						cbHelp.setChecked(false);
						cbJifen.setChecked(false);
						payJifen = 0;
						payCoupon = 0;
						couponChooseList.clear();
						llConpon0.removeAllViews();
						llCoupon.setVisibility(View.VISIBLE);
						for (int i = 0; i < mCouponList.size(); i++) {
							mCouponList.get(i).setIsChecked(0);
						}
					}
				}
			}
		});
		// The checkbox has already toggled when onClick runs, so isChecked is the new state:
		// unchecked means the user has just cleared it.
		cb2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!cb2.isChecked()) {
					cb2.setChecked(false);
					orderCountPriceTv.setText(PriceUtil.price(numCountorView
							.getNum() * price));
					PayType = 0;
				} else {
					tvPayNote.setText("说明：选择医保卡支付普通订单，就诊者不能使用线上优惠，且无需线上付费，需到就诊医院持本人医保卡结算。");
					// Runs the same patient and card checks as the row tap; a failed check unticks
					// the box again.
					if (tvNameTel.getText().toString().equals("")) {
						cb2.setChecked(false);
						ToastUtils.showToastLong(getActivity(), "请选择就诊人");
					} else if (per != null && per.getMedCardNo().equals("")) {
						cb2.setChecked(false);
						showDialogMes3(per.getId());
					} else {
						orderCountPriceTv.setText(PriceUtil.price(0));
						cb2.setChecked(true);
						PayType = 5;
						cbHelp.setChecked(false);
						cbJifen.setChecked(false);
						payJifen = 0;
						payCoupon = 0;
						couponChooseList.clear();
						llConpon0.removeAllViews();
						llCoupon.setVisibility(View.VISIBLE);
						for (int i = 0; i < mCouponList.size(); i++) {
							mCouponList.get(i).setIsChecked(0);
						}
					}
				}
			}
		});
		// Tapping the overlay while price is still 0 asks for a hospital;
		// updateOrderCountPriceView hides the overlay once a price is known.
		tvCannottouch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (price == 0) {
					ToastUtils.showToastShort(activity, "请先选择服务医院！");
				}

			}
		});
		// The coupon picker opens only after the defaults have loaded, and quick double taps are
		// ignored.
		llCoupon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!KeyboardUtil.isFastDoubleClick() && baseBean != null) {
					goSelecteCounponAct();
				}
			}
		});
	}

	/**
	 * Confirms a switch between discounts that cannot be combined. type 1 and 2 choose the fund
	 * over points or a coupon, 3 and 4 choose points over the fund or a coupon, and 5 and 6 keep
	 * the coupons just returned over the fund or points. Cancel changes nothing except for 5 and
	 * 6, which drop the returned coupon selection.
	 */
	private void showDialogMes2(String firstMes, String secMes, final int type) {

		final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
		View view = DialogUtil.showDialog(activity, R.layout.dialog_info2_layout, dialog);
				TextView frist_desc = (TextView) view.findViewById(R.id.frist_desc);
				TextView second_desc = (TextView) view.findViewById(R.id.second_desc);
				frist_desc.setText(firstMes);
				second_desc.setText(secMes);
				TextView ok = (TextView) view.findViewById(R.id.ok);
				TextView cancel = (TextView) view.findViewById(R.id.cancel);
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
							tvPayNote.setText("说明：选择康复护理基金补助自主下单不可使用医保支付。若要使用请咨询医护人员帮您下单。");
							cb2.setChecked(false);
							PayType = 0;
							// The fund amount is the smaller of price × FundRatio and the
							// remaining fund, and 0 when nothing remains. Example: price 200 and
							// ratio 0.5 give 100, so 80 remaining gives 80 and 300 remaining gives
							// 100.
							double money = 0;
							if (baseBean.getHelpParam().getRemainAmt() > 0) {
								if (baseBean.getHelpParam().getRemainAmt() > (baseBean
										.getPrice() * baseBean.getHelpParam()
										.getFundRatio())) {
									money = baseBean.getPrice()
											* baseBean.getHelpParam()
													.getFundRatio();
								} else {
									money = baseBean.getHelpParam()
											.getRemainAmt();
								}
							}
							// The fund amount is subtracted once from the whole quantity total.
							orderCountPriceTv.setText(PriceUtil
									.price(numCountorView.getNum() * price
											- money));
						} else if (type == 2) {
							// Type 2 also drops the coupon choice and shows the empty coupon row
							// again before it applies the fund.
							cbHelp.setChecked(true);
							tvPayNote.setText("说明：选择康复护理基金补助自主下单不可使用医保支付。若要使用请咨询医护人员帮您下单。");
							cb2.setChecked(false);
							PayType = 0;
							payCoupon = 0;
							couponChooseList.clear();
							llConpon0.removeAllViews();
							llCoupon.setVisibility(View.VISIBLE);
							for (int i = 0; i < mCouponList.size(); i++) {
								mCouponList.get(i).setIsChecked(0);
							}
							double money = 0;
							if (baseBean.getHelpParam().getRemainAmt() > 0) {
								if (baseBean.getHelpParam().getRemainAmt() > (baseBean
										.getPrice() * baseBean.getHelpParam()
										.getFundRatio())) {
									money = baseBean.getPrice()
											* baseBean.getHelpParam()
													.getFundRatio();
								} else {
									money = baseBean.getHelpParam()
											.getRemainAmt();
								}
							}
							orderCountPriceTv.setText(PriceUtil
									.price(numCountorView.getNum() * price
											- money));
						} else if (type == 3) {
							// Type 3 drops the fund in favour of points and restores the card
							// payment note.
							if (cbHelp.isChecked()) {
								cbHelp.setChecked(false);
								tvPayNote.setText("说明：选择医保卡支付普通订单，就诊者不能使用线上优惠，且无需线上付费，需到就诊医院持本人医保卡结算。");
							}
							PayType = 0;
							cbJifen.setChecked(true);
							// Points amount: take the share num × price × DeduRate, limit it by
							// MaxDeduAmt, then limit it again by what the left score is worth
							// (LeftScore × ConvRate). Example: 2 × 100 × 0.1 = 20 is under a cap
							// of 50, and 500 points at 0.01 are worth 5, so payJifen is 5.
							if (numCountorView.getNum()
									* baseBean.getPrice()
									* baseBean.getDeduRate() <= baseBean
										.getMaxDeduAmt()) {
								if (baseBean.getLeftScore()
										* baseBean.getConvRate() < numCountorView
											.getNum()
											* baseBean.getPrice()
											* baseBean.getDeduRate()) {
									payJifen = baseBean.getLeftScore()
											* baseBean.getConvRate();
								} else {
									payJifen = numCountorView.getNum()
											* baseBean.getPrice()
											* baseBean.getDeduRate();
								}
							} else {
								// When the share exceeds the cap, MaxDeduAmt is used unless the
								// score is worth less. Example: share 80, cap 50 and a score worth
								// 60 give 50.
								if (baseBean.getLeftScore()
										* baseBean.getConvRate() < baseBean
										.getMaxDeduAmt()) {
									payJifen = baseBean.getLeftScore()
											* baseBean.getConvRate();
								} else {
									payJifen = baseBean.getMaxDeduAmt();
								}
							}
							orderCountPriceTv.setText(PriceUtil
									.price(numCountorView.getNum() * price
											- payJifen));
						} else if (type == 4) {
							// Type 4 runs the same points calculation as type 3, after dropping
							// the coupons in favour of points.
							cbJifen.setChecked(true);
							PayType = 0;
							payCoupon = 0;
							couponChooseList.clear();
							llConpon0.removeAllViews();
							llCoupon.setVisibility(View.VISIBLE);
							for (int i = 0; i < mCouponList.size(); i++) {
								mCouponList.get(i).setIsChecked(0);
							}
							if (numCountorView.getNum()
									* baseBean.getPrice()
									* baseBean.getDeduRate() <= baseBean
										.getMaxDeduAmt()) {
								if (baseBean.getLeftScore()
										* baseBean.getConvRate() < numCountorView
											.getNum()
											* baseBean.getPrice()
											* baseBean.getDeduRate()) {
									payJifen = baseBean.getLeftScore()
											* baseBean.getConvRate();
								} else {
									payJifen = numCountorView.getNum()
											* baseBean.getPrice()
											* baseBean.getDeduRate();
								}
							} else {
								if (baseBean.getLeftScore()
										* baseBean.getConvRate() < baseBean
										.getMaxDeduAmt()) {
									payJifen = baseBean.getLeftScore()
											* baseBean.getConvRate();
								} else {
									payJifen = baseBean.getMaxDeduAmt();
								}
							}
							orderCountPriceTv.setText(PriceUtil
									.price(numCountorView.getNum() * price
											- payJifen));
						} else if (type == 5) {
							// Type 5 keeps the coupons: the fund goes off, then payCoupon is
							// summed and the coupon view redrawn.
							if (cbHelp.isChecked()) {
								cbHelp.setChecked(false);
								tvPayNote.setText("说明：选择医保卡支付普通订单，就诊者不能使用线上优惠，且无需线上付费，需到就诊医院持本人医保卡结算。");
							}
							PayType = 0;
							cbHelp.setChecked(false);

							// onActivityResult reset payCoupon to 0 before it opened this dialog,
							// so the loop rebuilds the total from the chosen coupons only.
							for (int i = 0; i < couponChooseList.size(); i++) {
								payCoupon = payCoupon
										+ couponChooseList.get(i).getAmt();
							}
							updateCounpView();
						} else if (type == 6) {
							// Type 6 keeps the coupons and turns points off, so payJifen no longer
							// counts.
							cbJifen.setChecked(false);
							payJifen = 0;
							PayType = 0;
							for (int i = 0; i < couponChooseList.size(); i++) {
								payCoupon = payCoupon
										+ couponChooseList.get(i).getAmt();
							}
							updateCounpView();
						}
					}
				});

		
	}

	/**
	 * Opens the coupon picker with the current list so that earlier ticks show; it answers with
	 * result code 2 and the updated list.
	 */
	private void goSelecteCounponAct() {
		Intent intent = new Intent(activity, CouponActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("ServiceId", id);
		intent.putExtra("TechId", 0);
		intent.putExtra("CouponList", mCouponList);
		intent.putExtra("num", 1);
		startActivityForResult(intent, COUNPON_REQUEST_CODE);
	}

	/**
	 * Starts the loading animation and lets the retry text reload the defaults after a failed
	 * request.
	 */
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getDefaultParamForCreateOrder(id);
			}
		});
	}

	/**
	 * 提示信息
	 */
	private void showMesDialog(final String phoneNum) {
		// Builds a dialog that shows the support number; confirming hands it to the system dialer
		// through ACTION_DIAL, which places no call on its own.
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_message2, null);

		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
		mesDialog.setCanceledOnTouchOutside(false);
		mesDialog.show();

		// The content is five sixths of the screen width, e.g. 900 px on a 1080 px display. The
		// dialog is shown before the content view is added to it.
		mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(
				width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView tv_mes_message = (TextView) contentView
				.findViewById(R.id.tv_dialog_mes_message);
		TextView tv_dialog_mes_title = (TextView) contentView
				.findViewById(R.id.tv_dialog_mes_title);

		// The listeners below capture this final copy, because the anonymous classes cannot
		// capture mesDialog.
		final Dialog mesDialog2 = mesDialog;
		Button bt_mes_ok = (Button) contentView
				.findViewById(R.id.bt_dialog_mes_ok);
		bt_mes_ok.setText("确认");
		bt_mes_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mesDialog2.dismiss();
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phoneNum));
				getActivity().startActivity(intent);
			}
		});
		Button bt_dialog_cancle = (Button) contentView
				.findViewById(R.id.bt_dialog_cancle);
		bt_dialog_cancle.setText("取消");
		bt_dialog_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mesDialog2.dismiss();

			}
		});
		tv_mes_message.setText(phoneNum);
		tv_dialog_mes_title.setText("联系客服");
	}

	/**
	 * Opens the patient picker in mode 3 and passes the current patient's id when there is one;
	 * the choice comes back under GETNAMEPHONE.
	 */
	private void getPhone() {
		Intent perinten = new Intent(activity, MyPersonSeekingmActivity.class);
		Bundle b = new Bundle();
		b.putInt("addfltype", 3);
		if (per != null) {
			b.putInt("PerbeanID", per.getId());
		}
		perinten.putExtras(b);
		startActivityForResult(perinten, GETNAMEPHONE);
	}

	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * Dismisses the loading dialog and forgets it, so a second call does nothing.
	 */
	private void hidenLoadingDialog() {
		if ((mDialog != null) && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Asks for order defaults by city, project, TypeId and hospitalId. The loading overlay shows
	 * while waiting and the retry panel on failure. On success the response is parsed into
	 * baseBean and the screen is filled by showServiceProject.
	 */
	private void getDefaultParamForCreateOrder(int projectId) {
		App app = ((App) activity.getApplication());
		ApiService.getInstance();

		ApiService.service.GetDefaultParamForCreateHospOrder(
				HeaderUtil.getHeader(activity, app.getLoginUser()), app
						.getLocCity().getCityId(), projectId, TypeId,
				hospitalId, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();

						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.VISIBLE);
						rlLoading60.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(int errorCode) {
						super.onFailure(errorCode);
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						final int status = meta.getInt("Status");
						meta.getString("Message");

						// The overlay hides for any answer; a non-OK status leaves the screen
						// unfilled and shows no message.
						rlLoading.setVisibility(View.GONE);
						if (status == ApiStatusCode.OK) {
							JSONObject responseObj = response
									.getJSONObject("Response");
							baseBean = new Gson().fromJson(
									responseObj.toString(),
									ServiceListBean.class);
							if (baseBean != null) {
								showServiceProject();
							}
						}
					}

				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coupon picker result: the chosen list and payCoupon are rebuilt from the returned ticks.
		// If the fund or points are on, showDialogMes2 confirms the switch and finishes the update
		// itself, which is why this branch returns early.
		if (requestCode == COUNPON_REQUEST_CODE && resultCode == 2) {

			mCouponList = (ArrayList<OrderCoupon>) data.getExtras()
					.getSerializable("orderCouponList");

			couponChooseList.clear();
			payCoupon = 0;
			for (int i = 0; i < mCouponList.size(); i++) {
				if (mCouponList.get(i).getIsChecked() == 1) {
					couponChooseList.add(mCouponList.get(i));
				}
			}
			if (couponChooseList.size() > 0) {
				if (cbHelp.isChecked()) {
					showDialogMes2("选择使用优惠券", "将无法同时使用公益基金", 5);
					return;
				} else if (cbJifen.isChecked()) {
					showDialogMes2("选择使用优惠券", "将无法同时使用积分", 6);
					return;
				} else {
					// With no conflict, the coupons replace medical card payment.
					cb2.setChecked(false);
					PayType = 0;
					for (int i = 0; i < couponChooseList.size(); i++) {
						payCoupon = payCoupon
								+ couponChooseList.get(i).getAmt();
					}
				}
			}

			updateCounpView();
		}

		// Patient picker result. An id of -1 clears the chosen patient; a patient without a card
		// number also ends medical card payment.
		if (requestCode == GETNAMEPHONE && resultCode == Activity.RESULT_OK) {
			per = (PerSeekbean) data.getSerializableExtra("PerSeekbean");
			if (per.getId() == -1) {
				tvNameTel.setText("");
				per = null;
			} else {
				tvNameTel.setText(per.getPattName() + " "
						+ per.getTelephone());
				if (per.getMedCardNo().equals("") && cb2.isChecked()) {
					cb2.setChecked(false);
					PayType = 0;
				}
			}
			// Re-evaluating the fund resets cbHelp and the displayed total, then turns the fund
			// on again if every condition holds.
			HelpMoneyCheckOrNot();
		}

		// Result 22 carries the new hospital, its own price and its fund flags, and hides the
		// overlay. Any result from this request, even a cancel, then re-evaluates the fund.
		if (requestCode == HOSPITAL_REQUEST_CODE) {
			if (resultCode == 22) {
				hospitalId = data.getIntExtra("hospitalId", 0);
				hospitalName = data.getStringExtra("hospitalName");
				price = data.getDoubleExtra("price", 0);
				isHelpHos = data.getIntExtra("isHelp", 0);
				TSHelpFlag = data.getIntExtra("TSHelpFlag", 0);
				tvCannottouch.setVisibility(View.GONE);
				maxPrice = 0;
				if (hospitalName != null && !hospitalName.equals("")) {
					tvHosName.setText(hospitalName);
				}
				updateOrderCountPriceView();
			}
			HelpMoneyCheckOrNot();

		} else if (requestCode == PAY_REQUEST_CODE
				&& resultCode == 1) {
			// The payment screen returned 1, so this screen closes and reports success to the
			// host.
			Intent intent = new Intent();
			activity.setResult(APP_RESULT_CODE_OK, intent);
			activity.finish();
		}
	}

	/**
	 * Turns the fund off and restores the plain total, then turns it on again only if every
	 * condition holds. The conditions are some remaining fund, HelpFlag 1, a fund hospital, a
	 * chosen patient matching the fund's target name, quantity 1 and TSHelpFlag 1. Enabling the
	 * fund clears points and coupons. Runs after the defaults load, after the patient picker and
	 * after any hospital result.
	 */
	private void HelpMoneyCheckOrNot() {
		cbHelp.setChecked(false);
		tvPayNote.setText("说明：选择医保卡支付普通订单，就诊者不能使用线上优惠，且无需线上付费，需到就诊医院持本人医保卡结算。");
		// Subtracts either points or coupons, chosen by cbJifen, and never shows a total below 0.
		// Example: 1 × 100 minus a coupon of 120 shows 0.
		double total = numCountorView.getNum() * price
				- (cbJifen.isChecked() ? payJifen : payCoupon);
		orderCountPriceTv.setText(PriceUtil.price(Math.max(0, total)));
		if (baseBean == null || baseBean.getHelpParam() == null
				|| baseBean.getHelpParam().getRemainAmt() == 0) {

		} else {
			if (baseBean.getHelpFlag() != 1) {

			} else {
				if (isHelpHos != 1) {

				} else {
					if (!tvNameTel.getText().toString().equals("")) {
						// A null patient or a missing target name does not block the fund; only a
						// known name that differs does.
						if (per == null
								|| baseBean.getHelpParam() == null
								|| baseBean.getHelpParam().getTargName() == null
								|| baseBean.getHelpParam().getTargName()
										.equals(per.getPattName())) {
							if (order_count > 1) {

							} else {
								if (TSHelpFlag != 1) {

								} else {
									if (cbJifen.isChecked()) {
										cbJifen.setChecked(false);
										payJifen = 0;
									}
									if (payCoupon > 0) {
										payCoupon = 0;
										couponChooseList.clear();
									}
									cb2.setChecked(false);
									PayType = 0;
									cbHelp.setChecked(true);
									tvPayNote.setText("说明：选择康复护理基金补助自主下单不可使用医保支付。若要使用请咨询医护人员帮您下单。");
									double money = 0;
									if (baseBean.getHelpParam() != null
											&& baseBean.getHelpParam()
													.getRemainAmt() > 0) {
										if (baseBean.getHelpParam()
												.getRemainAmt() > (baseBean
												.getPrice() * baseBean
												.getHelpParam().getFundRatio())) {
											money = baseBean.getPrice()
													* baseBean.getHelpParam()
															.getFundRatio();
										} else {
											money = baseBean.getHelpParam()
													.getRemainAmt();
										}
									}
									// The quantity is 1 on this path, so the total is the single
									// price minus the fund amount.
									orderCountPriceTv.setText(PriceUtil
											.price(price - money));
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Shows the first chosen coupon in place of the coupon row and subtracts payCoupon, writing
	 * "0" instead of a negative total.
	 */
	private void updateCounpView() {
		llConpon0.removeAllViews();
		if (couponChooseList.size() > 0) {
			llCoupon.setVisibility(View.GONE);
			llConpon0.addView(getConponListView(couponChooseList.get(0), 1));
		} else {
			llCoupon.setVisibility(View.VISIBLE);
		}
		if (((numCountorView.getNum() * price)) - payCoupon < 0) {
			orderCountPriceTv.setText("0");
		} else {
			orderCountPriceTv.setText(PriceUtil.price((numCountorView.getNum()
					* price) - payCoupon));

		}

	}

	/**
	 * Builds a ticked row that says how much the coupon saved; tapping the row reopens the coupon
	 * picker.
	 */
	private View getConponListView(final OrderCoupon orderCoupon, int num) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_cope, null, false);

		RelativeLayout couponLayout = (RelativeLayout) view
				.findViewById(R.id.couponLayout);
		TextView coupHintTv = (TextView) view.findViewById(R.id.coupHintTv);

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.llCheck);

		CheckBox cbCoupon1 = (CheckBox) view.findViewById(R.id.cbCoupon);

		coupHintTv.setText("已优惠" + orderCoupon.getAmt() + "元");

		cbCoupon1.setChecked(true);
		couponLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goSelecteCounponAct();

			}
		});
		return view;
	}

	/**
	 * Runs after the price or quantity changes. It shows the price rows and clears every coupon
	 * choice together with the cached list, so the next picker call gets an empty list. The coupon
	 * row stays hidden when IsHelpFrom is 1, and the total is num × price minus payJifen only
	 * while points are on.
	 */
	private void updateOrderCountPriceView() {
		tvCannottouch.setVisibility(View.GONE);

		projectPriceTv.setText(PriceUtil.price(price));
		projectPriceTVOne.setVisibility(View.VISIBLE);
		projectPriceTVtwo.setVisibility(View.VISIBLE);
		projectPriceTv.setVisibility(View.VISIBLE);
		orderCountPriceTv.setVisibility(View.VISIBLE);
		int num = numCountorView.getNum();
		payCoupon = 0;
		couponChooseList.clear();
		mCouponList.clear();
		llConpon0.removeAllViews();
		if (IsHelpFrom != 1) {
			llCoupon.setVisibility(View.VISIBLE);
		}
		if (cbJifen.isChecked()) {
			orderCountPriceTv.setText(PriceUtil
					.price((num * price) - payJifen));
		} else {
			orderCountPriceTv.setText(PriceUtil.price((num * price)));
		}

	}

	/**
	 * Shows a warning toast just above the confirm button. The margin is the distance from the
	 * button's top to the bottom of the screen plus 60; e.g. a 1920 px screen with the button top
	 * at 1800 gives 180.
	 */
	private void showToast(String text) {
		int screenHight = ScreenUtil.getScreenHeight(activity);
		int[] locations = new int[2];
		qrxdButton.getLocationOnScreen(locations);
		int toastMaginBottomHeight = (screenHight - locations[1])
				+ 60;
		ToastUtils.showWarmBottomToast(activity, text,
				1, toastMaginBottomHeight);
	}

	/**
	 * Fills the screen from baseBean and attaches the listeners that read it. The points row hides
	 * when there is no score, no deduction cap, or the launch came with IsHelp 1; otherwise it
	 * previews the same capped amount used elsewhere. The fund row shows only when HelpParam has
	 * IsHelp 2 and money remains. Ends by setting up the counter and letting HelpMoneyCheckOrNot
	 * apply the fund.
	 */
	private void showServiceProject() {

		tvInfo.setText(baseBean.getCardAdv());
		if (baseBean.getLeftScore() <= 0 || baseBean.getMaxDeduAmt() <= 0
				|| IsHelpFrom == 1) {
			llJifenMoney.setVisibility(View.GONE);
			payJifen = 0;
		} else {
			llJifenMoney.setVisibility(View.VISIBLE);
			if (numCountorView.getNum() * baseBean.getPrice()
					* baseBean.getDeduRate() <= baseBean.getMaxDeduAmt()) {
				if (baseBean.getLeftScore() * baseBean.getConvRate() < numCountorView
						.getNum()
						* baseBean.getPrice()
						* baseBean.getDeduRate()) {
					tvJifen.setText("可用" + baseBean.getLeftScore() + "积分抵扣");
					tvJifenMoney.setText(""
							+ PriceUtil.price(baseBean.getLeftScore()
									* baseBean.getConvRate()));
					payJifen = baseBean.getLeftScore() * baseBean.getConvRate();
				} else {
					// The label turns money back into points and truncates: 1 × 100 × 0.1 = 10 at
					// a ConvRate of 0.01 shows 1000 points.
					tvJifen.setText("可用"
							+ (int) ((numCountorView.getNum()
									* baseBean.getPrice() * baseBean
									.getDeduRate()) / baseBean.getConvRate())
							+ "积分抵扣");
					tvJifenMoney.setText(""
							+ PriceUtil.price(numCountorView.getNum()
									* baseBean.getPrice()
									* baseBean.getDeduRate()));
					payJifen = numCountorView.getNum() * baseBean.getPrice()
							* baseBean.getDeduRate();
				}
			} else {
				if (baseBean.getLeftScore() * baseBean.getConvRate() < baseBean
						.getMaxDeduAmt()) {
					tvJifen.setText("可用" + baseBean.getLeftScore() + "积分抵扣");
					tvJifenMoney.setText(""
							+ PriceUtil.price(baseBean.getLeftScore()
									* baseBean.getConvRate()));
					payJifen = baseBean.getLeftScore() * baseBean.getConvRate();
				} else {
					// In the capped case, a MaxDeduAmt of 50 at a ConvRate of 0.01 shows 5000
					// points.
					tvJifen.setText("可用"
							+ (int) (baseBean.getMaxDeduAmt() / baseBean
									.getConvRate()) + "积分抵扣");
					tvJifenMoney.setText(""
							+ PriceUtil.price(baseBean.getMaxDeduAmt()));
					payJifen = baseBean.getMaxDeduAmt();
				}

			}
		}
		// The coupon row is hidden for launches that came with IsHelp 1.
		if (IsHelpFrom != 1) {
			llCoupon.setVisibility(View.VISIBLE);
		} else {
			llCoupon.setVisibility(View.GONE);
		}
		if (baseBean.getHospName() != null
				&& !baseBean.getHospName().equals("")) {
			tvHosName.setText(baseBean.getHospName());
		}

		// Fund flags of the service and of the default hospital; the hospital picker later
		// overwrites the two hospital flags.
		IsHelp = baseBean.getHelpFlag();
		isHelpHos = baseBean.getHopsHelpFlag();
		TSHelpFlag = baseBean.getHospServHelpFlag();

		// A default patient sent by the server is selected at once.
		if (baseBean.getDefaultPattInfo() != null) {
			per = baseBean.getDefaultPattInfo();
			tvNameTel.setText(per.getPattName() + " "
					+ per.getTelephone());
		}
		if (baseBean.getHelpParam() != null) {
			if ((baseBean.getHelpParam().getIsHelp() == 2)
					&& (baseBean.getHelpParam().getRemainAmt() > 0)) {
				double jijinmoney;
				// Uses the same rule as the other fund paths, the smaller of price × FundRatio and
				// the remaining fund, here only for display.
				if (baseBean.getHelpParam().getRemainAmt() > (baseBean
						.getPrice() * baseBean.getHelpParam().getFundRatio())) {
					jijinmoney = baseBean.getPrice()
							* baseBean.getHelpParam().getFundRatio();
				} else {
					jijinmoney = baseBean.getHelpParam().getRemainAmt();
				}
				tvJijinMoney.setText(PriceUtil.price(jijinmoney));
				llHelpMoney.setVisibility(View.VISIBLE);
			} else {
				llHelpMoney.setVisibility(View.GONE);
			}
		} else {
			llHelpMoney.setVisibility(View.GONE);
		}

		// Checkbox tap: the box has already toggled, so showHelpPayType2 reads the new state.
		cbHelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				showHelpPayType2();

			}
		});

		// Row tap: the box has not toggled, so showHelpPayType reads the old state.
		llCheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showHelpPayType();
			}
		});

		// A new tick is removed at once and is only set again when no other discount conflicts;
		// otherwise a confirm dialog decides.
		cbJifen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!cbJifen.isChecked()) {
					cbJifen.setChecked(false);
					// Unticking shows the full total; payJifen keeps its value but is ignored
					// while the box is off.
					orderCountPriceTv.setText(PriceUtil
							.price(numCountorView.getNum() * price));
				} else {
					cbJifen.setChecked(false);
					if (cbHelp.isChecked()) {
						showDialogMes2("选择使用积分", "将无法同时使用公益基金", 3);
					} else if (payCoupon > 0) {
						showDialogMes2("选择使用积分", "将无法同时使用优惠券", 4);
					} else {
						cb2.setChecked(false);
						PayType = 0;
						cbJifen.setChecked(true);
						if (numCountorView.getNum()
								* baseBean.getPrice()
								* baseBean.getDeduRate() <= baseBean
									.getMaxDeduAmt()) {
							if (baseBean.getLeftScore()
									* baseBean.getConvRate() < numCountorView
										.getNum()
										* baseBean.getPrice()
										* baseBean.getDeduRate()) {
								payJifen = baseBean.getLeftScore()
										* baseBean.getConvRate();
							} else {
								payJifen = numCountorView.getNum()
										* baseBean.getPrice()
										* baseBean.getDeduRate();
							}
						} else {
							if (baseBean.getLeftScore()
									* baseBean.getConvRate() < baseBean
									.getMaxDeduAmt()) {
								payJifen = baseBean.getLeftScore()
										* baseBean.getConvRate();
							} else {
								payJifen = baseBean.getMaxDeduAmt();
							}
						}
						orderCountPriceTv.setText(PriceUtil
								.price(numCountorView.getNum() * price
										- payJifen));
					}
				}
			}
		});

		// Same handling as the checkbox, keyed on the box's current state.
		llJifenMoney.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!cbJifen.isChecked()) {
					cbJifen.setChecked(false);
					orderCountPriceTv.setText(PriceUtil
							.price(numCountorView.getNum() * price));
				} else {
					cbJifen.setChecked(false);
					if (cbHelp.isChecked()) {
						showDialogMes2("选择使用积分", "将无法同时使用公益基金", 3);
					} else if (payCoupon > 0) {
						showDialogMes2("选择使用积分", "将无法同时使用优惠券", 4);
					} else {
						cb2.setChecked(false);
						PayType = 0;
						cbJifen.setChecked(true);
						if (numCountorView.getNum()
								* baseBean.getPrice()
								* baseBean.getDeduRate() <= baseBean
									.getMaxDeduAmt()) {
							if (baseBean.getLeftScore()
									* baseBean.getConvRate() < numCountorView
										.getNum()
										* baseBean.getPrice()
										* baseBean.getDeduRate()) {
								payJifen = baseBean.getLeftScore()
										* baseBean.getConvRate();
							} else {
								payJifen = numCountorView.getNum()
										* baseBean.getPrice()
										* baseBean.getDeduRate();
							}
						} else {
							if (baseBean.getLeftScore()
									* baseBean.getConvRate() < baseBean
									.getMaxDeduAmt()) {
								payJifen = baseBean.getLeftScore()
										* baseBean.getConvRate();
							} else {
								payJifen = baseBean.getMaxDeduAmt();
							}
						}
						orderCountPriceTv.setText(PriceUtil
								.price(numCountorView.getNum() * price
										- payJifen));
					}
				}
			}
		});

		projectNameTv.setText(baseBean.getName());
		projectTargetTv.setText(baseBean.getTarget());
		projectServiceTimeTv.setText(String.valueOf(baseBean.getServiceTime()));
		// The service's own price becomes the working unit price until a hospital result replaces
		// it.
		price = baseBean.getPrice();
		projectPriceTv.setText(PriceUtil.price(price));
		// The photo loads only when a path is present.
		if (!StringUtil.isEmpty(baseBean.getPhotoPath())) {
			ImageLoader.getInstance().displayImage(baseBean.getPhotoPath(),
					projectPhotoPathIv);
		}
		// Checks the patient, then the hospital name, then the disclaimer, and stops at the first
		// failure. Quick double taps are ignored.
		qrxdButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					if (per == null) {
						ToastUtils.showWarmToast(getActivity(), "就诊人不能为空！",
								2);
					} else {
						if (tvHosName.getText().toString().equals("")) {
							ToastUtils.showWarmToast(getActivity(),
									"服务医院不能为空！", 2);
						} else {
							if (flag == 2) {
								ToastUtils.showWarmToast(getActivity(),
										"您尚未同意上门康复理疗服务免责条款",
										2);
							} else {
								createOrder();
							}
						}
					}
				}
			}
		});
		selectHospital.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// The quantity starts at 1 and cannot go below it; the original-price text is drawn struck
		// through.
		order_count = 1;
		orderOrgCountPriceTv.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		numCountorView.setMinNum(order_count);
		numCountorView.setNum(order_count);
		numCountorView.setOnNumChangeListener(new NumCountorView.OnNumChangeListener() {

			@Override
			public void onChange(int num) {

				// A quantity above 1 drops the fund where it applies. The points preview is then
				// recomputed for the new quantity, and for a known service the coupons are cleared
				// and the total redrawn.
				order_count = num;
				if (baseBean.getHelpParam() != null) {
					if (cbHelp.isChecked()) {
						if (order_count > 1) {
							if (IsHelp == 1
									&& baseBean.getHelpParam().getIsHelp() == 2) {
								cbHelp.setChecked(false);
								ToastUtils.showToastLong(getActivity(),
										"您购买的服务数量大于1，无法使用公益基金！");
							}
						}
					}
				}
				if (numCountorView.getNum()
						* baseBean.getPrice()
						* baseBean.getDeduRate() <= baseBean.getMaxDeduAmt()) {
					if (baseBean.getLeftScore() * baseBean.getConvRate() < numCountorView
							.getNum()
							* baseBean.getPrice()
							* baseBean.getDeduRate()) {
						tvJifen.setText("可用" + baseBean.getLeftScore() + "积分抵扣");
						tvJifenMoney.setText(""
								+ PriceUtil.price(baseBean.getLeftScore()
										* baseBean.getConvRate()));
						payJifen = baseBean.getLeftScore()
								* baseBean.getConvRate();
					} else {
						tvJifen.setText("可用" + ((int) ((numCountorView.getNum()
								* baseBean.getPrice() * baseBean.getDeduRate()) / baseBean
								.getConvRate())) + "积分抵扣");
						tvJifenMoney.setText(""
								+ PriceUtil.price(numCountorView.getNum()
										* baseBean.getPrice()
										* baseBean.getDeduRate()));
						payJifen = numCountorView.getNum()
								* baseBean.getPrice() * baseBean.getDeduRate();
					}
				} else {
					if (baseBean.getLeftScore() * baseBean.getConvRate() < baseBean
							.getMaxDeduAmt()) {
						tvJifen.setText("可用" + baseBean.getLeftScore() + "积分抵扣");
						tvJifenMoney.setText(""
								+ PriceUtil.price(baseBean.getLeftScore()
										* baseBean.getConvRate()));
						payJifen = baseBean.getLeftScore()
								* baseBean.getConvRate();
					} else {
						tvJifen.setText("可用"
								+ (int) (baseBean.getMaxDeduAmt() / baseBean
										.getConvRate()) + "积分抵扣");
						tvJifenMoney.setText(""
								+ PriceUtil.price(baseBean.getMaxDeduAmt()));
						payJifen = baseBean.getMaxDeduAmt();
					}

				}
				if (id != 0) {
					updateOrderCountPriceView();
				}
			}
		});
		// 已带入医院时直接显示该医院
		if (hospitalId > 0) {
			if (hospitalName != null && !hospitalName.equals("")) {
				tvHosName.setText(hospitalName);
			}
			// Redraws the prices and clears the coupons for the hospital passed in at launch.
			updateOrderCountPriceView();
		}
		HelpMoneyCheckOrNot();

	}

	/**
	 * Row handler for the fund. A ticked box is unticked and the card note restored. For an
	 * unticked box it checks hospital, patient, service flag, hospital flag, patient name,
	 * quantity and TSHelpFlag in turn, with a dialog at the first failure. Then it either confirms
	 * a switch away from points or a coupon, or applies the fund directly.
	 */
	private void showHelpPayType() {
		if (cbHelp.isChecked()) {
			cbHelp.setChecked(false);
			tvPayNote.setText("说明：选择医保卡支付普通订单，就诊者不能使用线上优惠，且无需线上付费，需到就诊医院持本人医保卡结算。");
		} else {
			if (hospitalId == 0) {
				ToastUtils.showToastLong(getActivity(), "请先选择医院");
			} else if (tvNameTel.getText().toString().equals("")) {
				ToastUtils.showToastLong(getActivity(), "请选择就诊人");

			} else {
				if (baseBean.getHelpFlag() != 1) {
					showDialogMes("您所选择的项目不是公益服务项目", "无法使用康复护理基金！",
							"重选服务项目", 0);
				} else {
					if (isHelpHos != 1) {
						showDialogMes("您所选的医院不是公益服务机构", "无法使用康复护理基金！",
								"重选服务医院", 2);
					} else {
						// The chosen patient's name must equal the fund's target name.
						if (!per.getPattName().equals(
								baseBean.getHelpParam().getTargName())) {
							showDialogMes("您所选择的服务对象非公益扶持对象",
									"无法使用康复护理基金！", "更换服务对象", 3);
						} else {
							if (order_count > 1) {

								showDialogMes("您购买的服务数量大于1", "无法使用康复护理基金！",
										"修改服务数量", 1);
							} else {
								if (TSHelpFlag != 1) {
									showDialogMes("您所选的医院无法提供", "该公益服务项目",
											"重选服务项目", 0);
								} else {
									if (cbJifen.isChecked()) {
										showDialogMes2("选择使用公益基金", "将无法同时使用积分", 1);
									} else if (payCoupon > 0) {
										showDialogMes2("选择使用公益基金",
												"将无法同时使用优惠券", 2);
									} else {
										cbHelp.setChecked(true);
										tvPayNote.setText("说明：选择康复护理基金补助自主下单不可使用医保支付。若要使用请咨询医护人员帮您下单。");
										cb2.setChecked(false);
										PayType = 0;
										double money = 0;
										if (baseBean.getHelpParam() != null
												&& baseBean.getHelpParam()
														.getRemainAmt() > 0) {
											if (baseBean.getHelpParam()
													.getRemainAmt() > (baseBean
													.getPrice() * baseBean
													.getHelpParam()
													.getFundRatio())) {
												money = baseBean.getPrice()
														* baseBean
																.getHelpParam()
																.getFundRatio();
											} else {
												money = baseBean
														.getHelpParam()
														.getRemainAmt();
											}
										}
										orderCountPriceTv
												.setText(PriceUtil
														.price((numCountorView
																.getNum() * price)
																- money));
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Checkbox handler: the click has already toggled the box, so a ticked box means the user
	 * wants the fund. The box is unticked until every check passes, and the checks run in the same
	 * order as in showHelpPayType.
	 */
	private void showHelpPayType2() {
		if (!cbHelp.isChecked()) {
			cbHelp.setChecked(false);
			tvPayNote.setText("说明：选择医保卡支付普通订单，就诊者不能使用线上优惠，且无需线上付费，需到就诊医院持本人医保卡结算。");
		} else {
			cbHelp.setChecked(false);
			if (hospitalId == 0) {
				ToastUtils.showToastLong(getActivity(), "请先选择医院");
			} else if (tvNameTel.getText().toString().equals("")) {
				ToastUtils.showToastLong(getActivity(), "请选择就诊人");
			} else if (baseBean.getHelpFlag() != 1) {
				showDialogMes("您所选择的项目不是公益服务项目", "无法使用康复护理基金！",
						"重选服务项目", 0);
			} else if (isHelpHos != 1) {
				showDialogMes("您所选的医院不是公益服务机构", "无法使用康复护理基金！",
						"重选服务医院", 2);
			} else if (!per.getPattName().equals(
					baseBean.getHelpParam().getTargName())) {
				showDialogMes("您所选择的服务对象非公益扶持对象", "无法使用康复护理基金！",
						"更换服务对象", 3);
			} else if (order_count > 1) {

				showDialogMes("您购买的服务数量大于1", "无法使用康复护理基金！", "修改服务数量",
						1);
			} else if (TSHelpFlag != 1) {
				showDialogMes("您所选的医院无法提供", "该公益服务项目", "重选服务项目", 0);
			} else {
				tvPayNote.setText("说明：选择康复护理基金补助自主下单不可使用医保支付。若要使用请咨询医护人员帮您下单。");
				if (cbJifen.isChecked()) {
					showDialogMes2("选择使用公益基金", "将无法同时使用积分", 1);
				} else if (payCoupon > 0) {
					showDialogMes2("选择使用公益基金", "将无法同时使用优惠券", 2);
				} else {

					cbHelp.setChecked(true);
					tvPayNote.setText("说明：选择康复护理基金补助自主下单不可使用医保支付。若要使用请咨询医护人员帮您下单。");
					cb2.setChecked(false);
					PayType = 0;
					double money = 0;
					if (baseBean.getHelpParam() != null
							&& baseBean.getHelpParam().getRemainAmt() > 0) {
						if (baseBean.getHelpParam().getRemainAmt() > (baseBean
								.getPrice() * baseBean.getHelpParam()
								.getFundRatio())) {
							money = baseBean.getPrice()
									* baseBean.getHelpParam().getFundRatio();
						} else {
							money = baseBean.getHelpParam().getRemainAmt();
						}
					}
					orderCountPriceTv
							.setText(PriceUtil
									.price((numCountorView.getNum() * price)
											- money));
				}
			}
		}
	}

	/**
	 * 提示对话框
	 */

	private void showDialogMes(String firstMes, String secMes, String okMes,
			final int who) {
		// who picks the ok action: 0 finishes the host with result 100, 2 opens the hospital list,
		// 1 sets the quantity to 1 and applies the fund, and 3 reopens the patient picker. Cancel
		// always unticks the fund.
		final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
		View view = DialogUtil.showDialog(activity, R.layout.dialog_info2_layout, dialog);
				TextView frist_desc = (TextView) view.findViewById(R.id.frist_desc);
				TextView second_desc = (TextView) view.findViewById(R.id.second_desc);
				frist_desc.setText(firstMes);
				second_desc.setText(secMes);
				TextView ok = (TextView) view.findViewById(R.id.ok);
				ok.setText(okMes);
				view.findViewById(R.id.cancel).setOnClickListener(
						new OnClickListener() {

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
						} else if (who == 2) {
							goHospitalListAct(id);
						} else if (who == 1) {
							dialog.dismiss();
							// Quantity 1 meets the fund's rule; after that the fund is applied the
							// same way as on the direct path.
							numCountorView.setNum(1);
							cbHelp.setChecked(true);
							tvPayNote.setText("说明：选择康复护理基金补助自主下单不可使用医保支付。若要使用请咨询医护人员帮您下单。");
							cb2.setChecked(false);
							PayType = 0;
							double money = 0;
							if (baseBean.getHelpParam() != null
									&& baseBean.getHelpParam().getRemainAmt() > 0) {
								if (baseBean.getHelpParam().getRemainAmt() > (baseBean
										.getPrice() * baseBean.getHelpParam()
										.getFundRatio())) {
									money = baseBean.getPrice()
											* baseBean.getHelpParam()
													.getFundRatio();
								} else {
									money = baseBean.getHelpParam()
											.getRemainAmt();
								}
							}
							orderCountPriceTv.setText(PriceUtil
									.price(numCountorView.getNum() * price
											- money));
						} else if (who == 3) {
							getPhone();
						}
					}
				});

	
	}

	/**
	 * Asks the user to complete a patient who has no card number. Edit opens the patient screen in
	 * mode 2 for that id, and the result comes back under GETNAMEPHONE.
	 */
	private void showDialogMes3(final int id) {
		final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
		View view = DialogUtil.showDialog(activity, R.layout.dialog_info2_layout, dialog);
				TextView frist_desc = (TextView) view.findViewById(R.id.frist_desc);
				TextView second_desc = (TextView) view.findViewById(R.id.second_desc);
				frist_desc.setText("您选择的就诊人信息未完善");
				second_desc.setText("请完善相关信息");
				TextView ok = (TextView) view.findViewById(R.id.ok);
				TextView cancel = (TextView) view.findViewById(R.id.cancel);
				cancel.setText("取消");
				ok.setText("编辑");
				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent perinten = new Intent(activity,
								MyPersonSeekingmActivity.class);
						Bundle b = new Bundle();
						b.putInt("addfltype", 2);
						b.putInt("PerbeanID", id);
						perinten.putExtras(b);
						startActivityForResult(perinten, GETNAMEPHONE);
						dialog.dismiss();
					}
				});

		
	}

	/**
	 * Sends a user who is not logged in to login. Otherwise it orders the counter's quantity for
	 * the current service, and does nothing when no service id came with the launch.
	 */
	private void createOrder() {
		if (activity != null) {
			App app = ((App) activity.getApplication());
			if (!app.isUserLogin()) {
				ToastUtils.showToastShort(activity, "请先登录！");
				goLoginAct(getActivity());
			} else if (id != 0) {
				order_count = numCountorView.getNum();
				doCreateRegularOrderTask(app.getLocCity().getCityId(), id,
						order_count);
			}
		}
	}

	/**
	 * Opens the hospital list filtered by service, fund flag and TypeId; the choice comes back
	 * under HOSPITAL_REQUEST_CODE.
	 */
	private void goHospitalListAct(int id) {
		Intent intent = new Intent(activity, HospitalListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("ServiceId", id);
		bundle.putInt("IsHelp", IsHelp);
		bundle.putInt("TypeId", TypeId);
		intent.putExtras(bundle);
		startActivityForResult(intent, HOSPITAL_REQUEST_CODE);
	}

	/**
	 * Sets gotoPay before launching payment so that onResume reloads; a payment result of 1 later
	 * closes this screen.
	 */
	private void goOrderPaymenAct(OrderInfo orderInfo) {
		gotoPay = true;
		Intent intent = new Intent(activity, HospitalPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getOrderId());
		bundle.putInt("type", 3);
		intent.putExtras(bundle);
		startActivityForResult(intent, PAY_REQUEST_CODE);
	}

	/**
	 * Sends fixed refresh actions so the main page and the hospital order list receivers reload.
	 */
	public void sendReflashOrderListBrocast() {
		Intent intent1 = new Intent();
		intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver02");
		getActivity().sendBroadcast(intent1);
		Intent intent11 = new Intent();
		intent11.setAction("com.valnetix.guotaiyayi.broadcast.hospital123");
		getActivity().sendBroadcast(intent11);

		// 刷新订单列表广播通知
		Intent intent3 = new Intent();
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHospitalAllBroadcastReceiver");
		activity.sendBroadcast(intent3);

		Intent intent21 = new Intent();
		intent21.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHospitalDelayPayBroadcastReceiver");
		activity.sendBroadcast(intent21);
		Intent intent31 = new Intent();
		intent31.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHospitalPayedBroadcastReceiver");
		activity.sendBroadcast(intent31);
		Intent intent41 = new Intent();
		intent41.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHospitalDoneBroadcastReceiver");
		activity.sendBroadcast(intent41);
	}

	/**
	 * Maps order errors: 116 offers to close and pay an existing order, 117 offers to book by
	 * phone, 100 sends the user to login, and any other status shows the server message above the
	 * confirm button.
	 */
	private void doOrderErrorSwitch(int errorCode, String msg) {
		if (errorCode == 116) {
			NormalDialog mDialog = new NormalDialog(activity,
					R.layout.dialog_canno_order_nopay_layout);
			mDialog.setOkButtonText("去支付");
			mDialog.setListener(new NormalDialogListener() {
				@Override
				public void onOkButtonClick(NormalDialog dialog) {
					Intent intent2 = new Intent();
					intent2.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
					getActivity().sendBroadcast(intent2);
					Intent intent11 = new Intent();
					intent11.setAction("com.valnetix.guotaiyayi.broadcast.hospital123");
					getActivity().sendBroadcast(intent11);
					Intent intent = new Intent();
					activity.setResult(APP_RESULT_CODE_OK, intent);
					activity.finish();
				}

				@Override
				public void onCancleButtonClick(NormalDialog dialog) {

				}
			});
			mDialog.show();
		} else if (errorCode == 117) {
			NormalDialog mDialog = new NormalDialog(activity,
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
			ToastUtils.showToastShort(activity, "用户登录凭证过期，请重新登录!");
			goLoginAct(getActivity());
		} else {
			showToast(msg);
		}
	}

	/**
	 * 创建普通订单
	 * 
	 * @param cityId
	 * @param serviceId
	 * @param quatity
	 */
	public void doCreateRegularOrderTask(int cityId, int serviceId, int quatity) {

		// The fund value sent is the whole remaining fund when the box is on, and 0 otherwise.
		double HelpPrice = 0;
		if (cbHelp.isChecked()) {
			HelpPrice = baseBean.getHelpParam().getRemainAmt();
		}
		// Only the first chosen coupon's id is sent; an empty string means no coupon.
		String coupid = "";
		if (couponChooseList.size() > 0) {
			coupid = String.valueOf(couponChooseList.get(0).getId());
		}
		// Points are sent as a count, payJifen / ConvRate, truncated when cast to int: 5 at 0.01
		// sends 500.
		double jifen;
		if (!cbJifen.isChecked()) {
			jifen = 0;
		} else {
			jifen = ((payJifen) / baseBean.getConvRate());
		}

		ApiService.getInstance();

		// The patient's name is passed twice, once before the phone number and once after the card
		// number.
		ApiService.service
				.CreateHospitalOrder(
						HeaderUtil.getHeader(activity, app.getLoginUser()),
						serviceId,
						quatity,
						hospitalId,
						cityId,
						per.getPattName(),
						per.getTelephone(),
						PayType,
						per.getMedCardNo(),
						per.getPattName(),
						HelpPrice,
						TypeId,
						coupid,
						(int) jifen,
						new ApiResponHandler() {

							@Override
							public void onStart() {
								super.onStart();
								dialog = DialogUtil.loadingDialog(activity);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								if (dialog != null && dialog.isShowing())
									dialog.dismiss();
							}

							@Override
							public void onFailure(int errorCode) {
								super.onFailure(errorCode);
								if (dialog != null && dialog.isShowing())
									dialog.dismiss();
								// An unpaid existing order (116) gets a dialog offering to close
								// and pay it; a network or data error toast follows in every case.
								if (errorCode == 116) {
									NormalDialog mDialog = new NormalDialog(
											activity,
											R.layout.dialog_canno_order_nopay_layout);
									mDialog.setOkButtonText("去支付");
									mDialog.setListener(new NormalDialogListener() {
										@Override
										public void onOkButtonClick(
												NormalDialog dialog) {
											Intent intent1 = new Intent();
											intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
											getActivity().sendBroadcast(intent1);
											activity.setResult(
													APP_RESULT_CODE_OK,
													intent1);
											activity.finish();
										}

										@Override
										public void onCancleButtonClick(
												NormalDialog dialog) {

										}
									});
									mDialog.show();
								}
								if (errorCode == 0) {
									ToastUtils
											.showToastLong(
													activity,
													R.string.network_status_no_network_error);
								} else {
									ToastUtils
											.showToastLong(
													activity,
													R.string.network_status_data_error);
								}
							}

							@Override
							public void onData(JSONObject response)
									throws JSONException {

								JSONObject meta = response.getJSONObject("Meta");
								final int status = meta.getInt("Status");
								final String msg = meta.getString("Message");
								if (status == ApiStatusCode.OK) {
									JSONObject responseObj = response
											.getJSONObject("Response");
									String responseObjStr = responseObj
											.toString();
									if (!StringUtil.isEmpty(responseObjStr)) {
										final OrderInfo mOrderInfo = new Gson()
												.fromJson(responseObjStr,
														OrderInfo.class);
										if (mOrderInfo != null) {
											// Medical card orders need no online payment, so the
											// screen closes after one second. Otherwise status 1
											// opens payment and any other status closes the same
											// way.
											if (PayType == 5) {
												handler2.sendEmptyMessageDelayed(1, 1000);
											} else {
												if (mOrderInfo.getStatus() == 1) {
													goOrderPaymenAct(mOrderInfo);
												} else {
													handler2.sendEmptyMessageDelayed(1, 1000);
												}
												if (mDialog != null) {
													mDialog.dismiss();
												}
											}
										}
									}
								} else {
									// Closes any loading dialog before mapping the error status.
									if (mDialog != null) {
										mDialog.dismiss();
									}
									doOrderErrorSwitch(status, msg);
								}
							}
						});

	}

	/**
	 * Any message closes the page; orders use it for the one-second delayed close.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closePage();
		}

	};

	/**
	 * Shows a success toast, refreshes the order lists, and finishes the host with the OK result.
	 */
	private void closePage() {
		ToastUtils.showWarmToast(getActivity(), "支付成功",
				1);
		this.sendReflashOrderListBrocast();
		Intent intent = new Intent();
		activity.setResult(APP_RESULT_CODE_OK, intent);
		activity.finish();

	}
}
