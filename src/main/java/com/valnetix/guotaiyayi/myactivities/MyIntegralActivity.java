/*
 * Picks between two fragments using the launching intent's "type" extra, and lets a registered
 * MyGoCircleFragment intercept the back key. A static reference, set through
 * setMyGoCircleFragment, is shared by all instances of this activity. While it is non-null, the
 * first back press goes to that fragment's onDownK instead of the default handling.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.MyGoCircleFragment;
import com.valnetix.guotaiyayi.myfragments.MyIntegralFragment;

public class MyIntegralActivity extends BaseFragmentActivity {

    /**
     * Being static, it outlives any single activity instance; it stays null until the setter is
     * called.
     */
    private static MyGoCircleFragment myGoCircleFragment = null;

    @Override
    protected Fragment onLoadFragment() {
        Intent intent = getIntent();
        // A missing extra yields 0, which selects MyIntegralFragment.
        int type = intent.getIntExtra("type", 0);
        BaseFragment baseFragment = null;
        // Example: type 1 with LinkUrl "x" gives a MyGoCircleFragment whose arguments hold LinkUrl
        // "x" and type 1.
        if (type == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("LinkUrl", intent.getStringExtra("LinkUrl"));
            bundle.putInt("type", intent.getIntExtra("type", 0));
            baseFragment = new MyGoCircleFragment();
            baseFragment.setArguments(bundle);
        } else {
            baseFragment = new MyIntegralFragment();
        }
        return baseFragment;

    }

    public static void setMyGoCircleFragment(MyGoCircleFragment myGoCircleFragment) {
        MyIntegralActivity.myGoCircleFragment = myGoCircleFragment;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeated back events from a held key (repeat count above 0) skip this branch and fall to
        // the base handling at the end.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            if (myGoCircleFragment != null) {
                myGoCircleFragment.onDownK();
                // Returning true marks the key as consumed, so the superclass does not also act on
                // it.
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }


}
