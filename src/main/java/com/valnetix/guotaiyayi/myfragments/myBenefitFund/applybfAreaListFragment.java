/*
 * Shows the districts of one city, loaded by city id, and forwards the tapped district through the
 * host ApplybfSupportTypeActivity. onInitView keeps the activity and App, then titlebar copies the
 * province and city values out of the arguments and calls requestprovinceList. Its response
 * handler refills Hosp_one_data, the list handed to HosDepAdapterTwo, in place and notifies the
 * adapter. A tap normally opens applybfStreetListFragment with the values chosen so far plus the
 * district; for the two province names in the check it opens AddressEditDingWFragment directly
 * with the street slot empty.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.ApplybfSupportTypeActivity;
import com.valnetix.guotaiyayi.myadapters.HosDepAdapterTwo;
import com.valnetix.guotaiyayi.mybeans.HospitalandDepBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.NetworkHelper;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class applybfAreaListFragment extends BaseFragment implements
		View.OnClickListener {

	Activity activity;

	App app;

	public static final String TAG = applyBenefitFundFragment.class
			.getSimpleName();

	@InjectView(R.id.title_bar)
	private FragmentTopBar titleBar;
	
	/**
	 * Holds the loading dialog while a request is running; hidenLoadingDialog sets it back to null
	 * once the dialog is dismissed.
	 */
	private Dialog mDialog = null;
	/**
	 * 省份名称 id
	 */
	private int ProvId= 0;
	/**
	 * Province and city values stay 0 and "" when the fragment has no arguments, and the district
	 * request then goes out with city id 0.
	 */
	private String ProvString = "";
	/**
	 * 城市名称 id
	 */
	private int cityId= 0;
	private String cityString = "";
	/**
	 * 区县列表
	 */
	@InjectView(R.id.applybfst_type_list)
	private ListView applybfst_type_list;
	private HosDepAdapterTwo hosDepAdapterTwo;
	/**
	 * Same list object given to the adapter's constructor; the response handler clears and refills
	 * it rather than assigning a new list.
	 */
	private List<HospitalandDepBean> Hosp_one_data = new ArrayList<HospitalandDepBean>();
	@Override
	protected int onViewRes(Bundle savedInstanceState) {// 创建视图
		return R.layout.applybf_support_type_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {// 页面控件设置
		super.onInitView(view, savedInstanceState);
		
		activity = getActivity();
		app = (App) activity.getApplication();
		
		titlebar();
		
		hosDepAdapterTwo = new HosDepAdapterTwo(activity, Hosp_one_data);
		applybfst_type_list.setAdapter(hosDepAdapterTwo);
		applybfst_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is used directly as an index into Hosp_one_data.
				HospitalandDepBean hd = Hosp_one_data.get(position);
				// 台湾、香港没有街道一级，直接进入地址编辑
				if (ProvString.equals("台湾")||ProvString.equals("香港特别行政区")) {
					// The host activity must be ApplybfSupportTypeActivity, or this cast throws
					// ClassCastException.
					ApplybfSupportTypeActivity c = (ApplybfSupportTypeActivity) activity;
					/**
					 * 传送信息
					 */

					Bundle bundle = new Bundle();
					
					bundle.putInt("ProvId", ProvId);
					bundle.putString("ProvString", ProvString);
					bundle.putInt("cityId", cityId);
					bundle.putString("cityString", cityString);
					bundle.putInt("AreaId", hd.getAreaId());
					bundle.putString("AreaName", hd.getAreaName());
					// The street slot is sent as id 0 and an empty name under TyprId and TypeName,
					// the keys the street list fills from a tapped street; e.g. province 台湾,
					// cityId 35, tapped AreaId 310 sends AreaId 310, TyprId 0, TypeName "".
					bundle.putInt("TyprId", 0);
					bundle.putString("TypeName", "");
					
					AddressEditDingWFragment fm2 = new AddressEditDingWFragment();
					fm2.setArguments(bundle);
					c.showFragment(fm2);
				}else{
					ApplybfSupportTypeActivity c = (ApplybfSupportTypeActivity) activity;
					/**
					 * 传送信息
					 */

					Bundle bundle = new Bundle();
					
					// Only six keys go to the street list, which reads them back and adds the
					// street itself.
					bundle.putInt("ProvId", ProvId);
					bundle.putString("ProvString", ProvString);
					bundle.putInt("cityId", cityId);
					bundle.putString("cityString", cityString);
					bundle.putInt("AreaId", hd.getAreaId());
					bundle.putString("AreaName", hd.getAreaName());
					
					applybfStreetListFragment fm2 = new applybfStreetListFragment();
					fm2.setArguments(bundle);
					c.showFragment(fm2);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {// 页面点击事件

	}

	/**
	 * 标题头
	 */
	private void titlebar() {
		// getInt returns 0 for a missing key, and with no arguments every field keeps its initial
		// 0 or empty string.
		Bundle bundle = getArguments();
		if (null != bundle) {
			ProvId = bundle.getInt("ProvId");
			ProvString = bundle.getString("ProvString");
			cityId = bundle.getInt("cityId");
			cityString = bundle.getString("cityString");
		}
		titleBar.setTitle("所在区县");
		requestprovinceList(cityId);
		titleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back pops the activity's fragment back stack.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
	}
	/**
     * 弹出加载进度条
     */
    private void showLoadingDialog(Context context) {
        // Each call stores a new dialog in mDialog, and hidenLoadingDialog closes only the one
        // stored last.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * 关闭进度条
     */
    private void hidenLoadingDialog() {
        // Does nothing when no dialog is showing; after dismissing, the field is nulled so a
        // second call is a no-op.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
	/*
	 * 获取城市下的区县列表
	 */
    public void requestprovinceList(int cityId){
    	// The dialog is shown before the network check, so the no-network branch hides it again
    	// before returning.
    	showLoadingDialog(activity);
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
        	hidenLoadingDialog();
            ToastUtil.show(getActivity().getResources().getString(
                    R.string.no_network));
            return;
        }
        // The returned instance is not used; the request goes through the static
        // ApiService.service field.
        ApiService.getInstance();
        // Sends the login user's headers, the city id and a fixed 0; the result arrives in onData
        // or onFailure below.
        ApiService.service.getAreaList(
                HeaderUtil.getHeader(activity,app.getLoginUser()),
                cityId,
                0,
        		new ApiResponHandler() {

        			@Override
        			public void onData(JSONObject response)
        					throws JSONException {
        				// Hidden first so the dialog closes on both status branches and also when
        				// reading Meta throws JSONException out of onData.
        				hidenLoadingDialog();
        				JSONObject meta = response.getJSONObject("Meta");
        				String msg = meta.getString("Message");
        				int status = meta.getInt("Status");
        				if (status == ApiStatusCode.OK) {
        					 try {
        						// A missing or non-array Response throws JSONException, caught
        						// below, and the shown list stays as it was because clear has not
        						// run yet.
        						JSONArray  object = response.getJSONArray("Response");

        						String responseObjStr = object.toString();
        						// TypeToken keeps the generic element type so Gson builds
        						// HospitalandDepBean items instead of untyped maps.
        						Type type = new TypeToken<List<HospitalandDepBean>>() {
        						}.getType();
        						List<HospitalandDepBean> list = new Gson().fromJson(
        								responseObjStr, type);
        						Hosp_one_data.clear();
        						for (HospitalandDepBean hosdep : list) {
        							// Each district item gets flag 8 before it is added; the city
        							// list sets 7 and the street list 9 on the same bean type.
        							hosdep.setFlag(8);
        							Hosp_one_data.add(hosdep);
        						}

        						hosDepAdapterTwo.notifyDataSetChanged();

        					} catch (JSONException e) {
        						e.printStackTrace();
        					}

        				} else {
        					// Any status other than ApiStatusCode.OK shows Meta.Message and leaves
        					// the current list unchanged.
        					ToastUtil.show(msg);
        				}
        			
        			}

        			@Override
        			public void onFailure(int statusCode) {
        				super.onFailure(statusCode);
        				// Closes the loading dialog when the request fails.
        				hidenLoadingDialog();
        			}

        		});
    }
}
