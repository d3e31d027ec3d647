/*
 * Ends an audio consultation call: the constructor parses a call description cached as JSON in
 * preferences, and when the SDK reports that call released, finishCalling clears the cache,
 * dismisses the floating view and, for outgoing calls, stores an end record through
 * IMChattingHelper, closes charged orders on the server and sends a text message whose user data
 * carries the end record with a shifted timestamp. The parsed bean is the state shared by every
 * step. Every other SDK callback is a no-op.
 */
package com.valnetix.guotaiyayi.ronglianyun.voip;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.mybeans.VoiceInformationBean;
import com.valnetix.guotaiyayi.ronglianyun.annotation.InitString;
import com.valnetix.guotaiyayi.ronglianyun.chatting.IMChattingHelper;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.SpfUtil;
import com.valnetix.guotaiyayi.utils.VoiceViewUtil;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOnCallEventNotifyListener implements VoIPCallHelper.OnCallEventNotifyListener {
    private Context mContext;
    private VoiceInformationBean voiceBean;

    /**
     * The cached JSON is read only here, so a call cached after this listener is built is not seen
     * by onCallReleased.
     */
    public MyOnCallEventNotifyListener(Context mContext) {
        this.mContext = mContext;
        String string = SpfUtil.getImInstance(mContext).get("gtyy_cache_im_voice", "");
        Gson gson = new Gson();
        // An empty cached string yields a null bean, and the release handler then ignores every
        // release.
        voiceBean = gson.fromJson(string, VoiceInformationBean.class);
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

        // Releases whose id differs from the cached call id are ignored, so only the consultation
        // call stored in the cache triggers teardown.
        if (callId != null && voiceBean != null && callId.equals(voiceBean.mCallId)) {
            finishCalling();
        }
    }

    @Override
    public void onVideoRatioChanged(VideoRatio videoRatio) {

    }

    private void finishCalling() {
        // When the main activity is missing or finishing, only the cache is cleared, through the
        // application context, and no view, record or message work is done.
        if (MainActivity.mMUI != null && !MainActivity.mMUI.isFinishing()) {
            try {
                SpfUtil.getImInstance(mContext).put("gtyy_cache_im_voice", "");
                VoiceViewUtil.getInstance(mContext).dismissView();
                // Incoming calls stop after the view is dismissed; only outgoing calls record
                // duration and send the end message.
                if ( !voiceBean.mIncomingCall) {
                    // Duration in seconds is elapsed realtime minus the cached Time, divided by
                    // 1000 with truncation; for example Time 100000 and now 165500 give 65.
                    String infoJson = InitString.getInstance().initVoiceCallEndString(voiceBean.TechCd,(int)((SystemClock.elapsedRealtime() - voiceBean.Time) / 1000), voiceBean.AllTime);
                    IMChattingHelper.getInstance().setOneData(voiceBean.TechCd, voiceBean.doctorId, infoJson);
                    if (voiceBean.ifCharge) {
                        EndVideo(voiceBean.OrderId);
                    }
                    // The duration is computed again here, so this value can exceed the one stored
                    // above by a second if a boundary passes in between.
                    handleSendTextMessage("gtyy consult voicecallend ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789",InitString.getInstance().initVoiceCallEndString(voiceBean.TechCd,(int)((SystemClock.elapsedRealtime() - voiceBean.Time) / 1000), voiceBean.AllTime));
                }
            } catch (Exception e) {
                // Any exception from these steps is only printed; steps after the failing one do
                // not run.
                e.printStackTrace();
            }
        } else {
            SpfUtil.getImInstance(App.getInstance()).put("gtyy_cache_im_voice", "");
        }
    }

    private void handleSendTextMessage(CharSequence text,String userdata) {
        try {
            // Timestamp is shifted by App.differenceTime, e.g. 5000 minus 200 gives 4800; if the
            // text is not JSON or lacks Timestamp, the caught exception leaves userdata unchanged.
            JSONObject obj = new JSONObject(userdata);
            long Timestamp = obj.getLong("Timestamp");
            obj.put("Timestamp",Timestamp - App.getInstance().differenceTime);
            userdata = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (text != null) {
            ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
            msg.setTo(voiceBean.mRecipients);
            msg.setUserData(userdata);
            ECTextMessageBody msgBody = new ECTextMessageBody(text.toString());
            msg.setBody(msgBody);
            try {
                // The row id returned by sendECMessage is set as the message id; a send failure is
                // printed and not rethrown.
                long rowId = IMChattingHelper.sendECMessage(msg);
                msg.setId(rowId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void EndVideo(int OrderId) {
        // getInstance is called before reading the static ApiService.service field the request is
        // made on.
        ApiService.getInstance();
        ApiService.service.EndVideo(HeaderUtil.getHeader(mContext, App.getInstance().getLoginUser()), OrderId, new ApiResponHandler() {

            @Override
            public void onData(JSONObject data) throws JSONException {
                // A missing Meta, Response, Status or Message throws JSONException out of onData;
                // the values are not used beyond logging the whole response.
                JSONObject obj = data.getJSONObject("Meta");
                data.getJSONObject("Response");
                obj.getInt("Status");
                obj.getString("Message");
                Log.e("MyOnCallEventNotifyListener", data.toString());
            }
        });
    }
}
