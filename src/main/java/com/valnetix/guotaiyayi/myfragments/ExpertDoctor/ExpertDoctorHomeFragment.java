/*
 * Shows a paged, pull-to-refresh list of expert doctors and lets the user narrow it with a
 * two-level department picker, a post picker, two chooser screens and a two-way sort. Each filter
 * change resets doctorpageIndex to 1 and calls GetExpertList. updataDoctorList parses the response
 * into the list that backs ExpertDoctorListAdapter. The three drop-down panels are kept mutually
 * exclusive by KonHuiFu together with the isDeptShow, isPostShow and isRenkL flags. A row tap
 * opens a detail screen. The adapter's oncli callback either opens a chat or, when little service
 * time is left, checks whether a new order may be created.
 */
package com.valnetix.guotaiyayi.myfragments.ExpertDoctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.City;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.ExpertDoctorCreatOrderActivity;
import com.valnetix.guotaiyayi.myactivities.ExpertDoctorDetailActivity;
import com.valnetix.guotaiyayi.myactivities.ExpertDoctorHomeActivity;
import com.valnetix.guotaiyayi.myactivities.GetCityActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabDoctorChooseActivity;
import com.valnetix.guotaiyayi.myadapters.DepartmentListAdapter;
import com.valnetix.guotaiyayi.myadapters.ExpertDoctorListAdapter;
import com.valnetix.guotaiyayi.myadapters.HosDepAdapter;
import com.valnetix.guotaiyayi.mybeans.DepartmentBean;
import com.valnetix.guotaiyayi.mybeans.ExpertDoctorBean;
import com.valnetix.guotaiyayi.mybeans.HospitalandDepBean;
import com.valnetix.guotaiyayi.myfragments.SearchChineseMFragment;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick switch handles every header, panel and
 * button tap. It implements ExpertDetaInterface so that the doctor adapter, which receives this
 * fragment, can call oncli with a row position.
 */
public class ExpertDoctorHomeFragment extends BaseFragment implements View.OnClickListener, ExpertDetaInterface {

    public static final String TAG = ExpertDoctorHomeFragment.class.getSimpleName();

    @InjectView(R.id.total_rl_01)
    private RelativeLayout total_rl_01;
    @InjectView(R.id.total_rl_02)
    private RelativeLayout total_rl_02;
    @InjectView(R.id.total_rl_03)
    private RelativeLayout total_rl_03;
    @InjectView(R.id.total_rl_04)
    private RelativeLayout total_rl_04;
    @InjectView(R.id.dept_zong_lay)
    private LinearLayout dept_zong_lay;
    @InjectView(R.id.post_zong_lay)
    private LinearLayout post_zong_lay;

    @InjectView(R.id.dept_zong_text)
    private TextView dept_zong_text;
    @InjectView(R.id.post_zong__text)
    private TextView post_zong__text;
    @InjectView(R.id.filtrate_lay)
    private LinearLayout filtrate_lay;

    @InjectView(R.id.rank_text)
    private TextView rank_text;
    /**
     * True while the sort panel sort_fr is meant to be open. setRankLay flips it, and KonHuiFu
     * clears it whenever any panel is opened or closed.
     */
    private boolean isRenkL = false;

    @InjectView(R.id.rank_lay)
    private LinearLayout rank_lay;

    @InjectView(R.id.choose_sort_fr)
    private FrameLayout choose_sort_fr;
    @InjectView(R.id.dept_sort_fr)
    private FrameLayout dept_sort_fr;
    @InjectView(R.id.post_sort_fr)
    private FrameLayout post_sort_fr;


    @InjectView(R.id.city_tv)
    private TextView city_tv;
    @InjectView(R.id.hos_tv)
    private TextView hos_tv;
    @InjectView(R.id.cell_tv)
    private TextView cell_tv;
    @InjectView(R.id.post_tv)
    private TextView post_tv;

    @InjectView(R.id.doctor_hospital_listview)
    private PullToRefreshListView doctor_hospital_listview;
    @InjectView(R.id.filtrate_text)
    private TextView filtrate_text;
    @InjectView(R.id.sort_tv_01)
    private TextView sort_tv_01;
    @InjectView(R.id.sort_tv_02)
    private TextView sort_tv_02;

    @InjectView(R.id.sort_rl_01)
    private RelativeLayout sort_rl_01;
    @InjectView(R.id.sort_rl_02)
    private RelativeLayout sort_rl_02;

    @InjectView(R.id.dept_zong_img)
    private ImageView dept_zong_img;
    @InjectView(R.id.post_zong_img)
    private ImageView post_zong_img;

    @InjectView(R.id.rank_img)
    private ImageView rank_img;
    @InjectView(R.id.filtrate_img)
    private ImageView filtrate_img;

    @InjectView(R.id.CheckButton)
    private Button CheckButton;

    private Activity activity;
    App app;
    @InjectView(R.id.doctor_choose_listview)
    private ListView doctor_choose_listview;
    @InjectView(R.id.doctor_choose_listview_two)
    private ListView doctor_choose_listview_two;
    @InjectView(R.id.post_choose_listview)
    private ListView post_choose_listview;

    /**
     * First-level departments of the current HospId. It is null until GetOneHospDepartList
     * replaces it with a new list and gives that same list to HDOneAdapterOne, so the click
     * handler and the adapter then read one object.
     */
    private List<DepartmentBean> DepartmentList;
    /**
     * Second-level departments under the browsed first-level id. GetSecondHospDepartList replaces
     * it on each load and passes the same list to doctoradapterTWO.
     */
    private List<DepartmentBean> DepartmentListTWO;
    private DepartmentListAdapter HDOneAdapterOne;

