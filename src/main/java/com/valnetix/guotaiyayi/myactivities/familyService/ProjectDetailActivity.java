/*
 * Service project detail screen hosting ServiceProjectDetailFragment; this class passes nothing to
 * the fragment itself.
 */
package com.valnetix.guotaiyayi.myactivities.familyService;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myactivities.service.ServiceProjectDetailFragment;

/**
 * 服务项目详情：projectId、type、collId、isHelp、where、hospitalId等由intent给出，
 * 详情页直接从intent读取
 */
public class ProjectDetailActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		// A new fragment on each call, created without arguments.
		return new ServiceProjectDetailFragment();
	}

	@Override
	protected void onInitView() {
		// Adds nothing beyond the base view setup.
		super.onInitView();
	}
}
