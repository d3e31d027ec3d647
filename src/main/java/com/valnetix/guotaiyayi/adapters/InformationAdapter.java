/*
 * Behaves exactly like CollectVedioAdapter: it passes the Information list straight to that
 * constructor and adds no behaviour.
 */
package com.valnetix.guotaiyayi.adapters;

import android.content.Context;

import com.valnetix.guotaiyayi.beans.Information;

import java.util.ArrayList;

/**
 * 资讯宫格(资讯列表和资讯收藏)：与视频收藏同一个宫格，收藏页可进入编辑，删除即取消收藏
 */
public class InformationAdapter extends CollectVedioAdapter {

	public InformationAdapter(Context context, ArrayList<Information> informationList) {
		super(context, informationList);
	}
}
