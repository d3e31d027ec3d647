/*
 * Base screen for calls. It keeps the screen on, inflates the subclass layout, reads the call
 * direction and type from the intent, and registers itself as the receiver of call events from
 * VoIPCallHelper. On destroy it clears that registration unless isSmall is set.
 */
package com.valnetix.guotaiyayi.ronglianyun.voip;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

/**
 * 通话界面基类：读取通话参数，界面存在期间接收通话事件
 */
public abstract class ECVoIPBaseActivity extends FragmentActivity implements VoIPCallHelper.OnCallEventNotifyListener {

    public static final String EXTRA_CALL_NAME = "con.yuntongxun.ecdemo.VoIP_CALL_NAME";
    public static final String EXTRA_CALL_NUMBER = "con.yuntongxun.ecdemo.VoIP_CALL_NUMBER";
    public static final String EXTRA_OUTGOING_CALL = "con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL";
    public static final String EXTRA_CALL_IFCHARGE = "con.yuntongxun.ecdemo.VoIP_CALL_IFCHARGE";
    public static final String EXTRA_CALLBACK = "con.yuntongxun.ecdemo.intent.ACTION_VIDEO_CALLBACK";
    public static final String EXTRA_CALL_TYPE = "com.ccp.phone.call_type";

    /**
     * 是否来电
     */
    protected boolean mIncomingCall;
    protected String mCallId;
    protected String mCallName;
    protected String mCallNumber;
    protected ECVoIPCallManager.CallType mCallType;
    /**
     * 通话缩小为悬浮图标后界面关闭，通话继续，事件由主界面接收
     */
    protected boolean isSmall;

    protected abstract int getLayoutId();

    /**
     * 是否可以滑动关闭界面
     */
    protected abstract boolean isEnableSwipe();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getLayoutId());
        // Direction defaults to incoming; only an explicit true for EXTRA_OUTGOING_CALL marks the
        // call as outgoing.
        mIncomingCall = !getIntent().getBooleanExtra(EXTRA_OUTGOING_CALL, false);
        mCallType = (ECVoIPCallManager.CallType) getIntent().getSerializableExtra(EXTRA_CALL_TYPE);
        // A missing call type falls back to a voice call.
        if (mCallType == null) {
            mCallType = ECVoIPCallManager.CallType.VOICE;
        }
        // Refreshes the call manager before registering, since the manager may change after a
        // re-login.
        VoIPCallHelper.initData();
        // Replaces any previous listener, because VoIPCallHelper holds a single listener.
        VoIPCallHelper.setOnCallEventNotifyListener(this);
    }

    /**
     * Video ratio changes are ignored unless a subclass overrides this.
     */
    @Override
    public void onVideoRatioChanged(VideoRatio videoRatio) {
    }

    @Override
    protected void onDestroy() {
        // Only a full close clears the listener; a minimised call keeps its registration.
        if (!isSmall) {
            VoIPCallHelper.setOnCallEventNotifyListener(null);
        }
        super.onDestroy();
    }
}
