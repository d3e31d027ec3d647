/*
 * Shows a home-doctor order that is waiting for the system to assign a doctor. The order id comes
 * from the "orderId" argument. The doctor panel stays hidden until a broadcast with action Name0
 * arrives; that triggers getDataDetail, which fetches the order detail and then fills the panel
 * through reflashView once a doctor id is present. The other button asks for confirmation and then
 * cancels the order through SetCancelOrder, closing the host activity on success. Once a doctor is
 * shown, destroying the fragment, or returning from the chat or user-center screens started with
 * request 100, sets result 100 on the host activity and finishes it.
 */
package com.valnetix.guotaiyayi.myfragments.familyDoctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.mybeans.SendOrderDetailBean;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyDoctorAutoOrderFragment extends BaseFragment implements View.OnClickListener {

    private static final String Tag = FamilyDoctorAutoOrderFragment.class.getSimpleName();

    public static Boolean BaseBooleanF = false;//activity被摧毁时为false，activity可见时为true

    @InjectView(R.id.back)
    private ImageView back;

    @InjectView(R.id.other)
    private TextView other;

    @InjectView(R.id.llDoc)
    private LinearLayout llDoc;

    @InjectView(R.id.doctor_list_img)
    RectangleImageView doctor_list_img;
    @InjectView(R.id.item_text_docname)
    TextView item_text_docname;
    @InjectView(R.id.tv_doc_dep)
    TextView tv_doc_dep;
    @InjectView(R.id.tv_doc_post)
    TextView tv_doc_post;
    @InjectView(R.id.doc_hos_name)
    TextView doc_hos_name;
    @InjectView(R.id.btAdd)
    TextView btAdd;
    @InjectView(R.id.tvInfo)
    TextView tvInfo;

    @InjectView(R.id.v1)
    View v1;

    @InjectView(R.id.llBlank12)
    private LinearLayout llBlank12;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    Activity activity;
    App app;
    private List<RehabilitationHospitalListBen> datas = new ArrayList<>();
    boolean fresh = true;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_family_doctor_auto_order;
    }

    /**
     * The flag is static, so it reflects the latest onStart or onDestroy of any instance of this
     * fragment, not of one instance.
     */
    public static Boolean getBaseBooleanF() {
        return BaseBooleanF;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        onClick();
        activity = getActivity();
        app = (App) activity.getApplication();

        Bundle b = getArguments();
        if (b != null) {
            // Without an "orderId" argument the id defaults to 0, and both the cancel and detail
            // requests then send 0.
            orderId = b.getInt("orderId", 0);
        }

        // The doctor panel stays hidden until reflashView finds an assigned doctor.
        v1.setVisibility(View.INVISIBLE);
        llDoc.setVisibility(View.GONE);

        receiver = new MyFamilyDocAutoOrderBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyFamilyDocAutoOrderBroadcastReceiver.Name0);
        // Registered on the host activity here and unregistered in onDestroy; Android reports a
        // leaked receiver if the two are not paired.
        activity.registerReceiver(receiver, filter);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
    }

    private void onClick() {
        back.setOnClickListener(this);
        other.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    // Pops this fragment off the back stack instead of finishing the activity.
                    getActivity().getSupportFragmentManager().popBackStack();
                    break;
                case R.id.other:
                    showDialogMes();
                    break;
            }
        }
    }

    private void showDialogMes() {
        String[] dialogTexts = {"确定要放弃给您安排医生？", " ", "确定", "取消"};
        DialogUtil.showNormalDialog(getActivity(), dialogTexts, new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {
                // The cancle callback is the one that cancels the order; the sure callback only
                // dismisses the dialog.
                cancelOrder(orderId);
            }

            @Override
            public void sure(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void cancelOrder(int orderId) {
        ApiService.getInstance();
        // The loading dialog opens in onStart and closes in either onFailure or onData.
        ApiService.service.SetCancelOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderId, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(getActivity());
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hidenLoadingDialog();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                hidenLoadingDialog();
                // On success the whole host activity closes; otherwise the server's Message is
                // shown as a toast.
                if (status == ApiStatusCode.OK) {
                    getActivity().finish();
                } else {
                    ToastUtils.showToastLong(getActivity(), msg);
                }
            }
        });
    }

    /**
     * Set once from the arguments and shared by cancelOrder and getDataDetail.
     */
    private int orderId;

    public void getDataDetail() {

        ApiService.getInstance();
        ApiService.service.HomeDocOrderDetail(HeaderUtil.getHeader(activity, app.getLoginUser()), orderId, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(getActivity());
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hidenLoadingDialog();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                // Hidden before parsing, so a JSONException from the lines below cannot leave the
                // dialog showing.
                hidenLoadingDialog();
                JSONObject meta = response.getJSONObject("Meta");
                // getJSONObject throws JSONException when Response is absent or not an object, so
                // that case leaves onData through its declared throws instead of reaching the
                // toast.
                JSONObject responseObj = response.getJSONObject("Response");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");

                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<SendOrderDetailBean>() {
                        }.getType();
                        detailBean = new Gson().fromJson(responseObjStr, lt);

                        reflashView();
                    }

                } else {
                    ToastUtils.showToastLong(getActivity(), msg);
                }

            }

        });
    }

    private SendOrderDetailBean detailBean;
    private boolean haveDoc = false;//以便控制当Activity被摧毁时需要返回获取到的分配到的医生信息

    private void reflashView() {
        // A TechId above 0 means a doctor has been assigned; otherwise nothing changes and the
        // blank area and other button stay as they were.
        if (detailBean.getTechId() > 0) {
            haveDoc = true;
            llDoc.setVisibility(View.VISIBLE);//有医生信息时VISIBLE
            llBlank12.setVisibility(View.GONE);
            other.setVisibility(View.GONE);

            btAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Maps ItemCd to the chat service type: 1 becomes 2, 2 becomes 3, 3 becomes 4,
                    // and any other value sends 0.
                    int serviceType = 0;
                    if (detailBean.getItemCd() == 1) {
                        serviceType = 2;
                    } else if (detailBean.getItemCd() == 2) {
                        serviceType = 3;
                    } else if (detailBean.getItemCd() == 3) {
                        serviceType = 4;
                    }

                    // An incomplete profile (empty nickname, birthday 0 or sex 0) sends the user
                    // to the dialog that leads to the user center instead of the chat.
                    if (StringUtil.isEmpty(app.getLoginUser().getNickName())
                            || app.getLoginUser().getBirthday() == 0
                            || app.getLoginUser().getSex() == 0) {
                        showDialog1();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ChattingActivity.class);
                        intent.putExtra("RECEIVESTATE", serviceType);
                        intent.putExtra("RECEIVEORDERID", detailBean.getOrderId());
                        intent.putExtra("doctorId", detailBean.getTechId());
                        intent.putExtra("TechCd", 3);
                        // Request code 100 is shared with the user-center launch in showDialog1,
                        // and onActivityResult handles both the same way.
                        startActivityForResult(intent, 100);
                    }

                }
            });

            tvInfo.setText("已分配" + detailBean.getTechName() + "医生为您服务");
            if (!StringUtil.isEmpty(detailBean.getTechImg())) {
                ImageLoader.getInstance().displayImage(detailBean.getTechImg(), doctor_list_img);
            }
            item_text_docname.setText(detailBean.getTechName());
            tv_doc_dep.setText(detailBean.getDepName());
            tv_doc_post.setText(detailBean.getPostName());
            doc_hos_name.setText(detailBean.getHospName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a request-100 screen, whatever its resultCode, passes result 100 up and
        // closes the host activity.
        if (requestCode == 100) {
            Intent intent = new Intent();
            activity.setResult(100, intent);
            activity.finish();
        }
    }

    private void showDialog1() {
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        // The dialog is already showing when this returns; the returned root view is used to find
        // its buttons.
        View view = showDialog(getActivity(), R.layout.dialog_info_layout, dialog);
        TextView dialog_item_03 = (TextView) view.findViewById(R.id.ok);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_item_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(activity, UserCenterActivity.class);
                intent.putExtra("userCentype", 3);
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Inflates the layout as the dialog's content, centres it at wrap-content size, shows it, and
     * makes outside touches no longer cancel it.
     */
    public View showDialog(Context context, int layout, Dialog dialog) {
        View view1 = LayoutInflater.from(context).inflate(layout, null);//最外层的布局
        dialog.setContentView(view1);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER); // 居中显示
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        return view1;
    }

    /**
     * Holds at most one loading dialog; showLoadingDialog overwrites the reference, and
     * hidenLoadingDialog clears it only after dismissing a dialog that is showing.
     */
    private Dialog mDialog = null;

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

    @Override
    public void onStart() {
        super.onStart();
        BaseBooleanF = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here and set in onStart, so the flag is true from when the fragment becomes
        // visible until it is destroyed.
        BaseBooleanF = false;
        if (activity != null && receiver != null)
            activity.unregisterReceiver(receiver);
        // haveDoc is set only by reflashView after a doctor is shown, so only then does leaving
        // this screen report result 100 and close the host activity.
        if (haveDoc) {
            Intent intent = new Intent();
            activity.setResult(100, intent);
            getActivity().finish();
        }
    }

    MyFamilyDocAutoOrderBroadcastReceiver receiver;

    /**
     * 广播接收器
     */
    public class MyFamilyDocAutoOrderBroadcastReceiver extends BroadcastReceiver {
        public static final String Name0 = "com.valnetix.guotaiyayi.broadcast.MyFamilyDocAutoOrderBroadcastReceiver";


        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the Name0 action triggers a new detail fetch; each broadcast causes one
            // request.
            if (intent.getAction().equals(Name0)) {
                getDataDetail();
            }
        }

    }

}
