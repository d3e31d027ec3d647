/*
 * Shows the signed-in user's medical records as a paged list with pull-to-refresh, and lets the
 * user open, add or batch-delete records. GetMedicalFileList fills the shared datas list, which
 * the adapter shows. pageIndex tracks the next page to fetch: it is reset to 1 before any full
 * reload and goes up by one after each non-empty page. The first page always ends with an entry
 * whose id is 0, and tapping it opens the add screen. When the arguments carry ToType 1, tapping a
 * record sends it to a doctor, editing is hidden, and an empty list prompts the user to add a
 * record. Photo types are fetched once when the view is created and stored in App.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.myadapters.HealthUserRecordAdapter;
import com.valnetix.guotaiyayi.mybeans.HealthUserRecordBean;
import com.valnetix.guotaiyayi.mybeans.PhotoTypeBean;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：病历档案
 */
public class HealthUserRecordFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, MyInterface {
    public static final String TAG = HealthUserRecordFragment.class.getSimpleName();

    /**
     * Request codes given to the child fragments through setTargetFragment; onActivityResult
     * reloads the list only for REQUEST_ADD_Detail, and the other two codes cause no reload here.
     */
    public static final int REQUEST_ADD_Detail = 0x06666;
    public static final int REQUEST_NEDICA_Detail = 0x05555;
    public static final int REQUEST_TO_doctor = 0x04444;

    App app;
    private Activity activity;

    @InjectView(R.id.imv_record_class_more_back)
    private ImageView iv_back;
    @InjectView(R.id.tv_record_class_more_done)
    private TextView tv_done;
    /**
     * True while the list is in delete-selection mode; every change is copied to the adapter
     * through setDeletbool so rows can show their selection state.
     */
    public boolean Deletbool = false;
    @InjectView(R.id.lsv_fragment_health_record)
    private PullToRefreshListView pullToRefreshListView;

    private ListView mListView = null;
    private HealthUserRecordAdapter mAdapter = null;
    /**
     * Backing list for the adapter; onInitView replaces this initial list before the adapter is
     * built, so the adapter and the fragment share the same instance from then on.
     */
    private List<HealthUserRecordBean> datas = new ArrayList<>();
    /**
     * Next page to request; 1 means the next response replaces the list instead of being appended
     * to it.
     */
    private int pageIndex = 1;//网络请求参数1 指页号
    String IdList = null;//批量删除ID的拼接
    /**
     * Filled by GetMedicalRecordPhotoType and passed to App.setPhotoTypedatas; entries are only
     * ever appended here.
     */
    List<PhotoTypeBean> PhotoTypedatas = new ArrayList<PhotoTypeBean>();
    /**
     * 1 selects the send-to-doctor mode; Bundle.getInt returns 0 when the key is missing, which
     * selects the normal record mode.
     */
    private int ToType = 0;
    private int doctorId;
    private int orderId;
    /**
     * Modal loading dialog shown only while a batch delete is running.
     */
    private Dialog mDialog = null;
    Dialog loadingDialog;
    /**
     * Read from the arguments in send-to-doctor mode and only forwarded to RecordToDoctorFragment.
     */
    int TechCd = 0;

    //无网络情况下
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    //无网络情况下
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    //第一次请求时
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    //加载时的界面
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    //加载图片
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.healthuserrecordfragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();

        iv_back.setOnClickListener(this);
        tv_done.setOnClickListener(this);

        // BOTH enables pull-down (reload from page 1) and pull-up (next page), which call
        // onPullDownToRefresh and onPullUpToRefresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        mListView = pullToRefreshListView.getRefreshableView();//从Listview里获得ListView
        mListView.setOnItemClickListener(this);

        datas = new ArrayList<>();
        mAdapter = new HealthUserRecordAdapter(datas, this);
        mListView.setAdapter(mAdapter);

        Bundle b = getArguments();
        ToType = b.getInt("ToType");
        if (ToType == 1) {
            doctorId = b.getInt("doctorId");
            TechCd = b.getInt("TechCd");
            tv_done.setVisibility(View.INVISIBLE);
        }

