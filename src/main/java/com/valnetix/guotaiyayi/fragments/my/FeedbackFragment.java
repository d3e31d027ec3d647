/*
 * Collects free-text feedback and submits it through ApiService when the commit button is tapped.
 * onInitView caches the activity and App, wires the button to onClick and fixes the contact value
 * sent with the feedback: the logged-in user's telephone, or empty when nobody is logged in.
 * onClick checks for a fast double tap, no network and an empty field before sending, and the
 * response handler reads Meta.Status. On ApiStatusCode.OK it thanks the user, hides the keyboard
 * and leaves through backFun; otherwise it shows the server's Message. onStop also hides the
 * keyboard.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页面
 */
public class FeedbackFragment extends BaseFragment  implements View.OnClickListener{

	@InjectView(R.id.topBar)
	private FragmentTopBar topBar;//标题栏
	
	@InjectView(R.id.text)
	private EditText desc;//意见
	
	@InjectView(R.id.commit)
	private Button commit;//提交
	
	Activity activity;
	App app;
	
    @InjectView(R.id.root)
    private LinearLayout root;
	/**
	 * Contact value sent with each submission; it is set only in onInitView, so it keeps whatever
	 * the login state was when the view was built.
	 */
	String way ="";
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.my_more_feedback_fragment;
	}
	
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		// activity and app must be set before any tap, because both the checks and the request
		// handler use them.
		activity = getActivity();
        app = (App) activity.getApplication();
		onClick();
		if(app.isUserLogin()){
		    way = app.getLoginUser().getTelephone();	
		}else{
		    way = "";	
		}
		
	}
	
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	/**
	 * Overload of the listener method that only registers this fragment as the commit button's
	 * click listener.
	 */
	private void onClick() {
        commit.setOnClickListener(this);
	}

	@Override
    public void onClick(View v) {
        // Taps for which KeyboardUtil.isFastDoubleClick returns true are ignored entirely, so
        // nothing is checked or sent.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.commit:
                    if(!NetworkUtil.isNetworkAvailable(activity)){
                        DialogUtil.NoNetWorkDialog(activity);
                        return;
                    }
                    // length() counts every character, so text made only of spaces passes this
                    // check and is sent.
                    if(desc.length()==0){
                        ToastUtils.showToastShort(activity, "请输入您宝贵的意见");
                        return;
                    }
                    // The text goes out exactly as typed, with way and a header built from the
                    // activity and the current login user.
                    ApiService.getInstance().service.getSuggestionAdd(HeaderUtil.getHeader(activity,
                            app.getLoginUser()), way, desc.getText().toString(), new ApiResponHandler() {
                                
                                @Override
                                public void onData(JSONObject response) throws JSONException {
                                    // Missing Meta, Message or Status makes these getters throw
                                    // JSONException, which onData passes on to ApiResponHandler.
                                    JSONObject meta = response.getJSONObject("Meta");
                                    String msg = meta.getString("Message");
                                    int status = meta.getInt("Status");
                                    if(status==ApiStatusCode.OK){
                                        ToastUtils.showToastShort(activity, "感谢您的意见反馈");
                                        KeyboardUtil.hiddenKeyboard(activity, root);
                                        // The cast requires the host activity to be a
                                        // BaseFragmentActivity; any other host throws
                                        // ClassCastException here.
                                        BaseFragmentActivity act = (BaseFragmentActivity) activity;
                                        act.backFun();
                                    }else{
                                        ToastUtils.showToastShort(activity, msg);
                                    }
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    }
	
	@Override
    public void onStop() {
	    super.onStop();
	    // Hides the soft keyboard whenever the fragment stops, so it doesn't stay open after the
	    // user leaves the screen.
	    KeyboardUtil.hiddenKeyboard(activity, root);
	}
}
