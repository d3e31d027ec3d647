/*
 * Three-tab screen for favourite people: tab 0 technicians, tab 1 nurses and tab 2 doctors,
 * swapped into fragment_medical_container1. onFragmentCreated reads the "type" argument to pick
 * the first tab and registers a receiver, whose onReceive does nothing. onInitView wires all three
 * headers to onClick, which recolours them and calls setPageItem. setPageItem broadcasts when the
 * tab index changes, records currIndex and replaces the child, creating it only when its field is
 * null. onPause unregisters the receiver, hides MainActivity.floatView and drops the children;
 * onResume shows floatView again but does not register anything.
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
 * 收藏的人员（技师、护士、医生）
 */
public class MedicalPeopleAllFragment extends BaseFragment implements View.OnClickListener {
	/** Log标签 */
	public final static String TAG = MedicalPeopleAllFragment.class.getSimpleName();

	FragmentManager mFragmentManager;
	private Activity activity;
	
	private int offset;
	private int bmpW;
	private int currIndex = 0;
	
	/**
	 * Chooses the first tab: 2 technician, 7 nurse, 8 doctor; it stays 2 only when there are no
	 * arguments.
	 */
	int type = 2;//2技师不跳转  7护士跳转  8医生跳转
	
	private CollectionTechnicianFragment collectionTechnicianFragment;
	private CollectionDoctorFragment collectionDoctorFragment;
	private CollectionNurseFragment collectionNurseFragment;
	
	private ArrayList<Fragment> fragmentList;
	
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

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.mediacal_people_fagment;
	}
	
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		Bundle b = getArguments();
        if (b != null) {
        	// getInt returns 0 when the key is absent, and 0 matches none of the branches below,
        	// so no child is shown.
        	type = b.getInt("type");
        	
        }
		receiver = new MedicalPeopleAllFragmentBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MedicalPeopleAllFragmentBroadcastReceiver.Name);
		// Registration happens only here, while onPause unregisters on every pause; later pauses
		// reach the swallowed exception instead.
		activity.registerReceiver(receiver, filter);
		
		// For type 2 no header is recoloured, and currIndex is already 0, so no broadcast is sent.
		if (type == 2) {
			if (null == collectionTechnicianFragment) {
				collectionTechnicianFragment = new CollectionTechnicianFragment();
			}
			changeFragment(collectionTechnicianFragment);
		} else if (type == 7) {
			// Type 7 trace: all headers reset, tab two coloured, then setPageItem(1), which
			// differs from currIndex 0, so it broadcasts, sets currIndex to 1 and shows the nurse
			// child.
			resetBgStatus();
			project_title_two_text.setTextColor(getResources().getColor(R.color.textcolor_0096ff));
			project_title_two_line.setBackgroundColor(getResources().getColor(R.color.textcolor_0096ff));
			setPageItem(1);
			
		} else if (type == 8) {
			resetBgStatus();
			project_title_three_text.setTextColor(getResources().getColor(R.color.textcolor_0096ff));
			project_title_three_line.setBackgroundColor(getResources().getColor(R.color.textcolor_0096ff));
			setPageItem(2);
		}
		
	}
	
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		App app = ((App) getActivity().getApplication());
		project_title_one_lay.setOnClickListener(this);
		project_title_two_lay.setOnClickListener(this);
		project_title_three_lay.setOnClickListener(this);
	}
	
	/**
	 * Back-stacked replace allowed even after state is saved, so a change made then may be lost on
	 * restore.
	 */
	private void changeFragment(Fragment newFragment) {
		mFragmentManager = getFragmentManager();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_medical_container1, newFragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	MedicalPeopleAllFragmentBroadcastReceiver receiver;
	/**
	 * Receives the Name action registered in onFragmentCreated; onReceive is empty, so these
	 * broadcasts change nothing.
	 */
	public class MedicalPeopleAllFragmentBroadcastReceiver extends BroadcastReceiver {		
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.MedicalPeopleAllFragmentBroadcastReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(MainActivity.floatView != null){
			MainActivity.floatView.setVisibility(View.GONE);
		}
		// Unregistering an unregistered receiver throws; the catch swallows it, so repeated pauses
		// are harmless.
		if (null != activity && null != receiver) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {

			}
		}
		// All three children are dropped, so the next setPageItem creates fresh instances.
		collectionTechnicianFragment = null;
		collectionNurseFragment = null;
		collectionDoctorFragment = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * With currIndex 1, setPageItem(2) sends the broadcast, sets currIndex to 2 and shows a doctor
	 * child, creating it if null. A point outside 0 to 2 can still broadcast but leaves the tab
	 * unchanged.
	 */
	public void setPageItem(int point) {
		if (point != currIndex) {
			Intent intent = new Intent();
			intent.setAction("com.valnetix.gtyy.broadcast.CollectionFragmentBroadcastReceiver");
			getActivity().sendBroadcast(intent);
		}
		if (point == 0) {
			currIndex = 0;
			if (null == collectionTechnicianFragment) {
				collectionTechnicianFragment = new CollectionTechnicianFragment();
			}
			
			changeFragment(collectionTechnicianFragment);
		} else if (point == 1) {
			currIndex = 1;
			if (null == collectionNurseFragment) {
				collectionNurseFragment = new CollectionNurseFragment();
			}
			changeFragment(collectionNurseFragment);
		} else if (point == 2) {
			currIndex = 2;
			if (null == collectionDoctorFragment) {
				collectionDoctorFragment = new CollectionDoctorFragment();
			}
			changeFragment(collectionDoctorFragment);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		// Each case greys every header through resetBgStatus, colours the tapped one in
		// textcolor_0096ff, then switches to its index.
		switch (v.getId()) {
		case R.id.project_title_one_lay:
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
		case R.id.project_title_three_lay:
			resetBgStatus();
			project_title_three_text.setTextColor(getResources().getColor(R.color.textcolor_0096ff));
			project_title_three_line.setBackgroundColor(getResources().getColor(R.color.textcolor_0096ff));
			setPageItem(2);
			break;
		}
	}
	
	
	/**
	 * Puts all three headers in the unselected look: textcolor_555555 text and a white underline.
	 */
	private void resetBgStatus() {
		project_title_one_text.setTextColor(getResources().getColor(R.color.textcolor_555555));
		project_title_two_text.setTextColor(getResources().getColor(R.color.textcolor_555555));
		project_title_three_text.setTextColor(getResources().getColor(R.color.textcolor_555555));
		project_title_one_line.setBackgroundColor(getResources().getColor(R.color.white));
		project_title_two_line.setBackgroundColor(getResources().getColor(R.color.white));
		project_title_three_line.setBackgroundColor(getResources().getColor(R.color.white));
	}
	

	@Override
	@TargetApi(16)
	public void onResume() {
		// floatView is shown at alpha 127 of 255; setImageAlpha needs API 16, hence
		// @TargetApi(16).
		if(MainActivity.floatView != null){
			MainActivity.floatView.setVisibility(View.VISIBLE);
			MainActivity.floatView.setImageAlpha(127);
		}
		super.onResume();
	}
}
