/*
 * Ends a video consultation call: the constructor parses a video call description cached as JSON
 * in preferences, and when the SDK reports that call released, the cache is cleared, the video
 * view dismissed and, for outgoing calls, an end record is stored and an end message sent. Charged
 * orders are closed on the server in one of two ways chosen by ReceiveState, and a successful
 * service close is announced with a broadcast. Only onCallReleased does anything; the other
 * callbacks are empty.
 */
package com.valnetix.guotaiyayi.ronglianyun.voip;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.mybeans.VideoInformationBean;
import com.valnetix.guotaiyayi.ronglianyun.annotation.InitString;
import com.valnetix.guotaiyayi.ronglianyun.chatting.IMChattingHelper;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.SpfUtil;
import com.valnetix.guotaiyayi.utils.VideoViewUtil;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVedioOnCallEventNotifyListener implements VoIPCallHelper.OnCallEventNotifyListener {
    private Context mContext;
    /**
     * Snapshot of the cached video call description; Gson returns null for an empty cache string,
     * so every release is then ignored.
     */
    private VideoInformationBean voiceBean;

    public MyVedioOnCallEventNotifyListener(Context mContext) {
        this.mContext = mContext;
        String string = SpfUtil.getImInstance(mContext).get("gtyy_cache_im_video", "");
        Gson gson = new Gson();
        voiceBean = gson.fromJson(string, VideoInformationBean.class);
    }

    @Override
    public void onCallProceeding(String s) {

    }

    @Override
    public void onMakeCallback(ECError ecError, String s, String s1) {

    }

    @Override
    public void onCallAlerting(String s) {

    }

    @Override
    public void onCallAnswered(String s) {

    }

    @Override
    public void onMakeCallFailed(String s, int i) {

    }

    @Override
    public void onCallReleased(String callId) {
        // Only the release of the cached call id triggers teardown.
        if (callId != null && voiceBean != null && callId.equals(voiceBean.mCallId)) {
            finishCalling();
        }
    }

    @Override
    public void onVideoRatioChanged(VideoRatio videoRatio) {

    }

    private void finishCalling() {
        // With no live main activity only the cache entry is cleared, using the application
        // context.
        if (MainActivity.mMUI != null && !MainActivity.mMUI.isFinishing()) {
            try {
                SpfUtil.getImInstance(mContext).put("gtyy_cache_im_video", "");
                VideoViewUtil.getInstance(mContext).dismissView();
                if ((!voiceBean.mIncomingCall)) {
                    // The record stored locally always passes 0 as the last argument, while the
                    // message sent below may pass ReceiveState.
                    String jsonpz = InitString.getInstance().initVideoCallEndString(voiceBean.TechCd,(int)((SystemClock.elapsedRealtime() - voiceBean.Time) / 1000), voiceBean.AllTime,0);
                    IMChattingHelper.getInstance().setOneData(voiceBean.TechCd, voiceBean.doctorId, jsonpz);
                    if (voiceBean.ifCharge) {
                        // ReceiveState 5 closes the order through EndServ with the call length in
                        // minutes; any other state uses EndVideo.
                        if (voiceBean.ReceiveState == 5) {
                            // Minutes use integer division, so 125000 ms elapsed reports 2 and
                            // anything under 60000 ms reports 0.
                            EndServ(voiceBean.OrderId, (int) ((SystemClock.elapsedRealtime() - voiceBean.Time) / 60000));
                        } else {
                            EndVideo(voiceBean.OrderId);
                        }
                        // Charged calls send ReceiveState as the last value of the end record;
                        // uncharged ones send 0.
                        handleSendTextMessage("gtyy consult videocallend ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789",InitString.getInstance().initVideoCallEndString(voiceBean.TechCd,(int)((SystemClock.elapsedRealtime() - voiceBean.Time) / 1000), voiceBean.AllTime,voiceBean.ReceiveState));
                    } else {
                        handleSendTextMessage("gtyy consult videocallend ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789",InitString.getInstance().initVideoCallEndString(voiceBean.TechCd,(int)((SystemClock.elapsedRealtime() - voiceBean.Time) / 1000), voiceBean.AllTime,0));
                    }
                }
            } catch (Exception e) {
                // Exceptions are printed only; later steps in the block are skipped.
                e.printStackTrace();
            }
        } else {
            SpfUtil.getImInstance(App.getInstance()).put("gtyy_cache_im_video", "");
        }
    }

    private void handleSendTextMessage(CharSequence text,String userdata) {
        try {
            // Timestamp becomes its value minus App.differenceTime; on a JSON error the original
            // userdata is sent unchanged.
            JSONObject obj = new JSONObject(userdata);
            long Timestamp = obj.getLong("Timestamp");
            obj.put("Timestamp",Timestamp - App.getInstance().differenceTime);
            userdata = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null text sends nothing.
        if (text != null) {
            ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
            msg.setTo(voiceBean.mRecipients);
            msg.setUserData(userdata);
            ECTextMessageBody msgBody = new ECTextMessageBody(text.toString());
            msg.setBody(msgBody);
            try {
                long rowId = IMChattingHelper.sendECMessage(msg);
                msg.setId(rowId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void EndVideo(int OrderId) {
        // getInstance runs before the static service field is used for the request.
        ApiService.getInstance();
        ApiService.service.EndVideo(HeaderUtil.getHeader(mContext, App.getInstance().getLoginUser()), OrderId, new ApiResponHandler() {

            @Override
            public void onData(JSONObject data) throws JSONException {
                JSONObject obj = data.getJSONObject("Meta");
                data.getJSONObject("Response");
                obj.getInt("Status");
                obj.getString("Message");
                Log.e("MyOnCallEventNotifyListener", data.toString());
            }
        });
    }

    /**
     * Duration is the whole-minute count computed by the caller.
     */
    private void EndServ(int OrderId, int Duration) {
        Log.e("TAG","视频时长=" + Duration);
        ApiService.getInstance();
        ApiService.service.EndServ(HeaderUtil.getHeader(mContext, App.getInstance().getLoginUser()), OrderId, Duration, new ApiResponHandler() {

            @Override
            public void onData(JSONObject data) throws JSONException {
                JSONObject obj = data.getJSONObject("Meta");
                data.getJSONObject("Response");
                int code = obj.getInt("Status");
                obj.getString("Message");
                // Only a Status equal to ApiStatusCode.OK sends the broadcast; other statuses are
                // read and dropped.
                if (code == ApiStatusCode.OK) {
                    Intent intent = new Intent();
                    intent.setAction("com.valnetix.guotaiyayi.broadcast.ExDocHomeBroadcastReceiver");
                    // The broadcast goes through the application context, so it does not depend on
                    // the activity still being alive.
                    App.getInstance().getApplicationContext().sendBroadcast(intent);
                }
            }
        });
    }
}
