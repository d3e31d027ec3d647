/*
 * Displays the service terms by loading a page from the API host into a WebView once the view is
 * set up.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;

/**
 * 服务条款
 *
 */
public class ServiceTermsFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;

    @InjectView(R.id.desc)
    private TextView desc;

    String text="";

    @InjectView(R.id.web_my_server_terms)
    private WebView web_my_server_terms;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_service_terms_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // The URL is ApiService.prefix plus the fixed path /PageConf/3, so the page comes from
        // whatever host that prefix holds.
        web_my_server_terms.loadUrl(ApiService.prefix+"/PageConf/3");
    }


    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
