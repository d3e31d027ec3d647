/*
 * Returns a new CitiesFragment as the content fragment that the base activity shows here.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.CitiesFragment;

/**
 * 选择城市(extra: local_city)，结果 city
 */
public class GetCityActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new CitiesFragment();
    }
}
