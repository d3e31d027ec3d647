/*
 * Screen for redeeming a coupon code. The button stays disabled while the field is empty, and a
 * TextWatcher enables it for non-empty text and rolls back any edit that adds emoji. A click sends
 * the code through ApiService.AddCustomerCoupon. On an OK status the target fragment receives
 * RESULT_OK with CouponFragment.REQUEST_TO_ADD_COUPON and this fragment is popped off the back
 * stack. Status 100 sends the user to log in, and any other status shows the server message.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMyCouponFragment extends BaseFragment implements
        View.OnClickListener{
    @InjectView(R.id.add_cou_edtext)
    private EditText add_cou_edtext;
    @InjectView(R.id.add_cou_btn)
    private Button add_cou_btn;

    Activity activity;
    App      app;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.add_my_coupon_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();

        // The field is empty when the view is created, so the button starts disabled, with a fixed
        // text colour and the bg_bt_cant_press background; the watcher reverses this once text
        // appears.
        if (StringUtil.isEmpty(add_cou_edtext.getText().toString())) {
            add_cou_btn.setEnabled(false);
            add_cou_btn.setTextColor(0xFF757575);
            add_cou_btn.setBackgroundResource(R.drawable.bg_bt_cant_press);
        }
        add_cou_edtext.addTextChangedListener(new EditChangedListener());
        add_cou_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_cou_btn:
                // The click handler checks for empty input again before sending the request.
                if (StringUtil.isEmpty(add_cou_edtext.getText().toString())) {
                    ToastUtil.show("请输入优惠券码");
                }else {
                    AddCustomerCoupon(add_cou_edtext.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Filters input as it changes. aftS holds the last text seen before an edit that contained no
     * emoji, which is the value restored when an emoji is entered.
     */
    private  class  EditChangedListener implements TextWatcher{
        String aftS;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Text that contains emoji is never stored, so aftS only ever holds an emoji-free
            // value.
            if (!StringUtil.containsEmoji(s.toString())) {
                aftS = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String string = s.toString();
            if (StringUtil.isEmpty(string)) {
                add_cou_btn.setEnabled(false);
                add_cou_btn.setTextColor(0xFF757575);
                add_cou_btn.setBackgroundResource(R.drawable.bg_bt_cant_press);
            }else{
                if (StringUtil.containsEmoji(string)){
                    // Example: the field holds "AB" and an emoji is typed. aftS is "AB" and the
                    // new text differs, so "AB" is written back and the cursor moves to the end.
                    // That setText fires the watcher again with the clean text, which takes the
                    // enabling branch.
                    if (!aftS.equals(string)) {
                        string = aftS;
                        add_cou_edtext.setText(string);
                        add_cou_edtext.setSelection(string.length());}
                }else {
                    // Any non-empty text without emoji enables the button and gives it the active
                    // colour and background.
                    add_cou_btn.setEnabled(true);
                    add_cou_btn.setTextColor(getResources().getColor(R.color.yyxd_button_textcolor));
                    add_cou_btn.setBackgroundResource(R.drawable.bt_health_pay);
                    }
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
    /**
     * Sends the entered code for the logged-in user. The loading dialog is closed in both
     * onFailure and onData.
     */
    private void AddCustomerCoupon(String Text) {
        showLoadingDialog(activity);
        ApiService.getInstance();
        ApiService.service.AddCustomerCoupon(HeaderUtil.getHeader(activity, app.getLoginUser()), Text, new ApiResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hidenLoadingDialog();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                hidenLoadingDialog();

                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                // The response must contain TotalSize: the value is discarded, but getInt throws
                // JSONException if the key is missing, before the status is handled.
                response.getInt("TotalSize");
                if (status == ApiStatusCode.OK) {
                    ToastUtils.showToastShort(activity, "添加成功");
                    // The result goes straight to the target fragment with an empty Intent, so the
                    // coupon list only learns that an add succeeded.
                    if (getTargetFragment()!=null) {
                        Intent intent = new Intent();
                        getTargetFragment().onActivityResult(CouponFragment.REQUEST_TO_ADD_COUPON, Activity.RESULT_OK, intent);
                    }
                    // Leaves the screen by popping the back stack, whether or not a target
                    // fragment was set.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                else
                if (100 == status) {
                    ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                    goLoginAct(getActivity());
                } else {
                    ToastUtils.showToastShort(activity, msg);
                }
            }
        });
    }
    private Dialog mDialog = null;

    private void showLoadingDialog(Context ctx) {
        mDialog = DialogUtil.loadingDialog(ctx);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        if (null != mDialog) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }
}
