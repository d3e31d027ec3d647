/*
 * Builds one home-page section made of a header (icon, title and a "see all" text) above a grid,
 * in one of two modes. Calling setServiceData or setVideoData lays out the grid for that mode,
 * installs a new adapter over the given list and records the mode in type. Both click handlers
 * switch on type: the header text opens a full list screen, and a grid item opens a detail screen
 * for the bean at the tapped position in the list kept for that mode. clear empties the service
 * list and drops view and adapter references.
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
import com.valnetix.guotaiyayi.myactivities.MyAllInformationActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthClassDetailActivity;
import com.valnetix.guotaiyayi.myactivities.service.ServiceMainActivity;
import com.valnetix.guotaiyayi.myadapters.HomePageServerAdapter;
import com.valnetix.guotaiyayi.myadapters.HomePageVideoAdapter;
import com.valnetix.guotaiyayi.mybeans.HomePageItemBean;
import com.valnetix.guotaiyayi.mybeans.HomePageVideoBean;
import com.valnetix.guotaiyayi.utils.DensityUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.widget.view.MyGridView;

import java.util.List;

/**
 * 康复服务、视频
 */
public class HomePageGridView implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Mode codes stored in type; disposeType and both click handlers switch on them, so any other
	 * value sets no header and makes clicks do nothing.
	 */
	public static final int Service = 3,
							Video = 6;
	
	private Context mContext;
	
	private TextView type_text,
					 title;
	
	private ImageView icon;
	
	private View view, line;
	
	private MyGridView myGridView;
	
	private HomePageServerAdapter serverAdapter;

	private HomePageVideoAdapter vedioAdapter;
	
	private List<HomePageItemBean> serverData;

	private List<HomePageVideoBean> vedioData;
	
	/**
	 * Mode chosen by the last set...Data call; it stays 0 until then, which matches no case, so
	 * clicks before any data is set are ignored.
	 */
	private int type;
	
	public HomePageGridView(Context context) {
		this.mContext = context;
		// Inflated without a parent; the caller attaches the result of getView() to its own
		// container.
		view = View.inflate(mContext, R.layout.view_homepage_grid, null);
		initView();
	}
	
	private void initView() {
		myGridView = (MyGridView)view.findViewById(R.id.myGridView);
		
		title = (TextView)view.findViewById(R.id.title);
		
		type_text = (TextView)view.findViewById(R.id.type);
		
		icon = (ImageView)view.findViewById(R.id.icon);
		
		line = view.findViewById(R.id.line);
		
		// The header text is the "see all" link; its target is decided by type at click time, not
		// here.
		type_text.setOnClickListener(this);
		
		myGridView.setOnItemClickListener(this);
		
	}
	
	/**
	 * 设置康复服务数据
	 * @param data
	 */
	public void setServiceData(List<HomePageItemBean> data) {
		
		// Service mode: 4 columns, 1dp horizontal spacing and a 0xffeaeaea background.
		myGridView.setNumColumns(4);
		
		myGridView.setHorizontalSpacing(DensityUtil.dip2px(mContext, 1));
		
		myGridView.setBackgroundColor(0xffeaeaea);
		
		line.setVisibility(View.VISIBLE);
		
		// Kept by reference because onItemClick indexes it by position; it must match the list the
		// adapter was built from.
		this.serverData = data;
		
		serverAdapter = new HomePageServerAdapter(mContext, serverData);
		
		myGridView.setAdapter(serverAdapter);
		
		disposeType(Service);
		
	}
	
	/**
	 * 设置康复视频数据
	 * @param data
	 */
	public void setVideoData(List<HomePageVideoBean> data) {

		// Video mode: 2 columns, 10dp spacing, 10dp side and 19dp top and bottom padding, white
		// background. Service mode sets no padding, so this padding stays if the service setter is
		// called afterwards.
		myGridView.setNumColumns(2);
		
		myGridView.setHorizontalSpacing(DensityUtil.dip2px(mContext, 10));
		

		myGridView.setPadding(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 19), DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 19));
		
		myGridView.setBackgroundColor(0xffffffff);
		
		line.setVisibility(View.VISIBLE);
		
		this.vedioData = data;
		
		vedioAdapter = new HomePageVideoAdapter(mContext, vedioData);
		
		myGridView.setAdapter(vedioAdapter);
		
		disposeType(Video);
		
	}
	
	/**
	 * Records the mode before setting the header so that the header and the click handlers agree.
	 */
	private void disposeType(int type) {
		
		this.type = type;
		
		switch (type) {
		case Service:
			setTitleData("今日推荐", R.drawable.recovery_title_icon, "全部项目");
			break;
		case Video:
			setTitleData("健康视频", R.drawable.movie_title_icon, "全部视频");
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
		
		// The list is the same object the caller passed in, so the caller's list is emptied too;
		// the video list, video adapter, line and root view are left as they are.
		if (serverData != null) {
			serverData.clear();
			serverData = null;
		}
		
		serverAdapter = null;
		if (myGridView != null) {
			myGridView = null;
		}
		
		title = null;
		
		type_text = null;
		
		icon = null;
		
	}
	
	@Override
	public void onClick(View v) {

		// Skips the click when KeyboardUtil reports it as a quick repeat, so one tap sequence
		// starts at most one screen.
		if(!KeyboardUtil.isFastDoubleClick()){
		
		switch (type) {
		case Service:
			// Service opens ServiceMainActivity on tab 0; Video opens MyAllInformationActivity
			// with flag 1.
			mContext.startActivity(new Intent(mContext, ServiceMainActivity.class).putExtra("tabId", 0));
			break;
		case Video:
			mContext.startActivity(new Intent(mContext, MyAllInformationActivity.class).putExtra("flag", 1));	
			break;
		}
		
		}
		
	}
	
	//条目点击
	public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
		
		if(!KeyboardUtil.isFastDoubleClick()){
			
		switch (type) {
		case Service:
			{
			//康复项目	

			Intent FamilyServiceActivity = new Intent(mContext, ProjectDetailActivity.class);
			// projectId is put as a direct extra and again in the bundle next to type 1; putExtras
			// merges the bundle into the same extras, so the receiver sees both keys.
			FamilyServiceActivity.putExtra("projectId",serverData.get(position).getObjId());

			Bundle b = new Bundle();
			b.putInt("type", 1);
			b.putInt("projectId", serverData.get(position).getObjId());
			FamilyServiceActivity.putExtras(b);
			mContext.startActivity(FamilyServiceActivity);
			}
			break;
		case Video:
			{
			//康复视频
				
				Intent intent = new Intent(mContext, HealthClassDetailActivity.class);
				
				// The position indexes vedioData, the same list the video adapter was built from.
				HomePageVideoBean item2 = vedioData.get(position);
				
				Bundle bundle = new Bundle();
				bundle.putInt("VIDEO_ID", item2.Id);
				bundle.putString("lastPage", "健康课列表");
				intent.putExtras(bundle);

				mContext.startActivity(intent);
				
			} 	
			break;
		}
		
	}
	
}
}
