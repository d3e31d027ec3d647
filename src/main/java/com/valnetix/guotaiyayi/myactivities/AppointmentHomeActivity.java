/*
 * Supplies a new AppointmentHomeFragment whenever the base activity asks for its content; this
 * class reads no extras itself.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myactivities.service.AppointmentHomeFragment;

/**
 * 上门预约下单：项目（Id、TypeId、Type、from等）和技师（technician）由intent给出
 */
public class AppointmentHomeActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new AppointmentHomeFragment();
	}
}
