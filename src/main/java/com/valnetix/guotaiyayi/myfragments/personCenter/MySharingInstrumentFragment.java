/*
 * Shows the logged-in user's shared-instrument list in a pull-to-refresh list. Rows are fetched
 * through GetDeviceList, 20 per request, and the screen also offers a scan button and a title-bar
 * link to the usage record screen. Every onStart and every pull-down resets paging to page 1 and
 * reloads. Pull-up asks for the next page until the rows received reach the server's total.
 * PageIndex, getSize and totalSize are shared by the refresh listener and the response handler,
 * which reads PageIndex when the reply arrives to choose between replacing and appending rows, and
 * only first-page requests drive the full-screen loading and retry overlay.
 */
package com.valnetix.guotaiyayi.myfragments.personCenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.SharInstbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MySharingInstrumentActivity;
import com.valnetix.guotaiyayi.myadapters.MySharingInstruAdapter;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.scan.MipcaCaptureActivity;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.PermissionHelper;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的共享仪器界面
 */
public class MySharingInstrumentFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = MySharingInstrumentFragment.class.getSimpleName();// 所属类
    /**
     * Set in onInitView; the request header in GetDeviceList and the adapter are both built from
     * activity and app.
     */
    Activity activity;
    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;
    @InjectView(R.id.ll)
    private LinearLayout ll;
    @InjectView(R.id.go_shrint_btn)
    private Button go_shrint_btn;
    @InjectView(R.id.pers_seeki_listview)
    private PullToRefreshListView pers_seeki_listview;
    @InjectView(R.id.no_address)
    private FrameLayout noAddress;
    App app;
    MySharingInstruAdapter instruAdapter;
    /**
     * Rows handed to the adapter. A page-1 reply clears them and later pages append. At most one
     * synthetic row sits at the front, and every change is followed by notifyDataSetChanged.
     */
    ArrayList<SharInstbean> sharInstbeans=new ArrayList<>();
    /**
     * rlLoading wraps the overlay. rlLoading0 is shown while a first-page request runs and
     * rlLoading60 after such a request fails.
     */
    @InjectView(R.id.rlLoading) private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0) private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60) private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading) private ImageView ivLoading;
    @InjectView(R.id.tvAgain) private TextView tvAgain;

    /**
     * PageIndex is the 1-based page sent with each request. getSize counts DevList rows received
     * since the last reset, and totalSize holds TotalSize from the last OK reply; pull-up compares
     * the two to stop paging.
     */
    int PageIndex = 1;
    private int totalSize = 0;
    private int getSize = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_sharing_instrument_fragment;
    }

    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        Bundle bundle = activity.getIntent().getExtras();
        titleBar.setRightVisible(false);
        go_shrint_btn.setOnClickListener(this);
        // titlebar creates the adapter, so it must run before any reply reaches onData, which
        // calls notifyDataSetChanged on it.
        titlebar();
        initLoadingUi();
    }

    private void titlebar() {
        titleBar.setRightVisible(true);
        titleBar.setTitle("我的共享仪器");
        titleBar.setOther("使用记录");
        titleBar.setOnClick();
        titleBar.setOtherListener(new FragmentTopBar.OtherListener() {
            @Override
            public void onOtherClick(View v) {
                // The cast requires the hosting activity to be MySharingInstrumentActivity; any
                // other host throws ClassCastException when the title-bar button is tapped.
                MySharingInstrumentActivity c = (MySharingInstrumentActivity) activity;
                MyUsageRecordFragment fm = new MyUsageRecordFragment();
                Bundle b = new Bundle();
                b.putInt("addfltype", 0);
                fm.setArguments(b);
                c.showFragment(fm);
            }
        });
        instruAdapter=new MySharingInstruAdapter(activity,sharInstbeans,app);
        // BOTH enables the pull-down and pull-up callbacks registered below.
        pers_seeki_listview.setMode(PullToRefreshBase.Mode.BOTH); //可上推/下拉
        pers_seeki_listview.setAdapter(instruAdapter);
        pers_seeki_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        pers_seeki_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes the reply clear the list instead of appending to it.
                PageIndex = 1;
                getSize = 0;
                GetDeviceList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // getSize counts only DevList rows, not the synthetic VipLeftCnt row. For example,
                // with TotalSize 45, pages 1, 2 and 3 bring getSize to 20, 40 and 45, so a fourth
                // pull-up only closes the indicator.
                if (totalSize == getSize) {
                    // No request runs on this branch, so the indicator has to be closed here
                    // rather than in onFinish.
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    // Incremented before the request, and rolled back in onFailure if the request fails.
                    PageIndex = PageIndex + 1;
                    GetDeviceList();
                }
            }

        });
    }
    private void initLoadingUi() {
        // Plays the ball drawable as an animated GIF in the loading image, caching the source file
        // on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current PageIndex; the retry panel is only made visible by a
                // page-1 failure, so this re-requests page 1.
                GetDeviceList();
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_shrint_btn:
                goScanAct();
                break;
        }
    }

    /**
     * Requests CAMERA first and, only once it is granted, WRITE_EXTERNAL_STORAGE, then opens
     * MipcaCaptureActivity for a result under SCAN_REQUEST_CODE. A denial at either step ends the
     * flow with no message.
     */
    private void goScanAct() {
        checkPermisson(new PermissionHelper.OnPermissionListener() {
            @Override
            public void onAgreePermission() {
                checkPermisson(new PermissionHelper.OnPermissionListener() {

                    @Override
                    public void onAgreePermission() {
                        startActivityForResult(new Intent(getActivity(), MipcaCaptureActivity.class),
                                SCAN_REQUEST_CODE);
                    }

                    @Override
                    public void onDeniedPermission() {
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            @Override
            public void onDeniedPermission() {
            }
        }, Manifest.permission.CAMERA);
    }
    /**
     * Request code used to recognise the scan activity's result in onActivityResult.
     */
    public final static int SCAN_REQUEST_CODE = 0x6;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCAN_REQUEST_CODE:
                break;
            default:
                break;
        }
    }

    /**
     * Requests page PageIndex with page size 20 and the login user's headers. The handler reads
     * PageIndex when its callbacks run, so the field must keep the requested page until the reply
     * is handled.
     */
    public void GetDeviceList() {
        ApiService.getInstance().service.GetDeviceList(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                PageIndex,
                20,
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only page 1 shows the overlay; later pages show just the list's own pull
                        // indicator.
                        if (PageIndex == 1) {
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.VISIBLE);
                            rlLoading60.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // A page-1 failure switches the overlay to the retry panel. A later-page
                        // failure undoes the pull-up step, so a failed page 3 leaves PageIndex at
                        // 2 and the next pull-up asks for page 3 again.
                        if (PageIndex == 1) {
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                        } else {
                            PageIndex = PageIndex - 1;
                        }
                    }
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // A missing Meta, Status or Message key throws JSONException out of onData
                        // before the overlay is hidden.
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // The overlay is hidden for any parsed reply, whether its status is OK or
                        // not.
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK) {
                            // TotalSize is read at the top level, while VipLeftCnt and the rows
                            // sit under the Response object.
                            totalSize = response.getInt("TotalSize");
                            JSONObject jsonObject=response.getJSONObject("Response");
                            int VipLeftCnt=jsonObject.getInt("VipLeftCnt");
                            JSONArray arrData = jsonObject.getJSONArray("DevList");
                            // Only page 1 may add the synthetic row. For example, VipLeftCnt 3
                            // puts one type-1 row with count 3 before the DevList rows, and later
                            // pages never add it again.
                            if (PageIndex == 1) {
                                sharInstbeans.clear();
                                //要判断次数是多少
                                if(VipLeftCnt>0){
                                    SharInstbean instbean=new SharInstbean();
                                    instbean.setDevType(1);
                                    instbean.setDevName("全场仪器通用");
                                    instbean.setDevLeftCnt(VipLeftCnt);
                                    sharInstbeans.add(instbean);
                                }

                            }
                            for (int i = 0; i < arrData.length(); i++) {
                                SharInstbean instbean = new Gson().fromJson(arrData.getJSONObject(i).toString(), SharInstbean.class);
                                // Type 2 marks rows parsed from DevList, setting them apart from
                                // the type-1 synthetic row.
                                instbean.setDevType(2);
                                sharInstbeans.add(instbean);
                            }
                            getSize = getSize + arrData.length();
                            // The list is empty only when VipLeftCnt is 0 or less and no DevList
                            // rows have arrived since the last reset.
                            if (sharInstbeans.isEmpty()) {
                                // 没有共享仪器
                                noAddress.setVisibility(View.VISIBLE);
                                pers_seeki_listview.setVisibility(View.GONE);
                                ll.setVisibility(View.GONE);    //没共享仪器
                            } else {
                                noAddress.setVisibility(View.GONE);
                                pers_seeki_listview.setVisibility(View.VISIBLE);
                                instruAdapter.notifyDataSetChanged();
                                ll.setVisibility(View.VISIBLE);//共享仪器列表
                            }
                        } else {
                            // On a non-OK status the server message is only shown as a toast; the
                            // rows, getSize and PageIndex are left as they were.
                            ToastUtils.showToastShort(activity, msg);
                        }
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the pull indicator started by either pull gesture.
                        pers_seeki_listview.onRefreshComplete();// 刷新完成要调用哦
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start of the fragment reloads from page 1, so coming back to this screen refreshes
        // the list.
        PageIndex = 1;
        getSize = 0;
        GetDeviceList();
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

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
