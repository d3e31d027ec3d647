/*
 * Two-tab screen for favourite institutions: tab 0 shows CollectionNursingFragment and tab 1 shows
 * CollectionDrugstoreFragment, swapped into fragment_medical_container2. onFragmentCreated creates
 * the receiver and shows the nursing tab, and onInitView wires both tab headers to onClick.
 * onClick recolours the headers and calls setPageItem, which broadcasts when the tab index
 * changes, records currIndex and replaces the child. The receiver is registered in onResume and
 * unregistered in onPause, and a broadcast it receives switches back to tab 0. onResume and
 * onPause also show and hide MainActivity.floatView.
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

/**
 * 收藏的机构（护理机构、药店）
 */
public class MedicalHosAllFragment extends BaseFragment implements View.OnClickListener {
	/** Log标签 */
	public final static String TAG = MedicalHosAllFragment.class.getSimpleName();

	FragmentManager mFragmentManager;
	private Activity activity;
	
	private int offset;
	private int bmpW;
	/**
	 * Index of the tab on show (0 nursing, 1 drugstore), compared in setPageItem to decide whether
	 * to broadcast.
	 */
	private int currIndex = 0;
	
	private CollectionDrugstoreFragment collectionDrugstoreFragment;
	private CollectionNursingFragment collectionNursingFragment;
	private ArrayList<Fragment> fragmentList;
	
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

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.mediacal_hos_fagment;
	}
	
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		
		activity = getActivity();
		// onResume registers only when activity and receiver are both non-null, so both are set
		// here.
		receiver = new OrderBroadcastReceiver();
		// Registered in onResume and unregistered in onPause.
		
		if (null == collectionNursingFragment) {
			collectionNursingFragment = new CollectionNursingFragment();
		}
		// The nursing child is shown first, matching currIndex 0; no header colours are set here.
		changeFragment(collectionNursingFragment);
		
	}
	
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		App app = ((App) getActivity().getApplication());
		project_title_one_lay.setOnClickListener(this);
		project_title_two_lay.setOnClickListener(this);
	}
	
	private void changeFragment(Fragment newFragment) {
		mFragmentManager = getFragmentManager();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// Same back-stacked, state-loss-tolerant replace as in the tab switch, targeting this
		// screen's container.
		transaction.replace(R.id.fragment_medical_container2, newFragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	OrderBroadcastReceiver receiver;
	/**
	 * Receiver listening for its own Name action, which it uses to force the nursing tab.
	 */
	public class OrderBroadcastReceiver extends BroadcastReceiver {		
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderBroadcastReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
		    // If tab 0 is already current no broadcast is sent, but the nursing child is still
		    // replaced again; the header colours are left as they were.
		    MedicalHosAllFragment.this.setPageItem(0);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(MainActivity.floatView != null){
			MainActivity.floatView.setVisibility(View.GONE);
		}
		// unregisterReceiver throws if the receiver isn't registered; the exception is swallowed,
		// so an unmatched pause does nothing.
		if (null != activity && null != receiver) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {

			}
		}
		// Dropping both children makes setPageItem build new instances after the fragment resumes.
		collectionNursingFragment = null;
		collectionDrugstoreFragment = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * With currIndex 0, setPageItem(1) sends the broadcast, sets currIndex to 1, creates the
	 * drugstore child if needed and swaps it in. A point other than 0 or 1 can still send the
	 * broadcast but changes nothing else.
	 */
	public void setPageItem(int point) {
		if (point != currIndex) {
			Intent intent = new Intent();
			intent.setAction("com.valnetix.gtyy.broadcast.CollectionFragmentBroadcastReceiver");
			getActivity().sendBroadcast(intent);
		}
		if (point == 0) {
			currIndex = 0;
			if (null == collectionNursingFragment) {
				collectionNursingFragment = new CollectionNursingFragment();
			}
			changeFragment(collectionNursingFragment);
		} else if (point == 1) {
			currIndex = 1;
			if (null == collectionDrugstoreFragment) {
				collectionDrugstoreFragment = new CollectionDrugstoreFragment();
			}
			changeFragment(collectionDrugstoreFragment);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.project_title_one_lay:
			// resetBgStatus greys every header first, so only the tapped tab ends up in
			// textcolor_0096ff.
			resetBgStatus();
			project_title_one_text.setTextColor(getResources().getColor(R.color.textcolor_0096ff));
			project_title_one_line.setBackgroundColor(getResources().getColor(R.color.textcolor_0096ff));
			setPageItem(0);
			break;
		case R.id.project_title_two_lay:
			resetBgStatus();
			project_title_two_text.setTextColor(getResources().getColor(R.color.textcolor_0096ff));
			project_title_two_line.setBackgroundColor(getResources().getColor(R.color.textcolor_0096ff));
			setPageItem(1);
			break;
		}
	}
	
	
	/**
	 * Puts both tab headers in the unselected look: textcolor_555555 text and a white underline.
	 */
	private void resetBgStatus() {
		project_title_one_text.setTextColor(getResources().getColor(R.color.textcolor_555555));
		project_title_two_text.setTextColor(getResources().getColor(R.color.textcolor_555555));
		project_title_one_line.setBackgroundColor(getResources().getColor(R.color.white));
		project_title_two_line.setBackgroundColor(getResources().getColor(R.color.white));
	}
	

	@Override
	@TargetApi(16)
	public void onResume() {
		// floatView is shown at alpha 127 of 255, about half transparent; setImageAlpha needs API
		// 16, hence @TargetApi(16).
		if(MainActivity.floatView != null){
			MainActivity.floatView.setVisibility(View.VISIBLE);
			MainActivity.floatView.setImageAlpha(127);
		}
		super.onResume();
		// The filter holds only OrderBroadcastReceiver.Name, so only that action reaches the
		// receiver.
		if (null != activity && null != receiver) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(OrderBroadcastReceiver.Name);
			activity.registerReceiver(receiver, filter);
		}
	}
}
