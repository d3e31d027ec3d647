/*
 * Runs a two-button share page: Share requests share details for the item id taken from the
 * hosting activity's intent and opens a share dialog, while Cancel ends the activity. onInitView
 * wires both buttons, caches the activity and App, and reads the id. GetHelpHomeShare shows a
 * loading dialog, checks connectivity, then sends the request; its handler dismisses the dialog
 * and either shows the share dialog or reports an error. The hosting activity's result is set to 1
 * at start-up, on cancel, and on destruction.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.InformationDetail;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareFragment extends BaseFragment implements View.OnClickListener{
    private static final String Tag = ShareFragment.class.getSimpleName();
    private Activity activity;
    App app;
    Dialog loadingDialog;
    @InjectView(R.id.btCancel)
    private Button btCancel;
    @InjectView(R.id.btShare)
    private Button btShare;
    /**
     * Stays 0 when the intent carries no "id" extra, and is sent unchanged with every share
     * request.
     */
    private int id = 0;
    InformationDetail informationDetail;
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.share_fragment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        btShare.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        activity = getActivity();
        // Setting result 1 up front means the caller receives 1 even if the activity finishes
        // without closePage, for example on back press.
        activity.setResult(1, new Intent());
        app = (App)activity.getApplication();
        id = getActivity().getIntent().getIntExtra("id",0);
    }

    private void GetHelpHomeShare(){
        // The loading dialog is created before the connectivity check, so the offline branch must
        // dismiss it before returning.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())){
            if (loadingDialog != null)
                loadingDialog.dismiss();
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(
                    R.string.network_status_no_network_error), 150);
            return;
        }

        // The header is built from the logged-in user; the constant 3 and the id are passed
        // through as they are.
        ApiService.getInstance().service.GetHelpHomeShare2(HeaderUtil.getHeader(activity,app.getLoginUser()),
                3,
                id,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // Dismissing first keeps the loading dialog from staying on screen if a
                        // missing "Meta" or "Response" key makes the parsing below throw
                        // JSONException.
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        if (status == ApiStatusCode.OK) {
                            JSONObject j = response.getJSONObject("Response");
                            informationDetail = new Gson().fromJson(j.toString(), InformationDetail.class);
                            // Connectivity is checked again when the response arrives; a null
                            // parse result and a lost connection both lead to NoNetWorkDialog.
                            if (informationDetail != null && NetworkUtil.isNetworkAvailable(activity)) {
                                // Overwrites the link, photo, content and title fields with the
                                // share-specific values before the object is handed to
                                // showShareDialog.
                                informationDetail.setLinkUrl(informationDetail.getShareUrl());
                                informationDetail.setPhotoPath(informationDetail.getShareImage());
                                informationDetail.setShareContent(informationDetail.getShareDesc());
                                informationDetail.setTitle(informationDetail.getShareTitle());
                                DialogUtil.showShareDialog(activity, informationDetail,app);
                            } else {
                                DialogUtil.NoNetWorkDialog(activity);
                            }
                        } else {
                            // For a non-OK status, the server's own Meta message is shown rather
                            // than a local string.
                            ToastUtil.show(msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        // A transport failure shows the same no-network toast as the offline check
                        // before the request.
                        super.onFailure(statusCode, headers, responseString, throwable);
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        ToastUtils.showWarmBottomToast(activity, activity.getResources().getString(
                                R.string.network_status_no_network_error), 150);
                    }

                });
    }
    /**
     * Ends the page with result 1 and an empty intent, the same result set in onInitView.
     */
    private void closePage(){
        Intent intent = new Intent();
        activity.setResult(1, intent);
        activity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the fragment, other than for a configuration change, also ends the hosting
        // activity with result code 1, so the caller sees the same result whether the user
        // cancelled or the page was torn down. After a configuration change the recreated activity
        // replaces the restored copy of this fragment with a new one; that removal keeps it open.
        if (!isRemoving() && !activity.isChangingConfigurations())
            closePage();
    }

    @Override
    public void onClick(View view) {
        // A tap is dropped whenever isFastDoubleClick returns true, so rapid repeats cannot start
        // overlapping requests.
        if (KeyboardUtil.isFastDoubleClick())
            return;
        // Clicks from any view other than the two buttons fall through and do nothing.
        switch (view.getId()){
            case R.id.btShare:
                GetHelpHomeShare();
                break;
            case R.id.btCancel:
                closePage();
                break;
        }
    }
}
