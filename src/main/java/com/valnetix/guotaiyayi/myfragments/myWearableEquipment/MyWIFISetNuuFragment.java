/*
 * Shows the wearable device's current home Wi-Fi name and a list of Wi-Fi networks fetched from
 * the server, and lets the user pick one as the new home Wi-Fi. onInitView reads a
 * MyWearableMoreBean from the host activity's intent extras, builds the title, label and list in
 * titlebar, prepares the loading views, then calls Get. Get and postRevampHomeWiFi each run a
 * cookie check first and then call ApiService2 with a path built from the login user's getImei15.
 * Fetched rows fill sharInstbeans, which the adapter displays; tapping a row posts its SSID, and
 * on success the label and moreBean are updated.
 */
package com.valnetix.guotaiyayi.myfragments.myWearableEquipment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService2;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.MyWIFISetNuuAdapter;
import com.valnetix.guotaiyayi.mybeans.MyWearableMoreBean;
import com.valnetix.guotaiyayi.mybeans.MyWearableMoreBeanTwo;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.CookieUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.MyListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wifi  set
 * 
 */
public class MyWIFISetNuuFragment extends BaseFragment implements View.OnClickListener{

	private static final String Tag = MyWIFISetNuuFragment.class.getSimpleName();
	
	@InjectView(R.id.title_bar)
	private FragmentTopBar titleBar;//标题栏
	
	@InjectView(R.id.my_home_wifi)
	private TextView my_home_wifi;//家庭Wifi
	
	@InjectView(R.id.pers_seeki_listview)
	private MyListView pers_seeki_listview;
	
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	
	Activity activity;
	App app;
	
	MyWearableMoreBean moreBean;
	
	/**
	 * List shared with the adapter: Get refills it in place and the item click handler and
	 * postRevampHomeWiFi read it by position, so its order must match the rows on screen.
	 */
	ArrayList<MyWearableMoreBeanTwo> sharInstbeans = new ArrayList();
	
