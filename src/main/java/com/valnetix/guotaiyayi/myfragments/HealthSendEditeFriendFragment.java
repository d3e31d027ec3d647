/*
 * Lets the user give a health package to a friend by phone number. The arguments carry a
 * MyHealthListBean whose end date, price, name and description fill the card, and whose cash id is
 * sent to the server. The number is typed in, or picked from the contacts app through an
 * ACTION_PICK round trip and a phone-number query. Confirming validates the number, shows a
 * loading dialog and calls presentPackage. The reply's TotalSize chooses a follow-up dialog, and
 * its Response text becomes the body of an SMS to the friend.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.MyHealthListBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.ClearEditText;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthSendEditeFriendFragment extends BaseFragment implements View.OnClickListener {

	private static final String Tag = HealthSendEditeFriendFragment.class.getSimpleName();
	/**
	 * Set in onInitView and used as the context for later calls, so those calls rely on onInitView
	 * having run first.
	 */
	Activity activity;

	@InjectView(R.id.title_bar)
	private FragmentTopBar title_bar;
	@InjectView(R.id.et_friend_phone)
	private ClearEditText et_friend_phone;
	@InjectView(R.id.ll_choose_phone)
	private LinearLayout ll_choose_phone;
	@InjectView(R.id.qrxdButton)
	private Button qrxdButton;
	@InjectView(R.id.tvTimeOut)
	private TextView tvTimeOut;
	@InjectView(R.id.cash_price_text)
	private TextView cash_price_text;
	@InjectView(R.id.cashname_text)
	private TextView cashname_text;
	@InjectView(R.id.cashdesc_text)
	private TextView cashdesc_text;

	@InjectView(R.id.health_text_for_friend)
	private TextView health_text_for_friend;

	/**
	 * Stays null when the fragment has no arguments; sendFriend then reads getCashId from it.
	 */
	private MyHealthListBean myHealthBean = null;
	/**
	 * Holds only the loading dialog; showDialog declares its own local NormalDialog of the same
	 * name, so hidenLoadingDialog never affects it.
	 */
	private Dialog mDialog = null;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_health_send_friend;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view,savedInstanceState);
		activity = getActivity();
		Bundle b = getArguments();
		if (b != null) {
			// The title bar and the card are set up only when an arguments bundle is present.
			title_bar.setOther(" ");
			myHealthBean = (MyHealthListBean) b
					.getSerializable("myhealthListBean");
			initUi2(myHealthBean);
		}
		ll_choose_phone.setOnClickListener(this);
		qrxdButton.setOnClickListener(this);
	}

	private void showLoadingDialog(Context context) {
		// Replaces any earlier reference, so only the newest loading dialog can be dismissed
		// through this field.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		// Does nothing if no dialog was shown or it is already gone; clearing the field lets a
		// second call return early.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private void sendFriend() {
		// Validation runs in order: an empty field is reported first, and a failed
		// StringUtil.isMobileNumber check second; either case shows a warning and makes no
		// request.
		if (et_friend_phone.length() == 0) {
			ToastUtils.showWarmToastCircle(getActivity(), "请输入您的手机号码！",
					2);
		} else if (!StringUtil.isMobileNumber(et_friend_phone.getText()
				.toString())) {
			ToastUtils.showWarmToastCircle(getActivity(), "请输入正确的手机号码！",
					2);
		} else {
			final App app = (App) activity.getApplication();
			// The loading dialog is shown before the network check, so the no-network branch must
			// hide it again.
			showLoadingDialog(getActivity());
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
				hidenLoadingDialog();
			}else{
			ApiService.getInstance().service.presentPackage(
					HeaderUtil.getHeader(activity, app.getLoginUser()),
					myHealthBean.getCashId(), et_friend_phone.getText()
							.toString(), new ApiResponHandler() {

						@Override
						public void onData(JSONObject response)
								throws JSONException {
							// The dialog is hidden first so it closes even if a following JSON
							// read throws.
							hidenLoadingDialog();
							JSONObject meta = response.getJSONObject("Meta");
							String responseObj = response.getString("Response");
							int status = meta.getInt("Status");
							String msg = meta.getString("Message");
							if (status == ApiStatusCode.OK) {
								// With an OK status but an empty Response string, nothing is shown
								// and the screen stays open.
								if (!StringUtil.isEmpty(responseObj)) {
									// TotalSize is reused as the dialog selector passed to
									// showDialog, not as a count.
									int flag = response.getInt("TotalSize");
									showDialog(flag, responseObj,
											et_friend_phone.getText()
													.toString());
								}
							} else {
								ToastUtils.showToastLong(getActivity(), msg);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							hidenLoadingDialog();
							// Any transport failure ends in the same generic warning; the status
							// code and body go only to the superclass handler.
							ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
						}
					});
			}
		}
	}

	private void showDialog(final int flag, final String message,
			final String tel) {

		// Only flags 1 and 2 produce a dialog; any other value shows nothing and leaves the
		// fragment open.
		if (flag == 1) {
			final NormalDialog mDialog = new NormalDialog(activity,
					R.layout.dialog_myhealth_hadregist_layout);
			mDialog.setOkButtonText("确定");
			mDialog.setCancelButtonText("取消");
			mDialog.setListener(new NormalDialog.NormalDialogListener() {

				@Override
				public void onOkButtonClick(NormalDialog dialog) {
					// The OK button opens the SMS composer to the entered number with the server's
					// Response text as the body, then notifies MyHealthFragment's receiver and
					// leaves this screen.
					Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("sms:" + tel));
					sendIntent.putExtra("sms_body", message);
					startActivity(sendIntent);
					Intent intent = new Intent();
					intent.setAction("com.valnetix.gukedayisheng.broadcast.MyHealthFragmentReceiver");
					intent.putExtra("flag", flag);
					getActivity().sendBroadcast(intent);
					getActivity().getSupportFragmentManager().popBackStack();
				}

				@Override
				public void onCancleButtonClick(NormalDialog dialog) {
					// For flag 1, cancelling still sends the broadcast and pops the back stack, so
					// the gift is treated as done either way.
					mDialog.dismiss();
					Intent intent = new Intent();
					intent.setAction("com.valnetix.gukedayisheng.broadcast.MyHealthFragmentReceiver");
					intent.putExtra("flag", flag);
					getActivity().sendBroadcast(intent);
					getActivity().getSupportFragmentManager().popBackStack();
				}
			});
			mDialog.show();
		} else if (flag == 2) {
			final NormalDialog mDialog = new NormalDialog(activity,
					R.layout.dialog_myhealth_noregist_layout);
			mDialog.setOkButtonText("确定");
			mDialog.setCancelButtonText("取消");
			mDialog.setListener(new NormalDialog.NormalDialogListener() {

				@Override
				public void onOkButtonClick(NormalDialog dialog) {
					Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("sms:" + tel));
					sendIntent.putExtra("sms_body", message);
					startActivity(sendIntent);
					Intent intent = new Intent();
					intent.setAction("com.valnetix.gukedayisheng.broadcast.MyHealthFragmentReceiver");
					intent.putExtra("flag", flag);
					getActivity().sendBroadcast(intent);
					getActivity().getSupportFragmentManager().popBackStack();
				}

				@Override
				public void onCancleButtonClick(NormalDialog dialog) {
					// For flag 2, cancelling only closes the dialog, so the user stays here and
					// can press confirm again.
					mDialog.dismiss();
				}
			});
			mDialog.show();
		}

	}

	private void initUi2(MyHealthListBean bean) {
		// The end date is divided by 1000 before DateTimeUtil.format2String formats it with the
		// year-month-day pattern.
		tvTimeOut.setText("有效期至"
				+ DateTimeUtil.format2String(bean.getEndDate() / 1000,
						"yyyy年MM月dd日"));
		double d = bean.getCashPrice();
		// Whole prices are shown without a decimal part
		if ((Math.round(d) - d) == 0) {
			// For example 25.0 rounds to 25 with a difference of 0 and prints "25", while 25.5
			// rounds to 26 and prints "25.5".
			cash_price_text.setText(String.valueOf((int) d));
		} else {
			cash_price_text.setText(String.valueOf(d));
		}
		cashname_text.setText(bean.getCashName());
		cashdesc_text.setText(bean.getCashDesc());

	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {

		super.onFragmentCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Taps that KeyboardUtil.isFastDoubleClick reports as too quick are ignored, so one press
		// cannot start two requests or two pickers.
		if (!KeyboardUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.qrxdButton:
				sendFriend();
				break;
			case R.id.ll_choose_phone:
				getPhone();
				break;
			}
		}
	}

	private void getPhone() {
		// Request code 0 is used, but onActivityResult checks only the result code, so any OK
		// result is read as a picked contact.
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI), 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			ContentResolver reContentResolverol = activity.getContentResolver();
			Uri contactData = data.getData();
			// Reads the first row of the picked contact to get its _ID.
			@SuppressWarnings("deprecation")
			Cursor cursor = activity.managedQuery(contactData, null, null,
					null, null);
			// Only the first row of the picked contact is read to get its _ID; that id then
			// filters the phone table by CONTACT_ID.
			cursor.moveToFirst();
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
			// Each row overwrites the field, so a contact with several numbers leaves the last one
			// returned; with no rows the field keeps its old text.
			while (phone.moveToNext()) {
				String tmpstr = phone
						.getString(
								phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(
								" ", "");
				// The field is set to the number with spaces removed.
				et_friend_phone.setText(tmpstr);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
