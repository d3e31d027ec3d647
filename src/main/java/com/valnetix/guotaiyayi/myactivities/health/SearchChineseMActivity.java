/*
 * Shows a SearchChineseMFragment and passes it the launching intent's "TyrpString" text extra,
 * plus a fixed "Tyrpint" of 2, as fragment arguments.
 */
package com.valnetix.guotaiyayi.myactivities.health;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.SearchChineseMFragment;

public class SearchChineseMActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		// This is null when the intent has no such extra, and that null is stored in the bundle
		// unchanged.
		String TyrpString = getIntent().getStringExtra("TyrpString");
		SearchChineseMFragment fm = new SearchChineseMFragment();
		Bundle bundld = new Bundle();
		bundld.putString("TyrpString", TyrpString);
		// The constant 2 is set here whatever the intent contains.
		bundld.putInt("Tyrpint", 2);
		fm.setArguments(bundld);
		return fm;
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}
}
