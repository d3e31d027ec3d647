/*
 * Lets the user pick an appointment slot with one technician over seven days and hands the chosen
 * slot back to the calling activity. Once the view is built, doTechWorkScheduler fetches the
 * schedule. Its onData parses the slots, blocks the early ones, sorts them into seven day buckets
 * in pageSTList and shows bucket 0 in the grid, while a queued message makes genWeekUI build the
 * day strip and both click handlers. The strip, the grid and the handlers share list, gridTimes
 * and pageSTList, and the adapters are built on the same list objects. A grid click checks that
 * the booked length fits before the next blocked slot, then selectServiceTime sets the result and
 * finishes the activity.
 */
package com.valnetix.guotaiyayi.fragments.appointment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.DayHorizonetalScrollView;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Slot status 0 marks an open slot and 1 a blocked one: only status-0 grid cells respond to
 * clicks, and a Day whose bucket has no status-0 slot gets status 1.
 */
public class SelecteServiceTimeFragment extends BaseFragment {

    private static final String Tag = SelecteServiceTimeFragment.class.getSimpleName();
    private Activity activity;
    private DayHorizontalScrollViewAdapter adapter;
    private ServiceTimeGridViewAdapter gridViewAdapter;

    @InjectView(R.id.dayHsv)
    private DayHorizonetalScrollView dayHsv;


    @InjectView(R.id.gridview)
    private GridView gridview;

    @InjectView(R.id.time_bg_rl)
    private RelativeLayout time_bg_rl;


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

    @InjectView(R.id.topBar)
    private TopBarView topBar;

    @InjectView(R.id.tech_time)
    private TextView tech_time;

    @InjectView(R.id.llContent)
    private LinearLayout llContent;

    @InjectView(R.id.times_null_lay)
    private LinearLayout times_null_lay;


    private Dialog mDialog = null;
    /**
     * Day strip entries in display order; the same list object is handed to
     * DayHorizontalScrollViewAdapter, so genWeakDay refills it in place, and checkNumber is a
     * position in it.
     */
    private List<Day> list = new ArrayList<>();
    /**
     * Scratch list genWeakDay uses to move the last three days to the front of list.
     */
    private List<Day> templist = new ArrayList<>();
    /**
     * Slots of the day now shown; the grid adapter is built on this same list object, so
     * showServiceTimeByIndex refills it in place, and grid click positions index into it.
     */
    private List<ServiceTime> gridTimes = new ArrayList<>();
    /**
     * Every slot of the last response after feterServiceTime has run on it; genPageServiceTime
     * reads it to fill the day buckets.
     */
    private List<ServiceTime> serviceTimesList = new ArrayList<>();
    /**
     * Seven per-day buckets created once in onFragmentCreated; bucket k holds slots k days after
     * the first slot, and Day.index names one of them.
     */
    private List<List<ServiceTime>> pageSTList = new ArrayList<>();
    private List<List<ServiceTime>> TemppageSTList = new ArrayList<>();
    private int pageIndex = 0;
    private int technicianId = 0;
    App app;
    /**
     * Strip position last clicked, not a bucket index; starts at 0 and is read by
     * selectServiceTime to pick the day label.
     */
    int checkNumber;
    /**
     * First slot of the response, the anchor for the day buckets, the strip's dates and the
     * one-hour blocking in feterServiceTime.
     */
    private ServiceTime firstServiceTime = null;
    /**
     * Grid index of the first open slot of the shown day, the position the grid scrolls to.
     */
    private int firstCanappointTime = 0;
    private int num = 1;
    /**
     * Length per booked unit; the click handler multiplies it by 60 * 1000, so it is taken as
     * minutes.
     */
    private long ServiceTime = 0;
    /**
     * Span in milliseconds the chosen slot needs before the next blocked slot, recomputed on each
     * click.
     */
    private long midTime = 0;
    private boolean haveNextTime = true;


