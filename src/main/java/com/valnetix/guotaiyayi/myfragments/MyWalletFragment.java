/*
 * Wallet home screen: it fetches balance, coupon count, points and member grade in one request and
 * links to related screens. onInitView sets up the click handlers and calls GetWalletHome.
 * GetWalletHome switches the loading overlay in onStart and onFailure and fills the text views in
 * onData. A successful response also maps GradeName to a numeric grade id and stores it on the
 * logged-in User, both in App and through TokenSpUtil. The points, income and member-level rows
 * open other fragments through the host's showFragment, so this fragment must be hosted by
 * MyWalletActivity.
 */
package com.valnetix.guotaiyayi.myfragments;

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
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.my.CouponActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MyHealthActivity;
import com.valnetix.guotaiyayi.myactivities.MyWalletActivity;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletFragment extends BaseFragment implements View.OnClickListener{
    private static final String Tag = MyWalletFragment.class.getSimpleName();
    @InjectView(R.id.wallet_top)
    private FragmentTopBar wallet_top;
    @InjectView(R.id.wallet_coupon)
    private LinearLayout wallet_coupon;
    @InjectView(R.id.healthy)
    private LinearLayout healthy;
    @InjectView(R.id.wallet_integral)
    private LinearLayout wallet_integral;
    @InjectView(R.id.member_level)
    private LinearLayout member_level;
    @InjectView(R.id.llIncome)
    private LinearLayout llIncome;
    @InjectView(R.id.rlLoading) private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0) private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60) private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain) private TextView tvAgain;

    @InjectView(R.id.leftamt_text_one)
    private TextView leftamt_text_one;
    @InjectView(R.id.leftamt_text_two)
    private TextView leftamt_text_two;
    @InjectView(R.id.couponsnum_text)
    private TextView couponsnum_text;
    @InjectView(R.id.leftval_text)
    private TextView leftval_text;
    @InjectView(R.id.cradename_text)
    private TextView cradename_text;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;


    Activity activity;
    App app;
    /**
     * Loading dialog made by showLoadingDialog; it is null whenever hidenLoadingDialog has
     * dismissed it.
     */
    private Dialog mDialog = null ;
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_wallet_fragment;
    }
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // Back finishes the whole host activity, not just this fragment.
        wallet_top.setBackOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getActivity().finish();
            }
        });
        wallet_coupon.setOnClickListener(this);
        healthy.setOnClickListener(this);
        wallet_integral.setOnClickListener(this);
        member_level.setOnClickListener(this);
        llIncome.setOnClickListener(this);

        initLoadingUi();
        GetWalletHome();
    }
    private void initLoadingUi(){
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                GetWalletHome();
            }
        });
    }
    @Override
    public void onClick(View v) {
        // The cast runs on every click, whatever the view, so any click in a host other than
        // MyWalletActivity throws ClassCastException.
        MyWalletActivity c = (MyWalletActivity) activity;
        switch (v.getId()) {
            case R.id.healthy:
                startActivity(new Intent(getActivity(), MyHealthActivity.class));
                break;
            case R.id.wallet_coupon:
                // Started for a result; the reply comes back to onActivityResult with
                // ActivityCode.COUPON_REQUESTCODE.
                startActivityForResult(new Intent(getActivity(), CouponActivity.class),ActivityCode.COUPON_REQUESTCODE);
                break;
            case R.id.wallet_integral:
                c.showFragment(new MyIntegralFragment());
                break;
            case R.id.llIncome:
                c.showFragment(new IncomeDetailFragment());
                break;
            case R.id.member_level:
                c.showFragment(new MyMemberLevelFragment());
                break;
        }
    }

    /**
     * Builds a new dialog on each call and keeps it in mDialog; call hidenLoadingDialog between
     * calls so the reference still points to the dialog that is showing.
     */
    private void showLoadingDialog(Context context) {
        mDialog=DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Clearing mDialog after dismiss turns repeated calls into no-ops.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    private void GetWalletHome(){
        ApiService.getInstance();
        // The only parameter is the login header built from the current App user.
        ApiService.service.GetWalletHome(HeaderUtil.getHeader(activity,app.getLoginUser()), new ApiResponHandler() {
           @Override
           public void onStart() {
               super.onStart();
               // Runs for the first load and for each retry from tvAgain.
               rlLoading.setVisibility(View.VISIBLE);
               rlLoading0.setVisibility(View.VISIBLE);
               rlLoading60.setVisibility(View.GONE);
           }
           @Override
           public void onFailure(int statusCode) {
               super.onFailure(statusCode);
               rlLoading.setVisibility(View.VISIBLE);
               rlLoading0.setVisibility(View.GONE);
               rlLoading60.setVisibility(View.VISIBLE);
           }

           @Override
            public void onData(JSONObject response) throws JSONException {
               JSONObject meta = response.getJSONObject("Meta");
               JSONObject responseObj = null;
               // A missing or non-object Response is ignored, leaving responseObj null. With an OK
               // status that skips the update and shows no toast.
               try {
                   responseObj = response.getJSONObject("Response");
               } catch(Exception e) {

               }
               int status = meta.getInt("Status");
               String msg = meta.getString("Message");
                rlLoading.setVisibility(View.GONE);

                // onDestroy sets activity to null, so a response that arrives later stops here
                // before touching the views or the stored user.
                if(activity  == null) {
                  return;
                }
                if(status == ApiStatusCode.OK && responseObj != null) {
                    // The balance is split at its last dot into whole and fractional text: 12.5
                    // becomes "12.5", shown as "12" and ".5", and 100.0 as "100" and ".0".
                    double leftamt = responseObj.getDouble("LeftAmt");
                    String s = String.valueOf(leftamt);
                    String aom1=s.substring(0,s.lastIndexOf("."));
                    String aom2=s.substring(s.lastIndexOf("."),s.length());
                    leftamt_text_one.setText(aom1);
                    leftamt_text_two.setText(aom2);
                    int CouponsNum = responseObj.getInt("CouponsNum");
                    // The unit suffixes are added to the numbers as literal text.
                    couponsnum_text.setText(CouponsNum+"张");
                    int LeftVal = responseObj.getInt("LeftVal");
                    leftval_text.setText(LeftVal+"分");
                    String GradeName = responseObj.getString("GradeName");
                    cradename_text.setText(GradeName);
                    // Maps the four K0–K3 labels to ids 1–4, so "K2 会员" gives 3; any other name
                    // keeps 0.
                    int GradeId = 0;
                    if(GradeName .equals("K0 会员")){
                        GradeId = 1;
                    }
                    if(GradeName .equals("K1 会员")){
                        GradeId = 2;
                    }
                    if(GradeName .equals("K2 会员")){
                        GradeId = 3;
                    }
                    if(GradeName .equals("K3 会员")){
                        GradeId = 4;
                    }
                    // Needs a logged-in user. The grade id is set on that object, put back into
                    // App and then saved through TokenSpUtil so it lasts beyond this session.
                    User user = app.getLoginUser();
                    user.setGradeId(GradeId);
                    app.setLoginUser(user);
                    TokenSpUtil.saveUser(activity,user);
                } else {
                    // The else branch is also reached when the status is OK but Response is
                    // missing, and then nothing is shown.
                    if(status != ApiStatusCode.OK) {
                        ToastUtils.showToastLong(getActivity(), msg);
                    }
                    // After the toast, a token timeout sends the user to the login screen.
                    if(status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                        goLoginAct(getActivity());
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that a late onData returns early.
        activity = null;
    }
}
