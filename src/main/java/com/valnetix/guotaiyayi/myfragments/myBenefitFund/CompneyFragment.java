/*
 * Displays a title and a description taken from the host activity's intent extras "name" and
 * "intro". Its click handler drops rapid repeat taps and has no view cases, so clicks do nothing.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;

public class CompneyFragment extends BaseFragment implements View.OnClickListener {

    private static final String Tag = CompneyFragment.class.getSimpleName();


    @InjectView(R.id.tvTitle)
    private TextView tvTitle;
    @InjectView(R.id.tvContent)
    private TextView tvContent;
    private Activity activity;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.compney_fragment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }

    /*****
     * 初始化控件
     **/
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        // A missing extra gives null, which TextView shows as empty text.
        String title = getActivity().getIntent().getStringExtra("name");
        String content = getActivity().getIntent().getStringExtra("intro");
        tvTitle.setText(title);
        tvContent.setText(content);
    }

    /*****
     * 控件点击
     ****/
    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before dispatch. The switch below has no cases yet, so
        // every click falls through without effect.
        if (KeyboardUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
        }
    }
}
