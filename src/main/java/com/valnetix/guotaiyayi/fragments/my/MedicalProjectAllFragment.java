/*
 * Hosts three collection tabs under a header bar and swaps the chosen tab's child fragment into
 * fragment_medical_container. A tap on a header recolours the headers in onClick, then calls
 * setPageItem, which creates that tab's fragment on first use, records currIndex and replaces the
 * container through changeFragment. An inner receiver, registered in onResume and removed in
 * onPause, forces the first tab when its action arrives. onResume and onPause also show and hide
 * the floating view held statically by MainActivity, and onPause drops the cached child fragments
 * so they are rebuilt on next use.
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

public class MedicalProjectAllFragment extends BaseFragment implements
		View.OnClickListener {
	public final static String TAG = MedicalProjectAllFragment.class.getSimpleName();
	/**
	 * Each tab has a clickable layout, a label and an underline bar; onClick and resetBgStatus
	 * recolour the label and bar to mark which tab is selected.
	 */
	@InjectView(R.id.project_title_one_lay)
	private LinearLayout project_title_one_lay;
	@InjectView(R.id.project_title_two_lay)
	private LinearLayout project_title_two_lay;
	@InjectView(R.id.project_title_three_lay)
	private LinearLayout project_title_three_lay;
	@InjectView(R.id.project_title_one_text)
	private TextView project_title_one_text;
	@InjectView(R.id.project_title_two_text)
	private TextView project_title_two_text;
	@InjectView(R.id.project_title_three_text)
	private TextView project_title_three_text;
	@InjectView(R.id.project_title_one_line)
	private LinearLayout project_title_one_line;
	@InjectView(R.id.project_title_two_line)
	private LinearLayout project_title_two_line;
	@InjectView(R.id.project_title_three_line)
	private LinearLayout project_title_three_line;

	// Fragment
	private ArrayList<Fragment> fragmentList;


	/** 当前页卡索引 */
	private int currIndex = 0;
	
	/** 宽度 */
	private int bmpW;
	/** 偏离 */
	private int offset;
	/**
	 * Fetched again on every changeFragment call rather than once, so it always comes from the
	 * fragment's current getFragmentManager.
	 */
	FragmentManager mFragmentManager;
	private Activity activity;
	OrderBroadcastReceiver receiver;
	/**
	 * Lazily created child fragments, one per tab; onPause sets all three back to null, so a tab
	 * shown after a pause gets a fresh instance.
	 */
	private CollectionSeviceFragment collectionSeviceFragment;
	private CollectionNursingFragment collectionNursingFragment;
	private CollectionToHospitalFragment collectionHospitalFragment;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		// The layout must contain the three header ids and fragment_medical_container, since the
		// injected fields and changeFragment depend on them.
		return R.layout.mediacal_project_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// Kept so onResume and onPause can register and unregister the receiver; both skip that
		// step while it is null.
		activity = getActivity();
			receiver = new OrderBroadcastReceiver();
			// Registered in onResume and unregistered in onPause, so the receiver is live while
			// the screen is resumed.
		if (collectionSeviceFragment == null) {
			collectionSeviceFragment = new CollectionSeviceFragment();
		}
		// Shows the first tab at creation, matching currIndex's starting value of 0, without going
		// through setPageItem and so without sending its broadcast.
		changeFragment(collectionSeviceFragment);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		App application = (App) getActivity().getApplication();
		// Only the layouts listen for taps; onClick tells them apart by view id.
		project_title_one_lay.setOnClickListener(this);
		project_title_two_lay.setOnClickListener(this);
		project_title_three_lay.setOnClickListener(this);

	}
	// fragment切换
	private void changeFragment(Fragment newFragment) {
		// Every call, even for the tab already shown, replaces the container's content and adds
		// one back-stack entry.
		mFragmentManager = getFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // 使用当前Fragment替换fragment_medical_container中的内容
        transaction.replace(R.id.fragment_medical_container, newFragment);
        // 调用addToBackStack将Fragment添加到栈中
        transaction.addToBackStack(null);
        // Lets the switch go through even after the host's state has been saved, instead of
        // throwing; a change made then can be lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }
	
	@Override
	public void onPause() {
		super.onPause();
		// floatView is a static view on MainActivity shared with other screens; this fragment
		// hides it while paused and shows it again in onResume.
		if(MainActivity.floatView!=null){
			MainActivity.floatView.setVisibility(View.GONE);
		}
		if (activity != null && receiver!=null) {
			// unregisterReceiver throws IllegalArgumentException if the receiver is not currently
			// registered; the empty catch keeps onPause from failing in that case.
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		// Clearing the cache makes setPageItem build new instances the next time each tab is
		// chosen.
		collectionSeviceFragment=null;
		collectionNursingFragment=null;
		collectionHospitalFragment=null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Switches back to the first tab when the Name action arrives; it calls setPageItem only, so
	 * the header colours set in onClick stay as they were.
	 */
	public class OrderBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Action onResume registers for; a sender must use exactly this string.
		 */
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			setPageItem(0);
		}
	}


	/**
	 * Selects tab 0, 1 or 2. With currIndex 0, setPageItem(1) sends the broadcast, sets currIndex
	 * to 1 and shows the nursing fragment; setPageItem(0) sends nothing but still replaces the
	 * container again.
	 */
	public void setPageItem(int point) {
		if(point!=currIndex){
			Intent intent = new Intent();
			intent.setAction("com.valnetix.gtyy.broadcast.CollectionFragmentBroadcastReceiver");
			// Sent before currIndex changes; a value such as 3 also sends it when it differs, but
			// then matches no branch and leaves currIndex and the container as they were.
			getActivity().sendBroadcast(intent);
		}
		if (point == 0) {
			currIndex = 0;
			// Built only on first use or after onPause cleared the cache.
			if (collectionSeviceFragment == null) {
				collectionSeviceFragment = new CollectionSeviceFragment();
			}
			changeFragment(collectionSeviceFragment);
		} else if (point == 1) {
			currIndex = 1;
			if (collectionNursingFragment == null) {
				collectionNursingFragment = new CollectionNursingFragment();
			}
			changeFragment(collectionNursingFragment);
		} else if (point == 2) {
			currIndex = 2;
			if (collectionHospitalFragment == null) {
				collectionHospitalFragment = new CollectionToHospitalFragment();
			}
			changeFragment(collectionHospitalFragment);
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		// resetBgStatus runs first so only the tapped header ends up in the highlight colour; the
		// page switch follows the colour change.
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
		case R.id.project_title_three_lay:
			resetBgStatus();
			project_title_three_text.setTextColor(getResources().getColor(
					R.color.textcolor_0096ff));
			project_title_three_line.setBackgroundColor(getResources().getColor(
					R.color.textcolor_0096ff));
			setPageItem(2);
			break;
		}
	}

	/**
	 * Returns every label to textcolor_555555 and every underline to white, the unselected look.
	 */
	private void resetBgStatus() {
		project_title_one_text.setTextColor(getResources().getColor(
				R.color.textcolor_555555));
		project_title_two_text.setTextColor(getResources().getColor(
				R.color.textcolor_555555));
		project_title_three_text.setTextColor(getResources().getColor(
				R.color.textcolor_555555));
		project_title_one_line.setBackgroundColor(getResources().getColor(
				R.color.white));
		project_title_two_line.setBackgroundColor(getResources().getColor(
				R.color.white));
		project_title_three_line.setBackgroundColor(getResources().getColor(
				R.color.white));
	}

	/**
	 * setImageAlpha needs API level 16, which this annotation declares.
	 */
	@TargetApi(16)
	@Override
	public void onResume() {
		if(MainActivity.floatView!=null){
			MainActivity.floatView.setVisibility(View.VISIBLE);
			// 127 of the 0 to 255 alpha range shows the floating view at about half opacity.
			MainActivity.floatView.setImageAlpha(127);
		}
		if (activity != null && receiver != null) {
			// The filter holds only the receiver's own Name action, so only that broadcast reaches
			// onReceive.
			IntentFilter filter = new IntentFilter();
			filter.addAction(OrderBroadcastReceiver.Name);
			activity.registerReceiver(receiver, filter);
		}
		super.onResume();
	}

}
