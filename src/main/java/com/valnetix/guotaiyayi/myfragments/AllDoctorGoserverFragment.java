/*
 * Lists doctors in a pull-to-refresh list and opens a doctor's detail screen when a row is tapped.
 * On creation, and on each refresh, it requests a location fix from the Baidu location helper
 * behind a loading dialog. The fix is stored in the App for other screens. If the detail screen
 * returns TECH_LIST_RESULT_CODE_OK, the host activity is closed as well.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.technician.TechnicianDetailActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.DoctorGoserverLisrAdapter;
import com.valnetix.guotaiyayi.mybeans.DoctorGoListBen;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AllDoctorGoserverFragment  extends BaseFragment implements View.OnClickListener {
	
	
	Activity activity;
	
	
	App app;
	
	private BaiduLocationHelper baidu;
	
	@InjectView(R.id.doctor_goserver_listview)
	private PullToRefreshListView doctor_goserver_listview ;
	
	private DoctorGoserverLisrAdapter adapter;
	  
	private int pageIndex = 1;
	
	private int pageSize = 10;
	
	private List<DoctorGoListBen>   doctorGoListdata = new ArrayList<DoctorGoListBen>();


   public static final int TECH_DET_REQUEST_CODE = 2 ;
   
   public static final int TECH_LIST_RESULT_CODE_OK = 3 ;
   
   	 @Override
	 protected int onViewRes(Bundle arg0) {
		 return R.layout.doctor_goserver_listview_fragment;
	 }
	 
	 
	 @Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app=(App) activity.getApplication();
		
 		// Only pulling up from the end triggers a refresh gesture.
 		doctor_goserver_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		
		 adapter = new DoctorGoserverLisrAdapter(activity,doctorGoListdata);
		 doctor_goserver_listview.setAdapter(adapter);
		 doctor_goserver_listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps that follow the previous one too quickly, so one tap opens one
				// detail screen.
				if (!KeyboardUtil.isFastDoubleClick()) {
				Intent intent=new Intent(activity, TechnicianDetailActivity.class);
				Bundle bundle=new Bundle();
				// The list position is one ahead of the data index, so position 1 reads
				// doctorGoListdata[0].
				bundle.putInt("technicianId",doctorGoListdata.get(position-1).getId());
				intent.putExtras(bundle);
				startActivityForResult( intent,TECH_DET_REQUEST_CODE );
				}
				
			}
		});
		 
		 // Both pull directions rerun the location request and set isFristState.
		 doctor_goserver_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				initBaiduMap();
				isFristState = true; 
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				initBaiduMap();
				isFristState = true; 				
			}
		});
		 
		
		initBaiduMap();
		
	}
	 
	 
	 
	 @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes the host activity only when the detail screen was opened from here and returned
		// the list's OK code.
		if (requestCode == TECH_DET_REQUEST_CODE && resultCode == TECH_LIST_RESULT_CODE_OK) {
			activity.finish();
					
		}
	}
// 初始化百度地图
	 boolean isFrist ;
	    /**
	     * A new location helper is created on each call. The loading dialog shown here is
	     * hidden in onChange or in onError.
	     */
	    private void initBaiduMap() {
	        isFrist = true;
	        showLoadingDialog(activity);
	        // 初始化百度
	        baidu = new BaiduLocationHelper(activity);
	        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {


				@Override
				public void onError() {
					hidenLoadingDialog();
					doctor_goserver_listview.onRefreshComplete();
				}

				@Override
				public void onChange(BDLocation location, double latitude,
						double lontitude) {
					// A fix without a city is ignored, so the dialog stays up until a fix with a
					// city arrives or onError runs.
					if (location != null && location.getCity() != null) {
						  // Stops updates after the first usable fix, so this branch runs once per
						  // helper.
						  baidu.stop();
						hidenLoadingDialog();
						doctor_goserver_listview.onRefreshComplete();
						Location data = new Location();
						data.setLatitude(latitude);
						data.setLontitude(lontitude);
						// Shares the coordinates app-wide through the App object.
						app.setLocation(data);
						// 判断是否第一次定位
						if (isFrist) {
			              isFrist = false;
						}
					}
				}
			});
	        baidu.start();
	    }

	@Override
	public void onDestroy() {
		// Stops the last helper created, which may still be waiting for a fix.
		if (baidu != null) {
			baidu.stop();
		}
		super.onDestroy();
	}
	 
	 
	 
	 
	 @Override
	 public void onClick(View v) {

	 }
	  
		
		private Dialog mDialog = null;
		private void showLoadingDialog(Context context) {
			mDialog = DialogUtil.loadingDialog(context);
			mDialog.show();
		}
		private void hidenLoadingDialog() {
			if(mDialog != null&&mDialog.isShowing()){
				mDialog.dismiss();
				mDialog = null;
			}
			
		}


		boolean isFristState = false ;
   	
    
}
