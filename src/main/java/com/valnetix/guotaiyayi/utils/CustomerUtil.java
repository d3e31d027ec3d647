/*
 * Opens the chat screen from a given activity through a shared instance created on first use;
 * GoCustomer starts ChattingActivity with the integer extra "TechCd" set to 20.
 */
package com.valnetix.guotaiyayi.utils;

import android.app.Activity;
import android.content.Intent;

import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;

/**
 * 进入客服标识类
 * 
 */
public class CustomerUtil {

	public static CustomerUtil customerUtil;
	public static CustomerUtil getInstance() {
		if (customerUtil == null) {
			customerUtil = new CustomerUtil();
		}
		return customerUtil;
	}
	
	public void GoCustomer(Activity ac) {
		Intent localIntent = new Intent();
		localIntent.setClass(ac, ChattingActivity.class);
		localIntent.putExtra("TechCd", 20);
		ac.startActivity(localIntent);
	}

}
