/*
 * Hosts the login screen: onLoadFragment returns a new LocalLoginFragment, and onInitView only
 * defers to the base class.
 */
package com.valnetix.guotaiyayi.activities.my;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.login.LocalLoginFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/**
 * 默认页面描述：登陆
 *
 * @类名：LoginActivity.java
 *
 */
public class LoginActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        // A fresh instance is built on each call, and the activity keeps no reference to it.
        return new LocalLoginFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
