/*
 * Edits the payer's name for a health-package payment. The top bar's other button calls saveName.
 * saveName removes newlines and spaces only to test whether the name is empty. A non-empty name is
 * broadcast, exactly as typed, in the "name" extra on the HealthPayForFragmentReceiver action, and
 * the screen is popped.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

/**
 * 体检代付的编辑姓名
 */
public class HealthPayForEditeNameFragment extends BaseFragment implements
        View.OnClickListener {
    private final static String Tag = HealthPayForEditeNameFragment.class
            .getSimpleName();

    @InjectView(R.id.title_bar)
    private FragmentTopBar title_bar;

    @InjectView(R.id.et_my_name)
    private EditText et_my_name;

    Activity activity;

    /**
     * Holds the stripped copy of the input, which is used only for the empty check.
     */
    private String myName = "";

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_health_pay_for_edite_name;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        title_bar.setOtherListener(new FragmentTopBar.OtherListener() {

            @Override
            public void onOtherClick(View v) {
                saveName();
            }
        });
    }

    /**
     * 保存姓名
     */
    private void saveName() {
        myName = et_my_name.getText().toString();
        // For example, input made only of spaces and newlines strips to "" and shows the toast.
        // Input " a b " strips to "ab" and passes.
        myName = myName.replace("\n", "");
        myName = myName.replace(" ", "");
        if (myName.equals("")) {
            ToastUtils.showWarmToastCircle(getActivity(),
                    "姓名不能为空", 2);
        } else {
            Intent intent = new Intent();
            intent.setAction("com.valnetix.gukedayisheng.broadcast.HealthPayForFragmentReceiver");
            // The unstripped text is sent, so " a b " arrives with its spaces kept.
            intent.putExtra("name", et_my_name.getText().toString());
            getActivity().sendBroadcast(intent);
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The guard drops rapid repeat taps. No view id has a case, so clicks do nothing else.
        if (KeyboardUtil.isFastDoubleClick()) { // 快速点击屏蔽
            return;
        }
        switch (v.getId()) {

        default:
            break;
        }
    }
}
