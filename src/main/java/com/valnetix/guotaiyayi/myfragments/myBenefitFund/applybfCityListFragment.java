/*
 * Lists the cities of one province, loaded by province id, and forwards the tapped city through
 * the host ApplybfSupportTypeActivity. titlebar copies the province id and name from the arguments
 * and calls requestprovinceList. Its handler refills Hosp_one_data in place and notifies
 * HosDepAdapterTwo. A tap normally opens applybfAreaListFragment with the province and city
 * values; the two city names in the check skip the district and street lists and open
 * AddressEditDingWFragment directly with those slots zeroed.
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

public class applybfCityListFragment extends BaseFragment implements
		View.OnClickListener {

	Activity activity;

	App app;

	public static final String TAG = applyBenefitFundFragment.class
			.getSimpleName();

	@InjectView(R.id.title_bar)
	private FragmentTopBar titleBar;
	
	/**
	 * Holds the loading dialog while a request is running; it is reset to null once dismissed.
	 */
	private Dialog mDialog = null;
	/**
	 * 省份名称 id
	 */
	private int ProvId= 0;
	/**
	 * Both stay 0 and "" without arguments, and the city request then goes out with province id 0.
	 */
	private String ProvString = "";
	/**
	 * 城市列表
	 */
	@InjectView(R.id.applybfst_type_list)
	private ListView applybfst_type_list;
	private HosDepAdapterTwo hosDepAdapterTwo;
	/**
	 * Same list object given to the adapter's constructor; the response handler refills it in
	 * place.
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
				// position indexes straight into Hosp_one_data.
				HospitalandDepBean hd = Hosp_one_data.get(position);
				// 澳门半岛、离岛没有区县一级，直接进入地址编辑
				if (hd.getCityName().equals("澳门半岛")||hd.getCityName().equals("离岛")) {
					// The host activity must be ApplybfSupportTypeActivity, or this cast throws
					// ClassCastException.
					ApplybfSupportTypeActivity c = (ApplybfSupportTypeActivity) activity;
					/**
					 * 传送信息
					 */

					Bundle bundle = new Bundle();
					
					bundle.putInt("ProvId", ProvId);
					bundle.putString("ProvString", ProvString);
					bundle.putInt("cityId", hd.getCityId());
					bundle.putString("cityString", hd.getCityName());
					// District and street go out as 0 and empty under AreaId, AreaName, TyprId and
					// TypeName; e.g. tapping 离岛 with id 820 in province 33 sends ProvId 33, cityId
					// 820, cityString 离岛, AreaId 0.
					bundle.putInt("AreaId", 0);
					bundle.putString("AreaName", "");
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
					
					// Only four keys go to the district list, which reads ProvId, ProvString,
					// cityId and cityString and keys its own request on cityId.
					bundle.putInt("ProvId", ProvId);
					bundle.putString("ProvString", ProvString);
					bundle.putInt("cityId", hd.getCityId());
					bundle.putString("cityString", hd.getCityName());
					
					applybfAreaListFragment fm2 = new applybfAreaListFragment();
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
		Bundle bundle = getArguments();
		if (null != bundle) {
			// getInt returns 0 for a missing key.
			ProvId = bundle.getInt("ProvId");
			ProvString = bundle.getString("ProvString");
		}
		titleBar.setTitle("所在城市");
		// Starts loading the cities for the province id just read.
		requestprovinceList(ProvId);
		titleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
	}
	/**
     * 弹出加载进度条
     */
    private void showLoadingDialog(Context context) {
        // A new dialog replaces the reference in mDialog on every call.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * 关闭进度条
     */
    private void hidenLoadingDialog() {
        // A no-op when nothing is showing; nulling the field makes repeated calls harmless.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
	/*
	 * 获取省份下的城市列表
	 */
    public void requestprovinceList(int ProvId){
    	// Shown before the network check, so the no-network path hides it again before the toast.
    	showLoadingDialog(activity);
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
        	hidenLoadingDialog();
            ToastUtil.show(getActivity().getResources().getString(
                    R.string.no_network));
            return;
        }
        // The returned instance is unused; the call goes through the static ApiService.service
        // field.
        ApiService.getInstance();
        // The parameter ProvId shadows the field; titlebar passes the field, so both hold the same
        // value here.
        ApiService.service.getCityList(
                HeaderUtil.getHeader(activity,app.getLoginUser()),
                ProvId,
                0,
        		new ApiResponHandler() {

        			@Override
        			public void onData(JSONObject response)
        					throws JSONException {
        				// Hidden before parsing so the dialog closes on every outcome, including a
        				// JSONException thrown while reading Meta.
        				hidenLoadingDialog();
        				JSONObject meta = response.getJSONObject("Meta");
        				String msg = meta.getString("Message");
        				int status = meta.getInt("Status");
        				if (status == ApiStatusCode.OK) {
        					 try {
        						// If Response is missing or not an array, the caught JSONException
        						// leaves the old list in place because clear has not run.
        						JSONArray  object = response.getJSONArray("Response");

        						String responseObjStr = object.toString();
        						Type type = new TypeToken<List<HospitalandDepBean>>() {
        						}.getType();
        						List<HospitalandDepBean> list = new Gson().fromJson(
        								responseObjStr, type);
        						Hosp_one_data.clear();
        						for (HospitalandDepBean hosdep : list) {
        							// Each city item gets flag 7, against 8 in the district list
        							// and 9 in the street list.
        							hosdep.setFlag(7);
        							Hosp_one_data.add(hosdep);
        						}

        						hosDepAdapterTwo.notifyDataSetChanged();

        					} catch (JSONException e) {
        						e.printStackTrace();
        					}

        				} else {
        					// A non-OK status shows the server message and keeps the current list.
        					ToastUtil.show(msg);
        				}
        			
        			}

        			@Override
        			public void onFailure(int statusCode) {
        				super.onFailure(statusCode);
        				// Closes the loading dialog after a failed request.
        				hidenLoadingDialog();
        			}

        		});
    }
}
