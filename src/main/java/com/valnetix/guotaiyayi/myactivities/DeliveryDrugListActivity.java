/*
 * Picks the first fragment from the intent's type extra and hands it the whole extras bundle as
 * arguments.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.deliverydrug.DeliveryDrugListFragment;
import com.valnetix.guotaiyayi.myfragments.deliverydrug.DrugDetailFragment;
import com.valnetix.guotaiyayi.myfragments.deliverydrug.DrugMoreListTwoFragment;

/**
 * 送药上门：type 0=送药上门首页 1=首页搜索药品分类(ID) 2=药品详情(drugMoreListBeans) 3=搜索的药品(ID,title)附近药店在售列表
 * 之后的页面由各Fragment用showFragment打开
 */
public class DeliveryDrugListActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		BaseFragment fragment;
		Bundle bundle = getIntent().getExtras();
		// With no extras an empty bundle is used, so type defaults to 0 and the list page opens.
		if (bundle == null) {
			bundle = new Bundle();
		}
		int type = bundle.getInt("type", 0);
		// Types 0 and 1, and any unknown value, all go to DeliveryDrugListFragment.
		if (type == 2) {
			fragment = new DrugDetailFragment();
		} else if (type == 3) {
			// 药品列表的type 3是药店的三级分类，这里按药品ID取附近药店
			bundle.remove("type");
			fragment = new DrugMoreListTwoFragment();
		} else {
			fragment = new DeliveryDrugListFragment();
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}
}
