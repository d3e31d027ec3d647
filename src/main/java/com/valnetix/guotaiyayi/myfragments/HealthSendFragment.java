/*
 * Lets the user give a health cash card to another person by phone number. onInitView reads the
 * card bean and flag from the arguments, fills in the name, description and prices, registers a
 * broadcast receiver and wires the send toggles. The pay button checks the recipient's phone
 * number and opens a password dialog; requestSend then hashes that password with MD5 and posts it
 * with the order id and phone through ApiService. On success, the response's giveId selects one of
 * two follow-up dialogs, each of which can open the SMS app with the returned message. Returning
 * from SMS, or cancelling, broadcasts a refresh action and pops this fragment off the back stack.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.CreateOrderBean;
import com.valnetix.guotaiyayi.mybeans.HealthAllListBaseBean0;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.Md5Util;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog.NormalDialogListener;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthSendFragment extends BaseFragment implements OnClickListener
{

	private static final String Tag = HealthSendFragment.class.getSimpleName();

	/**
	 * Loading dialog shown while the give request runs; it is set in showLoadingDialog and reset
	 * to null in hidenLoadingDialog.
	 */
	private Dialog mDialog = null;
	@InjectView(R.id.tv_time)
	private TextView tv_time;
	@InjectView(R.id.tvCardName)
	private TextView tvCardName;
	@InjectView(R.id.rl_price_pre)
	private RelativeLayout rl_price_pre;
	@InjectView(R.id.tv_price_now)
	private TextView tv_price_now;
	@InjectView(R.id.tv_prcie_pre)
	private TextView tv_prcie_pre;
	@InjectView(R.id.tvIntro)
	private TextView tvIntro;
	@InjectView(R.id.cbSend)
	private CheckBox cbSend;
	@InjectView(R.id.etTelSend)
	private EditText etTelSend;
	@InjectView(R.id.tvTiaokuan)
	private TextView tvTiaokuan;
	@InjectView(R.id.llTelSend)
	private LinearLayout llTelSend;
	@InjectView(R.id.viwTelSend)
	private View viwTelSend;
	@InjectView(R.id.bt_pay_for)
	private Button bt_pay_for;
	@InjectView(R.id.v2)
	private View v2;
	@InjectView(R.id.llSend)
	private LinearLayout llSend;
	@InjectView(R.id.tvSend1)
	private TextView tvSend1;

	/**
	 * Registered on the host activity in onInitView for three actions and unregistered from that
	 * same activity in onDestroy.
	 */
	public HealthCashPayForFragmentReceiver receiver;

	private HealthAllListBaseBean0 bean = null;
	Activity activity;
	/**
	 * Identifies the SMS activity started from either result dialog, so onActivityResult can tell
	 * its return apart from other results.
	 */
	private final static int SENDMESSAGE_REQUEST_CODE = 110;
	/**
	 * Starts at 0, is set from the "flag" argument (default 1) when arguments exist, and is
	 * overwritten after each successful send.
	 */
	private int flag;// 1表示受赠人已注册，2表示未注册
	/**
	 * Holds the raw text typed in the password dialog until requestSend replaces it with its MD5
	 * hash just before sending.
	 */
	String password;

	@Override
	protected int onViewRes(Bundle savedInstanceState)
	{
		return R.layout.fragment_health_card_send;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState)
	{
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		Bundle b = getArguments();
		// With no arguments, initUi is skipped, so the card views keep their layout text and flag
		// stays 0.
		if (b != null)
		{
			flag = b.getInt("flag", 1);
			bean = (HealthAllListBaseBean0) b.getSerializable("healthListBean");
			initUi(bean);
		}
		onClick();
		receiver = new HealthCashPayForFragmentReceiver();
		// 注册
		IntentFilter filter = new IntentFilter();
		filter.addAction(HealthCashPayForFragmentReceiver.Name);
		filter.addAction(HealthCashPayForFragmentReceiver.Name3);
		filter.addAction(HealthCashPayForFragmentReceiver.Name4);
		// Registered on the activity rather than the fragment, which is why onDestroy needs
		// getActivity() to be non-null to unregister it.
		getActivity().registerReceiver(receiver, filter);

		// Tapping the checkbox shows the four recipient-phone views when it becomes checked and
		// hides them with GONE, so they take no space, when it is cleared.
		cbSend.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (cbSend.isChecked())
				{
					viwTelSend.setVisibility(View.VISIBLE);
					llTelSend.setVisibility(View.VISIBLE);
					tvSend1.setVisibility(View.VISIBLE);
					v2.setVisibility(View.VISIBLE);
				} else
				{
					viwTelSend.setVisibility(View.GONE);
					llTelSend.setVisibility(View.GONE);
					tvSend1.setVisibility(View.GONE);
					v2.setVisibility(View.GONE);
				}

			}
		});
		// Tapping the whole row flips the checkbox itself and then applies the same visibility
		// rule, so it behaves like tapping the box.
		llSend.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (!cbSend.isChecked())
				{
					cbSend.setChecked(true);
					viwTelSend.setVisibility(View.VISIBLE);
					llTelSend.setVisibility(View.VISIBLE);
					tvSend1.setVisibility(View.VISIBLE);
					v2.setVisibility(View.VISIBLE);
				} else
				{
					cbSend.setChecked(false);
					viwTelSend.setVisibility(View.GONE);
					llTelSend.setVisibility(View.GONE);
					tvSend1.setVisibility(View.GONE);
					v2.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code counts, including a cancelled SMS screen: the refresh broadcast is sent
		// and this fragment is popped either way.
		if (requestCode == SENDMESSAGE_REQUEST_CODE)
		{
			Intent intent = new Intent();
			intent.setAction("com.valnetix.gukedayisheng.broadcast.MyHealthFragmentReceiver");
			getActivity().sendBroadcast(intent);
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	private void initUi(HealthAllListBaseBean0 bean)
	{
		tvCardName.setText(bean.getCashName());
		tvIntro.setText(bean.getCashDesc());

		/************ 原价价格转换 ***************/
		if (bean.getOldPrice() > 0)
		{
			tv_prcie_pre.setText(PriceUtil.price(bean.getOldPrice()));
			tv_price_now.setText(PriceUtil.price(bean.getCashPrice()));
		} else
		{
			// An old price of 0 or less hides the original-price row with INVISIBLE, which keeps
			// its space in the layout; only the current price is shown.
			rl_price_pre.setVisibility(View.INVISIBLE);
			tv_price_now.setText(PriceUtil.price(bean.getCashPrice()));
		}
	}

	private void onClick()
	{
		bt_pay_for.setOnClickListener(this);
		tvTiaokuan.setOnClickListener(this);
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState)
	{
		super.onFragmentCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v)
	{
		// Rapid repeat taps are dropped, so a double tap cannot open two dialogs or start two
		// payment flows.
		if(!KeyboardUtil.isFastDoubleClick()){
			switch (v.getId())
			{
				case R.id.tvTiaokuan:
					showDialogMes();
					break;
				case R.id.bt_pay_for:
					payFor();
					break;
				default :
					break;
			}
		}
	}

	private void showDialogMes()
	{
		// Shows the terms in a WebView loaded from the API prefix; the dialog stays open until the
		// ok text is tapped.
		Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
		View view = DialogUtil.showDialog(activity, R.layout.dialog_info4_layout, dialog);
		WebView text = (WebView) view.findViewById(R.id.second_desc);
		WebSettings settings = text.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		text.loadUrl(ApiService.prefix + "/PageConf/48");
		text.setWebViewClient(new WebViewClient()
		{

			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				// On any SSL error, cancel stops loading that page instead of proceeding.
				handler.cancel();
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returns the default decision, so links are handled the way WebViewClient handles
				// them by default.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		TextView ok = (TextView) view.findViewById(R.id.ok);
		// 确定
		ok.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
	}

	private void payFor()
	{
		// Checks run in order: empty first, then format. Only a number that passes both opens the
		// password dialog, and the check runs whether or not the send checkbox is ticked.
		if (etTelSend.getText().toString().equals(""))
		{
			ToastUtils.showToastLong(getActivity(), "受赠人手机号不能为空");
		} else if (!StringUtil.isMobileNumber(etTelSend.getText().toString()))
		{
			ToastUtils.showToastLong(getActivity(), "受赠人手机号格式错误");
		} else
		{
			showDialog();
		}
	}

	private void showDialog()
	{
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_health_send_password, null);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// The dialog content is sized to five sixths of the screen width; for example, a 1080 px
		// wide display gives 900 px.
		int width = wm.getDefaultDisplay().getWidth();

		final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
		mesDialog.setCanceledOnTouchOutside(false);
		// show() is called before addContentView, so the content view is attached to a window that
		// already exists.
		mesDialog.show();
		mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView tvSure = (TextView) contentView.findViewById(R.id.tvSure);
		TextView tvCancle = (TextView) contentView.findViewById(R.id.tvCancle);
		final EditText etPassword = (EditText) contentView.findViewById(R.id.etPassword);
		tvSure.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty password shows a warning and leaves the dialog open. Otherwise the
				// password is stored, the request starts, and the dialog closes.
				if (etPassword.getText().toString().equals(""))
				{
					ToastUtils.showWarmToast(getActivity(), "请输入密码！", 2);
				} else
				{
					password = etPassword.getText().toString();
					requestSend();
					mesDialog.dismiss();
				}
			}
		});
		tvCancle.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mesDialog.dismiss();
			}
		});
	}

	private void requestSend()
	{
		App application = (App) activity.getApplication();
		// The loading dialog appears before the network check, so the no-network branch must hide
		// it before returning.
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity()))
		{
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		// A non-empty password is replaced by its MD5 hash, and that hash is what goes to
		// CashCardGive.
		if (!password.equals(""))
		{
			password = Md5Util.md5(password);
		}
		ApiService.getInstance().service.CashCardGive(HeaderUtil.getHeader(activity, application.getLoginUser()), bean.getOrderId(), etTelSend.getText().toString(), password,
				new ApiResponHandler()
				{
					@Override
					public void onData(JSONObject response) throws JSONException
					{
						hidenLoadingDialog();
						// "Meta" must be present or getJSONObject throws out of onData. "Response"
						// is optional: if it is missing, the caught exception leaves ResponseObj
						// null.
						JSONObject Meta = response.getJSONObject("Meta");
						JSONObject ResponseObj = null;
						try
						{
							ResponseObj = response.getJSONObject("Response");
						} catch (Exception e)
						{
						}
						int Status = Meta.getInt("Status");
						String Message = Meta.getString("Message");
						// The request counts as a success only when Status equals ApiStatusCode.OK
						// and a Response object exists. In every other case the server's Message
						// is shown as a toast.
						if (Status == ApiStatusCode.OK && ResponseObj != null)
						{
							String responseObjStr = ResponseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr))
							{
								Gson gson = new Gson();
								CreateOrderBean datas = gson.fromJson(responseObjStr, CreateOrderBean.class);
								// A giveId above zero means the recipient is registered (flag 1).
								// Otherwise flag 2 is used; for example, giveId 0 leads to the
								// not-registered dialog.
								if (datas.getGiveId() > 0)
								{
									flag = 1;
								} else
								{
									flag = 2;
								}
								showDialog(flag, datas.getMsgContent(), etTelSend.getText().toString());
							}
						} else
						{
							ToastUtils.showToastLong(getActivity(), Message);
						}
					}
				});
	}

	/**
	 * The two branches differ only in their layout. OK opens the SMS composer addressed to tel
	 * with message prefilled, and the result returns to onActivityResult. Cancel dismisses the
	 * dialog, broadcasts the refresh and pops the fragment. Any flag other than 1 or 2 shows
	 * nothing.
	 */
	private void showDialog(int flag, final String message, final String tel)
	{
		if (flag == 1)
		{
			final NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_myhealth_hadregist_layout);
			mDialog.setOkButtonText("确定");
			mDialog.setCancelButtonText("取消");
			mDialog.setListener(new NormalDialogListener()
			{

				@Override
				public void onOkButtonClick(NormalDialog dialog)
				{
					Uri uri = Uri.parse("sms:" + tel);
					Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
					sendIntent.putExtra("sms_body", message);
					startActivityForResult(sendIntent, SENDMESSAGE_REQUEST_CODE);
				}

				@Override
				public void onCancleButtonClick(NormalDialog dialog)
				{
					mDialog.dismiss();
					Intent intent = new Intent();
					intent.setAction("com.valnetix.gukedayisheng.broadcast.MyHealthFragmentReceiver");
					getActivity().sendBroadcast(intent);
					getActivity().getSupportFragmentManager().popBackStack();
				}
			});
			mDialog.show();
		} else if (flag == 2)
		{
			final NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_myhealth_noregist_layout);
			mDialog.setOkButtonText("确定");
			mDialog.setCancelButtonText("取消");
			mDialog.setListener(new NormalDialogListener()
			{

				@Override
				public void onOkButtonClick(NormalDialog dialog)
				{
					Uri uri = Uri.parse("sms:" + tel);
					Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
					sendIntent.putExtra("sms_body", message);
					startActivityForResult(sendIntent, SENDMESSAGE_REQUEST_CODE);
				}

				@Override
				public void onCancleButtonClick(NormalDialog dialog)
				{
					mDialog.dismiss();
					Intent intent = new Intent();
					intent.setAction("com.valnetix.gukedayisheng.broadcast.MyHealthFragmentReceiver");
					getActivity().sendBroadcast(intent);
					getActivity().getSupportFragmentManager().popBackStack();
				}

			});
			mDialog.show();
		}
	}

	private void showLoadingDialog(Context context)
	{
		// Each call creates a new dialog and replaces the previous reference in mDialog.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog()
	{
		// The guard makes repeat calls harmless, and clearing the reference after dismiss means
		// the next call does nothing until another loading dialog is shown.
		if (mDialog != null && mDialog.isShowing())
		{
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void onDestroy()
	{
		// Unregistering only when both the activity and receiver exist avoids calling into a
		// detached fragment's missing activity.
		if (getActivity() != null && receiver != null)
		{
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * Receives the three actions added to the filter in onInitView. onReceive compares the action
	 * with Name3 and Name4 and takes no action in any case.
	 */
	public class HealthCashPayForFragmentReceiver extends BroadcastReceiver
	{
		public static final String Name = "com.valnetix.gukedayisheng.broadcast.HealthPayForFragmentReceiver";
		public static final String Name3 = "com.valnetix.gukedayisheng.broadcast.HealthPayChooseAdd3";
		public static final String Name4 = "com.valnetix.gukedayisheng.broadcast.close";

		// 收到的广播目前不做处理
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(Name3))
			{
			} else if (intent.getAction().equals(Name4))
			{
			}
		}
	}
}
