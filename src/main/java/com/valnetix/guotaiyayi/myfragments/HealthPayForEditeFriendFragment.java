/*
 * Collects a friend's phone number in one of three modes, chosen by the "type" argument. Type 1
 * shows a package for sale and hands the number back by broadcast. Type 2 shows an owned package
 * and asks the server to gift it to that number. Type 3 shows a coupon, asks the server to
 * transfer it, then offers an SMS carrying the server's text. The number can be typed or picked
 * from contacts through getPhone and onActivityResult. Both network paths share mDialog as their
 * loading dialog, and onDestroy reports back to the target fragment with request code 2.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.beans.Coupon;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.HealthListBean;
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

/**
 * 体检代付的编辑朋友手机号
 */
public class HealthPayForEditeFriendFragment extends BaseFragment implements
        View.OnClickListener {
    private final static String Tag = HealthPayForEditeFriendFragment.class
            .getSimpleName();

    @InjectView(R.id.title_bar)
    private FragmentTopBar title_bar;

    @InjectView(R.id.ll_choose_phone)
    private LinearLayout ll_choose_phone;

    @InjectView(R.id.et_friend_phone)
    private ClearEditText et_friend_phone;

    /**
     * Captured in onInitView and used later by the network callbacks, onActivityResult and
     * onDestroy.
     */
    Activity activity;

    /**
     * Set only in type 2; sendFriend reads its id for the request.
     */
    private MyHealthListBean myHealthBean = null;
    /**
     * Set only in type 3; UpdataCouponsHolder reads its id for the request.
     */
    private Coupon coupon = null;

    /**
     * Holds the loading dialog currently on screen, if any. hidenLoadingDialog sets it back to
     * null. The NormalDialog locals in showDialog share this name but are separate variables.
     */
    private Dialog mDialog = null;// 加载框

    @InjectView(R.id.rl_price_pre)
    private RelativeLayout rl_price_pre;

    @InjectView(R.id.tv_prcie_pre)
    private TextView tv_prcie_pre;

    @InjectView(R.id.tv_price_now)
    private TextView tv_price_now;

    @InjectView(R.id.tv_name)
    private TextView tv_name;

    @InjectView(R.id.tv_time)
    private TextView tv_time;

    @InjectView(R.id.tv_nums)
    private TextView tv_nums;

    @InjectView(R.id.money)
    private TextView money;
    @InjectView(R.id.type)
    private TextView type;
    @InjectView(R.id.way)
    private TextView way;
    @InjectView(R.id.from_time)
    private TextView fromTime;
    @InjectView(R.id.to_time)
    private TextView toTime;

    @InjectView(R.id.coupon_lay_for_friend)
    private LinearLayout coupon_lay_for_friend;

    @InjectView(R.id.health_text_for_friend)
    private TextView health_text_for_friend;

    @InjectView(R.id.health_two_lay_for_friend)
    private LinearLayout health_two_lay_for_friend;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_health_pay_for_friend;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        // The coupon block starts hidden, and only type 3 makes it visible.
        coupon_lay_for_friend.setVisibility(View.GONE);
        final Bundle args = getArguments();
        if (args != null) {
            // A missing "type" reads as 0. No branch then runs, so no data is shown and the
            // top-bar button does nothing.
            if (args.getInt("type", 0) == 1) {
                HealthListBean bean = (HealthListBean) args
                        .getSerializable("healthListBean");
                initUi(bean);
            } else if (args.getInt("type", 0) == 2) {
                title_bar.setOther("提交");
                myHealthBean = (MyHealthListBean) args
                        .getSerializable("myhealthListBean");
                initUi2(myHealthBean);
            } else if (args.getInt("type", 0) == 3) {
                title_bar.setOther("提交");
                title_bar.setTitle("转赠人信息填写");
                // The coupon is read under the key "myhealthListBean", the same key type 2 uses
                // for its package bean.
                coupon = (Coupon) args.getSerializable("myhealthListBean");
                coupon_lay_for_friend.setVisibility(View.VISIBLE);
                // Type 3 hides the health package block, so only the coupon block shows.
                health_two_lay_for_friend.setVisibility(View.GONE);
                health_text_for_friend.setText("转赠优惠券信息");
                initUicoupon(coupon);
            }
        }
        // The final args is captured, so at click time the listener reads "type" again and
        // dispatches the same way as the setup above.
        title_bar.setOtherListener(new FragmentTopBar.OtherListener() {

            @Override
            public void onOtherClick(View v) {
                if (args != null && args.getInt("type", 0) == 1) {
                    saveName();
                } else if (args != null && args.getInt("type", 0) == 2) {
                    sendFriend();
                } else if (args != null && args.getInt("type", 0) == 3) {
                    UpdataCouponsHolder();
                }
            }
        });
        // 调用通讯录
        ll_choose_phone.setOnClickListener(this);
    }

    /**
     * 初始化优惠券数据信息
     * 
     * @param coupon
     */
    private void initUicoupon(Coupon coupon) {
        // Concatenating with "" turns the amount into text before it reaches setText.
        money.setText(coupon.getAmt() + "");
        type.setText(coupon.getCoupName());
        way.setText(coupon.getContent());
        // Both coupon dates are divided by 1000 before formatting, the same scaling initUi2
        // applies to a package end date.
        fromTime.setText(DateTimeUtil.format2String(coupon.getBeginDate()
                / 1000, "yyyy-MM-dd"));
        toTime.setText(DateTimeUtil.format2String(
                coupon.getEndDate() / 1000, "yyyy-MM-dd"));
    }

    /**
     * 有加载框
     * 
     * @param context
     */
    private void showLoadingDialog(Context context) {
        // Each call builds a new dialog and replaces the reference held in mDialog.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * 线程请求结束之后隐藏加载框
     */
    private void hidenLoadingDialog() {
        // The null and isShowing checks let the no-network branch and the callbacks call this
        // without error after the dialog is already gone.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 把体检代付的信息发给朋友
     */
    private void sendFriend() {
        // Validation runs in order: empty first, then the StringUtil.isMobileNumber format check.
        // Either failure shows a toast and sends no request.
        if (et_friend_phone.length() == 0) {
            ToastUtils.showWarmToastCircle(getActivity(),
                    "请输入您的手机号码！", 2);
        } else if (!StringUtil.isMobileNumber(et_friend_phone
                .getText().toString())) {
            ToastUtils.showWarmToastCircle(getActivity(),
                    "请输入正确的手机号码！", 2);
        } else {
            App app = (App) activity.getApplication();
            // The dialog is shown before the network check, so the no-network branch must hide it
            // again straight away.
            showLoadingDialog(getActivity());
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.showToastLong(getActivity(),
                        R.string.network_status_no_network_error);
                hidenLoadingDialog();
            } else {
                // getInstance is called before the static ApiService.service field is used.
                ApiService.getInstance();
                // The request sends the login header, the package id from myHealthBean and the
                // entered number.
                ApiService.service.presentPackage(
                        HeaderUtil.getHeader(activity, app.getLoginUser()),
                        myHealthBean.getId(), et_friend_phone.getText()
                                .toString(), new ApiResponHandler() {

                            @Override
                            public void onData(JSONObject response)
                                    throws JSONException {
                                hidenLoadingDialog();
                                // A reply has a Meta object holding Status and Message, plus
                                // top-level Response and TotalSize. Status 0 means success; any
                                // other status shows Message as a toast.
                                JSONObject meta = response.getJSONObject("Meta");
                                String responseObj = response
                                        .getString("Response");
                                int status = meta.getInt("Status");
                                String msg = meta.getString("Message");
                                if (status == 0) {
                                    // On success with a non-empty Response, TotalSize goes out as
                                    // the "flag" extra on the MyHealthFragmentReceiver action, and
                                    // the screen is popped. An empty Response leaves the screen
                                    // open with no message.
                                    if (!StringUtil.isEmpty(responseObj)) {
                                        int flag = response.getInt("TotalSize");
                                        Intent intent = new Intent();
                                        intent.setAction("com.valnetix.gukedayisheng.broadcast.MyHealthFragmentReceiver");
                                        intent.putExtra("flag", flag);
                                        getActivity().sendBroadcast(intent);
                                        getActivity()
                                                .getSupportFragmentManager()
                                                .popBackStack();
                                    }
                                } else {
                                    ToastUtils.showToastLong(getActivity(), msg);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode,
                                    Header[] headers, String responseString,
                                    Throwable throwable) {
                                // On failure the dialog is hidden and the network toast appears,
                                // and the screen stays open so the user can retry.
                                super.onFailure(statusCode, headers,
                                        responseString, throwable);
                                hidenLoadingDialog();
                                ToastUtils.showWarmBottomToast(activity,
                                        "网络不给力，请检查网络", 0);
                            }

                        });
            }
        }
    }

    /**
     * 优惠券转赠
     */
    private void UpdataCouponsHolder() {
        // Uses the same validation order as sendFriend, checking for empty input first and then
        // the mobile-number format.
        if (et_friend_phone.length() == 0) {
            ToastUtils.showWarmToastCircle(getActivity(),
                    "请输入您的手机号码！", 2);
        } else if (!StringUtil.isMobileNumber(et_friend_phone
                .getText().toString())) {
            ToastUtils.showWarmToastCircle(getActivity(),
                    "请输入正确的手机号码！", 2);
        } else {
            App app = (App) activity.getApplication();
            showLoadingDialog(getActivity());
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.showToastLong(getActivity(),
                        R.string.network_status_no_network_error);
                hidenLoadingDialog();
            } else {
                ApiService.getInstance();
                // Sends the coupon id and the entered number with the login header.
                ApiService.service.UpdataCouponsHolder(
                        HeaderUtil.getHeader(activity, app.getLoginUser()),
                        coupon.getId(), et_friend_phone.getText().toString(),
                        new ApiResponHandler() {

                            // A failed request hides the dialog and shows a network toast, as in
                            // sendFriend.
                            @Override
                            public void onData(JSONObject response)
                                    throws JSONException {
                                hidenLoadingDialog();
                                JSONObject meta = response.getJSONObject("Meta");
                                String responseObj = response
                                        .getString("Response");
                                int status = meta.getInt("Status");
                                String msg = meta.getString("Message");
                                if (status == 0) {
                                    if (!StringUtil.isEmpty(responseObj)) {
                                        // TotalSize picks the dialog, and the Response text
                                        // becomes the SMS body sent to the entered number.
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
                            public void onFailure(int statusCode,
                                    Header[] headers, String responseString,
                                    Throwable throwable) {
                                super.onFailure(statusCode, headers,
                                        responseString, throwable);
                                hidenLoadingDialog();
                                ToastUtils.showWarmBottomToast(activity,
                                        "网络不给力，请检查网络", 0);
                            }
                        });
            }
        }
    }

    /**
     * flag: 1 已注册用户 2 未注册用户
     */
    private void showDialog(int flag, final String message, final String tel) {
        // Flag 1 and flag 2 each load their own layout. Any other flag shows nothing, and the
        // screen stays open.
        if (flag == 1) {
            final NormalDialog mDialog = new NormalDialog(activity,
                    R.layout.dialog_myhealth_hadregist_layout);
            // OK opens the SMS composer and then pops this screen. Cancel only dismisses the
            // dialog and leaves the user here.
            mDialog.setOkButtonText("确定");
            mDialog.setCancelButtonText("取消");
            mDialog.setListener(new NormalDialog.NormalDialogListener() {

                @Override
                public void onCancleButtonClick(NormalDialog dialog) {
                    mDialog.dismiss();
                }

                @Override
                public void onOkButtonClick(NormalDialog dialog) {
                    // ACTION_SENDTO with an "sms:" URI addresses the composer, so tel
                    // "13800000000" gives "sms:13800000000". The sms_body extra prefills the
                    // message.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse("sms:" + tel));
                    sendIntent.putExtra("sms_body", message);
                    startActivity(sendIntent);
                    // The pop comes after startActivity, so the SMS app opens over the previous
                    // screen.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
            mDialog.show();
        } else if (flag == 2) {
            // Same flow as flag 1, but with the layout for the other user case.
            final NormalDialog mDialog = new NormalDialog(activity,
                    R.layout.dialog_myhealth_noregist_layout);
            mDialog.setOkButtonText("确定");
            mDialog.setCancelButtonText("取消");
            mDialog.setListener(new NormalDialog.NormalDialogListener() {

                @Override
                public void onCancleButtonClick(NormalDialog dialog) {
                    mDialog.dismiss();
                }

                @Override
                public void onOkButtonClick(NormalDialog dialog) {
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse("sms:" + tel));
                    sendIntent.putExtra("sms_body", message);
                    startActivity(sendIntent);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
            mDialog.show();
        }
    }

    /**
     * Fills the view for a package that is up for sale.
     */
    private void initUi(HealthListBean bean) {
        tv_name.setText(bean.getPackName());
        // For example, a use count of 3 shows as "3次".
        tv_nums.setText(bean.getUseNum() + "次");
        // Unit codes 1 to 5 map to day, week, month, quarter and year. Any other code leaves the
        // unit empty, so validTerm 6 with unit 3 shows "6月" while unit 9 shows just "6".
        String unit = "";
        if (bean.getUnit() == 1) {
            unit = "天";
        } else if (bean.getUnit() == 2) {
            unit = "周";
        } else if (bean.getUnit() == 3) {
            unit = "月";
        } else if (bean.getUnit() == 4) {
            unit = "季度";
        } else if (bean.getUnit() == 5) {
            unit = "年";
        }
        tv_time.setText(bean.getValidTerm() + unit);
        // FavFlag 1 shows both the old and the current price. FavFlag 0 makes the old-price row
        // INVISIBLE, which keeps its space in the layout. Any other value changes neither price
        // text.
        if (bean.getFavFlag() == 1) {
            // The int cast drops any fraction, so a price of 199.9 shows as "199".
            tv_prcie_pre.setText("" + (int) bean.getOldPrice());
            tv_price_now.setText("" + (int) bean.getPackPrice());
        } else if (bean.getFavFlag() == 0) {
            rl_price_pre.setVisibility(View.INVISIBLE);
            tv_price_now.setText("" + (int) bean.getPackPrice());
        }
    }

    /**
     * Fills the view for a package the user owns. It shows the remaining count and the end date as
     * yyyy年MM月dd日, where the type 1 view shows the use count and the validity term.
     */
    private void initUi2(MyHealthListBean bean) {
        tv_name.setText(bean.getPackName());
        tv_nums.setText(bean.getLeftNum() + "次");
        tv_time.setText("" + DateTimeUtil.format2String(bean.getEndDate() / 1000,
                "yyyy年MM月dd日"));
        if (bean.getFavFlag() == 1) {
            tv_prcie_pre.setText("" + (int) bean.getOldPrice());
            tv_price_now.setText("" + (int) bean.getPackPrice());
        } else if (bean.getFavFlag() == 0) {
            rl_price_pre.setVisibility(View.INVISIBLE);
            tv_price_now.setText("" + (int) bean.getPackPrice());
        }
    }

    /**
     * 保存手机号码
     */
    private void saveName() {
        // Only empty input is rejected here; unlike sendFriend, there is no mobile-format check.
        if (et_friend_phone.getText().toString().equals("")) {
            ToastUtils.showWarmToastCircle(getActivity(),
                    "手机号码不能为空", 2);
        } else {
            Intent intent = new Intent();
            // Uses the same broadcast action as HealthPayForEditeNameFragment, but this one
            // carries a "phone" extra where that one carries "name".
            intent.setAction("com.valnetix.gukedayisheng.broadcast.HealthPayForFragmentReceiver");
            intent.putExtra("phone", et_friend_phone.getText().toString());
            getActivity().sendBroadcast(intent);
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (KeyboardUtil.isFastDoubleClick()) { // 快速点击屏蔽
            return;
        }
        switch (v.getId()) {
        case R.id.ll_choose_phone:
            getPhone();
            break;
        default:
            break;
        }
    }

    /**
     * 调用通讯录
     * 
     */
    private void getPhone() {
        // Opens the contact picker with request code 0. onActivityResult does not check
        // requestCode, so any OK result is treated as a picked contact.
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the field unchanged.
        if (resultCode == Activity.RESULT_OK) {
            ContentResolver reContentResolverol = activity
                    .getContentResolver();
            Uri contactData = data.getData();
            // managedQuery returns a cursor whose lifecycle the activity manages.
            @SuppressWarnings("deprecation")
            Cursor cursor = activity.managedQuery(contactData, null, null, null,
                    null);
            // The cursor is read at its first row for the contact's _ID.
            cursor.moveToFirst();
            String contactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));// 获取ID
            // Phone rows are filtered by concatenating contactId into the CONTACT_ID selection.
            Cursor phone = reContentResolverol
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = " + contactId, null, null);
            // Each number overwrites the field, so the last one wins. The field ends up holding
            // only the number, for example "13800000000".
            while (phone.moveToNext()) {
                // Only spaces are stripped, so dashes or other separators in a stored number stay
                // in the field.
                String tmpstr = phone
                        .getString(phone
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                        .replace(" ", "");
                et_friend_phone.setText(tmpstr);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard as the screen closes.
        KeyboardUtil.hintKbTwo(activity);
        Intent intent = new Intent();
        // Calls the target fragment's onActivityResult directly with request code 2, RESULT_OK and
        // an empty intent.
        getTargetFragment().onActivityResult(2, Activity.RESULT_OK, intent);
    }
}