        initLoadingUi();

        // true shows the full-screen loading overlay; the photo-type request runs at the same time
        // and does not depend on the list result.
        GetMedicalFileList(true);
        GetMedicalRecordPhotoType();
    }

    /**
     * 加载时机的view
     */
    private void initLoadingUi() {
        // Animated GIF shown on the loading overlay; DiskCacheStrategy.SOURCE keeps the source
        // data in Glide's disk cache.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        //再试一次
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry keeps the current pageIndex, which is still 1 when the very first load
                // failed.
                GetMedicalFileList(true);
            }
        });
    }

    //获取病历档案照片类型
    private void GetMedicalRecordPhotoType() {
        ApiService.getInstance();
        ApiService.service.GetMedicalRecordPhotoType(HeaderUtil.getHeader
                (activity, app.getLoginUser()), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == ApiStatusCode.OK) {
                    JSONArray morning = response.getJSONArray("Response");
                    if (morning == null || morning.length() <= 0) {
                        return;
                    }
                    for (int i = 0; i < morning.length(); i++) {
                        //得到数组里一个JSON对象
                        JSONObject typeEntry = morning.getJSONObject(i);
                        //取出JSON对象里所有的key
                        Iterator it = typeEntry.keys();
                        // Every value in the object is joined into the type name, and typeKey ends up
                        // holding the last key, which must be a decimal integer. For example
                        // {"2":"X"} gives ID 2 and type "X". A non-numeric key makes
                        // Integer.parseInt throw NumberFormatException.
                        String typeName = "";
                        // An object with no keys leaves typeKey null, and Integer.parseInt(null)
                        // throws NumberFormatException.
                        String typeKey = null;
                        //遍历每一个key
                        while (it.hasNext()) {
                            //取出key里面的值
                            typeKey = it.next().toString();
                            typeName += typeEntry.getString(typeKey);
                        }
                        //把这些值保存起来传值使用
                        PhotoTypeBean stm = new PhotoTypeBean();
                        stm.setID(Integer.parseInt(typeKey));
                        stm.setPhotoType(typeName);
                        PhotoTypedatas.add(stm);
                    }

                    App application = (App) activity.getApplication();
                    // Stored through a static setter on App, so the list can be read outside this
                    // fragment.
                    App.setPhotoTypedatas(PhotoTypedatas);

                } else {
                    ToastUtils.showToastLong(getActivity(), msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_record_class_more_back:
                getActivity().finish();
                break;

            // The edit button works as a two-step toggle. The first tap enters delete mode and
            // relabels it "删除". The second tap collects the ticked records: if none are ticked it
            // leaves delete mode, and otherwise it asks for confirmation before deleting.
            case R.id.tv_record_class_more_done:
                if (Deletbool) {
                    // Selection flags live on the beans held by the adapter, so the ids are read
                    // from its list.
                    datas = mAdapter.getDatas();
                    IdList = null;
                    //拼接当前勾选删除的ID
                    for (HealthUserRecordBean project : datas) {
                        if (project.getIsSelected() == 1) {
                            // IdList is built as comma-separated ids, for example records 3 and 7
                            // give "3,7". It is set to null before collecting starts, so ids from a
                            // dialog closed with Back are not kept.
                            if (IdList == null) {
                                IdList = project.getId() + "";
                            } else {
                                IdList += "," + project.getId();
                            }
                        }
                    }
                    if (IdList != null) {
                        done("确认删除档案？");
                    } else {
                        Deletbool = false;
                        //进入非删除状态
                        tv_done.setText("编辑");
                        mAdapter.setDeletbool(false);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    //进入删除状态
                    Deletbool = true;
                    tv_done.setText("删除");
                    mAdapter.setDeletbool(true);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onSelectionChanged() {
    }

    @Override
    public void listonItemClick(int position) {
    }

    Dialog dialogdone;

    /**
     * Builds the delete confirmation dialog from the shared layout; DialogUtil.showDialog returns
     * the inflated view, which is used to find the title and both buttons. Cancel drops the
     * collected ids but leaves delete mode on, so the user can change the selection.
     */
    private void done(String message) {
        dialogdone = new Dialog(activity, R.style.NormalDialog2);
        View view;
        view = DialogUtil.showDialog(activity, R.layout.dialog_my_class_delete, dialogdone);
        TextView title = (TextView) view.findViewById(R.id.tv_dialog_mes_title);
        title.setText(message);
        view.findViewById(R.id.bt_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogdone.dismiss();
                //删除档案的id  清除；
                IdList = null;
            }
        });

        //确定删除
        view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogdone.dismiss();
                // Delete state is left right away, before the server answers. IdList is cleared
                // once the request is made, so the next selection starts empty.
                MedicalFileDeleteBath(IdList);//删除档案接口
                IdList = null;

                Deletbool = false;
                //进入非删除状态
                tv_done.setText("编辑");
                mAdapter.setDeletbool(false);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    // pulltorefresh 下拉刷新;
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes the response replace the list; false keeps the overlay hidden
        // because the pull-to-refresh header already shows progress.
        pageIndex = 1;
        GetMedicalFileList(false);
    }

    // pulltorefresh 上拉加载;
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses the pageIndex left by the last non-empty page, so pulling again after an empty page
        // asks for the same page.
        GetMedicalFileList(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!app.isUserLogin()) {
            goLoginAct(getActivity());
        } else {
            HealthUserRecordActivity c = (HealthUserRecordActivity) activity;
            if (datas.get(position - 1).getId() == 0) {
                //跳转到档案添加
                AddHealthRecordFragment f = new AddHealthRecordFragment();
                f.setTargetFragment(this, REQUEST_ADD_Detail);
                c.showFragment(f);
            } else {
                Bundle b = new Bundle();
                if (ToType == 1) {
                    //调转到病历的接收医生
                    RecordToDoctorFragment f = new RecordToDoctorFragment();
                    // ID is the record id; doctorId and TechCd are passed on unchanged from this
                    // fragment's own arguments.
                    b.putInt("ID", datas.get(position - 1).getId());//MedicalID
                    b.putInt("doctorId", doctorId);
                    b.putInt("TechCd", TechCd);
                    f.setTargetFragment(this, REQUEST_TO_doctor);
                    f.setArguments(b);
                    c.showFragment(f);
                } else {
                    //病历档案详情
                    MedicalFileDetailFragment f = new MedicalFileDetailFragment();
                    b.putInt("ID", datas.get(position - 1).getId());
                    // DetailType 0 is the only value this fragment sends to the detail screen.
                    b.putInt("DetailType", 0);
                    f.setTargetFragment(this, REQUEST_NEDICA_Detail);
                    f.setArguments(b);
                    c.showFragment(f);
                }
            }
        }
    }

    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Clears mDialog only when it is actually showing, so calling this with no dialog open does
     * nothing.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * isker decides whether onStart shows the full-screen loading overlay. Pull gestures pass
     * false, while first load, retry and reloads after add, delete or login pass true. Any failure
     * switches the overlay to its retry state, whatever isker is.
     */
    private void GetMedicalFileList(final boolean isker) {
        ApiService.getInstance();
        ApiService.service.GetMedicalFileList(HeaderUtil.getHeader(activity, app.getLoginUser()),
                pageIndex, 0,
                new ApiResponHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (isker) {
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.VISIBLE);
                            rlLoading60.setVisibility(View.GONE);
                        }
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
                        // The overlay is hidden for every parsed response, including non-OK
                        // statuses.
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK) {
                            JSONArray object = response.getJSONArray("Response");
                            Type type = new TypeToken<List<HealthUserRecordBean>>() {
                            }.getType();
                            List<HealthUserRecordBean> recordList = new Gson().fromJson
                                    (object.toString(), type);
                            // An empty page hides the edit button. On page 1 the list becomes just
                            // the id-0 add entry, and in send-to-doctor mode the add prompt opens;
                            // on a later page only a "no more data" toast is shown and pageIndex
                            // does not advance.
                            if (recordList == null || recordList.isEmpty()) {
                                tv_done.setVisibility(View.INVISIBLE);
                                if (pageIndex == 1) {

                                    if (ToType == 1) {
                                        done();
                                    }
                                    datas.clear();
                                    HealthUserRecordBean rb = new HealthUserRecordBean();
                                    rb.setId(0);
                                    datas.add(rb);
                                } else {
                                    ToastUtils.showToastLong(getActivity(), "没有更多数据");
                                }
                                mAdapter.notifyDataSetChanged();
                                return;
                            }
                            tv_done.setVisibility(View.VISIBLE);
                            // Example: page 1 returns records A and B, so datas becomes [A, B, add
                            // entry] and pageIndex becomes 2. Pulling up then returns C, so datas
                            // becomes [A, B, add entry, C] and pageIndex becomes 3.
                            if (pageIndex == 1) {
                                datas.clear();
                            }
                            for (HealthUserRecordBean project : recordList) {
                                datas.add(project);
                            }

                            if (pageIndex == 1) {
                                HealthUserRecordBean rb = new HealthUserRecordBean();
                                rb.setId(0);
                                datas.add(rb);
                            }

                            pageIndex++;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // 状态100时让用户重新登陆
                            if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                                goLoginAct(getActivity());
                            }
                            ToastUtils.showToastLong(getActivity(), msg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops the pull-to-refresh indicator, which a pull gesture started.
                        pullToRefreshListView.onRefreshComplete();
                    }
                });
    }

    Dialog dialog1;

    /**
     * Prompt shown only in send-to-doctor mode when the first page is empty. Its confirm button,
     * relabelled "去添加", opens the add screen with REQUEST_ADD_Detail as the request code, the code
     * onActivityResult answers with a reload from page 1.
     */
    private void done() {
        dialog1 = new Dialog(activity, R.style.NormalDialog2);
        View view;
        view = DialogUtil.showDialog(activity, R.layout.dialog_my_class_delete, dialog1);
        TextView costTitle = (TextView) view.findViewById(R.id.tv_dialog_mes_title);
        costTitle.setText("请先添加您或者家人的病历，\r\n方便医生了解病情！");
        Button btnOk = (Button) view.findViewById(R.id.bt_dialog_mes_ok);
        btnOk.setText("去添加");
        view.findViewById(R.id.bt_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        //去添加
        view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                HealthUserRecordActivity c = (HealthUserRecordActivity) activity;
                AddHealthRecordFragment f = new AddHealthRecordFragment();
                f.setTargetFragment(HealthUserRecordFragment.this, REQUEST_ADD_Detail);
                c.showFragment(f);
            }
        });
    }

    //删除
    private void MedicalFileDeleteBath(String idList) {
        // With no network this returns after a toast and sends no request; the caller has already
        // left delete mode and cleared the ids, so the user must select again.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            return;
        }
        showLoadingDialog(activity);
        ApiService.getInstance();
        ApiService.service.MedicalFileDeleteBath(HeaderUtil.getHeader(activity,
                        app.getLoginUser()), idList,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        hidenLoadingDialog();
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        if (status == ApiStatusCode.OK) {
                            ToastUtils.showToastLong(getActivity(), "删除成功");
                            // After a successful delete, the list reloads from page 1 with the
                            // overlay, so the deleted records disappear and the add entry is
                            // rebuilds at the end.
                            pageIndex = 1;
                            GetMedicalFileList(true);
                        } else {
                            ToastUtils.showToastLong(getActivity(), msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        // The loading dialog is hidden on both the success path and the failure
                        // path, so it never stays open after a reply.
                        ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
                        hidenLoadingDialog();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the add screen reloads from page 1 with the overlay, whatever resultCode
        // is.
        if (requestCode == REQUEST_ADD_Detail) {
            pageIndex = 1;
            GetMedicalFileList(true);
        }
        // Request code LOGIN_REQUEST_CODE marks a return from the login screen. The list reloads only
        // if the login worked.
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (app.isUserLogin()) {
                pageIndex = 1;
                GetMedicalFileList(true);
            }
        }
    }
}
