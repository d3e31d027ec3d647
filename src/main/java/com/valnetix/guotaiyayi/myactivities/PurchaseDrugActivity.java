/*
 * Chooses the purchase screen from the "purtype" extra: 3 opens PurchaseDrugFragment, and any
 * other value opens PurchaseShopCartFragment. In both cases the intent's extras bundle becomes the
 * chosen fragment's arguments.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.mybeans.ShoppingCartListBean;
import com.valnetix.guotaiyayi.myfragments.deliverydrug.PurchaseDrugFragment;
import com.valnetix.guotaiyayi.myfragments.deliverydrug.PurchaseShopCartFragment;

/**
 * 购物车主
 */
public class PurchaseDrugActivity extends BaseFragmentActivity {

    /**
     * Overwritten from purtype each time onLoadFragment runs, so the value 2 holds only before
     * that.
     */
    int type = 2;

    int id = 0;

    ShoppingCartListBean shoppingCartListBean = new ShoppingCartListBean();

    @Override
    protected Fragment onLoadFragment() {

        BaseFragment fragment = null;
        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // the next line reads from the result.
        Bundle bundle = getIntent().getExtras();

        type = bundle.getInt("purtype", 0);

        if (type == 3) {
            fragment = new PurchaseDrugFragment();
            fragment.setArguments(bundle);
        } else {
            // Writing the value back makes an absent purtype an explicit 0 in the fragment's
            // arguments.
            bundle.putInt("purtype", type);
            fragment = new PurchaseShopCartFragment();
            fragment.setArguments(bundle);
        }

        return fragment;
    }


    @Override
    protected void onInitView() {
        super.onInitView();
    }


}
