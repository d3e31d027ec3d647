/*
 * Shows one person's medication records as a paged, pull-to-refresh list, fetched from the API ten
 * at a time. It supports an edit mode for selecting and deleting several records, and opens
 * AddDrugRecordsFragment to add or edit one record. The arguments supply the person and a Taketime
 * value, and onInitView wires the listeners, builds the adapter over the shared datas list and
 * loads the first page. pageIndex is shared by every load path: reloads reset it to 1, which
 * clears datas, and each non-empty page advances it. The adapter reports row selection and row
 * taps back through the MyInterface callbacks onSelectionChanged and listonItemClick.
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
import android.widget.LinearLayout;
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
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.myadapters.DrugListRecordAdapter;
import com.valnetix.guotaiyayi.mybeans.ApplyBFHelpPhotoBean;
import com.valnetix.guotaiyayi.mybeans.DrugDeListRecordBean;
import com.valnetix.guotaiyayi.mybeans.DrugRecPhList;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用药记录
 */
public class DrugDetailsRecordsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, MyInterface {
    public static final String TAG = DrugDetailsRecordsFragment.class.getSimpleName();

    /**
     * Select-all state, 1 when the select-all box is drawn checked and 0 otherwise; the
     * all_order_ll toggle and onSelectionChanged keep it in step with the rows, and the toggle
     * copies it into every record's isSelected.
     */
    int isALLshowDe = 0;
    @InjectView(R.id.all_order_all)
    private TextView all_order_all;
    @InjectView(R.id.all_order)
    private TextView all_order;
    @InjectView(R.id.all_order_ll)
    private RelativeLayout all_order_ll;
    @InjectView(R.id.delete_order)
    private TextView delete_order;
    @InjectView(R.id.delete_rl)
    private RelativeLayout delete_rl;
    @InjectView(R.id.tv_record_class_more_done)
    private TextView tv_done;//编辑&取消
    @InjectView(R.id.text_title_ont)
    private TextView text_title_ont;//标题
    @InjectView(R.id.imv_record_class_more_back)
    private ImageView iv_back;
    @InjectView(R.id.add_health_record)
    private Button add_health_record;
    @InjectView(R.id.no_null_layout)
    private LinearLayout no_null_layout; // 没有记录时显示
    @InjectView(R.id.text_null_noe)
    private TextView text_null_noe; // 没有记录的信息
    @InjectView(R.id.lsv_fragment_health_record)
    private PullToRefreshListView pullToRefreshListView;
    @InjectView(R.id.imv_record_class_more_title)
    private TextView more_title;
    /**
     * Edit mode flag; true shows the delete bar and hides the add button, and its value is
     * mirrored into the adapter with setDeletbool.
     */
    public boolean Deletbool = false;
    /**
     * Loading overlay container; rlLoading0 inside it is the spinner state and rlLoading60 is the
     * error state whose tvAgain retries.
     */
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
    private ListView mListView = null;
    private DrugListRecordAdapter mAdapter = null;
    private Activity activity;
    /**
     * onInitView hands this same list instance to the adapter, so loading changes it in place with
     * clear and add and then calls notifyDataSetChanged.
     */
    private List<DrugDeListRecordBean> datas = new ArrayList<>();
    /**
     * 1-based number of the next page to request, with a page size of 10.
     */
    private int pageIndex = 1;
    App app;
    /**
     * Comma-joined ids of the selected records, or null when none are selected or after a cancel
     * or a successful delete.
     */
    String IdList = null;
    /**
     * Blocking loading dialog from showLoadingDialog, set back to null once hidden.
     */
    private Dialog mDialog = null;
    Dialog loadingDialog;
    Dialog dialogdone;
    /**
     * Person whose records are listed; its id goes with every page request and it is forwarded to
     * the add and edit screens.
     */
    PerSeekbean perSeOne; // 本人
    /**
     * Read from the arguments with getLong, which gives 0 when the key is absent; it filters the
     * list request and is passed on when adding a record.
     */
    private long Taketime;


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.healthuserrecordfragment;
    }

    int TechCd = 0;

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        activity = getActivity();
        app = (App) activity.getApplication();
        iv_back.setOnClickListener(this);
        tv_done.setOnClickListener(this);
        text_title_ont.setText("用药记录");
        text_null_noe.setText("暂无用药记录");
        add_health_record.setOnClickListener(this);
        all_order_ll.setOnClickListener(this);
        delete_order.setOnClickListener(this);

        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        mListView = pullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(this);

        datas = new ArrayList<>();
        // The adapter receives this fragment as its callback target, and this list as its data.
        mAdapter = new DrugListRecordAdapter(datas, this);
        mListView.setAdapter(mAdapter);


        Bundle b = getArguments();
        // Only the title depends on the null check below; the first page request reads perSeOne's
        // id directly.
        perSeOne = (PerSeekbean) b.getSerializable("perSeOne");
        Taketime=b.getLong("Taketime");
        if (perSeOne != null) {
            more_title.setText(perSeOne.getPattName());
        }

        // The overlay and retry button are prepared before the first request, because that request
        // shows the full-page overlay.
        initLoadingUi();
        PattDrugRecInfoList(true);

    }

    private void initLoadingUi() {
        // Glide plays the ball GIF in the spinner and keeps its source data in the disk cache.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from the first page so the response replaces whatever was listed.
                pageIndex = 1;
                PattDrugRecInfoList(true);

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_record_class_more_back: // 返回
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_record_class_more_done: // 编辑&取消
                // Toggles edit mode; the adapter flag plus notifyDataSetChanged makes the rows
                // redraw with or without their selection controls.
                if (Deletbool) {
                    Deletbool = false;
                    tv_done.setText("编辑");
                    delete_rl.setVisibility(View.GONE);
                    add_health_record.setVisibility(View.VISIBLE);

                    mAdapter.setDeletbool(false);
                    mAdapter.notifyDataSetChanged();

                } else {
                    Deletbool = true;
                    delete_rl.setVisibility(View.VISIBLE);
                    add_health_record.setVisibility(View.GONE);
                    tv_done.setText("取消");
                    mAdapter.setDeletbool(true);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.add_health_record:
                // The host activity must be a HealthUserRecordActivity, which shows the child
                // fragment.
                HealthUserRecordActivity c = (HealthUserRecordActivity) activity;
                Bundle b = new Bundle();
                AddDrugRecordsFragment f = new AddDrugRecordsFragment();
                // The target fragment and request code let AddDrugRecordsFragment report back
                // through onActivityResult, which reloads page 1 on RESULT_OK.
                f.setTargetFragment(this, AddDrugRecordsFragment.ADDDRUGRECORD);
                b.putSerializable("perSeOne", perSeOne);
                // AddType is 2 when adding a new record; listonItemClick sends 1 together with the
                // chosen recordBean.
                b.putInt("AddType", 2);
                b.putLong("Taketime", Taketime);
                f.setArguments(b);
                c.showFragment(f);
                break;
            case R.id.all_order_ll:

                // Flips the select-all state and applies it to every loaded record; for example,
                // with three unchecked records one tap sets isALLshowDe to 1 and all three
                // isSelected values to 1.
                if (isALLshowDe == 1) {
                    all_order.setBackgroundResource(R.drawable.address_select_nl);
                    isALLshowDe = 0;
                } else {
                    all_order.setBackgroundResource(R.drawable.address_select_hl);
                    isALLshowDe = 1;
                }
                for (int i = 0; i < datas.size(); i++) {
                    datas.get(i).setIsSelected(isALLshowDe);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.delete_order:
                // Counts and joins the selected ids; if records 5 and 8 are selected, IdList
                // becomes "5,8", listsize is 2 and the prompt asks about 2 records.
                int listsize = 0;
                IdList = null;
                datas = mAdapter.getDatas();
                for (DrugDeListRecordBean project : datas) {
                    if (project.getIsSelected() == 1) {
                        listsize++;
                        if (IdList == null) {
                            IdList = project.getId() + "";
                        } else {
                            IdList = IdList + "," + project.getId();
                        }
                    }
                }
                // A null IdList means no row was selected, so only a toast is shown.
                if (IdList != null) {
                    if (listsize != 1) {
                        done("是否要删除这" + listsize + "个记录？");
                    } else {
                        done("是否要删除该记录？");
                    }
                } else {
                    ToastUtil.show("请选择要删除的记录");
                }
                break;
            default:
                break;

        }
    }

    /**
     * 删除确认
     */
    private void done(String message) {

        // Kept in a field so the button listeners below can dismiss it.
        dialogdone = new Dialog(activity, R.style.NormalDialog2);
        View view = DialogUtil.showDialog(activity, R.layout.dialog_my_class_delete, dialogdone);
        TextView title = (TextView) view.findViewById(R.id.tv_dialog_mes_title);
        title.setText(message);
        view.findViewById(R.id.bt_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogdone.dismiss();
                // Cancelling drops the joined ids so the next delete tap builds them again from
                // the current selection.
                IdList = null;
            }
        });
        view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogdone.dismiss();

                // IdList is read when OK is tapped, so it holds the ids built by the delete tap
                // that opened this dialog.
                PattDrugRecDel(IdList);

            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down restarts at page 1 so the next successful response clears datas before
        // adding rows.
        pageIndex = 1;
        PattDrugRecInfoList(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up asks for the current pageIndex, which was already advanced after the last
        // non-empty page.
        PattDrugRecInfoList(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void showLoadingDialog(Context context) {
        // Each call creates a new dialog and replaces the reference in mDialog.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // The guard makes repeated calls harmless; onFinish of every list request and both delete
        // handlers call it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    /**
     * 用药表 分页
     *
     * @param b true 显示整页加载，false 显示加载对话框
     */
    private void PattDrugRecInfoList(final boolean b) {
        // Sends the user header, Taketime, the person id, the page number and a page size of 10;
        // the handler callbacks below drive all the loading UI.
        ApiService.getInstance().service.PattDrugRecInfoList(HeaderUtil.getHeader(activity, app.getLoginUser()), Taketime, perSeOne.getId(), pageIndex, 10, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // A full load shows the overlay in its spinner state, while a partial load shows
                // only the blocking dialog.
                if (b) {
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                } else {
                    showLoadingDialog(activity);
                }
            }


            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // Any failure shows the overlay in its error state, so the user can retry with
                // tvAgain.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                // The overlay is hidden as soon as a response is parsed, whatever its status.
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK) {

                    JSONArray object = response.getJSONArray("Response");
                    Type type = new TypeToken<List<DrugDeListRecordBean>>() {
                    }.getType();
                    // Gson turns the Response array into record beans using the TypeToken's
                    // generic list type.
                    List<DrugDeListRecordBean> recordList = new Gson().fromJson(object.toString(), type);
                    if (recordList != null && !recordList.isEmpty()) {
                        tv_done.setVisibility(View.VISIBLE);
                        no_null_layout.setVisibility(View.GONE);
                        // Page 1 replaces the list; later pages append to it.
                        if (pageIndex == 1) {
                            datas.clear();
                        }
                        for (DrugDeListRecordBean project : recordList) {
                            // Each image path becomes an ApplyBFHelpPhotoBean with updatype 0 and
                            // phtype 1, and the list is stored on the record with setPhotoBeen.
                            if (project.getImg()!=null&&project.getImg().size() > 0) {
                                List<ApplyBFHelpPhotoBean> photoBeen = new ArrayList<>();
                                for (DrugRecPhList drugRecPhList : project.getImg()) {
                                    ApplyBFHelpPhotoBean bfHelpPhotoBean = new ApplyBFHelpPhotoBean();
                                    bfHelpPhotoBean.setUpdatype(0);
                                    bfHelpPhotoBean.setPhotoString(drugRecPhList.getPhotopath());
                                    bfHelpPhotoBean.setPhtype(1);
                                    photoBeen.add(bfHelpPhotoBean);
                                }
                                project.setPhotoBeen(photoBeen);
                            }
                            // New rows always start unselected, and the select-all state is not
                            // applied to them again.
                            project.setIsSelected(0);
                            datas.add(project);
                        }

                        // Advances only after a non-empty page, so an empty page leaves pageIndex
                        // as it was and the next pull-up asks for the same page.
                        pageIndex++;
                        mAdapter.notifyDataSetChanged();

                    } else {

                        // An empty first page shows the empty-state layout and hides the edit
                        // button; an empty later page only shows a toast.
                        if (pageIndex == 1) {
                            no_null_layout.setVisibility(View.VISIBLE);
                            tv_done.setVisibility(View.INVISIBLE);
                            datas.clear();
                        } else {
                            ToastUtils.showToastLong(getActivity(), "没有更多数据");

                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A token timeout sends the user to log in; when that returns,
                    // onActivityResult reloads page 1 if the user is logged in.
                    if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                        goLoginAct(getActivity());
                    }
                    ToastUtils.showToastLong(getActivity(), msg);
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after any outcome, hiding the dialog and ending the pull-to-refresh
                // animation.
                hidenLoadingDialog();
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    private void PattDrugRecDel(String idList) {


        // Connectivity is checked before any dialog or request, so when offline only a toast
        // appears.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
        } else {
            showLoadingDialog(activity);
            ApiService.getInstance().service.PattDrugRecDel(HeaderUtil.getHeader(activity, app.getLoginUser()), idList, new ApiResponHandler() {

                @Override
                public void onData(JSONObject response) throws JSONException {
                    // The dialog is hidden first because a successful delete starts a list request
                    // that shows its own dialog.
                    hidenLoadingDialog();
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == ApiStatusCode.OK) {

                        // Success leaves edit mode the same way the Cancel button does, then
                        // reloads page 1, and that reload refreshes the adapter.
                        IdList = null;
                        ToastUtils.showToastLong(getActivity(), "删除成功");
                        Deletbool = false;
                        tv_done.setText("编辑");
                        mAdapter.setDeletbool(false);
                        delete_rl.setVisibility(View.GONE);
                        add_health_record.setVisibility(View.VISIBLE);
                        pageIndex = 1;
                        PattDrugRecInfoList(false);

                    } else {
                        ToastUtils.showToastLong(getActivity(), msg);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
                    hidenLoadingDialog();
                }
            });
        }
    }


    @Override
    public void onSelectionChanged() {
        // The select-all box is checked only when no record has isSelected 0; with an empty list
        // isall stays true, so it is drawn checked.
        boolean isall = true;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getIsSelected() == 0) {
                isall = false;
            }
        }
        if (isall) {
            isALLshowDe = 1;
        } else {
            isALLshowDe = 0;
        }
        if (isALLshowDe == 0) {
            all_order.setBackgroundResource(R.drawable.address_select_nl);
        } else {
            all_order.setBackgroundResource(R.drawable.address_select_hl);
        }
    }

    @Override
    public void listonItemClick(int po) {
        // When not logged in, the login screen opens instead; otherwise the record at position po
        // in datas opens for editing.
        if (!app.isUserLogin()) {
            goLoginAct(getActivity());
        } else {
            DrugDeListRecordBean recordBean = datas.get(po);
            HealthUserRecordActivity c = (HealthUserRecordActivity) activity;
            Bundle b = new Bundle();
            AddDrugRecordsFragment f = new AddDrugRecordsFragment();
            // Uses the same request code as adding, so a RESULT_OK from editing also reloads page
            // 1.
            f.setTargetFragment(this, AddDrugRecordsFragment.ADDDRUGRECORD);
            b.putSerializable("perSeOne", perSeOne);
            b.putInt("AddType", 1);
            b.putSerializable("recordBean", recordBean);
            f.setArguments(b);
            c.showFragment(f);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both request codes are checked on their own, and each reload starts from page 1.
        if (requestCode == AddDrugRecordsFragment.ADDDRUGRECORD) {
            if (resultCode == Activity.RESULT_OK) {
                pageIndex = 1;
                PattDrugRecInfoList(true);
            }
        }
        // After the login screen returns, the list is reloaded only if the user is now logged in.
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (app.isUserLogin()) {
                pageIndex = 1;
                PattDrugRecInfoList(false);
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        Intent intentadd = new Intent();
        // When this fragment is destroyed, its target fragment is sent onActivityResult with
        // request code 17170, RESULT_OK and an empty Intent.
        getTargetFragment().onActivityResult(17170, Activity.RESULT_OK, intentadd);

    }
}
