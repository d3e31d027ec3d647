/*
 * Shows a wearable device's status screen: the wearer's name and photo, the last known address,
 * battery level with the age of that reading, and a scrolling marquee of alert notifications.
 * Setup calls Get, which checks the cookie, loads the device record, stores it in moreBean and
 * persists the SIM phone on the logged-in user. Only after that does it chain GetNotifyRecordList,
 * whose parsed list feeds setView. The notification list is reloaded by a broadcast receiver
 * registered on the hosting activity and by a return from the message screen with request code 1.
 * Three loading panels switch between a spinner and a retry prompt.
 */
package com.valnetix.guotaiyayi.myfragments.myWearableEquipment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiService2;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.base.ConfigManager;
import com.valnetix.guotaiyayi.beans.MyWeraMessagebean;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MyFamiliaritNumberActivity;
import com.valnetix.guotaiyayi.myactivities.MyWearableEquipmentRecordActivity;
import com.valnetix.guotaiyayi.myactivities.MyWearableMoreActivity;
import com.valnetix.guotaiyayi.myactivities.MyWerableMessageActivity;
import com.valnetix.guotaiyayi.myactivities.maps.DeviceBaseMapActivity;
import com.valnetix.guotaiyayi.myactivities.maps.DeviceSecurityMapActivity;
import com.valnetix.guotaiyayi.myactivities.maps.DeviceTrailMapActivity;
import com.valnetix.guotaiyayi.mybeans.MyWearableMoreBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.CookieUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;
import com.valnetix.guotaiyayi.widget.view.UPMarqueeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWearableEquipmentMainFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = MyWearableEquipmentMainFragment.class.getSimpleName();
    @InjectView(R.id.ivHealthRecord)
    private ImageView ivHealthRecord;
    @InjectView(R.id.menuButton)
    private RelativeLayout menuButton;
    @InjectView(R.id.llVoice)
    private LinearLayout llVoice;
    @InjectView(R.id.llMap)
    private LinearLayout llMap;
    @InjectView(R.id.llRoad)
    private LinearLayout llRoad;
    @InjectView(R.id.llZoon)
    private LinearLayout llZoon;
    @InjectView(R.id.llNum)
    private LinearLayout llNum;
    @InjectView(R.id.llManage)
    private LinearLayout llManage;

    @InjectView(R.id.tvName)
    private TextView tvName;
    @InjectView(R.id.tvAddress)
    private TextView tvAddress;
    @InjectView(R.id.tvTimeB)
    private TextView tvTimeB;

    @InjectView(R.id.progressBar4)
    private ProgressBar progressBar4;
    @InjectView(R.id.tvPersent)
    private TextView tvPersent;
    @InjectView(R.id.ivHeadpic)
    private RectangleImageView ivHeadpic;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    @InjectView(R.id.upview1)
    private UPMarqueeView upview1;
    @InjectView(R.id.tvInfo1)
    private TextView tvInfo1;

    /**
     * Non-null from onInitView until onDestroyView, which unregisters it and clears the field.
     */
    public MyWearableEquipmentMainFragmentReceiver receiver;
    /**
     * Null until the first successful Get response; setView and the marquee click handler both
     * read it.
     */
    MyWearableMoreBean moreBean;
    /**
     * Reused across reloads: each successful notification response clears it, refills it and hands
     * it to setView.
     */
    ArrayList<MyWeraMessagebean> sharInstbeans = new ArrayList<>();

    /**
     * Captured in onInitView together with app; Get and GetNotifyRecordList dereference them, so
     * neither may run before onInitView.
     */
    Activity activity;
    App app;

    /**
     * Supplies the layout resource id for this screen.
     */
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_wearable_equipment_main_fragment;
    }


    /**
     * Order matters here: listeners and the loading GIF are set up before Get starts, and the
     * display name falls back to the telephone number when the nickname is empty. The string
     * concatenation turns that number into a String.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // Initial bar value, shown until refreshView sets it from the device's remaining power.
        progressBar4.setProgress(62);

        ivHealthRecord.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        llMap.setOnClickListener(this);
        llRoad.setOnClickListener(this);
        llZoon.setOnClickListener(this);
        llVoice.setOnClickListener(this);
        llNum.setOnClickListener(this);
        llManage.setOnClickListener(this);

        initLoadingUi();
        Get();

        User user = app.getLoginUser();
        if (StringUtil.isEmpty(user.getNickName())) {
            tvName.setText(user.getTelephone() + "");
        } else {
            tvName.setText(user.getNickName());
        }
        if (!StringUtil.isEmpty(user.getPhotoPath()))
            ImageLoader.getInstance().displayImage(user.getPhotoPath(), ivHeadpic);

        // Registered on the hosting activity, so broadcasts with this action trigger a
        // notification reload while this view is alive; onDestroyView unregisters it.
        receiver = new MyWearableEquipmentMainFragmentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyWearableEquipmentMainFragmentReceiver.Name);
        getActivity().registerReceiver(receiver, filter);


        // Opens the message screen with request code 1, so onActivityResult reloads the list
        // afterwards. Items only reach the marquee through setView once moreBean is loaded, which
        // makes moreBean.getName() available here.
        upview1.setOnItemClickListener(new UPMarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                startActivityForResult(new Intent(getActivity(), MyWerableMessageActivity.class)
                        .putExtra("name", moreBean.getName()), 1);
            }
        });
    }

    /**
     * Rebuilt from scratch on every non-null setView pass.
     */
    List<View> views = new ArrayList<>();

    /**
     * If the device record is not loaded yet, the passed data is dropped and Get runs instead; on
     * success Get chains GetNotifyRecordList, which calls back here. Otherwise the marquee is
     * cleared and one item_marquee_view2 row is inflated per message. tvInfo1 repeats the text
     * only when there is exactly one message. For example, three messages give three marquee rows
     * with tvInfo1 gone, and an empty list gives no rows with tvInfo1 gone.
     */
    public void setView(List<MyWeraMessagebean> data) {
        if (moreBean == null) {
            Get();
        } else {
            upview1.removeAllViews();
            views = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                LinearLayout moreView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout
                        .item_marquee_view2, null);
                TextView tv1 = (TextView) moreView.findViewById(R.id.tv1);
                tv1.setText(getInfoStr(data.get(i)));
                views.add(moreView);
            }
            upview1.setViews(views);
            if (data.size() == 1) {
                tvInfo1.setText(getInfoStr(data.get(0)));
                tvInfo1.setVisibility(View.VISIBLE);
            } else {
                tvInfo1.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Maps wmr_type to alert text: 1 SOS call, 2 abnormal posture, 4 left the safe area, 5 low
     * battery. Types 11 and 12 are heart rate and blood pressure, with the getWmr_url value
     * inserted in the brackets. Any other type, such as 3, leaves the empty string.
     */
    private String getInfoStr(MyWeraMessagebean data) {
        String strInfo = "";
        switch (data.getWmr_type()) {
            case 1:
                strInfo = "设备佩戴者 发起了SOS呼叫！";
                break;
            case 2:
                strInfo = "设备佩戴者 姿态异常！";
                break;
            case 4:
                strInfo = "设备佩戴者 超出安全区域！";
                break;
            case 5:
                strInfo = "设备电量过低，请及时充电！";
                break;
            case 11:
                strInfo = "设备佩戴者 心率(" + data.getWmr_url() + ") 异常！";
                break;
            case 12:
                strInfo = "设备佩戴者 血压(" + data.getWmr_url() + ") 异常！";
                break;
        }
        return strInfo;
    }

    /**
     * Plays the animated ball GIF in ivLoading, caching its source data on disk. The retry text
     * restarts the whole Get chain, not just the notification request.
     */
    private void initLoadingUi() {
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Get();
            }
        });
    }

    /**
     * Requests the device at "/" plus the user's getImei15 value once the cookie check succeeds.
     * onStart shows the overlay with the spinner panel, and onFailure keeps the overlay but swaps
     * to the retry panel (rlLoading60). onData hides the overlay whatever the success flag says. A
     * false flag only toasts error_desc.
     */
    private void Get() {
        App app = (App) activity.getApplication();
        final String deviceNo = app.getLoginUser().getImei15();
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();
                ApiService2.service.getDevice("/" + deviceNo, new ApiResponHandler() {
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
                        // getBoolean throws JSONException when "success" is absent; onData
                        // declares that exception rather than catching it.
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            JSONObject jsonObject = response.getJSONObject("obj");
                            moreBean = new Gson().fromJson(jsonObject.toString(), MyWearableMoreBean.class);
                            // Later passed to the health record screen when ivHealthRecord is
                            // clicked.
                            stepNumTarget = moreBean.getStep_objective();
                            User user = app.getLoginUser();
                            // The device's SIM phone is copied onto the logged-in user and saved
                            // through TokenSpUtil, so other screens reading the stored user see
                            // it.
                            user.setSim_phone(moreBean.getSim_phone());
                            TokenSpUtil.saveUser(activity, user);
                            refreshView(moreBean);

                            // Called only after moreBean has been assigned, so the resulting
                            // setView call takes the rendering branch instead of calling Get
                            // again.
                            GetNotifyRecordList();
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


    /**
     * Fetches notification records with headers built from the logged-in user. This response uses
     * a different envelope from Get: Meta.Status and Meta.Message, with the list under "Response".
     * The overlay is hidden for any status. Only ApiStatusCode.OK replaces sharInstbeans and calls
     * setView; other statuses toast the message. A transport failure changes no views, so the
     * screen keeps its current state.
     */
    public void GetNotifyRecordList() {
        ApiService.getInstance();
        ApiService.service.GetNotifyRecordList(HeaderUtil.getHeader(activity, app.getLoginUser()), 1, 1, 20, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK) {
                    JSONArray arrData = response.getJSONArray("Response");
                    sharInstbeans.clear();
                    for (int i = 0; i < arrData.length(); i++) {
                        MyWeraMessagebean instbean = new Gson().fromJson(arrData.getJSONObject(i).toString(), MyWeraMessagebean.class);
                        sharInstbeans.add(instbean);
                    }
                    setView(sharInstbeans);
                } else {
                    ToastUtils.showToastShort(activity, msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    /**
     * Uses the same overlay pattern as Get. On success the avatar_url path is appended to the
     * configured cookieServier base and loaded into ivHeadpic. optString yields an empty string
     * when the key is missing, leaving only the base URL.
     */
    private void GetPerson() {
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();
                ApiService2.service.getPerson("", new ApiResponHandler() {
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
                            String headurl = response.getJSONObject("obj").optString("avatar_url");
                            headurl = ConfigManager.getInstance().getConfig().cookieServier + headurl;
                            ImageLoader.getInstance().displayImage(headurl, ivHeadpic);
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

    /**
     * Stays 0 until a successful Get copies the step objective from the device record.
     */
    int stepNumTarget = 0;

    /**
     * Elapsed seconds are the current epoch seconds minus the update time in seconds, shifted back
     * 28800 s. For example, an update of 1030000 s gives 1001200; at a now of 1001330 the result
     * is 130, shown as 2 minutes 10 seconds ago. Any value under 60, including a negative one,
     * shows "just now". Minutes are not folded into hours, so 7200 s shows as 120 minutes 0
     * seconds.
     */
    private void refreshView(MyWearableMoreBean moreBean) {
        tvAddress.setText(moreBean.getLast_address());
        // the update timestamp is shifted back by 8 hours (28800 s) before comparing
        long time = System.currentTimeMillis() / 1000 - (moreBean.getRemaining_power_updated_at().get$date() / 1000 - 28800);
        if (time < 60) {
            tvTimeB.setText("更新于刚刚");
        } else {
            tvTimeB.setText("更新于" + (time / 60) + "分" + (time % 60) + "秒前");
        }
        progressBar4.setProgress(moreBean.getRemaining_power());
        tvPersent.setText(moreBean.getRemaining_power() + "%");
    }


    /**
     * Dispatches on view id. menuButton finishes the hosting activity rather than opening a
     * screen, and the health record screen receives stepNumTarget, which is 0 if Get has not
     * succeeded yet.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMap:
                startActivity(new Intent(getActivity(), DeviceBaseMapActivity.class));
                break;
            case R.id.menuButton:
                getActivity().finish();
                break;
            case R.id.llNum:
                startActivity(new Intent(getActivity(), MyFamiliaritNumberActivity.class));
                break;
            case R.id.ivHealthRecord:
                startActivity(new Intent(getActivity(), MyWearableEquipmentRecordActivity.class).putExtra("stepNumTarget", stepNumTarget));
                break;
            case R.id.llRoad:
                startActivity(new Intent(getActivity(), DeviceTrailMapActivity.class));
                break;
            case R.id.llZoon:
                startActivity(new Intent(getActivity(), DeviceSecurityMapActivity.class));
                break;
            case R.id.llManage:
                startActivity(new Intent(getActivity(), MyWearableMoreActivity.class));
                break;
        }
    }

    /**
     * Reloads notifications for request code 1 whatever the result code is, so backing out of the
     * message screen also refreshes the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            GetNotifyRecordList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unregisters before calling super while getActivity() is still available. Clearing the field
     * keeps a second call from unregistering the same receiver twice.
     */
    @Override
    public void onDestroyView() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * An inner, non-static class, so onReceive can call the outer fragment's GetNotifyRecordList
     * directly. Senders must broadcast exactly the Name action string for the filter registered in
     * onInitView to match.
     */
    public class MyWearableEquipmentMainFragmentReceiver extends BroadcastReceiver {

        public static final String Name = "com.valnetix.gukedayisheng.broadcast.MyWearableEquipmentMainFragmentReceiver";

        public MyWearableEquipmentMainFragmentReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            GetNotifyRecordList();
        }
    }
}
