/*
 * Wraps the SDK call manager behind static calls and passes its call events on to one listener
 * slot. initData fetches the current manager and subscribes this instance to it. makeCall and
 * makeCallBack run initData first, while acceptCall, rejectCall and releaseCall use whichever
 * manager was last fetched and do nothing if there is none. onCallEvents maps SDK call states to
 * the listener's methods, and callback results reach the same listener through an anonymous
 * handler.
 */
package com.valnetix.guotaiyayi.ronglianyun.voip;

import com.valnetix.guotaiyayi.ronglianyun.utils.LogUtil;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;

/**
 * 语音、视频通话：呼叫、回拨、接听、拒接、挂断，SDK的通话事件转给当前设置的监听者
 * （通话界面，或通话缩小为悬浮图标后的主界面）
 */
public class VoIPCallHelper implements ECVoIPCallManager.OnVoIPListener {

    private static final String TAG = "VoIPCallHelper";

    /**
     * 拒接的原因：用户拒绝
     */
    private static final int REJECT_REASON = 3;

    private static VoIPCallHelper sInstance;
    /**
     * Null until initData obtains a manager from the SDK.
     */
    private ECVoIPCallManager mCallManager;
    /**
     * A single slot: each set replaces the previous listener, and setting null stops delivery.
     */
    private OnCallEventNotifyListener mOnCallEventNotifyListener;

    public static VoIPCallHelper getInstance() {
        if (sInstance == null) {
            sInstance = new VoIPCallHelper();
        }
        return sInstance;
    }

    /**
     * 取得当前的通话管理器并接收其事件（重新登录后管理器会更换）
     */
    public static void initData() {
        VoIPCallHelper helper = getInstance();
        // Fetched again on every call, so a manager replaced after a re-login is picked up.
        helper.mCallManager = ECDevice.getECVoIPCallManager();
        if (helper.mCallManager != null) {
            helper.mCallManager.setOnVoIPCallListener(helper);
        }
    }

    public static void setOnCallEventNotifyListener(OnCallEventNotifyListener listener) {
        getInstance().mOnCallEventNotifyListener = listener;
    }

    /**
     * @return 通话ID，SDK未登录或号码为空时为 null
     */
    public static String makeCall(ECVoIPCallManager.CallType callType, String number) {
        // Refreshed here, so a call started right after login uses the current manager.
        initData();
        if (getInstance().mCallManager == null) {
            return null;
        }
        // The SDK's return value is passed through as the call id.
        return getInstance().mCallManager.makeCall(callType, number);
    }

    /**
     * 回拨：由平台先后呼叫双方，结果以 onMakeCallback 通知
     */
    public static void makeCallBack(ECVoIPCallManager.CallType callType, String number) {
        initData();
        if (getInstance().mCallManager == null) {
            return;
        }
        getInstance().mCallManager.makeCallback(callType, number, new ECVoIPCallManager.OnMakeCallbackListener() {
            @Override
            public void onMakeCallback(ECError error, String caller, String called) {
                // The listener is read when the result arrives, not when the callback was
                // requested, so a screen registered in between receives the result.
                OnCallEventNotifyListener l = getInstance().mOnCallEventNotifyListener;
                if (l != null) {
                    l.onMakeCallback(error, caller, called);
                }
            }
        });
    }

    public static void acceptCall(String callId) {
        if (getInstance().mCallManager != null) {
            getInstance().mCallManager.acceptCall(callId);
        }
    }

    public static void rejectCall(String callId) {
        if (getInstance().mCallManager != null) {
            // Every rejection uses the fixed reason REJECT_REASON.
            getInstance().mCallManager.rejectCall(callId, REJECT_REASON);
        }
    }

    public static void releaseCall(String callId) {
        if (getInstance().mCallManager != null) {
            getInstance().mCallManager.releaseCall(callId);
        }
    }

    @Override
    public void onCallEvents(ECVoIPCallManager.VoIPCall call) {
        LogUtil.d(TAG, "call " + call.callId + " " + call.callState);
        // Copied to a local, so the null check and the dispatch use the same listener even if the
        // slot is replaced meanwhile.
        OnCallEventNotifyListener l = mOnCallEventNotifyListener;
        if (l == null) {
            return;
        }
        switch (call.callState) {
            case ECCALL_PROCEEDING:
                l.onCallProceeding(call.callId);
                break;
            case ECCALL_ALERTING:
                l.onCallAlerting(call.callId);
                break;
            case ECCALL_ANSWERED:
                l.onCallAnswered(call.callId);
                break;
            // A failure passes the SDK's reason code on to onMakeCallFailed.
            case ECCALL_FAILED:
                l.onMakeCallFailed(call.callId, call.reason);
                break;
            case ECCALL_RELEASED:
                l.onCallReleased(call.callId);
                break;
            // Other call states are logged above but not forwarded.
            default:
                break;
        }
    }

    @Override
    public void onVideoRatioChanged(VideoRatio ratio) {
        if (mOnCallEventNotifyListener != null) {
            mOnCallEventNotifyListener.onVideoRatioChanged(ratio);
        }
    }

    /**
     * 通话事件
     */
    public interface OnCallEventNotifyListener {
        /**
         * 呼叫已发出
         */
        void onCallProceeding(String callId);

        /**
         * 回拨结果
         */
        void onMakeCallback(ECError error, String caller, String called);

        /**
         * 对方振铃
         */
        void onCallAlerting(String callId);

        /**
         * 对方已接听
         */
        void onCallAnswered(String callId);

        /**
         * 呼叫失败
         */
        void onMakeCallFailed(String callId, int reason);

        /**
         * 通话结束
         */
        void onCallReleased(String callId);

        void onVideoRatioChanged(VideoRatio videoRatio);
    }
}
