/*
 * Shows and edits a wearable device's extra settings. Get fetches the device record for the
 * logged-in user's imei15, stores it in moreBean, and setData copies four of its fields onto the
 * check boxes. Each box's listener compares the new state with moreBean and sends a change only
 * when they differ. The matching post method then writes the accepted value back into moreBean.
 * Rows open other settings screens with moreBean attached, and their results trigger Get again.
 * Restart, restore and the conflicting power-saving and fall toggles all go through the
 * confirmation dialog from showDialogtime, keyed by a position code.
 */
package com.valnetix.guotaiyayi.myfragments.myWearableEquipment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService2;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MyHealthMonitoringActivity;
import com.valnetix.guotaiyayi.myactivities.MySOSSetPhoActivity;
import com.valnetix.guotaiyayi.myactivities.MyWIFSetNuuActivity;
import com.valnetix.guotaiyayi.myactivities.MyorbitalSetNuuActivity;
import com.valnetix.guotaiyayi.mybeans.MyWearableMoreBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.CookieUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so the single onClick(View) below handles all seven rows
 * by view id.
 */
public class MyWearableMoreFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Two of these rows, restore and restart, act on the device after a confirmation dialog. The
     * other five open separate activities and reload the settings when they return.
     */
    @InjectView(R.id.restore_factory_lay)
    private LinearLayout restore_factory_lay;
    @InjectView(R.id.restart_lay)
    private LinearLayout restart_lay;
    @InjectView(R.id.emergency_call_lay)
    private LinearLayout emergency_call_lay;
    @InjectView(R.id.wifi_set_lay)
    private LinearLayout wifi_set_lay;
    @InjectView(R.id.orbital_set_lay)
    private LinearLayout orbital_set_lay;
    @InjectView(R.id.health_dete_lay)
    private LinearLayout health_dete_lay;
    @InjectView(R.id.sim_call_lay)
    private LinearLayout sim_call_lay;

    /**
     * Box one reflects profile 4, box two power_down_enable, box three fall_enable and box four
     * track_enable, as set in setData.
     */
    @InjectView(R.id.checkBox_void_one)
    private CheckBox checkBox_void_one;
    @InjectView(R.id.checkBox_void_two)
    private CheckBox checkBox_void_two;
    @InjectView(R.id.checkBox_void_three)
    private CheckBox checkBox_void_three;
    @InjectView(R.id.checkBox_void_four)
    private CheckBox checkBox_void_four;

    /**
     * Get's callbacks drive this overlay. rlLoading0 is its loading state, rlLoading60 its failure
     * state, and the whole overlay is hidden once data arrives.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * The blocking loading dialog shared by the four post methods. It is null once
     * hidenLoadingDialog has dismissed it.
     */
    private Dialog mDialog = null;//弹窗

    Activity activity;
    /**
     * The server's snapshot of the device settings, null until Get succeeds. The listeners compare
     * the box state against it, and the post methods update it only after a successful reply.
     */
    MyWearableMoreBean moreBean;
    App app;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_wearable_more;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Cached here for the dialogs and colour lookups that the callbacks make later.
        activity = getActivity();
        app = (App) activity.getApplication();
        // The listeners are attached before Get, so the setChecked calls in setData reach them.
        // Because moreBean already holds the matching values by then, each listener takes its
        // empty branch and sends nothing.
        onClick();
        Get();
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }

    /**
     * Overloads the View.OnClickListener method. It only registers the row clicks and the check
     * box listeners.
     */
    private void onClick() {
        health_dete_lay.setOnClickListener(this);
        orbital_set_lay.setOnClickListener(this);
        wifi_set_lay.setOnClickListener(this);
        emergency_call_lay.setOnClickListener(this);
        restore_factory_lay.setOnClickListener(this);
        restart_lay.setOnClickListener(this);
        sim_call_lay.setOnClickListener(this);

        SetcheckBox();
    }

    /**
     * 监听设置 checkbox
     */
    private void SetcheckBox() {
        // Box one maps profile 4 onto checked. Unchecking while the profile is 4 posts profile 2,
        // and checking while it is anything else posts 4. A state that already matches moreBean
        // posts nothing, for example when setData checks the box for profile 4.
        checkBox_void_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (moreBean.getProfile() == 4) {
                    if (isChecked) {

                    } else {
                        postRevampProfile(1, 2);
                    }
                } else {
                    if (isChecked) {
                        postRevampProfile(1, 4);
                    } else {

                    }
                }
            }
        }); //省电模式
        checkBox_void_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking while power saving is on posts all three flags as 0. Checking while
                // it is off first asks for confirmation when sleep or fall monitoring is on,
                // because enabling power saving switches both off. Otherwise it posts 1 directly.
                if (moreBean.isPower_down_enable()) {
                    if (isChecked) {

                    } else {
                        postRevampPowerDown("0", isChecked, "0", "0");
                    }
                } else {
                    if (isChecked) {
                        if (moreBean.isSleep_enable() || moreBean.isFall_enable()) {
                            // Cancelling dialog 3 unchecks this box again. The listener then sees
                            // power saving off with the box unchecked, so nothing is sent.
                            showDialogtime(3, new String[]{"", "开启智能省电模式将会关闭睡眠和\n姿态异常功能，是否确认开启？", "取消", "确认"}, activity.getResources().getColor(R.color.textcolor_FF5858));
                        } else {
                            postRevampPowerDown("1", isChecked, "0", "0");
                        }
                    } else {

                    }
                }
            }
        });
        checkBox_void_three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking while fall monitoring is on posts 0. Checking while it is off needs
                // confirmation when power saving is on. Dialog 4 then goes through
                // postRevampPowerDown rather than postRevampFallEnable, switching power saving off
                // and fall monitoring on in one request.
                if (moreBean.isFall_enable()) {
                    if (isChecked) {

                    } else {
                        postRevampFallEnable("0", isChecked);
                    }
                } else {
                    if (isChecked) {
                        if (moreBean.isPower_down_enable()) {
                            showDialogtime(4, new String[]{"", "开启姿态异常功能将会关闭智能\n省电模式,是否确认开启？", "取消", "确认"}, activity.getResources().getColor(R.color.textcolor_FF5858));
                        } else {
                            postRevampFallEnable("1", isChecked);
                        }
                    } else {

                    }
                }
            }
        });
        checkBox_void_four.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as the other boxes, with no conflicting setting. A change that
                // differs from moreBean posts 1 or 0, and a matching state posts nothing.
                if (moreBean.isTrack_enable()) {
                    if (isChecked) {

                    } else {
                        postRevampTrackEnable("0", isChecked);
                    }
                } else {
                    if (isChecked) {
                        postRevampTrackEnable("1", isChecked);
                    } else {

                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that KeyboardUtil reports as a fast double click, so one row does not launch
        // its screen twice.
        if (KeyboardUtil.isFastDoubleClick()) {
            return;
        }
        // Rows stay inert until Get has filled moreBean, since every screen opened below receives
        // it as an extra.
        if (moreBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.sim_call_lay:
                // SIM call-in and SOS open the same activity. SOSType 2 here versus 1 below, and
                // request code 139 versus 138, tell the two uses apart.
                Intent intentsim = new Intent(getActivity(), MySOSSetPhoActivity.class);
                bundle.putSerializable("moreBean", moreBean);
                bundle.putInt("SOSType", 2);
                intentsim.putExtras(bundle);//SIM卡呼入
                // Request codes 135 to 139 are matched in onActivityResult to decide when to
                // reload the settings.
                startActivityForResult(intentsim, 139);
                break;
            case R.id.health_dete_lay:
                Intent intent = new Intent(getActivity(), MyHealthMonitoringActivity.class);
                bundle.putSerializable("moreBean", moreBean);
                intent.putExtras(bundle);//健康检测
                startActivityForResult(intent, 135);
                break;
            case R.id.orbital_set_lay:
                Intent intentnuu = new Intent(getActivity(), MyorbitalSetNuuActivity.class);
                bundle.putSerializable("moreBean", moreBean);
                intentnuu.putExtras(bundle);//轨迹定位
                startActivityForResult(intentnuu, 136);
                break;

            case R.id.wifi_set_lay:
                Intent intentwifi = new Intent(getActivity(), MyWIFSetNuuActivity.class);
                bundle.putSerializable("moreBean", moreBean);
                intentwifi.putExtras(bundle);//Wifi
                startActivityForResult(intentwifi, 137);
                break;

            case R.id.emergency_call_lay:
                Intent intentsos = new Intent(getActivity(), MySOSSetPhoActivity.class);
                bundle.putSerializable("moreBean", moreBean);
                bundle.putInt("SOSType", 1);
                intentsos.putExtras(bundle);  //SOS号码设置
                startActivityForResult(intentsos, 138);
                break;

            case R.id.restore_factory_lay:
                // Restore and restart only ask here. The device request itself is sent from the
                // dialog's sure callback.
                showDialogtime(1, new String[]{"", "确认恢复出厂设置？", "取消", "确认"}, activity.getResources().getColor(R.color.textcolor_FF5858));
                break;

            case R.id.restart_lay:
                showDialogtime(2, new String[]{"", "确认重启设备？", "取消", "确认"}, activity.getResources().getColor(R.color.textcolor_FF5858));
                break;
        }
    }

    /**
     * position selects the action on confirm: 1 restore, 2 restart, 3 enable power saving, 4
     * disable power saving and enable fall monitoring; 5 and any other value do nothing. agea
     * holds the title, message, cancel and confirm texts. They are passed with a colour array
     * whose third entry is fristcolo and whose fourth is textcolor_007aff.
     */
    private void showDialogtime(int position, String[] agea, int fristcolo) {
        DialogUtil.showNormalDialogTitleColo(activity, agea, new Integer[]{0, 0, fristcolo, activity.getResources().getColor(R.color.textcolor_007aff)}, "", new DialogOnClickListenter() {
            @Override
            public void sure(Dialog dialog) {
                switch (position) {
                    case 1:
                        restore();
                        break;
                    case 2:
                        restart();
                        break;
                    case 3:
                        postRevampPowerDown("1", true, "0", "0");
                        break;
                    case 4:
                        // Profile 0 switches power saving off and fall_enable 1 turns fall
                        // monitoring on. On success this sets power_down false and fall true in
                        // moreBean.
                        postRevampPowerDown("0", false, "0", "1");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void cancle(Dialog dialog) {
                // Cancelling 3 or 4 undoes the user's tick. Since moreBean still holds the old
                // false value, the listener's unchecked path posts nothing.
                dialog.cancel();
                switch (position) {
                    case 3:
                        checkBox_void_two.setChecked(false);
                        break;
                    case 4:
                        checkBox_void_three.setChecked(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /***
     * 重启
     */
    private void restart() {
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {// 刷新cookie
            @Override
            public void success() {
                // The return value is discarded; the request goes through the static
                // ApiService2.service field.
                ApiService2.getInstance();
                // Posts to /<imei15>/restart for the logged-in user's device. A reply without
                // success shows its error_desc.
                ApiService2.service.postDevice("/" + App.getInstance().getLoginUser().getImei15() + "/" + "restart", new ApiResponHandler() {

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // Hides the rlLoading overlay, which may still be showing a failure state
                        // left by Get.
                        rlLoading.setVisibility(View.GONE);
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            ToastUtil.show("重启设备成功");
                        } else {
                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }
                    }

                    public void onFinish() {
                        super.onFinish();
                    }

                });
            }
        });
    }

    /***
     * 恢复出厂设置
     */
    private void restore() {
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {// 刷新cookie
            @Override
            public void success() {
                ApiService2.getInstance();
                // Same flow as restart, posting to /<imei15>/restore instead.
                ApiService2.service.postDevice("/" + App.getInstance().getLoginUser().getImei15() + "/" + "restore", new ApiResponHandler() {

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        rlLoading.setVisibility(View.GONE);
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            ToastUtil.show("恢复出厂设置成功");
                        } else {
                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }
                    }

                    public void onFinish() {
                        super.onFinish();
                    }

                });
            }
        });
    }

    /***
     * 智能手表/设置/更多/信息
     */
    private void Get() {
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {// 刷新cookie
            @Override
            public void success() {
                ApiService2.getInstance();
                // Fetches /<imei15>. onStart shows the overlay in its loading state, onFailure
                // switches it to the rlLoading60 state, and onData hides it.
                ApiService2.service.getDevice("/" + App.getInstance().getLoginUser().getImei15(), new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        rlLoading.setVisibility(View.GONE);
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            JSONObject jsonObject = response.getJSONObject("obj");
                            // Gson builds a fresh bean from obj and replaces the old one before
                            // setData runs. The listeners fired by setData therefore compare
                            // against the new values.
                            moreBean = new Gson().fromJson(jsonObject.toString(), MyWearableMoreBean.class);
                            setData();
                        } else {
                            String error_url = response.getString("error_desc");
                            // On an unsuccessful reply moreBean keeps its previous value. While it
                            // is still null, the rows stay inert.
                            ToastUtil.show(error_url);
                        }
                    }

                    public void onFinish() {
                        super.onFinish();
                    }
                });
            }
        });
    }

    //     post 智能手表/设置/更多/开关设置/情景模式切换
    public void postRevampProfile(final int postype, final int profile) {
        // Shown before the cookie check and hidden in onFinish, the same as in the other three
        // post methods.
        showLoadingDialog(activity);
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {// 刷新cookie
            @Override
            public void success() {
                ApiService2.getInstance();
                // The box one listener passes 4 to enable the profile and 2 to leave it. Both go
                // to /<imei15>/edit/.
                ApiService2.service.postRevampProfile("/" + App.getInstance().getLoginUser().getImei15() + "/edit/", profile, new ApiResponHandler() {

                    @Override
                    public void onData(JSONObject response)
                            throws JSONException {
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            Log.e("now", "成功");
                            // Stored only after success, so the next toggle of box one compares
                            // against the profile the server accepted.
                            moreBean.setProfile(profile);
                        } else {
                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }
                    }


                    public void onFinish() {
                        super.onFinish();
                        hidenLoadingDialog();
                    }

                });
            }
        });
    }

    //     post 智能手表/设置/更多/表单/智能省电
    public void postRevampPowerDown(final String profile, final boolean isChecked, final String sleep_enable, final String fall_enable) {
        //        profile    是否省电（0:关闭 1:开启）
//        sleep_enable    是否睡眠监控（0:关闭 1:开启）
//        fall_enable    是否姿态异常 （0:关闭 1:开启）
        showLoadingDialog(activity);
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {// 刷新cookie
            @Override
            public void success() {
                ApiService2.getInstance();
                // Sends the three flags as 0/1 strings. For example, dialog 3 sends 1, 0, 0 and
                // dialog 4 sends 0, 0, 1.
                ApiService2.service.postRevampPowerDown("/" + App.getInstance().getLoginUser().getImei15() + "/edit/", profile, sleep_enable, fall_enable, new ApiResponHandler() {

                    @Override
                    public void onData(JSONObject response)
                            throws JSONException {
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            // Turning on: fall and sleep are cleared in moreBean before box three
                            // is unchecked. That box's listener then sees fall off and posts
                            // nothing.
                            if (profile.equals("1")) {
                                moreBean.setFall_enable(false);
                                moreBean.setSleep_enable(false);
                                checkBox_void_three.setChecked(false);
                                ToastUtil.show("修改成功");
                            } else {
                                // Turning off: power_down is stored before box two is set, so its
                                // listener finds a matching state. In this class only dialog 4
                                // passes fall_enable 1, and its box three is already ticked by the
                                // user.
                                moreBean.setPower_down_enable(isChecked);
                                if (fall_enable.equals("1")) {
                                    moreBean.setFall_enable(true);
                                }
                                checkBox_void_two.setChecked(isChecked);
                                ToastUtil.show("修改成功");
                            }
                            // Position 5 has no confirm action and an empty cancel text. It only
                            // tells the user the device must restart for the setting to apply.
                            showDialogtime(5, new String[]{"", "省电模式设置成功\n需重启设备才能生效", "", "确定"}, activity.getResources().getColor(R.color.textcolor_FF5858));
                            // When switching on, this is stored last. The fall listener fired above
                            // still reads the old power-down value, but its unchecked path does not
                            // consult it. When switching off, it was stored before the power-saving
                            // box was unchecked, so that box's listener sends no second request.
                            moreBean.setPower_down_enable(isChecked);
                        } else {

                            // On failure moreBean and the boxes are left as they are and the
                            // server's error_desc is shown.
                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }


                    }

                    public void onFinish() {
                        super.onFinish();
                        hidenLoadingDialog();
                    }

                });
            }
        });
    }

    // 智能手表/设置/更多/表单/姿态异常
    public void postRevampFallEnable(final String profile, final boolean isChecked) {
        showLoadingDialog(activity);
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {// 刷新cookie
            @Override
            public void success() {
                ApiService2.getInstance();
                // Posts profile 1 to enable fall monitoring or 0 to disable it, to
                // /<imei15>/edit/.
                ApiService2.service.postRevampFallEnable("/" + App.getInstance().getLoginUser().getImei15() + "/edit/", profile, new ApiResponHandler() {

                    @Override
                    public void onData(JSONObject response)
                            throws JSONException {
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            // moreBean.fall_enable stores the new value whether fall monitoring
                            // is switched on or off.
                            if (profile.equals("1")) {
                                moreBean.setFall_enable(isChecked);
                                if (moreBean.isPower_down_enable()) {
                                    ToastUtil.show("修改成功");
                                } else {
                                    // With power saving off, box two is unchecked. Its listener
                                    // sees power saving off and an unchecked box, so no second
                                    // request goes out.
                                    checkBox_void_two.setChecked(false);
                                    ToastUtil.show("修改成功");
                                }
                            } else {
                                ToastUtil.show("修改成功");
                                moreBean.setFall_enable(isChecked);
                            }

                        } else {

                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }


                    }

                    public void onFinish() {
                        super.onFinish();
                        hidenLoadingDialog();
                    }

                });
            }
        });
    }

    // 智能手表/设置/更多/表单/轨迹定位
    public void postRevampTrackEnable(final String profile, final boolean isChecked) {
        showLoadingDialog(activity);
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {// 刷新cookie
            @Override
            public void success() {
                ApiService2.getInstance();
                // Posts the track flag to /<imei15>/edit/. On success moreBean follows the box so
                // later toggles compare correctly.
                ApiService2.service.postRevampTrackEnable("/" + App.getInstance().getLoginUser().getImei15() + "/edit/", profile, new ApiResponHandler() {

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            ToastUtil.show("修改成功");
                            moreBean.setTrack_enable(isChecked);
                        } else {

                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }


                    }

                    public void onFinish() {
                        super.onFinish();
                        hidenLoadingDialog();
                    }

                });
            }
        });
    }

    /**
     * Sets each box from moreBean, which fires its listener. Each new state matches moreBean, so
     * no request is sent. Profile 4 checks box one, and any other profile unchecks it.
     */
    private void setData() {
        if (moreBean != null) {
            //设置省电
            if (moreBean.getProfile() == 4) {
                checkBox_void_one.setChecked(true);
            } else {
                checkBox_void_one.setChecked(false);
            }
            //轨迹定位
            if (moreBean.isTrack_enable()) {
                checkBox_void_four.setChecked(true);
            } else {
                checkBox_void_four.setChecked(false);
            }
            //姿态异常
            if (moreBean.isFall_enable()) {
                checkBox_void_three.setChecked(true);
            } else {
                checkBox_void_three.setChecked(false);
            }
            //智能省电
            if (moreBean.isPower_down_enable()) {
                checkBox_void_two.setChecked(true);
            } else {
                checkBox_void_two.setChecked(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 135) {//健康检测
            Get();
        }
        if (requestCode == 136) {//轨迹定位
            Get();
        }
        if (requestCode == 137) {//WIFi
            Get();
        }
        if (requestCode == 138) {//SOS
            Get();
        }
        if (requestCode == 139 && resultCode == 1001) {//SIM卡
            Get();
        }
    }

    /**
     * 显示加载窗
     */
    private void showLoadingDialog(Context context) {
        // Replaces any earlier reference held in mDialog with the new dialog.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * 隐藏加载窗
     */
    private void hidenLoadingDialog() {
        // Dismisses only a dialog that is showing, then clears the field, so a repeated call does
        // nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
