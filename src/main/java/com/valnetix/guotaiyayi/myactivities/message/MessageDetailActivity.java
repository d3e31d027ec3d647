/*
 * Supplies a new MessageOrderDetailFragment from onLoadFragment on every call. onInitView only
 * calls the base implementation and adds no setup of its own.
 */
package com.valnetix.guotaiyayi.myactivities.message;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.message.MessageOrderDetailFragment;

/**
 * 详情
 */
public class MessageDetailActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new MessageOrderDetailFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
