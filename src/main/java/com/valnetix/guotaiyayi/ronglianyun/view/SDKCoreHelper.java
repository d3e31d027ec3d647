/*
 * Drives the messaging SDK's lifecycle through one lazily made instance. init initialises the SDK,
 * or goes straight to onInitialized if the SDK is already up. onInitialized builds login
 * parameters from the signed-in user and logs in, and the SDK reports results back through
 * onConnectState. Every connect state is stored in mConnect and sent out as two broadcasts: one
 * with the error code and one as a refresh for the consultation screen. logout clears the state,
 * tears down the chat helper and asks the SDK to log out, with an optional broadcast when it
 * finishes.
 */
package com.valnetix.guotaiyayi.ronglianyun.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.myfragments.GraphicConsultationFragment;
import com.valnetix.guotaiyayi.ronglianyun.chatting.IMChattingHelper;
import com.valnetix.guotaiyayi.ronglianyun.manager.CCPAppManager;
import com.valnetix.guotaiyayi.ronglianyun.utils.ClientUser;
import com.valnetix.guotaiyayi.ronglianyun.utils.ECPreferenceSettings;
import com.valnetix.guotaiyayi.ronglianyun.utils.ECPreferences;
import com.valnetix.guotaiyayi.ronglianyun.utils.LogUtil;
import com.valnetix.guotaiyayi.ronglianyun.voip.VoIPCallActivity;
import com.valnetix.guotaiyayi.ronglianyun.voip.VoIPCallHelper;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * 容联云SDK的初始化、登录、注销和连接状态。
 * 用当前登录用户的容联云账号（App.getVoipAccount）登录，应用信息和密码取自 CCPAppManager 的账号，
 * 没有时取自保存的自动登录信息。连接状态变化时发出广播：
 * com.yuntongxun.Intent_Action_SDK_CONNECT（附带错误码 error，200 为成功）和刷新连接状态的广播
 */
