/*
 * Reuses the disclaimer page. It writes fragmType 100 into the arguments before the parent reads
 * them, so the passed url is always loaded.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.os.Bundle;

/**
 * 收益提现 提现规则：显示参数"url"(收益信息的IncomeDescriptionUrl)的网页，与免责条款页同一个网页页面
 */
public class IncomeRuleFragment extends FamilyMianzeFragment {

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		getArguments().putInt("fragmType", 100);
		super.onArguments(savedInstanceState);
	}
}
