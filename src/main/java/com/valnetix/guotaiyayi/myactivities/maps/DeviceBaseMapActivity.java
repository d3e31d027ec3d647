/*
 * Supplies a new DeviceBaseMapFragment from onLoadFragment each time it is called. It overrides
 * nothing else, so all other behavior is the base activity's.
 */
package com.valnetix.guotaiyayi.myactivities.maps;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myWearableEquipment.map.DeviceBaseMapFragment;

/**
 * 设备当前定位地图
 */
public class DeviceBaseMapActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new DeviceBaseMapFragment();
    }
}
