/*
 * Shows one person's health record. On view creation it reads a PerSeekbean and some display flags
 * from the fragment arguments, then fetches the full record from the server by the bean's id and
 * fills the text views from it. The fetch callbacks switch a loading overlay between a progress
 * variant and a retry variant, and a tap on tvAgain runs the fetch again. The edit and add actions
 * open AddHealthInForMationFragment in the hosting HealthUserRecordActivity with this fragment as
 * target, and a RESULT_OK that comes back under ADDFORMYPESON starts another fetch. When ToType is
 * 1, an upload action hands the bean's id back to whoever started the activity and finishes it.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: every clickable view registered in onInitView routes to the single
 * onClick below, which dispatches on the view id.
 */
public class HealthInForMationFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Class simple name, exposed publicly as a tag for this fragment.
     */
    public static final String TAG = HealthInForMationFragment.class.getSimpleName();
    @InjectView(R.id.imv_record_class_more_back)
    private ImageView iv_back;
    @InjectView(R.id.tv_record_class_more_done)
    private TextView more_done;
    @InjectView(R.id.imv_record_class_more_title)
    private TextView more_title;
    /**
     * Host activity, cached in onInitView; onClick casts it to HealthUserRecordActivity and the
     * upload action sets its result and finishes it.
     */
    private Activity activity;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * Read from the "ToType" argument; only the value 1 makes the upload row visible, and any
     * other value, including the default 0, hides it.
     */
    private int ToType = 0;
    private int doctorId = 0;
    int TechCd = 0;
    /**
     * Request code passed to setTargetFragment for both add and edit screens; onActivityResult
     * refreshes only when this code comes back with RESULT_OK.
     */
    public static final int ADDFORMYPESON = 9490;
    /**
     * Application object, used to get the logged-in user when building the request header.
     */
    App app;
    /**
     * Starts as the "perSeOne" argument and is replaced by the parsed server response after each
     * successful fetch, so later edit, add and upload actions use the refreshed copy.
     */
    PerSeekbean perSeekbean;
    //上传按钮
    @InjectView(R.id.go_to_layou)
    private LinearLayout go_to_layou;
    @InjectView(R.id.go_to_btn)
    private Button go_to_btn;
    //整体页面内容链接
    @InjectView(R.id.no_null_layout)
    private LinearLayout no_null_layout;
    @InjectView(R.id.infor_name_text)
    private TextView infor_name_text;
    @InjectView(R.id.infor_sex_text)
    private TextView infor_sex_text;
    @InjectView(R.id.infor_phone_text)
    private TextView infor_phone_text;
    @InjectView(R.id.infor_idcardno_text)
    private TextView infor_idcardno_text;
    @InjectView(R.id.infor_birthday_text)
    private TextView infor_birthday_text;
    @InjectView(R.id.infor_bloodcd_text)
    private TextView infor_bloodcd_text;
    @InjectView(R.id.infor_rhbldcd_text)
    private TextView infor_rhbldcd_text;
    @InjectView(R.id.infor_marrycd_text)
    private TextView infor_marrycd_text;
    @InjectView(R.id.infor_medcpaycd_text)
    private TextView infor_medcpaycd_text;
    //手术家族史全部是否有值
    @InjectView(R.id.feibitian_layout)
    private LinearLayout feibitian_layout;

    @InjectView(R.id.infor_allgflag_layout)
    private LinearLayout infor_allgflag_layout;
    @InjectView(R.id.infor_allgflag_text)
    private TextView infor_allgflag_text;
    @InjectView(R.id.infor_surgflag_layout)
    private LinearLayout infor_surgflag_layout;
    @InjectView(R.id.infor_surgflag_text)
    private TextView infor_surgflag_text;
    @InjectView(R.id.infor_bldflag_layout)
    private LinearLayout infor_bldflag_layout;
    @InjectView(R.id.infor_bldflag_text)
    private TextView infor_bldflag_text;
    //家族史内容是否有值
    @InjectView(R.id.infor_jiazhu_layout)
    private LinearLayout infor_jiazhu_layout;
    @InjectView(R.id.infor_daddissflag_layout)
    private LinearLayout infor_daddissflag_layout;
    @InjectView(R.id.infor_daddissflag_text)
    private TextView infor_daddissflag_text;
    @InjectView(R.id.infor_momdissflag_layout)
    private LinearLayout infor_momdissflag_layout;
    @InjectView(R.id.infor_momdissflag_text)
    private TextView infor_momdissflag_text;
    @InjectView(R.id.infor_bsdissflag_layout)
    private LinearLayout infor_bsdissflag_layout;
    @InjectView(R.id.infor_bsdissflag_text)
    private TextView infor_bsdissflag_text;
    @InjectView(R.id.infor_chddissflag_layout)
    private LinearLayout infor_chddissflag_layout;
    @InjectView(R.id.infor_chddissflag_text)
    private TextView infor_chddissflag_text;
    //其他疾病
    @InjectView(R.id.infor_gentdis_layout)
    private LinearLayout infor_gentdis_layout;
    @InjectView(R.id.infor_gentdis_text)
    private TextView infor_gentdis_text;
    @InjectView(R.id.infor_disaflag_layout)
    private LinearLayout infor_disaflag_layout;
    @InjectView(R.id.infor_disaflag_text)
    private TextView infor_disaflag_text;
    @InjectView(R.id.no_null_button)
    private Button no_null_button;
    /**
     * Set only by showLoadingDialog and cleared by hidenLoadingDialog, so a null value means no
     * dialog is being tracked.
     */
    private Dialog mDialog = null;

    @Override
    protected int onViewRes(Bundle savedInstanceBundle) {
        return R.layout.health_infor_mation_fragment;
    }

    /**
     * Arguments must be present, because getSerializable and getInt are called on them directly;
     * the fetch at the end also reads perSeekbean's id, so the "perSeOne" entry is needed as well.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceBundle) {
        super.onInitView(view, savedInstanceBundle);
        // Cached before anything else, since the App cast, onClick and the fetch header all go
        // through it.
        activity = getActivity();
        app = (App) activity.getApplication();
        Bundle mBundle = getArguments();
        // The title is set only when the bean is present; the fetch below replaces the bean with
        // server data but does not set the title again.
        perSeekbean = (PerSeekbean) mBundle.getSerializable("perSeOne");
        if (perSeekbean != null) {
            more_title.setText(perSeekbean.getPattName());
        }
        // Missing int arguments fall back to 0, which for ToType means the upload row stays
        // hidden.
        ToType = mBundle.getInt("ToType", 0);
        doctorId = mBundle.getInt("doctorId", 0);
        TechCd = mBundle.getInt("TechCd", 0);
        more_done.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        go_to_layou.setOnClickListener(this);
        go_to_btn.setOnClickListener(this);
        no_null_button.setOnClickListener(this);
        tvAgain.setOnClickListener(this);
        // Uses GONE rather than INVISIBLE, so the hidden upload row takes no space in the layout.
        if (ToType == 1) {
            go_to_layou.setVisibility(View.VISIBLE);
        } else {
            go_to_layou.setVisibility(View.GONE);
        }
        // Runs last, after the listeners and visibility are set, so the callbacks work on views
        // that are already configured.
        GetPattInfoDetail();
    }

    @Override
    public void onClick(View v) {
        // The cast runs before the switch, so every click, the back arrow included, requires the
        // host to be a HealthUserRecordActivity, or a ClassCastException is thrown.
        HealthUserRecordActivity userRecordActivity = (HealthUserRecordActivity) activity;
        switch (v.getId()) {
            case R.id.imv_record_class_more_back:
                // Pops the fragment back stack instead of finishing the activity, so the user
                // returns to the previous fragment in the same host.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_record_class_more_done:
                // Edit path: opens the add screen with AddType 2 and the current bean, so it works
                // from the record already loaded here.
                AddHealthInForMationFragment mHealthInForMationFragment = new AddHealthInForMationFragment();
                // Setting this fragment as target lets the add screen report back through the
                // target-fragment mechanism, and that result arrives in onActivityResult below.
                mHealthInForMationFragment.setTargetFragment(this, ADDFORMYPESON);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("perSeOne", perSeekbean);
                mBundle.putInt("AddType", 2);
                mHealthInForMationFragment.setArguments(mBundle);
                userRecordActivity.showFragment(mHealthInForMationFragment);
                break;
            case R.id.no_null_button:
                // Used when the record is incomplete: no_null_button sits inside no_null_layout,
                // which onData shows only in that case, and it opens the same screen with AddType
                // 1 instead of 2.
                AddHealthInForMationFragment addFragment1 = new AddHealthInForMationFragment();
                addFragment1.setTargetFragment(this, ADDFORMYPESON);
                Bundle mBundle1 = new Bundle();
                mBundle1.putSerializable("perSeOne", perSeekbean);
                mBundle1.putInt("AddType", 1);
                addFragment1.setArguments(mBundle1);
                userRecordActivity.showFragment(addFragment1);
                break;
            // Retry after a failed fetch; GetPattInfoDetail's onStart switches the overlay back
            // from the retry variant to the progress variant.
            case R.id.tvAgain:
                GetPattInfoDetail();
                break;
            // The row and the button inside it share one action, so a tap anywhere on the row
            // uploads.
            case R.id.go_to_layou:
            case R.id.go_to_btn:
                Intent intent = new Intent();
                // The caller gets the id of the bean as last refreshed, under the "UploadId"
                // extra.
                intent.putExtra("UploadId", perSeekbean.getId());
                activity.setResult(Activity.RESULT_OK, intent);
                // Finishing right after setResult delivers RESULT_OK and the intent to whoever
                // started this activity for a result.
                activity.finish();
                break;
            default:
                break;
        }

    }

    //刷新
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result, for example a cancelled edit, leaves the shown data as
        // it is and makes no network call.
        if (requestCode == ADDFORMYPESON && resultCode == Activity.RESULT_OK) {
            GetPattInfoDetail();

        }

    }

    //根据病患id查询病患信息
    public void GetPattInfoDetail() {
        // The header is built from the login user and the id comes from perSeekbean, so both must
        // be set before this runs; onInitView and the retry and result paths satisfy this.
        ApiService.getInstance().service.GetPattInfoDetail(HeaderUtil.getHeader(this.activity, app.getLoginUser()),
                perSeekbean.getId(), new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The overlay covers the content; rlLoading0 is the progress variant and
                // rlLoading60 the retry variant, and exactly one of the two is visible while the
                // overlay shows.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);

            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                // The overlay is hidden before the status is checked, so an error status leaves
                // the content area uncovered and reports only through the toast further down.
                rlLoading.setVisibility(View.GONE);
                JSONObject meta = response.getJSONObject("Meta");
                JSONObject responseParams = response.getJSONObject("Response");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // Both the Meta status and a Response object must be present; getJSONObject throws
                // JSONException when "Response" is absent, so the null check only guards the
                // declared contract.
                if (status == ApiStatusCode.OK && responseParams != null) {
                    String DataStr = responseParams.toString();
                    if (!StringUtil.isEmpty(DataStr)) {
                        // The bean is replaced with the parsed response, and every field read
                        // below comes from this new object.
                        perSeekbean = new Gson().fromJson(DataStr.toString(), PerSeekbean.class);
                        //判断是否完善信息
                        if (perSeekbean.getBloodcd() == 0 && perSeekbean.getRhbldcd() == 0 && perSeekbean.getMarrycd() == 0 && perSeekbean.getMedcpaycd() == 0) {
                            // A record whose four coded fields (blood type, Rh, marital status,
                            // payment type) are all 0 counts as not filled in; only then the
                            // fill-in prompt shows and the edit action becomes INVISIBLE, which
                            // keeps its place in the header.
                            no_null_layout.setVisibility(View.VISIBLE);
                            more_done.setVisibility(View.INVISIBLE);
                        } else {
                            //赋值
                            more_done.setVisibility(View.VISIBLE);
                            // Any nonzero value among the four coded fields is enough to treat the
                            // record as complete and fill the detail views.
                            no_null_layout.setVisibility(View.GONE);
                            infor_name_text.setText(perSeekbean.getPattName());
                            infor_phone_text.setText(perSeekbean.getTelephone());
                            //身份证号只显示前4位和第15位以后
                            String show_id = "";
                            // Example: an 18-character value "ABCDEFGHIJKLMNOPQR" keeps "ABCD",
                            // the characters at index 4 to 13 become eight asterisks, and
                            // substring(14) keeps "OPQR", giving "ABCD********OPQR"; an empty
                            // value shows an empty string.
                            if (!StringUtil.isEmpty(perSeekbean.getIdcardNo())) {
                                show_id = perSeekbean.getIdcardNo().substring(0, 4) + "********" + perSeekbean.getIdcardNo().substring(14);
                            }
                            infor_idcardno_text.setText(show_id);
                            //性别
                            switch (perSeekbean.getSex()) {
                                // Sex code 1 and 2 map to the two labels; any other code leaves
                                // the view with the text it already had, from the layout or from
                                // an earlier fetch.
                                case 1:
                                    infor_sex_text.setText("男");
                                    break;
                                case 2:
                                    infor_sex_text.setText("女");
                                    break;
                                // The coded switches below follow the same pattern: unknown codes
                                // fall through to default and leave the previous text in place
                                // after a refresh.
                                default:
                                    break;
                            }
                            //生日
                            if (perSeekbean.getBirthday() != 0) {
                                // A birthday of 0 is treated as unset and skipped, leaving any
                                // earlier text; other values are formatted as year-month-day by
                                // DateTimeUtil.
                                String DiagDateString = DateTimeUtil.format2String2(perSeekbean.getBirthday(), "yyyy-MM-dd");
                                infor_birthday_text.setText(DiagDateString);

                            }
                            //血型
                            switch (perSeekbean.getBloodcd()) {
                                // Blood type codes 1 to 5 each select a fixed label; 0, which the
                                // completeness check above counts as empty, selects none of them.
                                case 1:
                                    infor_bloodcd_text.setText("A型");
                                    break;
                                case 2:
                                    infor_bloodcd_text.setText("B型");
                                    break;
                                case 3:
                                    infor_bloodcd_text.setText("O型");
                                    break;
                                case 4:
                                    infor_bloodcd_text.setText("AB型");
                                    break;
                                case 5:
                                    infor_bloodcd_text.setText("不详");
                                    break;
                                default:
                                    break;
                            }
                            //血型
                            switch (perSeekbean.getRhbldcd()) {
                                case 1:
                                    infor_rhbldcd_text.setText("阳性");
                                    break;
                                case 2:
                                    infor_rhbldcd_text.setText("阴性");
                                    break;
                                case 3:
                                    infor_rhbldcd_text.setText("不详");
                                    break;
                                default:
                                    break;
                            }
                            //婚否
                            switch (perSeekbean.getMarrycd()) {
                                case 1:
                                    infor_marrycd_text.setText("已婚");
                                    break;
                                case 2:
                                    infor_marrycd_text.setText("未婚");
                                    break;
                                case 3:
                                    infor_marrycd_text.setText("离婚");
                                    break;
                                case 4:
                                    infor_marrycd_text.setText("丧偶");
                                    break;
                                case 5:
                                    infor_marrycd_text.setText("其他");
                                    break;
                                default:
                                    break;
                            }
                            //付费类型
                            switch (perSeekbean.getMedcpaycd()) {
                                case 1:
                                    infor_medcpaycd_text.setText("城镇职工基本医疗保险");
                                    break;
                                case 2:
                                    infor_medcpaycd_text.setText("城镇居民基本医疗保险");
                                    break;
                                case 3:
                                    infor_medcpaycd_text.setText("新型农村合作医疗");
                                    break;
                                case 4:
                                    infor_medcpaycd_text.setText("全公费");
                                    break;
                                case 5:
                                    infor_medcpaycd_text.setText("全自费");
                                    break;
                                case 6:
                                    infor_medcpaycd_text.setText("贫困救助");
                                    break;
                                case 7:
                                    infor_medcpaycd_text.setText("商业医疗保险");
                                    break;
                                case 8:
                                    infor_medcpaycd_text.setText("其他");
                                    break;
                                default:
                                    break;
                            }
                            //过敏史
                            infor_allgflag_layout.setVisibility(View.VISIBLE);
                            // History flags use -1 for "hide this row", 0 for the negative label
                            // and 1 for the positive one; the row is made VISIBLE just before the
                            // switch so a refresh that moves a flag off -1 shows it again, and any
                            // other value keeps the row visible with its old text.
                            switch (perSeekbean.getAllgflag()) {
                                case -1:
                                    infor_allgflag_layout.setVisibility(View.GONE);
                                    break;
                                case 0:
                                    infor_allgflag_text.setText("无");
                                    break;
                                case 1:
                                    infor_allgflag_text.setText("有");
                                    break;
                                default:
                                    break;
                            }
                            //手术史
                            infor_surgflag_layout.setVisibility(View.VISIBLE);
                            switch (perSeekbean.getSurgflag()) {
                                case -1:
                                    infor_surgflag_layout.setVisibility(View.GONE);
                                    break;
                                case 0:
                                    infor_surgflag_text.setText("无");
                                    break;
                                case 1:
                                    infor_surgflag_text.setText("有");
                                    break;
                                default:
                                    break;
                            }
                            //输血史
                            infor_bldflag_layout.setVisibility(View.VISIBLE);
                            switch (perSeekbean.getBldflag()) {
                                case -1:
                                    infor_bldflag_layout.setVisibility(View.GONE);
                                    break;
                                case 0:
                                    infor_bldflag_text.setText("无");
                                    break;
                                case 1:
                                    infor_bldflag_text.setText("有");
                                    break;
                                default:
                                    break;
                            }
                            //父亲患病
                            infor_daddissflag_layout.setVisibility(View.VISIBLE);
                            switch (perSeekbean.getDaddissflag()) {
                                case -1:
                                    infor_daddissflag_layout.setVisibility(View.GONE);
                                    break;
                                case 0:
                                    infor_daddissflag_text.setText("无");
                                    break;
                                case 1:
                                    infor_daddissflag_text.setText("有");
                                    break;
                                default:
                                    break;
                            }
                            //母亲患病
                            infor_momdissflag_layout.setVisibility(View.VISIBLE);
                            switch (perSeekbean.getMomdissflag()) {
                                case -1:
                                    infor_momdissflag_layout.setVisibility(View.GONE);
                                    break;
                                case 0:
                                    infor_momdissflag_text.setText("无");
                                    break;
                                case 1:
                                    infor_momdissflag_text.setText("有");
                                    break;
                                default:
                                    break;
                            }
                            //兄弟姐妹患病
                            infor_bsdissflag_layout.setVisibility(View.VISIBLE);
                            switch (perSeekbean.getBsdissflag()) {
                                case -1:
                                    infor_bsdissflag_layout.setVisibility(View.GONE);
                                    break;
                                case 0:
                                    infor_bsdissflag_text.setText("无");
                                    break;
                                case 1:
                                    infor_bsdissflag_text.setText("有");
                                    break;
                                default:
                                    break;
                            }
                            //子女患病
                            infor_chddissflag_layout.setVisibility(View.VISIBLE);
                            switch (perSeekbean.getChddissflag()) {
                                case -1:
                                    infor_chddissflag_layout.setVisibility(View.GONE);
                                    break;
                                case 0:
                                    infor_chddissflag_text.setText("无");
                                    break;
                                case 1:
                                    infor_chddissflag_text.setText("有");
                                    break;
                                default:
                                    break;
                            }
                            // The family-history section is hidden only when all four family flags
                            // are -1; one family flag set to 0 or 1 keeps the section visible with
                            // just that row showing.
                            if (perSeekbean.getDaddissflag() == -1 && perSeekbean.getMomdissflag() == -1
                                    && perSeekbean.getBsdissflag() == -1 && perSeekbean.getChddissflag() == -1) {
                                infor_jiazhu_layout.setVisibility(View.GONE);
                            } else {
                                infor_jiazhu_layout.setVisibility(View.VISIBLE);
                            }
                            //遗传病史
                            infor_gentdis_layout.setVisibility(View.VISIBLE);
                            switch (perSeekbean.getGentdisshist()) {
                                case -1:
                                    infor_gentdis_layout.setVisibility(View.GONE);
                                    break;
                                case 0:
                                    infor_gentdis_text.setText("无");
                                    break;
                                case 1:
                                    infor_gentdis_text.setText("有");
                                    break;
                                default:
                                    break;
                            }
                            //残废情况
                            infor_disaflag_layout.setVisibility(View.VISIBLE);
                            switch (perSeekbean.getDisaflag()) {
                                case -1:
                                    infor_disaflag_layout.setVisibility(View.GONE);
                                    break;
                                case 0:
                                    infor_disaflag_text.setText("无");
                                    break;
                                case 1:
                                    infor_disaflag_text.setText("有");
                                    break;
                                default:
                                    break;
                            }
                            //判断手术有无模块是否存在
                            if (perSeekbean.getAllgflag() == -1 && perSeekbean.getSurgflag() == -1
                                    && perSeekbean.getBldflag() == -1 && perSeekbean.getGentdisshist() == -1
                                    && perSeekbean.getDaddissflag() == -1 && perSeekbean.getMomdissflag() == -1
                                    && perSeekbean.getBsdissflag() == -1 && perSeekbean.getChddissflag() == -1
                                    && perSeekbean.getDisaflag() == -1) {
                                // The outer block covering all nine history flags, the four family
                                // ones included, is hidden only when every one of them is -1, so
                                // an empty family section can still sit inside a visible outer
                                // block.
                                feibitian_layout.setVisibility(View.GONE);
                            } else {
                                feibitian_layout.setVisibility(View.VISIBLE);
                            }

                        }


                    }
                } else {
                    // Any non-OK status shows the server's Meta message as a long toast and leaves
                    // the bean and the views unchanged.
                    ToastUtils.showToastLong(getActivity(), msg);
                }

            }

            // Runs after the request ends; it dismisses the tracked dialog only if one is showing,
            // so when no dialog was opened this is a no-op and the overlay state set by onData or
            // onFailure stays as it is.
            @Override
            public void onFinish() {
                super.onFinish();
                hidenLoadingDialog();

            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // On failure the overlay stays up with the retry variant, so the user sees
                // tvAgain's retry option instead of stale or empty content.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Replaces any dialog reference already held, so hidenLoadingDialog can only dismiss the
     * dialog that was opened last.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();

    }

    private void hidenLoadingDialog() {
        // Checking isShowing guards against dismissing twice, and clearing the field afterwards
        // makes later calls return without doing anything.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
