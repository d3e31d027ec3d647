/*
 * Shows a new OrderNew fragment and closes itself on the first back key press.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.valnetix.guotaiyayi.fragments.myorder.OrderNew;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/**
 * 跳转订单诊断订单详情
 */
public class MyOrderNewActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new OrderNew();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}

	/**
	 * Only the initial back event (repeat count 0) calls finish() and is consumed; auto-repeat
	 * back events and all other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
