/*
 * Lets the user set the start and end time of day for a device's fence entry, at the path built
 * from getImei15 and "/fences/1", and switch it on or off, sending each change to the server at
 * once. Times are kept as seconds after midnight. Hour and minute fields are derived from them for
 * the two shared LoopView wheels, and type records whether the wheels are editing the start or the
 * end. Saved values arrive through setTime, which may be called before or after the views exist,
 * so disBean runs from whichever of setTime or initData comes last. Each successful request sets
 * the host activity's result to 1.
 */
package com.valnetix.guotaiyayi.myfragments.myWearableEquipment.map;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.WheelView.loopview.LoopView;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService2;
import com.valnetix.guotaiyayi.beans.DeviceFencesBean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.CookieUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置时间的地方
 */
public class SecurityTimeFragment extends BaseFragment implements View.OnClickListener {
    @InjectView(R.id.start_time)
    private TextView start_time;

    @InjectView(R.id.end_time)
    private TextView end_time;

    @InjectView(R.id.loopView)
    private LoopView loopHour;

    @InjectView(R.id.loopView1)
    private LoopView loopMin;


    @InjectView(R.id.calen_text_btn)    //取消
    private TextView calen_text_btn;

    @InjectView(R.id.ok_text_btn)      //确认
    private TextView ok_text_btn;

    @InjectView(R.id.checkBox_void_three)        //打开此设置
    private CheckBox checkBox_void_three;

    @InjectView(R.id.bottom_layout)
    private LinearLayout bottom_layout;

    @InjectView(R.id.layout)
    private LinearLayout layout;

    /**
     * startSec and endSec are seconds after midnight, hour*3600 + minute*60, so 08:30 gives 30600.
     * The checkbox listener treats 0 as not set, so 00:00 also counts as unset.
     */
    private int startSec;      //开始的总秒数
    private int endSec;        //结束的总秒数
    /**
     * Hour and minute parts of the times, also used as wheel positions because each wheel's index
     * equals its value.
     */
    private int endHour;
    private int endMin;

    private int startHour;
    private int startMin;


    /**
     * Which time the wheels edit: 0 before any field is tapped, 1 for start, 2 for end. The
     * confirm branch treats every value other than 1 as the end time.
     */
    private int type = 0;


    /**
     * Two-digit labels, "00" to "23" for hours and "00" to "59" for minutes, filled in initData.
     */
    private List<String> Hours;
    private List<String> Mins;

    /**
     * Saved fence settings from setTime; null until the host supplies them.
     */
    private DeviceFencesBean fencesBean;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_security_time;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }


    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // The wheels stop at their first and last items instead of wrapping around, and each shows
        // five rows.
        loopHour.setNotLoop();   //设置不循环
        loopMin.setNotLoop();   //设置不循环

        loopHour.setItemsVisibleCount(5);
        loopMin.setItemsVisibleCount(5);
