/*
 * Builds one home-page section made of a header (icon, title and a "see all" text) above a list,
 * in one of three modes: doctors, hospitals or health news. Each setter installs a new adapter
 * over the given list and records the mode in type, which the header click and item click handlers
 * switch on. A location can be given at any time; it reaches the hospital adapter only if that
 * adapter already exists, otherwise it is just stored. clear empties all three lists and drops
 * view and adapter references.
 */
package com.valnetix.guotaiyayi.myfragments.homepageView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.InformationDetailsActivity;
import com.valnetix.guotaiyayi.activities.PropagandaActivity;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.myactivities.MyAllInformationActivity;
import com.valnetix.guotaiyayi.myactivities.VIP.VIPlistActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabHospDetailActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabilitationHospitalActivity;
import com.valnetix.guotaiyayi.myadapters.HomePageDoctAdapter;
import com.valnetix.guotaiyayi.myadapters.HomePageHospAdapter;
import com.valnetix.guotaiyayi.myadapters.HomePageKnowledgAdapter;
import com.valnetix.guotaiyayi.mybeans.HomePageItemBean;
import com.valnetix.guotaiyayi.mybeans.HomePageKnowledgBean;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.widget.view.MyListView;

import java.util.List;

/**
 * 康复医院、名医、健康资讯
 */
