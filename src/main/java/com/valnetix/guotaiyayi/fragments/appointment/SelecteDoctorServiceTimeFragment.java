/*
 * Lets the user pick a start slot from one technician's schedule and returns it to the calling
 * activity. onInitView starts doTechWorkScheduler. Its onData parses the slot list, marks slots
 * too close to the first slot as taken, sorts the slots into seven one-day buckets and shows
 * bucket 3 in the grid. A queued handler message then runs genWeekUI to attach the tap handler.
 * That handler checks that the booked length fits before the next taken slot and hands the slot
 * back through selectServiceTime, with gridTimes, serviceTimesList and pageSTList carrying data
 * between steps and firstServiceTime anchoring every time check.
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

public class SelecteDoctorServiceTimeFragment extends BaseFragment {

    /**
     * Passed to setResult together with the chosen slot's extras.
     */
    public static final int RESULT_CODE = 1;
    private static final String Tag = SelecteDoctorServiceTimeFragment.class.getSimpleName();
    @InjectView(R.id.topBar)
    private TopBarView topBar;
    @InjectView(R.id.dayHsv_layout)
    private LinearLayout dayHsv_layout;

    @InjectView(R.id.gridview)
    private GridView gridview;
    @InjectView(R.id.tech_time)
    private TextView tech_time;
    @InjectView(R.id.time_bg_rl)
    private RelativeLayout time_bg_rl;
    @InjectView(R.id.llContent)
    private LinearLayout llContent;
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

    private Dialog mDialog = null;
    private List<Day> templist = new ArrayList<Day>();
    /**
     * Slots currently shown in the grid; it is the list given to gridViewAdapter, so it is
     * refilled in place and the adapter notified instead of being replaced.
     */
    private List<ServiceTime> gridTimes = new ArrayList<ServiceTime>();
    /**
     * Every slot from the last successful response, after feterServiceTime has marked those within
     * an hour of the first slot.
     */
    private List<ServiceTime> serviceTimesList = new ArrayList<ServiceTime>();
    /**
     * Seven day buckets, indexes 0 to 6, created empty in onFragmentCreated and filled by
     * genPageServiceTime; index 0 is the first slot's day.
     */
    private List<List<ServiceTime>> pageSTList = new ArrayList<List<ServiceTime>>();
    private List<List<ServiceTime>> TemppageSTList = new ArrayList<List<ServiceTime>>();
    private int pageIndex = 0;
    /**
     * Read from the launching intent; it defaults to 0 when the extra is absent, and only -1
     * suppresses the schedule request.
     */
    private int technicianId = 0;
    /**
     * First slot of the response and the anchor for the one-hour check, the 20:30 check and the
     * day buckets; while it is null genWeekUI attaches no tap handler.
     */
    private ServiceTime firstServiceTime = null;
    /**
     * Grid index of the first free slot in the shown bucket; it is not reset, so a bucket with no
     * free slot scrolls to the previous value.
     */
    private int firstCanappointTime = 0;

    private Activity activity;
    private ServiceTimeGridViewAdapter gridViewAdapter;
    int checkNumber;
    /**
     * Bound to the thread that constructs the fragment, so genWeekUI runs as a later message,
     * after onData has finished filling the buckets and the grid list.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            genWeekUI();
        }
    };
    /**
     * Index of the slot last marked selected; it starts at 0, so the first tap clears the flag on
     * slot 0 before marking its own slot.
     */
    private int CurrentPos = 0;
    private int canAppointPosition;
    /**
     * Number of service units booked; read from the intent with default 0, which leaves the booked
     * length as only the 30-minute buffer or zero.
     */
    private int num = 1;
    /**
     * Length of one service unit in minutes, since the tap handler multiplies it by 60 * 1000 to
     * get milliseconds. In expressions the name means this long field, while in declarations such
     * as the one in the tap handler it still names the ServiceTime bean.
     */
    private long ServiceTime = 0;
    /**
     * Booked length in milliseconds, recomputed on each tap and compared with the gap before the
     * next taken slot.
     */
    private long midTime = 0;

    App app;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.selecte_service_time_fragment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // All three values come from the host activity's intent, not from fragment arguments.
        technicianId = getActivity().getIntent().getIntExtra("technicianId", 0);
        ServiceTime = getActivity().getIntent().getLongExtra("ServiceTime", 0);
        num = getActivity().getIntent().getIntExtra("num", 0);
    }

    /**
     * Sent back with the chosen slot; false means no taken slot followed the chosen one in the
     * shown bucket.
     */
    private boolean haveNextTime = true;

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

        // Exactly seven buckets, matching the seven windows genPageServiceTime tests; the lists
        // live for the whole fragment.
        for (int i = 0; i < 7; i++) {
            List<ServiceTime> pageSt = new ArrayList<ServiceTime>();
            pageSTList.add(pageSt);
        }

        gridViewAdapter = new ServiceTimeGridViewAdapter(getActivity(), gridTimes);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        dayHsv_layout.setVisibility(View.GONE);
        topBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        time_bg_rl.setBackgroundResource(R.drawable.time_bg);
        initLoadingUi();
        // With the default 0 from onArguments the request still runs; only an explicit -1 skips
        // it.
        if (technicianId != -1) {
            doTechWorkScheduler(technicianId);
        }
    }


    private void initLoadingUi() {
        // Animates the loading image as a GIF while the request runs, caching the source on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

        // Retries the schedule request with the same technician id.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (technicianId != -1) {
                    doTechWorkScheduler(technicianId);
                }
            }
        });
    }

    /**
     * 生成页面UI
     */
    private void genWeekUI() {
        // Does nothing until onData has set firstServiceTime, so an empty first response leaves
        // the grid without a tap handler.
        if (firstServiceTime != null) {
            gridview.setAdapter(gridViewAdapter);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    long mServiceTimeNextUnuse = 0;
                    haveNextTime = true;
                    // Finds the first taken slot (status 1) after the tapped one; its start is the
                    // latest time the booking may reach.
                    for (int i = 0; i < gridTimes.size(); i++) {
                        if (i > position && gridTimes.get(i).getStatus() == 1) {
                            mServiceTimeNextUnuse = gridTimes.get(i).getPointTimeStamp();
                            break;
                        }
                    }
                    // Service length plus a 30-minute buffer, in milliseconds. Example:
                    // ServiceTime 60 and num 2 give (120 + 30) * 60000 = 9,000,000 ms.
                    midTime = (ServiceTime * num + 30) * 60 * 1000;

                    // No taken slot follows, so the end is taken as 30 minutes after the bucket's
                    // last slot and the buffer is dropped; with the numbers above midTime becomes
                    // 7,200,000 ms.
                    if (mServiceTimeNextUnuse == 0) {
                        mServiceTimeNextUnuse = gridTimes.get(gridTimes.size() - 1).getPointTimeStamp() + 30 * 60 * 1000;
                        midTime = ServiceTime * 60 * num * 1000;
                        // Set back to true at the start of each tap, so the value does not carry
                        // over to later taps.
                        haveNextTime = false;
                    }

                    ServiceTime mServiceTime = gridTimes.get(position);
                    // Taps on taken slots are ignored.
                    if (0 == mServiceTime.getStatus()) {
                        // Conflict when the booking is longer than the gap to the next taken slot.
                        // Example: a slot at T with the next taken slot at T + 2 h gives a gap of
                        // 7,200,000 ms, less than 9,000,000, so the toast shows.
                        if (midTime > (mServiceTimeNextUnuse - mServiceTime
                                .getPointTimeStamp())) {
                            ToastUtils.showWarmToast(getActivity(), "您的预约与技师的服务时间有冲突，请重新选择时间", 3);
                        } else {
                            // Moves the single selected flag from the previous slot to this one
                            // before the adapter redraws.
                            gridTimes.get(CurrentPos).setIsselect(0);
                            CurrentPos = position;
                            mServiceTime.setIsselect(1);
                            gridViewAdapter.notifyDataSetChanged();
                            // Returns the slot and closes the activity at once.
                            selectServiceTime(mServiceTime, mServiceTimeNextUnuse, haveNextTime);
                        }
                    }
                }
            });
        }
    }


    /**
     * 将服务时间分成多页显示
     */
    private void genPageServiceTime() {
        // One day in seconds; slot times below are converted from milliseconds to seconds before
        // comparison.
        long oneDaySt = 86400;
        long currenTimeSt = 0;
        if (firstServiceTime != null) {
            currenTimeSt = firstServiceTime.getPointTimeStamp();
        }
        // Day of the first slot, formatted by DateTimeUtil and parsed back as midnight of that
        // date.
        String currenDaySt = DateTimeUtil.format2String(currenTimeSt, "yyyy-MM-dd");
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(currenDaySt);
            // format2String reads seconds but is given the slot's milliseconds, so date is about
            // 1000 times the first slot's time; divided by 1000000 it is that time in seconds, the
            // unit of sts below.
            long todyTimestamp = date.getTime() / 1000000;
            long firstDateSt = serviceTimesList.isEmpty() ? 0 : serviceTimesList.get(0).getPointTimeStamp();
            for (int i = 0; i < serviceTimesList.size(); i++) {
                long sts = serviceTimesList.get(i).getPointTimeStamp() / 1000;
                // Each branch puts a slot into bucket k when it lies strictly inside the window
                // from todyTimestamp + k * 86400 to todyTimestamp + (k + 1) * 86400 seconds.
                // Example: sts = todyTimestamp + 90000 lands in bucket 1. A slot exactly on a
                // window edge, before the first window or beyond the seventh matches no branch and
                // is not shown.
                if (sts > todyTimestamp && sts < todyTimestamp + oneDaySt) {//今天的时间戳
                    pageSTList.get(0).add(serviceTimesList.get(i));
                } else if (sts > todyTimestamp + oneDaySt && sts < (2 * oneDaySt) + todyTimestamp) {//明天
                    pageSTList.get(1).add(serviceTimesList.get(i));
                } else if (sts > (2 * oneDaySt) + todyTimestamp && sts < (3 * oneDaySt) + todyTimestamp) {
                    pageSTList.get(2).add(serviceTimesList.get(i));
                } else if (sts > (3 * oneDaySt) + todyTimestamp && sts < (4 * oneDaySt) + todyTimestamp) {
                    pageSTList.get(3).add(serviceTimesList.get(i));
                } else if (sts > (4 * oneDaySt) + todyTimestamp && sts < (5 * oneDaySt) + todyTimestamp) {
                    pageSTList.get(4).add(serviceTimesList.get(i));
                } else if (sts > (5 * oneDaySt) + todyTimestamp && sts < (6 * oneDaySt) + todyTimestamp) {
                    pageSTList.get(5).add(serviceTimesList.get(i));
                } else if (sts > (6 * oneDaySt) + todyTimestamp && sts < (7 * oneDaySt) + todyTimestamp) {
                    pageSTList.get(6).add(serviceTimesList.get(i));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据页码显示时间列表
     *
     * @param index
     */
    private void showServiceTimeByIndex(int index) {
        // Refills the list the adapter shows in place and redraws before scrolling.
        gridTimes.clear();
        gridTimes.addAll(pageSTList.get(index));
        gridViewAdapter.notifyDataSetChanged();
        if (gridTimes.size() > 0) {
            // Searches for the first free slot; firstCanappointTime changes only when one exists.
            for (int i = 0; i < gridTimes.size(); i++) {

                int mStatus = gridTimes.get(i).getStatus();
                if (mStatus == 0) {
                    firstCanappointTime = i;
                    break;
                }
            }
        }

        gridview.smoothScrollToPosition(firstCanappointTime);
    }

    /**
     * 选择服务时间
     */
    private void selectServiceTime(ServiceTime serviceTime, long serviceTimeNextUnuse, boolean haveNextTime) {
        Intent intent = new Intent();
        intent.putExtra("serviceTime", serviceTime);
        intent.putExtra("serviceTimeNextUnuse", serviceTimeNextUnuse);
        intent.putExtra("haveNextTime", haveNextTime);
        getActivity().setResult(RESULT_CODE, intent);
        getActivity().finish();
    }


    /**
     * 过滤第二页的第一个时间
     */
    private void feterPageServiceTime() {
        // Only the first slot of bucket 1, the day after the first slot's day, is checked against
        // the 20:30 cutoff.
        if (!pageSTList.get(1).isEmpty()) {
            ServiceTime serviceTime = pageSTList.get(1).get(0);
            if (serviceTime != null) {
                serviceTime = feterServiceTimeHouse1000(serviceTime);
                pageSTList.get(1).get(0).setStatus(serviceTime.getStatus());
            }
        }
    }


    /**
     * 是否晚上8点30后可预约
     * 晚上8点30后不可预约
     */
    private ServiceTime feterServiceTimeHouse1000(ServiceTime serviceTime) {
        long currenTimeSt = 0;
        if (firstServiceTime != null) {
            currenTimeSt = firstServiceTime.getPointTimeStamp();
        }

        // Uses the first slot's time, not the slot passed in: if the first slot is later than
        // 20:30 on its own date, as computed by DateTimeUtil.getTimeStamp, the passed slot is
        // marked taken, otherwise it is returned unchanged.
        String todayYMD = DateTimeUtil.format2String(currenTimeSt, "yyyy-MM-dd");
        long today2030TimeSt = DateTimeUtil.getTimeStamp(todayYMD + " 20:30:00");
        if (currenTimeSt > today2030TimeSt) {
            serviceTime.setStatus(1);
        }
        return serviceTime;
    }

    /**
     * 判断服务时间是否可用
     * 当前时间小于服务时间1小时
     */
    private ServiceTime feterServiceTime(ServiceTime serviceTime) {
        // One hour in milliseconds, matching the millisecond slot timestamps.
        long oneHouseSt = 60 * 60 * 1000;
        long currenTimeSt = 0;
        if (firstServiceTime != null) {
            currenTimeSt = firstServiceTime.getPointTimeStamp();
        }
        long serviceTimeSt = serviceTime.getPointTimeStamp();
        // Marks slots starting less than an hour after the first slot as taken. The first slot
        // itself always meets this, since onData sets firstServiceTime to it before the call; a
        // slot at first + 30 min is taken, one at first + 60 min keeps its status.
        if (serviceTimeSt < (currenTimeSt + oneHouseSt)) {
            serviceTime.setStatus(1);
        }
        return serviceTime;
    }

    /**
     * Requests the technician's schedule and switches the loading, failure and content layouts
     * from the callbacks.
     */
    public void doTechWorkScheduler(int id) {
        // Its return value is dropped; the request goes through the static service field.
        ApiService.getInstance();
        ApiService.service.getTechWorkScheduler(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
            @Override
            public void onStart() {
                // Shows the loading animation and hides both the content and the failure layout.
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
                // Keeps the loading container visible but swaps the animation for the failure
                // layout.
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
                // A missing or non-object Response is swallowed, leaving responseObj null so
                // nothing is rendered.
                try {
                    responseObj = response.getJSONObject("Response");
                } catch (Exception e) {
                }
                int status = meta.getInt("Status");
                String sMessage = meta.getString("Message");
                // Content is shown and loading hidden for any status, including non-OK ones that
                // render nothing.
                llContent.setVisibility(View.VISIBLE);
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK) {
                    if (responseObj != null) {
                        JSONObject jsonObj = responseObj.optJSONObject("TechTimeParam");
                        tech_time.setText("");
                        // getJSONArray throws JSONException if TechTimeResult is absent, which
                        // leaves onData through its throws clause.
                        JSONArray tech = responseObj.getJSONArray("TechTimeResult");
                        String responseObjStr = tech.toString();
                        // An empty array still passes this check, since its text is "[]"; the loop
                        // then adds nothing and firstServiceTime keeps its earlier value.
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Type lt = new TypeToken<List<ServiceTime>>() {
                            }.getType();
                            List<ServiceTime> list = new Gson().fromJson(responseObjStr, lt);
                            serviceTimesList.clear();
                            for (int i = 0; i < list.size(); i++) {
                                if (i == 0) {
                                    firstServiceTime = list.get(0);
                                }
                                ServiceTime serviceTime = feterServiceTime(list.get(i));
                                serviceTimesList.add(serviceTime);
                            }
                            // Queued, so genWeekUI runs after the three calls below have filled
                            // the grid.
                            uiHandler.sendEmptyMessage(1);
                            genPageServiceTime();
                            feterPageServiceTime();
                            // Shows bucket 3, the fourth day counted from the first slot's day.
                            showServiceTimeByIndex(3);
                        }
                    }
                }
            }
        });
    }
}
