/*
 * Runs the one-to-one voice call screen for outgoing and incoming calls, using VoIPCallHelper to
 * dial, accept, reject and release, and reacting through the overridden call callbacks of
 * ECVoIPBaseActivity. When a call is answered, initResVideoSuccess starts the chronometer and
 * saves the call state as JSON under gtyy_cache_im_voice. onCreate reads that entry back so a
 * reopened outgoing screen resumes the running call instead of dialing again, and finishCalling
 * clears it. On billed outgoing calls the tick listener plays warning sounds and hangs up when the
 * allowed seconds run out, and the server is told when billing starts and ends. Call outcomes are
 * also sent to the peer as text messages with JSON user data.
 */
package com.valnetix.guotaiyayi.ronglianyun.voip;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.ChattingOrderBean;
import com.valnetix.guotaiyayi.mybeans.VoiceInformationBean;
import com.valnetix.guotaiyayi.ronglianyun.annotation.InitString;
import com.valnetix.guotaiyayi.ronglianyun.chatting.IMChattingHelper;
import com.valnetix.guotaiyayi.ronglianyun.manager.CCPAppManager;
import com.valnetix.guotaiyayi.ronglianyun.utils.DemoUtils;
import com.valnetix.guotaiyayi.ronglianyun.utils.LogUtil;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.JurisdictionExamine;
import com.valnetix.guotaiyayi.utils.PermissionHelper;
import com.valnetix.guotaiyayi.utils.SpfUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VoIPCallActivity extends ECVoIPBaseActivity implements
        View.OnClickListener {

    private static final String TAG = "ECSDK_Demo.VoIPCallActivity";

    /**
     * 挂断电话（发起方电话 或者 被呼叫电话）
     */
    private Button voice_stop;
    /**
     * 取消语音通话
     */
    private Button voice_botton_cancle;
    /**
     * 接听语音通话
     */
    private Button voice_botton_begin;
    private LinearLayout voice_botton_cancle_ll;
    private LinearLayout voice_botton_begin_ll;
    private LinearLayout voice_stop_ll;
    private RectangleImageView civ_doctor_head;

    private TextView voice_call_name;
    private TextView voice_call_tips;

    private Chronometer mChronometer;

    /**
     * Becomes true once the call is answered or resumed from the cache, and false again in
     * finishCalling; it decides which outcome message is sent and whether hanging up rejects or
     * releases.
     */
    boolean isConnect = false;

    // 权限请求处理工具类
    private PermissionHelper mPermissionHelper;
    private boolean ifCharge;//判断是否为计时计费

    private ChattingOrderBean bean = null;
    private int TechCd;//咨询类型
    /**
     * Allowed call length in seconds on a billed call, set in initResVideoSuccess or restored from
     * the cache; it stays 0 on incoming calls because ifCharge is forced false there.
     */
    private int Time = 0;
    private ImageView small_icon;
    /**
     * Elapsed seconds since the chronometer base, recomputed on each tick of a billed outgoing
     * call.
     */
    int ltTime;
    private boolean isCallBack;//是否是回拨电话
    //语音通话视图数据实体
    private VoiceInformationBean voiceBean;
    private String PhotoPath = "";
    /**
     * Read from the intent and only copied into the cached voiceBean.
     */
    private int doctorId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissionHelper = new PermissionHelper(this);
        // With nothing stored under orderBean, Gson returns null for the empty string, so bean can
        // be null; its fields are read only on paths guarded by ifCharge.
        bean = new Gson().fromJson(SpfUtil.getInstance(this).get("orderBean", ""), ChattingOrderBean.class);
        ifCharge = getIntent().getBooleanExtra("con.yuntongxun.ecdemo.VoIP_CALL_IFCHARGE", false);
        PhotoPath = getIntent().getStringExtra("doctorPic");
        doctorId = getIntent().getIntExtra("doctorId", 0);
        TechCd = getIntent().getIntExtra("techCd", 0);

        // Relies on mIncomingCall already holding the call direction once super.onCreate has
        // returned; incoming calls are never billed.
        if (mIncomingCall) {
            ifCharge = false;
            //来电
            mCallId = getIntent().getStringExtra("com.ccp.phone.callId");
            mCallNumber = getIntent().getStringExtra("com.ccp.phone.caller");
        } else {
            mCallName = getIntent().getStringExtra("con.yuntongxun.ecdemo.VoIP_CALL_NAME");
            mCallNumber = getIntent().getStringExtra("con.yuntongxun.ecdemo.VoIP_CALL_NUMBER");
            isCallBack = getIntent().getBooleanExtra("con.yuntongxun.ecdemo.intent.ACTION_VIDEO_CALLBACK", false);
        }
        // Must run after the intent extras are read, because initView shows mCallName and
        // PhotoPath and, for incoming calls, requests caller details by mCallNumber.
        initView();

        if (!mIncomingCall) {
            if (TextUtils.isEmpty(mCallNumber)) {
                ToastUtil.showMessage(R.string.ec_call_number_error);
                finish();
            } else {
                //判断之前是否存在该语音通话
                voiceBean = new Gson().fromJson(SpfUtil.getImInstance(this).get("gtyy_cache_im_voice", ""), VoiceInformationBean.class);
                if (voiceBean != null && !TextUtils.isEmpty(voiceBean.mCallId)) {
                    VoIPCallHelper.initData();
                    isConnect = true;
                    small_icon.setVisibility(View.VISIBLE);
                    mCallId = voiceBean.mCallId;
                    PhotoPath = voiceBean.Photo;
                    mIncomingCall = voiceBean.mIncomingCall;
                    Time = voiceBean.AllTime;
                    // On a billed call the order id is taken from the cache so that EndVideo later
                    // ends the right order.
                    if (ifCharge) {
                        bean.Id = voiceBean.OrderId;
                    }
                    voice_call_tips.setVisibility(View.VISIBLE);
                    voice_call_tips.setText("通话时长");
                    voice_stop_ll.setVisibility(View.GONE);
                    voice_botton_cancle_ll.setVisibility(View.VISIBLE);
                    voice_botton_begin_ll.setVisibility(View.GONE);
                    // Uses the saved base rather than the current time, so the displayed duration
                    // and the billing checks keep counting from the moment the call was first
                    // answered.
                    initChronometer(voiceBean.Time);

                } else {
                    if (isCallBack) {
                        VoIPCallHelper.makeCallBack(ECVoIPCallManager.CallType.VOICE, mCallNumber);
                    } else {
                        // An empty call id means the call could not be started, so the screen
                        // closes with a server-disconnect toast.
                        mCallId = VoIPCallHelper.makeCall(mCallType, mCallNumber);
                        if (TextUtils.isEmpty(mCallId)) {
                            ToastUtil.showMessage(R.string.ec_app_err_disconnect_server_tip);
                            LogUtil.d(TAG, "Call fail, callId " + mCallId);
                            finish();
                        }
                    }
                }
            }
        }

    }
    /**
     * 初始化Chronometer计时组件
     */
    private void initChronometer(long time){
        // time is an SystemClock.elapsedRealtime value, the same clock the tick listener subtracts
        // from, so elapsed seconds come out as now minus base.
        mChronometer.setBase(time);
        mChronometer.setVisibility(View.VISIBLE);
        mChronometer.start();
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                if (!mIncomingCall) {
                    if (ifCharge) {
                        ltTime = (int) ((SystemClock.elapsedRealtime() - mChronometer.getBase()) / 1000);
                        // Tested once per tick. The call ends once elapsed seconds reach or pass
                        // Time, which only the calling side on a billed call checks.
                        if (ltTime >= Time) {
                            doHandUpReleaseCall();
                        }
                        // Equality tests work because the chronometer ticks about once per second;
                        // with Time 1920 (iSecond 1800 plus 120) warnings play at 1620, 1680 and
                        // 1740 seconds, that is five, four and three minutes before the hang-up at
                        // 1920.
                        if (ltTime == Time - 300 || ltTime == Time - 240 || ltTime == Time - 180) {
                            try {
                                DemoUtils.playNotifycationMusic(CCPAppManager.getContext(), "sound/overtime.mp3");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        civ_doctor_head = (RectangleImageView) findViewById(R.id.civ_doctor_head);
        voice_call_tips = (TextView) findViewById(R.id.voice_call_tips);

        small_icon = (ImageView) findViewById(R.id.small_icon);
        voice_call_name = (TextView) findViewById(R.id.voice_call_name);

        voice_stop_ll = (LinearLayout) findViewById(R.id.voice_stop_ll);
        voice_stop = (Button) findViewById(R.id.voice_stop);

        voice_botton_cancle_ll = (LinearLayout) findViewById(R.id.voice_botton_cancle_ll);
        voice_botton_cancle = (Button) findViewById(R.id.voice_botton_cancle);
        voice_botton_begin_ll = (LinearLayout) findViewById(R.id.voice_botton_begin_ll);
        voice_botton_begin = (Button) findViewById(R.id.voice_botton_begin);
        mChronometer = (Chronometer) findViewById(R.id.chronometer);

        voice_stop.setOnClickListener(this);
        voice_botton_cancle.setOnClickListener(this);
        voice_botton_begin.setOnClickListener(this);
        small_icon.setOnClickListener(this);


        // An incoming call shows the reject button (voice_stop) and the accept button; an outgoing
        // call shows only the cancel button.
        if (mIncomingCall) {
            //显示拒绝 接听 按钮
            voice_call_tips.setText("邀请您语音电话...");
            voice_stop_ll.setVisibility(View.VISIBLE);
            voice_botton_cancle_ll.setVisibility(View.GONE);
            voice_botton_begin_ll.setVisibility(View.VISIBLE);
            // The caller's name and photo are not in the intent for incoming calls, so they are
            // fetched by the caller number and filled in when the reply arrives.
            requestOrderData();
        } else {
            voice_call_tips.setText("正在呼叫...");
            voice_stop_ll.setVisibility(View.GONE);
            voice_botton_cancle_ll.setVisibility(View.VISIBLE);
            voice_botton_begin_ll.setVisibility(View.GONE);
            voice_call_name.setText(mCallName);
            ImageLoader.getInstance().displayImage(PhotoPath, civ_doctor_head, App.imageOptionsHead);
        }
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCallProceeding(String callId) {

    }

    @Override
    public void onCallAlerting(String callId) {
        // 对方振铃
        if (callId != null && callId.equals(mCallId)) {
            //显示正在呼叫
            if(mIncomingCall){
                voice_call_tips.setText("邀请您语音电话...");
            }else{
                voice_call_tips.setText("正在呼叫...");
            }

        }

    }

    @Override
    public void onCallAnswered(String callId) {
        // 对方已接听
        if (callId != null && callId.equals(mCallId)) {
            initResVideoSuccess();

        }
    }

    @Override
    public void onMakeCallback(ECError error, String caller, String called) {
    }

    @Override
    public void onMakeCallFailed(String callId, int reason) {
        // reason is an SDK failure code; the checks below choose which message goes to the peer
        // and whether the call is released at once.
        Log.e("reason", "reason=" + reason);
        if (callId != null && callId.equals(mCallId)) {
            // Before the call connects, codes 175603 and 175404 send a refuse message to the peer,
            // release the call and finish; any other code sends a no-answer message and falls
            // through to the shared handling below.
            if (!isConnect) {
                if (reason == 175603) {
                    handleSendTextMessage("gtyy consult voicecallrefuse ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", InitString.getInstance().initVoiceCallRefuseString(TechCd));
                    VoIPCallHelper.releaseCall(mCallId);
                    finishCalling();
                } else if (reason == 175404) {
                    handleSendTextMessage("gtyy consult voicecallrefuse ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", InitString.getInstance().initVoiceCallRefuseString(TechCd));
                    VoIPCallHelper.releaseCall(mCallId);
                    finishCalling();
                } else {
                    handleSendTextMessage("gtyy consult voicecallno ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", InitString.getInstance().initVoiceCallNoString(TechCd));

                }

            }
            //显示失败原因
            voice_call_tips.setText(CallFailReason.getCallFailReason(reason));

            // For 175486 and 175603 the failure reason stays on screen and the call is not
            // released here; for 175603 before connection the branch above has already released
            // it.
            if (reason == 175486) {
                // 不立即释放电话
                return;
            }else if (reason == 175603) {
                // 不立即释放电话
                return;
            }

            VoIPCallHelper.releaseCall(mCallId);

            finishCalling();
        }
    }


    @Override
    //没有接听 取消，对方拒绝，挂掉电话
    public void onCallReleased(String callId) {
        // Any release event closes the screen, even for another call id, but only a connected
        // outgoing call ends billing and sends an end message.
        if (callId != null && callId.equals(mCallId)) {
            if (!mIncomingCall&&isConnect) {
                if (ifCharge) {
                    EndVideo(bean.Id);
                }
                // The end message carries the elapsed seconds since the chronometer base and the
                // allowed Time.
                handleSendTextMessage("gtyy consult voicecallend ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789",
                        InitString.getInstance().initVoiceCallEndString(TechCd, (int) ((SystemClock.elapsedRealtime() - mChronometer.getBase()) / 1000),Time));
            }
            finishCalling();
        } else {
            finishCalling();
        }
    }

    /**
     * Runs when the peer answers, switches the screen to its connected layout, and caches the call
     * so that onCreate can resume it.
     */
    private void initResVideoSuccess() {
        if (ifCharge) {
            // iStatus 0 means the order's billing is to start now: Time becomes iSecond plus 120
            // seconds, and only the calling side tells the server through StartVideo.
            if (bean.iStatus == 0) {
                Time = bean.iSecond + 120;
                if (!mIncomingCall) {
                    if (ifCharge) {
                        StartVideo(bean.Id);
                    }
                }

            } else {

                // Otherwise the time already used since bean.iTime is subtracted; with iSecond 600
                // and iTime 100 seconds in the past, Time is 720 minus 100, that is 620, assuming
                // iTime was taken on the elapsedRealtime clock.
                Time = (bean.iSecond + 120) -(int)((SystemClock.elapsedRealtime() - bean.iTime)/1000);
            }
        }
        small_icon.setVisibility(View.VISIBLE);
        isConnect = true;
        voice_call_tips.setVisibility(View.VISIBLE);
        voice_call_tips.setText("通话时长");
        voice_stop_ll.setVisibility(View.GONE);
        voice_botton_cancle_ll.setVisibility(View.VISIBLE);
        voice_botton_begin_ll.setVisibility(View.GONE);
        // The base is the answer moment; it is saved below as voiceBean.Time so that a resumed
        // screen continues the same count.
        initChronometer(SystemClock.elapsedRealtime());

        voiceBean = new VoiceInformationBean();
        voiceBean.mCallId = mCallId;
        voiceBean.TechCd = TechCd;
        if (ifCharge) {
            voiceBean.OrderId = bean.Id;
        }
        voiceBean.AllTime = Time;
        voiceBean.mRecipients = mCallNumber;
        voiceBean.Name = mCallName;
        voiceBean.Time = mChronometer.getBase();
        voiceBean.ifCharge = ifCharge;
        voiceBean.Photo = PhotoPath;
        voiceBean.mIncomingCall = mIncomingCall;
        voiceBean.doctorId = doctorId;
        // Overwrites any earlier cached call; finishCalling resets this key to an empty string.
        SpfUtil.getImInstance(this).put("gtyy_cache_im_voice", new Gson().toJson(voiceBean));
    }


    /**
     * Marked for API 23 because the accept path asks for runtime permissions through
     * PermissionHelper.
     */
    @TargetApi(23)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.small_icon:
                // The screen only shrinks when the floating-window permission check passes; the
                // cached call is kept, so reopening the screen resumes it.
                if (JurisdictionExamine.getInstance().isSuspensionPermission(this)) {
                    Intent intent = new Intent();
                    intent.setAction("com.valnetix.guotaiyayi.broadcast.voiceend");
                    sendBroadcast(intent);
                    isSmall = true;
                    finish();
                }

                break;
            case R.id.voice_stop:
                doHandUpReleaseCall();
                break;

            case R.id.voice_botton_begin:

                // Storage permission is asked first and record-audio second; the call is accepted
                // only when both are granted, and a denial of either leaves the call ringing.
                mPermissionHelper.checkPermisson(new PermissionHelper.OnPermissionListener() {
                    @Override
                    public void onAgreePermission() {

                        mPermissionHelper.checkPermisson(new PermissionHelper.OnPermissionListener() {
                            @Override
                            public void onAgreePermission() {

                                // The Handler is created on the UI thread inside the permission
                                // callback, so acceptCall runs on it after a 500 ms delay.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        VoIPCallHelper.acceptCall(mCallId);
                                    }
                                }, 500);

                            }

                            @Override
                            public void onDeniedPermission() {

                            }
                        }, Manifest.permission.RECORD_AUDIO);
                    }

                    @Override
                    public void onDeniedPermission() {

                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);


                break;
            case R.id.voice_botton_cancle:
                doHandUpReleaseCall();
                break;

            default:
                break;
        }

    }

    /**
     * 挂断或拒接操作
     */
    protected void doHandUpReleaseCall() {
        LogUtil.d(TAG, "[VideoActivity] onClick: Voip talk hand up, CurrentCallId " + mCallId);
        try {
            if (mCallId != null) {
                // Hanging up before an outgoing call connects tells the peer that the call went
                // unanswered.
                if (!mIncomingCall&&!isConnect) {
                    handleSendTextMessage("gtyy consult voicecallno ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", InitString.getInstance().initVoiceCallNoString(TechCd));
                }
                // An incoming call that was never accepted is rejected; every other case releases
                // the call, and release or rejection is expected to end in onCallReleased, which
                // closes the screen.
                if (mIncomingCall && !isConnect) {
                    VoIPCallHelper.rejectCall(mCallId);
                } else {

                    VoIPCallHelper.releaseCall(mCallId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply is read as Meta.Status and Meta.Message plus a Response object; name and photo are
     * applied only when Status equals ApiStatusCode.OK and the Response text is not empty.
     */
    private void requestOrderData() {
        ApiService.getInstance();
        ApiService.service.GetReceiveUserDetailByRLYAccount(HeaderUtil.getHeader(this, App.getInstance().getLoginUser()), mCallNumber, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONObject responseObj = response.getJSONObject("Response");
                int status = meta.getInt("Status");
                String message = meta.getString("Message");

                Log.e(TAG, response.toString());
                if (status == ApiStatusCode.OK) {
                    String string = responseObj.toString();
                    if (!StringUtil.isEmpty(string)) {
                        mCallName = responseObj.optString("Name");
                        PhotoPath = responseObj.optString("PhotoPath");
                        voice_call_name.setText(mCallName);
                        ImageLoader.getInstance().displayImage(PhotoPath, civ_doctor_head, App.imageOptionsHead);
                    }
                }
            }

        });
    }

    // 执行挂断之后的操作
    private void finishCalling() {
        // Stops the chronometer before finishing, and clears the cached call so that the next
        // outgoing launch dials again instead of resuming.
        try {
            isConnect = false;
            voice_call_tips.setVisibility(View.VISIBLE);
            voice_call_tips.setText(R.string.ec_voip_calling_finish);

            // Disabling all three buttons keeps further taps from hanging up the same call again
            // while the activity closes.
            voice_stop.setEnabled(false);
            voice_botton_cancle.setEnabled(false);
            voice_botton_begin.setEnabled(false);

            mChronometer.stop();
            SpfUtil.getImInstance(this).put("gtyy_cache_im_voice", "");

            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tells the server that billing for order id has started; the reply is only logged.
     */
    private void StartVideo(int id) {
        ApiService.getInstance();
        ApiService.service.StartVideo(HeaderUtil.getHeader(this, App.getInstance().getLoginUser()), id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONObject responseObj = response.getJSONObject("Response");
                int status = meta.getInt("Status");
                String message = meta.getString("Message");

                Log.e(TAG, response.toString());

            }

        });
    }

    /**
     * Tells the server that billing for order id has ended; the reply is only logged.
     */
    private void EndVideo(int id) {
        ApiService.getInstance();
        ApiService.service.EndVideo(HeaderUtil.getHeader(this, App.getInstance().getLoginUser()), id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONObject responseObj = response.getJSONObject("Response");
                int status = meta.getInt("Status");
                String message = meta.getString("Message");

                Log.e(TAG, response.toString());

            }

        });
    }

    /**
     * 发送普通文本消息
     *
     * @param text 消息正文
     */
    private void handleSendTextMessage(CharSequence text, String userdata) {
        // userdata must be a JSON object with a numeric Timestamp, which is shifted by
        // App.differenceTime before sending; if parsing fails, the exception is printed and
        // userdata is sent unchanged.
        try {
            JSONObject object = new JSONObject(userdata);
            long timstamp = object.getLong("Timestamp");
            object.put("Timestamp", timstamp - App.differenceTime);
            userdata = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null text sends nothing; otherwise a text message goes to mCallNumber, the peer of
        // this call.
        if (null != text) {

            ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
            msg.setTo(mCallNumber);
            msg.setUserData(userdata);
            // text是发送的文本消息
            ECTextMessageBody msgBody = new ECTextMessageBody(text.toString());
            msg.setBody(msgBody);
            try {
                // 调用走SDK发送消息的接口  返回发送生成的数据库id 方便后续处理
                long rowId = IMChattingHelper.sendECMessage(msg);
                // 将返回id设置为msg的id
                msg.setId(rowId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to PermissionHelper is what lets the listeners in onClick run
        // after the user answers a permission prompt.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