    /**
     * First-level department id committed by the last second-level pick. GetOneHospDepartList uses
     * it to reselect that row when the panel reopens, and falls back to the first row when it is 0
     * or no longer listed.
     */
    private int DepIdOne = 0;
    /**
     * First-level id the user is currently browsing. It becomes DepIdOne only when a second-level
     * row is picked, so closing the panel without picking leaves the committed filter unchanged.
     */
    private int DepIdYuCOne = 0;
    /**
     * Second-level department id sent as the department filter of GetExpertList. It is 0 until a
     * pick is made, and it is also set from the RehabDoctorChooseActivity result with CHTYPE 1.
     */
    private int DepIdTwo = 0;
    @InjectView(R.id.sort_fr)
    private FrameLayout sort_fr;

    /**
     * Open state of the department panel, flipped by setDeptShow and cleared by KonHuiFu when
     * another panel opens.
     */
    boolean isDeptShow = false;

    /**
     * Open state of the post panel, flipped by setPostShow and cleared by KonHuiFu when another
     * panel opens.
     */
    boolean isPostShow = false;

    /**
     * Rows of the post panel: a built-in 全部 entry with id 0, then the server list. It is cleared
     * each time the panel opens.
     */
    private List<HospitalandDepBean> Post_one_data = new ArrayList<>();
    private HosDepAdapter PostOneAdapter;

    /**
     * Request code shared by both RehabDoctorChooseActivity launches. onActivityResult tells them
     * apart by the CHTYPE value returned in the result bundle.
     */
    public static final int DOCTOR_CHOOSE_HOS = 13638;

    private List<ExpertDoctorBean> doctorRedHospitalListData = new ArrayList<>();
    private ExpertDoctorListAdapter doctoradapter;
    /**
     * One-based page number for GetExpertList, which asks for 20 rows at a time. Page 1 replaces
     * the list and later pages append to it. Failures roll the number back so that the same page
     * is requested again.
     */
    private int doctorpageIndex = 1;
    /**
     * Sort order sent to the server: 0 after sort_rl_01 is chosen, 1 after sort_rl_02.
     */
    private int rank_flag = 0;


    private ExDocHomeBroadcastReceiver docHomeBroadcastReceiver;


    /**
     * Passed to the hospital chooser and replaced by the city picker result; GetExpertList does
     * not send it.
     */
    private int CityId = 0;//城市id
    /**
     * Hospital taken from the CHTYPE 1 chooser result. Both department-list requests send it, and
     * picking a new city resets it to 0.
     */
    private int HospId = 0;//医院id
    private int DepId = 0;//科室id
    private String DepString = "全部";//科室名称
    /**
     * Post id sent with GetExpertList; 0 matches the 全部 row. The post panel or the CHTYPE 3 result
     * sets it, and a city change or a new hospital pick resets it to 0.
     */
    private int PostCd = 0;
    private String PostString = "全部";

    private DepartmentListAdapter doctoradapterTWO;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;


