/*
 * Edits one of two wearable-device settings, chosen by the SOSType extra: the SOS dial cycle (1 or
 * 9) through a pair of check boxes, or the device's SIM phone number through a text field and
 * submit button. onInitView reads the device bean and mode from the intent extras and presets the
 * check boxes. titlebar then shows the matching layout, and initLoadingUi attaches the check box
 * listeners. Both edits go through a postRevampSosDial overload, which shows a loading dialog,
 * checks the cookie and posts to a path built from the login user's IMEI. A successful dial change
 * updates the bean and boxes in place; a successful SIM change saves the login user and closes the
 * activity with result 1001.
 */
package com.valnetix.guotaiyayi.myfragments.myWearableEquipment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService2;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.MyWearableMoreBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.CookieUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *SIM卡号,SOS呼叫模式设定
 */
public class MySOSSetPhoFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = MySOSSetPhoFragment.class.getSimpleName();
    Activity activity;
    App app;
    /**
     * Device settings from the extra "moreBean". Its sos_dial_cycle_times is the saved value the
     * check box listeners compare against, and it is updated after each successful dial change.
     */
    MyWearableMoreBean moreBean;
    int SOSType = 1;//1:SOS呼叫模式设定  其他:SIM卡号

    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    /**
     * Box one stands for a dial cycle of 1 and box two for 9; the code keeps them as an either-or
     * pair.
     */
    @InjectView(R.id.checkBox_void_one)
    private CheckBox checkBox_void_one;
    @InjectView(R.id.checkBox_void_two)
    private CheckBox checkBox_void_two;
    @InjectView(R.id.sos_call_lay)
    private LinearLayout sos_call_lay;
    @InjectView(R.id.sim_call_lay)
    private LinearLayout sim_call_lay;
    @InjectView(R.id.user_text_pho_edt)
    private TextView user_text_pho_edt;
    @InjectView(R.id.go_shrint_btn)
    private Button go_shrint_btn;

    private Dialog mDialog = null;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_sos_set_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            moreBean = (MyWearableMoreBean) bundle.getSerializable("moreBean");
            // With no extras, or no SOSType extra, the dial-cycle mode (1) is used.
            SOSType = bundle.getInt("SOSType", 1);
        }

        // The boxes are preset before initLoadingUi attaches their listeners, so these setChecked
        // calls send no request. Any saved value other than 1 checks box two.
        if (moreBean != null) {
            if (moreBean.getSos_dial_cycle_times() == 1) {
                checkBox_void_one.setChecked(true);
                checkBox_void_two.setChecked(false);
            } else {
                checkBox_void_one.setChecked(false);
                checkBox_void_two.setChecked(true);
            }
        }
        titleBar.setRightVisible(false);

        go_shrint_btn.setOnClickListener(this);
        titlebar();
        initLoadingUi();
    }

    private void titlebar() {
        // SOSType 1 shows only the dial-cycle layout. Every other value shows only the SIM layout,
        // filled with the bean's current number when a bean is present.
        if (SOSType == 1) {
            titleBar.setTitle("SOS呼叫模式设定");
            sos_call_lay.setVisibility(View.VISIBLE);
            sim_call_lay.setVisibility(View.GONE);
        } else {
            titleBar.setTitle("SIM卡号");
            sim_call_lay.setVisibility(View.VISIBLE);
            sos_call_lay.setVisibility(View.GONE);
            if (moreBean !=null){
                user_text_pho_edt.setText(moreBean.getSim_phone());
            }
        }
    }

    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Each listener compares against the saved value, not the other box, and posts the value
        // the user is moving to. With a saved cycle of 1, unchecking box one posts 9. With any
        // other saved value, checking box one posts 1. A change that agrees with the saved value
        // posts nothing.
        checkBox_void_one.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (moreBean.getSos_dial_cycle_times() == 1) {
                    if (!isChecked) {
                        postRevampSosDial(9);
                    }
                } else {
                    if (isChecked) {
                        postRevampSosDial(1);
                    }
                }
            }
        });
        // Follows the same rules as box one with checked and unchecked swapped: with a saved 1,
        // checking box two posts 9; otherwise unchecking it posts 1.
        checkBox_void_two.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (moreBean.getSos_dial_cycle_times() == 1) {
                    if (isChecked) {
                        postRevampSosDial(9);
                    }
                } else {
                    if (!isChecked) {
                        postRevampSosDial(1);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_shrint_btn:
                //提交
                String phoneNumber = user_text_pho_edt.getText().toString();
                if (moreBean != null) {
                    if (phoneNumber.equals(moreBean.getSim_phone())) {
                        activity.finish();
                        return;
                    }
                }


                // The checks run in order, empty input first and then mobile-number format, and
                // only input that passes both is posted.
                if (StringUtil.isEmpty(phoneNumber)) {
                    ToastUtil.show("请输入SIM卡号");
                } else {
                    if (!StringUtil.isMobileNumber(phoneNumber)) {
                        ToastUtils.showWarmToastCircle(getActivity(), "请输入正确的SIM卡号", 2);
                        return;
                    }
                    // The String overload sends the SIM number; the int overload sends the dial
                    // cycle.
                    postRevampSosDial(phoneNumber);
                }
                break;
        }
    }

    /***
     * 修改SOS呼叫次数
     */
    public void postRevampSosDial(final int position) {
        showLoadingDialog(activity);
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();
                // position carries the dial cycle value (1 or 9), not a list position.
                ApiService2.service.postRevampSosDial("/" + App.getInstance().getLoginUser().getImei15() + "/edit/", position, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            ToastUtil.show("修改成功");
                            // The bean is updated before the boxes are set, so the listeners fired
                            // by these setChecked calls see the new saved value and post nothing.
                            // For example, with a saved 1 the user checks box two and 9 is posted.
                            // The bean becomes 9, and unchecking box one then matches the rule for
                            // 9, so no request is sent.
                            moreBean.setSos_dial_cycle_times(position);
                            if (position == 1) {
                                checkBox_void_one.setChecked(true);
                                checkBox_void_two.setChecked(false);
                            } else {
                                checkBox_void_one.setChecked(false);
                                checkBox_void_two.setChecked(true);
                            }
                        } else {
                            // On failure the server's error_desc is shown, and the bean keeps its
                            // old value.
                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hidenLoadingDialog();
                    }
                });
            }
        });
    }
    /***
     * 修改SIM卡号
     */
    public void postRevampSosDial(final String position) {
        showLoadingDialog(activity);
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();
                // Here position is the SIM phone number string entered by the user.
                ApiService2.service.postRevampSosDial("/" + App.getInstance().getLoginUser().getImei15() + "/edit/", position, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            // The new number is stored on the login user, not on moreBean, and
                            // saved through TokenSpUtil before the activity finishes with result
                            // 1001.
                            User user=app.getLoginUser();
                            user.setSim_phone(position);
                            TokenSpUtil.saveUser(activity,user);
                            ToastUtil.show("修改成功");
                            activity.setResult(1001);
                            activity.finish();
                        } else {
                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // As with the dial change, closing the dialog here covers both reply
                        // branches.
                        hidenLoadingDialog();
                    }
                });
            }
        });
    }

    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // Does nothing when no dialog is showing; clearing the field lets the next
        // showLoadingDialog replace it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
