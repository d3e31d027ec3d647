/*
 * Builds a scrolling headline strip that shows article titles two per page inside a UPMarqueeView.
 * The constructor inflates the layout and wires the click listener, and setView turns a list of
 * beans into one page per pair of titles. A tap on any page opens the full information list,
 * whatever the position. clear drops the marquee, root view and page list, and after it getView
 * returns null.
 */
package com.valnetix.guotaiyayi.myfragments.homepageView;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.MyAllInformationActivity;
import com.valnetix.guotaiyayi.mybeans.HomePageKnowledgBean;
import com.valnetix.guotaiyayi.widget.view.UPMarqueeView;

import java.util.ArrayList;
import java.util.List;

public class HomePageMarqueeView {
	private Context mContext;
	private View view;

	private UPMarqueeView upview1;
	List<View> views = new ArrayList<View>();
	private View line;
	public HomePageMarqueeView(Context context) {
		this.mContext = context;
		view = View.inflate(mContext, R.layout.view_homepage_marquee, null);
		initView();
	}

	private void initView() {
		upview1 = (UPMarqueeView) view.findViewById(R.id.upview1);
		line = view.findViewById(R.id.line);
		upview1.setOnItemClickListener(new UPMarqueeView.OnItemClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				mContext.startActivity(new Intent(mContext,MyAllInformationActivity.class));
			}
		});
	}

	/**
	 * Each call replaces the page list. For five titles, i takes the values 0, 2 and 4, giving
	 * three pages; the last page hides its second slot. An empty list gives no pages.
	 */
	public void setView(List<HomePageKnowledgBean> data) {
		views = new ArrayList<View>();
		for (int i = 0; i < data.size(); i += 2) {
			// 两个为一组，显示在View中
			LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.item_marquee_view, null);

			TextView tv1 = (TextView) moreView.findViewById(R.id.tv1);
			TextView tv2 = (TextView) moreView.findViewById(R.id.tv2);
			tv1.setText(data.get(i).Title);

			// When the list has an odd size, the second row of the last page is hidden instead of
			// left blank.
			if (data.size() > i + 1) {
				tv2.setText(data.get(i + 1).Title);
			} else {
				moreView.findViewById(R.id.rl2).setVisibility(View.GONE);
			}
			// 添加到循环滚动数组里面去
			views.add(moreView);
		}
		upview1.setViews(views);
	}

	public View getView() {
		return view;
	}
	
	/**
	 * Call only when the strip is being discarded. Afterwards upview1 is null, so setView can no
	 * longer be used.
	 */
	public void clear(){
		if(upview1 != null){
			upview1.removeAllViews();
			upview1 = null;
		}
		
		if(view != null){
			view = null;
		}
		
		if(views != null){
			views.clear();
			views = null;
		}
	}
	
	/**
	 * Takes an Android visibility constant such as View.VISIBLE or View.GONE for the separator.
	 */
	public void setLineVisible(int visibility){
		line.setVisibility(visibility);
	}

}
