/*
 * Supplies the right_fragment_view layout to BaseFragment and adds no behaviour of its own. Its
 * view and creation hooks only call through to the base class.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.os.Bundle;
import android.view.View;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;

public class RightFragment extends BaseFragment implements View.OnClickListener{

    public static final String TAG = RightFragment.class.getSimpleName();

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.right_fragment_view;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    /**
     * Declared as a click listener, but the empty body ignores every click.
     */
    @Override
    public void onClick(View v) {
    }

}
