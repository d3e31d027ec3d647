/*
 * Holds one appointment date with its comma-separated hours, and formats the hours with the same
 * morning and afternoon rule as HelpDocListBen.getMyAppoTime; HelpDocListBen keeps a list of these
 * in AppoList.
 */
package com.valnetix.guotaiyayi.mybeans;

import android.text.TextUtils;

import java.io.Serializable;

public class HelpDocListTimeListBen implements Serializable{

	private double AppoDate;//Double 预约日期
	
	private String AppoTime;// 逗号分隔的预约小时
	
	public double getAppoDate() {
		return AppoDate;
	}

	public void setAppoDate(double appoDate) {
		AppoDate = appoDate;
	}

	public String getAppoTime() {
		return AppoTime;
	}

	public void setAppoTime(String appoTime) {
		AppoTime = appoTime;
	}

	/**
	 * For example "8,9,13" gives "   8:00-10:00  13:00-14:00": hours up to 11 extend the morning,
	 * the first hour above 11 opens the afternoon, and each end is the last hour plus one.
	 */
	public String getMyAppoTime(){
		if (TextUtils.isEmpty(AppoTime)) {
			return "";
		}
		StringBuffer buffer=new StringBuffer();
		String[] strs=AppoTime.split(",");
		int MStart=0;
		int MEnd=0;
		int AStart=0;
		int AEnd=0;
		int number=0;
		for(int i=0;i<strs.length;i++)
		{
			if(i==0)
			{
				if(Integer.valueOf(strs[i])>11)
				{
					AStart=Integer.valueOf(strs[i]);
					AEnd=AStart+1;
				}else
				{
					MStart=Integer.valueOf(strs[i]);
					MEnd=MStart+1;
				}
			}
			else
			{
				if(MStart==0)//上午没有
				{
					AEnd=Integer.valueOf(strs[i])+1;
				}else
				{
					if(Integer.valueOf(strs[i])>11)
					{
						if(number==0)
						{
							AStart=Integer.valueOf(strs[i]);
							AEnd=AStart+1;
							number++;
						}else
						{
							AEnd=Integer.valueOf(strs[i])+1;
						}
					}else
					{
						MEnd=Integer.valueOf(strs[i])+1;
					}
				}
			}
		}
		buffer.append("   ");
		if(MStart!=0)
		{
			buffer.append(MStart+":00-"+MEnd+":00"+"  ");
		}
		if(AStart!=0)
		{
			buffer.append(AStart+":00-"+AEnd+":00");
		}
		
		return 	buffer.toString();
	}
}
