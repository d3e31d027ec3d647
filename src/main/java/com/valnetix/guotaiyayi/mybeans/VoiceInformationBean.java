/*
 * Carries the same public fields as VideoInformationBean except ReceiveState, so a voice call
 * record has no receive state.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 医生信息Bean
 * 
 */
public class VoiceInformationBean implements Serializable {
	public String Name;
	public int TechCd;
	public String Photo;
	public int OrderId;

	public boolean ifCharge;// 是否正在计费false为不再计费
	public long Time;// 接听时间
	public int AllTime;// 通话时长
	public int doctorId;// 医生Id
	public boolean mIncomingCall;
	public String mRecipients;
	public String mCallId;

}
