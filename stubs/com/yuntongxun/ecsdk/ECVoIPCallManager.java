// Stand-in for the Yuntongxun (RongLianYun) ECSDK's ECVoIPCallManager: places, answers, rejects and hangs up
// voice and video calls and reports each call's events to the registered listener. No cloud and no media are
// behind it: an outgoing call made while signed in gets a call id and reports proceeding and alerting; a call
// the host rings (ring) to the signed-in account opens the screen registered with ECDevice.setPendingIntent.
// Answering (by the app, or by the host for the far end), rejecting and hanging up work on a call's id and
// report answered or released. Events are posted on the main thread, as the SDK does.
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ECVoIPCallManager {

    public enum CallType {
        VOICE, VIDEO
    }

    public enum ECCallState {
        ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED
    }

    /** one call event */
    public static class VoIPCall {
        public String callId;
        public CallType callType;
        public ECCallState callState;
        public String caller;
        public String callee;
        public int reason;
    }

    public interface OnVoIPListener {
        void onCallEvents(VoIPCall call);

        void onVideoRatioChanged(VideoRatio ratio);
    }

    public interface OnMakeCallbackListener {
        void onMakeCallback(ECError error, String caller, String called);
    }

    private OnVoIPListener listener;
    private final Map<String, VoIPCall> calls = new HashMap<String, VoIPCall>();

    ECVoIPCallManager() {
    }

    public void setOnVoIPCallListener(OnVoIPListener listener) {
        this.listener = listener;
    }

    /** @return the new call's id, or null when not signed in or the number is empty */
    public String makeCall(CallType callType, String called) {
        String userId = ECDevice.getUserId();
        if (userId == null || TextUtils.isEmpty(called)) {
            return null;
        }
        VoIPCall call = newCall(callType, userId, called);
        report(call, ECCallState.ECCALL_PROCEEDING);
        report(call, ECCallState.ECCALL_ALERTING);
        return call.callId;
    }

    /**
     * The host's part (no cloud calls in): caller calls the signed-in account. The SDK sends the registered
     * incoming-call screen the call's id, caller and type.
     *
     * @return the call's id, or null when not signed in or no incoming-call screen is registered
     */
    public String ring(CallType callType, String caller) throws PendingIntent.CanceledException {
        String userId = ECDevice.getUserId();
        if (userId == null || ECDevice.getPendingIntent() == null) {
            return null;
        }
        VoIPCall call = newCall(callType, caller, userId);
        Intent extras = new Intent()
                .putExtra("com.ccp.phone.callId", call.callId)
                .putExtra("com.ccp.phone.caller", caller)
                .putExtra("com.ccp.phone.call_type", callType);
        ECDevice.getPendingIntent().send(ECDevice.getContext(), 0, extras);
        return call.callId;
    }

    /**
     * This only tells the listener whether an account is signed in. No call is placed, unlike the
     * SDK, which has the cloud place the callback.
     */
    public void makeCallback(CallType callType, final String called, final OnMakeCallbackListener l) {
        final String userId = ECDevice.getUserId();
        ECDevice.post(new Runnable() {
            @Override
            public void run() {
                ECError error = userId == null ? new ECError(ECError.NOT_CONNECTED, "not signed in")
                        : new ECError(ECError.SUCCESS, null);
                l.onMakeCallback(error, userId, called);
            }
        });
    }

    public void acceptCall(String callId) {
        VoIPCall call = calls.get(callId);
        if (call != null) {
            report(call, ECCallState.ECCALL_ANSWERED);
        }
    }

    public void rejectCall(String callId, int reason) {
        VoIPCall call = calls.remove(callId);
        if (call != null) {
            call.reason = reason;
            report(call, ECCallState.ECCALL_RELEASED);
        }
    }

    public void releaseCall(String callId) {
        VoIPCall call = calls.remove(callId);
        if (call != null) {
            report(call, ECCallState.ECCALL_RELEASED);
        }
    }

    void releaseAll() {
        for (String callId : calls.keySet().toArray(new String[0])) {
            releaseCall(callId);
        }
    }

    private VoIPCall newCall(CallType callType, String caller, String callee) {
        VoIPCall call = new VoIPCall();
        call.callId = UUID.randomUUID().toString();
        call.callType = callType;
        call.caller = caller;
        call.callee = callee;
        calls.put(call.callId, call);
        return call;
    }

    private void report(VoIPCall call, ECCallState state) {
        final VoIPCall event = new VoIPCall();
        event.callId = call.callId;
        event.callType = call.callType;
        event.caller = call.caller;
        event.callee = call.callee;
        event.reason = call.reason;
        event.callState = state;
        ECDevice.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCallEvents(event);
                }
            }
        });
    }
}
