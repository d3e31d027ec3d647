/*
 * Chooses between two address fragments using the launching intent's "type" extra, and keeps that
 * value in the public type field.
 */
package com.valnetix.guotaiyayi.activities.my;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.my.AddressFragment;
import com.valnetix.guotaiyayi.fragments.my.SelectAddressFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/**
 * [我的收货地址]
 * 
 * @类名：AddressActivity
 */
public class AddressActivity extends BaseFragmentActivity {
	public int type = 0;

	@Override
	protected Fragment onLoadFragment() {
		// A missing extra reads as 0, so only an explicit type of 1 gives SelectAddressFragment;
		// 0, 2 or any other value gives AddressFragment.
		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			return new SelectAddressFragment();
		}
		return new AddressFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}

}
