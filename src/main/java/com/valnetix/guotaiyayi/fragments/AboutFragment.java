/*
 * Fragment that shows the web page at ApiService.prefix plus /PageConf/1, with a back button that
 * leaves the screen.
 */
package com.valnetix.guotaiyayi.fragments;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;

public class AboutFragment extends BaseFragment implements View.OnClickListener{
	@InjectView(R.id.web_about_smkf)
	private WebView webView;
	@InjectView(R.id.back)
	private ImageView back;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.my_about_fragment;
	}
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		back.setOnClickListener(this);
		// The URL is built each time the view is initialised, so it uses whatever prefix holds at
		// that moment.
		webView.loadUrl(ApiService.prefix + "/PageConf/1");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Pops the top entry of the activity's fragment back stack; with an empty stack
			// nothing is popped.
			this.getActivity().getSupportFragmentManager().popBackStack();
			break;

		default:
			break;
		}
	}


}
