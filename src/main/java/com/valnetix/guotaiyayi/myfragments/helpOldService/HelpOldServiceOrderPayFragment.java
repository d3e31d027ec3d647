/*
 * Loads one order's payment details from the server, decides which payment methods the user may
 * pick, and carries out the chosen payment. onInitView reads the intent extras, registers the
 * broadcast receiver and calls getOrderInfo. On success, getOrderInfo parses an Order8Bean and
 * calls initUi, which copies the stored-value amount (LeftAmt), the account balance (BalAmt) and
 * the amount due (TrueAmt) into fields; showPayType then sets the checkboxes and payType from
 * those fields. The pay button runs doPayTask, which either asks the server to pay from stored
 * value or balance (the reply may leave a remainder for Alipay, WeChat or ICBC) or goes straight
 * to one of those channels. Every completion path posts to handler2, which broadcasts refresh
 * actions, sets the activity result and finishes the activity.
 */
package com.valnetix.guotaiyayi.myfragments.helpOldService;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.Order8Bean;
import com.valnetix.guotaiyayi.pay.ICBCpayActivity;
import com.valnetix.guotaiyayi.pay.alipay.PayResult;
import com.valnetix.guotaiyayi.pay.weixinpay.WeixinBean;
import com.valnetix.guotaiyayi.pay.weixinpay.WeixinPayHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.Md5Util;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付信息接口
 * 
 */
public class HelpOldServiceOrderPayFragment extends BaseFragment {

	private static final String Tag = HelpOldServiceOrderPayFragment.class
			.getSimpleName();

	@InjectView(R.id.trueAmtTv2)
	private TextView trueAmtTv;
	/**
	 * These checkboxes are kept consistent only by the click listeners set in showPayType; calling
	 * setChecked on one never unchecks the others, so every code path that selects a method clears
	 * the rival boxes itself.
	 */
	@InjectView(R.id.cbAipay)
	private CheckBox cbAipay;
	@InjectView(R.id.cbWeixinPay)
	private CheckBox cbWeixinPay;
	@InjectView(R.id.cbIncomePay)
	private CheckBox cbIncomePay;
	@InjectView(R.id.cbCashPay)
	private CheckBox cbCashPay;
	@InjectView(R.id.cbPostPay)
	private CheckBox cbPostPay;
	/**
	 * These rows wrap the stored-value and balance checkboxes; showPayType hides a row when that
	 * source cannot be used at all.
	 */
	@InjectView(R.id.llCashPay)
	private LinearLayout llCashPay;
	@InjectView(R.id.llIncomePay)
	private LinearLayout llIncomePay;
	/**
	 * llNoPay and llNoPayYue are the placeholders shown in place of the stored-value and balance
	 * rows; when the page is opened with type 1 or 2, tapping them opens showDialogMes.
	 */
	@InjectView(R.id.llNoPay)
	private LinearLayout llNoPay;
	@InjectView(R.id.llNoPayYue)
	private LinearLayout llNoPayYue;
	@InjectView(R.id.llAliPay)
	private LinearLayout llAliPay;
	@InjectView(R.id.llWeiChatPay)
	private LinearLayout llWeiChatPay;
	@InjectView(R.id.llPostPay)
	private LinearLayout llPostPay;
	@InjectView(R.id.tvCashYouhui)
	private TextView tvCashYouhui;
	@InjectView(R.id.tvCashYouhui2)
	private TextView tvCashYouhui2;
	
	@InjectView(R.id.tvCashLeft)
	private TextView tvCashLeft;
	@InjectView(R.id.tvIncomeLeft)
	private TextView tvIncomeLeft;
	@InjectView(R.id.qrpayButton)
	private Button qrpayButton;

