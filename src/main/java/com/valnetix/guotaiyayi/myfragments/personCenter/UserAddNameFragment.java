/*
 * Lets the user edit their name. The field is filled from the "NickName" argument, and each edit
 * passes through StringUtil.stringFilter and is capped by a length check. The top bar's save
 * action validates the name and posts it to the server. On success the cached login user is
 * updated and stored, the new name goes back to the target fragment through onActivityResult with
 * UserCenterFragment.ADD_NAME, and the back stack is popped. The clear button is shown only while
 * the field has text, and the keyboard is hidden on save, stop and destroy.
 */
package com.valnetix.guotaiyayi.myfragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明: 编辑姓名界面
 */

public class UserAddNameFragment extends BaseFragment implements View.OnClickListener {
    private int width;
    Activity activity;
    App app;
    /**
     * Starts as the argument value and is overwritten with the field text on save; the success
     * handler reads this field to update the user and build the result.
     */
    public String NickName = "";
    Dialog loadingDialog;
    @InjectView(R.id.del_null_name)
    private LinearLayout del_null_name;
    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;
    @InjectView(R.id.user_text_name_edt)
    private EditText user_text_name_edt;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.user_add_name_fragment;
    }

    @Override
    protected void onInitView(View root, Bundle savedInstanceState) {
        super.onInitView(root, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle or this throws.
        NickName = getArguments().getString("NickName");
        if (StringUtil.isEmpty(NickName)) {
            user_text_name_edt.setText("");
            del_null_name.setVisibility(View.GONE);
        } else {
            user_text_name_edt.setText("" + NickName);
            del_null_name.setVisibility(View.VISIBLE);
        }
        // The watcher is attached after the initial setText, so the starting value is not filtered
        // or length-checked; the button visibility for it is set just above instead.
        user_text_name_edt.addTextChangedListener(new SearchWather(user_text_name_edt));
        del_null_name.setOnClickListener(this);
        titleBar.setOther("保存");
        titleBar.setOtherListener(new FragmentTopBar.OtherListener() {
            @Override
            public void onOtherClick(View v) {
                NickName = user_text_name_edt.getText().toString();
                if (StringUtil.isEmpty(NickName)) {
                    ToastUtil.show("请填写姓名");
                    return;
                }
                // The length is measured by StringUtil.getChineseLength and must be at least 4
                // here, while the watcher allows at most 14.
                if (StringUtil.getChineseLength(NickName) < 4) {
                    ToastUtils.showWarmBottomToast(getActivity(), "姓名至少2个字", 150);
                    return;
                }
                KeyboardUtil.hintKbTwo(activity);
                // The keyboard is hidden before the request, and type 1 is sent along with the
                // name.
                SaveUserInfo(1, NickName);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del_null_name:
                // Clearing the text fires the watcher, which then updates the clear button's
                // visibility.
                user_text_name_edt.setText("");
                break;
        }
    }

    class SearchWather implements TextWatcher {
        private EditText editText;
        /**
         * Captured before every edit so that an edit pushing the length over the limit can be
         * undone.
         */
        private String ordString = "";// 编辑之前原来的字符串
        public SearchWather(EditText editText) {
            super();
            this.editText = editText;
        }
        @Override
        public void afterTextChanged(Editable arg0) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            ordString = s.toString();
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String editable = editText.getText().toString();// 改变后的字符串
            String newString = StringUtil.stringFilter(editable.toString());
            int len = StringUtil.getChineseLength(newString);
            // For example, if an edit makes the filtered text measure 15, the text before the edit
            // is restored and the cursor moved to its end. That nested setText re-enters this
            // method with text that is within the limit.
            if (len > 14) {
                // If the filtered result equals the previous text there is nothing to revert, so
                // it is left as is.
                if (ordString.equals(newString)) {
                } else {// 超出限制范围则还原为原来的字符串
                    newString = ordString;
                    editText.setText(newString);
                    editText.setSelection(newString.length());
                }
            } else {// 否则保存新的符合要求的字符串
                // setText is called only when the filter changed something; setting text re-enters
                // this watcher, and this guard is what lets that re-entry stop.
                if (!editable.equals(newString)) {
                    editText.setText(newString);
                    editText.setSelection(newString.length());
                }
                if (StringUtil.isEmpty(newString)) {
                    del_null_name.setVisibility(View.GONE);
                } else {
                    del_null_name.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void SaveUserInfo(int Type, String Text) {
        // The dialog is created before the network check so that it is dismissed both on the
        // offline return below and in onFinish.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
            return;
        }
        // Called before ApiService.service is read, because the static field is used directly
        // rather than through the returned instance.
        ApiService.getInstance();
        ApiService.service.SaveUserSingleInfo(HeaderUtil.getHeader(activity, app.getLoginUser()), Type, Text, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // The response must hold a Meta object with Status and Message; a missing key
                // throws JSONException.
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (status == ApiStatusCode.OK) {
                    // The in-memory login user is updated and also persisted through TokenSpUtil,
                    // so both copies carry the new name.
                    User user = app.getLoginUser();
                    user.setNickName(NickName);
                    app.setLoginUser(user);
                    TokenSpUtil.saveUser(activity, user);
                    Intent intent = new Intent();
                    intent.putExtra("NickName", NickName);
                    // This call needs setTargetFragment to have been used when the screen was
                    // opened.
                    getTargetFragment().onActivityResult(UserCenterFragment.ADD_NAME, Activity.RESULT_OK, intent);
                    // The back stack is popped only after the result has been handed to the target
                    // fragment.
                    getActivity().getSupportFragmentManager().popBackStack();
                } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                    // An expired token sends the user to login instead of showing the message.
                    goLoginAct(getActivity());
                } else {
                    ToastUtils.showWarmToastCircle(activity, "" + msg, 0);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Network failures show the same no-network toast as the offline check.
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard so it is not left open after the screen stops; onDestroy repeats
        // this.
        KeyboardUtil.hintKbTwo(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtil.hintKbTwo(activity);
    }
}
