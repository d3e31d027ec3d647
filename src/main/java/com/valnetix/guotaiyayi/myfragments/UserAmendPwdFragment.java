/*
 * Validates an old and a new password typed on a form, hashes both with MD5 and submits them to
 * the password-change API, closing the hosting activity on success. onInitView stores the activity
 * and App before any click can arrive, and onClick relies on those fields for toasts, the network
 * check and the login header. A back text view closes the activity without any request. Validation
 * or connectivity problems end at a toast, so a request is sent only when both lengths fall within
 * 6 to 20 characters and a network is available.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.Md5Util;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心安全中心修改密码
 */
public class UserAmendPwdFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onInitView; every toast and header call in onClick reads it.
     */
    Activity activity;
    App app;

    @InjectView(R.id.user_pwd_num)
    private EditText user_pwd_num;

    @InjectView(R.id.user_new_pwd_num)
    private EditText user_new_pwd_num;

    @InjectView(R.id.pwd_amend)
    private Button pwd_amend;

    @InjectView(R.id.amend_pwd_text_back)
    private TextView amend_pwd_text_back;


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.user_amend_pwd_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        activity = getActivity();
        // Cast to App so the logged-in user can be passed to HeaderUtil when the request header is
        // built.
        app= (App) activity.getApplication();


        pwd_amend.setOnClickListener(this);
        amend_pwd_text_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pwd_amend:
                // Ignores a tap that follows too soon after the previous one, so rapid tapping
                // does not send duplicate change requests.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // Bottom toast offset is the height ToastUtils computes for the button plus
                    // 20dp. It is final so the success toast in the async callback uses the same
                    // position.
                    final int height = ToastUtils.getToastHeight(activity, pwd_amend) + (int) activity.getResources().getDimension(R.dimen.dp_20);
                    // Empty fields get a centered toast and wrong lengths get a bottom toast. The
                    // old password is checked first, so a 5-character old password stops at its
                    // range check and the new field is never examined.
                    if (user_pwd_num.length() == 0) {
                        ToastUtils.showWarmToastCircle(activity, "请输入6-20位旧密码！", Toast.LENGTH_SHORT);
                    } else if (user_pwd_num.length() < 6 || user_pwd_num.length() > 20) {
                        ToastUtils.showWarmBottomToast(activity, "请输入6-20位旧密码", Toast.LENGTH_SHORT, height);
                    } else if (user_new_pwd_num.length() == 0) {
                        ToastUtils.showWarmToastCircle(activity, "请输入6-20位新密码！", Toast.LENGTH_SHORT);
                    } else if (user_new_pwd_num.length() < 6 || user_new_pwd_num.length() > 20) {
                        ToastUtils.showWarmBottomToast(activity, "请输入6-20位新密码", Toast.LENGTH_SHORT, height);
                    } else {
                        //获取网络状态
                        if (!NetworkUtil.isNetworkAvailable(activity)) {
                            ToastUtils.showWarmToastCircle(activity, "目前无网络连接！", Toast.LENGTH_SHORT);
                        } else {
                            // Both passwords go to the server as MD5 digests of the typed text,
                            // never as typed.
                            String pwd = Md5Util.md5(user_pwd_num.getText().toString());
                            String new_pwd = Md5Util.md5(user_new_pwd_num.getText().toString());
                            // The returned instance is discarded; the call goes through the static
                            // ApiService.service field.
                            ApiService.getInstance();
                            ApiService.service.getAmendPwd(HeaderUtil.getHeader(activity,app.getLoginUser()), pwd,new_pwd, new ApiResponHandler() {
                                @Override
                                public void onData(JSONObject response) throws JSONException {
                                    // Status and Message are read from the nested Meta object; a
                                    // missing key throws JSONException out of onData.
                                    JSONObject jsonObject = response.getJSONObject("Meta");
                                    int status = jsonObject.getInt("Status");
                                    String msg = jsonObject.getString("Message");
                                    if (status == ApiStatusCode.OK) {
                                        //设置Toast的位置
                                        ToastUtils.showWarmBottomToast(activity, "修改成功！", Toast.LENGTH_SHORT, height);
                                        // Success closes the screen right after the toast, while a
                                        // non-OK status keeps the form open and shows the server's
                                        // message.
                                        getActivity().finish();
                                    } else {
                                        ToastUtils.showWarmToastCircle(activity, msg + "", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.amend_pwd_text_back:
                getActivity().finish();
                break;
        }
    }
}
