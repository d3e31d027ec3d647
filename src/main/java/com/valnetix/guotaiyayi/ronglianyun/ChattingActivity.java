/*
 * Hosts a ChattingNewFragment and publishes two static values for other code: the live instance in
 * chattingActivity and the foreground flag BaseBooleanF. onLoadFragment sets the instance,
 * onResume and onPause toggle the flag, and onDestroy clears the instance only if it still points
 * here.
 */
package com.valnetix.guotaiyayi.ronglianyun;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/**
 * 与一位医生（或客服）的聊天，内容在 ChattingNewFragment。
 * 参数：doctorId 对方ID，TechCd 咨询类型（3 医生，4 医院客服，5 药店客服，20 平台客服）等，见 ChattingNewFragment
 */
public class ChattingActivity extends BaseFragmentActivity {

    /**
     * 当前打开的聊天界面，没有时为 null
     */
    public static ChattingActivity chattingActivity;

    /**
     * 聊天界面在前台时为 true
     */
    public static Boolean BaseBooleanF = false;

    public ChattingNewFragment mChattingFragment;

    public static Boolean getBaseBooleanF() {
        return BaseBooleanF;
    }

    @Override
    protected Fragment onLoadFragment() {
        chattingActivity = this;
        mChattingFragment = new ChattingNewFragment();
        return mChattingFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // BaseBooleanF is true only between onResume and onPause, and getBaseBooleanF reads it.
        BaseBooleanF = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseBooleanF = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer ChattingActivity may already have replaced the static reference. Clearing it
        // only when it is this instance keeps that newer one reachable.
        if (chattingActivity == this) {
            chattingActivity = null;
        }
    }
}
