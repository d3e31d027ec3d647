/*
 * Form for adding one family contact number: a name, a phone number and a yes/no choice on SOS
 * dialing. The existing entries arrive as a serialized list in the arguments or the activity
 * extras, and only their seqid values are used, to pick a free slot. Saving validates the form,
 * finds the slot, checks the cookie and then posts to a path built from the user's IMEI and that
 * seqid. On success it returns result code 1546 to the calling activity and finishes it.
 */
package com.valnetix.guotaiyayi.myfragments.myWearableEquipment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService2;
import com.valnetix.guotaiyayi.beans.MyFamiliNumbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.CookieUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加亲情号码
 */
public class AddFamiliarityNumFargment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = AddFamiliarityNumFargment.class.getSimpleName();
    Activity activity;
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
    App app;
    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;

    @InjectView(R.id.add_persee_name_edt)//姓名
    private EditText add_persee_name_edt;
    @InjectView(R.id.add_persee_pho_edt)//电话号码
    private EditText add_persee_pho_edt;

    @InjectView(R.id.add_persee_sex_lay_one)//设为SOS 布局
    private LinearLayout add_persee_sex_lay_one;
    @InjectView(R.id.add_persee_sex_lay_two)//不设为SOS 布局
    private LinearLayout add_persee_sex_lay_two;

    @InjectView(R.id.add_persee_sex_check_one)//设为SOS
    private CheckBox add_persee_sex_check_one;
    @InjectView(R.id.add_persee_sex_check_two)//不设为SOS
    private CheckBox add_persee_sex_check_two;

    @InjectView(R.id.go_save_btn)//保存
    private Button go_save_btn;
    /**
     * The SOS choice: -1 until the user picks, then 1 for yes and 0 for no. This value is sent as
     * dial_flag.
     */
    private int sexint = -1;
    private String NickName = "";
    private String phoneNumber;


    /**
     * This list is replaced by the one passed in the arguments or the intent. If that extra is
     * missing, the empty list is kept.
     */
    ArrayList<MyFamiliNumbean> myFamiliNumbeans = new ArrayList<>();
    private Dialog mDialog = null;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.add_famili_num_fargment;
    }

    @Override

    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Keeps the root view in the field declared below onInitView.
        this.view = view;
        activity = getActivity();
        app = (App) activity.getApplication();
        titlebar();
        initLoadingUi();
    }

    private void initLoadingUi() {

    }


    View view;

    /**
     * 读取已有号码列表并设置点击监听
     */
    private void titlebar() {

        // Arguments are preferred. When there are none, the activity's extras are read instead.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = getActivity().getIntent().getExtras();
        }
        // The unchecked cast relies on the sender having stored an ArrayList of MyFamiliNumbean
        // under this key.
        if (null != bundle && bundle.getSerializable("myFamiliNumbeans") != null) {
            myFamiliNumbeans = (ArrayList<MyFamiliNumbean>) bundle.getSerializable("myFamiliNumbeans");
        }

        add_persee_sex_lay_one.setOnClickListener(this);
        add_persee_sex_check_one.setOnClickListener(this);
        add_persee_sex_lay_two.setOnClickListener(this);
        add_persee_sex_check_two.setOnClickListener(this);
        go_save_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each layout and its checkbox share a case, so tapping either one sets the pair like a
        // radio group.
        switch (v.getId()) {
            case R.id.add_persee_sex_lay_one:
            case R.id.add_persee_sex_check_one://设为SOS
                add_persee_sex_check_one.setChecked(true);
                add_persee_sex_check_two.setChecked(false);
                sexint = 1;
                break;
            case R.id.add_persee_sex_lay_two:
            case R.id.add_persee_sex_check_two://不设为SOS
                add_persee_sex_check_one.setChecked(false);
                add_persee_sex_check_two.setChecked(true);
                sexint = 0;
                break;
            case R.id.go_save_btn://保存

                NickName = add_persee_name_edt.getText().toString();
                phoneNumber = add_persee_pho_edt.getText().toString();

                // The checks run in order and stop at the first failure, so only one message is
                // shown per tap.
                if (StringUtil.isEmpty(NickName)) {
                    ToastUtil.show("\u8bf7\u8f93\u5165\u59d3\u540d");
                    break;
                }
                if (StringUtil.isEmpty(phoneNumber)) {
                    ToastUtil.show("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                    break;
                }
                if (sexint == -1) {
                    ToastUtil.show("\u8bf7\u9009\u62e9\u662f\u5426\u8bbe\u4e3aSOS");
                    break;
                }
                // 取第一个未连续占用的序列号
                int seqid = 1;
                // The scan walks the list in its stored order and stops at the first entry that
                // does not equal the running counter. For example, seqids 1, 2, 4 give 1→2, 2→3,
                // then 4≠3 stops the scan, so the slot is 3; an empty list gives 1.
                for (int i = 0; i < myFamiliNumbeans.size(); i++) {
                    if (seqid == myFamiliNumbeans.get(i).getSeqid()) {
                        seqid++;
                    } else {
                        break;
                    }
                }
                postSosNumbers(seqid, NickName, phoneNumber, sexint);//保存 设置 亲情号码
                break;


            default:
                break;
        }
    }


    /**
     * 保存 设置 亲情号码
     *
     * @param seqid    序列号
     * @param name     姓名
     * @param num      电话号码
     * @param dial_flag 是否设为SOS 0:否 1:是
     */
    public void postSosNumbers(int seqid, final String name, final String num, final int dial_flag) {
        // The dialog is shown before the cookie check, and only the request's onFinish dismisses
        // it.
        showLoadingDialog(activity);
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();
                // The seqid forms part of the request path, so the server stores the entry under
                // that slot number.
                ApiService2.service.postSosNumbers("/" + App.getInstance().getLoginUser().getImei15() + "/sos_numbers/" + seqid + "/", name, num, dial_flag,
                        new ApiResponHandler() {
                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onFailure(int statusCode) {
                                super.onFailure(statusCode);
                            }

                            @Override
                            public void onData(JSONObject response) throws JSONException {
                                // A response without a "success" key throws JSONException out of
                                // onData.
                                Boolean success = response.getBoolean("success");
                                if (success) {//设置成功
                                    ToastUtil.show("\u8bbe\u7f6e\u6210\u529f");
                                    // Result code 1546 is returned without any data intent, so the
                                    // caller can tell only that a number was saved.
                                    activity.setResult(1546);
                                    activity.finish();
                                } else {// 错误信息
                                    // On failure the server's error_desc text is shown as it
                                    // stands, and the form stays open for another try.
                                    String error_url = response.getString("error_desc");
                                    ToastUtil.show(error_url);
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                hidenLoadingDialog();
                            }
                        });
            }
        });
    }


    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * The keyboard helper runs on stop and again on destroy, using the activity captured in
     * onInitView.
     */
    @Override
    public void onStop() {
        super.onStop();
        KeyboardUtil.hintKbTwo(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtil.hintKbTwo(activity);
    }


}
