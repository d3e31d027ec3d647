/*
 * Opens either AddMyPersonSeekFargment or MyPersonSeekingmFragment, chosen by the "addfltype"
 * intent extra, and routes back presses to whichever of these fragments has registered itself. Two
 * static fields, filled through the public setters, hold those registrations and are shared across
 * instances. onBackPressed checks the add fragment before the list fragment and uses the default
 * handling only when neither is set.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.personCenter.AddMyPersonSeekFargment;
import com.valnetix.guotaiyayi.myfragments.personCenter.MyPersonSeekingmFragment;

/**
 * 个人寻求
 */
public class MyPersonSeekingmActivity extends BaseFragmentActivity {

    /**
     * Static and null until setMyPersonSeekingmFragment is called; onBackPressed checks it second.
     */
    private static MyPersonSeekingmFragment myPersonSeekingmFragment = null;

    /**
     * Static and null until setAddMyPersonSeekFragment is called; onBackPressed checks it first.
     */
    private static AddMyPersonSeekFargment addMyPersonSeekFargment = null;

    @Override
    protected Fragment onLoadFragment() {
        BaseFragment baseFragment = null;
        Bundle bundle = getIntent().getExtras();
        // When the intent has no extras, the method goes straight to MyPersonSeekingmFragment.
        if (bundle != null) {
            addfltype = bundle.getInt("addfltype", 0);
            // Values 2 and 5 both produce AddMyPersonSeekFargment; for example, addfltype 0, 1 or
            // an absent key reaches MyPersonSeekingmFragment below.
            if (addfltype == 2) {
                baseFragment = new AddMyPersonSeekFargment();
                return baseFragment;
            } else if (addfltype == 5) {
                baseFragment = new AddMyPersonSeekFargment();
                return baseFragment;
            }
        }

        baseFragment = new MyPersonSeekingmFragment();

        return baseFragment;
    }

    /**
     * Holds the addfltype last read in onLoadFragment; stays 0 when the intent had no extras.
     */
    private int addfltype = 0;

    public static void setMyPersonSeekingmFragment(
            MyPersonSeekingmFragment myPersonSeekingmFragment) {
        MyPersonSeekingmActivity.myPersonSeekingmFragment = myPersonSeekingmFragment;
    }

    public static void setAddMyPersonSeekFragment(
            AddMyPersonSeekFargment addMyPersonSeekFragment) {
        MyPersonSeekingmActivity.addMyPersonSeekFargment = addMyPersonSeekFragment;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    public void onBackPressed() {

        // While either fragment is registered, super.onBackPressed() is not called, so closing the
        // screen is left to that fragment's onDownK.
        if (addMyPersonSeekFargment != null) {
            addMyPersonSeekFargment.onDownK();
        } else if (myPersonSeekingmFragment != null) {
            myPersonSeekingmFragment.onDownK();
        } else {
            super.onBackPressed();
        }

    }

}
