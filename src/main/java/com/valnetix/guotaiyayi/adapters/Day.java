/*
 * Holds one day entry for a horizontal date picker: display strings for the weekday label and the
 * date, a position index, and two integer flags for status and visibility. Both constructors fill
 * in the week label, replacing it with today, tomorrow or the day after for near dates.
 */
package com.valnetix.guotaiyayi.adapters;

import com.valnetix.guotaiyayi.utils.DateTimeUtil;

public class Day {
	
	public long time;
	public String week;
	public String day;
	public int index;
	private int Status=0;
	private int visible=0;//可见状态；0可见，1不可见
	
	public int getVisible() {
		return visible;
	}
	public void setVisible(int visible) {
		this.visible = visible;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	/**
	 * The label is picked by comparing time to the current moment, not to midnight: for time 30
	 * hours ahead, flag is 108,000,000 ms, not below 86,400,000 but below 172,800,000, so week
	 * becomes "后天"; any past time gives "今天".
	 */
	public Day(long time,String day){
		this.week = DateTimeUtil.getWeek(DateTimeUtil.format2String2(time,"yyyy-MM-dd"));
		long flag = time-System.currentTimeMillis();
		// One day in milliseconds, matching the unit of flag.
		long day_time = 24*3600*1000L;
		if(flag < 0){
			this.week = "今天";
		}else if(flag < day_time){
				this.week = "明天";
		}else if(flag < 2*day_time){
			this.week = "后天";
		}
		this.day = day;
	}
	
	public Day(String week, String day) {
		this(week,day,0);
	}
	
	/**
	 * Index 0 to 2 always replace the given week with today, tomorrow or the day after, so the
	 * two-argument constructor, which passes 0, always ends up with "今天".
	 */
	public Day(String week, String day,int index) {
		switch (index) {
		case 0:
			this.week = "今天";
			break;
		case 1:
			this.week = "明天";
			break;
		case 2:
			this.week = "后天";
			break;
		default:
			this.week = week;
			break;
		}
		this.day = day;
		this.index = index;
	}
}
