/*
 * Shows a person's detail screen with two switchable panels, basic information and pictures. It
 * loads data on view creation through the merchant-list request, always page 1 with 20 items for
 * the located city. onInitView wires the two tab labels and the retry text and then calls
 * doServiceProjectListTask. Its callbacks switch the loading overlay between the loading and
 * failure panels and pass a non-empty Response array to updateData. updateData parses that array
 * and blanks each detail TextView, and onClick swaps the highlight and the visible panel between
 * the two tabs.
 */
package com.valnetix.guotaiyayi.myfragments.helpOldService;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.HelpOldBusinessListBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpOldServicePersonInfoFragment extends BaseFragment implements View.OnClickListener {

    private static final String Tag = HelpOldServicePersonInfoFragment.class.getSimpleName();
    private Activity activity;
    App app;

    @InjectView(R.id.ivBack)
    private ImageView ivBack;

    @InjectView(R.id.ivHeadPic)
    private RectangleImageView ivHeadPic;

    @InjectView(R.id.tvName0)
    private TextView tvName0;

    @InjectView(R.id.tvInfoBase)
    private TextView tvInfoBase;

    @InjectView(R.id.tvInfoPic)
    private TextView tvInfoPic;

    @InjectView(R.id.llInfo)
    private LinearLayout llInfo;

    @InjectView(R.id.tvName)
    private TextView tvName;

    @InjectView(R.id.tvSex)
    private TextView tvSex;

    @InjectView(R.id.tvAge)
    private TextView tvAge;

    @InjectView(R.id.tvLisenceId)
    private TextView tvLisenceId;

    @InjectView(R.id.tvTel)
    private TextView tvTel;

    @InjectView(R.id.tvServiceType)
    private TextView tvServiceType;

    @InjectView(R.id.tvNov)
    private TextView tvNov;

    @InjectView(R.id.tvAddress)
    private TextView tvAddress;

    @InjectView(R.id.tvLanguage)
    private TextView tvLanguage;

    @InjectView(R.id.tvMarriage)
    private TextView tvMarriage;

    @InjectView(R.id.tvEducation)
    private TextView tvEducation;

    @InjectView(R.id.tvSpecialty)
    private TextView tvSpecialty;

    @InjectView(R.id.tvCompany)
    private TextView tvCompany;

    @InjectView(R.id.llPic)
    private LinearLayout llPic;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    /**
     * view1 and view2 are color strips paired with tvInfoBase and tvInfoPic; onClick gives the
     * selected one the accent color.
     */
    @InjectView(R.id.view1)
    private View view1;

    @InjectView(R.id.view2)
    private View view2;

    @InjectView(R.id.iv1)
    private RectangleImageView iv1;

    @InjectView(R.id.iv2)
    private RectangleImageView iv2;

    @InjectView(R.id.iv3)
    private RectangleImageView iv3;

    @InjectView(R.id.iv4)
    private RectangleImageView iv4;

    @InjectView(R.id.tvGoods)
    private TextView tvGoods;

    private Dialog mDialog = null;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.help_old_service_per_info_fagment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // Both tab labels share onClick, which tells them apart by view id.
        tvInfoBase.setOnClickListener(this);
        tvInfoPic.setOnClickListener(this);

        // Runs after activity and app are set, because the request builds its header and city id
        // from them; each time the view is built a new request is sent.
        initLoadingUi();
        doServiceProjectListTask(getActivity());
    }

    /**
     * 初始化加载动画
     */
    private void initLoadingUi() {

        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);

        tvAgain.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Retry sends the same page-1 request again; onStart then swaps the failure panel
                // back to the loading panel.
                doServiceProjectListTask(getActivity());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 查询数据
     */
    public void doServiceProjectListTask(Context mContext) {
        if (NetworkUtil.isNetworkAvailable(this.getActivity())) {
            ApiService.getInstance();
            // Page 1 and size 20 are fixed, so every call asks for the same data; this fragment
            // keeps no paging state.
            ApiService.service.GetHoKeepingMerchList(
                    HeaderUtil.getHeader(activity, app.getLoginUser()),
                    app.getLocCity().getCityId(),
                    1,
                    20,
                    new ApiResponHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The overlay is shown at the start of every request, not only before
                            // the first response.
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.VISIBLE);
                            rlLoading60.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(int statusCode) {
                            super.onFailure(statusCode);
                            // On failure the overlay stays up, with rlLoading60 shown in place of
                            // rlLoading0.
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            // Meta and Meta.Status are required; a missing key makes getJSONObject
                            // or getInt throw JSONException before the overlay is hidden.
                            JSONObject meta = response.getJSONObject("Meta");
                            int status = meta.getInt("Status");
                            meta.getString("Message");
                            rlLoading.setVisibility(View.GONE);
                            // A non-OK status, a missing Response array or an empty one ("[]")
                            // leaves the detail fields as they were, with the overlay already
                            // hidden.
                            if (status == ApiStatusCode.OK) {
                                JSONArray responseObj = null;
                                try {
                                    responseObj = response.getJSONArray("Response");
                                } catch (Exception localException) {
                                }
                                if (responseObj != null) {
                                    if (!StringUtil.isEmpty(responseObj.toString()) &&
                                            !(responseObj.toString().equals("[]"))) {
                                        updateData(responseObj.toString());
                                    }
                                }
                            }

                        }
                    });
        } else {
            // Without a network nothing is sent; a short toast appears and the overlay shows the
            // failure panel.
            ToastUtils.showToastShort(activity, "当前无网络");
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the array into beans with Gson and then sets every detail TextView to an empty
     * string; nothing runs when StringUtil.isEmpty reports the text empty.
     */
    private void updateData(String responseObjStr) {
        if (!StringUtil.isEmpty(responseObjStr)) {
            Type t = new TypeToken<List<HelpOldBusinessListBean>>() {
            }.getType();
            List<HelpOldBusinessListBean> list = new Gson().fromJson(responseObjStr, t);

            tvName.setText("");
            tvSex.setText("");
            tvAge.setText("");
            tvLisenceId.setText("");
            tvTel.setText("");
            tvServiceType.setText("");
            tvNov.setText("");
            tvAddress.setText("");
            tvLanguage.setText("");
            tvMarriage.setText("");
            tvEducation.setText("");
            tvSpecialty.setText("");
            tvCompany.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        // The selected tab's label and strip get the first color, the other label gets the grey
        // value and the other strip the white value, and only the matching panel stays visible.
        switch (view.getId()) {
            case R.id.tvInfoBase:
                tvInfoBase.setTextColor(0xff0096ff);
                tvInfoPic.setTextColor(0xff555555);

                view1.setBackgroundColor(0xff0096ff);
                view2.setBackgroundColor(0xffffffff);

                llInfo.setVisibility(View.VISIBLE);
                llPic.setVisibility(View.GONE);
                break;

            case R.id.tvInfoPic:
                tvInfoBase.setTextColor(0xff555555);
                tvInfoPic.setTextColor(0xff0096ff);

                view1.setBackgroundColor(0xffffffff);
                view2.setBackgroundColor(0xff0096ff);

                llInfo.setVisibility(View.GONE);
                llPic.setVisibility(View.VISIBLE);
                break;
        }
    }
}
