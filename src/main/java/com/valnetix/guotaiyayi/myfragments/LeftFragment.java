/*
 * Drives an account side menu: it shows login state, membership grade and an unread-message badge,
 * and sends each menu tap to the matching screen. onInitView binds the layout, registers
 * MessageBroadcastReceiver on the host Activity and draws the logged-out defaults; onResume,
 * onActivityResult and the receiver then redraw from App's current login user and the stored
 * counters. Taps on account items check login first and otherwise go to login, while the
 * benefit-fund item and the logout button run network requests. App, the cached user, the
 * background bitmap and loadingDialog are shared by these paths, and onDestroy recycles the bitmap
 * and unregisters the receiver that onInitView registered.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.my.AboutActivity;
import com.valnetix.guotaiyayi.activities.my.AddressActivity;
import com.valnetix.guotaiyayi.activities.my.CollectionActivity;
import com.valnetix.guotaiyayi.activities.my.CouponActivity;
import com.valnetix.guotaiyayi.activities.my.MoreActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.InviteMyRewardsActivity;
import com.valnetix.guotaiyayi.myactivities.MyWalletActivity;
import com.valnetix.guotaiyayi.myactivities.MyWatchlistActivity;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myactivities.message.MessageActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.CheckStatusActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyBenefitFundNOActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyHelpActivity;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.ronglianyun.view.SDKCoreHelper;
import com.valnetix.guotaiyayi.utils.CustomerUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.SharedPreUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LeftFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = LeftFragment.class.getSimpleName();

    @InjectView(R.id.about)
    private LinearLayout about;//关于
    @InjectView(R.id.address)
    private LinearLayout address;//地址
    @InjectView(R.id.wallet)
    private LinearLayout wallet;//钱包
    @InjectView(R.id.call)
    private LinearLayout call;//打电话
    @InjectView(R.id.bg_root)
    private ImageView bgRoot;
    @InjectView(R.id.mywatchlist)
    private LinearLayout mywatchlist;//我的自选
    @InjectView(R.id.invitemy)
    private LinearLayout invitemy;//邀请有礼
    @InjectView(R.id.message)
    private TextView message;//消息
    @InjectView(R.id.message_icon)
    private TextView message_icon;
    @InjectView(R.id.more)
    private LinearLayout more;//更多
    @InjectView(R.id.use_id)
    private TextView userId;//ID号
    @InjectView(R.id.user_img)
    private ImageView user_img;
    @InjectView(R.id.user_grade_img)
    private ImageView user_grade_img;//头像右面图标
    @InjectView(R.id.user_grade_text)
    private TextView user_grade_text;//头像右面文字
    @InjectView(R.id.coupon)
    private LinearLayout coupon;//优惠券
    @InjectView(R.id.collection)
    private LinearLayout collection;//收藏
    @InjectView(R.id.logout_ll)
    private LinearLayout logout_ll;//退出按钮

    @InjectView(R.id.llOnlineService)
    private LinearLayout llOnlineService;//在线客服

    @InjectView(R.id.my_benefit_fund)//国泰互助
    private LinearLayout my_benefit_fund;

    /**
     * Created and registered in onInitView and unregistered in onDestroy; both calls must go to
     * the same Activity.
     */
    public MessageBroadcastReceiver receiver;
    /**
     * Built lazily by getProgressDialog and reused after that.
     */
    private ProgressDialog progressDialog;
    /**
     * Set to false when the progress dialog is cancelled.
     */
    private boolean progressShow;
    private boolean first = true;

    /**
     * Host Activity, captured in onInitView and used as the Context for intents, headers and saved
     * user data.
     */
    Activity activity;
    App app;
    /**
     * Last login user read from App; each refresh path reassigns it before reading any fields.
     */
    User user;
    /**
     * Decoded background image, kept across view rebuilds so it is decoded once and recycled in
     * onDestroy.
     */
    Bitmap bitmap;

    /**
     * Holds the loading dialog of the latest request started by ValidIsHelp or getExitLogin; each
     * of their callbacks dismisses whatever this field holds at that moment.
     */
    Dialog loadingDialog;//加载提示框

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        // Layout that supplies every @InjectView id above.
        return R.layout.left_fragment_view;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = ((App) activity.getApplication());
        receiver = new MessageBroadcastReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(MessageBroadcastReceiver.Name);
        iFilter.addAction(MessageBroadcastReceiver.Name1);
        // Listens for both the badge refresh action and the full profile refresh action.
        getActivity().registerReceiver(receiver, iFilter);
        int system_num = SharedPreUtils.getInt(
                "system_num", getActivity());
        int consult_num = SharedPreUtils.getInt(
                "consult_num", getActivity());
        // The badge shows when the stored system and consult counts add up to more than zero, e.g.
        // 2 + 0 shows it and 0 + 0 hides it.
        int sum = system_num + consult_num;
        if (sum > 0) {
            message_icon.setVisibility(View.VISIBLE);
        } else {
            message_icon.setVisibility(View.GONE);
        }
        user = app.getLoginUser();
        // Only the logged-out look is set here; onResume fills in the name, avatar and grade for a
        // logged-in user.
        if (!app.isUserLogin()) {//未登录
            user_grade_img.setVisibility(View.GONE);
            user_grade_text.setText("点击登录");
            userId.setText("未登录");
            logout_ll.setVisibility(View.GONE);
        }
        // Reuses an already decoded bitmap when the view is rebuilt on the same fragment instance,
        // and decodes details_bg only the first time.
        if (bitmap != null) {
            bgRoot.setImageBitmap(bitmap);
        } else {
            bitmap = ImageUtil.readBitMap(activity, R.drawable.details_bg);
            bgRoot.setImageBitmap(bitmap);
        }


        app = (App) getActivity().getApplication();

        message.setOnClickListener(this);
        more.setOnClickListener(this);
        address.setOnClickListener(this);
        coupon.setOnClickListener(this);
        llOnlineService.setOnClickListener(this);
        call.setOnClickListener(this);
        about.setOnClickListener(this);
        collection.setOnClickListener(this);
        logout_ll.setOnClickListener(this);
        wallet.setOnClickListener(this);
        invitemy.setOnClickListener(this);
        mywatchlist.setOnClickListener(this);
        userId.setOnClickListener(this);
        userId.setOnClickListener(this);
        user_img.setOnClickListener(this);
        user_grade_text.setOnClickListener(this);
        my_benefit_fund.setOnClickListener(this);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Taps that KeyboardUtil reports as a fast repeat are dropped, so one quick double tap
        // cannot open a screen twice.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.address://地址
                    // Account rows follow one pattern: when logged in they open their screen, and
                    // when logged out they call goLoginAct instead.
                    if (app.isUserLogin()) {
                        // Started for a result so onActivityResult redraws the grade badge after
                        // the screen closes.
                        startActivityForResult(new Intent(getActivity(), AddressActivity.class), ActivityCode.Address_REQUESTCODE);
                    } else {
                        goLoginAct(getActivity());
                    }
                    break;
                case R.id.more: //更多
                    startActivity(new Intent(getActivity(), MoreActivity.class));
                    break;
                case R.id.message://消息
                    if (app.isUserLogin()) {
                        startActivity(new Intent(getActivity(), MessageActivity.class));
                    } else {
                        goLoginAct(getActivity());
                    }

                    break;
                case R.id.collection://收藏
                    if (app.isUserLogin()) {
                        startActivityForResult(new Intent(getActivity(), CollectionActivity.class), ActivityCode.COLLECTION_REQUESTCODE);
                    } else {
                        // Unlike the other gated rows, this one also shows a short toast before
                        // redirecting to login.
                        ToastUtils.showToastShort(getActivity(), "您尚未登录，请先登录");
                        goLoginAct(getActivity());
                    }
                    break;
                case R.id.logout_ll: //退出按钮
                    // The confirm dialog uses the layout inflated by DialogUtil.showDialog; cancel
                    // only closes it, and ok closes it and then starts the logout request.
                    final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
                    View exit_view = DialogUtil.showDialog(getActivity(), R.layout.logout_dialog, dialog);
                    exit_view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    exit_view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            getExitLogin();
                        }
                    });
                    break;
                case R.id.user_img://头像
                    if (app.isUserLogin()) {
                        Intent intent = new Intent(activity, UserCenterActivity.class);
                        // Request code 100 is one of the codes onActivityResult redraws the
                        // profile for.
                        startActivityForResult(intent, 100);
                    } else {
                        goLoginAct(getActivity());
                    }
                    break;
                case R.id.use_id: //id
                    if (app.isUserLogin()) {
                        startActivityForResult(new Intent(getActivity(), UserCenterActivity.class), 100);
                    } else {
                        goLoginAct(getActivity());
                    }
                    break;
                case R.id.user_grade_text://未登录点击按钮
                    // This text works as the login button only while logged out; a logged-in tap
                    // does nothing.
                    if (!app.isUserLogin()) {
                        goLoginAct(getActivity());
                    }
                    break;
                case R.id.mywatchlist: //我的自选
                    if (app.isUserLogin()) {
                        startActivity(new Intent(getActivity(), MyWatchlistActivity.class));
                    } else {
                        goLoginAct(getActivity());
                    }
                    break;
                case R.id.wallet://我的钱包
                    if (app.isUserLogin()) {
                        startActivity(new Intent(getActivity(), MyWalletActivity.class));
                    } else {
                        goLoginAct(getActivity());
                    }
                    break;
                case R.id.invitemy:
                    if (app.isUserLogin()) {
                        startActivity(new Intent(getActivity(), InviteMyRewardsActivity.class));
                    } else {
                        goLoginAct(getActivity());
                    }
                    break;
                case R.id.coupon: //优惠券
                    if (app.isUserLogin()) {
                        startActivityForResult(new Intent(getActivity(), CouponActivity.class), ActivityCode.COUPON_REQUESTCODE);
                    } else {
                        goLoginAct(getActivity());
                    }
                    break;
                case R.id.my_benefit_fund://国泰互助
                    //未登录时直接进入互助金介绍页
                    if (!app.isUserLogin()) {
                        Intent bfintent = new Intent(activity, MyBenefitFundNOActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("bftype", 1);
                        bfintent.putExtras(bundle);
                        startActivity(bfintent);
                    } else {
                        ValidIsHelp();
                    }
                    break;
                case R.id.about://关于
                    startActivity(new Intent(getActivity(), AboutActivity.class));
                    break;
                case R.id.llOnlineService://在线客服
                    // Online service and calling need no login.
                    CustomerUtil.getInstance().GoCustomer(getActivity());
                    break;
                case R.id.call://打电话
                    DialogUtil.callDialog(getActivity());
                    break;
            }
        }
    }

    /**
     * Asks the server for the user's benefit-fund status, copies it into the login user, saves
     * that user, and opens the screen that matches the status.
     */
    private void ValidIsHelp() {
        // The loading dialog is shown before the network check, so every path below has to dismiss
        // it.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) { //网络连接问题
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
        } else { //网络连接正常
            ApiService.getInstance();
            // The request header is built from the current login user, which this path needs to be
            // non-null because the click handler only calls it when logged in.
            ApiService.service.ValidIsHelp(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Replies have a Meta object with Status and Message and, on success, a
                    // Response object with the status fields.
                    JSONObject meta = response.getJSONObject("Meta");
                    String message = meta.getString("Message");
                    int tempStatus = meta.getInt("Status");
                    if (tempStatus == ApiStatusCode.OK) {
                        //成功
                        JSONObject responseObj = response.getJSONObject("Response");
                        // Only four values from the reply are copied into the stored user, and the
                        // reply's id is stored as the rejection record id through setRejRID.
                        User ValidUser = new Gson().fromJson(responseObj.toString(), User.class);

                        User user = app.getLoginUser();
                        user.setIsHelp(ValidUser.getIsHelp());
                        user.setFirstStatus(ValidUser.getFirstStatus());
                        user.setRejReason(ValidUser.getRejReason());
                        user.setRejRID(ValidUser.getId());
                        app.setLoginUser(user);
                        // Saving here means the new status outlives a restart, not just the App's
                        // memory copy.
                        TokenSpUtil.saveUser(activity, user);//保存user

                        Bundle bundle = new Bundle();
                        // Example routing: isHelp 0 opens the intro page with bftype 1; 1 or 3
                        // open CheckStatusActivity with CheckStatus set to that value and request
                        // code 1; 2 with firstStatus 0 opens CheckStatusActivity with CheckStatus
                        // 2; 2 with any other firstStatus opens MyHelpActivity. Other values open
                        // nothing.
                        switch (user.getIsHelp()) {
                            case 0: //没有申请互助金
                                Intent bfintent = new Intent(activity, MyBenefitFundNOActivity.class);
                                bundle.putInt("bftype", 1);
                                bfintent.putExtras(bundle);
                                startActivity(bfintent);
                                break;
                            case 1://审核中/待补充资料
                            case 3:
                                Intent chea = new Intent(activity, CheckStatusActivity.class);
                                bundle.putInt("CheckStatus", app.getLoginUser().getIsHelp());
                                chea.putExtras(bundle);
                                startActivityForResult(chea, 1);
                                break;
                            case 2://审核通过
                                if (user.getFirstStatus() == 0) {//是否初审
                                    Intent chea1 = new Intent(activity, CheckStatusActivity.class);
                                    bundle.putInt("CheckStatus", app.getLoginUser().getIsHelp());
                                    chea1.putExtras(bundle);
                                    startActivityForResult(chea1, 1);
                                } else {//正常情况
                                    startActivity(new Intent(getActivity(), MyHelpActivity.class));
                                }
                                break;
                        }
                    } else {
                        // A non-OK status only shows the server's message, and the stored user is
                        // left unchanged.
                        ToastUtil.show(message);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // A failed request gets the same no-network toast as having no connection at
                    // all.
                    ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
                }
            });
        }

    }

    /**
     * Returns one shared ProgressDialog that cannot be closed by tapping outside it, and clears
     * progressShow when it is cancelled.
     */
    private ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            progressShow = false;
                        }
                    });
        }
        return progressDialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the user centre, 101 address, 102 coupon, 103 collection and LOGIN_REQUEST_CODE the
        // login. Each of these may change the profile, so the grade badge and logout row are redrawn
        // from App's current user.
        if (requestCode == 100 || requestCode == ActivityCode.Address_REQUESTCODE || requestCode == ActivityCode.COUPON_REQUESTCODE || requestCode == ActivityCode.COLLECTION_REQUESTCODE
                || requestCode == LOGIN_REQUEST_CODE) {
            // If App has no login user, only the id text is reset, and the badge and logout row
            // keep their current state.
            if (app != null) {
                user = app.getLoginUser();
                if (user != null) {
                    user_grade_img.setVisibility(View.VISIBLE);
                    logout_ll.setVisibility(View.VISIBLE);
                    // Example: gradeId 3 shows kang2_icon with the K2 label; any value outside 1
                    // to 4 falls back to the ordinary-member icon and label.
                    switch (user.getGradeId()) {
                        case 1: //普通
                            user_grade_img.setImageResource(R.drawable.kang0_icon);
                            user_grade_text.setText("普通会员");
                            break;
                        case 2: //k1
                            user_grade_img.setImageResource(R.drawable.kang1_icon);
                            user_grade_text.setText("K1会员");
                            break;
                        case 3: //k2
                            user_grade_img.setImageResource(R.drawable.kang2_icon);
                            user_grade_text.setText("K2会员");
                            break;
                        case 4: //k3
                            user_grade_img.setImageResource(R.drawable.kang3_icon);
                            user_grade_text.setText("K3会员");
                            break;
                        default:
                            user_grade_img.setImageResource(R.drawable.kang0_icon);
                            user_grade_text.setText("普通会员");
                            break;
                    }

                } else {
                    userId.setText("未登录");
                }
            }
        }
    }

    /**
     * Inner class, so it reads and updates the fragment's views and its app and user fields
     * directly.
     */
    public class MessageBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.valnetix.gukedayisheng.broadcast.MainRefreshMessageNumReceiver";
        public static final String Name1 = "com.valnetix.gukedayisheng.LeftFragment.onResumeUI";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The two action checks are independent ifs; an intent carries one action, so at most
            // one branch runs.
            if (intent.getAction().equals(
                    MessageBroadcastReceiver.Name)) {
                // Same badge rule as onInitView: a sum above zero shows the dot.
                int system_num = SharedPreUtils.getInt(
                        "system_num", getActivity());
                int consult_num = SharedPreUtils.getInt(
                        "consult_num", getActivity());
                int sum = system_num + consult_num;
                if (sum > 0) {
                    message_icon.setVisibility(View.VISIBLE);
                } else {
                    message_icon.setVisibility(View.GONE);
                }
            }
            if (intent.getAction().equals(
                    MessageBroadcastReceiver.Name1)) {
                if (app.isUserLogin()) {
                    user = app.getLoginUser();
                    if (StringUtil.isEmpty(user.getNickName())) {
                        // With no nickname the telephone is shown instead, and the + "" turns it
                        // into text for setText.
                        userId.setText(user.getTelephone() + "");
                    } else {
                        userId.setText(user.getNickName());
                    }
                    // An empty photo path leaves whatever avatar is already shown.
                    if (!StringUtil.isEmpty(user.getPhotoPath())) {
                        ImageLoader.getInstance().displayImage(user.getPhotoPath(), user_img);
                    }
                    logout_ll.setVisibility(View.VISIBLE);
                    user_grade_img.setVisibility(View.VISIBLE);
                    // Unlike onResume and onActivityResult there is no default branch here, so a
                    // grade outside 1 to 4 keeps the previous icon and text.
                    switch (user.getGradeId()) {
                        case 1: //普通
                            user_grade_img.setImageResource(R.drawable.kang0_icon);
                            user_grade_text.setText("普通会员");
                            break;
                        case 2: //k1
                            user_grade_img.setImageResource(R.drawable.kang1_icon);
                            user_grade_text.setText("K1会员");
                            break;
                        case 3: //k2
                            user_grade_img.setImageResource(R.drawable.kang2_icon);
                            user_grade_text.setText("K2会员");
                            break;
                        case 4: //k3
                            user_grade_img.setImageResource(R.drawable.kang3_icon);
                            user_grade_text.setText("K3会员");
                            break;
                    }
                } else {
                    user_grade_img.setVisibility(View.GONE);
                    user_grade_text.setText("点击登录");
                    userId.setText("未登录");
                    logout_ll.setVisibility(View.GONE);
                    // Logged out: the default avatar is restored along with the login prompt
                    // texts.
                    user_img.setImageDrawable(getResources().getDrawable(R.drawable.sidebar_user_pic));
                }
                int system_num = SharedPreUtils.getInt(
                        "system_num", getActivity());
                int consult_num = SharedPreUtils.getInt(
                        "consult_num", getActivity());

                int sum = system_num + consult_num;
                if (sum > 0) {
                    message_icon.setVisibility(View.VISIBLE);
                } else {
                    message_icon.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        //退订

        if (bitmap != null && !bitmap.isRecycled()) {
            // Recycled only if not already recycled, since the bitmap is shared with any later
            // view rebuild on this instance.
            bitmap.recycle();
            System.gc();
        }

        if (this != null && receiver != null) {
            // Uses getActivity(), so this must run while the fragment is still attached to the
            // Activity it registered on.
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Logs out on the server and then clears the local session. The same local cleanup runs in
     * onData and in onFailure, so the user ends up logged out on this device even if the request
     * fails.
     */
    public void getExitLogin() {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) { //网络连接问题
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
        } else { //网络连接正常
            ApiService.getInstance();
            // Headers are built from the login user before it is cleared below.
            ApiService.service.ExitLogin(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    final JSONObject meta = response.getJSONObject("Meta");
                    String message = meta.getString("Message");
                    int tempStatus = meta.getInt("Status");

                    // Local logout runs whatever Status the server returns; Meta is read but its
                    // values do not change the flow.
                    TokenSpUtil.clearUserToken(activity);//清空本地登录缓存
                    if (app.isUserLogin()) {
                        // The messaging SDK logout is only called while App still reports a
                        // logged-in user, and this check comes before the login user is set to
                        // null.
                        SDKCoreHelper.logout(false);
                    }
                    user_img.setImageDrawable(getResources().getDrawable(R.drawable.sidebar_user_pic));
                    app.setLoginUser(null);
                    userId.setText("未登录");
                    user_grade_img.setVisibility(View.GONE);
                    user_grade_text.setText("点击登录");
                    logout_ll.setVisibility(View.GONE);
                    ToastUtils.showToastShort(activity, "退出登录成功");
                    Intent intent = new Intent();
                    // Broadcasts a refresh action so other screens listening for it can redraw
                    // their logged-out state.
                    intent.setAction("com.valnetix.guotaiyayi.broadcast.RefreshBroadcastReceiver");
                    getActivity().sendBroadcast(intent);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Same cleanup as the success path so a failed request still leaves this
                    // device logged out.
                    TokenSpUtil.clearUserToken(activity);//清空本地登录缓存
                    if (app.isUserLogin()) {
                        SDKCoreHelper.logout(false);
                    }
                    app.setLoginUser(null);
                    userId.setText("未登录");
                    user_grade_img.setVisibility(View.GONE);
                    user_grade_text.setText("点击登录");
                    logout_ll.setVisibility(View.GONE);
                    ToastUtils.showToastShort(activity, "退出登录成功");

                    Intent intent = new Intent();
                    intent.setAction("com.valnetix.guotaiyayi.broadcast.RefreshBroadcastReceiver");
                    getActivity().sendBroadcast(intent);
                }
            });

        }

    }

    @Override
    public void onResume() {
        // Redraws the whole header from App on every resume, so changes made on other screens,
        // such as login or a profile edit, show up when the menu comes back.
        if (app.isUserLogin()) {
            user = app.getLoginUser();
            if (StringUtil.isEmpty(user.getNickName())) {
                userId.setText(user.getTelephone() + "");
            } else {
                userId.setText(user.getNickName());
            }
            if (!StringUtil.isEmpty(user.getPhotoPath())) {
                ImageLoader.getInstance().displayImage(user.getPhotoPath(), user_img);
            }
            logout_ll.setVisibility(View.VISIBLE);
            user_grade_img.setVisibility(View.VISIBLE);
            // Grade mapping matches onActivityResult, including the ordinary-member fallback for
            // unknown ids.
            switch (user.getGradeId()) {
                case 1: //普通
                    user_grade_img.setImageResource(R.drawable.kang0_icon);
                    user_grade_text.setText("普通会员");
                    break;
                case 2: //k1
                    user_grade_img.setImageResource(R.drawable.kang1_icon);
                    user_grade_text.setText("K1会员");
                    break;
                case 3: //k2
                    user_grade_img.setImageResource(R.drawable.kang2_icon);
                    user_grade_text.setText("K2会员");
                    break;
                case 4: //k3
                    user_grade_img.setImageResource(R.drawable.kang3_icon);
                    user_grade_text.setText("K3会员");
                    break;
                default:
                    user_grade_img.setImageResource(R.drawable.kang0_icon);
                    user_grade_text.setText("普通会员");
                    break;
            }

        } else {
            user_grade_img.setVisibility(View.GONE);
            user_grade_text.setText("点击登录");
            userId.setText("未登录");
            logout_ll.setVisibility(View.GONE);
            user_img.setImageDrawable(getResources().getDrawable(R.drawable.sidebar_user_pic));
        }
        // The badge is recomputed on every resume from the counters in shared preferences.
        int system_num = SharedPreUtils.getInt(
                "system_num", getActivity());
        int consult_num = SharedPreUtils.getInt(
                "consult_num", getActivity());
        int sum = system_num + consult_num;
        if (sum > 0) {
            message_icon.setVisibility(View.VISIBLE);
        } else {
            message_icon.setVisibility(View.GONE);
        }
        // The superclass resume runs only after the views have been refreshed.
        super.onResume();
    }
}
