/*
 * Shows one tab of a rehabilitation hospital's detail screen, chosen by the integer tabtype. Tab 1
 * is a two-level department picker, tabs 2 and 3 are service project lists, and tab 4 is a paged
 * list of recommended doctors. The host hands in the hospital bean, hospital id, help type and
 * preloaded department lists through setters, then calls setTabtype or setShowvis to start
 * loading. Each loader shows a loading dialog and calls ApiService with the login header. It reads
 * Meta.Status and Meta.Message, and on success turns the Response array into beans held in a list
 * that an adapter shows. Row clicks open a department's doctor chooser, a project's details or a
 * doctor's details, depending on the tab.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorDetailActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorListChooseActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.myadapters.DepartmentListAdapter;
import com.valnetix.guotaiyayi.myadapters.HospitalListTopOneAdapter;
import com.valnetix.guotaiyayi.mybeans.DepartmentBean;
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
import com.valnetix.guotaiyayi.mybeans.DoctorGoListBen;
import com.valnetix.guotaiyayi.mybeans.HospitalListTopOneAdapBen;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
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
 * 康复医院科室
 */
public class RetionHospitalDetailDEPAR extends BaseFragment implements View.OnClickListener {


    /**
     * Second list: second-level departments on tab 1, or service and doctor rows on tabs 2 to 4.
     */
    @InjectView(R.id.id_listview_two)
    private PullToRefreshListView id_listview_two;
    /**
     * First-level department list; it is made visible only on tab 1.
     */
    @InjectView(R.id.id_listview)
    private ListView listView;
    /**
     * First-level departments of tab 1. setDepartmentList marks row 0 with offintboo 1; a click
     * sets every row to 0 and the clicked row to 1.
     */
    private List<DepartmentBean> DepartmentList = new ArrayList<DepartmentBean>();
    /**
     * Second-level departments of the chosen first-level one, each tagged offintboo 2. The field
     * is replaced rather than refilled by setSecondDepartmentList and by each fetch, so the
     * adapter must be handed the new reference every time.
     */
    private List<DepartmentBean> SecondDepartmentList = new ArrayList<DepartmentBean>();
    /**
     * Loading dialog currently shown, or null once hidden.
     */
    private Dialog mDialog = null;
    /**
     * Hospital bean from setList. It supplies the id and name sent to project details, is passed
     * whole to the doctor chooser, and receives each fetched second-level list.
     */
    private RehabilitationHospitalListBen list;

    /**
     * First-level department adapter; only built on tab 1.
     */
    DepartmentListAdapter doctoradapter;
    /**
     * Adapter over oneAdapBens for tabs 2 to 4; it stays null on tab 1, which the service loader
     * checks before redrawing.
     */
    private HospitalListTopOneAdapter topOneAdapter;
    /**
     * Rows for tabs 2 to 4: topflag 4 rows wrap a Project and topflag 2 rows wrap a
     * DoctorGoListBen. The adapter, the loaders and the click handler all share this one list
     * object.
     */
    private List<HospitalListTopOneAdapBen> oneAdapBens = new ArrayList<HospitalListTopOneAdapBen>();
    private boolean firsboo = false;
    /**
     * 1-based page of the doctor list. The doctor loader clears the rows on page 1 and increments
     * this after every successful parse.
     */
    private int PageIndex = 1;
    /**
     * Hospital id sent with every request; it stays 0 until setHosID is called.
     */
    private int hosID = 0;


    Activity activity;
    App app;

