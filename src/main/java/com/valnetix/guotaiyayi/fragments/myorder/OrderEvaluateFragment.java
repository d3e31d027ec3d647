/*
 * Shows a rating form for a finished service order. The user picks one of three rating levels,
 * types a review and, for some order types, ticks labels loaded from the server, then posts the
 * rating. The order id, order type and related ids come from the host activity's intent extras;
 * onInitView then sets the prompt texts, the label area and the click targets by type. A label
 * fetch fills labelArrayList and builds a parallel list of CheckBoxes. createOrderEvaluate joins
 * the codes of the ticked labels and sends them through one of two submit calls; on success it
 * shows a done panel and sends a broadcast.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.technician.TechnicianDetailActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.EvaluateLabel;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorDetailActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldHosServiceDetailActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceDetailActivity;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.LevelRadioButton;
import com.valnetix.guotaiyayi.widget.XCFlowLayout;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价
 */
public class OrderEvaluateFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.back)
    private ImageView back;

    @InjectView(R.id.tvInfo)
    private TextView tvInfo;
    @InjectView(R.id.tvInfo2)
    private TextView tvInfo2;
    @InjectView(R.id.other)
    private TextView other;
    @InjectView(R.id.evaluateTypeRadioGroup)
    private RadioGroup evaluateTypeRadioGroup;
    @InjectView(R.id.evalDetEt)
    private EditText evalDetEt;
    @InjectView(R.id.llMore)
    private LinearLayout llMore;
    @InjectView(R.id.llDone)
    private LinearLayout llDone;
    @InjectView(R.id.flowlayout)
    private XCFlowLayout mFlowLayout;
    @InjectView(R.id.commitEvaluateButton)
    private Button commitEvaluateButton;
    @InjectView(R.id.tvCheckMy)
    private TextView tvCheckMy;
    /**
     * These three rows (good, medium, bad) plus their icons and texts act as a hand-built radio
     * set; onClick keeps exactly one of them highlighted and stores its value in
     * evaluateTypeValue.
     */
    @InjectView(R.id.radioalllay)
    private LinearLayout radioalllay;
    @InjectView(R.id.radiodealylay)
    private LinearLayout radiodealylay;
    @InjectView(R.id.radioimg)
    private ImageView radioimg;
    @InjectView(R.id.imgradiodealy)
    private ImageView imgradiodealy;
    @InjectView(R.id.textradioimg)
    private TextView textradioimg;
    @InjectView(R.id.radiodealytext)
    private TextView radiodealytext;
    /**
     * rlLoading overlays the label area while labels load; rlLoading0 holds the animated spinner
     * and rlLoading60 the failure state with the tvAgain retry link. Only one of the two inner
     * panels is visible at a time.
     */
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
    @InjectView(R.id.radioLevelimg)
    private ImageView radioLevelimg;
    @InjectView(R.id.radioLevellay)
    private LinearLayout radioLevellay;
    @InjectView(R.id.radioLeveltext)
    private TextView radioLeveltext;
    @InjectView(R.id.radioAll)
    private LevelRadioButton radioAll;
    //多选CheckBox集合
    ArrayList<CheckBox> checkBoxList = new ArrayList<>();
    /**
     * Filled from the label request in the server's order; the label-joining loop in
     * createOrderEvaluate reads it by index, so entry i must match checkBox i in checkBoxList.
     */
    ArrayList<EvaluateLabel> labelArrayList = new ArrayList<>();
    private Activity activity;
    private Dialog mDialog = null;
    /**
     * Left at -1, createOrderEvaluate sends nothing; onArguments overwrites it with the extra or 0
     * when the extra is absent.
     */
    private int orderId = -1;
    /**
     * Rating level sent as evalCd: 1 good, 2 medium, 3 bad, as set by onClick. It starts at 1, so
     * the good rating is preselected in value even before any row is tapped.
     */
    int evaluateTypeValue = 1;
    App app;
    /**
     * Passed to setResult by closePage so the caller can tell the user left through the finish
     * path rather than the back arrow.
     */
    public static final int ORDER_EVALUATE_RESULT_CODE_OK = 9;
    /**
     * ServiceId feeds the detail pages for types 5, 6 and 7, techId the technician page for types
     * 1 and 2; both read 0 when the extra is missing.
     */
    private int ServiceId = 0, type = 1, techId = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_evaluate_fagment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // 获取数据
        Bundle b = getActivity().getIntent().getExtras();
        orderId = b.getInt("orderId", 0);
        ServiceId = b.getInt("serviceId");
        type = b.getInt("type", 1);
        techId = b.getInt("techId", 0);
        /**
         * type说明：1 康复医生评价  2 护理医生评价 5家庭医生评价 6养老服务评价 7住院服务评价
         */

    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // activity and app are set before the label request because initEvaluareLabel builds its
        // header from both.
        activity = getActivity();
        app = (App) activity.getApplication();

        // Only rehab, nursing and family-doctor orders (types 1, 2, 5) load and show the label
        // picker; for other types llMore is hidden and checkBoxList stays empty, so the label
        // string sent is "".
        if (type == 1 || type == 2 || type == 5) {
            initLoadingUi();
            initEvaluareLabel();//初始化  列表
            llMore.setVisibility(View.VISIBLE);
        } else {
            llMore.setVisibility(View.GONE);
        }

        if (type == 1) {
            tvInfo.setText("服务已完成，请对康复医师的服务进行评价~");
            tvInfo2.setText("给康复医师加分");
        } else if (type == 2) {
            tvInfo.setText("服务已完成，请对护理医师的服务进行评价~");
            tvInfo2.setText("给护理医师加分");
        } else if (type == 5) {
            tvInfo.setText("服务已完成，请对该服务进行评价~");
            tvInfo2.setText("给医生加分");
        } else if (type == 6) {
            tvInfo.setText("服务已完成，请对该服务进行评价~");
        } else if (type == 7) {
            tvInfo.setText("服务已完成，请对该服务进行评价~");
        }

        // The back arrow finishes without a result, unlike other and tvCheckMy, which go through
        // closePage and set result code 9.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        commitEvaluateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrderEvaluate();
            }
        });
        tvCheckMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail page that matches the order type, each with its own extra key;
                // for a type outside 1, 2, 5, 6 and 7 nothing opens. closePage then runs in every
                // case, so this page finishes right after the new one starts.
                if (type == 1 || type == 2) {
                    getActivity().startActivity(new Intent(getActivity(), TechnicianDetailActivity.class)
                            .putExtra("technicianId", techId)
                            .putExtra("Type", type));
                } else if (type == 5) {
                    getActivity().startActivity(new Intent(getActivity(), FamilyDoctorDetailActivity.class)
                            .putExtra("id", ServiceId)
                            .putExtra("buyFlag", "no"));
                } else if (type == 6) {
                    getActivity().startActivity(new Intent(getActivity(), HelpOldServiceDetailActivity.class)
                            .putExtra("id", ServiceId));
                } else if (type == 7) {
                    getActivity().startActivity(new Intent(getActivity(), HelpOldHosServiceDetailActivity.class)
                            .putExtra("projectId", ServiceId));
                }
                closePage();
            }
        });
        radioalllay.setOnClickListener(this);
        radiodealylay.setOnClickListener(this);
        radioLevellay.setOnClickListener(this);

    }

    //初始化状态UI
    private void initLoadingUi() {
        // Loads the spinner as a GIF and caches the source data on disk; the retry link reuses the
        // same label request, whose onStart swaps the failure panel back to the spinner.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initEvaluareLabel();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login (LOGIN_REQUEST_CODE) closes the host activity unless the result code is 104.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode != ActivityCode.LOGIN_RESULT_OK_CODE) {
            activity.finish();
        }
    }

    /***
     * 提示dialog
     */
    private void showLoadingDialog() {
        // Each call makes a fresh dialog and drops the reference to any earlier one, so calls
        // should stay paired with hidenLoadingDialog.
        mDialog = DialogUtil.loadingDialog(activity);
        mDialog.show();
    }

    /***
     * 关闭提示dialog
     */
    private void hidenLoadingDialog() {
        // Submit handlers call this from both onFailure and onFinish; nulling mDialog after
        // dismiss makes the second call a no-op.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 从后台获取可供选择的评论标签
     */
    private void initEvaluareLabel() {

        // State changes on the loading overlay: onStart shows the spinner, onFailure shows the
        // retry panel, and onData hides the whole overlay whatever the status.
        ApiService.getInstance().service.getEvalLabelList(HeaderUtil.getHeader(activity, app.getLoginUser())
                , new ApiResponHandler() {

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
                        // Cleared before parsing, so a retried fetch replaces the list instead of
                        // appending to it.
                        labelArrayList.clear();
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK) {
                            JSONArray arr = response.getJSONArray("Response");
                            // Each element is parsed by Gson into an EvaluateLabel; a non-OK
                            // status only toasts the server message and leaves the list empty.
                            if (arr != null) {
                                for (int i = 0; i < arr.length(); i++) {
                                    EvaluateLabel data = new Gson().fromJson(arr.getJSONObject(i).toString(), EvaluateLabel.class);
                                    labelArrayList.add(data);
                                }
                                initChildViews(labelArrayList);
                            }
                        } else {
                            ToastUtils.showToastShort(activity, msg);
                        }
                    }
                });
    }

    /**
     * 为每个评论标签生成一个CheckBox，并加入流式布局
     */
    private void initChildViews(ArrayList<EvaluateLabel> labelArrayList) {
        // Guards against the response arriving while no activity reference is held, since every
        // step below reads resources through activity.
        if (activity == null) {
            return;
        }
        // checkBoxList is rebuilt here, keeping it the same length and order as the list passed
        // in; the flow layout itself is not cleared.
        checkBoxList.clear();
        // One params object, fixed-size from dimens with 5dp right, top and bottom margins and no
        // left margin, is handed to every addView call below.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        lp.height = activity.getResources().getDimensionPixelSize(R.dimen.evaluatelable_height);
        lp.width = activity.getResources().getDimensionPixelSize(R.dimen.evaluatelable_with);

        lp.leftMargin = 0;
        lp.rightMargin = (int) activity.getResources().getDimension(R.dimen.dp_5);
        lp.topMargin = (int) activity.getResources().getDimension(R.dimen.dp_5);
        lp.bottomMargin = (int) activity.getResources().getDimension(R.dimen.dp_5);

        for (int i = 0; i < labelArrayList.size(); i++) {
            final EvaluateLabel data = labelArrayList.get(i);
            // Each label gets its own CheckBox inflated without a parent; it starts in the
            // unchecked look, and the listener swaps background and text colour whenever it is
            // toggled.
            CheckBox mCheckBox = (CheckBox) LayoutInflater.from(activity).inflate(R.layout.evaluate_label_checkbox, null);
            mCheckBox.setText(data.getLabelName());
            mCheckBox.setBackgroundResource(R.drawable.comment_label_nl);
            mCheckBox.setTextColor(getResources().getColor(R.color.order_evaluate_bg));

            //控件事件
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        buttonView.setBackgroundResource(R.drawable.comment_label);
                        buttonView.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        buttonView.setBackgroundResource(R.drawable.comment_label_nl);
                        buttonView.setTextColor(getResources().getColor(R.color.order_evaluate_bg));
                    }
                }
            });
            checkBoxList.add(mCheckBox);
            mFlowLayout.addView(mCheckBox, lp);
        }
    }

    /**
     * 后台提交评价信息
     */
    public void createOrderEvaluate() {
        // Checks run in order: empty text first, then a zero rating level; only when both pass is
        // anything sent.
        String evalDet = evalDetEt.getText().toString();
        if (StringUtil.isEmpty(evalDet)) {
            ToastUtils.showToastShort(getActivity(), "请输入评论内容");
        } else if (evaluateTypeValue == 0) {
            ToastUtils.showToastShort(getActivity(), "请选择评论类型");
        } else {
            //拼接修改标签
            String label = "";
            // Joins the codes of the checked boxes with commas in list order; for example, codes
            // "a", "b", "c" with boxes 0 and 2 checked give "a,c". If the two lists differ in
            // length, no code is added and label stays "".
            for (int i = 0; i < checkBoxList.size(); i++) {
                if (checkBoxList.get(i).isChecked() && checkBoxList.size() == labelArrayList.size()) {
                    if ("".equals(label)) {
                        label = label + labelArrayList.get(i).getLabelCd();
                    } else {
                        label = label + "," + labelArrayList.get(i).getLabelCd();
                    }
                }
            }
            // Types 1 and 2 use the plain order endpoint; types 5, 6 and 7 share the typed
            // endpoint with ordertype 1, 2 and 4. Any other type sends nothing.
            if (orderId != -1) {
                if (type == 1 || type == 2) {
                    doEvalAddForOrderTask(getActivity(), orderId, evaluateTypeValue, evalDet, label);
                } else if (type == 5) {
                    doEvalAddForOrderFamilyDocTask(getActivity(), orderId, evaluateTypeValue, evalDet, label, 1);
                } else if (type == 6) {
                    doEvalAddForOrderFamilyDocTask(getActivity(), orderId, evaluateTypeValue, evalDet, label, 2);
                } else if (type == 7) {
                    doEvalAddForOrderFamilyDocTask(getActivity(), orderId, evaluateTypeValue, evalDet, label, 4);
                }
            }
        }
    }

    //发送广播
    public void sendReflashOrderListBrocast() {
        // Every type sends this action once, and types 5, 6 and 7 send the same action a second
        // time, so receivers of this action get two intents for those types.
        Intent intent = new Intent();
        intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject1231");
        activity.sendBroadcast(intent);
        if (type == 5) {
            Intent intent4 = new Intent();
            intent4.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject1231");
            activity.sendBroadcast(intent4);
        }
        if (type == 6) {
            Intent intent4 = new Intent();
            intent4.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject1231");
            activity.sendBroadcast(intent4);
        }
        if (type == 7) {
            Intent intent4 = new Intent();
            intent4.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject1231");
            activity.sendBroadcast(intent4);
        }
    }

    /**
     * 设置评价完成的结果码并关闭当前页面
     */
    private void closePage() {
        // The intent carries no extras; the caller only sees result code 9.
        Intent intent = new Intent();
        activity.setResult(ORDER_EVALUATE_RESULT_CODE_OK, intent);
        activity.finish();
    }

    /***
     * 订单 医生评论
     * @param mContext 上下文
     * @param orderId 订单Id
     * @param evalCd 评论级别
     * @param evalDet 评论描述
     * @param evalLabels 评论标签，逗号分隔
     */
    public void doEvalAddForOrderTask(final Context mContext, int orderId, int evalCd, String evalDet, String evalLabels) {
        // This local App shadows the field; the header is built from activity while toasts use the
        // passed mContext.
        App app = (App) activity.getApplication();
        ApiService.getInstance().service.evalAddForOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),
                orderId, evalCd, evalDet, evalLabels, new ApiResponHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hidenLoadingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        hidenLoadingDialog();
                        // A status code of 0 shows the no-network message; any other code shows
                        // the data-error message.
                        if (statusCode == 0) {
                            ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                        }
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");

                        // Success switches the page to its done state: llDone appears, the back
                        // arrow hides and other becomes the way out, which leads to closePage and
                        // result code 9.
                        if (status == ApiStatusCode.OK) {
                            ToastUtils.showToastShort(mContext, "评论成功");
                            sendReflashOrderListBrocast();
                            llDone.setVisibility(View.VISIBLE);
                            back.setVisibility(View.GONE);
                            other.setVisibility(View.VISIBLE);
                        } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                            ToastUtils.showToastShort(mContext, msg);
                            goLoginAct(getActivity());
                        } else {
                            ToastUtils.showToastShort(mContext, msg);
                        }
                    }
                });
    }

    //订单主键,评价级别,评价内容,评价标签,ordertype区分订单类型
    public void doEvalAddForOrderFamilyDocTask(final Context mContext, int orderId, int evalCd, String evalDet, String evalLabels, int ordertype) {
        App app = (App) activity.getApplication();
        ApiService.getInstance().service.EvalAddForOrderType(HeaderUtil.getHeader(activity, app.getLoginUser()),
                orderId, evalCd, evalDet, evalLabels, ordertype, new ApiResponHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hidenLoadingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        hidenLoadingDialog();
                        // Same mapping as the other submit call: 0 means no network, anything else
                        // a data error.
                        if (statusCode == 0) {
                            ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                        }
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");

                        // On success the same done-state switch and broadcast as the plain order
                        // submit are applied.
                        if (status == ApiStatusCode.OK) {
                            ToastUtils.showToastShort(mContext, "评论成功");
                            sendReflashOrderListBrocast();
                            llDone.setVisibility(View.VISIBLE);
                            back.setVisibility(View.GONE);
                            other.setVisibility(View.VISIBLE);
                        } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                            ToastUtils.showToastShort(mContext, msg);
                            goLoginAct(getActivity());
                        } else {
                            ToastUtils.showToastShort(mContext, msg);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each branch gives the tapped row its coloured icon and text, resets the other two rows
        // to the neutral icon and colour, and stores 1, 2 or 3 as the rating level.
        switch (v.getId()) {
            case R.id.radioalllay:
                radioimg.setBackgroundResource(R.drawable.contentbar_good_icon);
                radioLevelimg.setBackgroundResource(R.drawable.contentbar_commonicon_nl);
                imgradiodealy.setBackgroundResource(R.drawable.contentbar_commonicon_nl);
                textradioimg.setTextColor(getResources().getColor(R.color.radiodealytext));
                radioLeveltext.setTextColor(getResources().getColor(R.color.first_fragment_main_text1));
                radiodealytext.setTextColor(getResources().getColor(R.color.first_fragment_main_text1));
                evaluateTypeValue = 1;
                break;
            case R.id.radioLevellay:
                radioimg.setBackgroundResource(R.drawable.contentbar_commonicon_nl);
                radioLevelimg.setBackgroundResource(R.drawable.contentbar_common_icon);
                imgradiodealy.setBackgroundResource(R.drawable.contentbar_commonicon_nl);
                radiodealytext.setTextColor(getResources().getColor(R.color.first_fragment_main_text1));
                radioLeveltext.setTextColor(getResources().getColor(R.color.radioLeveltext));
                textradioimg.setTextColor(getResources().getColor(R.color.first_fragment_main_text1));
                evaluateTypeValue = 2;
                break;
            case R.id.radiodealylay:
                radioimg.setBackgroundResource(R.drawable.contentbar_commonicon_nl);
                radioLevelimg.setBackgroundResource(R.drawable.contentbar_commonicon_nl);
                imgradiodealy.setBackgroundResource(R.drawable.contentbar_bad_icon);
                textradioimg.setTextColor(getResources().getColor(R.color.first_fragment_main_text1));
                radioLeveltext.setTextColor(getResources().getColor(R.color.first_fragment_main_text1));
                radiodealytext.setTextColor(getResources().getColor(R.color.textradioimg));
                evaluateTypeValue = 3;
                break;
        }
    }
}
