/*
 * Lists the streets of one district and hands the final selection to AddressEditDingWFragment
 * through the host ApplybfSupportTypeActivity. titlebar copies six province, city and district
 * values out of the arguments and calls GetStreetList. That call requests the streets for AreaId
 * and refills Hosp_one_data, the list given to HosDepAdapterTwo, in place. Every tap forwards all
 * eight keys with no branch, and the street goes under TyprId and TypeName.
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

public class applybfStreetListFragment extends BaseFragment implements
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
	private String ProvString = "";
	/**
	 * 城市名称 id
	 */
	private int cityId= 0;
	private String cityString = "";
	/**
	 * 区县名称 id
	 */
	private int AreaId= 0;
	/**
	 * All six values stay 0 or "" without arguments, and the street request then asks for district
	 * 0.
	 */
	private String AreaName = "";
	/**
	 * 街道列表
	 */
	@InjectView(R.id.applybfst_type_list)
	private ListView applybfst_type_list;
	private HosDepAdapterTwo hosDepAdapterTwo;
	/**
	 * Same list object given to the adapter's constructor; the response handler clears and refills
	 * it.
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
				// The host activity must be ApplybfSupportTypeActivity, or this cast throws
				// ClassCastException.
				ApplybfSupportTypeActivity c = (ApplybfSupportTypeActivity) activity;
				/**
				 * 传送信息
				 */

				Bundle bundle = new Bundle();
				
				// Province, city and district are passed on unchanged from this fragment's own
				// arguments.
				bundle.putInt("ProvId", ProvId);
				bundle.putString("ProvString", ProvString);
				bundle.putInt("cityId", cityId);
				bundle.putString("cityString", cityString);
				bundle.putInt("AreaId", AreaId);
				bundle.putString("AreaName", AreaName);
				// The street fills the TyprId and TypeName keys that the other lists send as 0 and
				// ""; e.g. tapping street 5021 in district 310 sends AreaId 310 and TyprId 5021
				// with the street's name.
				bundle.putInt("TyprId", hd.getStreetId());
				bundle.putString("TypeName", hd.getStreetName());
				
				AddressEditDingWFragment fm2 = new AddressEditDingWFragment();
				fm2.setArguments(bundle);
				c.showFragment(fm2);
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
			// getInt returns 0 for a missing key, so absent ids arrive as 0.
			ProvId = bundle.getInt("ProvId");
			ProvString = bundle.getString("ProvString");
			cityId = bundle.getInt("cityId");
			cityString = bundle.getString("cityString");
			AreaId = bundle.getInt("AreaId");
			AreaName = bundle.getString("AreaName");
		}
		titleBar.setTitle("所在街道");
		// Starts loading the streets for the district id just read.
		GetStreetList(AreaId);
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
        // Each call overwrites mDialog with a new dialog.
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
	 * 获取区县下的街道列表
	 */
    public void GetStreetList(int AreaId){
    	// Shown before the network check, so the no-network path hides it again before returning.
    	showLoadingDialog(activity);
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
        	hidenLoadingDialog();
            ToastUtil.show(getActivity().getResources().getString(
                    R.string.no_network));
            return;
        }
        // The returned instance is unused; the request goes through the static ApiService.service
        // field.
        ApiService.getInstance();
        // Here 0 comes before the district id, while the city and district requests pass their
        // parent id before the 0.
        ApiService.service.GetStreetList(
                HeaderUtil.getHeader(activity,app.getLoginUser()),
                0,
                AreaId,
        		new ApiResponHandler() {

        			@Override
        			public void onData(JSONObject response)
        					throws JSONException {
        				// Hidden first so the dialog closes on both status branches and when
        				// reading Meta throws.
        				hidenLoadingDialog();
        				JSONObject meta = response.getJSONObject("Meta");
        				String msg = meta.getString("Message");
        				int status = meta.getInt("Status");
        				if (status == ApiStatusCode.OK) {
        					 try {
        						// A missing or non-array Response is caught as JSONException
        						// below, and the old list stays because clear has not run yet.
        						JSONArray  object = response.getJSONArray("Response");

        						String responseObjStr = object.toString();
        						Type type = new TypeToken<List<HospitalandDepBean>>() {
        						}.getType();
        						List<HospitalandDepBean> list = new Gson().fromJson(
        								responseObjStr, type);
        						Hosp_one_data.clear();
        						for (HospitalandDepBean hosdep : list) {
        							// Each street item gets flag 9, against 7 for cities and 8 for
        							// districts.
        							hosdep.setFlag(9);
        							Hosp_one_data.add(hosdep);
        						}

        						hosDepAdapterTwo.notifyDataSetChanged();

        					} catch (JSONException e) {
        						e.printStackTrace();
        					}

        				} else {
        					// A non-OK status shows Meta.Message and leaves the shown streets
        					// unchanged.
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