public class HomePageListView implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Mode codes stored in type; any other value leaves the header unset and makes clicks do
	 * nothing.
	 */
	public static final int Doct = 2,
							Hosp = 4,
							Knowledge = 5;
	
	private Context mContext;
	
	private TextView type_text,
					 title;

	private ImageView icon;
	
	private View view;
	
	private MyListView myListView;
	
	private HomePageDoctAdapter doctAdapter;
	
	private HomePageHospAdapter hospAdapter;
	
	/**
	 * Last value given to setBDLocation. setHospData does not pass it to the adapter it creates,
	 * so setBDLocation must be called after setHospData for the adapter to receive it.
	 */
	private Location location;
	
	private HomePageKnowledgAdapter knowAdapter;
	
	private List<HomePageKnowledgBean> knowData;
	
	private List<HomePageItemBean> docData;
	
	private List<RehabilitationHospitalListBen> hospData;
	
	private int type;
	/**
	 * Link opened by the header click in doctor mode; set only by setDoctData and passed on as
	 * given, even if null.
	 */
	private String vipLinkUrl;
	
	public HomePageListView(Context context) {
		this.mContext = context;
		view = View.inflate(mContext, R.layout.view_homepage_list, null);
		initView();
	}
	
	private void initView() {
		myListView = (MyListView)view.findViewById(R.id.myListView);
		
		title = (TextView)view.findViewById(R.id.title);
		
		type_text = (TextView)view.findViewById(R.id.type);
		
		icon = (ImageView)view.findViewById(R.id.icon);
		
		myListView.setOnItemClickListener(this);
		
		type_text.setOnClickListener(this);
		
	}
	
	/**
	 * 设置名医数据
	 * @param data
	 */
	public void setDoctData(List<HomePageItemBean> data,String vipLinkUrl) {
		
		this.vipLinkUrl=vipLinkUrl;

		docData = data;
		
		// docData is kept only for clear; the doctor item click does not read it.
		doctAdapter = new HomePageDoctAdapter(mContext, docData);
		
		myListView.setAdapter(doctAdapter);
		
		disposeType(Doct);
		
	}
	
	/**
	 * 设置康复医院数据
	 * @param data
	 */
	public void setHospData(List<RehabilitationHospitalListBen> data) {
		
		hospData = data;
		
		hospAdapter = new HomePageHospAdapter(mContext, hospData);
		
		myListView.setAdapter(hospAdapter);
		
		disposeType(Hosp);
		
	}
	
	/**
	 * Stores the location and, when a hospital adapter exists, hands it over and calls
	 * notifyDataSetChanged so rows redraw with it.
	 */
	public void setBDLocation(Location location) {

		this.location = location;
		if (hospAdapter != null) {
			hospAdapter.setBDLocation(location);
			hospAdapter.notifyDataSetChanged();
		}
	}
	
	public Location getBDLocation() {
		return location;
	}
	
	/**
	 * 设置健康知识数据
	 * @param data
	 */
	public void setKnowData(List<HomePageKnowledgBean> data) {
		
		knowData = data;
		
		knowAdapter = new HomePageKnowledgAdapter(mContext, knowData);
		
		myListView.setAdapter(knowAdapter);
		
		disposeType(Knowledge);
		
	}
	
	/**
	 * Records the mode before setting the header; the doctor title contains a newline, so it shows
	 * on two lines.
	 */
	private void disposeType(int type) {
		
		this.type = type;
		
		switch (type) {
		case Doct:
			setTitleData("快约北京、上海\n知名三甲医院权威专家", R.drawable.vip_title_icon, "全部专家");
			break;
		case Hosp:
			setTitleData("医院挂号", R.drawable.hosp_title_icon, "全部医院");
			break;
		case Knowledge:
			setTitleData("健康资讯", R.drawable.know_title_icon, "全部资讯");
			break;
		}
		
	}
	
	private void setTitleData(String titleString, int res, String typeString) {
		
		icon.setImageResource(res);

		title.setText(titleString);
		
		type_text.setText(typeString);
		
	}
	
	/**
	 * 返回view
	 * @return
	 */
	public View getView() {
		return view;
	}
	
	/**
	 * 清除数据
	 */
	public void clear() {
		
		// Each list is the object the caller passed in, so the caller's lists are emptied too;
		// location, vipLinkUrl and the root view are kept.
		if (docData != null) {
			docData.clear();
			docData = null;
		}
		
		doctAdapter = null;
		
		if (hospData != null) {
			hospData.clear();
			hospData = null;
		}
		
		hospAdapter = null;

		if (knowData != null) {
			knowData.clear();
			knowData = null;
		}
		
		knowAdapter = null;
		
		if (myListView != null) {
			myListView = null;
		}
		
		title = null;
		
		type_text = null;
		
		icon = null;
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Skips the click when KeyboardUtil reports it as a quick repeat, so one tap sequence
		// starts at most one screen.
		if(!KeyboardUtil.isFastDoubleClick()){
		

		switch (type) {
		case Doct:
			{
				// Every doctor row opens the same VIP list; the tapped position is not used.
				Intent itDocList=new Intent(mContext,VIPlistActivity.class);
				mContext.startActivity(itDocList);
			}

			break;
		case Hosp:
			{
			//挂号
			Intent ca = new Intent(mContext, RehabHospDetailActivity.class);
			
			Bundle bundl = new Bundle();
			bundl.putInt("type", 1);
			// The hospital id goes under key "ID" with type 1; position indexes hospData, the list
			// the hospital adapter was built from.
			bundl.putInt("ID", hospData.get(position).getId());
			ca.putExtras(bundl);
			mContext.startActivity(ca);
			}
			break;
		case Knowledge:
			{
				//健康资讯
				
				Intent intent =	new Intent(mContext,InformationDetailsActivity.class);	
				// Reads the public Id field of the news bean at the tapped position.
				intent.putExtra("id",knowData.get(position).Id);

				mContext.startActivity(intent);
			}
			break;
		}
	}
	}
	
	@Override
	public void onClick(View v) {
		
		if(!KeyboardUtil.isFastDoubleClick()){
		
		switch (type) {
		case Doct:
			// The doctor header opens a web-style page for vipLinkUrl instead of a list screen.
			goVipAct(vipLinkUrl);
			break;
		case Hosp:
			mContext.startActivity(new Intent(mContext, RehabilitationHospitalActivity.class));
			break;
		case Knowledge:
			mContext.startActivity(new Intent(mContext, MyAllInformationActivity.class));
			break;
		}
		
	}
	}
	/**
	 * 跳转全程VIP
	 * @param vipLinkUrl
	 */
	private void goVipAct(String vipLinkUrl){
		// Passes the link, AdvCd 5 and a fixed title as extras to PropagandaActivity.
		Intent propagandaIntent = new Intent(mContext, PropagandaActivity.class);

		propagandaIntent.putExtra("linkUrl",vipLinkUrl);
		propagandaIntent.putExtra("AdvCd",5);
		propagandaIntent.putExtra("title","就医全程VIP");

		mContext.startActivity(propagandaIntent);	
	
	}
}