    /**
     * Request code of the ProjectDetailActivity start, checked in onActivityResult.
     */
    public static final int SERDEC_REQUEST_CODE = 2;
    /**
     * Which tab is shown, 1 to 4. The default is 1, but onInitView overwrites it whenever
     * arguments exist.
     */
    private int tabtype = 1;
    /**
     * Result code ProjectDetailActivity returns on completion; this fragment forwards the same
     * code to its host activity.
     */
    public static final int SERLIST_RESULT_CODE_OK = 2;
    /**
     * hosType sent to project details: 1 after a tab 2 click, 2 after a tab 3 click, and 0 before
     * either.
     */
    int itemCd = 0;
    /**
     * Latest value from setUserVisibleHint; read only by initListView.
     */
    boolean isVisibleToUser = false;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.layout_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // The tab must be known before initListView, which picks adapters by tabtype. A bundle
        // without "type" yields 0, which matches no case there, so no adapter is attached.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabtype = bundle.getInt("type");
        }
        initData();
        initListView();
    }

    private void initData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When project details end with SERLIST_RESULT_CODE_OK, the host activity is closed with
        // the same code and an empty intent, so the result moves one more level up. Other request
        // or result codes are ignored.
        if (requestCode == SERDEC_REQUEST_CODE) {
            if (resultCode == SERLIST_RESULT_CODE_OK) {
                Intent intent = new Intent();
                activity.setResult(SERLIST_RESULT_CODE_OK, intent);
                activity.finish();
            }
        }
    }

    /**
     * Tab 1 pairs the plain list of first-level departments with the pull-to-refresh list of
     * second-level ones. Tabs 2 to 4 hide the plain list and show oneAdapBens. The click and
     * refresh listeners set below serve every tab and branch on tabtype when they fire, so they
     * follow later setTabtype calls.
     */
    private void initListView() {
        switch (tabtype) {
            case 1:
                doctoradapter = new DepartmentListAdapter(DepartmentList, activity);
                listView.setAdapter(doctoradapter);
                listView.setOnItemClickListener(new OnItemDeptOne(doctoradapter));

                // Both department adapters are built together here, so a non-null doctoradapter
                // means doctoradapterTWO exists as well; setSecondDepartmentList relies on this.
                doctoradapterTWO = new DepartmentListAdapter(SecondDepartmentList, activity);
                id_listview_two.setAdapter(doctoradapterTWO);
                listView.setVisibility(View.VISIBLE);
                break;
            case 2:
                listView.setVisibility(View.GONE);
                topOneAdapter = new HospitalListTopOneAdapter(activity, oneAdapBens);
                id_listview_two.setAdapter(topOneAdapter);
                if (isVisibleToUser) {
                }
                break;
            case 3:
                listView.setVisibility(View.GONE);
                topOneAdapter = new HospitalListTopOneAdapter(activity, oneAdapBens);
                id_listview_two.setAdapter(topOneAdapter);
                if (isVisibleToUser) {
                }
                break;
            case 4:
                listView.setVisibility(View.GONE);
                topOneAdapter = new HospitalListTopOneAdapter(activity, oneAdapBens);
                id_listview_two.setAdapter(topOneAdapter);
                if (isVisibleToUser) {
                    // On tab 4, a fragment already marked visible restarts doctor paging at page
                    // 1.
                    PageIndex = 1;
                }
                break;
        }


        // The listener keeps the second-level list present now, but its tab 1 path reads the
        // SecondDepartmentList field, so later replacements of that field are still seen.
        id_listview_two.setOnItemClickListener(new OnItemDeprTwo(SecondDepartmentList));
        // BOTH enables the pull-down and the pull-up gesture.
        id_listview_two.setMode(PullToRefreshBase.Mode.BOTH);
        id_listview_two.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads nothing; it only ends the refresh indicator.
                id_listview_two.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only the doctor tab pages, so pull-up there fetches page PageIndex. Other tabs
                // end the gesture at once, since each load replaces their list whole.
                if (tabtype == 4) {
                    GetNewHospitaRecoverDoctorList();
                } else {
                    id_listview_two.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stores visibility for initListView; it triggers no loading by itself.
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();
        detailDEPAR = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        detailDEPAR = null;
    }

    /**
     * Reloads the data of tabs 2 to 4; tab 1 has nothing to fetch here. The guard returns only
     * when both the adapter and the list view are null, so a call with just one of them set still
     * proceeds.
     */
    public void setShowvis() {

        if (topOneAdapter == null && id_listview_two == null) {
            return;
        }
        switch (tabtype) {
            case 2:
                GetHospitaServiceListByType(3);
                break;
            case 3:
                GetHospitaServiceListByType(4);
                break;
            case 4:
                // Going back to page 1 makes the doctor loader clear the old rows before adding
                // new ones.
                PageIndex = 1;
                GetNewHospitaRecoverDoctorList();
                break;
        }
    }


    /**
     * Replaces the first-level list reference and marks row 0 as selected without clearing other
     * rows' flags. The adapter gets the new list only if initListView already built it; otherwise
     * initListView later wraps whatever list this field then holds.
     */
    public void setDepartmentList(List<DepartmentBean> departmentList) {
        DepartmentList = departmentList;
        if (DepartmentList != null && DepartmentList.size() > 0) {
            DepartmentList.get(0).setOffintboo(1);
        }
        if (doctoradapter != null) {
            doctoradapter.setDepartmentList(DepartmentList);
            doctoradapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the second-level list and tags each row offintboo 2. A null or empty list is stored
     * but not pushed to the adapter, which keeps showing its previous rows.
     */
    public void setSecondDepartmentList(List<DepartmentBean> SecondDepartmentList) {
        this.SecondDepartmentList = SecondDepartmentList;
        if (SecondDepartmentList != null && SecondDepartmentList.size() > 0) {
            for (int i = 0; i < SecondDepartmentList.size(); i++) {
                SecondDepartmentList.get(i).setOffintboo(2);
            }
            if (doctoradapter != null) {
                doctoradapterTWO.setDepartmentList(SecondDepartmentList);
                doctoradapterTWO.notifyDataSetChanged();
            }
        }
    }

    public void setType(int Type) {
        this.type = Type;
    }

    /**
     * Sets the next doctor page to load; any value other than 1 makes the loader append rather
     * than clear.
     */
    public void setPageIndex(int PageIndex) {
        this.PageIndex = PageIndex;
    }

    public void setHosID(int HosID) {
        this.hosID = HosID;
    }

    /**
     * goAppointmentHomeAct reads this bean's id and name, and each second-level fetch stores its
     * result in it, so both depend on it being set first.
     */
    public void setList(RehabilitationHospitalListBen rehabilitationHospitalListBen) {
        this.list = rehabilitationHospitalListBen;
    }


    /**
     * Switches the tab and loads its data at once, like setShowvis. Tab 1 only rebinds the two
     * department lists through both adapters, so it relies on initListView having built them for
     * tab 1. Adapters and list visibility are not rebuilt here.
     */
    public void setTabtype(int tab) {
        this.tabtype = tab;
        switch (tabtype) {
            case 1:
                doctoradapter.setDepartmentList(DepartmentList);
                doctoradapter.notifyDataSetChanged();

                doctoradapterTWO.setDepartmentList(SecondDepartmentList);
                doctoradapterTWO.notifyDataSetChanged();
                break;
            case 2:
                GetHospitaServiceListByType(3);
                break;
            case 3:
                GetHospitaServiceListByType(4);
                break;
            case 4:
                PageIndex = 1;
                GetNewHospitaRecoverDoctorList();
                break;
        }
    }

    @Override
    public void onClick(View v) {


    }

    /**
     * Fetches the second-level departments of one first-level department of hospital hosID. The
     * dialog is shown before the network check, and each path (no network, onData, onFailure)
     * hides it again.
     */
    public void GetSecondHospDepartList(int OneDepartId) {
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
            ToastUtils.showWarmBottomToast(activity,
                    "网络不给力，请检查网络", 0);
        } else {
            ApiService.getInstance();
            ApiService.service.GetSecondHospDepartList(HeaderUtil.getHeader(activity, app.getLoginUser()), hosID, OneDepartId, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();

                    // The reply is expected as Meta with Status and Message plus a Response array.
                    // A missing key throws JSONException out of onData.
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == ApiStatusCode.OK) {
                        JSONArray responseObj = response.getJSONArray("Response");
                        String responseObjStr = responseObj.toString();
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Type lt = new TypeToken<List<DepartmentBean>>() {
                            }.getType();
                            List<DepartmentBean> deptlist = new Gson().fromJson(responseObjStr, lt);
                            if (deptlist != null) {
                                // Every second-level row gets offintboo 2, matching
                                // setSecondDepartmentList.
                                for (int i = 0; i < deptlist.size(); i++) {
                                    deptlist.get(i).setOffintboo(2);
                                }
                            }
                            // clear() empties the old list object before the field points at the
                            // new one. A list passed in through setSecondDepartmentList is the
                            // same object, so the caller's copy is emptied too.
                            SecondDepartmentList.clear();
                            SecondDepartmentList = deptlist;
                            // The adapter and the hospital bean both get the new list, so the
                            // chooser opened by a second-level click can find the same rows by
                            // position.
                            doctoradapterTWO.setDepartmentList(SecondDepartmentList);
                            list.setSecondDepartmentList(SecondDepartmentList);
                            doctoradapterTWO.notifyDataSetChanged();
                        }
                    } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                        // An expired token sends the user to login and still shows the server
                        // message.
                        goLoginAct(getActivity());
                        ToastUtils.showToastShort(activity, msg);
                    } else {
                        ToastUtils.showToastShort(activity, msg);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hidenLoadingDialog();
                    ToastUtils.showWarmBottomToast(activity,
                            "网络不给力，请检查网络", 0);
                }
            });
        }
    }

    private void showLoadingDialog(Context context) {
        // A new dialog is made on every call and only the latest is kept in mDialog.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // Does nothing when no dialog is showing; nulling mDialog makes further calls no-ops until
        // the next show.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Opens the doctor chooser for a second-level department. The row is read from the
     * SecondDepartmentList field, not from the list argument. The chooser receives type 3, the
     * whole hospital bean and the row index rather than the department bean.
     */
    public void OnItemDeprTwo(List<DepartmentBean> doctoradapter, int position) {

        DepartmentBean bean = SecondDepartmentList.get(position);
        Intent chooseIntent = new Intent(getActivity(), DoctorListChooseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putSerializable("HospitalBen", list);
        bundle.putInt("position", position);
        chooseIntent.putExtras(bundle);
        startActivity(chooseIntent);

    }


    /**
     * Click handler for the pull-to-refresh list, shared by all tabs and dispatched on the current
     * tabtype.
     */
    private class OnItemDeprTwo implements android.widget.AdapterView.OnItemClickListener {
        List<DepartmentBean> doctoradapter;

        public OnItemDeprTwo(List<DepartmentBean> doctoradapter) {
            this.doctoradapter = doctoradapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (tabtype) {
                case 1:
                    // Every tab subtracts one before indexing, so row position 1 maps to data
                    // index 0. Tab 1 passes on to the method of the same name above.
                    OnItemDeprTwo(doctoradapter, position - 1);
                    break;
                case 2:
                    // itemCd records which service tab was clicked and is sent to project details
                    // as hosType.
                    itemCd = 1;
                    Project project = oneAdapBens.get(position - 1).getService();
                    // A project whose id is 0 gets a removed-item toast instead of opening
                    // details.
                    if (project.getId() == 0) {
                        ToastUtil.show("此服务项目已下架");
                        break;
                    }
                    goAppointmentHomeAct(project);
                    break;
                case 3:
                    itemCd = 2;
                    Project project1 = oneAdapBens.get(position - 1).getService();
                    if (project1.getId() == 0) {
                        ToastUtil.show("此服务项目已下架");
                        break;
                    }
                    goAppointmentHomeAct(project1);
                    break;
                case 4:
                    DoctorGoListBen doct = oneAdapBens.get(position - 1).getDoctor();
                    // Copies the list bean's fields into a DoctorBean, the type stored under the
                    // "Docbean" extra; the list's full name becomes DoctName.
                    DoctorBean doctorBean = new DoctorBean();
                    doctorBean.setId(doct.getId());
                    doctorBean.setExp(doct.getExp());
                    doctorBean.setSkill(doct.getSkill());
                    doctorBean.setPhotoPath(doct.getPhotoPath());
                    doctorBean.setDoctName(doct.getFullName());
                    doctorBean.setSex(doct.getSex());
                    doctorBean.setPostName(doct.getPostName());
                    doctorBean.setIsCollection(doct.getIsCollection());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Docbean", doctorBean);
                    Intent intent = new Intent(activity, DoctorDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Opens project details for a result, passing the project id and price and the hospital's id
     * and name; type 4 and where 1 are fixed. isHelp follows the help type: after setType(5) it is
     * 1, otherwise 0. A SERLIST_RESULT_CODE_OK reply is handled in onActivityResult.
     */
    private void goAppointmentHomeAct(Project project) {
        Intent intent = new Intent(activity, ProjectDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", project.getId());
        bundle.putInt("type", 4);
        bundle.putInt("where", 1);
        if(type==5){
            bundle.putInt("isHelp",1);
        }else{
            bundle.putInt("isHelp",0);
        }
        bundle.putInt("hosType",itemCd);
        bundle.putInt("hospitalId", list.getId());
        bundle.putString("hospitalName", list.getHospName());
        bundle.putDouble("price", project.getPrice());
        intent.putExtras(bundle);
        startActivityForResult(intent, SERDEC_REQUEST_CODE);
    }


    /**
     * Second-level department adapter; only built on tab 1.
     */
    private DepartmentListAdapter doctoradapterTWO;


    /**
     * First-level click handler. It moves the selection flag to the clicked row, redraws, then
     * fetches that department's children. Positions index DepartmentList directly, with no offset:
     * clicking row 2 sets rows 0 and 1 to 0 and row 2 to 1, then requests children of row 2's id.
     */
    private class OnItemDeptOne implements android.widget.AdapterView.OnItemClickListener {
        DepartmentListAdapter doctoradapter;

        public OnItemDeptOne(DepartmentListAdapter doctoradapter) {
            this.doctoradapter = doctoradapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            for (int i = 0; i < DepartmentList.size(); i++) {
                DepartmentList.get(i).setOffintboo(0);
            }
            DepartmentList.get(position).setOffintboo(1);

            doctoradapter.notifyDataSetChanged();
            GetSecondHospDepartList(DepartmentList.get(position).getId());
        }
    }

    /**
     * Help type set by setType. A value of 5 makes service requests send HelpFlag 1 and project
     * details get isHelp 1; any other value sends 0.
     */
    private int type = 0;

    /**
     * Loads the hospital's service projects of the given Type (3 from tab 2, 4 from tab 3) in a
     * single request. Each load replaces oneAdapBens entirely, and PageIndex is not changed here.
     */
    public void GetHospitaServiceListByType(int Type) {
        int HelpFlag = 0;
        if(type == 5){
            HelpFlag = 1;
        }
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
            ToastUtils.showWarmBottomToast(activity,
                    "网络不给力，请检查网络", 0);
        } else {
            ApiService.getInstance();
            ApiService.service.GetHospitaServiceListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), hosID, Type, HelpFlag, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == ApiStatusCode.OK) {
                        JSONArray responseObj = response.getJSONArray("Response");
                        String responseObjStr = responseObj.toString();
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Type lt = new TypeToken<List<Project>>() {
                            }.getType();
                            List<Project> projects = new Gson().fromJson(responseObjStr, lt);
                            // Rows are cleared before the null check, so a null result leaves the
                            // list empty. The no-more toast then appears only when PageIndex is
                            // not 1.
                            oneAdapBens.clear();
                            if (projects != null) {
                                for (int i = 0; i < projects.size(); i++) {
                                    HospitalListTopOneAdapBen topOneAdapBen = new HospitalListTopOneAdapBen();
                                    topOneAdapBen.setTopflag(4);
                                    topOneAdapBen.setService(projects.get(i));
                                    oneAdapBens.add(topOneAdapBen);
                                }
                            } else {
                                if (PageIndex != 1) {
                                    ToastUtil.show("无更多项目");
                                }
                            }
                            // The adapter exists only after initListView ran for tabs 2 to 4; rows
                            // that arrive earlier stay in oneAdapBens for it.
                            if (topOneAdapter != null && id_listview_two != null) {
                                topOneAdapter.notifyDataSetChanged();
                            }
                        }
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
                    hidenLoadingDialog();
                    ToastUtils.showWarmBottomToast(activity,
                            "网络不给力，请检查网络", 0);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

    private RetionHospitalDetailDEPAR detailDEPAR = null;

    /**
     * 获取康复医院推荐医生
     */
    public void GetNewHospitaRecoverDoctorList() {
        // Requests page PageIndex of recommended doctors, 20 per page, and appends them to
        // oneAdapBens. The no-network, onData and onFailure paths each call onRefreshComplete so a
        // pull-up gesture ends.
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
            id_listview_two.onRefreshComplete();
            ToastUtils.showWarmBottomToast(activity,
                    "网络不给力，请检查网络", 0);
        } else {
            ApiService.getInstance();
            ApiService.service.GetNewHospitaRecoverDoctorList(HeaderUtil.getHeader(activity, app.getLoginUser()), hosID, PageIndex, 20, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();
                    id_listview_two.onRefreshComplete();
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == ApiStatusCode.OK) {
                        JSONArray responseObj = response.getJSONArray("Response");
                        String responseObjStr = responseObj.toString();
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Type lt = new TypeToken<List<DoctorGoListBen>>() {
                            }.getType();
                            List<DoctorGoListBen> doctorlist = new Gson().fromJson(responseObjStr, lt);
                            // Page 1 starts fresh and later pages append. For example, page 1
                            // returns 20 doctors and PageIndex becomes 2. A pull-up then adds page
                            // 2's rows after them, and an empty page 3 shows the no-more toast and
                            // still moves PageIndex to 4.
                            if (PageIndex == 1) {
                                oneAdapBens.clear();
                            }
                            if (doctorlist != null && doctorlist.size() > 0) {
                                for (int i = 0; i < doctorlist.size(); i++) {
                                    HospitalListTopOneAdapBen topOneAdapBen = new HospitalListTopOneAdapBen();
                                    // topflag 2 marks doctor rows, against 4 for project rows.
                                    topOneAdapBen.setTopflag(2);
                                    topOneAdapBen.setDoctor(doctorlist.get(i));
                                    oneAdapBens.add(topOneAdapBen);

                                }
                            } else {
                                if (PageIndex != 1) {
                                    ToastUtil.show("无更多推荐医生");
                                }
                            }
                            PageIndex++;
                            topOneAdapter.notifyDataSetChanged();
                        }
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
                    hidenLoadingDialog();
                    id_listview_two.onRefreshComplete();
                    ToastUtils.showWarmBottomToast(activity,
                            "网络不给力，请检查网络", 0);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Redraws the doctor rows once more when the request finishes.
                    topOneAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
