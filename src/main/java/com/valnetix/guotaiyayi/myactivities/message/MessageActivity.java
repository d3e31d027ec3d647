/*
 * Supplies a new MessageFragment from onLoadFragment each time it is called. onInitView only
 * defers to the base class and adds no setup of its own.
 */
package com.valnetix.guotaiyayi.myactivities.message;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.message.MessageFragment;

/**
 * 消息Activity
 */
public class MessageActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new MessageFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
