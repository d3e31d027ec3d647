/*
 * Opens with a LoadingFragment, then loads a referral booking's detail by the "OrderId" extra and
 * replaces the content according to its status. Status 0 shows DoctorReferralsDetailFragment. Any
 * other status shows OrderDetailStethoscopeFragment with the booking's treat id added to the
 * intent extras. A token-timeout response clears the stored login and opens LoginActivity for a
 * result.
 */
package com.valnetix.guotaiyayi.myactivities.doctors;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.DoctorReferralsDetailBean;
import com.valnetix.guotaiyayi.fragments.myorder.OrderDetailStethoscopeFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.LoadingFragment;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorReferralsDetailActivity  extends BaseFragmentActivity{

    private String OrderId;
    private DoctorReferralsDetailFragment detailFragment;
    private DoctorReferralsDetailBean detailBean;
    private OrderDetailStethoscopeFragment orderFragment;
    private App app;

    @Override
    protected Fragment onLoadFragment() {
        return new LoadingFragment();
    }

    @Override
    protected void onInitView() {
        // The App instance supplies the logged-in user that HeaderUtil needs to build the request
        // header.
        app = (App)getApplicationContext();
        // Both candidate fragments are created up front, but only the one matching the response
        // status is swapped in.
        detailFragment = new DoctorReferralsDetailFragment();

        OrderId = getIntent().getExtras().getString("OrderId");
        orderFragment = new OrderDetailStethoscopeFragment();

        // An empty OrderId skips the request, so the loading fragment stays on screen. Otherwise
        // the string is parsed as an integer id.
        if (!"".equals(OrderId)){
            int orderId = Integer.valueOf(OrderId);
            GetReferBookingDetail(orderId);
        }
    }

    public void GetReferBookingDetail(int OrderId){
        // Without a network it shows a toast and returns, leaving the loading fragment in place.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToastLong(this, R.string.network_status_no_network_error);
            return;
        }
        ApiService.getInstance();
        ApiService.service.GetReferBookingDetail(HeaderUtil.getHeader(this,app.getLoginUser()), OrderId, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                Log.e(Tag, response.toString());
                JSONObject oid = null;
                JSONObject meta = response.getJSONObject("Meta");
                try {
                    // optJSONObject returns null instead of throwing when "Response" is missing or
                    // not an object.
                    oid = response.optJSONObject("Response");
                } catch (Exception e) {
                }

                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (status == ApiStatusCode.OK) {
                    String responseObjStr = oid.toString();
                    detailBean = new Gson().fromJson(responseObjStr.toString(), DoctorReferralsDetailBean.class);
                    // Detail status 0 keeps the referral detail view. Any other value switches to
                    // the order detail fragment.
                    if (detailBean.getStatus()==0){
                        replaceFragmentNo(detailFragment);
                    } else {
                        // Adds "orderId" (the treat id) to the intent's extras bundle and hands
                        // that bundle to the fragment, so the fragment also receives "OrderId".
                        Bundle bundle = getIntent().getExtras();
                        bundle.putSerializable("orderId", detailBean.getTreatId());
                        orderFragment.setArguments(bundle);
                        replaceFragmentNo(orderFragment);
                    }

                } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                    goLoginAct();
                } else {
                    ToastUtils.showToastLong(DoctorReferralsDetailActivity.this, msg);
                }

            }

        });
    }

    private void goLoginAct() {

        // Clears both the in-memory user and the saved token before starting login with
        // LOGIN_REQUESTCODE.
        App.getInstance().setLoginUser(null);
        TokenSpUtil.clearUserToken(this);

        Intent intent;
        intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, ActivityCode.LOGIN_REQUESTCODE);
    }
}
