/*
 * Supplies a new HelpOldBusinessDetailFragment from onLoadFragment on every call. onInitView only
 * defers to the base class and adds no setup of its own.
 */
package com.valnetix.guotaiyayi.myactivities.helpOldService;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.helpOldService.HelpOldBusinessDetailFragment;

/*
* 助老商家详情
* **/
public class HelpOldBusinessDetailActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new HelpOldBusinessDetailFragment();
    }
    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
