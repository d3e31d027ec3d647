/*
 * Hosts two collection tabs under a header bar and swaps the chosen tab's child fragment into
 * fragment_medical_container4. Header taps go through onClick, which recolours both headers and
 * then calls setPageItem; that method creates the tab's fragment when needed, updates currIndex
 * and replaces the container via changeFragment. An inner receiver live between onResume and
 * onPause jumps back to the first tab when its action is broadcast. The resume and pause callbacks
 * also toggle MainActivity's static floating view, and pausing discards both cached child
 * fragments.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;

import java.util.ArrayList;

public class MedicalVideoAllFragment extends BaseFragment implements
		View.OnClickListener {
	public final static String TAG = MedicalVideoAllFragment.class.getSimpleName();
	/**
	 * Two tabs, each with a clickable layout, a label and an underline bar that onClick and
	 * resetBgStatus recolour.
	 */
	@InjectView(R.id.project_title_one_lay)
	private LinearLayout project_title_one_lay;
	@InjectView(R.id.project_title_two_lay)
	private LinearLayout project_title_two_lay;
	@InjectView(R.id.project_title_one_text)
	private TextView project_title_one_text;
	@InjectView(R.id.project_title_two_text)
	private TextView project_title_two_text;
	@InjectView(R.id.project_title_one_line)
	private LinearLayout project_title_one_line;
	@InjectView(R.id.project_title_two_line)
	private LinearLayout project_title_two_line;

	// Fragment
	private ArrayList<Fragment> fragmentList;


	/** 当前页卡索引 */
	private int currIndex = 0;
	
	/** 宽度 */
	private int bmpW;
	/** 偏离 */
	private int offset;
	FragmentManager mFragmentManager;
	private Activity activity;
	OrderBroadcastReceiver receiver;
	/**
	 * Created on demand by setPageItem and onFragmentCreated and nulled in onPause, so a tab
	 * chosen after a pause gets a new instance.
	 */
	private CollectionInformationFragment collectionInformationFragment;
	private CollectionVideoFragment collectionVideoFragment;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		// The layout must provide the two header ids and fragment_medical_container4 used by the
		// injected fields and changeFragment.
		return R.layout.mediacal_video_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
			receiver = new OrderBroadcastReceiver();
			// Registered in onResume and unregistered in onPause, so the receiver is live while
			// the screen is resumed.
		if (collectionInformationFragment == null) {
			collectionInformationFragment = new CollectionInformationFragment();
		}
		// The first tab is shown directly at creation, in line with currIndex starting at 0, so no
		// tab-change broadcast goes out.
		changeFragment(collectionInformationFragment);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		App application = (App) getActivity().getApplication();
		// onClick tells the two layouts apart by view id.
		project_title_one_lay.setOnClickListener(this);
		project_title_two_lay.setOnClickListener(this);

	}

	// fragment切换
	private void changeFragment(Fragment newFragment) {
		// Each call replaces the container's content and pushes one back-stack entry, even when
		// the same fragment is shown again.
		mFragmentManager = getFragmentManager();
	        FragmentTransaction transaction = mFragmentManager.beginTransaction();
	        // 使用当前Fragment替换fragment_medical_container4中的内容
	        transaction.replace(R.id.fragment_medical_container4, newFragment);
	        // 调用addToBackStack将Fragment添加到栈中
	        transaction.addToBackStack(null);
	        // Commits even if the host's state is already saved, instead of throwing; such a
	        // change may be lost on restore.
	        transaction.commitAllowingStateLoss();
	    }
	
	@Override
	public void onPause() {
		super.onPause();
		if(MainActivity.floatView!=null){
			MainActivity.floatView.setVisibility(View.GONE);
		}
		if (activity != null && receiver!=null) {
			try {
				// Throws IllegalArgumentException when the receiver is not registered; the catch
				// keeps onPause from failing then.
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		// With both references cleared, setPageItem builds fresh fragments the next time either
		// tab is chosen.
		collectionInformationFragment=null;
		collectionVideoFragment=null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Any broadcast with the Name action sends the screen to tab 0 through setPageItem; header
	 * colours are left unchanged.
	 */
	public class OrderBroadcastReceiver extends BroadcastReceiver {
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			setPageItem(0);
		}
	}


	/**
	 * With currIndex 1, setPageItem(0) broadcasts, sets currIndex to 0 and shows the information
	 * fragment; setPageItem(1) sends nothing but replaces the container again.
	 */
	public void setPageItem(int point) {
		if(point!=currIndex){
			Intent intent = new Intent();
			intent.setAction("com.valnetix.gtyy.broadcast.CollectionFragmentBroadcastReceiver");
			// Goes out for any point that differs from currIndex, including values other than 0
			// and 1, which then change nothing else.
			getActivity().sendBroadcast(intent);
		}
		if (point == 0) {
			currIndex = 0;
			if (collectionInformationFragment == null) {
				collectionInformationFragment = new CollectionInformationFragment();
			}
			changeFragment(collectionInformationFragment);
		} else if (point == 1) {
			currIndex = 1;
			if (collectionVideoFragment == null) {
				collectionVideoFragment = new CollectionVideoFragment();
			}
			changeFragment(collectionVideoFragment);
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		// resetBgStatus clears both headers before the tapped one is highlighted, so only one
		// header carries the highlight colour.
		switch (v.getId()) {
		case R.id.project_title_one_lay:
			resetBgStatus();
			project_title_one_text.setTextColor(getResources().getColor(
					R.color.textcolor_0096ff));
			project_title_one_line.setBackgroundColor(getResources()
					.getColor(R.color.textcolor_0096ff));
			setPageItem(0);
			break;
		case R.id.project_title_two_lay:
			resetBgStatus();
			project_title_two_text.setTextColor(getResources().getColor(
					R.color.textcolor_0096ff));
			project_title_two_line.setBackgroundColor(getResources().getColor(
					R.color.textcolor_0096ff));
			setPageItem(1);
			break;
		}
	}

	/**
	 * Puts both labels back to textcolor_555555 and both underlines to white.
	 */
	private void resetBgStatus() {
		project_title_one_text.setTextColor(getResources().getColor(
				R.color.textcolor_555555));
		project_title_two_text.setTextColor(getResources().getColor(
				R.color.textcolor_555555));
		project_title_one_line.setBackgroundColor(getResources().getColor(
				R.color.white));
		project_title_two_line.setBackgroundColor(getResources().getColor(
				R.color.white));
	}

	/**
	 * Declares API level 16, which setImageAlpha requires.
	 */
	@TargetApi(16)
	@Override
	public void onResume() {
		if(MainActivity.floatView!=null){
			MainActivity.floatView.setVisibility(View.VISIBLE);
			// 127 of the 0 to 255 range leaves the floating view about half transparent.
			MainActivity.floatView.setImageAlpha(127);
		}
		if (activity != null && receiver != null) {
			// Matches only OrderBroadcastReceiver.Name, so no other action reaches onReceive.
			IntentFilter filter = new IntentFilter();
			filter.addAction(OrderBroadcastReceiver.Name);
			activity.registerReceiver(receiver, filter);
		}
		super.onResume();
	}

}
