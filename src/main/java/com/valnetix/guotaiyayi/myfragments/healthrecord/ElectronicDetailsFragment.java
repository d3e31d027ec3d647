/*
 * Shows one record fetched by id from the PattDxRecsDetails service: its date, doctor name and
 * content, under a title taken from the logged-in user. onInitView reads "Id" and "eletype" from
 * the fragment arguments, falling back to the host activity's intent extras, then issues the
 * request. The response handler fills the three text views, and a loading overlay reflects the
 * request state. eletype decides whether back finishes the host activity or pops the back stack.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.ElectronicRecordBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ElectronicDetailsFragment extends BaseFragment implements View.OnClickListener {

    public final static String TAG = ElectronicDetailsFragment.class.getSimpleName();

    App app;

    private Activity activity;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;

    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    @InjectView(R.id.imv_record_class_more_back)
    private ImageView iv_back;

    @InjectView(R.id.imv_record_class_more_title)
    private TextView more_title;

    @InjectView(R.id.record_item_tiem)
    private TextView record_item_tiem;

    @InjectView(R.id.record_item_doname)
    private TextView record_item_doname;

    @InjectView(R.id.record_item_conten)
    private TextView record_item_conten;


    /**
     * Record id sent to the service; 0 when neither source supplies one.
     */
    int Id = 0;

    /**
     * Back-navigation mode: 1 finishes the host activity, and any other value, 0 by default, pops
     * the fragment back stack.
     */
    int eletype = 0;

    /**
     * Last parsed response, replaced on every successful load.
     */
    ElectronicRecordBean recordBean;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.electronic_details_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        activity = getActivity();
        app = (App) activity.getApplication();

        iv_back.setOnClickListener(this);
        // tvAgain goes through the shared onClick, which repeats the request.
        tvAgain.setOnClickListener(this);


        // Arguments win when present; only a fragment created without arguments reads the
        // activity's intent extras.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = getActivity().getIntent().getExtras();
        }

        Id = bundle.getInt("Id", 0);
        eletype = bundle.getInt("eletype", 0);

        // Title is the user's nickname, or the telephone number when the nickname is empty; with
        // no logged-in user the layout's own title stays.
        User user = app.getLoginUser();
        if (user != null) {
            String NickName = user.getNickName();
            if (StringUtil.isEmpty(NickName)) {
                more_title.setText(user.getTelephone());
            } else {
                more_title.setText(NickName);
            }
        }

        PattDxRecsDetails();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAgain:
                PattDxRecsDetails();
                break;
            case R.id.imv_record_class_more_back:
                if (eletype == 1) {
                    getActivity().finish();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
        }
    }

    /**
     * Overlay states follow the list screens. onStart shows rlLoading0, onFailure swaps to
     * rlLoading60 with the retry text, and onData hides rlLoading for any status.
     */
    private void PattDxRecsDetails() {
        ApiService.getInstance().service.PattDxRecsDetails(HeaderUtil.getHeader(activity, app.getLoginUser()),
                Id,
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
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK) {
                            // Here Response is a single object, not an array, mapped onto
                            // ElectronicRecordBean.
                            JSONObject object = response.getJSONObject("Response");
                            Type type = new TypeToken<ElectronicRecordBean>() {
                            }.getType();
                            recordBean = new Gson().fromJson(object.toString(), type);
                            // A DiagTime of 0 is treated as absent and leaves the date view
                            // untouched; any other value is formatted as year, month and day with
                            // Chinese unit characters.
                            if (recordBean.getDiagTime() != 0) {
                                String DiagDate = DateTimeUtil.format2String2(recordBean.getDiagTime(), "yyyy年MM月dd日");
                                record_item_tiem.setText(DiagDate);
                            }
                            record_item_doname.setText(recordBean.getDoctName());
                            record_item_conten.setText(recordBean.getDiagCont());
                        } else {
                            // An expired token sends the user to login and still shows the server
                            // message; other errors only show the message.
                            if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                                goLoginAct(getActivity());
                            }
                            ToastUtils.showToastLong(getActivity(), msg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

}
