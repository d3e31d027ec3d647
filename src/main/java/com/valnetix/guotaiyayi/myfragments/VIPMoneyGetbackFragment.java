/*
 * Shows the member cash-withdrawal success screen, displaying the withdrawn amount that the
 * hosting activity received in its launch intent under the key "money". After the layout is
 * inflated, the fragment wires its two clickable views and formats the amount. Both the back icon
 * and the confirm text close the hosting activity, with rapid repeat taps filtered out.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;

/**
 * 会员提现成功界面
 */

public class VIPMoneyGetbackFragment extends BaseFragment implements View.OnClickListener {

    private static final String Tag = VIPMoneyGetbackFragment.class.getSimpleName();


    @InjectView(R.id.back)
    private ImageView back;

    @InjectView(R.id.tvSuccessMoney)
    private TextView tvSuccessMoney;

    @InjectView(R.id.tvSureSuccuss)
    private TextView tvSureSuccuss;

    App app;

    /**
     * Stays 0.00 until onInitView reads the intent, so the text shows zero if the extra is
     * missing.
     */
    private double money = 0.00;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_vip_money_getback;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        // Listeners are attached before the amount is read, so the view fields must already be
        // injected when onInitView runs.
        onClick();

        // Reads the hosting activity's intent, not the fragment's arguments, and falls back to
        // 0.00 when no "money" extra was passed.
        money = getActivity().getIntent().getDoubleExtra("money", 0.00);

        tvSuccessMoney.setText("￥" + PriceUtil.price(money) + "元");
    }


    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);


    }

    private void onClick() {
        back.setOnClickListener(this);
        tvSureSuccuss.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        // Taps that KeyboardUtil reports as too quick a repeat are ignored, so a double tap cannot
        // call finish twice.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {

                case R.id.back:
                    getActivity().finish();
                    break;
                case R.id.tvSureSuccuss:

                    // Confirming does the same as back: it only finishes the activity and returns
                    // no result.
                    getActivity().finish();

                    break;

            }

        }
    }
}
