/*
 * Supplies a new DeviceTrailMapFragment from onLoadFragment on every call. It overrides nothing
 * else, so all other behavior comes from the base activity.
 */
package com.valnetix.guotaiyayi.myactivities.maps;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myWearableEquipment.map.DeviceTrailMapFragment;

/**
 * 查询历史轨迹
 */
public class DeviceTrailMapActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new DeviceTrailMapFragment();
    }
}
