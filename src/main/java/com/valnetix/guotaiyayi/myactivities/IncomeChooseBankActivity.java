/*
 * Hosts IncomeChooseBankFragment as the single fragment of this screen; the onInitView override
 * only defers to the base.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.IncomeChooseBankFragment;

/**
 * 收益提现 选择银行；选中的银行名由IncomeChooseBankFragment以结果码22返回
 */
public class IncomeChooseBankActivity extends BaseFragmentActivity {
	@Override
	protected Fragment onLoadFragment() {
		return new IncomeChooseBankFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}

}