/**
 * 初始化数据
 */

        initData();
        // initData runs first, so when a bean is already set, disBean's setChecked happens before
        // the checkbox listener exists and sends no request. A later setTime call runs with the
        // listener attached, and a change of checked state then posts an open or close request.
        initLister();

    }


    private void initLister() {
        calen_text_btn.setOnClickListener(this);
        ok_text_btn.setOnClickListener(this);
        start_time.setOnClickListener(this);
        end_time.setOnClickListener(this);
        checkBox_void_three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) { //开启状态
                    // Turning the switch on while either time is still 0 shows the dialog instead.
                    // setClick then unchecks the box, which re-enters this listener with false and
                    // sends the close request.
                    if (endSec == 0 || startSec == 0) { //弹框显示
                        setClick();
                    } else {
                        postFencesOpen();
                    }
                } else {
                    postFencesColse();
                }
            }
        });
    }


    private void initData() {
        bottom_layout.setVisibility(View.GONE);
        Hours = new ArrayList<>();
        // Index equals value, so hour 7 sits at position 7 with the label "07".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                Hours.add("0" + i);
            } else {
                Hours.add("" + i);
            }
        }
        Mins = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                Mins.add("0" + i);
            } else {
                Mins.add("" + i);
            }
        }
        loopHour.setItems(Hours);    ///设置初始数据
        loopMin.setItems(Mins);    ///设置初始数据
        // Covers the case where setTime was called before the views were injected.
        if (fencesBean != null) {
            disBean();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //设置开始时间
            case R.id.start_time:
                // The wheels are preset to the stored start time before the panel opens; the end
                // field does the same with the end time.
                type = 1;
                bottom_layout.setVisibility(View.VISIBLE);
                loopHour.setCurrentPosition(startHour);
                loopMin.setCurrentPosition(startMin);
                break;

            //结束的时间
            case R.id.end_time:
                type = 2;
                bottom_layout.setVisibility(View.VISIBLE);
                loopHour.setCurrentPosition(endHour);
                loopMin.setCurrentPosition(endMin);
                break;

            //点击取消
            case R.id.calen_text_btn:
                bottom_layout.setVisibility(View.GONE);
                break;

            //点击确认
            case R.id.ok_text_btn:
                if (type == 1) {
                    // getSelectedItem gives the index, which equals the hour or minute. For
                    // example, 8 and 30 give startSec 8*3600 + 30*60 = 30600 and the label "开始
                    // 08：30" with a full-width colon, and the new value is posted at once.
                    startHour = loopHour.getSelectedItem();
                    startMin = loopMin.getSelectedItem();
                    startSec = startHour * 60 * 60 + startMin * 60;
                    String houString;
                    String minString;

                    houString = startHour < 10 ? "0" + startHour : "" + startHour;
                    minString = startMin < 10 ? "0" + startMin : "" + startMin;
                    start_time.setText("开始" + " " + houString + "：" + minString);
                    postFencesStart();
                } else {
                    // Mirrors the start branch, using endSec and postFencesEnd.
                    endHour = loopHour.getSelectedItem();
                    endMin = loopMin.getSelectedItem();
                    endSec = endHour * 60 * 60 + endMin * 60;
                    String houString;
                    String minString;
                    houString = endHour < 10 ? "0" + endHour : "" + endHour;
                    minString = endMin < 10 ? "0" + endMin : "" + endMin;
                    end_time.setText("结束" + " " + houString + "：" + minString);
                    postFencesEnd();
                }
                // The wheel panel closes after either branch.
                bottom_layout.setVisibility(View.GONE);

                break;
        }
    }


    public void setTime(DeviceFencesBean fencesBean) {
        // Display waits while start_time is still null, because initData calls disBean once the
        // views exist.
        this.fencesBean = fencesBean;
        if (start_time != null) {
            disBean();
        }
    }

    private void disBean() {
        startSec = fencesBean.time_begin;
        endSec = fencesBean.time_end;   //数据回显
        // The seconds are split back into parts: 30600 / 3600 gives hour 8, and 30600 % 3600 =
        // 1800, / 60 gives minute 30. Leftover seconds under a minute are dropped.
        endHour = endSec / 60 / 60;
        endMin = (endSec % (60 * 60)) / 60;
        startHour = startSec / 60 / 60;
        startMin = (startSec % (60 * 60)) / 60;
        String houString;
        String minString;

        houString = startHour < 10 ? "0" + startHour : "" + startHour;
        minString = startMin < 10 ? "0" + startMin : "" + startMin;
        start_time.setText("开始" + " " + houString + "：" + minString);

        houString = endHour < 10 ? "0" + endHour : "" + endHour;
        minString = endMin < 10 ? "0" + endMin : "" + endMin;
        end_time.setText("结束" + " " + houString + "：" + minString);


        // When the listener is attached and the checked state changes, this starts an open or
        // close request.
        checkBox_void_three.setChecked(fencesBean.enable);
    }


    /**
     * number is a View visibility constant, and calls made before view injection are ignored.
     */
    public void setVisible(int number) {
        if (layout != null) {
            layout.setVisibility(number);
        }
    }

    private void showNorMalDialog(String str, String str1) {
        String[] s = new String[]{str, str1, "", "知道了"};
        // str and str1 fill the first two slots of the dialog's string array, and both dialog
        // callbacks only dismiss it.
        DialogUtil.showNormalDialogSetBg(getActivity(), s, 0xFF007AFF, R.drawable.bg_white_radius_transparency, new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void sure(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }


    //当开启状态，时间为0时
    public void setClick() {
        showNorMalDialog("请先设置安全区域的", "开始时间和结束时间");
        // setClick is public, so it checks that the checkbox exists before unchecking it.
        if (checkBox_void_three != null) {
            checkBox_void_three.setChecked(false);
        }
    }


    //设置开始时间
    private void postFencesStart() {
        // startSec is sent only after the cookie check succeeds, to the path made of getImei15
        // followed by "/fences/1".
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();

                ApiService2.service.postFencesStartTime("/" + App.getInstance().getLoginUser().getImei15() + "/fences/1", startSec, new ApiResponHandler() {
                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            // The response can arrive after the fragment has left its activity, so
                            // getActivity is checked before the result is set to 1.
                            if (getActivity() != null) {
                                getActivity().setResult(1);
                            }
                        } else {
                            // When the flag is false, the server's error_desc is shown as a toast,
                            // and the locally edited time and label stay as they are.
                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            }
        });
    }

    //设置结束
    private void postFencesEnd() {
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {

                ApiService2.getInstance();

                // Same path as the start request, carrying endSec.
                ApiService2.service.postFencesEndTime("/" + App.getInstance().getLoginUser().getImei15() + "/fences/1", endSec, new ApiResponHandler() {
                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            if (getActivity() != null) {
                                getActivity().setResult(1);
                            }
                        } else {
                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            }
        });
    }

    //电子围栏开启
    private void postFencesOpen() {
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();
                // The open request passes 1, 1 to postFences and the close request passes 0, both
                // to the same fence path; their responses are handled the same way as the time
                // requests.
                ApiService2.service.postFences("/" + App.getInstance().getLoginUser().getImei15() + "/fences/1", 1, 1, new ApiResponHandler() {
                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            if (getActivity() != null) {
                                getActivity().setResult(1);
                            }
                        } else {
                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            }
        });
    }


    //设置开关为关闭
    private void postFencesColse() {
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();
                ApiService2.service.postFences("/" + App.getInstance().getLoginUser().getImei15() + "/fences/1", 0, new ApiResponHandler() {
                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            if (getActivity() != null) {
                                getActivity().setResult(1);
                            }
                        } else {
                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            }
        });
    }
}
