/*
 * Shows one device's details taken from the launching activity's intent, lets the user choose
 * which balance to spend and, when several exist, a mode, then asks the server to start the
 * device. onInitView reads the extras, parses DevMode into modeBeanList, wires the mode list
 * adapter and the click handlers, and setDemoAdd fills the card and picks the default chebType.
 * Tapping open finds the selected mode, shows mDialog and calls StartDevice. The response status
 * becomes a dialog through showDialogtime, whose buttons either finish the activity or go to the
 * scanner through goScanAct. activity and app are set in onInitView, so every handler and request
 * depends on that method having run first.
 */
package com.valnetix.guotaiyayi.myfragments.personCenter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.valnetix.guotaiyayi.myadapters.MyOpenFacListAdapter;
import com.valnetix.guotaiyayi.mybeans.MyOpenFacDevModeBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.scan.MipcaCaptureActivity;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.PermissionHelper;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.MyListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFacilityOpenFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;

    @InjectView(R.id.blood_lay)
    private LinearLayout blood_lay;


    @InjectView(R.id.blood_lay_one)
    private LinearLayout blood_lay_one;

    @InjectView(R.id.blood_cheb_one)
    private CheckBox blood_cheb_one;

    @InjectView(R.id.blood_text_one)
    private TextView blood_text_one;


    @InjectView(R.id.item_num)
    private TextView item_num;


    @InjectView(R.id.item_photopath)
    private ImageView item_photopath;

    @InjectView(R.id.item_text_centname)
    private TextView item_text_centname;


    @InjectView(R.id.item_text_distance)
    private TextView item_text_distance;


    @InjectView(R.id.blood_lay_two)
    private LinearLayout blood_lay_two;

    @InjectView(R.id.blood_cheb_two)
    private CheckBox blood_cheb_two;

    @InjectView(R.id.blood_text_two)
    private TextView blood_text_two;


    @InjectView(R.id.dont_open_one)
    private Button dont_open_one;


    @InjectView(R.id.open_btn_two)
    private Button open_btn_two;

    /**
     * Cast from the host activity's Application in onInitView. Both requests take the login-user
     * header and the located city id from it.
     */
    App app;


    @InjectView(R.id.no_address)
    private FrameLayout noAddress;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;

    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    @InjectView(R.id.myfac_open_lislay)
    private LinearLayout myfac_open_lislay;


    @InjectView(R.id.myfac_open_mylist)
    private MyListView myfac_open_mylist;

    private MyOpenFacListAdapter facListAdapter;

    /**
     * Holds the parsed modes. A bean with isSetShow == 1 is the selected one, and the open button
     * sends that bean's ModeNo.
     */
    private List<MyOpenFacDevModeBean> modeBeanList = new ArrayList<>();

    private List<MyOpenFacDevModeBean> modeBeanListone = new ArrayList<>();


    /**
     * These fields are copied from intent extras in onInitView. The int extras fall back to 0 when
     * absent, and the String ones become null.
     */
    int DevId;
    int ServLength;
    int DevLeftCnt;
    int VipLeftCnt;
    String DevName;
    String PhotoPath;
    String DevMode;

    /**
     * Request code handed to startActivityForResult when the scanner is launched from goScanAct.
     */
    public static final int SCAN_REQUEST_CODE = 6;

    private static final String Tag = MyFacilityOpenFragment.class.getSimpleName();

    Activity activity;

    public MyFacilityOpenFragment() {

    }

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_facility_open_fragment;
    }


    /**
     * Overwritten from the intent extra, so it becomes null if the extra is missing. It is sent
     * unchanged as the device keyword in StartDevice.
     */
    String Keywords = "";

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        // The cast requires the application class to be App.
        app = (App) activity.getApplication();

        Keywords = activity.getIntent().getStringExtra("Keywords");


        DevId = activity.getIntent().getIntExtra("DevId", 0);
        //服务时长
        ServLength = activity.getIntent().getIntExtra("ServLength", 0);
        //购买剩余次数
        DevLeftCnt = activity.getIntent().getIntExtra("DevLeftCnt", 0);
        //会员赠送剩余次数
        VipLeftCnt = activity.getIntent().getIntExtra("VipLeftCnt", 0);

        DevName = activity.getIntent().getStringExtra("DevName");
        PhotoPath = activity.getIntent().getStringExtra("PhotoPath");
        DevMode = activity.getIntent().getStringExtra("DevMode");

        // Both lists are recreated, so a re-initialised view does not keep the previous modes.
        modeBeanList = new ArrayList<>();
        modeBeanListone = new ArrayList<>();

        // The TypeToken keeps the generic element type so Gson builds MyOpenFacDevModeBean
        // objects. When DevMode is empty the list stays an empty ArrayList. The null check below
        // covers Gson returning null.
        if (!StringUtil.isEmpty(DevMode)) {
            Type type = new TypeToken<List<MyOpenFacDevModeBean>>() {
            }.getType();
            Gson gson = new Gson();
            modeBeanList = gson.fromJson(DevMode, type);
        }

        // With exactly one mode there is nothing to choose, so the list is hidden and the mode is
        // preselected only if enabled. For example, a single bean with IsEnabled 1 gets isSetShow
        // 1 and its ModeNo is sent. With IsEnabled 0 nothing is selected, and the open button
        // shows the "in use" dialog instead.
        if (modeBeanList != null && modeBeanList.size() == 1) {
            MyOpenFacDevModeBean modeBean = modeBeanList.get(0);
            if (modeBean.getIsEnabled() == 1) {
                modeBeanList.get(0).setIsSetShow(1);
            }
            myfac_open_lislay.setVisibility(View.GONE);
        } else {
            myfac_open_lislay.setVisibility(View.VISIBLE);
        }


        // Single selection: tapping an enabled mode clears every flag and then sets the tapped
        // one. Tapping a disabled mode leaves the selection unchanged and only refreshes the rows.
        facListAdapter = new MyOpenFacListAdapter(modeBeanList, activity, new MyOpenFacListAdapter.MyClickListener() {
            @Override
            public void clickListener(View v, int pos) {
                MyOpenFacDevModeBean modeBean = modeBeanList.get(pos);
                if (modeBean.getIsEnabled() != 0) {
                    for (int i = 0; i < modeBeanList.size(); i++) {
                        modeBeanList.get(i).setIsSetShow(0);
                    }
                    modeBeanList.get(pos).setIsSetShow(1);
                }

                facListAdapter.notifyDataSetChanged();
            }
        });
        myfac_open_mylist.setAdapter(facListAdapter);


        // titlebar() runs later in this method and sets the right button visible again, so the
        // final state is visible.
        titleBar.setRightVisible(false);

        //不开启
        dont_open_one.setOnClickListener(this);


        //开启
        open_btn_two.setOnClickListener(this);

        // The row layouts and their checkboxes share this listener, so tapping a row or its box
        // has the same effect in onClick.
        blood_lay_one.setOnClickListener(this);

        blood_lay_two.setOnClickListener(this);

        blood_cheb_one.setOnClickListener(this);
        blood_cheb_two.setOnClickListener(this);

        titlebar();
        initLoadingUi();

        // Must run after the injected views exist, because it fills them and sets chebType from
        // the intent counts.
        setDemoAdd();
    }

    /**
     * 设置界面UI
     */

    private void setDemoAdd() {
        // A non-empty URL is loaded through Universal Image Loader. Otherwise the local
        // placeholder drawable is shown.
        if (!StringUtil.isEmpty(PhotoPath)) {
            ImageLoader.getInstance().displayImage(PhotoPath, item_photopath);
        } else {
            item_photopath.setImageResource(R.drawable.hospital_pic);
        }

        item_text_centname.setText(DevName);
        item_text_distance.setText("治疗时长：" + ServLength + "分钟");
        // Shows the combined remaining uses. For example, DevLeftCnt 3 and VipLeftCnt 2 give "5次".
        item_num.setText((DevLeftCnt + VipLeftCnt) + "次");


        // Member-gift uses take priority: any VipLeftCnt > 0 selects chebType 2. The choice row is
        // shown with both counts only when purchased uses also remain. If only gift uses remain,
        // the row's visibility is not touched here. With VipLeftCnt 0 and DevLeftCnt 4 the row is
        // hidden and chebType becomes 1.
        if (VipLeftCnt > 0) {
            if (DevLeftCnt > 0) {
                blood_lay.setVisibility(View.VISIBLE);
                blood_text_one.setText("使用会员赠送次数（" + VipLeftCnt + "次）");
                blood_text_two.setText("使用购买次数（" + DevLeftCnt + "次）");
            }
            chebType = 2;
            blood_cheb_one.setChecked(true);
            blood_cheb_two.setChecked(false);
        } else {
            blood_lay.setVisibility(View.GONE);
            chebType = 1;
            blood_cheb_one.setChecked(false);
            blood_cheb_two.setChecked(true);
        }
        // The data came from the intent with no request, so the loading overlay is hidden right
        // away.
        rlLoading.setVisibility(View.GONE);
    }

    private void titlebar() {
        titleBar.setRightVisible(true);
        titleBar.setTitle("设备开启");
    }

    private void initLoadingUi() {
        // Glide plays the GIF in the loading indicator. DiskCacheStrategy.SOURCE caches the
        // original file data.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Value sent as the Type argument of StartDevice. It is 2 when the member-gift checkbox
     * (blood_cheb_one) is chosen and 1 for the purchased one. setDemoAdd overwrites the initial 1.
     */
    int chebType = 1;

    @Override
    public void onClick(View view) {
        // The two checkboxes are paired by hand, like radio buttons: each choice checks one box,
        // unchecks the other and updates chebType.
        switch (view.getId()) {
            case R.id.blood_lay_one:
            case R.id.blood_cheb_one:
                chebType = 2;
                blood_cheb_one.setChecked(true);
                blood_cheb_two.setChecked(false);
                break;

            case R.id.blood_lay_two:
            case R.id.blood_cheb_two:
                chebType = 1;
                blood_cheb_one.setChecked(false);
                blood_cheb_two.setChecked(true);
                break;
            case R.id.dont_open_one:
                activity.finish();
                break;

            case R.id.open_btn_two:
                // Scans for the flagged mode, and the last flagged bean would win. The list click
                // handler keeps at most one flagged.
                String Mode = "";
                for (int i = 0; i < modeBeanList.size(); i++) {
                    if (modeBeanList.get(i).getIsSetShow() == 1) {
                        Mode = modeBeanList.get(i).getModeNo();
                    }
                }

                // An empty mode with a one-item list means its only mode is disabled, so the
                // status-1 "in use" dialog is shown and its confirm button leads to the scanner.
                // With zero or several modes the user is asked to pick one. In both cases no
                // request is sent.
                if (StringUtil.isEmpty(Mode)) {
                    if(modeBeanList.size()==1){
                        showDialogtime(1, new String[]{"开启失败", "设备正在使用中", "取消", "更换设备"}, "", activity.getResources().getColor(R.color.textcolor_FF5858));
                    }else{
                        ToastUtil.show("请选择设备模式");
                    }

                    return;
                }
                // The loading dialog opened here is dismissed in StartDevice's onFinish callback.
                showLoadingDialog(activity);
                StartDevice(Keywords, chebType, Mode);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Requests device details by keyword and city. During the request it shows rlLoading with the
     * rlLoading0 panel, and on failure it switches to rlLoading60. On OK it fills the same views
     * with the same rules as setDemoAdd.
     */
    public void GetDeviceDet(String Keywords) {
        ApiService.getInstance().service.GetDeviceDet(HeaderUtil.getHeader(activity, app.getLoginUser()), Keywords, app.getLocCity().getCityId(), new ApiResponHandler() {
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
                // Every response carries Meta. A Status other than ApiStatusCode.OK shows its
                // Message as a toast and skips the Response object.
                JSONObject meta = response.getJSONObject("Meta");
                int stat = meta.getInt("Status");
                String msg = meta.getString("Message");
                rlLoading.setVisibility(View.GONE);

                if (stat == ApiStatusCode.OK) {
                    JSONObject arrData = response.getJSONObject("Response");
                    // These locals shadow the fields of the same names, so the intent-derived
                    // fields stay unchanged. chebType, however, is reset below.
                    int DevId = arrData.getInt("DevId");
                    //服务时长
                    int ServLength = arrData.getInt("ServLength");
                    //购买剩余次数
                    int DevLeftCnt = arrData.getInt("DevLeftCnt");
                    //会员赠送剩余次数
                    int VipLeftCnt = arrData.getInt("VipLeftCnt");

                    String DevName = arrData.getString("DevName");
                    String PhotoPath = arrData.getString("PhotoPath");


                    if (!StringUtil.isEmpty(PhotoPath)) {
                        ImageLoader.getInstance().displayImage(PhotoPath, item_photopath);
                    } else {
                        item_photopath.setImageResource(R.drawable.hospital_pic);
                    }

                    item_text_centname.setText(DevName);
                    item_text_distance.setText("治疗时长：" + ServLength + "分钟");
                    item_num.setText((DevLeftCnt + VipLeftCnt) + "次");


                    if (VipLeftCnt > 0) {
                        if (DevLeftCnt > 0) {
                            blood_lay.setVisibility(View.VISIBLE);
                            blood_text_one.setText("使用会员赠送次数（" + VipLeftCnt + "次）");
                            blood_text_two.setText("使用购买次数（" + DevLeftCnt + "次）");
                        }
                        chebType = 2;
                        blood_cheb_one.setChecked(true);
                        blood_cheb_two.setChecked(false);
                    } else {
                        blood_lay.setVisibility(View.GONE);
                        chebType = 1;
                        blood_cheb_one.setChecked(false);
                        blood_cheb_two.setChecked(true);
                    }
                } else {
                    ToastUtils.showToastShort(activity, msg);
                }
            }

        });
    }

    /**
     * 进度框
     */
    private Dialog mDialog = null;

    /**
     * 带进度条对话框
     */
    private void showLoadingDialog(Context context) {
        // Each call builds a new dialog and stores it in mDialog, which hidenLoadingDialog later
        // uses.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Dismisses only a showing dialog, then clears the reference, so a second call does nothing.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Type carries chebType and Mode carries the selected bean's ModeNo. The reply's status code
     * chooses which dialog showDialogtime opens.
     */
    public void StartDevice(String Keywords, int Type, String Mode) {
        ApiService.getInstance().service.StartDevice(HeaderUtil.getHeader(activity, app.getLoginUser()), Keywords, Type, Mode, app.getLocCity().getCityId(), new ApiResponHandler() {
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
                // When Meta is missing, the offline dialog is shown with status 2, whose confirm
                // finishes the activity. The second lookup below then throws the same
                // JSONException out of onData, so the rest of the handler is skipped.
                try {
                    JSONObject meta = response.getJSONObject("Meta");
                } catch (JSONException e) {
                    showDialogtime(2, new String[]{"开启失败", "设备可能离线，请联系工作人员", "", "知道了"}, "", activity.getResources().getColor(R.color.textcolor_FF5858));
                    e.printStackTrace();
                }

                JSONObject meta = response.getJSONObject("Meta");
                int stat = meta.getInt("Status");
                String msg = meta.getString("Message");

                if (stat == ApiStatusCode.OK) {
                    JSONObject arrData = response.getJSONObject("Response");
                    // Only the listed status codes produce a dialog. Any other value, such as 17,
                    // shows nothing beyond closing the loading dialog in onFinish.
                    int status = arrData.getInt("status");
                    switch (status) {
                        case 0:
                            //开启成功
                            String channel = arrData.getString("channel");

                            // On success the channel number is added as the extra line, and the
                            // title colour is blue instead of the red used for failures.
                            showDialogtime(status, new String[]{"开启成功", "请在十分钟内开始使用设备", "", "知道了"}, "设备通道：" + channel + "号", activity.getResources().getColor(R.color.textcolor_0096ff));
                            break;
                        case 1:
                            //设备正在使用中
                            showDialogtime(status, new String[]{"开启失败", "设备正在使用中", "取消", "更换设备"}, "", activity.getResources().getColor(R.color.textcolor_FF5858));
                            break;
                        case 2:
                            //设备离线，请联系工作人员，点击知道了关闭当前界面
                            showDialogtime(status, new String[]{"开启失败", "离线，请联系工作人员", "", "知道了"}, "", activity.getResources().getColor(R.color.textcolor_FF5858));
                            break;
                        case 11:
                            //设备不存在，请联系工作人员
                            showDialogtime(status, new String[]{"开启失败", "设备不存在，请联系工作人员", "取消", "更换设备"}, "", activity.getResources().getColor(R.color.textcolor_FF5858));
                            break;
                        case 12:
                            //您的使用次数不足
                            showDialogtime(status, new String[]{"开启失败", "您的使用次数不足", "取消", "更换设备"}, "", activity.getResources().getColor(R.color.textcolor_FF5858));
                            break;
                        case 13:
                            //设备故障，请更换设备
                            showDialogtime(status, new String[]{"开启失败", "设备故障，请更换设备", "取消", "更换设备"}, "", activity.getResources().getColor(R.color.textcolor_FF5858));
                            break;
                        case 14:
                            //数据异常，请联系工作人员
                            showDialogtime(status, new String[]{"开启失败", "数据异常，请联系工作人员", "取消", "更换设备"}, "", activity.getResources().getColor(R.color.textcolor_FF5858));
                            break;
                        case 15:
                            //通信异常，请联系工作人员
                            showDialogtime(status, new String[]{"开启失败", "通信异常，请联系工作人员", "取消", "更换设备"}, "", activity.getResources().getColor(R.color.textcolor_FF5858));
                            break;
                        case 16:
                            //开启失败，请联系工作人员
                            showDialogtime(status, new String[]{"开启失败", "开启失败，请联系工作人员", "取消", "更换设备"}, "", activity.getResources().getColor(R.color.textcolor_FF5858));
                            break;
                        case 18:
                            //模式不可用，请联系工作人员
                            showDialogtime(status, new String[]{"开启失败", "模式不可用，请联系工作人员", "取消", "更换设备"}, "", activity.getResources().getColor(R.color.textcolor_FF5858));
                            break;
                    }
                } else {
                    ToastUtils.showToastShort(activity, msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after the request ends and closes the loading dialog opened in onClick.
                hidenLoadingDialog();
            }
        });
    }


    /**
     * agea holds, in order, the title, message, cancel label and confirm label, and an empty label
     * is passed where a dialog has only one button. secondTwoText is the extra line, used only on
     * success. fristcolo fills the third of the four colours handed to DialogUtil.
     */
    private void showDialogtime(final int status, String[] agea, String secondTwoText, final int fristcolo) {
        DialogUtil.showNormalDialogTitleColo(activity, agea, new Integer[]{activity.getResources().getColor(R.color.textcolor_757575), activity.getResources().getColor(R.color.textcolor_0096ff), fristcolo, activity.getResources().getColor(R.color.textcolor_4d4d4d)}, secondTwoText, new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {
                // Cancel always closes the host activity, whatever the status.
                activity.finish();
                dialog.cancel();
            }

            @Override
            public void sure(Dialog dialog) {
                // Statuses 0 and 2 finish the activity. Statuses 1 and 11–16 close the dialog and
                // open the scanner, and any other code, such as 18, does the same through default.
                switch (status) {
                    case 0:
                        //开启成功
                        activity.finish();
                        dialog.cancel();
                        break;
                    case 1:
                        //设备正在使用中
                    case 11:
                        //设备不存在，请联系工作人员
                    case 12:
                        //您的使用次数不足
                    case 13:
                        //设备故障，请更换设备
                    case 14:
                        //数据异常，请联系工作人员
                    case 15:
                        //通信异常，请联系工作人员
                    case 16:
                        //开启失败，请联系工作人员
                        dialog.cancel();
                        goScanAct();
                        break;
                    case 2:
                        //设备离线，请联系工作人员，点击知道了关闭当前界面
                        activity.finish();
                        dialog.cancel();
                        break;
                    default:
                        dialog.cancel();
                        goScanAct();
                        break;
                }
            }
        });
    }


    /**
     * 扫描
     */
    private void goScanAct() {
        // Camera permission is requested first, then storage inside its grant callback, and the
        // scanner starts only when both are granted. A denial at either step does nothing more,
        // and the dialog is already closed.
        checkPermisson(new PermissionHelper.OnPermissionListener() {

            @Override
            public void onDeniedPermission() {

            }

            @Override
            public void onAgreePermission() {
                checkPermisson(new PermissionHelper.OnPermissionListener() {

                    @Override
                    public void onDeniedPermission() {

                    }

                    @Override
                    public void onAgreePermission() {
                        // The host activity is finished right after the scanner is launched, so
                        // this screen does not stay behind the scanner.
                        startActivityForResult(new Intent(getActivity(), MipcaCaptureActivity.class), SCAN_REQUEST_CODE);
                        activity.finish();
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }, Manifest.permission.CAMERA);
    }
}
