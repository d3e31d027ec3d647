/*
 * Supplies a new MessageOrderFragment from onLoadFragment each time it is called. onInitView only
 * defers to the base class and contributes no setup of its own.
 */
package com.valnetix.guotaiyayi.myactivities.message;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.message.MessageOrderFragment;

/**
 * 订单消息activity
 */
public class MessageOrderActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new MessageOrderFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
