/*
 * Supplies a new DeviceSecurityMapFragment from onLoadFragment each time it is called. It
 * overrides nothing else, so all other behavior comes from the base activity.
 */
package com.valnetix.guotaiyayi.myactivities.maps;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myWearableEquipment.map.DeviceSecurityMapFragment;

/**
 * 电子围栏
 */
public class DeviceSecurityMapActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new DeviceSecurityMapFragment();
    }
}