	MyWIFISetNuuAdapter instruAdapter;
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.my_wifi_set_fragment;
	}

	@Override
	protected void onInitView(View v, Bundle savedInstanceState) {
		super.onInitView(v, savedInstanceState);
		this.activity = getActivity();
		app=(App) activity.getApplication();
		// Extras come from the host activity's intent, not fragment arguments; titlebar reads
		// moreBean right after, so the activity is expected to pass a "moreBean" extra.
		Bundle bundle=activity.getIntent().getExtras();
		if(bundle!=null){
			moreBean=(MyWearableMoreBean) bundle.getSerializable("moreBean");
		}
		this.titleBar.setRightVisible(false);
		// titlebar must run before Get, because it creates instruAdapter, which onData calls
		// notifyDataSetChanged on.
		titlebar();
		
		initLoadingUi();
		
		Get();
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	private void titlebar() {
		titleBar.setRightVisible(true);
		titleBar.setTitle("WiFi");
		
		// A null or empty SSID shows the placeholder text instead of a name.
		if(moreBean.getHome_wifi_ssid()!=null&&!moreBean.getHome_wifi_ssid().equals("")){
			try {
				// The stored SSID is encoded to UTF-8 bytes and read back as UTF-8, as the list's
				// adapter does, so the label shows the name as stored. On an encoding error the raw
				// SSID is shown instead.
				String shownSsid =  EncodingUtils.getString( moreBean.getHome_wifi_ssid().getBytes("UTF-8"), "UTF-8"); 
				my_home_wifi.setText(shownSsid);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				my_home_wifi.setText(moreBean.getHome_wifi_ssid());
			}
		}else{
			my_home_wifi.setText("未设置");
		}
		instruAdapter = new MyWIFISetNuuAdapter(activity, sharInstbeans,app);
		pers_seeki_listview.setAdapter(instruAdapter);
		
		pers_seeki_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Compared with the current home SSID so that tapping the network already set
					// sends no request.
					if(!sharInstbeans.get(position).getSsid().equals(moreBean.getHome_wifi_ssid())){
						postRevampHomeWiFi(position);
					}
			}
		});
	}
	
	private void initLoadingUi() {
		// Animated GIF for the loading overlay; DiskCacheStrategy.SOURCE keeps the original image
		// data in Glide's disk cache.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry reruns the whole fetch, including the cookie check.
				Get();
			}
		});
	}
	
	private void Get() {
		  CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
             @Override
             public void success() {
                 ApiService2.getInstance();
                 
                 // For example, if getImei15 returns "123456789012345", the path is
                 // "/123456789012345/get_wifi".
                 String url="/"+App.getInstance().getLoginUser().getImei15()+"/get_wifi";

                 ApiService2.service.getDevice(url, new ApiResponHandler() {
             
                	 	@Override
                	 	public void onStart() {
                	 		super.onStart();
                	 		// Overlay states: onStart shows rlLoading with rlLoading0 and hides
                	 		// rlLoading60, onFailure swaps those two while keeping the overlay up,
                	 		// and onData hides the whole overlay before parsing, whether or not
                	 		// success is true.
                	 		rlLoading.setVisibility(View.VISIBLE);
                	 		rlLoading0.setVisibility(View.VISIBLE);
                			rlLoading60.setVisibility(View.GONE);
                	 	}
                	 	
                	 	@Override
                	 	public void onFailure(int statusCode) {
                	 		super.onFailure(statusCode);
                	 		rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.GONE);
                			rlLoading60.setVisibility(View.VISIBLE);
                	 	}
                	 	
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                    	rlLoading.setVisibility(View.GONE);
                        // getBoolean throws JSONException if the key is absent; when success is
                        // false, error_desc is shown in a toast and the current list is left
                        // unchanged.
                        Boolean success = response.getBoolean("success");
                        if (success) {
                        	// Cleared before adding so a retry or repeat fetch does not duplicate
                        	// rows; the same list object is kept because the adapter holds it.
                        	sharInstbeans.clear();
                        	JSONArray jsonObject=response.getJSONArray("objs");
                        	for(int i=0;i<jsonObject.length();i++){
                        		Gson gson = new Gson();
                        		// Each element of "objs" is turned back into a string and mapped
                        		// by Gson onto MyWearableMoreBeanTwo, so field names must match
                        		// the JSON keys.
                        		MyWearableMoreBeanTwo instbean=gson.fromJson(jsonObject.getJSONObject(i).toString(), MyWearableMoreBeanTwo.class);
                        		sharInstbeans.add(instbean);
                        	}
                        	instruAdapter.notifyDataSetChanged();
                        } else {
                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }
                    }
                    
                    @Override
                    public void onFinish() {
                    	super.onFinish();
                    }
                 });
             }
         });
	}
	
	/**
	 * 修改当前wifi名称
	 */
	public void postRevampHomeWiFi(final int position) {
    	
    	  // The dialog is opened before the cookie check and closed only in the request handler's
    	  // onFinish.
    	  showLoadingDialog(activity);
    	  
    	  CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();
                
                String url="/"+App.getInstance().getLoginUser().getImei15()+"/edit/";

                // The posted value is the row's SSID as stored, not the re-encoded string shown on
                // screen.
                ApiService2.service.postRevampHomeWiFi(url, sharInstbeans.get(position).getSsid(),new ApiResponHandler() {
                	
               	@Override
               	public void onData(JSONObject response) throws JSONException {
               		Boolean success = response.getBoolean("success");
               		if (success) {
               			ToastUtil.show("修改成功");
               			try {
							   String shownSsid =  EncodingUtils.getString(sharInstbeans.get(position).getSsid().getBytes("UTF-8"), "UTF-8"); 
							   my_home_wifi.setText(shownSsid);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							my_home_wifi.setText(sharInstbeans.get(position).getSsid());
						}
               			
               			// Updating moreBean makes the item click handler skip this row from now
               			// on, since it now equals the home SSID.
               			moreBean.setHome_wifi_ssid(sharInstbeans.get(position).getSsid());
               		} else {
               			String error_url = response.getString("error_desc");
                        ToastUtil.show(error_url);
               		}
               	}
               	
               	@Override
               	public void onFinish() {
               		super.onFinish();
               		hidenLoadingDialog();
               	}
               });
            }
        });
	}
	
	
	/**
	 * Holds the dialog from the latest showLoadingDialog call; each call replaces the reference.
	 */
	private Dialog mDialog = null;

	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		// The dialog is dismissed and the reference cleared only when it exists and is still
		// showing.
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Result code 1001 is set on the host activity whenever this fragment is destroyed,
		// whether or not the home Wi-Fi was changed.
		activity.setResult(1001);
	}
}
