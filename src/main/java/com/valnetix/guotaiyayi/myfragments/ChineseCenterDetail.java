/*
 * Shows the details of one center. It reads an ID and a type from the fragment arguments and
 * requests that center's detail using the location stored in App. It then fills the photo, five
 * grade icons, name, region, distance, descriptions, address and phone from the Gson-parsed
 * response. The back button finishes the host activity or pops the fragment back stack, depending
 * on the type. Tapping the phone row asks for confirmation and then opens the dialer with the
 * number.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.chieseMListBen;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChineseCenterDetail extends BaseFragment implements
		OnClickListener {

	Activity activity;
	App app;
	@InjectView(R.id.detail_photopath)
	private ImageView detail_photopath;
	@InjectView(R.id.detail_img_grade_one)
	private ImageView detail_img_grade_one;
	@InjectView(R.id.detail_img_grade_two)
	private ImageView detail_img_grade_two;
	@InjectView(R.id.detail_img_grade_three)
	private ImageView detail_img_grade_three;
	@InjectView(R.id.detail_img_grade_four)
	private ImageView detail_img_grade_four;
	@InjectView(R.id.detail_img_grade_five)
	private ImageView detail_img_grade_five;
	@InjectView(R.id.detail_text_centname)
	private TextView detail_text_centname;
	@InjectView(R.id.detail_address)
	private TextView detail_address;
	@InjectView(R.id.detail_text_distance)
	private TextView detail_text_distance;
	@InjectView(R.id.detail_text_centdesc)
	private TextView detail_text_centdesc;
	@InjectView(R.id.detail_text_itemdesc)
	private TextView detail_text_itemdesc;
	@InjectView(R.id.detail_text_center_address)
	private TextView detail_text_center_address;
	@InjectView(R.id.detail_text_telephone)
	private TextView detail_text_telephone;
	@InjectView(R.id.chinese_phone_lay)
	private LinearLayout chinese_phone_lay;
	@InjectView(R.id.chines_med_back)
	private LinearLayout back;
	Bundle bundle;
	/**
	 * Type 0, which is also the default when the argument is absent, makes back finish the
	 * activity; any other value pops the back stack. ChineseMFragment passes 1.
	 */
	private int type;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.chinese_mfragment_center_derail;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		// The application object must be App; it supplies the stored location and the login user
		// used for request headers.
		app = (App) activity.getApplication();
		init();
	}

	private void init() {
		back.setOnClickListener(this);
		chinese_phone_lay.setOnClickListener(this);

		// Arguments must be set before the view is built, or the getInt calls below throw a
		// NullPointerException; a missing "ID" reads as 0.
		bundle = getArguments();
		
		int id = bundle.getInt("ID");

		type = bundle.getInt("type", 0);

		// Uses the last location saved in App, which ChineseMFragment stores after a location fix;
		// longitude is passed before latitude.
		getGetCenterDetail(id, app.getLocation().getLontitude(), app
				.getLocation().getLatitude());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chines_med_back:
			if (type == 0) {
				getActivity().finish();
			} else {
				getActivity().getSupportFragmentManager().popBackStack();
			}
			break;
		case R.id.chinese_phone_lay:
			// The number comes from the text view, which is only filled when the response carries
			// a non-empty phone; phoneno is final so the listener below can capture it.
			final String phoneno = detail_text_telephone.getText().toString();
			if (phoneno != null && !"".equals(phoneno.trim())) {
				String[] items = {"", "是否拨打号码："+phoneno+"?","取消","拨打"};
				DialogUtil.showNormalDialog(activity, items,
							new DialogOnClickListenter() {
								@Override
								public void sure(Dialog dialog) {
									// ACTION_DIAL opens the dialer with the number filled in; the
									// user still has to place the call.
									Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phoneno));  
									startActivity(intent);
								}
								@Override
								public void cancle(Dialog dialog) {
									
								}
							});
			}
			break;
		}
	}
	
	public void getGetCenterDetail(int Id,double lontitude,double latitude) {
		// Without a network no request is made, and the views keep their layout defaults.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),
					R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		// The return value is ignored; this call comes before the static ApiService.service is
		// used.
		ApiService.getInstance();
		ApiService.service.getGetCenterDetail(HeaderUtil.getHeader(activity,
				app.getLoginUser()), Id,lontitude,latitude,new ApiResponHandler() {

			@Override
			public void onData(JSONObject response) throws JSONException {
				// Hidden first so the loading dialog goes away whatever the response holds.
				hidenLoadingDialog();
				JSONObject meta = response.getJSONObject("Meta");
				// Stays null when "Response" is missing or not an object; the exception is
				// swallowed so the status check below decides what happens.
				JSONObject responseObj = null;
				try {
					responseObj = response.getJSONObject("Response");
				} catch (Exception e) {

				}
				// A missing "Status" or "Message" throws JSONException out of onData.
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");

				// Only an OK status with a body updates the views; anything else leaves them as
				// they were.
				if (status == ApiStatusCode.OK && responseObj != null) {
					String responseObjStr = responseObj.toString();

					if (!StringUtil.isEmpty(responseObjStr)) {
						// The response is one object, so the token is for a single chieseMListBen
						// rather than a list.
						Type lt = new TypeToken<chieseMListBen>() {
						}.getType();
						chieseMListBen list = new Gson().fromJson(
								responseObjStr, lt);

						ImageLoader.getInstance().displayImage(
								list.getPhotoPath(), detail_photopath);
						getGrade(list.getGrade());
						detail_text_centname.setText(list.getCentName());
						detail_address.setText(list.getRegion());
						// The distance is truncated to int before comparing. For example, 850.7
						// shows "850m" and 1000.9 shows "1000m". 2340 shows "2.34km" with up to
						// two decimals, and 12600 shows "13km" rounded to whole kilometres.
						if ((int)list.getDistance() >1000){
							if ((int) list.getDistance()>=10000){
								double c=list.getDistance()/1000.0;
								DecimalFormat df = new DecimalFormat("#");
								String d =df.format(c);
								detail_text_distance.setText("距您" + d +"km");
							}else{
								double c=list.getDistance()/1000.0;
								DecimalFormat df = new DecimalFormat("#.##");
								String d =df.format(c);
								detail_text_distance.setText("距您" + d +"km");
							}
						}else{
							detail_text_distance.setText("距您" +(int) list.getDistance() + "m");
						}
						detail_text_centdesc.setText(list.getCentDesc());
						detail_text_itemdesc.setText(list.getItemDesc());
						// The phone row is only made visible for a non-empty number; otherwise it
						// keeps its layout visibility.
						if(!StringUtil.isEmpty(list.getTelePhone())){
							chinese_phone_lay.setVisibility(View.VISIBLE);
							detail_text_telephone.setText(list.getTelePhone());
						}
						detail_text_center_address.setText(list.getAddress());
					} else if (responseObj == null) {
						ToastUtils.showToastLong(getActivity(),
								R.string.string_api_data_null);
					} else {
						ToastUtils.showToastLong(getActivity(), msg);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A transport failure hides the dialog and shows a bottom warning toast; no view
				// is changed.
				super.onFailure(statusCode, headers, responseString, throwable);
				hidenLoadingDialog();
				ToastUtils.showWarmBottomToast(ChineseCenterDetail.this.activity, "网络不给力，请检查网络", 0);
			}

		});
	}
	/**
	 * Grades 0 to 4 reset every icon above the grade to the empty icon, while icons up to the
	 * grade keep their layout image. For example, grade 3 resets icons four and five. Grade 5 or
	 * any other value changes nothing.
	 */
	private void getGrade(int grade){
		switch (grade) {
		case 0:
			detail_img_grade_one.setImageResource(R.drawable.appbar_collection_icon_nl);
			detail_img_grade_two.setImageResource(R.drawable.appbar_collection_icon_nl);
			detail_img_grade_three.setImageResource(R.drawable.appbar_collection_icon_nl);
			detail_img_grade_four.setImageResource(R.drawable.appbar_collection_icon_nl);
			detail_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		case 1:
			detail_img_grade_two.setImageResource(R.drawable.appbar_collection_icon_nl);
			detail_img_grade_three.setImageResource(R.drawable.appbar_collection_icon_nl);
			detail_img_grade_four.setImageResource(R.drawable.appbar_collection_icon_nl);
			detail_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		case 2:
			detail_img_grade_three.setImageResource(R.drawable.appbar_collection_icon_nl);
			detail_img_grade_four.setImageResource(R.drawable.appbar_collection_icon_nl);
			detail_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		case 3:
			detail_img_grade_four.setImageResource(R.drawable.appbar_collection_icon_nl);
			detail_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		case 4:
			detail_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		}
	}
	/**
	 * The loading dialog currently shown, or null when none is shown.
	 */
	private Dialog mDialog = null;
	private void showLoadingDialog(Context context){
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}
	/**
	 * Dismisses only a showing dialog and clears the reference, so a second call does nothing.
	 */
	private void hidenLoadingDialog(){
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
