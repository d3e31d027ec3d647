/*
 * Builds the header shown above a volunteer list: a banner carousel, a volunteer count labelled
 * with the located city, and tappable areas that open related screens. setActivity must run before
 * RefreshView or setTotal, because both read the App instance that only setActivity assigns.
 * RefreshView requests the banner ads for the current city, and on success initBannerAds turns the
 * JSON into two parallel lists that feed the carousel. The carousel's image loader and click
 * handler read from those same lists by index.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.base.BannerAdsClick;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.myactivities.VolunteerAllActivity;
import com.valnetix.guotaiyayi.myactivities.VolunteerInvitationActivity;
import com.valnetix.guotaiyayi.myactivities.VolunteerShopActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyBenefitFundNOActivity;
import com.valnetix.guotaiyayi.myfragments.homepageView.BaseView;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 志愿者列表页顶部试图
 */
public class VolunteerHeadView extends BaseView implements View.OnClickListener {
    /**
     * Host activity, used for the request header, for Glide and for banner clicks; while it is
     * null no banner request is sent.
     */
    private Activity activity;

    private TextView totalText;
    private FixedAspectRatioFrameLayout adcolumnRoot;
    /**
     * Kept parallel to bannerAdsList: index i holds the photo path of the ad at index i, so a
     * carousel position maps straight to its ad.
     */
    private ArrayList<String> mImageUrl = null;
    private ArrayList<BannerAds> bannerAdsList = null;
    private Button become_btn;
    private RelativeLayout layout_shop;
    private LinearLayout more_volunteer;
    private LinearLayout loading;
    private LinearLayout null_layout2;
    private RelativeLayout invitation_layout;
    private RelativeLayout my_benefit_fund_layout;
    /**
     * Stays null until setActivity runs, so setTotal and initAutoPager fail if they are called
     * before it.
     */
    App app;

    public VolunteerHeadView(Context context) {
        super(context, R.layout.view_volunteer_head);

    }

    @Override
    protected void initView() {
        // Every clickable area binds to this view's onClick, which picks the target screen by view
        // id.
        loading = (LinearLayout) findViewById(R.id.loading);
        adcolumnRoot = (FixedAspectRatioFrameLayout) findViewById(R.id.adcolumn_root);
        layout_shop = (RelativeLayout) findViewById(R.id.layout_shop);
        more_volunteer = (LinearLayout) findViewById(R.id.more_volunteer);
        invitation_layout = (RelativeLayout) findViewById(R.id.invitation_layout);
        my_benefit_fund_layout = (RelativeLayout) findViewById(R.id.my_benefit_fund_layout);
        totalText = (TextView) findViewById(R.id.totalText);
        become_btn = (Button) findViewById(R.id.become_btn);
        null_layout2 = (LinearLayout) findViewById(R.id.null_layout2);
        layout_shop.setOnClickListener(this);
        more_volunteer.setOnClickListener(this);
        invitation_layout.setOnClickListener(this);
        my_benefit_fund_layout.setOnClickListener(this);
        become_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * Must be called before any other public method, since it sets both the activity and the App
     * reference they rely on.
     */
    public void setActivity(Activity activity){
        this.activity = activity;
        app = (App) activity.getApplication();
    }

    public void RefreshView(){
        initAutoPager();
    }

    /**
     * A total of 0 shows the empty-state layout and any other value hides it; the label is built
     * either way, e.g. city "X" and total 5 give "X市志愿者  （5人)".
     */
    public void setTotal(int total){
        if (total == 0) {
            null_layout2.setVisibility(View.VISIBLE);
        }else{
            null_layout2.setVisibility(View.GONE);
        }
        // With no located city, or an empty city name, a fixed default city label is used instead.
        if (app.getLocCity() == null || TextUtils.isEmpty(app.getLocCity().getCityName())) {
            totalText.setText("厦门市志愿者  （" + total + "人)");
        } else {
            totalText.setText(app.getLocCity().getCityName() + "市志愿者  （" + total + "人)");
        }
    }

    @Override
    public void onClick(View v) {
        // The become button and the benefit fund area both open the same screen with bftype 2.
        switch (v.getId()) {
            case R.id.become_btn://我的公益基金
                Bundle becomeBundle = new Bundle();
                Intent becomeIntent = new Intent(mContext, MyBenefitFundNOActivity.class);
                becomeBundle.putInt("bftype", 2);
                becomeIntent.putExtras(becomeBundle);
                startActivity(becomeIntent);
                break;
            case R.id.layout_shop://商圈
                startActivity(new Intent(mContext, VolunteerShopActivity.class));
                break;
            case R.id.invitation_layout://邀请
                startActivity(new Intent(mContext, VolunteerInvitationActivity.class));
                break;
            case R.id.my_benefit_fund_layout://我的助力基金
                Bundle bundle = new Bundle();
                Intent bfintent = new Intent(mContext, MyBenefitFundNOActivity.class);
                bundle.putInt("bftype", 2);
                bfintent.putExtras(bundle);
                startActivity(bfintent);
                break;
            case R.id.more_volunteer://更多志愿者
                startActivity(new Intent(mContext, VolunteerAllActivity.class));
                break;
        }
    }

    /**
     * The city filter is an empty string when no location is known. Both lists are recreated on
     * every refresh, so a repeated refresh never appends to the previous ads.
     */
    private void initAutoPager() {
        String CityName = "";
        if (app.getLocCity() != null) {
            CityName = app.getLocCity().getCityName();
        }
        mImageUrl = new ArrayList<String>();
        bannerAdsList = new ArrayList<BannerAds>();

        if (activity != null) {
            ApiService.getInstance();
            ApiService.service.getAdvertPath(HeaderUtil.getHeader(activity, app.getLoginUser()), CityName, 8, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    int status = meta.getInt("Status");
                    // The loading view is hidden only on an OK status; any other status leaves it
                    // visible and builds no carousel.
                    if (status == ApiStatusCode.OK) {
                        loading.setVisibility(View.GONE);
                        JSONArray adsArray = response.getJSONArray("Response");
                        // Parse errors on single items are caught here, so the callback returns
                        // normally even when the ad data is malformed.
                        try {
                            initBannerAds(adsArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void initBannerAds(JSONArray adsArray) throws JSONException {
        for (int i = 0; i < adsArray.length(); i++) {

            // Each element is deserialized on its own with Gson, and its photo path is added at
            // the same index as the ad.
            BannerAds bannerAds = new Gson().fromJson(adsArray.getJSONObject(i).toString(), BannerAds.class);
            bannerAdsList.add(bannerAds);
            mImageUrl.add(bannerAds.getPhotoPath());
        }
        AdcolumnUtil.autoPager(activity, adcolumnRoot, mImageUrl, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                if (imageURL != null || !"".equals(imageURL)) {
                    Glide.with(activity).load(imageURL).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.banner_pic).into(imageView);
                }
            }

            @Override
            public void onImageClick(int position, View imageView) {
                // A tap that comes too soon after the previous one is ignored, so one banner
                // cannot open its target twice.
                if (KeyboardUtil.isFastDoubleClick()) // 防止快速点击操作
                    return;
                else {
                    // The bounds check skips positions the ad list does not cover.
                    if (position < bannerAdsList.size()) {
                        BannerAds data = bannerAdsList.get(position);
                        BannerAdsClick.getInstance(activity).onClick(data);
                    }
                }
            }
        }, R.drawable.main_indicaor_hl, R.drawable.main_indicaor);

    }
}
