/*
 * Builds the login entry screen and routes each button to an action. Phone login and register ask
 * the hosting LoginActivity to show another fragment, while the three icon buttons start OAuth
 * through one shared UMSocialService. onInitView captures the host activity, wires every button to
 * this fragment as listener, then obtains that service. The OAuth callbacks only log progress and
 * read the returned bundle into locals.
 */
package com.valnetix.guotaiyayi.fragments.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;

public class LoginFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Host activity captured in onInitView; it stays null until then, and onClick later casts it
     * to LoginActivity.
     */
    Activity activity;
    @InjectView(R.id.root)
    private LinearLayout root;
    @InjectView(R.id.phone_login)
    private Button phone_login;
    @InjectView(R.id.register)
    private Button register;
    @InjectView(R.id.weixin)
    private ImageView weixin;
    @InjectView(R.id.qq)
    private ImageView qq;
    @InjectView(R.id.weibo)
    private ImageView weibo;
    /**
     * Supplies the layout id for this screen.
     */
    @Override
    protected int onViewRes(Bundle bundle) {
        return R.layout.login_fragment;
    }

    /**
     * The injected button fields are used right after super.onInitView, so they must already be
     * set by then or setOnClickListener throws a NullPointerException.
     */
    @Override
    protected void onInitView(View view, Bundle bundle) {
        super.onInitView(view, bundle);
        activity = getActivity();
        onClick();
        mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    }

    @Override
    protected void onFragmentCreated(Bundle bundle) {
        super.onFragmentCreated(bundle);
    }

    /**
     * Shared by all three OAuth branches; it is assigned in onInitView and is null before that.
     */
    UMSocialService mController;

    /**
     * Makes this fragment the single listener for all five buttons, so every tap goes through
     * onClick(View) and its double-click guard.
     */
    private void onClick() {
        phone_login.setOnClickListener(this);
        register.setOnClickListener(this);
        qq.setOnClickListener(this);
        weixin.setOnClickListener(this);
        weibo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped here, which keeps a burst of taps from pushing several
        // fragments or starting several authorizations.
        if (KeyboardUtil.isFastDoubleClick())
            return;
        // The host must be a LoginActivity, because the cast throws ClassCastException otherwise;
        // this local hides the field of the same name.
        LoginActivity activity = (LoginActivity) this.activity;
        switch (v.getId()) {
            case R.id.phone_login:
                activity.showFragment(new LocalLoginFragment());
                break;
            case R.id.register:
                activity.showFragment(new RegisterFragment());
                break;
            case R.id.weibo:
                // Unlike the QQ and WEIXIN branches, no handler is created here before
                // verification starts.
                mController.doOauthVerify(activity, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onError(SocializeException e, SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        //获取相关授权信息
                        if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                            //获取用户在此平台的ID号
                            String openId = value.getString("openid");
                            // A result counts only when the bundle is non-null and has a non-empty
                            // uid; the openid and access_key values are then held in locals inside
                            // this callback.
                            String userName = value.getString("access_key");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                });
                break;
            case R.id.qq:
                // A new handler is built on every tap, with the app id and key passed as fixed
                // strings.
                UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                // The handler is registered before doOauthVerify so that the SDK has a QQ handler
                // when verification begins.
                qqSsoHandler.addToSocialSDK();
                mController.doOauthVerify(activity, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA arg0) {
                        Log.e("++++", "授权开始");
                    }

                    @Override
                    public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
                        Log.e("++++", "授权错误");
                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        // Logged for every completion, even when the bundle has no uid.
                        Log.e("++++", "授权完成");
                        //获取相关授权信息
                        if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                            //获取用户在此平台的ID号
                            String openId = value.getString("openid");
                            String access_token = value.getString("access_token");
                            // Reached only when uid is non-empty, so a second "授权完成" line in the
                            // log marks a completion that had a uid.
                            Log.e("++++", "授权完成");
                        }
                    }

                    /**
                     * @param platform 平台名称
                     */
                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Log.e("++++", "授权取消");
                    }

                });

                break;
            case R.id.weixin:
                // As in the QQ branch, each tap creates and registers a fresh handler with fixed
                // id and secret strings.
                UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
                // Turned off before addToSocialSDK, so the handler is registered with refresh
                // tokens disabled.
                wxHandler.setRefreshTokenAvailable(false);
                wxHandler.addToSocialSDK();
                mController.doOauthVerify(activity, SHARE_MEDIA.WEIXIN,
                        new SocializeListeners.UMAuthListener() {
                            @Override
                            public void onStart(SHARE_MEDIA arg0) {
                                Log.e("++++", "授权开始");
                            }

                            @Override
                            public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
                                Log.e("++++", "授权错误");
                            }

                            /**
                             * @param form   平台名称
                             */
                            @Override
                            public void onComplete(Bundle value, SHARE_MEDIA form) {
                                Log.e("++++", "授权完成");
                                //获取相关授权信息
                                if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                                    //获取用户在此平台的ID号
                                    String openId = value.getString("openid");
                                    // As in the QQ callback, openid and access_token are read only
                                    // after the uid check passes.
                                    String access_token = value.getString("access_token");

                                    Log.e("++++", "授权完成");
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA arg0) {
                                Log.e("++++", "授权取消");
                            }

                        });
                // Taps on any other view id fall through the switch and do nothing.
                break;
        }
    }
}
