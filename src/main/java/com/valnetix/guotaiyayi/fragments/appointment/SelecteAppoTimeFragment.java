/*
 * Lets the user pick a free appointment slot for one technician and returns it to the calling
 * activity. Setup reads the technician id and type from the hosting activity's intent, and
 * onInitView picks one of three schedule requests by type. Each request parses a map of day
 * timestamps to slot lists and hands it to disposeMap, which fills the parallel lists list and
 * pageSTList and feeds the day strip. Tapping a day shows its slots in the grid through
 * showServiceTimeByIndex, and tapping a free slot returns it through setResult and finishes the
 * activity. For type 1 the tap first checks that the booked span fits before the next busy slot or
 * gap in the schedule.
 */
package com.valnetix.guotaiyayi.fragments.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.adapters.Day;
import com.valnetix.guotaiyayi.adapters.DayHorizontalScrollViewAdapter;
import com.valnetix.guotaiyayi.adapters.ServiceTimeGridViewAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.ServiceTime;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.LogUtil;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.DayHorizonetalScrollView;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

//选择服务时间
public class SelecteAppoTimeFragment extends BaseFragment {

    /**
     * Log tag used when printing the raw schedule response.
     */
    private static final String Tag = SelecteAppoTimeFragment.class.getSimpleName();

    @InjectView(R.id.topBar)
    private TopBarView topBar;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    @InjectView(R.id.llContent)
    private LinearLayout llContent;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;

    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    @InjectView(R.id.dayHsv)
    private DayHorizonetalScrollView dayHsv;

    @InjectView(R.id.gridview)
    private GridView gridview;

    @InjectView(R.id.times_null_lay)
    private LinearLayout times_null_lay;

    @InjectView(R.id.tech_time)
    private TextView tech_time;

    @InjectView(R.id.time_bg_rl)
    private RelativeLayout time_bg_rl;

    private DayHorizontalScrollViewAdapter adapter;

    private Activity activity;

    private ServiceTimeGridViewAdapter gridViewAdapter;

    App app;

    /**
     * Days in display order, after disposeMap has rotated them; index i here matches index i in
     * pageSTList.
     */
    private List<Day> list = new ArrayList<Day>();

    /**
     * Slots of the day now in the grid; the grid tap handler indexes into it, so it is swapped for
     * an empty list when a day has no slots.
     */
    private List<ServiceTime> gridTimes = new ArrayList<ServiceTime>();

    /**
     * Slot lists in the same order as list, one per day; a day with a null list from the server
     * gets an empty list instead.
     */
    private List<List<ServiceTime>> pageSTList = new ArrayList<List<ServiceTime>>();

    /**
     * Index into list and pageSTList of the day currently shown; set by disposeMap, then by taps
     * on the day strip, and read by both selectServiceTime overloads to fill the "day" extra.
     */
    int checkNumber;

    /**
     * Stays 0 when the intent has no "technicianId"; only an explicit -1 stops the schedule
     * request.
     */
    private int technicianId = 0;

    private int technicianType = 0;// 0 -- 普通技师 ; 1 -- 出诊医生 ; 3 -- 保姆

    /**
     * 是否有下一个可预约时间
     */
    private boolean haveNextTime = true;

    /**
     * Count multiplied with ServiceTime to get the booked length; read from the intent only for
     * type 1, otherwise it keeps 1.
     */
    private int num = 1;
    /**
     * Length of one service unit in minutes, since midTime multiplies it by 60 * 1000 to get
     * milliseconds; it stays 0 unless technicianType is 1.
     */
    private long ServiceTime = 0;
    /**
     * Span in milliseconds that a type-1 booking needs free after the tapped slot; recomputed on
     * each tap.
     */
    private long midTime = 0;

    /**
     * Value taken from the intent and passed back unchanged in the non-type-1 result; it is not
     * the grid index.
     */
    int position = -1;