    @InjectView(R.id.ivLoading2)
    private ImageView ivLoading2;
    @InjectView(R.id.tvAgain2)
    private TextView tvAgain2;
    @InjectView(R.id.rlLoading2)
    private RelativeLayout rlLoading2;
    @InjectView(R.id.rlLoading02)
    private RelativeLayout rlLoading02;

    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading602)
    private RelativeLayout rlLoading602;
    /**
     * The one loading dialog that hidenLoadingDialog can dismiss. Each showLoadingDialog call
     * replaces this reference, so only the latest dialog is tracked.
     */
    private Dialog mDialog = null;
    /**
     * Running count of doctors loaded since page 1, compared with totalSize to stop paging.
     * Example: a TotalSize of 45 gives counts of 20, 40, then 45; after that, pulling up only
     * shows the no-more-data toast.
     */
    private int getSize = 0;

    /**
     * Total match count from the TotalSize field of the latest list response.
     */
    private int totalSize = 0;


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.expert__doctor_home_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

        // Caches the host activity and App. onInitView reads app for the located city, so this
        // must have run before the views are set up.
        activity = getActivity();
        app = (App) activity.getApplication();

    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        sort_rl_01.setOnClickListener(this);
        // The list filters start from the app's located city; doctoronInit writes the same CityId
        // again.
        city_tv.setText(app.getLocCity().getCityName());
        CityId = app.getLocCity().getCityId();

        initDept();
        initPost();
        initLoadingUi();

        doctoronInit();

        // The first load passes true so that the full-screen loading panel shows while page 1 is
        // fetched.
        GetExpertList(true);

        // Other screens can broadcast the receiver's Name action to trigger a silent reload of
        // page 1. The receiver is unregistered in onDestroy.
        docHomeBroadcastReceiver = new ExDocHomeBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ExDocHomeBroadcastReceiver.Name);
        activity.registerReceiver(docHomeBroadcastReceiver, filter);

    }

    private void initLoadingUi() {
        // Plays the drawable as an animated GIF in the loading panel and caches the decoded source
        // on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }


    private void initDept() {

        dept_zong_lay.setOnClickListener(this);
        dept_sort_fr.setOnClickListener(this);

        // The adapter is created before any data exists, while DepartmentList is still null.
        // GetOneHospDepartList later supplies the real list through setDepartmentList.
        HDOneAdapterOne = new DepartmentListAdapter(DepartmentList, activity);
        doctor_choose_listview.setAdapter(HDOneAdapterOne);

        doctor_choose_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clears the mark on every row, then sets 1 on the tapped one, so exactly one
                // first-level row carries the value 1.
                for (int i = 0; i < DepartmentList.size(); i++) {
                    DepartmentList.get(i).setOffintboo(0);
                }
                // Only the browsing id changes here; the committed DepIdOne waits for a
                // second-level pick. Passing type 1 makes GetSecondHospDepartList open its own
                // loading dialog.
                DepIdYuCOne = DepartmentList.get(position).getId();
                DepartmentList.get(position).setOffintboo(1);
                HDOneAdapterOne.notifyDataSetChanged();
                GetSecondHospDepartList(DepartmentList.get(position).getId(), 1);
            }
        });


        doctoradapterTWO = new DepartmentListAdapter(DepartmentListTWO, activity);
        doctor_choose_listview_two.setAdapter(doctoradapterTWO);


        doctor_choose_listview_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a second-level row commits both levels. setDeptShow then sees the panel
                // open and closes it, and the list reloads from page 1 with the new DepIdTwo.
                DepartmentBean hd = DepartmentListTWO.get(position);
                dept_zong_text.setText(hd.getDepName());

                DepIdOne = DepIdYuCOne;
                DepIdTwo = hd.getId();

                setDeptShow();

                doctorpageIndex = 1;
                GetExpertList(true);


            }
        });

    }


    private void initPost() {
        post_zong_lay.setOnClickListener(this);

        post_sort_fr.setOnClickListener(this);
        PostOneAdapter = new HosDepAdapter(activity, Post_one_data);
        post_choose_listview.setAdapter(PostOneAdapter);
        post_choose_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets the header label, closes the panel, then reloads page 1 with the picked id.
                // The 全部 row has id 0, so picking it clears the post filter.
                HospitalandDepBean hd = Post_one_data.get(position);
                post_zong__text.setText(hd.getDepName());

                setPostShow();

                PostCd = hd.getId();
                doctorpageIndex = 1;
                GetExpertList(true);


            }
        });

    }


    private void doctoronInit() {
        CityId = app.getLocCity().getCityId();

        filtrate_lay.setOnClickListener(this);
        rank_lay.setOnClickListener(this);

        choose_sort_fr.setOnClickListener(this);
        sort_fr.setOnClickListener(this);

        total_rl_01.setOnClickListener(this);
        total_rl_02.setOnClickListener(this);
        total_rl_03.setOnClickListener(this);
        total_rl_04.setOnClickListener(this);

        sort_rl_02.setOnClickListener(this);

        CheckButton.setOnClickListener(this);

        // BOTH turns on pull-down to refresh and pull-up for the next page; the refresh listener
        // below handles both.
        doctor_hospital_listview.setMode(PullToRefreshBase.Mode.BOTH);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View EmptyView = inflater.inflate(R.layout.no_doctor, null);
        doctor_hospital_listview.setEmptyView(EmptyView);


        // The adapter reads doctorRedHospitalListData directly. updataDoctorList only clears and
        // appends to that list and never swaps it, so a notify is enough. Passing this lets row
        // buttons call oncli.
        doctoradapter = new ExpertDoctorListAdapter(activity, doctorRedHospitalListData, this);
        doctor_hospital_listview.setAdapter(doctoradapter);

        doctor_hospital_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Skips the tap when KeyboardUtil.isFastDoubleClick() returns true, so a quick
                // second tap does not open a second detail screen.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    Intent intent = new Intent(activity, ExpertDoctorDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // Subtracts one from the click position, treating the first row of the pulled
                    // list as outside the data; oncli, by contrast, receives data indexes
                    // directly. Request code 1 sends the result to the matching branch of
                    // onActivityResult.
                    bundle.putSerializable("Docbean", (Serializable) doctorRedHospitalListData.get(position - 1));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });

        doctor_hospital_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down always restarts from page 1 without the full-screen panel; onFinish
                // closes the refresh indicator.
                doctorpageIndex = 1;
                GetExpertList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Equal counts mean every reported doctor is already loaded, so the indicator
                // closes at once and no request is sent. Otherwise the next page is fetched.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    doctorpageIndex++;
                    GetExpertList(false);
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }


    private void hidenLoadingDialog() {

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Requests one page of 20 doctors for the current doctorpageIndex, filtered by DepIdTwo,
     * PostCd and rank_flag. isdd true shows the full-screen loading panel, and only on page 1;
     * pull refreshes, broadcasts and detail results pass false. Callers set doctorpageIndex first,
     * because the handler reads the field itself when the response arrives.
     */
    public void GetExpertList(final boolean isdd) {


        ApiService.getInstance().service.GetExpertList(HeaderUtil.getHeader(activity, app.getLoginUser()),
                doctorpageIndex, 20, DepIdTwo, PostCd, rank_flag, new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (doctorpageIndex == 1 && isdd) {
                            rlLoading2.setVisibility(View.VISIBLE);
                            rlLoading02.setVisibility(View.VISIBLE);
                            rlLoading602.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the pull indicator when the request finishes, whichever path
                        // produced that.
                        doctor_hospital_listview.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // Rolling back the page index makes the next pull-up ask for the same page
                        // again. For example, a failed page 3 leaves the index at 2, and the next
                        // pull-up tries 3 again.
                        if (doctorpageIndex > 1) {
                            doctorpageIndex--;
                        }
                        // Shows rlLoading2 with rlLoading602 in place of rlLoading02, the reverse
                        // of the onStart state.
                        rlLoading2.setVisibility(View.VISIBLE);
                        rlLoading02.setVisibility(View.GONE);
                        rlLoading602.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {

                        JSONObject meta = response.getJSONObject("Meta");
                        // Response may be missing or not an array. The exception is swallowed, and
                        // the status check below handles the resulting null.
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {

                        }

                        // TotalSize is read before the status check, so every parsed response
                        // updates the limit that pull-up compares against.
                        totalSize = response.getInt("TotalSize");


                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // Page 1 hides the full-screen panel whether or not onStart showed it.
                        if (doctorpageIndex == 1) {
                            rlLoading2.setVisibility(View.GONE);
                        } else {
                            hidenLoadingDialog();
                        }


                        // Only an OK status with a Response array updates the list. Any other
                        // result rolls the page back and shows the server message, and the current
                        // rows stay in place.
                        if (status == ApiStatusCode.OK && responseObj != null) {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                updataDoctorList(responseObj);
                            }


                        } else {
                            if (doctorpageIndex > 1) {
                                doctorpageIndex--;
                            }
                            ToastUtils.showToastLong(getActivity(), msg);
                        }

                    }
                });


    }

    private void updataDoctorList(JSONArray responseObj) {
        // Page 1 empties the list and the running count first, so a refresh or filter change
        // replaces the rows instead of appending to them.
        if (doctorpageIndex == 1) {
            doctorRedHospitalListData.clear();
            getSize = 0;
        }
        String responseObjStr = responseObj.toString();
        Type lt = new TypeToken<List<ExpertDoctorBean>>() {
        }.getType();
        // Gson maps the array to ExpertDoctorBean objects through the TypeToken, which keeps the
        // generic element type.
        List<ExpertDoctorBean> list = new Gson().fromJson(responseObjStr, lt);

        getSize = getSize + list.size();
        for (ExpertDoctorBean technician : list) {
            doctorRedHospitalListData.add(technician);
        }


        doctoradapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {

        // The cast runs before the switch on every click, so this fragment needs an
        // ExpertDoctorHomeActivity host. Only the search case uses the variable.
        ExpertDoctorHomeActivity c = (ExpertDoctorHomeActivity) activity;


        switch (v.getId()) {
            // Opening the filter panel highlights its header, restores the sort header style and
            // hides the sort panel. isRenkL is left as it was.
            case R.id.filtrate_lay:

                filtrate_img.setImageResource(R.drawable.screening_icon_hl);
                filtrate_text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));

                rank_img.setImageResource(R.drawable.sort_icon);
                rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));

                choose_sort_fr.setVisibility(View.VISIBLE);
                sort_fr.setVisibility(View.GONE);

                break;
            case R.id.rank_lay:

                setRankLay();

                break;
            // A tap on the panel's own frame closes it and restores the filter header style.
            case R.id.choose_sort_fr:
                choose_sort_fr.setVisibility(View.GONE);

                filtrate_img.setImageResource(R.drawable.screening_icon);
                filtrate_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));

                break;
            case R.id.total_rl_01:

                ToCityList();
                break;
            // Closes the filter panel and reloads page 1 with the current DepIdTwo and PostCd,
            // which applies the choices returned by the chooser screens.
            case R.id.CheckButton:


                choose_sort_fr.setVisibility(View.GONE);
                filtrate_img.setImageResource(R.drawable.screening_icon);
                filtrate_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));

                doctorpageIndex = 1;


                GetExpertList(true);

                break;

            // The header and the backdrop share one toggle, so a tap on either opens the panel
            // when it is closed and closes it when it is open.
            case R.id.dept_zong_lay:
            case R.id.dept_sort_fr:
                setDeptShow();
                break;
            case R.id.post_zong_lay:
            case R.id.post_sort_fr:
                setPostShow();
                break;
            // Opens the chooser with CHTYPE 1, limited to CityId. Its result sets the hospital and
            // the second-level department and clears the post filter.
            case R.id.total_rl_03:
                Intent intent = new Intent(activity, RehabDoctorChooseActivity.class);
                Bundle b02 = new Bundle();
                b02.putInt("ID", CityId);
                b02.putInt("CHTYPE", 1);
                intent.putExtras(b02);

                startActivityForResult(intent, DOCTOR_CHOOSE_HOS);

                break;

            // Opens the chooser with CHTYPE 3 and ID 0; its result sets PostCd.
            case R.id.total_rl_04:

                Intent intent04 = new Intent(activity, RehabDoctorChooseActivity.class);
                Bundle b04 = new Bundle();
                b04.putInt("ID", 0);
                b04.putInt("CHTYPE", 3);
                intent04.putExtras(b04);
                startActivityForResult(intent04, DOCTOR_CHOOSE_HOS);

                break;
            case R.id.sort_fr:
                setRankLay();
                break;

            // Chooses rank_flag 0. setRankLay runs while the panel is open, so it closes it, and a
            // request is made only when the flag actually changes. Example: with rank_flag 1, this
            // sets 0 and reloads; a second tap requests nothing.
            case R.id.sort_rl_01:

                rank_img.setImageResource(R.drawable.sort_icon);
                sort_tv_02.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                sort_tv_01.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));

                rank_text.setText("综合排序");

                setRankLay();
                if (rank_flag != 0) {
                    rank_flag = 0;
                    sort_fr.setVisibility(View.GONE);

                    doctorpageIndex = 1;
                    GetExpertList(true);
                }
                break;

            // Works like the case above, but for rank_flag 1 and its own label.
            case R.id.sort_rl_02:

                rank_img.setImageResource(R.drawable.sort_icon);
                sort_tv_01.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                sort_tv_02.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));

                rank_text.setText("价格最低");
                setRankLay();

                if (rank_flag != 1) {
                    rank_flag = 1;
                    sort_fr.setVisibility(View.GONE);
                    doctorpageIndex = 1;
                    GetExpertList(true);
                }

                break;


            // Back closes the first open panel in the order department, post, sort. It finishes
            // the activity only when no panel is visible.
            case R.id.hos_home_back:
                if (dept_sort_fr.getVisibility() == View.VISIBLE) {
                    setDeptShow();
                } else if (post_sort_fr.getVisibility() == View.VISIBLE) {
                    setPostShow();
                } else if (sort_fr.getVisibility() == View.VISIBLE) {
                    setRankLay();
                } else {
                    getActivity().finish();
                }
                break;

            // Opens the search fragment through the host activity, with the argument TyrpString
            // set to RedHospital.
            case R.id.hos_home_Search:
                Bundle bundle1 = new Bundle();
                bundle1.putString("TyrpString", "RedHospital");
                SearchChineseMFragment fm1 = new SearchChineseMFragment();
                fm1.setArguments(bundle1);

                c.showFragment(fm1);

                break;

        }
    }


    /**
     * Toggles the sort panel. Opening goes through KonHuiFu first, which closes the department and
     * post panels and clears their flags, so at most one panel is open.
     */
    private void setRankLay() {
        if (isRenkL) {
            KonHuiFu(4, false);
            isRenkL = false;
            sort_fr.setVisibility(View.GONE);
        } else {
            isRenkL = true;

            KonHuiFu(4, true);
            sort_fr.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Opening does not show post_sort_fr right away. GetHospitaPostList makes the panel visible
     * only after a response with an OK status.
     */
    private void setPostShow() {
        if (isPostShow) {
            KonHuiFu(3, false);
            isPostShow = false;
            post_sort_fr.setVisibility(View.GONE);
        } else {
            KonHuiFu(3, true);
            isPostShow = true;
            GetHospitaPostList();
        }
    }

    /**
     * Opening shows the panel at once and reloads the first-level departments for HospId each
     * time, which in turn reloads the second level.
     */
    private void setDeptShow() {
        if (isDeptShow) {
            KonHuiFu(2, false);
            isDeptShow = false;
            dept_sort_fr.setVisibility(View.GONE);
        } else {
            KonHuiFu(2, true);
            isDeptShow = true;
            dept_sort_fr.setVisibility(View.VISIBLE);
            GetOneHospDepartList();
        }
    }

    // 收起所有下拉框并恢复默认样式，bootype为true时高亮hftype对应的项（2科室，3职位，4排序）
    private void KonHuiFu(int hftype, boolean bootype) {
        // Hides every panel and resets all three flags before setting the chosen one; this is what
        // keeps the panels mutually exclusive. Callers still set their own flag afterwards.
        dept_sort_fr.setVisibility(View.GONE);
        post_sort_fr.setVisibility(View.GONE);
        sort_fr.setVisibility(View.GONE);

        dept_zong_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
        post_zong__text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
        rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));


        // Both arrows reset to the _hl image, and the panel being opened gets _dl below.
        dept_zong_img.setImageResource(R.drawable.appbar_change_city_btn_hl);
        post_zong_img.setImageResource(R.drawable.appbar_change_city_btn_hl);

        isPostShow = false;
        isRenkL = false;
        isDeptShow = false;


        if (bootype) {
            switch (hftype) {
                case 2:
                    isDeptShow = true;
                    dept_zong_text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                    dept_zong_img.setImageResource(R.drawable.appbar_change_city_btn_dl);
                    break;
                case 3:

                    isPostShow = true;

                    post_zong__text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                    post_zong_img.setImageResource(R.drawable.appbar_change_city_btn_dl);
                    break;
                // The sort header has only its text highlighted here; its icon is handled in
                // onClick.
                case 4:
                    isRenkL = true;
                    rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                    break;
            }
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("now", "requestCode:" + requestCode + ";resultCode:" + resultCode);


        // The detail screen and the order screen both use request code 1. resultCode 1 finishes
        // the host with result 1; resultCode 2 reloads page 1 without the panel.
        if (requestCode == 1) {

            if (resultCode == 1) {
                Intent intent = new Intent();
                activity.setResult(1, intent);
                activity.finish();
            }

            if (resultCode == 2) {
                doctorpageIndex = 1;
                GetExpertList(false);
            }
        }

        // City picker result. A null Intent changes nothing. A new city resets the hospital,
        // department and post to 全部, together with their labels, but does not reload the list.
        if (requestCode == 99) {

            if (data == null) {
                return;
            } else {
                City cityobj = (City) data.getSerializableExtra("city");
                CityId = cityobj.getCityId();
                city_tv.setText(cityobj.getCityName());

                HospId = 0;
                hos_tv.setText("全部");

                DepString = "全部";
                DepId = 0;
                cell_tv.setText(DepString);

                PostString = "全部";
                PostCd = 0;
                post_tv.setText(PostString);
            }

        }


        // Reads CHTYPE back to tell which chooser answered. Type 1 sets the hospital, makes CHID
        // the second-level department and clears the post filter; type 3 sets only the post.
        // Neither reloads the list; CheckButton applies them.
        if (requestCode == DOCTOR_CHOOSE_HOS && resultCode == Activity.RESULT_OK) {
            Bundle b = data.getExtras();
            String ChooString = b.getString("ChooString");
            int chtype = b.getInt("CHTYPE");
            int chid = b.getInt("CHID");


            switch (chtype) {
                case 1:
                    String HospString = b.getString("HospString");
                    HospId = b.getInt("HospId");
                    DepIdTwo = chid;
                    DepString = ChooString;
                    cell_tv.setText(DepString);
                    PostString = "全部";
                    PostCd = 0;
                    post_tv.setText(PostString);

                    break;
                case 3:
                    PostCd = chid;
                    PostString = ChooString;
                    post_tv.setText(PostString);
                    break;
            }

        }


    }

    /**
     * When no located city exists, stores a placeholder City with id 0 and name 定位失败 in App before
     * passing it, so later calls find it already set. The picker answers under request code 99.
     */
    private void ToCityList() {
        Intent intent = new Intent(activity, GetCityActivity.class);
        if (app.getBaiduLocCity() != null) {
            intent.putExtra("local_city", app.getBaiduLocCity());
        } else {
            City city = new City();
            city.setCityId(0);
            city.setCityName("定位失败");
            app.setBaiduLocCity(city);
            intent.putExtra("local_city", app.getBaiduLocCity());
        }
        startActivityForResult(intent, 99);
    }

    /**
     * Reloads the post options each time the panel opens. Each server item is marked selected when
     * its id equals PostCd and gets flag 3. Its post name is copied into DepName, which the row
     * click handler shows as the header label.
     */
    private void GetHospitaPostList() {
        Post_one_data.clear();

        // Without a network, a toast is shown and the panel stays hidden; the row list has already
        // been cleared above.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else {
            showLoadingDialog(activity);

            ApiService.getInstance().service.GetHospitaPostList(HeaderUtil.getHeader(activity, app.getLoginUser()),

                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {

                            // Dismisses the dialog before parsing, so it closes whatever the
                            // status.
                            hidenLoadingDialog();
                            JSONObject meta = response.getJSONObject("Meta");
                            JSONArray responseObj = null;
                            try {
                                responseObj = response.getJSONArray("Response");
                            } catch (Exception e) {

                            }

                            int status = meta.getInt("Status");
                            String msg = meta.getString("Message");
                            if (status == ApiStatusCode.OK && responseObj != null) {
                                String responseObjStr = responseObj.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {

                                    Type lt = new TypeToken<List<HospitalandDepBean>>() {
                                    }.getType();
                                    List<HospitalandDepBean> list = new Gson().fromJson(responseObjStr, lt);
                                    // The built-in 全部 row with id 0 goes first, so the user can
                                    // clear the post filter.
                                    HospitalandDepBean hosdep0 = new HospitalandDepBean();
                                    hosdep0.setId(0);
                                    hosdep0.setFlag(3);
                                    hosdep0.setDepName("全部");
                                    Post_one_data.add(hosdep0);
                                    int i = -1;
                                    int pop = 0;
                                    for (HospitalandDepBean hosdep : list) {
                                        hosdep.setSelected(0);
                                        i++;
                                        if (PostCd == hosdep.getId()) {
                                            hosdep.setSelected(1);
                                            pop = i;
                                        }
                                        hosdep.setFlag(3);
                                        hosdep.setDepName(hosdep.getPostName());
                                        Post_one_data.add(hosdep);
                                    }
                                    PostOneAdapter.notifyDataSetChanged();
                                    post_choose_listview.setSelection(pop);
                                    post_sort_fr.setVisibility(View.VISIBLE);

                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            hidenLoadingDialog();
                            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络",
                                    Toast.LENGTH_SHORT);
                        }
                    });

        }
    }

    /**
     * Loads the first-level departments for HospId. The dialog it opens is left for
     * GetSecondHospDepartList to close, since that call uses type 0 and opens none; a non-OK
     * status closes it here instead.
     */
    private void GetOneHospDepartList() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else {
            showLoadingDialog(activity);
            ApiService.getInstance().service.GetOneHospDepartList(HeaderUtil.getHeader(activity, app.getLoginUser()), HospId,

                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {

                            JSONObject meta = response.getJSONObject("Meta");
                            JSONArray responseObj = null;
                            try {
                                responseObj = response.getJSONArray("Response");
                            } catch (Exception e) {

                            }

                            int status = meta.getInt("Status");
                            String msg = meta.getString("Message");
                            if (status == ApiStatusCode.OK && responseObj != null) {
                                String responseObjStr = responseObj.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {

                                    Type lt = new TypeToken<List<DepartmentBean>>() {
                                    }.getType();
                                    DepartmentList = new ArrayList<>();
                                    List<DepartmentBean> list = new Gson().fromJson(responseObjStr, lt);
                                    for (DepartmentBean hosdep : list) {
                                        hosdep.setOffintboo(0);
                                        DepartmentList.add(hosdep);
                                    }


                                    int pop = 0;


                                    HDOneAdapterOne.setDepartmentList(DepartmentList);

                                    if (DepartmentList != null && DepartmentList.size() > 0) {

                                        // Reselects the committed DepIdOne when it is still
                                        // listed. Otherwise it marks the first row and adopts that
                                        // row's id as both the committed and the browsing id.
                                        // Example: DepIdOne 7 missing from ids 3 and 5 makes both
                                        // ids 3.
                                        boolean isdeid = false;
                                        if (DepIdOne != 0) {
                                            for (int i = 0; i < DepartmentList.size(); i++) {
                                                if (DepartmentList.get(i).getId() == DepIdOne) {
                                                    isdeid = true;
                                                    pop = i;
                                                    DepartmentList.get(i).setOffintboo(1);
                                                    DepIdOne = DepartmentList.get(i).getId();
                                                    DepIdYuCOne = DepartmentList.get(i).getId();
                                                }
                                            }
                                        }
                                        if (!isdeid) {
                                            DepartmentList.get(0).setOffintboo(1);
                                            DepIdOne = DepartmentList.get(0).getId();
                                            DepIdYuCOne = DepartmentList.get(0).getId();
                                        }
                                        // Chains the second-level load for the selected
                                        // first-level id, with type 0 so that no second dialog
                                        // opens.
                                        GetSecondHospDepartList(DepIdOne, 0);
                                        HDOneAdapterOne.setDepartmentPo(DepartmentList.size());
                                    }

                                    HDOneAdapterOne.notifyDataSetChanged();
                                    doctor_choose_listview.setSelection(pop);

                                }
                            } else {
                                hidenLoadingDialog();
                                ToastUtil.show(msg);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            hidenLoadingDialog();
                            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络",
                                    Toast.LENGTH_SHORT);
                        }
                    });
        }
    }

    /**
     * Loads the second-level departments under depid for HospId. type 1, from a row tap, opens its
     * own loading dialog; type 0 relies on the one GetOneHospDepartList opened. Either way, onData
     * dismisses it first.
     */
    private void GetSecondHospDepartList(int depid, int type) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else {
            if (type == 1) {
                showLoadingDialog(activity);
            }

            ApiService.getInstance().service.GetSecondHospDepartList(HeaderUtil.getHeader(activity, app.getLoginUser()), HospId, depid,
                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {

                            hidenLoadingDialog();
                            JSONObject meta = response.getJSONObject("Meta");
                            JSONArray responseObj = null;
                            try {
                                responseObj = response.getJSONArray("Response");
                            } catch (Exception e) {

                            }

                            int status = meta.getInt("Status");
                            String msg = meta.getString("Message");


                            if (status == ApiStatusCode.OK && responseObj != null) {
                                String responseObjStr = responseObj.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {

                                    Type lt = new TypeToken<List<DepartmentBean>>() {
                                    }.getType();
                                    DepartmentListTWO = new ArrayList<>();
                                    List<DepartmentBean> list = new Gson().fromJson(responseObjStr, lt);
                                    for (DepartmentBean hosdep : list) {
                                        // Second-level rows are marked 2, and the row matching
                                        // DepIdTwo is then marked 3.
                                        hosdep.setOffintboo(2);
                                        DepartmentListTWO.add(hosdep);
                                    }
                                    int pop = 0;

                                    doctoradapterTWO.setDepartmentList(DepartmentListTWO);
                                    if (DepartmentListTWO != null && DepartmentListTWO.size() > 0) {


                                        boolean isdeid = false;
                                        // The second level has no fallback row: when DepIdTwo is 0
                                        // or not listed, no row is marked and DepIdTwo stays
                                        // unchanged.
                                        if (DepIdTwo != 0) {
                                            for (int i = 0; i < DepartmentListTWO.size(); i++) {
                                                if (DepartmentListTWO.get(i).getId() == DepIdTwo) {
                                                    isdeid = true;
                                                    pop = i;
                                                    DepartmentListTWO.get(i).setOffintboo(3);
                                                    DepIdTwo = DepartmentListTWO.get(i).getId();
                                                }
                                            }
                                        }
                                        doctoradapterTWO.setDepartmentPo(DepartmentListTWO.size());
                                    }

                                    doctoradapterTWO.notifyDataSetChanged();
                                    doctor_choose_listview_two.setSelection(pop);
                                }
                            } else {
                                ToastUtil.show(msg);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            hidenLoadingDialog();
                            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络",
                                    Toast.LENGTH_SHORT);
                        }
                    });
        }
    }

    /**
     * Callback from the doctor adapter with a data index. Without a login it only opens the login
     * screen. For service states 0, 1 and 2, a left time of 3 or less asks first through
     * showDialog; otherwise the chat opens with that state. Other states do nothing. Example:
     * state 1 with 4 left opens the chat; with 3 left it shows the dialog.
     */
    @Override
    public void oncli(int position) {

        if (!app.isUserLogin()) {
            goLoginAct(getActivity());
        } else {
            final ExpertDoctorBean doctor = doctorRedHospitalListData.get(position);

            switch (doctor.getServStatus()) {
                case 0:
                    if (doctor.getLeftSevTime() <= 3) {
                        showDialog(doctor, doctor.getId());
                    } else {
                        GoChatting(doctor, 0);
                    }
                    break;
                case 1:
                    if (doctor.getLeftSevTime() <= 3) {
                        showDialog(doctor, doctor.getId());
                    } else {
                        GoChatting(doctor, 1);
                    }
                    break;
                case 2:
                    if (doctor.getLeftSevTime() <= 3) {
                        showDialog(doctor, doctor.getId());
                    } else {
                        GoChatting(doctor, 2);
                    }
                    break;
            }

        }
    }

    /**
     * Opens the chat screen for the doctor's referenced order and passes the service state, length
     * and end time. RECEIVESTATE 5 and TechCd 3 are fixed for this screen, which is started
     * without expecting a result.
     */
    private void GoChatting(ExpertDoctorBean doctor, int state) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ChattingActivity.class);
        intent.putExtra("RECEIVESTATE", 5);
        intent.putExtra("RECEIVEORDERID", doctor.getRefOrderId());
        intent.putExtra("ORDERSTATEEXPERT", state);
        intent.putExtra("ORDERTIME", doctor.ServLength);
        intent.putExtra("ORDERENDTIME", doctor.ServEndTime);
        intent.putExtra("doctorId", doctor.getId());
        intent.putExtra("TechCd", 3);
        getActivity().startActivity(intent);
    }

    /**
     * The message includes the remaining minutes. The cancle callback continues into the chat with
     * the doctor's service state; the sure callback checks whether a new order may be created.
     */
    private void showDialog(final ExpertDoctorBean doctor, final int docId) {
        DialogUtil.showNormalDialogTitleColo(activity, new String[]{"温馨提示", "服务仅剩" + doctor.getLeftSevTime() + "分钟，为保证视频通话\n顺利进行，建议您结束本次服务\n重新购买",
                        "继续咨询", "重新购买"},
                activity.getResources().getColor(R.color.textcolor_666666),
                activity.getResources().getColor(R.color.textcolor_666666), new DialogOnClickListenter() {
                    @Override
                    public void cancle(Dialog dialog) {
                        switch (doctor.getServStatus()) {
                            case 0:
                                GoChatting(doctor, 0);
                                break;

                            case 1:
                                GoChatting(doctor, 1);
                                break;

                            case 2:
                                GoChatting(doctor, 2);
                                break;
                        }

                    }

                    @Override
                    public void sure(Dialog dialog) {
                        getOrderStatues(docId);
                    }
                });
    }

    /**
     * Asks the server whether an order with this doctor may be created. The loading dialog shows
     * from onStart until a failure or a response arrives.
     */
    private void getOrderStatues(final int docId) {
        ApiService.getInstance().service.CreateExpertOrderValid(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), docId,
                new ApiResponHandler() {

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

                        hidenLoadingDialog();
                        if (status == ApiStatusCode.OK) {


                            // Opening the order screen under request code 1 sends its result
                            // through the same branch as the detail screen.
                            startActivityForResult(new Intent(getActivity(), ExpertDoctorCreatOrderActivity.class)
                                    .putExtra("docId", docId), 1);


                        } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                            // An expired token sends the user to the login screen after a short
                            // toast.
                            ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                            goLoginAct(getActivity());
                        } else if (status == 116) {
                            // This local NormalDialog shadows the mDialog field, so
                            // hidenLoadingDialog never dismisses it. Its OK button tells other
                            // screens to refresh their order lists, then finishes the host with
                            // result 1.
                            NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_nopay_layout2);
                            mDialog.setOkButtonText("查看订单");
                            mDialog.setListener(new NormalDialog.NormalDialogListener() {
                                @Override
                                public void onCancleButtonClick(NormalDialog dialog) {

                                }

                                @Override
                                public void onOkButtonClick(NormalDialog dialog) {
                                    sendReflashOrderListBrocast();
                                    activity.setResult(1);
                                    activity.finish();
                                }
                            });
                            mDialog.show();
                        } else if (status == 117) {
                            // For status 117 the OK button hands off to DialogUtil.callDialog; the
                            // cancel callback does nothing here.
                            NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_time3_layout);
                            mDialog.setOkButtonText("电话预约");
                            mDialog.setListener(new NormalDialog.NormalDialogListener() {
                                @Override
                                public void onCancleButtonClick(NormalDialog dialog) {

                                }

                                @Override
                                public void onOkButtonClick(NormalDialog dialog) {
                                    DialogUtil.callDialog(getActivity());
                                }
                            });
                            mDialog.show();
                        } else {

                            ToastUtils.showToastShort(getActivity(), msg);
                        }
                    }
                });

    }


    /**
     * An inner, non-static receiver, so it reaches the fragment's paging state directly.
     * onInitView registers it on the host activity.
     */
    public class ExDocHomeBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.valnetix.guotaiyayi.broadcast.ExDocHomeBroadcastReceiver";


        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets to page 1 and reloads without the full-screen panel.
            if (intent.getAction().equals(Name)) {

                doctorpageIndex = 1;
                GetExpertList(false);
            }

        }
    }


    /**
     * Sends three broadcasts with fixed actions and no extras so that other screens can refresh
     * their order data.
     */
    private void sendReflashOrderListBrocast() {
        Intent intent1 = new Intent();
        intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver08");
        getActivity().sendBroadcast(intent1);

        Intent intent11 = new Intent();
        intent11.setAction("com.valnetix.guotaiyayi.broadcast.yuanchengwenzhen");
        getActivity().sendBroadcast(intent11);

        Intent intent3 = new Intent();
        intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderDrug123");
        activity.sendBroadcast(intent3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from onInitView. Any exception is ignored, including the one
        // Android throws for a receiver that is not registered.
        try {
            if (activity != null && docHomeBroadcastReceiver != null) {
                activity.unregisterReceiver(docHomeBroadcastReceiver);
            }
        } catch (Exception e) {

        }
    }

}
