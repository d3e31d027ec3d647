/*
 * Shows a family-doctor service order while it waits for a doctor, loads the order detail from the
 * server and switches the layout between three states: doctor assigned, still waiting with a
 * countdown, or timed out. The order id and service type come from the fragment arguments or, when
 * there are none, from the host activity's intent; that choice also sets `from`, which decides
 * whether leaving finishes the activity or pops the back stack. getDataDetail feeds reflashView.
 * While waiting, reflashView starts the one-second countdown runnable and, for home visits, starts
 * locating so that online doctors can be plotted on the map. On timeout it loads online doctors as
 * a list whose invite buttons call sendOrder. A registered broadcast reloads the detail, and every
 * stop of the countdown goes through handlerStop: on assignment, when it reaches zero, and in
 * onDestroy.
 */
package com.valnetix.guotaiyayi.myfragments.familyDoctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorChooseDocActivity;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorOrderDetailActivity;
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
import com.valnetix.guotaiyayi.mybeans.SendOrderDetailBean;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for back, other and dialog_btn, all handled in onClick(View).
 */
public class FamilyDoctorSendOrderFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = FamilyDoctorSendOrderFragment.class.getSimpleName();

    private @InjectView(R.id.title)
    TextView title;
    private @InjectView(R.id.other)
    TextView other;
    private @InjectView(R.id.back)
    ImageView back;

    private @InjectView(R.id.ivLoading)
    ImageView ivLoading;
    private @InjectView(R.id.tvType)
    TextView tvType;
    private @InjectView(R.id.bmapView)
    MapView mMapView;


    private @InjectView(R.id.tvZhengzhuang)
    TextView tvZhengzhuang;
    private @InjectView(R.id.llDoc)
    LinearLayout llDoc;
    private @InjectView(R.id.llTimeout)
    LinearLayout llTimeout;
    @InjectView(R.id.v1)
    View v1;


    private @InjectView(R.id.tvAddress)
    TextView tvAddress;
    private @InjectView(R.id.tvTime)
    TextView tvTime;
    @InjectView(R.id.btAdd)
    TextView btAdd;


    private @InjectView(R.id.llAdd)
    LinearLayout llAdd;
    private @InjectView(R.id.llTime)
    LinearLayout llTime;
    private @InjectView(R.id.llTitle)
    LinearLayout llTitle;

    private @InjectView(R.id.llBlank12)
    LinearLayout llBlank12;
    private @InjectView(R.id.llMap)
    LinearLayout llMap;
    private @InjectView(R.id.llContent)
    LinearLayout llContent;

    private @InjectView(R.id.tvTitle)
    TextView tvTitle;


    private @InjectView(R.id.dialog_btn)
    Button dialog_btn;

    private @InjectView(R.id.tvTimeCount)
    TextView tvTimeCount;
    private @InjectView(R.id.tvIndo)
    TextView tvIndo;

    private @InjectView(R.id.rlLoading)
    RelativeLayout rlLoading;
    private @InjectView(R.id.rlLoading0)
    RelativeLayout rlLoading0;
    private @InjectView(R.id.rlLoading60)
    RelativeLayout rlLoading60;

    private BaiduMap mBaiduMap;
    private InfoWindow mInfoWindow;
    App app;
    Activity activity;
    /**
     * Read from the arguments or the intent with a default of 0, and sent with every detail, map,
     * invite, cancel and auto-dispatch request.
     */
    private int orderId;
    MyFamilyDocSendOrderBroadcastReceiver receiver;

    /**
     * Remaining wait in whole seconds, set by reflashView and lowered by one on each tick of
     * runnable.
     */
    private double runtime;

    @InjectView(R.id.doctor_list_img)
    RectangleImageView doctor_list_img;
    @InjectView(R.id.item_text_docname)
    TextView item_text_docname;
    @InjectView(R.id.tv_doc_dep)
    TextView tv_doc_dep;
    @InjectView(R.id.tv_doc_post)
    TextView tv_doc_post;
    @InjectView(R.id.doc_hos_name)
    TextView doc_hos_name;
    @InjectView(R.id.tvInfoNum)
    TextView tvInfoNum;
    private
    @InjectView(R.id.tvAgain)
    TextView tvAgain;

    /**
     * Registered with mLocClient in initBaiduMap, so it only receives fixes after a home-visit
     * order has entered the waiting state.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    LocationClient mLocClient;
    boolean isFirstLoc = true;// 是否首次定位

    /**
     * While true, the next location fix stores the user's own position and triggers getDataMap;
     * initBaiduMap sets it back to true and the first fix clears it.
     */
    boolean isoneone = true;

    /**
     * A latitude of 0 means no fix yet, and initMyOverlay draws nothing in that case.
     */
    private double MYlontitude = 0;
    private double MYlatitude = 0;

    /**
     * Zoom level at the last marker redraw; 0 until the first map gesture finishes.
     */
    private float mMapzoom = 0;

    /**
     * 1 is labelled video consultation, 3 home visit, and any other value phone consultation in
     * reflashView, which overwrites it with the server's item code.
     */
    private int type = 1;
    private String sympDesc = "";
    private String add = "";
    /**
     * Set to 1 only when no arguments were given; 1 makes back, cancel and auto-dispatch finish
     * the activity, 0 makes them pop the fragment back stack.
     */
    private int from = 0;
    private Dialog mDialog = null;
    /**
     * Static, so it is shared by every instance: true from onStart until onDestroy, and read
     * through getBaseBooleanF.
     */
    public static Boolean BaseBooleanF = false;

    /**
     * Online doctors from getDataByPage; each response is appended, so its size counts every
     * doctor received so far.
     */
    private List<DoctorBean> datas = new ArrayList<>();
    /**
     * Doctors returned by getDataMap and drawn as markers by initOverlay; responses are appended
     * in the same way.
     */
    private List<DoctorBean> datasMap = new ArrayList<>();
    /**
     * Gates the list load in the timed-out branch of reflashView.
     */
    private boolean open = true;
    /**
     * Set once the detail shows an assigned doctor; onDestroy then returns result 100 to the host
     * and finishes it.
     */
    private boolean haveDoc = false;
    /**
     * Only the first request that starts shows the full loading panel; later reloads, such as
     * those from the broadcast, run without it.
     */
    boolean fresh = true;
    /**
     * Last detail returned by the server; sendOrder and the list buttons read from it, so they
     * rely on getDataDetail having succeeded.
     */
    private SendOrderDetailBean detailBean;
    /**
     * Keeps a reload from posting a second countdown runnable while the first one is still
     * ticking.
     */
    boolean isRun = false;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_family_doctor_send_order;
    }

    public static Boolean getBaseBooleanF() {
        return BaseBooleanF;
    }

    /**
     * The order matters: activity and app must be set before getDataDetail, because the request
     * header is built from them.
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        onClick();
        activity = getActivity();
        app = (App) activity.getApplication();
        initLoadingUi();
        // Arguments mean the fragment was pushed inside another screen; without them it is the
        // activity's own content and reads the intent instead.
        Bundle b = getArguments();
        if (b != null) {
            type = b.getInt("type", 1);
            orderId = b.getInt("orderId", 0);
        } else {
            from = 1;
            type = getActivity().getIntent().getIntExtra("type", 1);
            orderId = getActivity().getIntent().getIntExtra("orderId", 0);
        }
        v1.setVisibility(View.INVISIBLE);
        // Registered on the activity so that a broadcast with action Name0 reloads the detail; it
        // is unregistered in onDestroy.
        receiver = new MyFamilyDocSendOrderBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyFamilyDocSendOrderBroadcastReceiver.Name0);
        activity.registerReceiver(receiver, filter);
        getDataDetail();
        // Routed to onClick(View), which starts automatic dispatch.
        dialog_btn.setOnClickListener(this);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Cleared again in onDestroy, so the static flag tells whether an instance is currently
        // between start and destroy.
        BaseBooleanF = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseBooleanF = false;
        // Queued to handlerStop, which removes any pending countdown tick when it handles the
        // message.
        Message message = new Message();
        message.what = 1;
        handlerStop.sendMessage(message);
        if (!(activity == null) && !(receiver == null)) {
            activity.unregisterReceiver(receiver);
        }
        // The client only exists once initBaiduMap has run for a waiting home-visit order.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        // Once a doctor was assigned, leaving this screen also closes the host and hands it result
        // 100.
        if (haveDoc) {
            Intent intent = new Intent();
            activity.setResult(100, intent);
            getActivity().finish();
        }
    }

    private void initLoadingUi() {
        // Plays the animated loading drawable, with the source image kept in Glide's disk cache.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 详情
     */
    public void getDataDetail() {
        // getInstance is called first, with its return value ignored, before the static service
        // field is used.
        ApiService.getInstance();
        ApiService.service.HomeDocOrderDetail(HeaderUtil.getHeader(activity, app.getLoginUser()), orderId, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Shows the spinner variant of the loading panel only for the first request of
                // this fragment.
                if (fresh) {
                    fresh = false;
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }
            }

            // On failure the panel stays visible but swaps to the rlLoading60 variant instead of
            // the spinner; every loader here uses the same three views this way.
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                // The reply is expected to hold a Meta object with Status and Message plus a
                // Response object; a missing key makes getJSONObject throw, which onData passes
                // on.
                JSONObject meta = response.getJSONObject("Meta");
                JSONObject responseObj = response.getJSONObject("Response");

                int status = meta.getInt("Status");
                String msg = meta.getString("Message");

                // Hidden before the status check, so any reply the server answers clears the
                // panel, including error replies.
                rlLoading.setVisibility(View.GONE);

                if (status == ApiStatusCode.OK) {
                    if (responseObj != null) {
                        String responseObjStr = responseObj.toString();
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            // Gson maps the Response object into a SendOrderDetailBean, and
                            // reflashView rebuilds the screen from it.
                            Type lt = new TypeToken<SendOrderDetailBean>() {
                            }.getType();
                            detailBean = new Gson().fromJson(responseObjStr, lt);
                            reflashView();
                        }
                    }
                } else {
                    ToastUtils.showToastLong(getActivity(), msg);
                }
            }
        });
    }

    private void reflashView() {
        // The server's item code replaces the type taken from the arguments, so the labels, the
        // map and the invite toasts follow the order itself.
        type = detailBean.getItemCd();
        tvTitle.setText(detailBean.getPackageName());

        // Home visits show the address, time and map rows; every other type shows the blank panel.
        // The doctor and timeout panels start hidden, and the branches below reveal them.
        if (type == 3) {
            llAdd.setVisibility(View.VISIBLE);
            llTime.setVisibility(View.VISIBLE);
            tvType.setText("上门服务");

            llBlank12.setVisibility(View.GONE);
            llMap.setVisibility(View.VISIBLE);
            llDoc.setVisibility(View.GONE);
            llTimeout.setVisibility(View.GONE);
        } else {
            llBlank12.setVisibility(View.VISIBLE);
            if (type == 1) {
                tvType.setText("视频咨询");
            } else {
                tvType.setText("电话咨询");
            }
            llAdd.setVisibility(View.GONE);
            llTime.setVisibility(View.GONE);
            llDoc.setVisibility(View.GONE);
            llTimeout.setVisibility(View.GONE);
            llMap.setVisibility(View.GONE);
        }
        sympDesc = detailBean.getSympDesc();
        tvZhengzhuang.setText(sympDesc);
        if (type == 3) {
            add = detailBean.getDetAddress();
            tvAddress.setText(add);

            // Each time is cast to long and divided by 1000 before formatting, e.g.
            // 1,500,000,123,456 becomes 1,500,000,123; the end keeps only the hour and minute,
            // giving "date start-end".
            String tsStr = DateTimeUtil.format2String((long) detailBean.getExptTime() / 1000, "yyyy-MM-dd HH:mm");
            String tsStr2 = DateTimeUtil.format2String((long) detailBean.getExptEndTime() / 1000, "HH:mm");
            tvTime.setText(tsStr + "-" + tsStr2);
        }
        // A positive doctor id means a doctor has taken the order: the map and waiting panels give
        // way to the doctor card, and the cancel control is hidden.
        if (detailBean.getTechId() > 0) {
            haveDoc = true;
            llDoc.setVisibility(View.VISIBLE);
            llBlank12.setVisibility(View.GONE);
            llMap.setVisibility(View.GONE);
            llTitle.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            other.setVisibility(View.GONE);
            btAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Item codes 1, 2 and 3 map to chat states 2, 3 and 4; any other code sends 0.
                    int serviceType = 0;
                    if (detailBean.getItemCd() == 1) {
                        serviceType = 2;
                    } else if (detailBean.getItemCd() == 2) {
                        serviceType = 3;
                    } else if (detailBean.getItemCd() == 3) {
                        serviceType = 4;
                    }

                    // An empty nickname, or a birthday or sex of 0, sends the user to complete the
                    // profile first; otherwise the chat opens with request 1000, whose return
                    // closes the host.
                    if (StringUtil.isEmpty(app.getLoginUser().getNickName()) || app.getLoginUser().getBirthday() == 0 || app.getLoginUser().getSex() == 0) {
                        showDialog1();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ChattingActivity.class);
                        intent.putExtra("RECEIVESTATE", serviceType);
                        intent.putExtra("RECEIVEORDERID", detailBean.getOrderId());
                        intent.putExtra("doctorId", detailBean.getTechId());
                        intent.putExtra("TechCd", 3);
                        startActivityForResult(intent, 1000);
                    }
                }
            });

            if (!StringUtil.isEmpty(detailBean.getTechImg())) {
                ImageLoader.getInstance().displayImage(detailBean.getTechImg(), doctor_list_img);
            }

            item_text_docname.setText(detailBean.getTechName());
            tv_doc_dep.setText(detailBean.getDepName());
            tv_doc_post.setText(detailBean.getPostName());
            doc_hos_name.setText(detailBean.getHospName());

            // The doctor is assigned, so the countdown is stopped through handlerStop.
            Message message = new Message();
            message.what = 1;
            handlerStop.sendMessage(message);

        } else if (detailBean.getOvertime() > detailBean.getNowtime()) {
            // Both times are cut to whole seconds before subtracting, e.g. an overtime of 120,900
            // and a nowtime of 60,100 give 120 − 60 = 60 seconds.
            runtime = (long) (detailBean.getOvertime() / 1000.0) - (long) (detailBean.getNowtime() / 1000.0);
            // A reload triggered by the broadcast updates runtime but reuses the runnable already
            // posted.
            if (!isRun) {
                isRun = true;
                handler.postDelayed(runnable, 1000);
            }
            // Map setup is only for home visits: initBaiduMap starts locating, the first fix loads
            // doctors, and the zoom listener redraws markers around level 12.5.
            if (type == 3) {
                mBaiduMap = mMapView.getMap();
                initBaiduMap();
                MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
                mBaiduMap.setMapStatus(msu);
                mBaiduMap.setOnMapStatusChangeListener(listener);
                mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                    // Returning true consumes marker taps, so no further handling takes place.
                    public boolean onMarkerClick(final Marker marker) {
                        return true;
                    }
                });
            }
        } else {
            // Same timed-out layout that runnable builds when the countdown reaches zero.
            other.setVisibility(View.GONE);
            llTitle.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            title.setText("请求超时");
            llBlank12.setVisibility(View.GONE);
            llMap.setVisibility(View.GONE);
            llTimeout.setVisibility(View.VISIBLE);
            if (open) {
                getDataByPage();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the profile page opened by showDialog1; result 100 from it ends the host
        // activity with result 100.
        if (requestCode == 100 && resultCode == 100) {
            if (!data.equals("")) {
                Intent intent = new Intent();
                activity.setResult(100, intent);
                getActivity().finish();
            } else {
                if (from == 1) {
                    getActivity().finish();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }
        // Any return from the chat opened with request 1000, whatever its result code, closes the
        // host with result 100.
        if (requestCode == 1000) {
            Intent intent = new Intent();
            activity.setResult(100, intent);
            activity.finish();
        }
    }

    /**
     * 自定义弹窗
     */
    private void showDialog1() {
        // The confirm button opens the user centre with userCentype 3 for request 100, so its
        // return is handled in onActivityResult; cancel only dismisses.
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View view = showDialog(getActivity(), R.layout.dialog_info_layout, dialog);
        TextView dialog_item_03 = (TextView) view.findViewById(R.id.ok);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_item_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(activity, UserCenterActivity.class);
                intent.putExtra("userCentype", 3);
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Inflates the layout into the dialog, centres it at wrap-content size, shows it and turns off
     * dismiss-on-outside-touch, then returns the inflated view so the caller can find its buttons.
     */
    public View showDialog(Context context, int layout, Dialog dialog) {
        View view1 = LayoutInflater.from(context).inflate(layout, null);
        dialog.setContentView(view1);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes(); //获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER); //居中显示
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        return view1;
    }

    /**
     * 在线
     */
    public void getDataByPage() {

        ApiService.getInstance();
        // Sends the current city and the app's stored longitude and latitude, not the fix taken by
        // this fragment.
        ApiService.service.GetTechnicianOnlineByPage(HeaderUtil.getHeader(activity, app.getLoginUser()), 1, 3, app.getLocCity().getCityId(), 1, app.getLocation().getLontitude(), app.getLocation().getLatitude(), new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (fresh) {
                    fresh = false;
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }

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
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj;
                // A Response that is missing or is not an array becomes null, and the list is then
                // left untouched.
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e) {
                    responseObj = null;
                }
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");

                rlLoading.setVisibility(View.GONE);

                if (status == ApiStatusCode.OK) {
                    if (responseObj != null) {
                        String responseObjStr = responseObj.toString();
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Type lt = new TypeToken<List<DoctorBean>>() {
                            }.getType();
                            List<DoctorBean> list = new Gson().fromJson(responseObjStr, lt);
                            // Appended to datas, so the count shown below includes doctors from
                            // earlier calls.
                            for (DoctorBean shop : list) {
                                datas.add(shop);
                            }
                            // The list and its header only appear when the first doctor has an
                            // isService value of 1, e.g. three doctors give a header that starts
                            // with "3"; otherwise only the header is hidden.
                            if (datas.size() > 0 && datas.get(0).getIsService() == 1) {
                                tvIndo.setText(datas.size() + "位曾服务过您的医生在线");
                                // Cleared first, so each rebuild draws datas once instead of
                                // adding rows after the old ones.
                                llContent.removeAllViews();
                                for (int i = 0; i < datas.size(); i++) {
                                    llContent.addView(getItemView(datas.get(i)));
                                }
                            } else {
                                tvIndo.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    ToastUtils.showToastLong(getActivity(), msg);
                }
            }
        });
    }

    /**
     * 地图
     */
    public void getDataMap() {


        ApiService.getInstance();
        // Only called from the location listener on the first fix, so the user's own coordinates
        // are already stored when the markers are drawn.
        ApiService.service.GetNewTechnicianByPage(HeaderUtil.getHeader(activity, app.getLoginUser()), orderId, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (fresh) {
                    fresh = false;
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }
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
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj;
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e) {
                    responseObj = null;
                }
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");

                rlLoading.setVisibility(View.GONE);

                if (status == ApiStatusCode.OK) {
                    if (responseObj != null) {
                        String responseObjStr = responseObj.toString();
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Type lt = new TypeToken<List<DoctorBean>>() {
                            }.getType();
                            List<DoctorBean> list = new Gson().fromJson(responseObjStr, lt);
                            for (DoctorBean shop : list) {
                                datasMap.add(shop);
                            }
                            // The count of doctors is shown and the markers are drawn with the "my
                            // location" label, because initOverlay gets true.
                            if (datasMap.size() > 0) {
                                tvInfoNum.setText("共有" + datasMap.size() + "位医生在线");
                                initOverlay(true);
                            }
                        }
                    }
                } else {
                    ToastUtils.showToastLong(getActivity(), msg);
                }
            }
        });
    }

    //列表
    private View getItemView(final DoctorBean doctorBean) {
        // These locals share names with the card fields but belong to the newly inflated row.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_view_list_mydoctor2, null, false);

        RectangleImageView doctor_list_img = (RectangleImageView) view.findViewById(R.id.doctor_list_img);
        TextView item_text_docname = (TextView) view.findViewById(R.id.item_text_docname);
        TextView tv_doc_dep = (TextView) view.findViewById(R.id.tv_doc_dep);
        TextView tv_doc_post = (TextView) view.findViewById(R.id.tv_doc_post);
        TextView doc_hos_name = (TextView) view.findViewById(R.id.doc_hos_name);
        final TextView btAdd = (TextView) view.findViewById(R.id.btAdd);

        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home visits resend the contact, address, time window and coordinates from the
                // loaded detail; Double.parseDouble throws if the stored coordinates are not
                // numeric. Other types send empty strings and zeros.
                if (type == 3) {
                    sendOrder(detailBean.getContactName(), detailBean.getContactPhone(), add, detailBean.getExptTime(), detailBean.getExptEndTime(), Double.parseDouble(detailBean.getLat()), Double.parseDouble(detailBean.getLng()), doctorBean.getId(), doctorBean.getFullName(), 1, btAdd);
                } else {
                    sendOrder("", "", "", 0, 0, 0, 0, doctorBean.getId(), doctorBean.getFullName(), 1, btAdd);
                }
            }
        });

        if (!StringUtil.isEmpty(doctorBean.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(doctorBean.getPhotoPath(), doctor_list_img);
        }
        item_text_docname.setText(doctorBean.getFullName());


        // Department and post are hidden and only shown again when non-empty, so empty values
        // leave no blank gaps.
        tv_doc_dep.setVisibility(View.GONE);
        tv_doc_post.setVisibility(View.GONE);

        if (!doctorBean.getDepName().equals("")) {
            tv_doc_dep.setVisibility(View.VISIBLE);
            tv_doc_dep.setText(doctorBean.getDepName());
        }
        if (!doctorBean.getPostName().equals("")) {
            tv_doc_post.setVisibility(View.VISIBLE);
            tv_doc_post.setText(doctorBean.getPostName());
        }
        doc_hos_name.setText(doctorBean.getHospName());
        return view;
    }


    private void onClick() {
        back.setOnClickListener(this);
        other.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // KeyboardUtil.isFastDoubleClick filters repeated taps before any action runs.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    // Leaving follows the hosting mode set in onFragmentCreated.
                    if (from == 1) {
                        getActivity().finish();
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    break;
                case R.id.other:
                    showDialogMes();
                    break;
                case R.id.dialog_btn:
                    autoSendOrder();
            }
        }
    }


    Handler handler = new Handler();
    /**
     * The first tick lowers runtime before formatting, e.g. 3725 becomes 3724, which is 1 h, 124 %
     * 60 = 4 s and 2 min, shown as "01 : 02 : 04".
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            runtime--;
            String hour = String.valueOf((int) (runtime / 3600));
            String min = String.valueOf((int) ((runtime % 3600) / 60));
            String sec = String.valueOf((int) ((runtime % 3600) % 60));
            if (hour.length() == 1) {
                hour = "0" + hour;
            }
            if (min.length() == 1) {
                min = "0" + min;
            }
            if (sec.length() == 1) {
                sec = "0" + sec;
            }
            // When runtime reaches zero the timed-out layout is shown and the list is loaded once;
            // the stop message is queued before the re-post below, so handlerStop removes that
            // queued tick before it can run.
            if (runtime == 0) {
                other.setVisibility(View.GONE);
                llTitle.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                title.setText("请求超时");
                llBlank12.setVisibility(View.GONE);
                llMap.setVisibility(View.GONE);
                llTimeout.setVisibility(View.VISIBLE);
                getDataByPage();
                Message message = new Message();
                message.what = 1;
                handlerStop.sendMessage(message);
            }
            tvTimeCount.setText(hour + " : " + min + " : " + sec);
            // Re-posts itself each second; only handlerStop's removeCallbacks ends the loop.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Only what == 1 does anything: it removes the pending countdown tick. Other values pass
     * through to the default handling.
     */
    final Handler handlerStop = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    handler.removeCallbacks(runnable);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only onMapStatusChangeFinish changes the map; the other callbacks just log.
     */
    BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            Log.e("now", "地图状态改变开始时的地图状态");
        }

        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }


        public void onMapStatusChange(MapStatus mapStatus) {
            Log.e("now", "当前地图状态");
        }

        // 地图状态结束时候的连续监听
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            Log.e("now", "地图状态改变结束后的地图状态");
            // The first finished gesture only records the zoom level; a later one redraws only
            // when the zoom crosses 12.5, e.g. 14 to 11 clears the map and redraws without the "my
            // location" label, then stores 11, while 11 to 12 redraws nothing.
            if (mMapzoom == 0) {
                mMapzoom = mapStatus.zoom;
            } else {
                if (mapStatus.zoom > 12.5) {
                    if (mMapzoom < 12.5) {
                        mBaiduMap.clear();
                        initOverlay(true);
                        mMapzoom = mapStatus.zoom;
                    }
                } else {
                    if (mMapzoom > 12.5) {
                        mBaiduMap.clear();
                        initOverlay(false);
                        mMapzoom = mapStatus.zoom;
                    }
                }
            }

        }
    };


    /**
     * 发出邀请
     */
    private void sendOrder(String PattName, String PattTel, String PattAddr, double ExptTime, double ExptendTime, double Lat, double Lng, int TechId, String TechName, int SendType, final TextView btAdd) {
        ApiService.getInstance();
        // Combines the order number, package and service from detailBean with the given contact
        // and doctor data, the symptom text and the current city.
        ApiService.service.SetEmployOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderId, detailBean.getOrderNo(), detailBean.getPackageId(), detailBean.getServiceId(), PattName, PattTel, PattAddr, ExptTime, ExptendTime, Lat, Lng, sympDesc, app.getLocCity().getCityId(), TechId, TechName, SendType, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(getActivity());
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hidenLoadingDialog();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONObject responseObj = response.getJSONObject("Response");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                //关闭进度条
                hidenLoadingDialog();
                if (status == ApiStatusCode.OK) {
                    responseObj.optInt("OrderId");
                    responseObj.optString("OrderNo");
                    // Only video and phone orders get a toast; home visits rely on the button
                    // change below.
                    if (type == 1) {
                        ToastUtils.showToastLong(getActivity(), "视频邀请已经发出，请等待医生接受");
                    } else if (type == 2) {
                        ToastUtils.showToastLong(getActivity(), "电话邀请已经发出，请等待医生接受");
                    }
                    // The button turns white and is disabled, so the same doctor cannot be invited
                    // twice from this row; card buttons call sendOrder with a null button, so
                    // nothing changes there.
                    if (btAdd != null) {
                        btAdd.setText("待接单");
                        btAdd.setTextColor(0xff00a7ff);
                        btAdd.setBackgroundColor(Color.WHITE);
                        btAdd.setEnabled(false);
                    }
                } else if (1 == status) {
                    responseObj.optInt("OrderId");
                    ToastUtils.showToastLong(getActivity(), msg);
                } else {
                    ToastUtils.showToastLong(getActivity(), msg);
                }
            }
        });
    }

    private void showDialogMes() {
        // The strings are passed to DialogUtil; its cancle callback cancels the order and its sure
        // callback just closes the dialog.
        String[] items = {"医生可能在忙，确定不再等了~", " ", "不等了", "再等等"};
        DialogUtil.showNormalDialog(getActivity(), items, new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {
                cancelOrder(orderId);
            }

            @Override
            public void sure(Dialog dialog) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 取消订单
     */
    private void cancelOrder(int orderId) {
        ApiService.getInstance();
        ApiService.service.SetCancelOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderId, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(getActivity());
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hidenLoadingDialog();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                //关闭进度条
                hidenLoadingDialog();
                // A successful cancel leaves the screen the same way the back button does.
                if (status == ApiStatusCode.OK) {
                    if (from == 1) {
                        getActivity().finish();
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else {
                    ToastUtils.showToastLong(getActivity(), msg);
                }
            }
        });
    }

    /**
     * 自动派单
     */
    private void autoSendOrder() {
        ApiService.getInstance();
        ApiService.service.SetRecommendHomeDoc(HeaderUtil.getHeader(activity, app.getLoginUser()), orderId, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(getActivity());
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hidenLoadingDialog();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                //关闭进度条
                hidenLoadingDialog();
                // The host type is chosen by from: 1 expects FamilyDoctorOrderDetailActivity, 0
                // expects FamilyDoctorChooseDocActivity; any other host makes the cast throw
                // ClassCastException.
                if (status == ApiStatusCode.OK) {
                    if (from == 1) {
                        FamilyDoctorOrderDetailActivity c = (FamilyDoctorOrderDetailActivity) getActivity();
                        FamilyDoctorAutoOrderFragment f = new FamilyDoctorAutoOrderFragment();
                        Bundle b = new Bundle();
                        b.putInt("orderId", orderId);
                        f.setArguments(b);
                        c.showFragment(f);

                    } else {
                        FamilyDoctorChooseDocActivity c = (FamilyDoctorChooseDocActivity) getActivity();
                        FamilyDoctorAutoOrderFragment f = new FamilyDoctorAutoOrderFragment();
                        Bundle b = new Bundle();
                        b.putInt("orderId", orderId);
                        f.setArguments(b);
                        c.showFragment(f);
                    }
                } else {
                    ToastUtils.showToastLong(getActivity(), msg);
                }
            }
        });
    }


    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes arriving before the map view exists, or null fixes, are ignored.
            if (location == null || mMapView == null) {
                return;
            }
            new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            // Stopping after the first fix turns the 1000 ms scan set in initBaiduMap into a
            // single lookup.
            mLocClient.stop();
            // Only the first fix after initBaiduMap stores the user's position, loads the map
            // doctors and draws the user's marker with its label.
            if (isoneone) {
                MYlontitude = location.getLongitude();
                MYlatitude = location.getLatitude();
                getDataMap();
                initMyOverlay(true);
            }
            isoneone = false;
            if (isFirstLoc) {
                isFirstLoc = false;
                new LatLng(location.getLatitude(), location.getLongitude());
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }


    /**
     * Resets isoneone so the coming fix triggers getDataMap, then starts GPS locating in bd09ll
     * coordinates with a 1000 ms scan span.
     */
    private void initBaiduMap() {
        isoneone = true;
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(activity);
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    //标记地图
    private void initOverlay(boolean b) {
        // A doctor whose latitude or longitude is exactly 0 ends the method at once, so later
        // markers, the recentring and the user's marker are all skipped for that call.
        for (int i = 0; i < datasMap.size(); i++) {
            if (Double.parseDouble(datasMap.get(i).getLat()) == 0 || Double.parseDouble(datasMap.get(i).getLng()) == 0) {
                return;
            }
            //标记A
            Marker mMarkerA;
            BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.zwys_icon);
            // Only strictly positive coordinates get a marker; the DoctorBean travels in the
            // marker's extra bundle under "info".
            if (Double.parseDouble(datasMap.get(i).getLat()) > 0 && Double.parseDouble(datasMap.get(i).getLng()) > 0) {
                LatLng llA = new LatLng(Double.parseDouble(datasMap.get(i).getLat()), Double.parseDouble(datasMap.get(i).getLng()));
                OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(18).draggable(true);
                mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", datasMap.get(i));
                mMarkerA.setExtraInfo(bundle);
            }
        }

        // The map is first centred on the first doctor, then initMyOverlay recentres on the user
        // once a fix exists, so the user's position ends up in the centre.
        if (datasMap.size() > 0) {
            if (datasMap.get(0) != null) {
                if (Double.parseDouble(datasMap.get(0).getLat()) > 0 && Double.parseDouble(datasMap.get(0).getLng()) > 0) {
                    LatLng cenpt = new LatLng(Double.parseDouble(datasMap.get(0).getLat()), Double.parseDouble(datasMap.get(0).getLng()));   //设定中心点坐标
                    new MapStatus.Builder().target(cenpt).zoom(33).build();
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
                    mBaiduMap.animateMapStatus(u);
                    mBaiduMap.setMapStatus(u);
                }
            }
        }

        initMyOverlay(b);
    }

    //标记我
    private void initMyOverlay(boolean b) {
        // Draws nothing until a fix has stored a non-zero latitude.
        if (MYlatitude != 0) {
            Marker mMarkerA;
            BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.map_icon);
            LatLng llA = new LatLng(MYlatitude, MYlontitude);
            OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(18).draggable(true);
            mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
            Bundle bundle = new Bundle();
            // The user's marker stores null under "info", which sets it apart from doctor markers
            // that carry a DoctorBean.
            bundle.putSerializable("info", null);
            mMarkerA.setExtraInfo(bundle);

            LatLng llText = new LatLng(MYlatitude, MYlontitude);
            OverlayOptions textOption = new TextOptions()
                    .fontSize(28)
                    .fontColor(0xff8f2f28)
                    .text("我的位置")
                    .position(llText);
            // The label is only drawn when b is true, which is the case on the first fix and for
            // zooms above 12.5.
            if (b) {
                mBaiduMap.addOverlay(textOption);
            }

            LatLng cenpt = new LatLng(MYlatitude, MYlontitude);   //设定中心点坐标
            new MapStatus.Builder().target(cenpt).zoom(33).build();
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
            mBaiduMap.animateMapStatus(u);
            mBaiduMap.setMapStatus(u);
        }
    }

    /**
     * 提示
     *
     * @param context
     */
    private void showLoadingDialog(final Context context) {
        // A new dialog replaces mDialog each time, so only the latest one can be dismissed by
        // hidenLoadingDialog.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // Does nothing when no dialog is showing, so both the failure and data callbacks can call
        // it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    public class MyFamilyDocSendOrderBroadcastReceiver extends BroadcastReceiver {
        /**
         * The action string must match the one registered in onFragmentCreated for the reload to
         * run.
         */
        public static final String Name0 = "com.valnetix.guotaiyayi.broadcast.MyFamilyDocSendOrderBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Name0)) {
                // Reloads with no full-screen spinner, since fresh is already false, and keeps the
                // running countdown because isRun is set.
                getDataDetail();
            }
        }
    }
}