    /**
     * Any message runs genWeekUI; the message's what value is ignored. The no-argument Handler
     * binds to the looper of the thread that creates the fragment.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            genWeekUI();
        }
    };


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.selecte_service_time_fragment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // A missing extra leaves technicianId at 0, which still triggers a fetch; only -1 skips
        // it.
        technicianId = getActivity().getIntent().getIntExtra("technicianId", 0);
        ServiceTime = getActivity().getIntent().getLongExtra("ServiceTime", 0);
        // A missing "num" extra gives 0, replacing the field's initial 1, so the required span
        // shrinks to the 30-minute buffer or to zero.
        num = getActivity().getIntent().getIntExtra("num", 0);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // All seven buckets must exist before genPageServiceTime and genWeakDay index 0 to 6.
        for (int i = 0; i < 7; i++) {
            List<ServiceTime> pageSt = new ArrayList<ServiceTime>();
            pageSTList.add(pageSt);
        }
        adapter = new DayHorizontalScrollViewAdapter(getActivity(), list);
        gridViewAdapter = new ServiceTimeGridViewAdapter(getActivity(), gridTimes);

    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        this.activity = getActivity();
        app = (App) activity.getApplication();
        topBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        time_bg_rl.setBackgroundResource(R.drawable.time_bg);
        initLoadingUi();
        // With technicianId -1 no request is made and the loading views keep their layout state.
        if (technicianId != -1) {
            doTechWorkScheduler(technicianId);
        }
    }

    private void initLoadingUi() {
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        // Retry refetches the same technician and shows the loading panel again through onStart.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (technicianId != -1) {
                    doTechWorkScheduler(technicianId);
                }

            }
        });
    }

    private void genWeekUI() {

        // Without a first slot, from an empty or unparsed response, neither the strip nor the grid
        // gets an adapter or click handlers.
        if (firstServiceTime != null) {
            genWeakDay(firstServiceTime.getPointTimeStamp());

            dayHsv.setAdapter(adapter);
            dayHsv.setOnItemClickListener(new com.valnetix.guotaiyayi.widget.DayHorizonetalScrollView.OnItemClickListener() {
                @Override
                public void onClick(int pos) {
                    // The position is kept as is, while the Day's index maps it to a bucket;
                    // position 0, for example, holds day5 and shows bucket 4.
                    checkNumber = pos;
                    Day day = list.get(pos);
                    showServiceTimeByIndex(list.get(pos).index);
                }
            });
            // After genWeakDay's reordering, position 3 holds day1 with index 0, so the strip
            // opens on the first slot's day, the same bucket onData shows.
            dayHsv.setSelectItemIndex(3);
            gridview.setAdapter(gridViewAdapter);


            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Finds the first blocked slot after the clicked one; its start is the latest
                    // time the booking may reach.
                    long mServiceTimeNextUnuse = 0;
                    haveNextTime = true;
                    for (int j = 0; j < gridTimes.size(); j++) {
                        if (j > i) {
                            if (gridTimes.get(j).getStatus() == 1) {
                                mServiceTimeNextUnuse = gridTimes.get(j).getPointTimeStamp();
                                break;
                            }
                        }
                    }
                    // Required span is the booked length plus a 30-minute buffer; for ServiceTime
                    // 60 and num 2 that is 150 minutes, 9,000,000 ms.
                    midTime = (ServiceTime * num + 30) * 60 * 1000;
                    // With no blocked slot later in the day, the limit is the last slot plus 30
                    // minutes and the buffer is dropped, so haveNextTime tells the caller there is
                    // no following booking.
                    if (mServiceTimeNextUnuse == 0) {
                        mServiceTimeNextUnuse = gridTimes.get(gridTimes.size() - 1).getPointTimeStamp() + 30 * 60 * 1000;
                        midTime = ServiceTime * num * 60 * 1000;
                        haveNextTime = false;
                    }


                    ServiceTime mServiceTime = gridTimes.get(i);
                    // Clicks on blocked slots do nothing and show no message.
                    if (mServiceTime.getStatus() == 0) {
                        // Example: a 10:00 slot with the next blocked slot at 12:00 leaves
                        // 7,200,000 ms, less than the 9,000,000 ms needed above, so the conflict
                        // toast shows and nothing is selected.
                        if (midTime > (mServiceTimeNextUnuse - mServiceTime.getPointTimeStamp())) {
                            ToastUtils.showWarmToast(getActivity(), "您的预约与技师的服务时间有冲突，请重新选择时间", 3);
                        } else {
                            // Clears the previous selection flag before marking the new one, so
                            // only one grid cell stays flagged.
                            gridTimes.get(CurrentPos).setIsselect(0);
                            CurrentPos = i;
                            mServiceTime.setIsselect(1);
                            gridViewAdapter.notifyDataSetChanged();
                            selectServiceTime(mServiceTime, mServiceTimeNextUnuse, haveNextTime);
                        }
                    }
                }
            });
        }
    }

    private void genWeakDay(long serverClientTs) {
        // A day in seconds, matching currenTimeSt, which is the slot's milliseconds divided by
        // 1000.
        long oneDayTimeSt = 24 * 60 * 60;

        long currenTimeSt = serverClientTs / 1000;

        long dayTimeSt1 = currenTimeSt;
        // Each Day gets a week label from the full date, a short date label and its bucket index,
        // and gets status 1 when setallISList finds no open slot; an empty bucket counts as none
        // open.
        Day day1 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt1, "yyyy-MM-dd")),
                DateTimeUtil.format2String(dayTimeSt1, "MM月dd日"), 0);
        if (pageSTList != null) {
            if (!setallISList(pageSTList.get(0))) {
                day1.setStatus(1);
            }
        }

        long dayTimeSt2 = currenTimeSt + 1 * oneDayTimeSt;
        Day day2 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt2, "yyyy-MM-dd")),
                DateTimeUtil.format2String(dayTimeSt2, "MM月dd日"), 1);
        if (pageSTList != null) {
            if (!setallISList(pageSTList.get(1))) {
                day2.setStatus(1);
            }
        }
        long dayTimeSt3 = currenTimeSt + 2 * oneDayTimeSt;
        Day day3 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt3, "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt3, "MM月dd日"), 2);
        if (pageSTList != null) {
            if (!setallISList(pageSTList.get(2))) {
                day3.setStatus(1);
            }
        }
        long dayTimeSt4 = currenTimeSt + 3 * oneDayTimeSt;
        Day day4 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt4, "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt4, "MM月dd日"), 3);
        if (pageSTList != null) {
            if (!setallISList(pageSTList.get(3))) {
                day4.setStatus(1);
            }
        }
        long dayTimeSt5 = currenTimeSt + 4 * oneDayTimeSt;
        Day day5 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt5, "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt5, "MM月dd日"), 4);
        if (pageSTList != null) {
            if (!setallISList(pageSTList.get(4))) {
                day5.setStatus(1);
            }
        }
        long dayTimeSt6 = currenTimeSt + 5 * oneDayTimeSt;
        Day day6 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt6, "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt6, "MM月dd日"), 5);
        if (pageSTList != null) {
            if (!setallISList(pageSTList.get(5))) {
                day6.setStatus(1);
            }
        }
        long dayTimeSt7 = currenTimeSt + 6 * oneDayTimeSt;
        Day day7 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt7, "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt7, "MM月dd日"), 6);
        if (pageSTList != null) {
            if (!setallISList(pageSTList.get(6))) {
                day7.setStatus(1);
            }
        }

        // Final order is day5, day6, day7, day1, day2, day3, day4, so positions 0 to 2 hold
        // buckets 4 to 6 and positions 3 to 6 hold buckets 0 to 3.
        list.clear();
        list.add(day1);
        list.add(day2);
        list.add(day3);
        list.add(day4);

        templist.clear();

        templist.add(day5);
        templist.add(day6);
        templist.add(day7);

        // the last three days are shown ahead of the first four
        list.addAll(0, templist);

    }

    /**
     * Returns true as soon as one slot has status 0; an empty list returns false.
     */
    private boolean setallISList(List<ServiceTime> serviceTimes) {
        boolean found = false;
        for (int p = 0; p < serviceTimes.size(); p++) {
            if (serviceTimes.get(p).getStatus() == 0) {
                found = true;
                break;
            }
        }
        return found;
    }

