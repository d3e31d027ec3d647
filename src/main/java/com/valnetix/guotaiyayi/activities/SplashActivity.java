/*
 * Routes app launch to one of three screens: the guide on first run, the launch advert when the
 * server returns one, and the main screen otherwise. onCreate settles the first case locally and
 * otherwise waits on an asynchronous advert request. Every branch ends in open(), which forwards
 * the launch extras, starts the next screen and finishes this one, so back never returns here.
 */
package com.valnetix.guotaiyayi.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.myactivities.AdvertActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.SharedPreUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页：第一次打开进入引导页；之后取启动广告(TypeId 2)，有广告时打开广告页(extra: ads)，否则进入首页。
 * 启动时带来的extras(如推送的launchBundle)转给下一页
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is written before the guide opens, so only a launch that reads a stored 0 sees
        // the guide; later launches go straight to the advert request.
        if (SharedPreUtils.getInt("guide_shown", this) == 0) {
            SharedPreUtils.putInt("guide_shown", 1, this);
            open(new Intent(this, GuideActivity.class));
            return;
        }
        App app = (App) getApplication();
        // Without a located city, an empty name is sent and the request still goes out.
        String cityName = app.getLocCity() != null ? app.getLocCity().getCityName() : "";
        ApiService.getInstance().service.getAdvertPath(HeaderUtil.getHeader(this, app.getLoginUser()), cityName, 2,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // A non-OK status, a missing Response array or an empty array all lead to
                        // the main screen. Only the first advert in the array is passed on.
                        JSONArray ads = response.getJSONObject("Meta").getInt("Status") == ApiStatusCode.OK
                                ? response.optJSONArray("Response") : null;
                        if (ads != null && ads.length() > 0) {
                            open(new Intent(SplashActivity.this, AdvertActivity.class).putExtra("ads",
                                    new Gson().fromJson(ads.getJSONObject(0).toString(), BannerAds.class)));
                        } else {
                            open(new Intent(SplashActivity.this, MainActivity.class));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        // Network errors also land here, and so do JSON errors that
                        // ApiResponHandler reroutes from onData, so a failed request still leaves
                        // the splash.
                        open(new Intent(SplashActivity.this, MainActivity.class));
                    }
                });
    }

    private void open(Intent intent) {
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
