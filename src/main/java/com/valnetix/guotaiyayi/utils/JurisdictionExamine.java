/*
 * Checks runtime permissions. The storage methods request a missing permission and return false at
 * once, leaving the user's answer to the Activity's onRequestPermissionsResult. The overlay method
 * opens the system settings screen instead, and the phone-state check only reads the current
 * grant.
 */
package com.valnetix.guotaiyayi.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.valnetix.guotaiyayi.api.ApiService;

/**
 * 权限检查：有权限时为true；没有时发起申请(或打开设置页)并为false
 */
public class JurisdictionExamine {

	private static final int REQUEST_STORAGE = 0x000E;

	private static JurisdictionExamine instance;

	public static JurisdictionExamine getInstance() {
		if (instance == null) {
			instance = new JurisdictionExamine();
		}
		return instance;
	}

	/**
	 * 读手机状态(设备号)的权限；用接口层保存的应用Context检查，只查不申请
	 */
	public boolean isPhonePermission() {
		return ContextCompat.checkSelfPermission(ApiService.mContext,
				Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
	}

	public boolean StorageReadPermission(Activity activity) {
		return checkOrRequest(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	public boolean StorageWritePermission(Activity activity) {
		return checkOrRequest(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * 悬浮窗权限；没有时打开本应用的悬浮窗设置页
	 */
	public boolean isSuspensionPermission(Context context) {
		// Before Android M the overlay permission needs no runtime grant, so older versions report
		// true.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
			return true;
		}
		Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + context.getPackageName()));
		// NEW_TASK lets a context that is not an Activity start the settings screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return false;
	}

	private boolean checkOrRequest(Activity activity, String permission) {
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// Read and write requests share REQUEST_STORAGE, so the result callback can tell them
		// apart only by the permissions array.
		ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_STORAGE);
		return false;
	}
}
