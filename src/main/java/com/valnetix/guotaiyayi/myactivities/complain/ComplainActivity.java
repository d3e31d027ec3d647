/*
 * Screen whose content is a single ComplainFragment, which onLoadFragment returns for
 * BaseFragmentActivity to display.
 */
package com.valnetix.guotaiyayi.myactivities.complain;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.complain.ComplainFragment;

public class ComplainActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new ComplainFragment();
    }
}
