/*
 * Carries one doctor row: doctor, post, hospital and two department levels by id and name, sex and
 * type codes, an appointment date held as a double, a comma-separated hour string, and AppoList of
 * per-date entries. Only getMyAppoTime computes anything: it folds the hour string into at most
 * one morning range and one afternoon range for display. HelpDocListTimeListBen.getMyAppoTime uses
 * the same steps, so a change to the rule must be made in both.
 */
package com.valnetix.guotaiyayi.mybeans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class HelpDocListBen implements Serializable{
	
	private int DoctId;
	
	private String DoctName;
	
	private String PostName;
	
	private String PhotoPath;
	
	private String Skill;
	
	private String Exp;
	
	private int OneDepId;
	
	private int TwoDepId;
	

	private int HospId;
	
	private String OneDepName;
	
	private String TwoDepName;
	
	private String HospName;
	
	private int PostId;
	
	private int Sex;
	
	private int HelId; 
	
	private int DoctType; 
	
	public ArrayList<HelpDocListTimeListBen> getAppoList() {
		return AppoList;
	}
	public void setAppoList(ArrayList<HelpDocListTimeListBen> appoList) {
		AppoList = appoList;
	}
	/**
	 * Each entry holds its own date and hour string and formats itself, so one row can list
	 * several days.
	 */
	private ArrayList<HelpDocListTimeListBen> AppoList;
	
	private double AppoDate;//Double 预约日期
	
	private String AppoTime;// 逗号分隔的预约小时
	
	public int getDoctType() {
		return DoctType;
	}
	public void setDoctType(int doctType) {
		DoctType = doctType;
	}
	public int getHelId() {
		return HelId;
	}
	public void setHelId(int helId) {
		HelId = helId;
	}
	public int getDoctId() {
		return DoctId;
	}
	public void setDoctId(int doctId) {
		DoctId = doctId;
	}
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
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	public String getSkill() {
		return Skill;
	}
	public void setSkill(String skill) {
		Skill = skill;
	}
	public String getDoctName() {
		return DoctName;
	}
	public void setDoctName(String doctName) {
		DoctName = doctName;
	}
	public String getPostName() {
		return PostName;
	}
	public void setPostName(String postName) {
		PostName = postName;
	}
	public String getExp() {
		return Exp;
	}
	public void setExp(String exp) {
		Exp = exp;
	}
	public int getSex() {
		return Sex;
	}
	public void setSex(int sex) {
		Sex = sex;
	}
	public int getPostId() {
		return PostId;
	}
	public void setPostId(int postId) {
		PostId = postId;
	}
	public int getHospId() {
		return HospId;
	}
	public void setHospId(int hospId) {
		HospId = hospId;
	}
	public int getOneDepId() {
		return OneDepId;
	}
	public void setOneDepId(int oneDepId) {
		OneDepId = oneDepId;
	}
	public int getTwoDepId() {
		return TwoDepId;
	}
	public void setTwoDepId(int twoDepId) {
		TwoDepId = twoDepId;
	}
	public String getHospName() {
		return HospName;
	}
	public void setHospName(String hospName) {
		HospName = hospName;
	}
	public String getOneDepName() {
		return OneDepName;
	}
	public void setOneDepName(String oneDepName) {
		OneDepName = oneDepName;
	}
	public String getTwoDepName() {
		return TwoDepName;
	}
	public void setTwoDepName(String twoDepName) {
		TwoDepName = twoDepName;
	}
	
	/**
	 * Uses the first hour of each half as the start and one past the last hour seen as the end, so
	 * "9,10,14,15" gives "   9:00-11:00  14:00-16:00" and "14,15" gives "   14:00-16:00"; hours in
	 * between are not checked, so "9,11" reads 9:00-12:00.
	 */
	public String getMyAppoTime(){
		// Null and empty both return "" before split runs; an empty piece or one with spaces makes
		// Integer.valueOf throw NumberFormatException.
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
				// Hours above 11 count as afternoon, so 12 opens the afternoon range and 11 stays
				// in the morning.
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
				// With no morning range open, each later hour only moves AEnd past the first
				// afternoon hour.
				if(MStart==0)//上午没有
				{
					AEnd=Integer.valueOf(strs[i])+1;
				}else
				{
					if(Integer.valueOf(strs[i])>11)
					{
						// number turns to 1 once the afternoon opens after a morning, so only the
						// first afternoon hour sets AStart.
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
		// A range is printed only when its start is nonzero; the text starts with three spaces and
		// the morning part ends with two.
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