	/**
	 * rlLoading is the full-page overlay; rlLoading0 holds the animated spinner shown while the
	 * request runs, and rlLoading60 holds the retry panel with tvAgain shown after a failed
	 * request.
	 */
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.tvCardLeft0)
	private TextView tvCardLeft0;
	@InjectView(R.id.tvIncomeLeft0)
	private TextView tvIncomeLeft0;

	/**
	 * Stays null until getOrderInfo gets status 0, so doPayTask, the receiver and the payment
	 * callbacks all check it before use.
	 */
	private Order8Bean mOrderBean;
	/**
	 * The single loading dialog; showLoadingDialog dismisses any previous one first, so at most
	 * one is ever showing from this fragment.
	 */
	private Dialog mDialog = null;
	private Activity activity;
	/**
	 * Supplies the logged-in user for every request header, and the located city for car orders.
	 */
	App app;
	/**
	 * 服务类型 默认0(和orderId一起使用) 1=家庭医生组 2=助老约护 3=服药123 4=院外结算（和orderId一起使用）
	 * 5=后台订单车辆调度
	 */
	int serviceType;
	/**
	 * 支付类型 默认1，0=储值支付 1=支付宝支付 2=微信支付 3=工行支付
	 */
	int payType = 1;
	/**
	 * 应付金额
	 */
	private double payMoney = 0.00;
	/**
	 * 订单id
	 */
	private int orderId;
	/**
	 * Set true only after the WeChat request has been handed to WeixinPayHelper. The receiver
	 * ignores WeChat result broadcasts while it is false and resets it after handling one, so a
	 * repeated broadcast cannot finish the page twice.
	 */
	boolean beginWeixinPay = false;
	private String password = "";
	/**
	 * The message code that the Alipay worker thread posts to mHandler with the SDK result string.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Created and registered in onInitView, then passed to WeixinPayHelper for every WeChat
	 * payment.
	 */
	private IWXAPI api;
	/**
	 * 剩余现金
	 */
	private double payCashLeft = 0.00;

	/**
	 * 储值卡是否足够支付
	 */
	private boolean cashEnough;// 储值卡
	/**
	 * 余额是否足够支付
	 */
	private boolean incomeEnough;// 余额
	/**
	 * True when the page was opened with type 1 or 2; showPayType then offers only the external
	 * channels.
	 */
	private boolean fromOrder = false;

	/**
	 * 从后台跳转过来时为1或2
	 */
	int type = 0;
	/**
	 * 支付失败时的提示 1=仅提示支付失败，其他=提示到订单中重新支付
	 */
	int showtype = 0;
	/**
	 * 剩余余额
	 */
	private double yue = 0.0;

	private boolean isPayed = false;// 是否已经支付

	/**
	 * The result code handler2 returns to the hosting activity together with the orderId.
	 */
	public static final int PAY_RESULT_CODE_OK = 1;
	public static final int PAY_RESULT_CODE_NO = 0;

	/**
	 * Request code for ICBCpayActivity; onActivityResult treats any result under this code as a
	 * finished payment.
	 */
	private static final int ICBCPAY = 10;
	/**
	 * Built in GetWxParameter only to check whether the WeChat client is installed.
	 */
	UMWXHandler wxCircleHandler;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.orderpaymen_fragment;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		// Cached so that callbacks and onDestroy can still reach the activity after getActivity()
		// would return null once the fragment is detached.
		activity = getActivity();
		app = (App) getActivity().getApplication();
		// The WeChat API is created and registered before any payment can start, because
		// GetWxParameter hands this same instance to WeixinPayHelper.
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		// Registered on the activity rather than the fragment; onDestroy unregisters the same
		// instance, so each fragment instance pairs one registration with one removal.
		receiver = new RefreshBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(RefreshBroadcastReceiver.Name);
		filter.addAction(RefreshBroadcastReceiver.Name1);
		filter.addAction(RefreshBroadcastReceiver.Name2);
		getActivity().registerReceiver(receiver, filter);
		// serviceType picks the Alipay endpoint, the broadcast actions and the type code sent to
		// the server; a missing extra gives 0.
		serviceType = getActivity().getIntent().getIntExtra("serviceType", 0);

		// 0=从本地界面下单，1,2代表从后台跳转过来
		type = getActivity().getIntent().getIntExtra("type", 0);
		showtype = getActivity().getIntent().getIntExtra("showtype", 0);

		// Both branches read the "orderId" extra with a default of 0; only entries with type 1 or
		// 2 set fromOrder.
		if (type == 1 || type == 2) {// 从后台跳转过来
			orderId = getActivity().getIntent().getIntExtra("orderId", 0);
			fromOrder = true;
		} else {
			orderId = getActivity().getIntent().getExtras().getInt("orderId", 0);
		}
		// The loading UI and its retry listener are set up before the first request, so a failure
		// already has a working retry button.
		initLoadingUi();
		getOrderInfo(orderId);

		qrpayButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The debounce keeps a quick double tap from starting two payment requests for the
				// same order.
				if (!KeyboardUtil.isFastDoubleClick()) {
					doPayTask();
				}
			}
		});
	}

	private void initLoadingUi() {
		// The spinner GIF is cached on disk in its source form, so it does not need to be decoded
		// again on later loads.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry reuses the orderId field read in onInitView; the parameter of getOrderInfo
				// shadows it but carries the same value.
				getOrderInfo(orderId);
			}
		});

	}

	/**
	 * Fetches the payment details with the login header. onStart shows the spinner overlay, and
	 * onFailure swaps it for the retry panel. onData branches on Meta.Status: 0 parses Response
	 * into mOrderBean and renders it, 100 sends the user to login (its toast says the credentials
	 * have expired), and any other status shows the server message.
	 */
	private void getOrderInfo(int orderId) {

		ApiService.getInstance();
		ApiService.service.GetVisitOrderPayNew(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), orderId,
				serviceType, new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						// The overlay is hidden for every status, so a non-zero status leaves only
						// a toast and no retry panel.
						rlLoading.setVisibility(View.GONE);
						if (status == 0) {
							JSONObject responseObj = response.getJSONObject("Response");
							Gson gson = new Gson();
							mOrderBean = gson.fromJson(responseObj.toString(), Order8Bean.class);
							initUi();
							hidenLoadingDialog();
						} else if (status == 100) {
							hidenLoadingDialog();
							ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
							goLoginAct(getActivity());
						} else {
							hidenLoadingDialog();
							ToastUtils.showToastShort(getActivity(), msg);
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
					public void onStart() {
						super.onStart();
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.VISIBLE);
						rlLoading60.setVisibility(View.GONE);
					}

				});
	}

	/**
	 * 用于显示动态的支付方式UI
	 */
	private void showPayType() {
		if (payCashLeft >= payMoney) { // 储值卡 可以全部抵扣
			cashEnough = true;
			cbCashPay.setChecked(true);
			cbAipay.setChecked(false);
			cbWeixinPay.setChecked(false);
			cbPostPay.setChecked(false);
			llIncomePay.setVisibility(View.GONE);
			payType = 0;
			llNoPay.setVisibility(View.GONE);
		} else {
			cashEnough = false;
			// Partial stored value keeps both boxes checked on purpose; doPayTask checks cbCashPay
			// before payType, so the stored-value request runs first.
			if (payCashLeft > 0) {// 储值卡 按比例抵扣 还需支付现金
				llNoPay.setVisibility(View.GONE);
				cbCashPay.setChecked(true);
				cbAipay.setChecked(true);
				payType = 1;
				cbIncomePay.setChecked(false);
				llIncomePay.setVisibility(View.GONE);
			} else {
				if (yue > 0) { // 没有现金，显示余额
					llIncomePay.setVisibility(View.VISIBLE);
					cbIncomePay.setChecked(true);
					// When the balance covers the amount, payType is left at its current value,
					// because doPayTask tests cbIncomePay before it looks at payType.
					if (yue >= payMoney) {
						incomeEnough = true;
					} else {
						incomeEnough = false;
						cbAipay.setChecked(true);
						payType = 1;
					}
				} else {
					cbAipay.setChecked(true);
					payType = 1;
					cbIncomePay.setChecked(false);
					llIncomePay.setVisibility(View.GONE);
				}
				// Whenever there is no stored value, its row is hidden and the placeholder is
				// shown in its place.
				llNoPay.setVisibility(View.VISIBLE);
				llCashPay.setVisibility(View.GONE);
				cbCashPay.setChecked(false);
			}

		}
		// The balance placeholder appears only when there is no balance but stored value exists;
		// with neither, both rows and placeholders follow the branches above.
		if (yue > 0) {
			llNoPayYue.setVisibility(View.GONE);
		} else {
			if (payCashLeft > 0) {
				llNoPayYue.setVisibility(View.VISIBLE);
			} else {
				llNoPayYue.setVisibility(View.GONE);
			}

		}
		// For an order opened with type 1 or 2, everything decided above is overridden: stored
		// value and balance are cleared and hidden, Alipay is selected, and the placeholders
		// explain why the other methods are unavailable.
		if (fromOrder) {
			cbCashPay.setChecked(false);
			cbIncomePay.setChecked(false);
			cbAipay.setChecked(true);
			payType = 1;
			llCashPay.setVisibility(View.GONE);
			llIncomePay.setVisibility(View.GONE);
			llNoPay.setVisibility(View.VISIBLE);
			if (mOrderBean.getLeftAmt() > 0) {
				llNoPay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						showDialogMes();
					}
				});
			}
			// Example: BalAmt 10, LeftAmt 0, UseCashAmt 0 shows the balance placeholder with the
			// explanation dialog. If UseCashAmt is greater than 0, the placeholder is hidden
			// whatever the other amounts are.
			if (((mOrderBean.getBalAmt() > 0 && mOrderBean.getLeftAmt() == 0) || mOrderBean.getUseBalAmt() > 0)
					&& mOrderBean.getUseCashAmt() == 0) {
				llNoPayYue.setVisibility(View.VISIBLE);
				if (mOrderBean.getBalAmt() > 0) {
					llNoPayYue.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							showDialogMes();
						}
					});
				}
			} else
				llNoPayYue.setVisibility(View.GONE);
		}

		// A CheckBox toggles itself before onClick runs, so when stored value covers the amount
		// this re-checks it: the box cannot be cleared by tapping, and tapping it deselects every
		// external channel.
		cbCashPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cashEnough) {
					cbCashPay.setChecked(true);
					cbAipay.setChecked(false);
					cbWeixinPay.setChecked(false);
					cbPostPay.setChecked(false);
				}
			}
		});
		cbIncomePay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (incomeEnough) {
					cbIncomePay.setChecked(true);
					cbAipay.setChecked(false);
					cbWeixinPay.setChecked(false);
					cbPostPay.setChecked(false);
				}
			}
		});

		// Stored value and balance are unchecked only when they cover the whole amount; in the
		// partial case they stay checked beside Alipay, so the combined payment is kept.
		cbAipay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = 1;
				if (cashEnough) {
					cbCashPay.setChecked(false);
				}
				if (incomeEnough) {
					cbIncomePay.setChecked(false);
				}
				cbAipay.setChecked(true);
				cbWeixinPay.setChecked(false);
				cbPostPay.setChecked(false);
			}
		});
		cbWeixinPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = 2;
				if (cashEnough) {
					cbCashPay.setChecked(false);
				}
				if (incomeEnough) {
					cbIncomePay.setChecked(false);

				}
				cbWeixinPay.setChecked(true);
				cbAipay.setChecked(false);
				cbPostPay.setChecked(false);
			}
		});

		// payType 3 sends the remainder, or the whole amount, through ICBCpayActivity.
		cbPostPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = 3;
				if (cashEnough) {
					cbCashPay.setChecked(false);
				}

				if (incomeEnough) {
					cbIncomePay.setChecked(false);

				}
				cbPostPay.setChecked(true);
				cbAipay.setChecked(false);
				cbWeixinPay.setChecked(false);
			}
		});
		// Tapping the row does not toggle the checkbox by itself, so the listener toggles it by
		// hand when stored value is not enough, and selects it exclusively when it is.
		llCashPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cashEnough) {
					cbCashPay.setChecked(true);
					cbAipay.setChecked(false);
					cbWeixinPay.setChecked(false);
					cbPostPay.setChecked(false);
				} else {
					if (cbCashPay.isChecked()) {
						cbCashPay.setChecked(false);
					} else {
						cbCashPay.setChecked(true);
					}
				}

			}
		});

		llIncomePay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (incomeEnough) {
					cbIncomePay.setChecked(true);
					cbAipay.setChecked(false);
					cbWeixinPay.setChecked(false);
					cbPostPay.setChecked(false);
				} else {
					if (cbIncomePay.isChecked()) {
						cbIncomePay.setChecked(false);
					} else {
						cbIncomePay.setChecked(true);
					}
				}

			}
		});

		// The row listeners mirror the checkbox listeners, so tapping either the box or its row
		// gives the same selection.
		llAliPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = 1;
				if (cashEnough) {
					cbCashPay.setChecked(false);
				}
				if (incomeEnough) {
					cbIncomePay.setChecked(false);
				}
				cbAipay.setChecked(true);
				cbWeixinPay.setChecked(false);
				cbPostPay.setChecked(false);
			}
		});
		llWeiChatPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = 2;
				if (cashEnough) {
					cbCashPay.setChecked(false);
				}

				if (incomeEnough) {
					cbIncomePay.setChecked(false);

				}
				cbWeixinPay.setChecked(true);
				cbAipay.setChecked(false);
				cbPostPay.setChecked(false);
			}
		});
		llPostPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = 3;
				if (cashEnough) {
					cbCashPay.setChecked(false);
				}
				if (incomeEnough) {
					cbIncomePay.setChecked(false);

				}
				cbPostPay.setChecked(true);
				cbAipay.setChecked(false);
				cbWeixinPay.setChecked(false);
			}
		});

	}

	/**
	 * 提示该支付方式不可选
	 */
	private void showDialogMes() {
		// Shows the fixed explanation that an order created earlier cannot switch to this payment
		// method; the OK button only dismisses the dialog.
		final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
		View view = DialogUtil.showDialog(activity, R.layout.dialog_message4, dialog);
		TextView textView = (TextView) view.findViewById(R.id.tv_dialog_mes_message);
		view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		textView.setText("该订单已生成，无法选择该支付方式，否则请取消订单后重新下单。");
	}

	/**
	 * Must run before showPayType, because showPayType compares payCashLeft and yue against
	 * payMoney, and all three are set here. The receiver's refresh action calls it again with the
	 * same bean, which also re-attaches all selection listeners.
	 */
	private void initUi() {
		if (mOrderBean != null) {
			tvCashYouhui.setText(mOrderBean.getCashRemain());
			tvCashYouhui2.setText(mOrderBean.getCashRemain());
			payCashLeft = mOrderBean.getLeftAmt();
			yue = mOrderBean.getBalAmt();
			tvCashLeft.setText("余额：" + mOrderBean.getLeftAmt() + "元");
			tvIncomeLeft.setText("余额：" + mOrderBean.getBalAmt() + "元");
			tvCardLeft0.setText("余额：" + mOrderBean.getLeftAmt() + "元");
			tvIncomeLeft0.setText("余额：" + mOrderBean.getBalAmt() + "元");
			payMoney = mOrderBean.getTrueAmt();
			trueAmtTv.setText(PriceUtil.price(mOrderBean.getTrueAmt()));
			showPayType();
		} else {
			ToastUtils.showToastShort(activity, "订单ID不能为空~");
		}
	}

	/**
	 * Dismisses any dialog already showing before creating a new one, so nested requests never
	 * stack loading dialogs.
	 */
	private void showLoadingDialog(Context context) {
		hidenLoadingDialog();
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * The field is cleared only when the dialog was showing, so repeated calls from onData and
	 * onFinish do nothing extra.
	 */
	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Places the toast 60 px above the pay button's top edge: on a 1920 px screen with the button
	 * top at y 1700, the bottom margin is 1920 - 1700 + 60 = 280.
	 */
	private void showToast(String text) {
		int screenHight = ScreenUtil.getScreenHeight(activity);
		int[] locations = new int[2];
		qrpayButton.getLocationOnScreen(locations);
		int toastMaginBottomHeight = screenHight - locations[1] + 60;
		ToastUtils.showWarmBottomToast(activity, text, 1, toastMaginBottomHeight);
	}

	/**
	 * 发送刷新订单的广播
	 */
	public void sendReflashOrderListBrocast() {
		if (type != 1 && type != 2) {
			Intent intent1 = new Intent();
			if (serviceType == 1) {
				intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver05");
			} else if (serviceType == 2) {
				intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver06");
			} else if (serviceType == 3) {
				intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver03");
			} else if (serviceType == 4) {
				intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver07");
			} else if (serviceType == 7) {
				intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver08");
			} else if (serviceType == 8) {
				intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver09");
			}
			getActivity().sendBroadcast(intent1);
		}

		Intent intent11 = new Intent();
		if (serviceType == 1) {
			intent11.setAction("com.valnetix.guotaiyayi.broadcast.familydoc");
		} else if (serviceType == 2) {
			intent11.setAction("com.valnetix.guotaiyayi.broadcast.helpOld");
		} else if (serviceType == 3) {
			intent11.setAction("com.valnetix.guotaiyayi.broadcast.drug123");
		} else if (serviceType == 4) {
			intent11.setAction("com.valnetix.guotaiyayi.broadcast.helpOldHos");
		} else if (serviceType == 7) {
			intent11.setAction("com.valnetix.guotaiyayi.broadcast.yuanchengwenzhen");
		} else if (serviceType == 8) {
			intent11.setAction("com.valnetix.guotaiyayi.broadcast.yiyangzhongxin");
		}

		getActivity().sendBroadcast(intent11);

		Intent intent = new Intent();
		if (serviceType == 1) {
			intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListFamilyDocAllProjectBroadcastReceiver");
		} else if (serviceType == 2) {
			intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHelpOldAllBroadcastReceiver");
		} else if (serviceType == 3) {
			intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugAllBroadcastReceiver");
		} else if (serviceType == 4) {
			intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject123");
		} else if (serviceType == 7) {
			intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderDrug123");
		} else if (serviceType == 8) {
			intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject123");
		}

		activity.sendBroadcast(intent);
	}

	/**
	 * 支付状态广播：刷新、微信支付成功、微信支付失败
	 * 
	 */
	public class RefreshBroadcastReceiver extends BroadcastReceiver {
		public static final String Name = "com.valnetix.gtyy.broadcast.refreshpay";
		public static final String Name1 = "com.valnetix.gtyy.broadcast.refreshpayweixin";// 微信支付成功
		public static final String Name2 = "com.valnetix.gtyy.broadcast.refreshpayweixin2";// 微信支付失败
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Name)) {
				if (mOrderBean != null) {
					initUi();
				} else {
					ToastUtils.showToastShort(activity, "订单ID不能为空~");
				}
			} else if (intent.getAction().equals(Name1)) {// 微信支付成功
				if (beginWeixinPay) {
					ToastUtils.showWarmToast(getActivity(), "支付成功", 1);
					// The one-second delay lets the toast show before handler2 finishes the
					// activity.
					handler2.sendEmptyMessageDelayed(1, 1000);
					beginWeixinPay = false;
				}
			} else if (intent.getAction().equals(Name2)) {// 微信支付失败
				if (beginWeixinPay) {
					if (showtype == 1) {
						ToastUtils.showWarmToast(getActivity(), "支付失败", 1);
					} else {
						ToastUtils.showWarmToast(getActivity(), "支付失败，请到订单中重新支付", 1);
					}
					handler2.sendEmptyMessageDelayed(1, 1000);
					beginWeixinPay = false;
				}
			}
		}

	}

	/**
	 * Replaced by each parsed WeChat parameter response, then filled with the order number and
	 * amount before payment.
	 */
	private WeixinBean weixinbean = new WeixinBean();

	public RefreshBroadcastReceiver receiver;

	/**
	 * After login, only a toast appears when no order is loaded; the order is not fetched again
	 * here. An ICBC return finishes the page whatever resultCode it carries.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case LOGIN_REQUEST_CODE:
			if (resultCode == ActivityCode.LOGIN_RESULT_OK_CODE) {
				if (mOrderBean == null) {
					ToastUtils.showToastShort(activity, "订单ID不能为空~");
				}
			}
			break;
		case ICBCPAY:
			isPayed = true;
			handler2.sendEmptyMessageDelayed(1, 1000);
			break;
		}
	}

	/**
	 * 使用储值或余额支付订单
	 * 
	 * @param payCash
	 * @param yue
	 * @param mContext
	 * @param orderId
	 * @param type
	 */
	public void doOrderDiscountWithCouponTask(final double payCash, final double yue, final Context mContext, final int orderId,
			final int type) {
		if (!password.equals("")) {
			password = Md5Util.md5(password);
		}
		ApiService.getInstance();
		ApiService.service.OrderPayWithCashOrBalance(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), orderId, payCash,
				yue, type, new ApiResponHandler() {
					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						hidenLoadingDialog();
						// A statusCode of 0 is reported as no network; any other failure code is
						// reported as a data error.
						if (statusCode == 0) {
							ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
						} else {
							ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hidenLoadingDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(mContext);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == 0) {
							JSONObject object = response.getJSONObject("Response");
							double trueAmt = object.optDouble("PayAmt", 0);
							if (trueAmt == 0) {// 支付成功
								isPayed = true;
								ToastUtils.showWarmToast(getActivity(), "支付成功", 1);
								handler2.sendEmptyMessageDelayed(1, 1000);
								return;
							} else {// 需要再次确认支付
								if (mOrderBean != null) {
									DecimalFormat df = new DecimalFormat("#0.00");
									df.format(trueAmt);
									// The Alipay requests send only the order id, so the amount
									// charged comes from the server; WeChat instead receives the
									// remainder trueAmt directly.
									if (payType == 1) {// 支付宝
										if (serviceType == 1) {
											alipayOrderFamilyDoc(orderId);
										} else if (serviceType == 2) {
											alipayOrder(orderId);
										} else if (serviceType == 3) {
											alipayOrderDrug(orderId);
										} else if (serviceType == 4) {
											alipayOrderHos(orderId);
										} else if (serviceType == 5) {
											alipayOrderCar(orderId);
										} else if (serviceType == 7) {
											alipayOrderEx(orderId);
										} else if (serviceType == 8) {
											alipayOrderHo(orderId);
										} else if (serviceType == 0) {
											alipayOrderVisit(orderId);
										}
									} else if (payType == 2) {// 微信
										GetWxParameter(mOrderBean.getOrderNo(), trueAmt);
									} else if (payType == 3) {// 工行
										// The ICBC channel is 1 by default and 10 or 20 for
										// service types 7 and 8, the same codes doPayTask sends as
										// type.
										int channel = 1;
										if (serviceType == 7) {
											channel = 10;
										} else if (serviceType == 8) {
											channel = 20;
										}
										startActivityForResult(new Intent(getActivity(), ICBCpayActivity.class).putExtra("id", orderId)
												.putExtra("channel", channel), ICBCPAY);
									}
								}
							}
						} else {
							ToastUtils.showToastShort(mContext, msg);
						}
					}
				});
	}

	/**
	 * Car-order version of the stored-value or balance payment, used for serviceType 5. It also
	 * sends the located city id, and any remainder paid through Alipay always uses the car
	 * endpoint.
	 */
	public void doCarOrderWithCouponTask(final double payCash, final double yue, final Context mContext, final int orderId) {
		if (!password.equals("")) {
			password = Md5Util.md5(password);
		}
		ApiService.getInstance();
		ApiService.service.cartOrderPayWithCashOrBalance(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), orderId,
				payCash, yue, app.getLocCity().getCityId(), new ApiResponHandler() {
					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						hidenLoadingDialog();
						if (statusCode == 0) {
							ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
						} else {
							ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hidenLoadingDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(mContext);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == 0) {
							JSONObject object = response.getJSONObject("Response");
							double trueAmt = object.optDouble("PayAmt", 0);
							if (trueAmt == 0) {// 支付成功
								isPayed = true;
								ToastUtils.showWarmToast(getActivity(), "支付成功", 1);
								handler2.sendEmptyMessageDelayed(1, 1000);
								return;
							} else {// 需要再次确认支付
								if (mOrderBean != null) {
									DecimalFormat df = new DecimalFormat("#0.00");
									df.format(trueAmt);
									if (payType == 1) {// 支付宝
										alipayOrderCar(orderId);
									} else if (payType == 2) {// 微信
										GetWxParameter(mOrderBean.getOrderNo(), trueAmt);
									} else if (payType == 3) {// 工行
										int channel = 1;
										if (serviceType == 7) {
											channel = 10;
										} else if (serviceType == 8) {
											channel = 20;
										}
										startActivityForResult(new Intent(getActivity(), ICBCpayActivity.class).putExtra("id", orderId)
												.putExtra("channel", channel), ICBCPAY);
									}
								}
							}
						} else {
							ToastUtils.showToastShort(mContext, msg);
						}
					}
				});
	}

	/**
	 * Priority is stored value, then balance, then a purely external payment, judged from the
	 * checkbox states rather than payType. The stored-value branch sends the full LeftAmt and the
	 * balance branch the full yue, leaving the server to decide how much is actually used.
	 */
	public void doPayTask() {
		if (payType == -1) {
			showToast("请选择支付方式");
			return;
		}
		if (mOrderBean != null) {
			if (cbCashPay.isChecked()) {
				if (serviceType == 5) {
					doCarOrderWithCouponTask(mOrderBean.getLeftAmt(), 0, activity, mOrderBean.getOrderId());
				} else if (serviceType == 7) {
					doOrderDiscountWithCouponTask(mOrderBean.getLeftAmt(), 0, activity, mOrderBean.getOrderId(), 10);
				} else if (serviceType == 8) {
					doOrderDiscountWithCouponTask(mOrderBean.getLeftAmt(), 0, activity, mOrderBean.getOrderId(), 20);
				} else {
					doOrderDiscountWithCouponTask(mOrderBean.getLeftAmt(), 0, activity, mOrderBean.getOrderId(), serviceType);
				}

			} else if (cbIncomePay.isChecked()) {
				if (serviceType == 5) {
					doCarOrderWithCouponTask(0, yue, activity, mOrderBean.getOrderId());
				} else if (serviceType == 7) {
					doOrderDiscountWithCouponTask(0, yue, activity, mOrderBean.getOrderId(), 10);
				} else if (serviceType == 8) {
					doOrderDiscountWithCouponTask(0, yue, activity, mOrderBean.getOrderId(), 20);
				} else {
					doOrderDiscountWithCouponTask(0, yue, activity, mOrderBean.getOrderId(), serviceType);
				}

			} else {// 表示需要选择剩余的现金支付
				// The external-only branch uses the orderId field, and WeChat charges payMoney,
				// the order's TrueAmt.
				DecimalFormat df = new DecimalFormat("#0.00");
				df.format(payMoney);
				if (payType == 1) {
					if (serviceType == 1) {
						alipayOrderFamilyDoc(orderId);
					} else if (serviceType == 2) {
						alipayOrder(orderId);
					} else if (serviceType == 3) {
						alipayOrderDrug(orderId);
					} else if (serviceType == 4) {
						alipayOrderHos(orderId);
					} else if (serviceType == 5) {
						alipayOrderCar(orderId);
					} else if (serviceType == 7) {
						alipayOrderEx(orderId);
					} else if (serviceType == 8) {
						alipayOrderHo(orderId);
					} else if (serviceType == 0) {
						alipayOrderVisit(orderId);
					}
				} else if (payType == 2) {
					GetWxParameter(mOrderBean.getOrderNo(), payMoney);
				} else if (payType == 3) {// 工行
					// Same channel rule as the stored-value callbacks: 10 for serviceType 7, 20
					// for 8, otherwise 1.
					startActivityForResult(new Intent(getActivity(), ICBCpayActivity.class).putExtra("id", orderId).putExtra(
							"channel", serviceType == 7 ? 10 : (serviceType == 8 ? 20 : 1)), ICBCPAY);
				}
			}
		} else {
			showToast("订单不能为空~");
		}
	}

	/**
	 * 密码输入对话框
	 * 
	 * @param payCash
	 */
	private void showDialog(double payCash) {
		final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_order_password, null);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
		mesDialog.setCanceledOnTouchOutside(false);
		mesDialog.show();
		mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tvMoney = (TextView) contentView.findViewById(R.id.tvMoney);
		TextView tvSure = (TextView) contentView.findViewById(R.id.tvSure);
		TextView tvCancle = (TextView) contentView.findViewById(R.id.tvCancle);
		final EditText etPassword = (EditText) contentView.findViewById(R.id.etPassword);
		tvSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (etPassword.getText().toString().equals("")) {
					ToastUtils.showWarmToast(getActivity(), "请输入密码！", 2);
				} else {
					password = etPassword.getText().toString();
					mesDialog.dismiss();
					doOrderDiscountWithCouponTask(payCashLeft, 0, activity, mOrderBean.getOrderId(), serviceType);
				}
			}
		});
		tvCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mesDialog.dismiss();
			}
		});

		tvMoney.setText(payCash + "");
	}

	/*
	 * 支付完毕，刷新订单并关闭页面
	 */
	Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			sendReflashOrderListBrocast();
			Intent intent = new Intent();
			intent.putExtra("orderId", orderId);
			activity.setResult(PAY_RESULT_CODE_OK, intent);
			activity.finish();

		}

	};

	/**
	 * 微信支付
	 * 
	 * @param orderNo
	 * @param payAmt
	 */
	private void GetWxParameter(final String orderNo, final double payAmt) {
		wxCircleHandler = new UMWXHandler(getActivity(), "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		if (!wxCircleHandler.isClientInstalled()) {
			ToastUtils.showToastShort(getActivity(), "你还未安装微信");
			return;
		}
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		ApiService.getInstance();
		ApiService.service.GetWxParameter(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				hidenLoadingDialog();
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				// The dialog is hidden here and again in onFinish; the second call does nothing
				// because hidenLoadingDialog checks isShowing.
				hidenLoadingDialog();
				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");
				if (status == 0) {
					JSONObject object = response.getJSONObject("Response");
					if (object != null) {
						Gson gson = new Gson();
						weixinbean = gson.fromJson(object.toString(), WeixinBean.class);
						if (weixinbean != null) {
							weixinbean.setOrderNo(orderNo);
							weixinbean.setMoney(payAmt);
							WeixinPayHelper.weixinPay(weixinbean, getActivity(), api);
							beginWeixinPay = true;
						}
					}
				} else if (status == 100) {
					ToastUtils.showToastShort(getActivity(), msg);
					goLoginAct(getActivity());
					return;
				} else {
					ToastUtils.showToastShort(getActivity(), msg);
					return;
				}
			}
		});
	}

	/**
	 * 支付宝支付
	 * 
	 * @param Id
	 */
	private void alipayOrder(int Id) {
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		ApiService.getInstance();
		ApiService.service.HouseKeepingAlipayOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), Id,
				new ApiResponHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
						hidenLoadingDialog();
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						JSONObject responseObj = null;
						try {
							responseObj = response.getJSONObject("Response");
						} catch (Exception e) {

						}
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == 0 && responseObj != null) {
							String res = responseObj.getString("Res");
							if (!StringUtil.isEmpty(res)) {
								pay(res);
							}
						} else {
							ToastUtils.showToastLong(getActivity(), msg);
						}
					}
				});
	}

	/**
	 * Alipay endpoint for serviceType 1; same flow as alipayOrder.
	 */
	private void alipayOrderFamilyDoc(int Id) {
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		ApiService.getInstance();
		ApiService.service.AlipayOrderFamilyDoc(HeaderUtil.getHeader(activity, app.getLoginUser()), Id, new ApiResponHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				hidenLoadingDialog();
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				hidenLoadingDialog();
				JSONObject meta = response.getJSONObject("Meta");
				JSONObject responseObj = null;
				try {
					responseObj = response.getJSONObject("Response");
				} catch (Exception e) {

				}
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				if (status == 0 && responseObj != null) {
					String res = responseObj.getString("Res");
					if (!StringUtil.isEmpty(res)) {
						pay(res);
					}
				} else {
					ToastUtils.showToastLong(getActivity(), msg);
				}
			}
		});
	}

	/**
	 * Alipay endpoint for serviceType 3; same flow as alipayOrder.
	 */
	private void alipayOrderDrug(int Id) {
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		ApiService.getInstance();
		ApiService.service.AlipayDrugOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), Id, new ApiResponHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				hidenLoadingDialog();
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				hidenLoadingDialog();
				JSONObject meta = response.getJSONObject("Meta");
				JSONObject responseObj = null;
				try {
					responseObj = response.getJSONObject("Response");
				} catch (Exception e) {

				}
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				if (status == 0 && responseObj != null) {
					String res = responseObj.getString("Res");
					if (!StringUtil.isEmpty(res)) {
						pay(res);
					}
				} else {
					ToastUtils.showToastLong(getActivity(), msg);
				}
			}
		});
	}

	/**
	 * Alipay endpoint for serviceType 4; same flow as alipayOrder.
	 */
	private void alipayOrderHos(int Id) {
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		ApiService.getInstance();
		ApiService.service.AlipayHosOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), Id, new ApiResponHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				hidenLoadingDialog();
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				hidenLoadingDialog();
				JSONObject meta = response.getJSONObject("Meta");
				JSONObject responseObj = null;
				try {
					responseObj = response.getJSONObject("Response");
				} catch (Exception e) {

				}
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				if (status == 0 && responseObj != null) {
					String res = responseObj.getString("Res");
					if (!StringUtil.isEmpty(res)) {
						pay(res);
					}
				} else {
					ToastUtils.showToastLong(getActivity(), msg);
				}
			}
		});
	}

	/**
	 * Alipay endpoint for serviceType 5, also used for the remainder of car orders after
	 * doCarOrderWithCouponTask.
	 */
	private void alipayOrderCar(int Id) {
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		ApiService.getInstance();
		ApiService.service.cartAlipayOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), Id, new ApiResponHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				hidenLoadingDialog();
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				hidenLoadingDialog();
				JSONObject meta = response.getJSONObject("Meta");
				JSONObject responseObj = null;
				try {
					responseObj = response.getJSONObject("Response");
				} catch (Exception e) {

				}
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				if (status == 0 && responseObj != null) {
					String res = responseObj.getString("Res");
					if (!StringUtil.isEmpty(res)) {
						pay(res);
					}
				} else {
					ToastUtils.showToastLong(getActivity(), msg);
				}
			}
		});
	}

	/**
	 * 支付宝支付（serviceType=7）
	 * 
	 * @param Id
	 */
	private void alipayOrderEx(int Id) {
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		ApiService.getInstance();
		ApiService.service.ExAlipayOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), Id, new ApiResponHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				hidenLoadingDialog();
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				hidenLoadingDialog();
				JSONObject meta = response.getJSONObject("Meta");
				JSONObject responseObj = null;
				try {
					responseObj = response.getJSONObject("Response");
				} catch (Exception e) {

				}
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				if (status == 0 && responseObj != null) {
					String res = responseObj.getString("Res");
					if (!StringUtil.isEmpty(res)) {
						pay(res);
					}
				} else {
					ToastUtils.showToastLong(getActivity(), msg);
				}
			}
		});
	}

	/**
	 * 支付宝支付（serviceType=8）
	 * 
	 * @param Id
	 */
	private void alipayOrderHo(int Id) {
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		ApiService.getInstance();
		ApiService.service.HoAlipayOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), Id, new ApiResponHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				hidenLoadingDialog();
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				hidenLoadingDialog();
				JSONObject meta = response.getJSONObject("Meta");
				JSONObject responseObj = null;
				try {
					responseObj = response.getJSONObject("Response");
				} catch (Exception e) {

				}
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				if (status == 0 && responseObj != null) {
					String res = responseObj.getString("Res");
					if (!StringUtil.isEmpty(res)) {
						pay(res);
					}
				} else {
					ToastUtils.showToastLong(getActivity(), msg);
				}
			}
		});

	}

	/**
	 * 支付宝支付（serviceType=0，OrderPayActivity只带orderId来的上门订单）
	 * 
	 * @param Id
	 */
	private void alipayOrderVisit(int Id) {
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		ApiService.getInstance();
		ApiService.service.AlipayVisitOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), Id, new ApiResponHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				hidenLoadingDialog();
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				hidenLoadingDialog();
				JSONObject meta = response.getJSONObject("Meta");
				JSONObject responseObj = null;
				try {
					responseObj = response.getJSONObject("Response");
				} catch (Exception e) {

				}
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				if (status == 0 && responseObj != null) {
					String res = responseObj.getString("Res");
					if (!StringUtil.isEmpty(res)) {
						pay(res);
					}
				} else {
					ToastUtils.showToastLong(getActivity(), msg);
				}
			}
		});

	}

	@Override
	public void onDestroy() {
		// Pending handler2 messages are removed first, so a delayed finish cannot run against a
		// destroyed fragment. The receiver registered in onInitView is then unregistered from the
		// same activity.
		handler2.removeCallbacksAndMessages(null);
		super.onDestroy();
		if (activity != null && receiver != null) {
			activity.unregisterReceiver(receiver);
		}
	}

	/**
	 * PayTask.pay blocks until the user leaves the Alipay screen, so it runs on a new thread. The
	 * result string is handed to mHandler, which was created with the no-argument constructor and
	 * so handles it on the thread that constructed the fragment.
	 */
	private void pay(final String payInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * Any SDK result, success or not, shows a toast, marks the order as handled and finishes the
	 * page after one second. Only the success status changes which toast appears, and the
	 * pending-confirmation status gets no special handling.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw SDK string; only its status is used here.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtils.showWarmToast(getActivity(), "支付成功", 1);
				} else {
					if (showtype == 1) {
						ToastUtils.showWarmToast(getActivity(), "支付失败", 1);
					} else {
						ToastUtils.showWarmToast(getActivity(), "支付失败，请到订单中重新支付", 1);
					}

					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {

					}
				}
				isPayed = true;
				handler2.sendEmptyMessageDelayed(1, 1000);
				break;
			}

			default:
				break;
			}
		}
	};

	/**
	 * Variant of the message dialog with caller text and the dialog_info3_layout layout; no
	 * dismiss listener is attached here.
	 */
	private void showDialogMes(String Mes) {
		final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
		View view = DialogUtil.showDialog(activity, R.layout.dialog_info3_layout, dialog);
		TextView text = (TextView) view.findViewById(R.id.text);
		text.setText(Mes);
	}

}
