// Stand-in for the Yuntongxun (RongLianYun) ECSDK's ECDevice: the SDK's entry point (initialisation, login,
// connection state, the chat and VoIP managers, the listeners they report to and the screen that an incoming
// call opens). No cloud is behind it: initialisation succeeds at once, a login with complete parameters
// connects, and every state change and result is posted to the registered listeners on the main thread, as the
// SDK does.
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ECDevice {

    public enum ECConnectState {
        CONNECTING, CONNECT_FAILED, CONNECT_SUCCESS
    }

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {
        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    private static boolean sandbox;
    private static boolean initialized;
    private static Context context;
    private static PendingIntent incomingCallIntent;
    private static ECConnectState connectState;
    private static ECInitParams loginParams;
    private static OnECDeviceConnectListener connectListener;
    private static OnChatReceiveListener chatReceiveListener;
    private static ECChatManager chatManager;
    private static ECVoIPCallManager voIPCallManager;

    /** false selects the production server, true the sandbox; there is no server behind the stand-in */
    public static void switchServerEvn(boolean sandboxServer) {
        sandbox = sandboxServer;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initial(Context ctx, final InitListener listener) {
        initialized = true;
        context = ctx.getApplicationContext();
        chatManager = new ECChatManager();
        voIPCallManager = new ECVoIPCallManager();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
            }
        });
    }

    public static void unInitial() {
        initialized = false;
        connectState = null;
        loginParams = null;
        chatManager = null;
        voIPCallManager = null;
    }

    public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        connectListener = listener;
    }

    /** the screen an incoming call opens, sent with the call's id, caller and type (see ECVoIPCallManager.ring) */
    public static void setPendingIntent(PendingIntent intent) {
        incomingCallIntent = intent;
    }

    static Context getContext() {
        return context;
    }

    static PendingIntent getPendingIntent() {
        return incomingCallIntent;
    }

    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        chatReceiveListener = listener;
    }

    /**
     * Reports CONNECTING, then CONNECT_SUCCESS (200) when the parameters are complete, else CONNECT_FAILED.
     */
    public static void login(final ECInitParams params) {
        if (!initialized) {
            changeState(ECConnectState.CONNECT_FAILED, new ECError(ECError.NOT_CONNECTED, "SDK not initialized"));
            return;
        }
        changeState(ECConnectState.CONNECTING, new ECError(ECError.SUCCESS, null));
        // Only completeness is checked, so any non-empty token connects, where the SDK checks the
        // credentials with its server.
        if (params == null || !params.validate()) {
            loginParams = null;
            changeState(ECConnectState.CONNECT_FAILED, new ECError(ECError.PARAMS_INVALID, "login parameters incomplete"));
            return;
        }
        loginParams = params;
        changeState(ECConnectState.CONNECT_SUCCESS, new ECError(ECError.SUCCESS, null));
    }

    public static void logout(final OnLogoutListener listener) {
        loginParams = null;
        connectState = null;
        if (voIPCallManager != null) {
            voIPCallManager.releaseAll();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });
    }

    public static ECChatManager getECChatManager() {
        return chatManager;
    }

    public static ECVoIPCallManager getECVoIPCallManager() {
        return voIPCallManager;
    }

    /** the signed-in account, or null before a successful login */
    static String getUserId() {
        return connectState == ECConnectState.CONNECT_SUCCESS && loginParams != null ? loginParams.getUserid() : null;
    }

    private static void changeState(final ECConnectState state, final ECError error) {
        connectState = state;
        post(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null) {
                    connectListener.onConnectState(state, error);
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
