/*
 * Supplies a new MessageSystemFragment from onLoadFragment on every call. onInitView only defers
 * to the base class and adds no setup of its own.
 */
package com.valnetix.guotaiyayi.myactivities.message;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.message.MessageSystemFragment;

/**
 * 系统消息列表
 */
public class MessageSysActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new MessageSystemFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
