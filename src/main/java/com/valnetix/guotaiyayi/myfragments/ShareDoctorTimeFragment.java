/*
 * Shows one doctor's clinic schedule as a seven-day strip over a list of sessions. onInitView
 * reads the doctor id from the host activity's intent and first asks the server for its current
 * time. When that succeeds, uiHandler builds the day strip from serviceTime. Tapping a day stores
 * its index in checkNumber and requests that day's schedule, which Gson turns into the list rows.
 * Both requests share one loading overlay: rlLoading0 is the spinner and rlLoading60 is the retry
 * panel. tvAgain repeats whichever step has not yet succeeded, and tapping a row opens a doctor
 * detail screen chosen by DoctType.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.ShareDoctorTimeBean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.ExpertDoctorDetailActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorDetailActivity;
import com.valnetix.guotaiyayi.myadapters.ShareDoctorTimeAdapter;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.DayHorizonetalScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.点击排班 获取日期周排版
 * 2.根据周排版，获取每天排班具体数据
 * 3.具体坐诊日期、时间段列表
 *
 */

public class ShareDoctorTimeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Index (0 to 6) of the selected day in the strip. It is sent as the type argument of the
     * schedule request, and retry reuses the last value.
     */
    int checkNumber;
    private ShareDoctorTimeAdapter timeAdapter;
    /**
     * Rows from the last successful schedule response. onItemClick indexes it by list position, so
     * it must stay in step with the adapter built from it.
     */
    private List<ShareDoctorTimeBean> data;

    @InjectView(R.id.listView)
    private ListView listView;
    @InjectView(R.id.times_null_lay)
    private LinearLayout times_null_lay;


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
     * Server time read from "CurrentTime". It stays 0 until GetCurrentTime succeeds, and retry
     * checks for that 0 to choose which request to repeat.
     */
    private long serviceTime;

    /**
     * 日期
     */
    @InjectView(R.id.dayHsv)
    private DayHorizonetalScrollView dayHsv;

    /**
     * Doctor id from the intent extra ID, or 0 when the extra is absent. That 0 is still sent to
     * the server.
     */
    private int id;
    /**
     * Backs the day strip; genWeakDay refills it in place, and the strip adapter wraps this same
     * list object.
     */
    private List<Day> list = new ArrayList<Day>();
    private DayHorizontalScrollViewAdapter adapter;

    public static final String ID = "ID";

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_share_doctor_time;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        // Read from the activity's intent rather than fragment arguments, so every instance in one
        // activity shares the id.
        id = getActivity().getIntent().getIntExtra(ID, 0);
        initLoadingUi();
        // When the adapter has no rows, times_null_lay is shown in place of the list.
        listView.setEmptyView(times_null_lay);
        listView.setOnItemClickListener(this);
        // Server time comes first because the day labels are computed from it rather than from the
        // device clock.
        GetCurrentTime();

    }


    private void initLoadingUi() {
        Glide.with(this)
                .load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // serviceTime still 0 means the time request never succeeded, so the week cannot
                // be built yet and that request is retried first.
                if (serviceTime == 0) {
                    GetCurrentTime();
                } else {
                    GetDoctVisitWorkScheduler(id, checkNumber);
                }
            }
        });
    }

    /**
     * Must run only after serviceTime is set. Division by 1000 turns it into seconds, the unit
     * genWeakDay adds days in.
     */
    private void genWeekUI() {
        this.genWeakDay(this.serviceTime / 1000);

        adapter = new DayHorizontalScrollViewAdapter(getActivity(), list);
        dayHsv.setAdapter(adapter);
        // Each tap records the chosen index and fetches that day's schedule for the same doctor
        // id.
        dayHsv.setOnItemClickListener(new DayHorizonetalScrollView.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                //记录当前选中的日期
                checkNumber = pos;
                GetDoctVisitWorkScheduler(id, checkNumber);
            }
        });
        // Resets the selection to the first day so checkNumber and the highlighted item agree
        // after a rebuild.
        checkNumber = 0;
        dayHsv.setSelectItemIndex(0);

    }

    /**
     * Builds seven Day entries starting at currenTimeSt (seconds) and stepping by fixed
     * 86400-second days. Each entry gets a weekday derived from a "yyyy-MM-dd" string, a "MM月dd日"
     * label and an index equal to its position. For example, currenTimeSt 1000 gives the third day
     * at 1000 + 2 × 86400 = 173800.
     */
    private void genWeakDay(long currenTimeSt) {

        long oneDayTimeSt = 24 * 60 * 60;
        // Every day is marked visible with the same value.
        int visiable = 1;

        long dayTimeSt = currenTimeSt + 0 * oneDayTimeSt;

        Day day1 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt,
                "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt,
                "MM月dd日"), 0);
        day1.setVisible(visiable);

        dayTimeSt = currenTimeSt + 1 * oneDayTimeSt;
        Day day2 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt,
                "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt,
                "MM月dd日"), 1);
        day2.setVisible(visiable);

        dayTimeSt = currenTimeSt + 2 * oneDayTimeSt;

        Day day3 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt,
                "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt,
                "MM月dd日"), 2);
        day3.setVisible(visiable);

        dayTimeSt = currenTimeSt + 3 * oneDayTimeSt;

        Day day4 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt,
                "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt,
                "MM月dd日"), 3);
        day4.setVisible(visiable);

        dayTimeSt = currenTimeSt + 4 * oneDayTimeSt;

        Day day5 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt,
                "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt,
                "MM月dd日"), 4);
        day5.setVisible(visiable);

        dayTimeSt = currenTimeSt + 5 * oneDayTimeSt;

        Day day6 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt,
                "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt,
                "MM月dd日"), 5);
        day6.setVisible(visiable);

        dayTimeSt = currenTimeSt + 6 * oneDayTimeSt;

        Day day7 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt,
                "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt,
                "MM月dd日"), 6);
        day7.setVisible(visiable);

        // Cleared before adding, so a second call replaces the seven entries instead of appending
        // another seven.
        list.clear();
        list.add(day1);
        list.add(day2);
        list.add(day3);
        list.add(day4);
        list.add(day5);
        list.add(day6);
        list.add(day7);
    }


    /**
     * type is the day index from the strip, not a schedule kind. onStart shows the overlay with
     * the spinner panel.
     */
    public void GetDoctVisitWorkScheduler(int id, int type) {

        ApiService.getInstance();
        ApiService.service.GetClinicScheduleByIdAndDay(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), id, type, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);

            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

            // A transport failure keeps the overlay up but swaps the spinner for the retry panel,
            // so tvAgain becomes reachable.
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);

            }

            @Override
            public void onData(JSONObject response) throws JSONException {

                // The reply is an envelope. Meta carries Status and Message, and Response holds
                // the payload, read here as JSON text for Gson.
                JSONObject meta = response.getJSONObject("Meta");
                String responseObj = response.getString("Response");

                int status = meta.getInt("Status");
                String msg = meta.getString("Message");

                // Only status 0 hides the overlay. Any other status shows the message and swaps
                // the spinner for the retry view.
                if (status == ApiStatusCode.OK) {

                    rlLoading.setVisibility(View.GONE);

                    // A TypeToken subclass keeps the List element type, which Gson cannot recover
                    // from a plain List class because of erasure.
                    Type  lt = new TypeToken<List<ShareDoctorTimeBean>>() {}.getType();
                    data = new Gson().fromJson(responseObj, lt);

                    // A new adapter is built for each response, so the list never shows rows from
                    // a previously selected day.
                    timeAdapter = new ShareDoctorTimeAdapter(getActivity(), data);
                    listView.setAdapter(timeAdapter);

                } else {
                    ToastUtil.show(msg);
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }

            }
        });

    }


    /**
     * Uses the same overlay handling as the schedule request. On success it stores serviceTime and
     * hands control to uiHandler instead of touching views directly.
     */
    public void GetCurrentTime() {
        ApiService.getInstance();
        ApiService.service.GetCurrentTime(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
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
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);

            }

            @Override
            public void onData(JSONObject response) throws JSONException {

                JSONObject meta = response.getJSONObject("Meta");
                JSONObject object = response.getJSONObject("Response");

                int status = meta.getInt("Status");
                String msg = meta.getString("Message");

                if (status == ApiStatusCode.OK) {
                    // Set before the message is sent, so genWeekUI sees the new value and retry no
                    // longer falls back to this request.
                    serviceTime = object.getLong("CurrentTime");
                    uiHandler.sendEmptyMessage(0);
                } else {
                    ToastUtil.show(msg);
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. Any
     * message, whatever its content, rebuilds the week strip.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            genWeekUI();
        }
    };


    /**
     * DoctType 2 opens ExpertDoctorDetailActivity; any other value opens DoctorDetailActivity with
     * type 0. Both pass DoctId under "DocId". The id parameter here shadows the doctor id field.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //判断doctype 进入详情

        if (data.get(position).DoctType == 2) {
            Intent intent = new Intent(getActivity(), ExpertDoctorDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("DocId", data.get(position).DoctId);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), DoctorDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("DocId", data.get(position).DoctId);
            bundle.putInt("type", 0);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