public class SDKCoreHelper implements ECDevice.InitListener, ECDevice.OnECDeviceConnectListener,
        ECDevice.OnLogoutListener {

    private static final String TAG = "SDKCoreHelper";

    private static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";
    /**
     * 账号已在其他设备登录的错误码
     */
    private static final int ERROR_KICKED_OFF = 175004;

    private static SDKCoreHelper sInstance;
    /**
     * 未初始化或已注销时为 null
     */
    private ECDevice.ECConnectState mConnect = null;
    /**
     * Login mode used by the next onInitialized; each init call overwrites it.
     */
    private ECInitParams.LoginMode mMode = ECInitParams.LoginMode.AUTO;
    /**
     * Set by logout and read when the SDK confirms the logout in onLogout.
     */
    private boolean mNoticeLogout;

    private SDKCoreHelper() {
    }

    /**
     * Private, so outside code reaches the shared state only through the static methods.
     */
    private static SDKCoreHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SDKCoreHelper();
        }
        return sInstance;
    }

    public static void init(Context context) {
        init(context, ECInitParams.LoginMode.AUTO);
    }

    /**
     * 初始化SDK（已初始化则直接登录），结果由连接状态广播通知
     */
    public static void init(Context context, ECInitParams.LoginMode mode) {
        SDKCoreHelper helper = getInstance();
        helper.mMode = mode;
        // Marked CONNECTING before the asynchronous init, so getConnectState reflects the attempt
        // straight away.
        helper.mConnect = ECDevice.ECConnectState.CONNECTING;
        // The first call goes through the SDK init, which calls back onInitialized or onError;
        // later calls skip straight to login.
        if (!ECDevice.isInitialized()) {
            ECDevice.initial(context, helper);
            return;
        }
        helper.onInitialized();
    }

    @Override
    public void onInitialized() {
        // Prefers the in-memory account; otherwise it rebuilds the account from the saved
        // auto-login preference.
        ClientUser clientUser = CCPAppManager.getClientUser();
        if (clientUser == null) {
            clientUser = ClientUser.from(ECPreferences.getSharedPreferences().getString(
                    ECPreferenceSettings.SETTINGS_REGIST_AUTO.getId(),
                    (String) ECPreferenceSettings.SETTINGS_REGIST_AUTO.getDefaultValue()));
        }
        // Without an app session or an account, this reports CONNECT_FAILED with code -1 through
        // the normal path, so listeners still get the broadcasts.
        if (!App.getInstance().isUserLogin() || clientUser == null) {
            LogUtil.e(TAG, "no signed-in user, not logging in");
            onConnectState(ECDevice.ECConnectState.CONNECT_FAILED, new ECError(-1, "not signed in"));
            return;
        }
        ECInitParams params = ECInitParams.createParams();
        // The SDK user id is the app's own VoIP account, while the key, token, password and auth
        // type come from the stored account.
        params.setUserid(App.getInstance().getVoipAccount());
        params.setAppKey(clientUser.getAppKey());
        params.setToken(clientUser.getAppToken());
        params.setPwd(clientUser.getPassword());
        params.setAuthType(clientUser.getLoginAuthType());
        params.setMode(mMode);
        // 来电时SDK打开通话界面
        Intent intent = new Intent(CCPAppManager.getContext(), VoIPCallActivity.class);
        // NEW_TASK is needed because the activity is launched from outside any activity's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT replaces the extras of any earlier PendingIntent for this activity
        // with request code 0.
        ECDevice.setPendingIntent(PendingIntent.getActivity(CCPAppManager.getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT));
        // The listeners are set before ECDevice.login, so this instance receives the resulting
        // connect state.
        ECDevice.setOnDeviceConnectListener(this);
        ECDevice.setOnChatReceiveListener(IMChattingHelper.getInstance());
        ECDevice.login(params);
    }

    @Override
    public void onError(Exception exception) {
        LogUtil.e(TAG, "init error " + exception);
        // The failed init is undone so the SDK is no longer initialised, which means the next init
        // call runs the SDK init again instead of going straight to login.
        ECDevice.unInitial();
        onConnectState(ECDevice.ECConnectState.CONNECT_FAILED, new ECError(-1, String.valueOf(exception)));
    }

    @Override
    public void onConnectState(ECDevice.ECConnectState state, ECError error) {
        // Stored first, so getConnectState is already current when the receivers of the broadcasts
        // below query it.
        mConnect = state;
        if (state == ECDevice.ECConnectState.CONNECT_SUCCESS) {
            // 登录后通话事件由 VoIPCallHelper 接收，并补下之前未下载成功的图片
            VoIPCallHelper.initData();
            IMChattingHelper.checkDownFailMsg();
        } else if (state == ECDevice.ECConnectState.CONNECT_FAILED && error.errorCode == ERROR_KICKED_OFF) {
            // The kick-off notice is shown only when the main screen instance exists; otherwise
            // only the broadcasts report it.
            if (MainActivity.mMUI != null) {
                MainActivity.mMUI.handlerKickOff("您的账号已在其他设备登录");
            }
        }
        Intent intent = new Intent(ACTION_SDK_CONNECT);
        intent.putExtra("error", error.errorCode);
        CCPAppManager.getContext().sendBroadcast(intent);
        CCPAppManager.getContext().sendBroadcast(new Intent(GraphicConsultationFragment.GraphicConsultationFragmentBroadcastReceiver.Name2));
    }

    /**
     * Null before any init and after logout.
     */
    public static ECDevice.ECConnectState getConnectState() {
        return getInstance().mConnect;
    }

    public static ECChatManager getECChatManager() {
        return ECDevice.getECChatManager();
    }

    /**
     * 注销登录，聊天辅助类随之重建
     *
     * @param isNotice 注销后是否广播连接状态
     */
    public static void logout(boolean isNotice) {
        SDKCoreHelper helper = getInstance();
        helper.mNoticeLogout = isNotice;
        // Cleared at once, so getConnectState reports null before the SDK confirms the logout.
        helper.mConnect = null;
        // The chat helper is destroyed before the SDK logout call.
        IMChattingHelper.getInstance().destroy();
        ECDevice.logout(helper);
    }

    @Override
    public void onLogout() {
        // On logout only the refresh broadcast is sent, not the connect action with an error code.
        if (mNoticeLogout) {
            CCPAppManager.getContext().sendBroadcast(new Intent(GraphicConsultationFragment.GraphicConsultationFragmentBroadcastReceiver.Name2));
        }
    }
}
