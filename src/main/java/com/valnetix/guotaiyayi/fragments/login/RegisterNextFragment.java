/*
 * Handles the second step of phone registration. It shows the number passed in the fragment
 * arguments, checks the SMS code and password, registers, and then logs in at once with the same
 * Md5Util hash. When login succeeds it stores the user and token, zeroes the cached counters,
 * sends a series of broadcasts, opens the user center and finishes the host activity. The get-code
 * button first fetches image-code data and hands it to RegisterNexTwoFragment as a target
 * fragment; a RESULT_OK coming back through onActivityResult starts a 60-second countdown that
 * locks the button. One loading-dialog field is shared by every request and is cleared on each
 * finish or error path.
 */
package com.valnetix.guotaiyayi.fragments.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.Md5Util;
import com.valnetix.guotaiyayi.utils.MessageCodeUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.SharedPreUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNextFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Holds the countdown task while it runs. It is set to null when the count passes zero, and
     * again in onDestroy.
     */
    Runnable runnable;
    /**
     * Request code set on RegisterNexTwoFragment as its target request; onActivityResult matches
     * on it to decide whether to start the countdown.
     */
    public static final int REQUEST_TO_NEXTWO = 0x6666;
    @InjectView(R.id.code_number)
    private EditText codeNumber;
    @InjectView(R.id.password)
    private EditText password;
    @InjectView(R.id.phone_number_text)
    private TextView phoneText;
    @InjectView(R.id.register)
    private Button register;
    @InjectView(R.id.nexr_reg_back)
    private TextView nexr_reg_back;
    @InjectView(R.id.get_code)
    private Button code;

    @InjectView(R.id.root)
    private LinearLayout root;
    @InjectView(R.id.scroll)
    private ScrollView scroll;
    /**
     * 弹出提示
     */
    private Dialog mDialog = null;
    App app;
    /**
     * Read once from the fragment arguments in init. It is used for the heading text and both API
     * calls, and is forwarded to the image-code step.
     */
    String phoneNumber;
    Activity activity;
    Bundle bundle;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.login_register_next_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        init();
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }

    /**
     * Runs from onInitView, after the views are injected, because it sets listeners and text on
     * them. The fragment must have been given arguments holding a phoneNumber entry before it is
     * shown.
     */
    private void init() {
        app = (App) activity.getApplication();
        register.setOnClickListener(this);
        code.setOnClickListener(this);
        bundle = getArguments();
        phoneNumber = bundle.getString("phoneNumber");
        phoneText.setText("我们已给您的手机号码" + phoneNumber + "发送一条验证短信");
        nexr_reg_back.setOnClickListener(this);

        KeyboardUtil.showKeyboardMode(root, scroll);
    }

    @Override
    public void onClick(View v) {
        // Drops taps that KeyboardUtil judges to follow another too quickly, so one tap cannot
        // send two requests.
        if (KeyboardUtil.isFastDoubleClick()) {
            return;
        }
        // The host must be LoginActivity; with any other activity this cast throws
        // ClassCastException.
        LoginActivity c = (LoginActivity) activity;
        switch (v.getId()) {
            case R.id.register: // 注册
                if (!KeyboardUtil.isFastDoubleClick()) {
                    initRegister();
                }
                break;
            case R.id.get_code:
                GetValidImg();
                break;
            case R.id.nexr_reg_back:
                if (!KeyboardUtil.isFastDoubleClick()) {
                    KeyboardUtil.hiddenKeyboard(activity, root);
                    FragmentManager fm = c.getSupportFragmentManager();
                    int count = fm.getBackStackEntryCount();
                    // The count is read once before the loop, while the guard checks the manager's
                    // current count on each pass, so no pop is requested once one or fewer entries
                    // are recorded. RegisterFragment is then shown.
                    for (int i = 0; i < count; ++i) {
                        if (fm.getBackStackEntryCount() > 1) {
                            fm.popBackStack();
                        }
                    }
                    c.showFragment(new RegisterFragment());
                }
                break;
        }

    }

    /**
     * Checks run in order (empty code, empty password, length outside 6 to 20) and only the first
     * failure is shown. For example, a filled code with a 5-character password gives the length
     * warning. The same toast height is passed on to initApi for its own toasts.
     */
    private void initRegister() {
        int height = ToastUtils.getToastHeight(activity, register) + 60;
        if (codeNumber.length() == 0) {
            ToastUtils.showWarmBottomToast(activity, "请输入验证码！", 0, height);
        } else if (password.length() == 0) {
            ToastUtils.showWarmBottomToast(activity, "请输入密码！", 0, height);
        } else if (password.length() < 6 || password.length() > 20) {
            ToastUtils.showWarmBottomToast(activity, "请输入6-20位密码", 0, height);
        } else {
            // The loading dialog is shown only when all checks pass and a network is available, so
            // the offline warning path never needs to dismiss it.
            if (NetworkUtil.isNetworkAvailable(activity)) {
                showLoadingDialog(activity);
                initApi(height);
            } else {
                ToastUtils.showWarmBottomToast(activity, "网络异常，请检查网络！", 0,
                        height);
            }
        }
    }

    /**
     *图形验证码
     */
    private void GetValidImg(){
        // Returns before the dialog is shown when offline, so this path needs no
        // hidenLoadingDialog call.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.show("目前无网络连接！");
            return;
        }
        showLoadingDialog(activity);
        // getInstance is called before the static service field is read, the same order used for
        // every request in these fragments.
        ApiService.getInstance();
        ApiService.service.GetValidImg(HeaderUtil.getHeader(activity,
                app.getLoginUser()),new ApiResponHandler(){
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // An OK status must also carry a non-empty Response string. That string is
                // forwarded under the key Response together with the phone number; an empty one
                // gets the retry warning instead.
                if (status == ApiStatusCode.OK) {
                    String Response = response.getString("Response");
                    if (!StringUtil.isEmpty(Response)) {
                        LoginActivity c = (LoginActivity) activity;
                        Bundle bundle = new Bundle();
                        bundle.putString("phoneNumber", phoneNumber);
                        bundle.putString("Response",Response);
                        KeyboardUtil.hiddenKeyboard(activity, root);
                        RegisterNexTwoFragment fmsss = new RegisterNexTwoFragment();
                        // Setting this fragment as target with REQUEST_TO_NEXTWO is what routes
                        // the next step's result back to onActivityResult below.
                        fmsss.setTargetFragment(RegisterNextFragment.this, REQUEST_TO_NEXTWO);
                        fmsss.setArguments(bundle);
                        c.showFragment(fmsss);

                    }else{
                        ToastUtils.showWarmBottomToast(activity, "网络不给力，请重试", 0);

                    }
                }else {
                    // A non-OK status shows the server's Message text and stays on this step.
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The dialog is dismissed here rather than in onData or onFailure, so it closes
                // once per finished request.
                hidenLoadingDialog();
            }

        });
    }

    /**
     * Sends the registration with the phone number, the typed SMS code and the hashed password.
     * When Status is OK it sends a login with that same hash. The dialog stays open across both
     * requests and is closed by the login's onFinish, or directly on a registration error or
     * failure.
     */
    private void initApi(final int height) {
        String md5Password = Md5Util.md5(password.getText().toString());
        ApiService.getInstance();
        ApiService.service.phoneRegister(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                phoneNumber, codeNumber.getText().toString(), md5Password,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        final int status = meta.getInt("Status");
                        if (status == ApiStatusCode.OK) {
                            KeyboardUtil.hiddenKeyboard(activity, root);
                            ApiService.getInstance();
                            ApiService.service.phoneLogin(
                                    HeaderUtil.getHeader(activity,
                                            app.getLoginUser()), phoneNumber,
                                    md5Password, new ApiResponHandler() {
                                        @Override
                                        public void onData(JSONObject response) throws JSONException {
                                            JSONObject meta = response.getJSONObject("Meta");
                                            int status = meta.getInt("Status");
                                            // On an OK login, the Response object is parsed into a
                                            // User with Gson and marked with first status 1. It is
                                            // then kept in App and saved through TokenSpUtil; the
                                            // raw Response JSON is what is stored as the token.
                                            if (status == ApiStatusCode.OK) {
                                                final JSONObject Response = response
                                                        .getJSONObject("Response");
                                                User loginUser = new Gson().fromJson(Response.toString(),
                                                        User.class);
                                                loginUser.setFirstStatus(1);
                                                app.setLoginUser(loginUser);
                                                TokenSpUtil.saveToken(activity,
                                                        Response.toString());
                                                TokenSpUtil.saveUser(activity, loginUser);
                                                // Both helper token slots, 1 and 2, are cleared for
                                                // the new account.
                                                TokenSpUtil.clearHelpTToken(activity, 1);
                                                TokenSpUtil.clearHelpTToken(activity, 2);
                                                ToastUtils.showBottomToast(activity, "注册成功！",
                                                        0, height);
                                                Intent intent2=new Intent();
                                                intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllProjectBroadcastReceiver");
                                                activity.sendBroadcast(intent2);
                                                // Zeroes the eight counters kept in SharedPreUtils
                                                // so the new account starts with none carried over
                                                // from an earlier session.
                                                SharedPreUtils.putInt("system_num", 0, getActivity());
                                                SharedPreUtils.putInt("consult_num", 0, getActivity());
                                                SharedPreUtils.putInt("revisit_num", 0, getActivity());
                                                SharedPreUtils.putInt("mindRewardt_num", 0, getActivity());
                                                SharedPreUtils.putInt("TieZiMe_num", 0, getActivity());
                                                SharedPreUtils.putInt("PinLunMe_num", 0, getActivity());
                                                SharedPreUtils.putInt("DianZanMe_num", 0, getActivity());
                                                SharedPreUtils.putInt("DaShangMe_num", 0, getActivity());
                                                // Each of these broadcasts is an implicit intent
                                                // with only an action set; any receivers registered
                                                // for these actions are notified in the order sent.
                                                Intent ii = new Intent();
                                                ii.setAction("com.valnetix.guotaiyayi.broadcast.ECCPCONTECTION");
                                                activity.sendBroadcast(ii);
                                                Intent intent11 = new Intent();
                                                intent11.setAction("com.valnetix.gtyy.broadcast.refreshpay");
                                                activity.sendBroadcast(intent11);
                                                Intent intent22 = new Intent();
                                                intent22.setAction("com.valnetix.gtyy.broadcast.refreshpay");
                                                activity.sendBroadcast(intent22);
                                                Intent intento = new Intent();
                                                intento.setAction("com.valnetix.guotaiyayi.broadcast.BroadcastReceiver");
                                                activity.sendBroadcast(intento);
                                                Intent unintent = new Intent();
                                                unintent.setAction("com.valnetix.guotaiyayi.broadcast.UNLOGINORTOKENMISS");
                                                activity.sendBroadcast(unintent);
                                                final Intent intent7 = new Intent(activity,UserCenterActivity.class);
                                                final Bundle bundle = new Bundle();
                                                bundle.putInt("userCentype", 1);
                                                intent7.putExtras(bundle);
                                                // Opens UserCenterActivity with userCentype 1, then
                                                // finishes the host activity. This fragment's
                                                // onActivityResult does not handle request 100.
                                                startActivityForResult(intent7,100);
                                                activity.finish();
                                            }
                                        }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                hidenLoadingDialog();
                            }
                                    });
                        } else {
                            // The registration-error path never starts a login and so never
                            // reaches its onFinish; the dialog is dismissed here before the server
                            // Message is shown.
                            hidenLoadingDialog();
                            ToastUtils.showWarmBottomToast(activity, meta.getString("Message"), 0, height);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        hidenLoadingDialog();
                        ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
                    }
                });
    }

    /**
     * Keeps the new dialog in mDialog so hidenLoadingDialog can find and dismiss it later.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden; mDialog is cleared only after an
     * actual dismiss.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    /**
     * 从第二步成功返回时开始验证码倒计时
     */
    public void onActivityResult(int requestCode, int resultCode,
                                 android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TO_NEXTWO:
                // Only REQUEST_TO_NEXTWO with RESULT_OK starts the countdown; any other request
                // code or result is ignored.
                if (Activity.RESULT_OK == resultCode) {
                    toButto();
                }
                break;
        }
    }

    /**
     * 倒计时
     */
    int time = 60;

    /**
     * Disables the code button, then runs a task that shows time and decrements it each tick.
     * Labels go from 60S down to 0S over 61 ticks, one second apart. When time drops below zero
     * the task re-enables the button, restores its label, resets time to 60 and stops
     * rescheduling.
     */
    private void toButto() {
        code.setClickable(false);
        code.setEnabled(false);
        runnable = new Runnable() {
            @Override
            public void run() {
                code.setText(time + "S");
                time--;
                if (time < 0) {
                    code.setClickable(true);
                    code.setEnabled(true);
                    code.setText("获取验证码");
                    time = 60;
                    runnable = null;
                } else {
                    code.postDelayed(this, 1000);
                }
            }
        };
        // The first tick runs right away; later ticks reschedule themselves with postDelayed on
        // the same button.
        code.post(runnable);
    }

    @Override
    public void onDestroy() {
        // Sets MessageCodeUtil's back flag each time this fragment is destroyed, before the base
        // class's own destroy handling.
        MessageCodeUtil.setIsBack(true);
        if (runnable != null) {
            runnable = null;
        }
        super.onDestroy();
    }
}