    /**
     * Result code handed to setResult by both selectServiceTime overloads.
     */
    public final static int RESULT_CODE = 1;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.selecte_service_time_fragment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // Arguments come from the hosting activity's intent, not from the fragment's own arguments
        // bundle.
        technicianId = getActivity().getIntent().getIntExtra("technicianId", 0);
        technicianType = getActivity().getIntent().getIntExtra("technicianType", 0);
        // Only the type-1 path needs the service length and count, because only it checks whether
        // a booking fits the free time.
        if (technicianType == 1) {
            ServiceTime = getActivity().getIntent().getLongExtra("ServiceTime", 0);
            num = getActivity().getIntent().getIntExtra("num", 0);
        }
        position = getActivity().getIntent().getIntExtra("position", -1);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        topBar.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().finish();
            }
        });
        tech_time.setVisibility(View.GONE);
        time_bg_rl.setBackgroundResource(R.drawable.time_bg);
        // The loading animation and retry listener are wired before any request is made, so the
        // first request's loading view is ready.
        initLoadingUi();
        // 初始化预约数据
        dayHsv.setOnItemClickListener(new DayHorizonetalScrollView.OnItemClickListener() {

            public void onClick(int pos) {
                // checkNumber is stored before the grid is refilled, so a later slot tap reports
                // the day that is actually shown.
                checkNumber = pos;
                showServiceTimeByIndex(checkNumber);
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // gridTimes can be empty when the day has no slots; position would then be out of
                // range.
                if (gridTimes != null && gridTimes.size() > 0) { //服务时间
                    // Status 0 marks a free slot; taps on any other status are ignored.
                    if (gridTimes.get(position).getStatus() == 0) { //服务时间为空闲
                        if (technicianType == 1) {
                            long mServiceTimeNextUnuse = 0; // 下一个不可用时间
                            long mServiceTimeNextUnuse2 = 0; // 下一个时间断档处
                            haveNextTime = true;
                            // Finds the first busy slot (status 1) after the tapped one; its
                            // timestamp is where free time ends.
                            for (int i = 0; i < gridTimes.size(); i++) {
                                if (i > position) {
                                    if (gridTimes.get(i).getStatus() == 1) {
                                        mServiceTimeNextUnuse = gridTimes.get(i).getPointTimeStamp();
                                        break;
                                    }
                                }
                            }
                            // Finds the first break in the 30-minute spacing after the tapped
                            // slot; (long) 60 / 2 * 60 * 1000 is 1,800,000 ms, and the break is
                            // placed 30 minutes after the last slot before it.
                            for (int i = 1; i < gridTimes.size(); i++) {
                                if (i > position) {
                                    if (gridTimes.get(i - 1).getPointTimeStamp() + (long) 60 / 2 * 60 * 1000 != gridTimes.get(i).getPointTimeStamp()) {
                                        mServiceTimeNextUnuse2 = gridTimes.get(i - 1).getPointTimeStamp() + (long) 60 / 2 * 60 * 1000;
                                        break;
                                    }
                                }
                            }
                            // By default the booking needs its length plus a 30-minute buffer;
                            // with ServiceTime 60 and num 2 that is (120 + 30) * 60,000 =
                            // 9,000,000 ms.
                            midTime = (ServiceTime * num + 30) * 60 * 1000;
                            // When the gap comes before any busy slot, the gap end becomes the
                            // limit, the buffer is dropped and haveNextTime turns false, since
                            // nothing is booked right after.
                            if ((mServiceTimeNextUnuse == 0 && mServiceTimeNextUnuse2 > 0) || (mServiceTimeNextUnuse > 0 && mServiceTimeNextUnuse2 > 0 && mServiceTimeNextUnuse > mServiceTimeNextUnuse2)) {
                                mServiceTimeNextUnuse = mServiceTimeNextUnuse2;
                                midTime = ServiceTime * num * 60 * 1000;
                                haveNextTime = false;
                            }
                            // With no busy slot and no gap ahead, free time runs to 30 minutes
                            // after the last slot of the day, again without the buffer.
                            if (mServiceTimeNextUnuse == 0) {
                                mServiceTimeNextUnuse = gridTimes.get(gridTimes.size() - 1).getPointTimeStamp() + (long) 60 / 2 * 60 * 1000;
                                midTime = ServiceTime * num * 60 * 1000;
                                haveNextTime = false;
                            }
                            ServiceTime mServiceTime = gridTimes.get(position);
                            if (mServiceTime.getStatus() == 0) {
                                // Example: slots 9:00 to 10:30 with 10:30 busy, ServiceTime 60,
                                // num 1; tapping 9:00 gives 90 min free against 90 needed and is
                                // accepted, while tapping 9:30 gives 60 and shows the conflict
                                // warning.
                                if (midTime <= mServiceTimeNextUnuse - mServiceTime.getPointTimeStamp()) {
                                    // The slot is marked as selected and the grid redrawn before
                                    // the activity finishes.
                                    mServiceTime.setIsselect(1);
                                    gridViewAdapter.notifyDataSetChanged();
                                    selectServiceTime(mServiceTime, mServiceTimeNextUnuse, haveNextTime);
                                } else {
                                    ToastUtils.showWarmToast(getActivity(), "您的预约与技师的服务时间有冲突，请重新选择时间", 3);
                                }
                            }
                        } else {
                            // Other types return the tapped slot without any length check.
                            selectServiceTime(gridTimes.get(position));
                        }
                    }
                }
            }
        });
        // The same three-way dispatch as the retry button: type 1 and type 3 have their own
        // endpoints, and every other type uses the technician schedule.
        if (technicianId != -1) {
            // 获取技师服务时间
            if (technicianType == 1) {// 出诊医生
                GetDoctVisitWorkScheduler(technicianId);
            } else if (technicianType == 3) {//保姆
                doHouseKeepingTime(technicianId);
            } else {
                doTechWorkScheduler(technicianId);
            }

        }
    }

    private void initLoadingUi() {

        // Shows the animated ball GIF, cached from its source on disk, in the loading view.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

        // Retrying repeats the type-based request choice from onInitView; each request resets the
        // loading views in its onStart.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (technicianId != -1) {
                    // 获取技师服务时间
                    if (technicianType == 1) {
                        GetDoctVisitWorkScheduler(technicianId);
                    } else if (technicianType == 3) {//保姆
                        doHouseKeepingTime(technicianId);
                    } else {
                        doTechWorkScheduler(technicianId);
                    }

                }
            }
        });
    }

    /**
     * index must be a valid position in pageSTList; a new adapter is built on every call rather
     * than updating the old one.
     */
    private void showServiceTimeByIndex(int index) {
        gridTimes = pageSTList.get(index);
        if (gridTimes != null && gridTimes.size() > 0) {
            Day ssd = list.get(index);
            if (ssd.getStatus() == 1) {
            }
            gridViewAdapter = new ServiceTimeGridViewAdapter(activity, gridTimes);
            gridview.setAdapter(gridViewAdapter);
            times_null_lay.setVisibility(View.GONE);
        } else {
            // A fresh empty list keeps the grid tap guard from indexing into another day's slots.
            gridTimes = new ArrayList<ServiceTime>();
            gridViewAdapter = new ServiceTimeGridViewAdapter(activity, gridTimes);
            gridview.setAdapter(gridViewAdapter);
            times_null_lay.setVisibility(View.VISIBLE);
            times_null_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Type-1 result: puts the whole slot object, the end of the free time and whether a booking
     * follows it into the returned intent.
     */
    private void selectServiceTime(ServiceTime serviceTime, long serviceTimeNextUnuse, boolean haveNextTime) {
        Intent intent = new Intent();
        intent.putExtra("serviceTime", serviceTime);
        intent.putExtra("serviceTimeNextUnuse", serviceTimeNextUnuse);
        intent.putExtra("haveNextTime", haveNextTime);
        // The "day" extra uses the Day's week field for indices 3 to 5 and its day field
        // otherwise; with seven days, indices 3 to 5 hold the three earliest dates after
        // disposeMap's rotation.
        if (checkNumber < list.size()) {
            Day day = list.get(checkNumber);
            if (checkNumber > 2 && checkNumber < 6) {
                intent.putExtra("day", day.week);
            } else {
                intent.putExtra("day", day.day);
            }
        }
        // Setting the result before finish() makes it reach the caller's onActivityResult.
        getActivity().setResult(RESULT_CODE, intent);
        getActivity().finish();
    }

    /**
     * Result for types other than 1: only the slot's timestamp, plus the position received in the
     * intent.
     */
    private void selectServiceTime(ServiceTime serviceTime) {
        Intent intent = new Intent();
        intent.putExtra("serviceTime", serviceTime.getPointTimeStamp());
        intent.putExtra("position", position);
        if (checkNumber < list.size()) {
            Day day = list.get(checkNumber);
            if (checkNumber > 2 && checkNumber < 6) {
                intent.putExtra("day", day.week);
            } else {
                intent.putExtra("day", day.day);
            }
        }
        getActivity().setResult(RESULT_CODE, intent);
        getActivity().finish();
    }

    /**
     * Requests the schedule for a technician of the default type; the slot map sits under
     * Response.TechTimeResult, one level deeper than for the other two types.
     */
    public void doTechWorkScheduler(int id) {
        ApiService.getInstance();
        ApiService.service.GetDoctWorkScheduler(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // During the request the content is hidden and rlLoading0 is shown inside the
                // loading layer; a failure swaps it for rlLoading60.
                llContent.setVisibility(View.GONE);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                llContent.setVisibility(View.GONE);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                // A missing "Meta" object throws JSONException out of onData, while a missing
                // result object is caught below and leaves responseObj null.
                JSONObject meta = response.getJSONObject("Meta");
                JSONObject responseObj = null;
                try {
                    responseObj = response.getJSONObject("Response").getJSONObject("TechTimeResult");
                } catch (Exception e) {
                }
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // A null result with an OK status falls to the else branch and only shows the
                // server message, leaving the loading layer visible.
                if (status == ApiStatusCode.OK && responseObj != null) {
                    llContent.setVisibility(View.VISIBLE);
                    rlLoading.setVisibility(View.GONE);
                    LogUtil.e(Tag, responseObj.toString());
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        // The TypeToken keeps the generic map type for Gson, so the JSON keys
                        // parse as Long day timestamps and the values as ServiceTime lists.
                        Type lt = new TypeToken<Map<Long, List<ServiceTime>>>() {
                        }.getType();
                        Map<Long, List<ServiceTime>> listMap = (new Gson()).fromJson(responseObj.toString(), lt);

                        // An empty map shows a no-bookable-time toast, and the day strip keeps its
                        // earlier contents.
                        if (listMap != null && listMap.size() > 0) {
                            // 拼装数据
                            disposeMap(listMap);
                        } else {
                            ToastUtil.show("无可预约时间");
                        }
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    //保姆预约时间
    public void doHouseKeepingTime(int id) {
        ApiService.getInstance();
        ApiService.service.GetDoctVisitWorkScheduler2(HeaderUtil.getHeader(activity, app.getLoginUser()), id,
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        llContent.setVisibility(View.GONE);
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        llContent.setVisibility(View.GONE);
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONObject responseObj = null;
                        try {
                            responseObj = response.getJSONObject("Response");
                        } catch (Exception e) {
                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (status == ApiStatusCode.OK && responseObj != null) {
                            llContent.setVisibility(View.VISIBLE);
                            rlLoading.setVisibility(View.GONE);
                            LogUtil.e(Tag, responseObj.toString());
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<Map<Long, List<ServiceTime>>>() {
                                }.getType();
                                Map<Long, List<ServiceTime>> listMap = (new Gson()).fromJson(responseObj.toString(), lt);

                                if (listMap != null && listMap.size() > 0) {
                                    disposeMap(listMap);
                                } else {
                                    ToastUtil.show("无可预约时间");
                                }
                            }
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
    }

    // 获取出诊医生服务时间
    public void GetDoctVisitWorkScheduler(int id) {
        ApiService.getInstance();
        ApiService.service.GetDoctVisitWorkScheduler(HeaderUtil.getHeader(activity, app.getLoginUser()), id,
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        llContent.setVisibility(View.GONE);
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        llContent.setVisibility(View.GONE);
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONObject responseObj = null;
                        try {
                            responseObj = response.getJSONObject("Response");
                        } catch (Exception e) {
                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (status == ApiStatusCode.OK && responseObj != null) {
                            llContent.setVisibility(View.VISIBLE);
                            rlLoading.setVisibility(View.GONE);
                            LogUtil.e(Tag, responseObj.toString());
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<Map<Long, List<ServiceTime>>>() {
                                }.getType();
                                Map<Long, List<ServiceTime>> listMap = (new Gson()).fromJson(responseObj.toString(), lt);

                                if (listMap != null && listMap.size() > 0) {
                                    disposeMap(listMap);
                                } else {
                                    ToastUtil.show("无可预约时间");
                                }
                            }
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
    }

    /**
     * Rebuilds the day strip: sorts the days by timestamp, labels each as "MM月dd日", marks days
     * with no free slot, then moves the later half of the days ahead of the earlier half.
     */
    private void disposeMap(Map<Long, List<ServiceTime>> listMap) {
        // Both shared lists are cleared first so a retry or a second response does not append to
        // old data.
        list.clear();
        pageSTList.clear();
        int number = 0;
        // 处理Map
        List<Day> listday = new ArrayList<Day>();
        List<List<ServiceTime>> STListadd = new ArrayList<List<ServiceTime>>();

        // sortMapByKey returns null for an empty map; all three callers check the size first, so
        // it is never empty here.
        for (Map.Entry<Long, List<ServiceTime>> entry : sortMapByKey(listMap).entrySet()) {

            Day day = new Day(entry.getKey(), DateTimeUtil.format2String2(entry.getKey(),
                    "MM月dd日"));
            day.time = entry.getKey();
            listday.add(day);
            List<ServiceTime> mSTList = entry.getValue();
            if (mSTList == null)
                mSTList = new ArrayList<ServiceTime>();
            STListadd.add(mSTList);
            number++;
        }

        // 后半段日期排在前面，前半段日期排在后面
        int size = listday.size() / 2;

        for (int i = size + 1; i < listday.size(); i++) {
            // A day whose slots include no free one gets status 1 in the strip.
            if (!setallISList(STListadd.get(i))) {
                listday.get(i).setStatus(1);
            }
            list.add(listday.get(i));
            pageSTList.add(STListadd.get(i));
        }
        for (int i = 0; i <= size; i++) {
            if (!setallISList(STListadd.get(i))) {
                listday.get(i).setStatus(1);
            }
            list.add(listday.get(i));
            pageSTList.add(STListadd.get(i));
        }
        // Selects the earliest date after rotation: 7 days gives index 3 and 6 days gives index 2,
        // which is sorted index 0 in both cases; 1 day gives index 0.
        if (listday.size() % 2 == 1) {
            checkNumber = size;
        } else {
            checkNumber = size - 1;
        }
        if (list.size() > 0) {
            adapter = new DayHorizontalScrollViewAdapter(activity, list);
            dayHsv.setAdapter(adapter);
            dayHsv.setSelectItemIndex(checkNumber);
        }
    }

    /**
     * Returns true as soon as one slot has status 0; a null or empty list returns false.
     */
    private boolean setallISList(List<ServiceTime> serviceTimes) {
        boolean islist = false;// 默认无空闲时间
        if (serviceTimes != null && serviceTimes.size() > 0) {
            for (int p = 0; p < serviceTimes.size(); p++) {
                if (serviceTimes.get(p).getStatus() == 0) {// 存在空闲时间段
                    islist = true;
                    break;
                }
            }
        }
        return islist;
    }

    /**
     * Copies the map into a TreeMap ordered by ascending key, so days come out oldest first; a
     * null or empty input returns null.
     */
    public Map<Long, List<ServiceTime>> sortMapByKey(Map<Long, List<ServiceTime>> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }

        TreeMap<Long, List<ServiceTime>> sortMap = new TreeMap<Long, List<ServiceTime>>(new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * Orders the Long day keys by their natural ascending value.
     */
    class MapKeyComparator implements Comparator<Long> {
        @Override
        public int compare(Long str1, Long str2) {
            return str1.compareTo(str2);
        }
    }

}
