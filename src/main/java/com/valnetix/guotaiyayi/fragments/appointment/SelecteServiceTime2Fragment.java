/*
 * Offers a fixed grid of two-hour slots for one of fifteen days, with no server call, and returns
 * the chosen slot to the calling activity. genWeakDay fills a day strip whose first seven entries
 * are 8 to 14 days ahead and whose last eight are today to 7 days ahead. showServiceTimeByIndex
 * maps a strip index back to its day offset in the same way and builds that day's slots. Tapping a
 * free slot calls selectServiceTime, which returns the slot, a day label and the position the
 * caller passed in.
 */
package com.valnetix.guotaiyayi.fragments.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.adapters.Day;
import com.valnetix.guotaiyayi.adapters.DayHorizontalScrollViewAdapter;
import com.valnetix.guotaiyayi.adapters.ServiceTimeGridViewAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.beans.ServiceTime;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.widget.DayHorizonetalScrollView;
import com.valnetix.guotaiyayi.widget.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class SelecteServiceTime2Fragment extends BaseFragment {

    public static final int RESULT_CODE = 1;
    private static final String Tag = SelecteServiceTime2Fragment.class.getSimpleName();
    @InjectView(R.id.topBar)
    private TopBarView topBar;
    @InjectView(R.id.dayHsv)
    private DayHorizonetalScrollView dayHsv;
    @InjectView(R.id.gridview)
    private GridView gridview;
    @InjectView(R.id.tech_time)
    private TextView tech_time;
    @InjectView(R.id.time_bg_rl)
    private RelativeLayout time_bg_rl;
    @InjectView(R.id.times_null_lay)
    private LinearLayout times_null_lay;
    private List<Day> list = new ArrayList<Day>();
    private List<ServiceTime> gridTimes = new ArrayList<ServiceTime>();
    private List<List<ServiceTime>> pageSTList = new ArrayList<List<ServiceTime>>();
    private DayHorizontalScrollViewAdapter adapter;
    private Activity activity;
    private ServiceTimeGridViewAdapter gridViewAdapter;
    /**
     * Strip index last tapped; set only by the strip's click listener and 0 until then.
     */
    int checkNumber;
    /**
     * Taken from the launching intent and sent back unchanged.
     */
    int position = -1;
    private int CurrentPos = 0;

    App app;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.selecte_service_time_fragment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }


    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

        for (int i = 0; i < 15; i++) {
            List<ServiceTime> pageSt = new ArrayList<ServiceTime>();
            pageSTList.add(pageSt);
        }
        adapter = new DayHorizontalScrollViewAdapter(getActivity(), list);
        gridViewAdapter = new ServiceTimeGridViewAdapter(getActivity(), gridTimes);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        position = getActivity().getIntent().getExtras().getInt("position", -1);
        times_null_lay.setVisibility(View.GONE);
        topBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        tech_time.setText(" ");
        time_bg_rl.setBackgroundResource(R.drawable.time_bg);
        gridview.setNumColumns(2);
        genWeekUI();
        // Strip index 7 holds today, so the grid starts on today's slots.
        showServiceTimeByIndex(7);
    }

    /**
     * 生成页面UI
     */
    private void genWeekUI() {
        genWeakDay();
        dayHsv.setAdapter(adapter);
        dayHsv.setOnItemClickListener(new DayHorizonetalScrollView.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                checkNumber = pos;
                showServiceTimeByIndex(pos);
            }
        });
        // Highlights index 7, today, to match the grid onInitView shows.
        dayHsv.setSelectItemIndex(7);
        gridViewAdapter.setType(1);
        gridview.setAdapter(gridViewAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServiceTime mServiceTime = gridTimes.get(position);
                // Only free slots (status 0) return a result; taken ones ignore the tap.
                if (0 == mServiceTime.getStatus()) {
                    mServiceTime.setIsselect(1);
                    gridViewAdapter.notifyDataSetChanged();
                    selectServiceTime(mServiceTime);
                }
            }
        });
    }

    /**
     * 生成日期部分
     */
    private void genWeakDay() {
        // One day in seconds, matching getCurrenTimeStamp, which this class multiplies by 1000 to
        // get milliseconds.
        long oneDayTimeSt = 24 * 60 * 60;
        long currenTimeSt = DateTimeUtil.getCurrenTimeStamp();
        list.clear();
        // Days 8 to 14 come first, at strip indexes 0 to 6; each Day keeps its offset i.
        for (int i = 8; i < 15; i++) {
            long dayTimeSt = currenTimeSt + i * oneDayTimeSt;
            Day day = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt, "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt, "MM月dd日"), i);
            day.setStatus(0);
            day.setVisible(1);
            list.add(day);
        }

        // Then today through day 7, at strip indexes 7 to 14.
        for (int i = 0; i < 8; i++) {
            long dayTimeSt = currenTimeSt + i * oneDayTimeSt;
            Day day = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt, "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt, "MM月dd日"), i);
            day.setStatus(0);
            day.setVisible(1);
            list.add(day);
        }
    }

    /**
     * 根据页码显示时间列表
     *
     * @param index
     */
    private void showServiceTimeByIndex(int index) {
        int i = index;
        // Inverts the strip order: index 7 gives offset 0, index 14 offset 7, index 0 offset 8 and
        // index 6 offset 14.
        if (index >= 7) {
            i = index - 7;
        } else {
            i = index + 8;
        }

        gridTimes.clear();
        long oneDayTimeSt = 24 * 60 * 60 * 1000;
        // Midnight of today from DateTimeUtil plus the day offset in milliseconds.
        long curenTime = DateTimeUtil.getDayStampThirteen(DateTimeUtil.format2String(DateTimeUtil.getCurrenTimeStamp(), "yyyy-MM-dd")) + i * oneDayTimeSt;
        for (int j = 0; j < 7; j++) {
            // Slots start at 9, 11, 13, 15, 17, 19 and 21 o'clock.
            long time = (curenTime + (9 + 2 * j) * 60 * 60 * 1000);
            // A slot is free while its two-hour span has not ended. Example: at 12:30 today the
            // 9:00 slot ends at 11:00 and is taken, while the 11:00 slot ends at 13:00 and is
            // free; on later days every slot is free.
            if ((time + (2 * 60 * 60 * 1000)) > DateTimeUtil.getCurrenTimeStamp() * 1000L) {
                gridTimes.add(new ServiceTime(time, 0));
            } else {
                gridTimes.add(new ServiceTime(time, 1));
            }
        }
        gridViewAdapter.notifyDataSetChanged();
    }

    /**
     * 选择服务时间
     */
    private void selectServiceTime(ServiceTime serviceTime) {
        Intent intent = new Intent();
        intent.putExtra("serviceTime", serviceTime);
        // Skips the day extra when checkNumber is outside the strip.
        if (checkNumber < list.size()) {
            Day day = list.get(checkNumber);
            // Strip indexes 7 to 9, today to two days ahead, send the Day's week field; all others
            // send its day field.
            if (checkNumber > 6 && checkNumber < 10) {
                intent.putExtra("day", day.week);
            } else {
                intent.putExtra("day", day.day);
            }
        }
        intent.putExtra("position", position);
        getActivity().setResult(RESULT_CODE, intent);
        getActivity().finish();
    }

}
