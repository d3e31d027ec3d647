/*
 * Entry screen for team appointments: one button opens the service project list and the other
 * opens the store list, each started with AppointMentType 1, the value AppointmentStoreFragment
 * reads as team mode. If the project list returns 2 or the store list returns 3, the hosting
 * activity finishes with TEAM_APP_RESULT_CODE_OK so the caller learns the flow succeeded. A
 * background bitmap is decoded when the view is set up and recycled in onDestroy.
 */
package com.valnetix.guotaiyayi.fragments.appointment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.StoreListActivity;
import com.valnetix.guotaiyayi.activities.service.ServiceProjectActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.widget.TopBarView;

public class TeamAppointmentFragment extends BaseFragment {

	@InjectView(R.id.topBar)
	private TopBarView topBar;
	
	@InjectView(R.id.appointmentHomeButton)
	private Button appointmentHomeButton;

	@InjectView(R.id.appointmentStoreButton)
	private Button appointmentStoreButton;

	@InjectView(R.id.bgIv)
	private ImageView bgIv;

	Activity activity;
	App app;
	/**
	 * Request codes for the two child screens; each expects its own result code in
	 * onActivityResult (2 for projects, 3 for stores).
	 */
	public static final int SERLIST_REQUEST_CODE = 1;
	public static final int STORE_LIST_REQUEST_CODE = 3;
	public static final int TEAM_APP_RESULT_CODE_OK = 4;
	
	/**
	 * Held in a field so that onDestroy can recycle it; it stays null if the view was never set
	 * up.
	 */
	private Bitmap  bitmap  = null;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.team_appointment_fragment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		topBar.setLeftButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		appointmentHomeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (!KeyboardUtil.isFastDoubleClick()) {
					goServiceProjectAct();
				}
			}
		});
		
		appointmentStoreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (!KeyboardUtil.isFastDoubleClick()) {
					goAppointmentStoreAct();
				}
			}
		});
		// Decoded from a drawable through ImageUtil and set directly as the background bitmap.
		bitmap = ImageUtil.readBitMap(getActivity(),R.drawable.team_appointment);
		bgIv.setImageBitmap(bitmap);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("TEAMAPP", "requestCode="+requestCode+" resultCode="+resultCode);
		// Any other result, including a cancel, leaves this screen open.
		if (requestCode == SERLIST_REQUEST_CODE) {
			if (resultCode == 2) {
				Intent intent = new Intent();
				activity.setResult(TEAM_APP_RESULT_CODE_OK, intent);
				activity.finish();
			}
		} else if (requestCode == STORE_LIST_REQUEST_CODE) {
			if (resultCode == 3) {
				Intent intent = new Intent();
				activity.setResult(TEAM_APP_RESULT_CODE_OK, intent);
				activity.finish();
			}
		}
	}
	@Override
	public void onDestroy() {
		if(bitmap!=null){
			// Recycled before super.onDestroy so the bitmap's memory is released while the
			// fragment is being torn down.
			bitmap.recycle();
		}
		super.onDestroy();
	}
	private void goAppointmentStoreAct() {
		Intent intent = new Intent(getActivity(), StoreListActivity.class);
		Bundle bundle = new Bundle();
		// Marks the store flow as a team appointment, using the same key that the project flow
		// sets.
		bundle.putInt("AppointMentType", 1);
		intent.putExtras(bundle);
		startActivityForResult(intent, STORE_LIST_REQUEST_CODE);
	}
	
	private void goServiceProjectAct() {
		Intent intent = new Intent(getActivity(), ServiceProjectActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("AppointMentType", 1);
		intent.putExtras(bundle);
		startActivityForResult(intent,SERLIST_REQUEST_CODE);
	}
}
