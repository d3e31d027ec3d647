/*
 * Supplies a new HelpOldCreatOrderFragment from onLoadFragment each time it is asked. onInitView
 * only calls the base implementation and adds no setup of its own.
 */
package com.valnetix.guotaiyayi.myactivities.helpOldService;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.helpOldService.HelpOldCreatOrderFragment;

/**
 * 创建助老类型订单
 */
public class HelpOldCreatOrderActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new HelpOldCreatOrderFragment();
    }
    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
