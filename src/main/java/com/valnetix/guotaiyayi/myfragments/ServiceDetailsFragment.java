/*
 * Loads one service record for the hmsr_id intent extra and fills a read-only detail screen with
 * it. onInitView caches the activity and App, wires the back and retry clicks, starts the loading
 * GIF and calls requestData. The request's callbacks move the rlLoading, rlLoading0 and
 * rlLoading60 panels between loading and failed states, and on an OK status parse the Response
 * object into detailsBean before calling showUi. showUi reads only detailsBean, so it can run only
 * after a successful parse; tvAgain simply repeats the whole request.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.ServicePhotoShowAdapter;
import com.valnetix.guotaiyayi.mybeans.ServiceDetailsBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.MyGridView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮我赡养：一条服务记录的详情(服务中心、服务对象、时间、内容、费用、备注、服务凭证、评价)
 * intent的hmsr_id为服务记录Id
 */
public class ServiceDetailsFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.llServiceDetailBack)
    private LinearLayout llBack;
    @InjectView(R.id.svServiceDetail)
    private ScrollView svServiceDetail;
    @InjectView(R.id.tvServiceCenter)
    private TextView tvServiceCenter;
    @InjectView(R.id.tvServiceObject)
    private TextView tvServiceObject;
    @InjectView(R.id.tvServiceTime)
    private TextView tvServiceTime;
    @InjectView(R.id.tvServicePrice)
    private TextView tvServicePrice;
    @InjectView(R.id.tvServiceContent)
    private TextView tvServiceContent;
    @InjectView(R.id.tvServiceRemark)
    private TextView tvServiceRemark;
    @InjectView(R.id.gvServicePhoto)
    private MyGridView gvServicePhoto;
    @InjectView(R.id.tvServiceEval)
    private TextView tvServiceEval;
    // 加载界面
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    /**
     * The handler never shows rlLoading0 and rlLoading60 together: onStart shows rlLoading0, and
     * failure or a non-OK status swaps to rlLoading60.
     */
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    Activity activity;
    App app;
    /**
     * Record id from the intent; 0 when the extra is missing, and that 0 is still sent to
     * GetSerRecDet.
     */
    private int hmsrId;
    /**
     * Assigned only on an OK response; showUi dereferences it without a null check.
     */
    private ServiceDetailsBean detailsBean;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_service_details;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        hmsrId = activity.getIntent().getIntExtra("hmsr_id", 0);
        llBack.setOnClickListener(this);
        // Glide plays the ball drawable as a GIF in ivLoading, with DiskCacheStrategy.SOURCE
        // caching the source data on disk.
        Glide.with(this).load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(this);
        requestData();
    }

    private void requestData() {
        ApiService.getInstance();
        ApiService.service.GetSerRecDet(HeaderUtil.getHeader(activity, app.getLoginUser()), hmsrId, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Runs at the start of every call, so a retry from tvAgain also clears the
                // previous failed panel.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // Transport failure keeps the overlay up but switches it to rlLoading60, where
                // tvAgain calls requestData again.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                // Meta carries Status and Message for every reply; the Response object is read
                // only when Status is OK.
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (status == ApiStatusCode.OK) {
                    // The overlay is hidden before parsing so the detail view is uncovered once
                    // showUi makes it visible.
                    rlLoading.setVisibility(View.GONE);
                    detailsBean = new Gson().fromJson(response.getJSONObject("Response").toString(), ServiceDetailsBean.class);
                    showUi();
                } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                    // An expired token only toasts and calls goLoginAct; the loading panels are
                    // left as onStart set them.
                    ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                    goLoginAct(getActivity());
                } else {
                    // Any other status gives the same failed panel as onFailure, plus the server's
                    // Message as a toast.
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                    ToastUtils.showToastShort(activity, msg);
                }
            }
        });
    }

    private void showUi() {
        // The scroll view is made visible only here, after a successful load.
        svServiceDetail.setVisibility(View.VISIBLE);
        tvServiceCenter.setText(detailsBean.getHmb_name());
        // text() keeps a null value from printing as "null": a null name gives just "服务对象：".
        tvServiceObject.setText("服务对象：" + text(detailsBean.getHmsr_obj_name()));
        // The stored time is divided by 1000 before format2String, e.g. 1600000000000 becomes
        // 1600000000.
        tvServiceTime.setText("服务时间：" + DateTimeUtil.format2String(detailsBean.getHmsr_serv_time() / 1000, "yyyy-MM-dd HH:mm"));
        tvServicePrice.setText("服务费用：" + PriceUtil.price(detailsBean.hmsr_price) + "元");
        tvServiceContent.setText("服务内容：" + text(detailsBean.getHmsr_serv_content()));
        // An empty remark hides the row entirely instead of showing a bare "备注：".
        if (StringUtil.isEmpty(detailsBean.hmsr_remark)) {
            tvServiceRemark.setVisibility(View.GONE);
        } else {
            tvServiceRemark.setVisibility(View.VISIBLE);
            tvServiceRemark.setText("备注：" + detailsBean.hmsr_remark);
        }
        // 服务凭证(图片、视频)
        if (detailsBean.getServ_cred() != null && detailsBean.getServ_cred().size() > 0) {
            gvServicePhoto.setVisibility(View.VISIBLE);
            gvServicePhoto.setAdapter(new ServicePhotoShowAdapter(activity, detailsBean.getServ_cred()));
        } else {
            // A null list and an empty list both hide the photo grid.
            gvServicePhoto.setVisibility(View.GONE);
        }
        // 已评价时显示评价
        if (detailsBean.eval_flag == 0) {
            // Only 0 counts as not evaluated; any other eval_flag, such as 1 or 2, shows eval_det.
            tvServiceEval.setText("未评价");
        } else {
            tvServiceEval.setText("评价：" + text(detailsBean.eval_det));
        }
    }

    /**
     * Null-to-empty helper used for the prefixed text rows.
     */
    private String text(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onClick(View v) {
        // Back finishes the hosting activity; tvAgain repeats the request.
        switch (v.getId()) {
            case R.id.llServiceDetailBack:
                activity.finish();
                break;
            case R.id.tvAgain:
                requestData();
                break;
        }
    }
}
