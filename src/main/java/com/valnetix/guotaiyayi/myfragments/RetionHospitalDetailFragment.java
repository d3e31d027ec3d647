/*
 * Shows one rehabilitation hospital's detail page. When the view is created, it reads a hospital
 * ID and an entry type from the arguments, requests the detail with the app's current longitude
 * and latitude, and parses the reply into the list bean. disposeData then flattens that bean into
 * the rows the adapter draws: a hospital header row first and, unless the type is 4, service rows
 * and doctor rows after it. Each group is cut to two items while its limit flag is set. The
 * adapter's bottom callbacks flip those flags and rebuild the rows, and row taps open project or
 * doctor detail screens. The top-bar collection toggle and the two bottom buttons (chat and
 * appointment) do nothing until the bean has loaded.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Project;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorAppointActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorDetailActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.myadapters.RetionhospitalDetailAdapter;
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
import com.valnetix.guotaiyayi.mybeans.DoctorGoListBen;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.mybeans.RetionHospitalDetailInfo;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RetionHospitalDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "myfragments TAG";

    @InjectView(R.id.top_bar)
    private TopBarView topBarView;
    @InjectView(R.id.listView)
    private ListView listView;

    @InjectView(R.id.dal_medico_button_one)//客服
    private Button dal_medico_button_one;
    @InjectView(R.id.dal_medico_button_two)//预约
    private Button dal_medico_button_two;

    /**
     * Hospital ID from the arguments. It is used for the first detail request and again for every
     * retry from tvAgain.
     */
    private int ID = 0;

    Activity activity;
    App app;
    /**
     * Parsed hospital detail. It stays null until the first successful response, which is why the
     * click handlers check it before use.
     */
    private RehabilitationHospitalListBen list;
    Bundle bundle;
    private Dialog mDialog = null;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * Entry type from the arguments, default 0. Value 4 keeps only the hospital row and leaves the
     * bottom buttons without listeners. Value 1 makes the back button finish the whole activity
     * instead of popping the back stack.
     */
    private int type = 0;

    private RetionhospitalDetailAdapter adapter;
    /**
     * Rows handed to the adapter. disposeData clears and refills this list in place, then calls
     * notifyDataSetChanged.
     */
    private List<RetionHospitalDetailInfo> data = new ArrayList<>();

    private List<DoctorGoListBen> doctorGoListdata;
    private List<Project> ServiceList;

    /**
     * Each pair holds the IDs of the first and last rows of that group currently shown, passed to
     * the adapter through setProjectId and setDoctorId.
     */
    private int PId_TOP;//顶部project id
    private int PId_BOTTOM;//底部project id
    private int DId_TOP;//顶部doctor id
    private int DId_BOTTOM;

    /**
     * While a limit flag is true and its list has three or more items, only the first two are
     * shown. The show-bottom flags go to the adapter with the limit flags.
     */
    private boolean PisLimit = true;//service默认限制
    private boolean PisShowBottom = true;//默认显示加载项
    private boolean DisLimit = true;//doctor默认限制
    private boolean DisShowBotom = true;//默认显示加载项

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_retion_hospital_detail;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        bundle = getArguments();
        // getArguments must be non-null here, since getInt is called on the returned bundle.
        ID = bundle.getInt("ID");
        type = bundle.getInt("type", 0);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();

        init();
        initLoadingUi();
        // The location is read at call time, so a later retry from tvAgain sends whatever position
        // the app holds by then.
        getGetHospitalDetail(ID, app.getLocation().getLontitude(), app.getLocation().getLatitude());
    }

    private void init(){
        topBarView.setLeftButtonOnClickListener(this);
        topBarView.setRightButtonImage(R.drawable.appbar_collection_icon);
        topBarView.setRightButtonOnClickListener(this);
        topBarView.setRightButtonVisable(View.VISIBLE);

        adapter = new RetionhospitalDetailAdapter(activity,data);
        adapter.setType(type);
        // Each callback flips one limit flag and rebuilds every row, so tapping the same bottom
        // item twice returns to the two-item view.
        adapter.setBottomBack(new RetionhospitalDetailAdapter.BottomBack() {
            @Override
            public void projectClick() {
                PisLimit = !PisLimit;
                disposeData();
            }

            @Override
            public void doctorClick() {
                DisLimit = !DisLimit;
                disposeData();
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // With type 4 no click listeners are set, so both bottom buttons stay inert, and the
        // appointment button gets the grey background.
        if (type == 4){
            dal_medico_button_two.setBackgroundResource(R.drawable.bg_bt_e7e7e7l);
        }else {
            dal_medico_button_one.setOnClickListener(this);
            dal_medico_button_two.setOnClickListener(this);
            dal_medico_button_two.setBackgroundResource(R.drawable.bg_bt_health_pay_nl);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                if (type == 1) getActivity().finish();
                else getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.rightButton://收藏按钮
                // The collection state comes from the loaded bean, so a tap is ignored until the
                // detail request has succeeded.
                if (list == null) break;
                if (list.getIsCollection() == 0) {
                    addCollection();
                } else {
                    deleteCollection();
                }
                break;
            case R.id.dal_medico_button_one://客服
                if (list == null) break;
                // A custId of 0 only shows a toast. Otherwise the user must be logged in and have
                // a nickname, a non-zero birthday and a non-zero sex before the chat opens; if any
                // is missing, the profile prompt is shown instead.
                if(list.getCustId() == 0){
                    ToastUtils.showToastShort(activity, "暂未开通客服功能");
                }else {
                    if (!app.isUserLogin()) {
                        goLoginAct(getActivity());
                    } else {
                        if (StringUtil.isEmpty(app.getLoginUser().getNickName()) || app.getLoginUser().getBirthday() == 0
                                || app.getLoginUser().getSex() == 0) {
                            showDialog1();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), ChattingActivity.class);
                            // The hospital's custId goes under the doctorId key, with TechCd fixed
                            // at 4.
                            intent.putExtra("doctorId", list.getCustId());
                            intent.putExtra("TechCd", 4);
                            getActivity().startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.dal_medico_button_two://预约
                if (list == null) break;
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                } else {
                    Intent appointIntent = new Intent(getActivity(), DoctorAppointActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole hospital bean is passed serialised, with appo_entry set to 2.
                    // Login is the only check before opening the appointment screen.
                    bundle.putSerializable("HospitalBen", list);
                    bundle.putSerializable("appo_entry", 2);
                    appointIntent.putExtras(bundle);
                    startActivity(appointIntent);
                }
                break;
        }
    }

    /**
     * Prompts the user to complete the profile. Confirming opens the user center with userCentype
     * 3 under request code 100; cancelling only closes the dialog.
     */
    private void showDialog1() {
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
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
     * Inflates the layout into the given dialog, centres it at wrap-content size and shows it, and
     * touches outside it do not close it. The returned view lets callers find the buttons inside
     * the layout.
     */
    public View showDialog(Context context, int layout, Dialog dialog) {
        View contentView = LayoutInflater.from(context).inflate(layout, null);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        return contentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //1为服务项目，2为医生
        if (data.get(position).type == 1){
            // A service id of 0 only shows a toast that the item is no longer offered.
            if (data.get(position).Service.getId() == 0){
                ToastUtil.show("此服务项目已下架");
            }else {
                // Sends the project id, type 4, the hospital's id and name, and the service price,
                // under request code 2.
                Intent intent = new Intent(activity, ProjectDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("projectId",data.get(position).Service.getId());//项目ID
                bundle.putInt("type",4);//医院中进入
                bundle.putInt("hospitalId",list.getId());//医院ID
                bundle.putString("hospitalName",list.getHospName());//医院名字
                bundle.putDouble("price",data.get(position).Service.getPrice());
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        }else if (data.get(position).type == 2) {
            DoctorGoListBen bean = data.get(position).Doctor;
            // The doctor detail screen takes a DoctorBean, so the list item's fields are copied
            // across one by one, with getFullName filling doctName.
            DoctorBean doctorBean = new DoctorBean();
            doctorBean.setId(bean.getId());
            doctorBean.setExp(bean.getExp());
            doctorBean.setSkill(bean.getSkill());
            doctorBean.setPhotoPath(bean.getPhotoPath());
            doctorBean.setDoctName(bean.getFullName());
            doctorBean.setSex(bean.getSex());
            doctorBean.setPostName(bean.getPostName());
            doctorBean.setIsCollection(bean.getIsCollection());
            Bundle bundle = new Bundle();
            bundle.putSerializable("Docbean", doctorBean);
            Intent intent = new Intent(activity, DoctorDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    /**
     * Plays the loading gif in ivLoading and wires tvAgain to repeat the detail request with the
     * current location.
     */
    private void initLoadingUi() {
        //使用gif
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGetHospitalDetail(ID, app.getLocation().getLontitude(), app.getLocation().getLatitude());
            }
        });
    }

    /**
     * 获取康复医院详情
     */
    public void getGetHospitalDetail(int Id, double lontitude, double latitude) {
        ApiService.getInstance();
        // Sends the hospital ID, longitude, latitude and a fixed 0. onStart shows the overlay with
        // rlLoading0 and hides rlLoading60; onFailure keeps the overlay but swaps those two
        // panels.
        ApiService.service.getGetHospitalDetail(HeaderUtil.getHeader(activity, app.getLoginUser()), Id, lontitude, latitude, 0, new ApiResponHandler() {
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

                // A missing Response object is swallowed and leaves responseObj null, so only Meta
                // is required. A missing Meta, Status or Message throws JSONException out of
                // onData.
                JSONObject meta = response.getJSONObject("Meta");
                JSONObject responseObj = null;
                try {
                    responseObj = response.getJSONObject("Response");
                } catch (Exception e) {
                }
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // The overlay is hidden for every parsed reply. Rows and the collection icon
                // change only when the status is OK and Response exists; other statuses show
                // nothing further.
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type listType = new TypeToken<RehabilitationHospitalListBen>() {
                        }.getType();
                        // Response is turned back into a string and parsed by Gson into the
                        // hospital bean, replacing any earlier one.
                        list = new Gson().fromJson(responseObjStr, listType);

                        LoadData();

                    } else if (responseObj == null) {
                        ToastUtils.showToastLong(getActivity(), R.string.string_api_data_null);
                    } else {
                        ToastUtils.showToastLong(getActivity(), msg);
                    }
                }
            }
        });
    }

    private void LoadData(){
        // Only IsCollection 1 shows the highlighted icon; any other value shows the plain one.
        if (list.getIsCollection() == 1) {
            topBarView.setRightButtonImage(R.drawable.appbar_collection_icon_hl);
        } else {
            topBarView.setRightButtonImage(R.drawable.appbar_collection_icon);
        }
        // The service list is cached so that disposeData can rebuild the rows after a flag toggle
        // without a new request.
        ServiceList = list.getServiceList();
        disposeData();
    }

    private void disposeData(){
        // The rows are rebuilt from scratch on each call, so repeated calls after flag changes
        // never duplicate rows.
        data.clear();
        RetionHospitalDetailInfo info;

        info = new RetionHospitalDetailInfo();
        info.type = 0;
        info.info = list;
        data.add(info);

        if (type == 4){
            //type为4时只显示医院信息

        }else {
            // Example: five services with PisLimit true give rows header, s0, s1 and set
            // PisShowBottom true. Two services give header, s0, s1 and set it false. With PisLimit
            // false, all five are added and PisShowBottom keeps its last value.
            if (ServiceList != null && ServiceList.size() != 0){
                if (PisLimit){
                    if (ServiceList.size()<3){
                        for (Project bean : ServiceList){
                            info = new RetionHospitalDetailInfo();
                            info.type = 1;
                            info.Service = bean;
                            data.add(info);
                        }
                        PisShowBottom = false;
                    }else {
                        info = new RetionHospitalDetailInfo();
                        info.type = 1;
                        info.Service = ServiceList.get(0);
                        data.add(info);

                        info = new RetionHospitalDetailInfo();
                        info.type = 1;
                        info.Service = ServiceList.get(1);
                        data.add(info);

                        PisShowBottom = true;
                    }
                }else {
                    for (Project bean : ServiceList){
                        info = new RetionHospitalDetailInfo();
                        info.type = 1;
                        info.Service = bean;
                        data.add(info);
                    }
                }
                // PId_BOTTOM reads the last row added so far, which here is always a service row.
                // In the five-service example that is s1 when limited and s4 when all are shown.
                PId_TOP = ServiceList.get(0).getId();
                PId_BOTTOM = data.get(data.size()-1).Service.getId();
                adapter.setProjectStatus(PisLimit,PisShowBottom);
                adapter.setProjectId(PId_TOP,PId_BOTTOM);
            }

            //医生信息
            if (doctorGoListdata != null && doctorGoListdata.size() != 0){

                if (DisLimit){
                    if (doctorGoListdata.size()<3){
                        for (DoctorGoListBen bean : doctorGoListdata){
                            info = new RetionHospitalDetailInfo();
                            info.type = 2;
                            info.Doctor = bean;
                            data.add(info);
                        }
                        DisShowBotom = false;

                    }else {
                        info = new RetionHospitalDetailInfo();
                        info.type = 2;
                        info.Doctor = doctorGoListdata.get(0);
                        data.add(info);

                        info = new RetionHospitalDetailInfo();
                        info.type = 2;
                        info.Doctor = doctorGoListdata.get(1);
                        data.add(info);
                    }
                }else {
                    for (DoctorGoListBen bean : doctorGoListdata){
                        info = new RetionHospitalDetailInfo();
                        info.type = 2;
                        info.Doctor = bean;
                        data.add(info);
                    }
                }
                DId_TOP = doctorGoListdata.get(0).getId();
                DId_BOTTOM = data.get(data.size() - 1).Doctor.getId();

                adapter.setDoctorStatus(DisLimit,DisShowBotom);
                adapter.setDoctorId(DId_TOP,DId_BOTTOM);
            }
        }

        // Runs after the first load and after every flag toggle, so the ListView redraws from the
        // rebuilt rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加收藏
     */
    private void addCollection() {
        // The loading dialog is shown before the network check, so the offline branch hides it
        // straight away.
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
        } else {
            ApiService.getInstance();
            // Sends the loaded hospital id with the fixed value 10.
            ApiService.service.addCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), list.getId(), 10, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == ApiStatusCode.OK) {
                        ToastUtils.showToastShort(activity, "关注成功");
                        topBarView.setRightButtonImage(R.drawable.appbar_collection_icon_hl);
                        // Updating the bean's flag makes the next tap on the top-bar button call
                        // deleteCollection instead.
                        list.setIsCollection(1);
                    } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                        goLoginAct(getActivity());
                        ToastUtils.showToastShort(activity, msg);
                    } else {
                        ToastUtils.showToastShort(activity, msg);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // A transport failure hides the dialog and shows the same network warning as
                    // the offline branch.
                    hidenLoadingDialog();
                    ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
                }
            });
        }
    }

    /**
     * 取消收藏
     */
    private void deleteCollection() {
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
        } else {
            ApiService.getInstance();
            // Same flow as addCollection. On OK it restores the plain icon and sets the flag to 0,
            // so the next tap adds the collection again.
            ApiService.service.deleteCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), list.getId(), 10, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == ApiStatusCode.OK) {
                        ToastUtils.showToastShort(activity, "取消关注成功");
                        topBarView.setRightButtonImage(R.drawable.appbar_collection_icon);
                        list.setIsCollection(0);
                    } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                        goLoginAct(getActivity());
                        ToastUtils.showToastShort(activity, msg);
                    } else {
                        ToastUtils.showToastShort(activity, msg);
                    }
                }
            });
        }
    }

    private void showLoadingDialog(Context context) {
        // Each call replaces mDialog, so only the most recent dialog is tracked for hiding.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // Clearing mDialog after dismiss turns any later call from another callback into a no-op.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
