/*
 * Handles the first step of password recovery. It checks the mobile number the user entered, asks
 * the server to send a code to it, and on success shows RetrievePasswordNextFragment with the
 * number in its arguments. Clicks pass through KeyboardUtil's fast-double-click filter, and the
 * back text swaps this screen for LocalLoginFragment. A loading dialog is shown before the request
 * and dismissed in the handler's onFinish.
 */
package com.valnetix.guotaiyayi.fragments.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ClearEditText;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class RetrievePasswordFragment extends BaseFragment implements
        View.OnClickListener {

    @InjectView(R.id.next)
    private Button next;
    @InjectView(R.id.phone)
    private ClearEditText phone;
    @InjectView(R.id.paw_text_back)
    private TextView paw_text_back;

    @InjectView(R.id.root)
    private LinearLayout root;
    @InjectView(R.id.scroll)
    private ScrollView scroll;
    /**
     * 弹出提示
     */
    private Dialog mDialog = null;
    Activity activity;
    App app;
    int heightDifference;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.login_retrieve_password_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        // App is kept because onClick2 reads the current login user to build the request headers.
        app = (App) activity.getApplication();
        next.setOnClickListener(this);
        paw_text_back.setOnClickListener(this);
        KeyboardUtil.showKeyboardMode(root, scroll);

    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }


    @Override
    public void onClick(View v) {
        if (KeyboardUtil.isFastDoubleClick()) {
            return;
        }
        LoginActivity c = (LoginActivity) activity;
        // The toast offset is worked out on every click, before the switch: the next button's
        // toast height plus the dp_20 dimension in pixels.
        int height = ToastUtils.getToastHeight(activity, next)
                + (int) activity.getResources().getDimension(R.dimen.dp_20);
        switch (v.getId()) {
            case R.id.next:
                // An empty field and a number that fails StringUtil.isMobileNumber get different
                // warnings; only a passing number reaches onClick2.
                if (phone.length() == 0) {
                    ToastUtils.showWarmBottomToast(activity, "请输入11位数的手机号", 0, height);
                } else {
                    if (!StringUtil.isMobileNumber(phone.getText()
                            .toString())) {
                        ToastUtils.showWarmBottomToast(activity,
                                "您输入的格式不正确", 0, height);
                    } else {
                        onClick2(phone.getText().toString());
                    }
                }
                break;
            case R.id.paw_text_back:
                // The keyboard is hidden before LocalLoginFragment replaces this screen.
                KeyboardUtil.hiddenKeyboard(activity, root);
                c.replaceFragment(new LocalLoginFragment());
                break;
        }
    }

    /**
     * Sends the code request for phoneNumber. The next fragment is given the phone field's current
     * text rather than this parameter; the two match when called from onClick.
     */
    public void onClick2(final String phoneNumber) {
        showLoadingDialog(activity);
        ApiService.getInstance();
        ApiService.service.sendCaptCha(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                phoneNumber, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        // On an OK status the keyboard is hidden and the next step is shown. Any
                        // other status shows the server's Message as a short toast and stays on
                        // this screen.
                        if (status == ApiStatusCode.OK) {
                            Bundle bundle = new Bundle();
                            bundle.putString("phoneNumber", phone
                                    .getText().toString());
                            KeyboardUtil.hiddenKeyboard(activity, root);
                            LoginActivity c = (LoginActivity) activity;
                            RetrievePasswordNextFragment fm = new RetrievePasswordNextFragment();
                            fm.setArguments(bundle);
                            c.showFragment(fm);

                        } else {
                            ToastUtils.showToastShort(activity, meta.getString("Message"));

                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hidenLoadingDialog();
                    }
                });
    }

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

}
