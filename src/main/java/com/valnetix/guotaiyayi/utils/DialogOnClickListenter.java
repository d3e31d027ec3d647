package com.valnetix.guotaiyayi.utils;

import android.app.Dialog;

/**
 * 对话框点击处理
 * */
public interface DialogOnClickListenter {
	/**
	 * 确定点击事件
	 */
	public void sure(Dialog dialog);

	/**
	 * 取消
	 */
	public void cancle(Dialog dialog);

}
