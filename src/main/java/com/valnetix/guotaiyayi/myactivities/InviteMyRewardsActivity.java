/*
 * Provides InviteMyRewardsFragment as this screen's content; the onInitView override adds nothing
 * of its own.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.InviteMyRewardsFragment;

/**
 * 邀请好友 我的奖励
 */
public class InviteMyRewardsActivity extends BaseFragmentActivity {
	@Override
	protected Fragment onLoadFragment() {
		return new InviteMyRewardsFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}

}
