/*
 * Binds VIP package records to list rows and turns taps on a row into actions. A pay tap asks the
 * server to create an order, a phone tap opens a confirm dialog that leads to the dialer, and a
 * tap on the intro area opens a detail screen. The order callback does one of four things: it
 * closes the hosting activity when nothing is owed, opens a payment screen for the new order,
 * shows a pending-order dialog, or sends the user to log in. The request and its callback share
 * the loading dialog and the order id through fields.
 */
package com.valnetix.guotaiyayi.myactivities.VIP;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明 VIP列表数据
 */
public class VipListAdapter extends BaseAdapter {

	/**
	 * Replaced by the list passed to the constructor, which the adapter then reads directly.
	 */
	private List<VipListDataBean> datas = new ArrayList<VipListDataBean>();
	private FragmentActivity act;
	/**
	 * Server order id from the latest successful create call, 0 when the response has no OrderId;
	 * it is forwarded to the payment screen.
	 */
	private int orderId;
	/**
	 * Set anew by each order request and dismissed either on the no-network path or when the
	 * server callback runs.
	 */
	Dialog loadingDialog;

	public VipListAdapter(List<VipListDataBean> datas, FragmentActivity act) {
		this.datas = datas;
		this.act = act;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Context context = parent.getContext();
		ViewHolder vh = null;
		// Reuse a recycled row only when its tag holds a holder; otherwise inflate a fresh row and
		// look up its views once.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fragment_vip_list, null);
			vh.tvMoney1 = (TextView) convertView.findViewById(R.id.tvMoney1);
			vh.tvPay1 = (TextView) convertView.findViewById(R.id.tvPay1);
			vh.tvPhone1 = (TextView) convertView.findViewById(R.id.tvPhone1);
			vh.tvName = (TextView) convertView.findViewById(R.id.tvName);
			vh.tvVipSupName = (TextView) convertView
					.findViewById(R.id.tvVipSupName);
			vh.llContent = (LinearLayout) convertView
					.findViewById(R.id.llContent);
			vh.rlIntro = (RelativeLayout) convertView.findViewById(R.id.rlIntro);

			convertView.setTag(vh);
		}
		final VipListDataBean item = (VipListDataBean) getItem(position);
		vh.tvName.setText(item.getVipSubName());
		vh.tvVipSupName.setText(item.getVipName());
		String value = "";
		double d = item.getPrice();
		// Whole prices drop the decimal part: 199.0 gives "199", while 199.5 fails the test and
		// shows "199.5".
		if (Math.round(d) - d == 0) {
			value = String.valueOf((int) d);
		} else {
			value = String.valueOf(d);
		}
		vh.tvMoney1.setText(value);
		// Listeners are set again on every bind so a recycled row acts on the item it now shows,
		// not the one it held before.
		vh.tvPay1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestCreatOrder(item.getId());

			}
		});
		vh.tvPhone1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showMesDialog(context.getResources().getString(
						R.string.customer_service_phone));
			}
		});

		LayoutInflater inflater = LayoutInflater.from(act);
		// 复用的视图可能还留着上一项的内容
		vh.llContent.removeAllViews();
		// Each content entry becomes its own key/content row inside llContent.
		if (item.getContentList() != null && item.getContentList().size() > 0) {
			for (int i = 0; i < item.getContentList().size(); i++) {
				ContentListBean contentItem = item.getContentList()
						.get(i);

				vh.llContent.addView(getContentView(inflater, contentItem));

			}

		}
		vh.rlIntro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("channel", 1);
				intent.putExtra("vipId",item.getId());
				intent.setClass(act, VIPinstructionActivity.class);
				act.startActivity(intent);
				
			}
		});
		return convertView;
	}

	/**
	 * 创建订单
	 * 
	 * @param vipId
	 */
	private void requestCreatOrder(final int vipId) {
		App app = (App) act.getApplication();
		loadingDialog = DialogUtil.loadingDialog(act);
		// The loading dialog is already showing here, so the no-network path must dismiss it
		// before returning without sending the request.
		if (!NetworkUtil.isNetworkAvailable(act)) {
			ToastUtils.showToastLong(act, R.string.network_status_no_network_error);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			return;
		}
		// The header is built from the logged-in user held by the application; the callback
		// branches on Meta.Status and reads Response only on success.
		ApiService.getInstance().service.CreateVipOrder(
				HeaderUtil.getHeader(act, app.getLoginUser()), vipId,
				new ApiResponHandler() {

					@Override
					public void onData(JSONObject obj) throws JSONException {

						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						// getJSONObject and getInt throw JSONException when a key is missing,
						// which ends onData early after the dialog is already gone.
						JSONObject meta = obj.getJSONObject("Meta");
						String message = meta.getString("Message");
						int status = meta.getInt("Status");

						if (status == ApiStatusCode.OK) {
							JSONObject object = obj.getJSONObject("Response");
							if (object != null) {
								// 服务器Id
								orderId = object.optInt("OrderId", 0);
								// 实际支付金额为0时直接完成
								if (object.getInt("TrueAmt") == 0) {
									ToastUtils.showToastShort(act, "支付完成");
									// 刷新订单界面列表
									Intent intent = new Intent();
									// 设置Action标识
									intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver01");
									// Tells the main page to refresh, then returns result code 2
									// and closes the hosting activity.
									act.sendBroadcast(intent);

									// 退出当前页面 intent
									Intent intent1 = new Intent();
									act.setResult(2, intent1);
									act.finish();
								} else {
									// 选择支付方式
									Intent intent = new Intent();
									intent.putExtra("id", vipId);
									intent.putExtra("orderId", orderId);
									intent.putExtra("type", 2);
									intent.setClass(act, VIPpayActivity.class);
									// Request code 1 lets the hosting activity receive the payment
									// screen's result.
									act.startActivityForResult(intent, 1);
								}
							}

						} else if (status == 116) {
							// 当前用户还有订单没有完成
							messageDialog();
						} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
							toLogin();
						} else {
							ToastUtils.showToastShort(act, message);
						}

					}
				});
	}

	/**
	 * 
	 * 公用登录跳转
	 */
	private void toLogin() {
		// Clears both the in-memory user and the stored token so the login screen starts signed
		// out.
		App.getInstance().setLoginUser(null);
		TokenSpUtil.clearUserToken(act);
		Intent intent = new Intent(act, LoginActivity.class);
		act.startActivity(intent);
	}

	private void messageDialog() {

		// OK sends a refresh broadcast whose action differs from the zero-amount path, then closes
		// the activity with result code 2; cancel does nothing.
		final NormalDialog mDialog = new NormalDialog(act,
				R.layout.dialog_canno_order_nopay_layout);
		mDialog.setOkButtonText("去支付");
		mDialog.setListener(new NormalDialog.NormalDialogListener() {

			@Override
			public void onOkButtonClick(NormalDialog dialog) {
				// 刷新订单界面
				Intent intent = new Intent();
				intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
				act.sendBroadcast(intent);

				// 退出当前页面 intent
				Intent intent1 = new Intent();
				act.setResult(2, intent1);
				act.finish();

			}

			@Override
			public void onCancleButtonClick(NormalDialog dialog) {

			}
		});

		mDialog.show();
	}

	private void showMesDialog(final String phoneNum) {
		LayoutInflater inflater = LayoutInflater.from(act);
		View contentView = inflater.inflate(R.layout.dialog_message2, null);
		WindowManager wm = (WindowManager) act
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		final Dialog mesDialog = new Dialog(act, R.style.NormalDialog);
		// Touches outside do not close the dialog, so only its two buttons do.
		mesDialog.setCanceledOnTouchOutside(false);
		mesDialog.show();
		// Content width is five sixths of the screen: a 1080-pixel-wide display gives 900.
		mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(
				width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_mes_message = (TextView) contentView
				.findViewById(R.id.tv_dialog_mes_message);

		TextView tv_dialog_mes_title = (TextView) contentView
				.findViewById(R.id.tv_dialog_mes_title);
		Button bt_mes_ok = (Button) contentView
				.findViewById(R.id.bt_dialog_mes_ok);
		bt_mes_ok.setText("确认");
		bt_mes_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mesDialog.dismiss();
				// ACTION_DIAL only fills the number into the dialer; the user still places the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phoneNum));
				act.startActivity(intent);

			}
		});
		Button bt_dialog_cancle = (Button) contentView
				.findViewById(R.id.bt_dialog_cancle);
		bt_dialog_cancle.setText("取消");
		bt_dialog_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mesDialog.dismiss();

			}
		});
		tv_mes_message.setText(phoneNum);

		tv_dialog_mes_title.setText("联系客服");
	}

	/**
	 * 为子布局加入数据
	 */
	private View getContentView(LayoutInflater inflater, ContentListBean item) {
		// Inflated without a parent, so the root's layout params are not applied; the key gets a
		// full-width colon appended.
		View view = inflater.inflate(R.layout.item_fragment_vip_list_content,
				null, false);
		TextView tvKey = (TextView) view.findViewById(R.id.tvKey);
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		tvKey.setText(item.getKey() + "：");
		tvContent.setText(item.getContent());
		return view;
	}

	/**
	 * Kept in the row's tag so a reused row skips findViewById.
	 */
	class ViewHolder {
		TextView tvMoney1;
		TextView tvPay1;
		TextView tvPhone1;
		TextView tvName;
		TextView tvVipSupName;
		LinearLayout llContent;
		RelativeLayout rlIntro;

	}

}
