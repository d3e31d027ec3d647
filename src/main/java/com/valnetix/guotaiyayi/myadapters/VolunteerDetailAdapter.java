/*
 * Reuses ApplyTragetInfoListAdapter unchanged for ApplyTragetiInfoListBen rows: the constructor
 * only hands its context and list to the parent class, which supplies all the row behaviour.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;

import com.valnetix.guotaiyayi.mybeans.ApplyTragetiInfoListBen;

import java.util.List;

/**
 * 志愿者详情/申请记录 列表：与扶持申请记录同样的行(ApplyTragetInfoListAdapter)
 */
public class VolunteerDetailAdapter extends ApplyTragetInfoListAdapter {

	public VolunteerDetailAdapter(Context context, List<ApplyTragetiInfoListBen> applyTragetiInfoListBens) {
		super(context, applyTragetiInfoListBens);
	}
}
