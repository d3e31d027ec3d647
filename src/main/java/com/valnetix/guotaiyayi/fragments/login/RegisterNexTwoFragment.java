/*
 * Runs the second registration step: it shows an image in a WebView, takes the typed code, and
 * sends the code with the phone number to the server. On an OK status it reports RESULT_OK to its
 * target fragment and pops itself off the back stack. Its arguments must hold phoneNumber and
 * Response, and both are read once in onInitView. GetValidImg reloads the image, either when its
 * area is tapped or after the server rejects a code. Both network calls share mDialog.
 */
package com.valnetix.guotaiyayi.fragments.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNexTwoFragment extends BaseFragment implements
		View.OnClickListener {

	   @InjectView(R.id.next_two_quxiao)
	    private LinearLayout next_two_quxiao;
	    @InjectView(R.id.next_two_queren)
	    private LinearLayout next_two_queren;
	    @InjectView(R.id.img_yanzhe_ma)
	    private  ImageView img_yanzhe_ma;
	    @InjectView(R.id.code_number)
	    private  EditText code_number;
	    @InjectView(R.id.img_yanzhe_web)
	    private  WebView  img_yanzhe_web;
	    /**
	     * Tapping this area requests a new image through GetValidImg.
	     */
	    @InjectView(R.id.imgyz_new_one)
	    private  LinearLayout imgyz_new_one;
	    
	    Activity activity;
	    App app;
	    private Dialog mDialog = null;
	   Bundle bundle;
	   /**
	    * Taken from the arguments and sent with every code in PhoneValidNew.
	    */
	   String  phoneNumber;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.register_nex_two_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
        next_two_quxiao.setOnClickListener(this);
        next_two_queren.setOnClickListener(this);
        imgyz_new_one.setOnClickListener(this); 
         // getArguments must not be null, or the next line throws NullPointerException. The
         // fragment has to be created with arguments set.
         bundle=this.getArguments();
         phoneNumber=bundle.getString("phoneNumber") ;
         String  Respon=bundle.getString("Response");
         // The Response argument is used directly as the URL of the first image.
         img_yanzhe_web.loadUrl(Respon);
	}

	  /**
	   * Fetches a new image address and loads it into the WebView. The old image stays if the
	   * request fails or returns nothing.
	   */
	  private void GetValidImg() {
		  
			 if (!NetworkUtil.isNetworkAvailable(activity)) {
				 ToastUtil.show("目前无网络连接！");
				} else {
					showLoadingDialog(activity);
					ApiService.getInstance();
					ApiService.service.GetValidImg(HeaderUtil.getHeader(activity,
							app.getLoginUser()), new ApiResponHandler() {

						@Override
						public void onData(JSONObject response)
								throws JSONException {
							JSONObject meta = response.getJSONObject("Meta");
							int status = meta.getInt("Status");
							String msg = meta.getString("Message");
							if (status == ApiStatusCode.OK) {
								String Response=response.getString("Response");
						              // An OK status with an empty Response is still treated as a
						              // failure, and the previous image is kept.
						              if(StringUtil.isEmpty(Response)){
						            	   ToastUtils.showWarmBottomToast(activity,
													"网络不给力，请重试", Toast.LENGTH_SHORT);
						              }
						              else{
						                    img_yanzhe_web.loadUrl(Response); 
						              }
							} else {
								ToastUtil.show(msg);
							}
						}

						// 当前请求失败回调
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);

							ToastUtils
									.showWarmBottomToast(activity,
											"网络不给力，请检查网络", Toast.LENGTH_SHORT);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							hidenLoadingDialog();
						}
					});
				}
		 
	 }

	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgyz_new_one:
			 GetValidImg();
			break;
		case R.id.next_two_quxiao:
			  // Cancelling pops the back stack without calling the target fragment, so no result
			  // is delivered.
			  getActivity().getSupportFragmentManager() .popBackStack();
			break;
		case R.id.next_two_queren:
			// Only emptiness is checked here. Whether the code matches is left to the server.
			if (code_number.length() == 0) {
				 ToastUtil.show("请输入验证码！"); 
			} else {
				PhoneValidNew();
			}

			break;

		default:
			break;
		}

	}  
	
	 private void PhoneValidNew() { 
		 if (!NetworkUtil.isNetworkAvailable(activity)) {
			 ToastUtil.show("目前无网络连接！");
			} else {
				showLoadingDialog(activity);
				ApiService.getInstance();
				// The code text is read when the request is built, so edits made after sending
				// have no effect on this call.
				ApiService.service.PhoneValidNew(HeaderUtil.getHeader(activity,
						app.getLoginUser()), phoneNumber,code_number.getText().toString(),new ApiResponHandler() {

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == ApiStatusCode.OK) {
							
							// Without a target fragment, an OK status does nothing: no result is
							// delivered and this fragment stays on screen.
							if (RegisterNexTwoFragment.this.getTargetFragment() != null) {
								 Intent intent = new Intent();  
							      // The target's onActivityResult is called directly, with an
							      // empty intent and the request code from RegisterNextFragment,
							      // so the target can tell this result apart from others.
							      getTargetFragment().onActivityResult(RegisterNextFragment.REQUEST_TO_NEXTWO, Activity.RESULT_OK, intent); 
							      getActivity().getSupportFragmentManager() .popBackStack();
							   }
						} else {
							// The current dialog is dismissed first, because GetValidImg replaces
							// mDialog with a new one. Otherwise the old dialog would be left
							// showing with no reference to it.
							hidenLoadingDialog();
							GetValidImg();
							// The field is cleared so the next code is typed against the newly
							// requested image.
							code_number.setText("");
							ToastUtil.show(msg);
						}
					}

					// 当前请求失败回调
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);

						ToastUtils
								.showWarmBottomToast(activity,
										"网络不给力，请检查网络", Toast.LENGTH_SHORT);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after the request ends and dismisses whatever dialog mDialog holds
						// at that moment.
						hidenLoadingDialog();
					}
				});
			}
	 }

}
