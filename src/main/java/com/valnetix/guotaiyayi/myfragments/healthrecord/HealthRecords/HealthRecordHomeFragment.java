/*
 * Shows the health-record home screen with five tiles and routes each tap to a list screen or an
 * entry screen, depending on flags in a summary fetched from the server. onInitView reads
 * PerbeanID from the host activity's intent and requests the summary, which is stored in
 * abstractBeans. A tap made before the summary exists goes through IsJump, which starts a fetch
 * instead of navigating; only the basic-info tile's fetch opens its screen by itself once the data
 * arrives. Screens started for a result trigger a fresh fetch when they return, and code 501 can
 * also replace PerbeanID.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.HealthRecordAbstractBeans;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.Auxiliary.AuxiliaryCheckActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgOneActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.DiabetesSF.DiabetesSFOneActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.Highbloods.HighbloodOneActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.PhysicalCondition.PhysicalConditionActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.SfListVisitActivity;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *健康管理
*/
public class HealthRecordHomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * rlLoading wraps two states: onStart shows rlLoading0 and hides rlLoading60, both failure
     * callbacks do the reverse, and any parsed response hides rlLoading as a whole.
     */
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;

    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    @InjectView(R.id.line_layout_one)
    private LinearLayout line_layout_one;

    @InjectView(R.id.line_layout_two)
    private LinearLayout line_layout_two;

    /**
     * Set once in onInitView from the default display width.
     */
    private int screenWidth;

    @InjectView(R.id.line_layout_three)
    private LinearLayout line_layout_three;

    @InjectView(R.id.line_layout_four)
    private LinearLayout line_layout_four;

    @InjectView(R.id.line_layout_five)
    private LinearLayout line_layout_five;

    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    /**
     * Stays null until a response with status OK carries a Response object. Click handlers call
     * IsJump before dereferencing it.
     */
    private HealthRecordAbstractBeans abstractBeans;

    @InjectView(R.id.imv_record_class_more_back)
    private ImageView iv_back;

    User user;
    Activity activity;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    /**
     * Defaults to 0 when the host intent has no "PerbeanID" extra. It is sent with every summary
     * request and can be replaced by the id returned from the basic-info screen (request 501).
     */
    private int PerbeanID = 0;

    App app;

    /**
     * Request codes for the diabetes and hypertension entry screens. Basic info, auxiliary check
     * and physical condition use the literals 501, 504 and 505 instead.
     */
    public static final int REQUEST_DIABETES = 400;

    public static final int REQUEST_HIGHBLOOD = 401;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.health_home_record_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth() ;

        // The id comes from the host activity's intent, not from fragment arguments.
        PerbeanID = getActivity().getIntent().getIntExtra("PerbeanID",0);

        iv_back.setOnClickListener(this);
        line_layout_one.setOnClickListener(this);
        line_layout_two.setOnClickListener(this);
        line_layout_three.setOnClickListener(this);
        line_layout_four.setOnClickListener(this);
        line_layout_five.setOnClickListener(this);
        tvAgain.setOnClickListener(this);

        // Type 0 means the loaded summary is only stored, and no screen is opened afterwards.
        healthGetHealthRecordAbstract(0,0);

    }

    /***
     * 返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Any result other than RESULT_CANCELED from the diabetes or hypertension entry
        // screens refreshes the summary so the tile flags match what was saved.
        if ( resultCode != Activity.RESULT_CANCELED ){
            switch ( requestCode ){
                case REQUEST_DIABETES:
                    healthGetHealthRecordAbstract(0,0);
                    break;
                case REQUEST_HIGHBLOOD:
                    healthGetHealthRecordAbstract(0,0);
                    break;
            }
        }

        // Handles the literal request codes. For 501 the refresh below also runs when the user
        // cancelled, but a RESULT_OK with missing data or extras returns early and skips the
        // refresh.
        switch (requestCode){
            case 501:
                if ( resultCode == Activity.RESULT_OK ){
                    if (data == null) {
                        return;
                    }
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    HealthRecordAbstractBeans abstractBeansTwo = (HealthRecordAbstractBeans) bundle.getSerializable("abstractBeansTwo");
                    // An id of 0 is ignored, so PerbeanID keeps its previous value. For example, a
                    // returned PattInfo id of 37 replaces PerbeanID, and the refresh that follows
                    // requests the summary for 37.
                    if ( abstractBeansTwo != null && abstractBeansTwo.getPattInfo() != null && abstractBeansTwo.getPattInfo().getId() != 0){
                        PerbeanID = abstractBeansTwo.getPattInfo().getId();
                    }
                }

                healthGetHealthRecordAbstract(0,0);
                break;
            case 504:
                healthGetHealthRecordAbstract(0,0);
                break;
            case 505:
                healthGetHealthRecordAbstract(0,0);
                 break;
            default:
                break;
        }

    }




    /***
     * 获取健康管理摘要
     */
    private void healthGetHealthRecordAbstract( int type , int step ){
        // The value returned by getInstance is discarded, and the call goes through the static
        // service field.
        ApiService.getInstance();
        // PerbeanID is read when the request is made, so a later change to it only takes effect on
        // the next fetch.
        ApiService.service.healthGetHealthRecordAbstract(
                HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()),
                PerbeanID,
                new ApiResponHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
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
                        // The overlay is hidden for every parsed response, including error
                        // statuses, so the retry state does not show for server-side errors.
                        rlLoading.setVisibility(View.GONE);
                        // Meta, Status and Message are required: if any is missing, the
                        // JSONException propagates out of onData.
                        JSONObject jMeta = response.getJSONObject("Meta");
                        int Status = jMeta.getInt("Status"); //状态码
                        String Msg = jMeta.getString("Message");
                        JSONObject jRes = null;
                        // A missing Response object is tolerated. jRes stays null and
                        // abstractBeans keeps its earlier value.
                        try {
                            jRes = response.getJSONObject("Response");
                        } catch (Exception e) {
                        }

                        if (Status == ApiStatusCode.OK) {
                            if (jRes != null) {
                                abstractBeans = new Gson().fromJson(jRes.toString(), HealthRecordAbstractBeans.class);

                                // type and step come from IsJump. Only (1,0) from the basic-info
                                // tile has a case here; the other tiles pass steps 1 to 3, which
                                // match nothing, so the user has to tap again after loading.
                                if ( type == 1 ){
                                    boolean IsJump = false;
                                    switch ( step ){
                                        case 0:
                                            // Opens basic info when a record exists, or when none
                                            // exists but editing is allowed. For example, HasBase
                                            // 0 with Editable 0 opens nothing.
                                            if ( abstractBeans.getHasBase() == 0 && abstractBeans.getEditable() == 1 ){
                                                IsJump = true;
                                            } else if ( abstractBeans.getHasBase() == 1 ){
                                                IsJump = true;
                                            }

                                            if (IsJump){
                                                Intent oneintent = new Intent(activity, HeaBasicMsgOneActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("abstractBeans",abstractBeans);
                                                oneintent.putExtras(bundle);
                                                startActivityForResult(oneintent, 501);
                                            }
                                            break;
                                    }
                                }
                            }
                        } else if (Status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                            // An expired login sends the user to the login screen instead of
                            // showing the message.
                            goLoginAct(activity);
                        } else {
                            ToastUtil.show(Msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }


    //点击事件
    @Override
    public void onClick(View v) {
        // Each tile first checks that the summary is loaded. Screens opened with startActivity,
        // such as the list views, do not trigger a refresh when they close.
        switch (v.getId()){
            case R.id.imv_record_class_more_back:
                getActivity().finish();
                break;
            case R.id.tvAgain:
                healthGetHealthRecordAbstract(0,0);
                break;
            case R.id.line_layout_one:
                // Unlike the automatic path after loading, this tap ignores Editable: HasBase 0 or
                // 1 opens basic info, and any other value does nothing.
                if (IsJump(1,0)){
                    boolean IsJump = false;
                    if ( abstractBeans.getHasBase() == 0 ){
                        IsJump = true;
                    } else if ( abstractBeans.getHasBase() == 1 ){
                        IsJump = true;
                    }

                    if (IsJump){
                        Intent oneintent = new Intent(activity, HeaBasicMsgOneActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("abstractBeans",abstractBeans);
                        oneintent.putExtras(bundle);
                        startActivityForResult(oneintent, 501);
                    }
                }
                break;
            case R.id.line_layout_two:
                if (IsJump(1,1)){
                    // If a diabetes visit exists, the list opens with TYPE 2. Otherwise the entry
                    // screen opens only when Editable is 1, and its result triggers a refresh
                    // through REQUEST_DIABETES.
                    if (abstractBeans.getHasDiabetesVisit() == 1) {
                        Intent intent = new Intent(getActivity(), SfListVisitActivity.class);
                        intent.putExtra("TYPE", 2);
                        intent.putExtra("abstractBeans", abstractBeans);
                        startActivity(intent);
                    } else if (abstractBeans.getEditable() == 1) {
                        Intent intent = new Intent(getActivity(), DiabetesSFOneActivity.class);
                        intent.putExtra("TYPE", 1);
                        intent.putExtra("abstractBeans", abstractBeans);
                        startActivityForResult(intent, REQUEST_DIABETES);
                    }
                }
                break;
            case R.id.line_layout_three:
                if (IsJump(1,2)){
                    // Same pattern for hypertension: the list opens with TYPE 1, and the entry
                    // screen returns through REQUEST_HIGHBLOOD.
                    if (abstractBeans.getHasHighbloodVisit() == 1) {
                        Intent intent = new Intent(getActivity(), SfListVisitActivity.class);
                        intent.putExtra("TYPE", 1);
                        intent.putExtra("abstractBeans", abstractBeans);
                        startActivity(intent);
                    }else if(abstractBeans.getEditable() == 1){
                        Intent intent = new Intent(getActivity(), HighbloodOneActivity.class);
                        intent.putExtra("TYPE", 1);
                        intent.putExtra("abstractBeans", abstractBeans);
                        startActivityForResult(intent, REQUEST_HIGHBLOOD);
                    }
                }
                break;
            case R.id.line_layout_four:
                if (IsJump(1,3)){
                    // An existing exam opens the list with TYPE 3. Otherwise, when editable, the
                    // auxiliary check screen opens and refreshes on return through 504.
                    if (abstractBeans.getHasExam() == 1) {
                        Intent intent = new Intent(getActivity(), SfListVisitActivity.class);
                        intent.putExtra("TYPE", 3);
                        intent.putExtra("abstractBeans", abstractBeans);
                        startActivity(intent);
                    }else if(abstractBeans.getEditable() == 1){
                        Intent oneintent = new Intent(activity, AuxiliaryCheckActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("abstractBeans",abstractBeans);
                        oneintent.putExtras(bundle);
                        startActivityForResult(oneintent, 504);
                    }
                }
                break;
            case R.id.line_layout_five:
                // Uses the same step as the fourth tile. No step 3 case exists in the fetch
                // callback, so a fetch started from here never navigates by itself.
                if (IsJump(1,3)){
                    if (abstractBeans.getHasCondition() == 1) {
                        Intent intent = new Intent(getActivity(), SfListVisitActivity.class);
                        intent.putExtra("TYPE", 4);
                        intent.putExtra("abstractBeans", abstractBeans);
                        startActivity(intent);
                    }else if(abstractBeans.getHasBase() == 1){
                        Intent oneintent = new Intent(activity, PhysicalConditionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("abstractBeans",abstractBeans);
                        oneintent.putExtras(bundle);
                        startActivityForResult(oneintent, 505);
                    }
                }
                break;
        }
    }


    /**
     * Returns true only when a summary is already held. Otherwise it returns false and starts a
     * fetch carrying type and step, so the callback can act on that tap once the data arrives.
     */
    private boolean IsJump( int type , int step ){
        boolean IsJump = true;
        if ( abstractBeans == null ){
            IsJump = false;
            healthGetHealthRecordAbstract(type , step);
        }
        return IsJump;
    };

}
