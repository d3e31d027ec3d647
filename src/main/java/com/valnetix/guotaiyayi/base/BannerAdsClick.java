/*
 * Turns a tapped banner ad into navigation. onClick switches on the ad's code and starts the
 * matching screen, passing the ad's id or link as extras, from whichever Activity the shared
 * instance currently holds. A few codes check login state first. Code 21 for a logged-in user goes
 * through ValidIsHelp, which fetches the user's help status from the server, merges it into the
 * cached login user, persists it and only then picks the screen. The HelpConfigBean given to the
 * two-argument onClick stays in the instance and is read later on the code 27 path, and codes not
 * listed in the switch do nothing.
 */
package com.valnetix.guotaiyayi.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.InformationDetailsActivity;
import com.valnetix.guotaiyayi.activities.PropagandaActivity;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.activities.technician.TechnicianDetailActivity;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.myactivities.HealthDetailActivity;
import com.valnetix.guotaiyayi.myactivities.InviteMyRewardsActivity;
import com.valnetix.guotaiyayi.myactivities.MyAllInformationActivity;
import com.valnetix.guotaiyayi.myactivities.chinesem.ChineseMedicineActiviyt;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorListChooseActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthClassDetailActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabHospDetailActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabilitationHospitalActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.CheckStatusActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.InterestActionActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.InterestActionDetailActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyBenefitFundNOActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyHelpActivity;
import com.valnetix.guotaiyayi.myactivities.service.ServiceMainActivity;
import com.valnetix.guotaiyayi.mybeans.HelpConfigBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdsClick {

    private Activity activity;
    /**
     * Cast from the Activity given to the constructor, which runs only once, so this stays fixed
     * even as the held Activity changes.
     */
    private App app;
    /**
     * Set only by the two-argument onClick and never cleared, so a later one-argument call still
     * sees the last bean passed; while null, code 27 opens nothing.
     */
    private HelpConfigBean configBean;
    /**
     * Process-wide singleton. It holds the Activity most recently passed to getInstance.
     */
    private static BannerAdsClick click;
    /**
     * Request code for MyHelpActivity when ValidIsHelp finds isHelp 2 with a non-zero firstStatus;
     * the check-status screen is started with the literal 1 instead.
     */
    public int SERDEC_REQUEST_CODE = 2;

    /**
     * Reassigned on each ValidIsHelp call; the callbacks dismiss whatever dialog the field holds
     * at the moment they run.
     */
    Dialog loadingDialog; //提交时提示

    private BannerAdsClick(Activity activity) {
        app = (App) activity.getApplication();
        this.activity = activity;
    }

    /**
     * Later calls return the same instance, rebound to the Activity they pass.
     */
    public static BannerAdsClick getInstance(Activity activity) {
        if (click == null) {
            click = new BannerAdsClick(activity);
        }
        click.activity = activity;
        return click;
    }

    /**
     * Stores the configuration before dispatching so goInterestAction can read it if the ad code
     * is 27.
     */
    public void onClick(BannerAds ads, HelpConfigBean bean) {
        configBean = bean;
        onClick(ads);
    }

    /**
     * getAdvId is read once and sent as the id extra, but under a key that differs by destination
     * (technicianId, projectId, id, ID, VIDEO_ID, Id).
     */
    public void onClick(BannerAds ads) {
        int id = ads.getAdvId();
        switch (ads.getAdvCd()) {
            case 2://技师 id
                Intent TechnicianDetailIntent = new Intent(activity, TechnicianDetailActivity.class);
                TechnicianDetailIntent.putExtra("technicianId", id);
                startActivity(TechnicianDetailIntent);
                break;
            case 3://projectId
                // projectId goes in both as a direct extra and inside the bundle along with type
                // 1; putExtras merges the bundle, so the key ends up with the same value either
                // way.
                Intent FamilyServiceActivity = new Intent(activity, ProjectDetailActivity.class);
                FamilyServiceActivity.putExtra("projectId", id);
                Bundle b = new Bundle();
                b.putInt("type", 1);
                b.putInt("projectId", id);
                FamilyServiceActivity.putExtras(b);
                startActivity(FamilyServiceActivity);
                break;
            case 4://information id
                Intent informationDetailIntent = new Intent(activity, InformationDetailsActivity.class);
                informationDetailIntent.putExtra("id", id);
                startActivity(informationDetailIntent);
                break;
            case 5://link
                // Link ads pass the URL, the ad name as title and the ad's own code as AdvCd,
                // which is 5 here; code 12 builds the same intent, so there AdvCd is 12.
                Intent propagandaIntent = new Intent(activity, PropagandaActivity.class);
                propagandaIntent.putExtra("linkUrl", ads.getLinkUrl());
                propagandaIntent.putExtra("AdvCd", ads.getAdvCd());
                propagandaIntent.putExtra("title", ads.getAdvName());
                startActivity(propagandaIntent);
                break;
            case 7://中医馆
                Intent cad = new Intent(activity, ChineseMedicineActiviyt.class);
                Bundle bundld = new Bundle();
                bundld.putInt("type", 1);
                bundld.putInt("ID", id);
                cad.putExtras(bundld);
                startActivity(cad);
                break;

            case 8:  //疗养院
                Intent ca = new Intent(activity, RehabHospDetailActivity.class);
                Bundle bundl = new Bundle();
                bundl.putInt("type", 1);
                bundl.putInt("ID", id);
                ca.putExtras(bundl);
                startActivity(ca);
                break;


            case 11://康复服务
                Intent fca = new Intent(activity, HealthActivity.class);
                startActivity(fca);
                break;

            case 12: //健康助手
                Intent propagandaIntent1 = new Intent(activity, PropagandaActivity.class);
                propagandaIntent1.putExtra("linkUrl", ads.getLinkUrl());
                propagandaIntent1.putExtra("AdvCd", ads.getAdvCd());
                propagandaIntent1.putExtra("title", ads.getAdvName());
                startActivity(propagandaIntent1);
                break;
            case 13://健康课
                Intent intent1 = new Intent(activity, HealthClassDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("VIDEO_ID", id);
                bundle.putString("lastPage", "健康课列表");
                intent1.putExtras(bundle);
                // Calls the Activity directly, which has the same effect as the private
                // startActivity helper.
                activity.startActivity(intent1);
                break;
            case 15:
                Intent intent = new Intent(activity, HealthDetailActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("flag", 3);
                bundle1.putInt("id", id);
                intent.putExtras(bundle1);
                startActivity(intent);
                break;

            case 16: //疗养专区
                goRehabilitationHospital();
                break;

            case 17://康复
                // Same destination and the same extras as code 8.
                Intent ca3 = new Intent(activity, RehabHospDetailActivity.class);
                Bundle bund3 = new Bundle();
                bund3.putInt("type", 1);
                bund3.putInt("ID", id);
                ca3.putExtras(bund3);
                startActivity(ca3);
                break;
            case 18: //利益活动详情
                startActivity(new Intent(activity, InterestActionDetailActivity.class).putExtra("Id", id));
                break;
            case 19: //TBenefitFund
                // bftype 2 here, while the fund screen opened for code 21 gets bftype 1.
                Intent bfaintent = new Intent(activity, MyBenefitFundNOActivity.class);
                Bundle bfbundle = new Bundle();
                bfbundle.putInt("bftype", 2); //互助基金详情
                bfaintent.putExtras(bfbundle);
                startActivity(bfaintent);
                break;


            case 21://利益基金
                // When isUserLogin returns false, the choice rests on the cached login user:
                // isHelp 2 opens MyHelpActivity, while any other value or no user opens the fund
                // screen with bftype 1. When it returns true, ValidIsHelp asks the server first
                // and routes once the response arrives.
                if (!app.isUserLogin()) {
                    if (app.getLoginUser() != null && app.getLoginUser().getIsHelp() == 2) {
                        startActivity(new Intent(activity, MyHelpActivity.class));
                    } else {
                        Intent bfintent = new Intent(activity, MyBenefitFundNOActivity.class);
                        Bundle bundlebf = new Bundle();
                        bundlebf.putInt("bftype", 1); //互助基金
                        bfintent.putExtras(bundlebf);
                        startActivity(bfintent);
                    }
                } else {
                    ValidIsHelp();
                }
                break;
            case 22://家庭服务
                goFamilyServiceAct(0);
                break;
            case 23://舒心服务
                goFamilyServiceAct(1);
                break;
            case 24://送药
                // Always type 0 and id 0; the ad's id is not used for this code.
                goDeliveryDrugList(0, 0);
                break;
            case 25://分享
                goAllInformation(0);
                break;
            case 26://健康档案
                goHealthUserRecord();
                break;
            case 27://利益活动
                goInterestAction();
                break;
            case 28://Vip会员
                // Only the link URL comes from the ad; the title and AdvCd are fixed inside
                // goVipAct.
                goVipAct(ads.getLinkUrl());
                break;
            case 29://就医问药
                Intent chooseIntent = new Intent(activity, DoctorListChooseActivity.class);
                Bundle chooseBundle = new Bundle();
                chooseBundle.putInt("type", 4);
                chooseIntent.putExtras(chooseBundle);
                startActivity(chooseIntent);
                break;

            case 33: //邀请有赏
                // Without login, goLoginAct clears the session and opens the login screen for a
                // result instead.
                if (!app.isUserLogin()) {
                    goLoginAct(activity);
                } else {
                    startActivity(new Intent(activity, InviteMyRewardsActivity.class));
                }
                break;
        }
    }

    /**
     * All plain navigation goes through here, so screens start from the Activity held at the
     * moment of the click.
     */
    private void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    private void goRehabilitationHospital() {
        startActivity(new Intent(activity, RehabilitationHospitalActivity.class));
    }

    /**
     * 前往登录界面
     */
    public void goLoginAct(Context context) {
        // Clears the in-memory user and the stored token before the login screen opens, so no
        // session remains while it is shown.
        App.getInstance().setLoginUser(null);
        TokenSpUtil.clearUserToken(context);

        Intent intent = new Intent(context, LoginActivity.class);
        // The result for the login request code goes to the held Activity, even when a different
        // Context is passed in.
        activity.startActivityForResult(intent, ActivityCode.LOGIN_REQUESTCODE);
    }

    /**
     * Fetches the user's current help status and routes by it. The loading dialog shown first is
     * dismissed on each exit path: no network, data received, or request failure.
     */
    private void ValidIsHelp() {

        loadingDialog = DialogUtil.loadingDialog(activity);
        // Without a network the request is never sent; the dialog is closed and a warning toast
        // shown.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(activity, activity.getResources().getString(R.string.network_status_no_network_error), 150);
            return;
        }
        ApiService.getInstance();
        ApiService.service.ValidIsHelp(HeaderUtil.getHeader(activity, App.getInstance().getLoginUser()), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Expects a Meta object with Message and Status; a missing key throws
                // JSONException out of onData before any navigation.
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == ApiStatusCode.OK) {
                    // Only the fields set below are copied onto the cached user; everything else
                    // on it is kept.
                    JSONObject responseObj = response.getJSONObject("Response");
                    Gson gson = new Gson();
                    User ValidUser = gson.fromJson(responseObj.toString(), User.class);
                    User user = app.getLoginUser();
                    user.setIsHelp(ValidUser.getIsHelp());
                    // For isHelp 2 the stored firstStatus is left untouched here, so the routing
                    // below still sees the previous value.
                    if (ValidUser.getIsHelp() != 2) {
                        user.setFirstStatus(ValidUser.getFirstStatus());
                    }
                    user.setRejReason(ValidUser.getRejReason());
                    // The server object's id is stored as rejRID.
                    user.setRejRID(ValidUser.getId());
                    app.setLoginUser(user);
                    TokenSpUtil.saveUser(activity, user);
                    Bundle bundle = new Bundle();
                    // An isHelp outside 0 to 3 launches nothing, but the merged user has already
                    // been saved.
                    switch (user.getIsHelp()) {
                        case 0:
                            Intent bfintent = new Intent(activity, MyBenefitFundNOActivity.class);
                            bundle.putInt("bftype", 1); //互助基金
                            bfintent.putExtras(bundle);
                            BannerAdsClick.this.startActivity(bfintent);
                            break;
                        // Statuses 1 and 3 both open the check-status screen, with the status sent
                        // as CheckStatus, under request code 1.
                        case 1:
                        case 3:
                            Intent chea = new Intent(activity, CheckStatusActivity.class);
                            bundle.putInt("CheckStatus", app.getLoginUser().getIsHelp()); //互助基金
                            chea.putExtras(bundle);
                            activity.startActivityForResult(chea, 1);
                            break;
                        case 2:
                            // Example: if the stored firstStatus is 0 and the server returns 1,
                            // this tap opens the check-status screen. The server value is saved
                            // below, so the next tap opens MyHelpActivity.
                            if (user.getFirstStatus() == 0) {
                                chea = new Intent(activity, CheckStatusActivity.class);
                                bundle.putInt("CheckStatus", app.getLoginUser().getIsHelp()); //互助基金
                                chea.putExtras(bundle);
                                activity.startActivityForResult(chea, 1);
                            } else {
                                activity.startActivityForResult(new Intent(activity, MyHelpActivity.class), SERDEC_REQUEST_CODE);
                            }

                            // The server's firstStatus is saved only after routing, by re-reading
                            // the app user and persisting it a second time.
                            User user2 = app.getLoginUser();
                            user2.setFirstStatus(ValidUser.getFirstStatus());
                            app.setLoginUser(user2);
                            TokenSpUtil.saveUser(activity, user2);
                            break;
                    }
                } else {
                    // A status other than OK shows the server's Message without navigating.
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showWarmBottomToast(activity, activity.getResources().getString(R.string.network_status_no_network_error), 150);
            }
        });
    }


    /**
     * 家庭服务或舒心服务
     *
     * @param tabId 0家庭服务；1舒心服务
     */
    private void goFamilyServiceAct(int tabId) {
        startActivity(new Intent(activity, ServiceMainActivity.class).putExtra("tabId", tabId));
    }

    /**
     * 整体在用药物列表
     */
    private void goDeliveryDrugList(int type, int id) {
        // The title is sent as an empty string.
        Intent drugintent = new Intent(activity, DeliveryDrugListActivity.class);
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putInt("ID", id);
        b.putString("title", "");
        drugintent.putExtras(b);
        startActivity(drugintent);
    }

    /**
     * 点赞分享
     */
    private void goAllInformation(int flag) {
        startActivity(new Intent(activity, MyAllInformationActivity.class).putExtra("flag", flag));
    }

    /**
     * 前往健康档案
     */
    private void goHealthUserRecord() {
        // Requires login; otherwise the login screen is opened and nothing else happens.
        if (!app.isUserLogin()) {
            goLoginAct(activity);
            return;
        }

        startActivity(new Intent(activity, HealthUserRecordActivity.class));
    }


    /**
     * 利益基金活动页面
     */
    private void goInterestAction() {
        // Without a config bean nothing opens; the headline becomes the title, and AnonNum is
        // passed through unchanged.
        if (configBean != null) {
            String title = configBean.getHeadLine();
            startActivity(new Intent(activity, InterestActionActivity.class).
                    putExtra("AnonNum", configBean.getAnonNum()).putExtra("title", title));
        }
    }

    /**
     * 进入vip会员页面
     */
    private void goVipAct(String vipLinkUrl) {
        // Reuses the link screen with AdvCd fixed at 5, the code used by plain link ads, and a
        // fixed title.
        Intent propagandaIntent = new Intent(activity, PropagandaActivity.class);
        propagandaIntent.putExtra("linkUrl", vipLinkUrl);
        propagandaIntent.putExtra("AdvCd", 5);
        propagandaIntent.putExtra("title", "就医全程VIP");
        startActivity(propagandaIntent);
    }
}
