/*
 * Hosts a new ShoppingCartFragment as its screen; onInitView only calls super.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.deliverydrug.ShoppingCartFragment;

/**
 * 购物车主
 */
public class MyShoppingCartActivity extends BaseFragmentActivity {


    /**
     * No extras are forwarded, so the fragment starts without arguments.
     */
    @Override
    protected Fragment onLoadFragment() {
        return new ShoppingCartFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }


}