    private void genPageServiceTime() {

        // A day in seconds, the unit of sts and todyTimestamp below.
        long oneDaySt = 24 * 60 * 60;
        long currenTimeSt = 0;
        if (firstServiceTime != null) {
            currenTimeSt = firstServiceTime.getPointTimeStamp();
        }

        String currenDaySt = DateTimeUtil.format2String(currenTimeSt, "yyyy-MM-dd");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(currenDaySt);
            // format2String reads seconds but is given the slot's milliseconds, so date is about
            // 1000 times the first slot's time; divided by 1000000 it is that time in seconds, the
            // unit of sts below.
            long todyTimestamp = date.getTime() / 1000000;


            // An empty schedule returns here, so it never reaches the loop.
            if (serviceTimesList.isEmpty()) {
                return;
            }
            serviceTimesList.get(0).getPointTimeStamp();
            // Slot i goes to bucket k when sts lies in [todyTimestamp + k days, todyTimestamp + (k
            // + 1) days); a slot 30 hours after todyTimestamp lands in bucket 1, and slots before
            // it or seven or more days after it are dropped.
            for (int i = 0; i < serviceTimesList.size(); i++) {
                long sts = serviceTimesList.get(i).getPointTimeStamp() / 1000;

                if (sts >= todyTimestamp && sts < (todyTimestamp + oneDaySt)) {
                    pageSTList.get(0).add(serviceTimesList.get(i));
                } else if (sts >= (todyTimestamp + oneDaySt) && sts < (2 * oneDaySt + todyTimestamp)) {
                    pageSTList.get(1).add(serviceTimesList.get(i));
                } else if (sts >= (2 * oneDaySt + todyTimestamp) && sts < (3 * oneDaySt + todyTimestamp)) {
                    pageSTList.get(2).add(serviceTimesList.get(i));
                } else if (sts >= (3 * oneDaySt + todyTimestamp) && sts < (4 * oneDaySt + todyTimestamp)) {
                    pageSTList.get(3).add(serviceTimesList.get(i));
                } else if (sts >= (4 * oneDaySt + todyTimestamp) && sts < (5 * oneDaySt + todyTimestamp)) {
                    pageSTList.get(4).add(serviceTimesList.get(i));
                } else if (sts >= (5 * oneDaySt + todyTimestamp) && sts < (6 * oneDaySt + todyTimestamp)) {
                    pageSTList.get(5).add(serviceTimesList.get(i));
                } else if (sts >= (6 * oneDaySt + todyTimestamp) && sts < (7 * oneDaySt + todyTimestamp)) {
                    pageSTList.get(6).add(serviceTimesList.get(i));
                }

            }

        } catch (ParseException e) {
            // A parse failure leaves the buckets as they were and onData goes on with them.
            e.printStackTrace();
        }

    }

    private void showServiceTimeByIndex(int index) {
        // Refilled in place because the grid adapter holds this list object.
        gridTimes.clear();
        gridTimes.addAll(pageSTList.get(index));

        if (gridTimes == null || gridTimes.size() <= 0) {
            times_null_lay.setVisibility(View.GONE);
        } else {
            gridViewAdapter.notifyDataSetChanged();
            int mStatus;
            if (gridTimes.size() > 0) {
                // Stops at the first status-0 slot; if none is open, firstCanappointTime keeps its
                // earlier value, 0 at start.
                for (int i = 0; i < gridTimes.size(); i++) {
                    mStatus = gridTimes.get(i).getStatus();
                    if (mStatus == 0) {
                        firstCanappointTime = i;
                        break;
                    }
                }
            }

            gridview.smoothScrollToPosition(firstCanappointTime);
            times_null_lay.setVisibility(View.GONE);

        }
    }

    /**
     * Result code the host activity receives through setResult before it finishes.
     */
    public static final int RESULT_CODE = 1;
    private int canAppointPosition;
    private int CurrentPos = 0;

    /**
     * Packs the slot, the limit from the next blocked slot and haveNextTime into the result
     * intent, adds the clicked day's label, then ends the activity.
     */
    private void selectServiceTime(ServiceTime serviceTime, long serviceTimeNextUnuse, boolean haveNextTime) {

        Intent intent = new Intent();
        intent.putExtra("serviceTime", serviceTime);
        intent.putExtra("serviceTimeNextUnuse", serviceTimeNextUnuse);
        intent.putExtra("haveNextTime", haveNextTime);

        // Guards checkNumber against a list shorter than the clicked position.
        if (checkNumber < list.size()) {
            Day day = list.get(checkNumber);

            // Positions 3, 4 and 5 hold buckets 0, 1 and 2 and send the Day's week field; every
            // other position sends its day field.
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
     * Applies the late-evening rule only to the first slot of bucket 1, the day after the first
     * slot's day.
     */
    private void feterPageServiceTime() {
        if (!pageSTList.get(1).isEmpty()) {
            ServiceTime serviceTime11 = pageSTList.get(1).get(0);
            if (serviceTime11 != null) {
                serviceTime11 = feterServiceTimeHouse1000(serviceTime11);
                pageSTList.get(1).get(0).setStatus(serviceTime11.getStatus());
            }
        }
    }

    /**
     * Marks the slot blocked when the first slot's timestamp is later than the value
     * DateTimeUtil.getTimeStamp gives for 20:30:00 on that slot's formatted date; otherwise status
     * stays as received.
     */
    private ServiceTime feterServiceTimeHouse1000(ServiceTime serviceTime) {
        long currenTimeSt = 0;
        if (firstServiceTime != null) {
            currenTimeSt = firstServiceTime.getPointTimeStamp();
        }
        String todayYMD = DateTimeUtil.format2String(currenTimeSt, "yyyy-MM-dd");
        long today2030TimeSt = DateTimeUtil.getTimeStamp(todayYMD + " 20:30:00");

        if (currenTimeSt > today2030TimeSt) {
            serviceTime.setStatus(1);
        }
        return serviceTime;
    }

    /**
     * Blocks every slot starting less than an hour after the first slot; with a first slot at
     * 09:00, the 09:00 and 09:30 slots get status 1, the first slot itself included.
     */
    private ServiceTime feterServiceTime(ServiceTime serviceTime) {

        long oneHouseSt = 60 * 60 * 1000;
        long currenTimeSt = 0;
        if (firstServiceTime != null) {
            currenTimeSt = firstServiceTime.getPointTimeStamp();
        }

        long serviceTimeSt = serviceTime.getPointTimeStamp();
        if (serviceTimeSt < currenTimeSt + oneHouseSt) {
            serviceTime.setStatus(1);
        }
        return serviceTime;
    }

    public void doTechWorkScheduler(int id) {

        // Request headers come from the logged-in user; the callbacks switch between the content
        // view and the loading panels.
        ApiService.getInstance().service.getTechWorkScheduler(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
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
                // Meta is required, and a missing one throws the JSONException onData declares; a
                // missing Response is swallowed and leaves responseObj null, so nothing after the
                // content reveal happens.
                JSONObject meta = response.getJSONObject("Meta");
                JSONObject responseObj = null;
                try {
                    responseObj = response.getJSONObject("Response");
                } catch (Exception ex) {
                }


                int status = meta.getInt("Status");
                String message = meta.getString("Message");

                // Content is revealed whatever the status, before the status is checked.
                llContent.setVisibility(View.VISIBLE);
                rlLoading.setVisibility(View.GONE);


                if (status == ApiStatusCode.OK && responseObj != null) {

                    JSONObject techtime = responseObj.optJSONObject("TechTimeParam");

                    // Header line shows the technician's working hours from BeginTime and EndTime,
                    // both formatted by DateTimeUtil.formatTime.
                    tech_time.setText("服务时间：" + DateTimeUtil.formatTime(techtime.getInt("BeginTime")) + "-" + DateTimeUtil.formatTime(techtime.getInt("EndTime")));

                    JSONArray tech = responseObj.getJSONArray("TechTimeResult");
                    String responseObjStr = tech.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<List<ServiceTime>>() {
                        }.getType();
                        // This local list shadows the field list that backs the day strip.
                        List<ServiceTime> list = new Gson().fromJson(responseObjStr, lt);

                        serviceTimesList.clear();

                        for (int i = 0; i < list.size(); i++) {
                            // firstServiceTime is set before feterServiceTime runs on the first
                            // element, because feterServiceTime reads it.
                            if (i == 0) {
                                firstServiceTime = list.get(i);
                            }
                            ServiceTime serviceTime = feterServiceTime(list.get(i));
                            serviceTimesList.add(serviceTime);
                        }
                        // Queued rather than called directly: when onData runs on uiHandler's
                        // thread, genWeekUI runs after this callback returns, once the buckets
                        // below are filled.
                        uiHandler.sendEmptyMessage(1);
                        // Order matters: buckets are filled, then the next day's first slot is
                        // checked, then bucket 0 is shown.
                        genPageServiceTime();
                        feterPageServiceTime();

                        showServiceTimeByIndex(0);
                    }


                }
            }

        });
    }
}
