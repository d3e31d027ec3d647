/*
 * Shows one patient's paged list of follow-up records of one kind and opens the matching entry
 * screen for a tapped row. The hosting activity's intent picks the kind through TYPE (1 to 4) and
 * supplies the record summary whose health id keys every request. GetDataType routes each load to
 * one of four request methods that share pageIndex, pageSize, data and adapter: page 1 replaces
 * the list and later pages append to it. Pull-down, the retry text and any RESULT_OK return from
 * an entry screen reset to page 1, while pull-up asks for the next page.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.HealthRecordAbstractBeans;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.VisitListBean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.Auxiliary.AuxiliaryCheckActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.DiabetesSF.DiabetesSFOneActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.Highbloods.HighbloodOneActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.PhysicalCondition.PhysicalConditionActivity;
import com.valnetix.guotaiyayi.myadapters.NewHeaLthReco.SfVisitListAdapter;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose four list loaders differ only in the ApiService call they make; their response
 * handling is identical, so a change to one handler usually belongs in all four.
 */
public class SfListVisitFragment extends BaseFragment {

    /**
     * Request codes for the four entry screens; onActivityResult never checks which one came back,
     * so they only keep the launches distinct.
     */
    private final int ACTIVITY_HIGHBLOOD_RESULT = 602;//高血压随访结果返回码
    private final int ACTIVITY_DIABETECTSF_RESULT = 603;//糖尿病随访结果返回码

    private final int ACTIVITY_AUXILICHECK_RESULT = 604;//辅助检查结果返回码

    private final int ACTIVITY_PHYSICALCONDITION_RESULT = 605; //身体情况返回码

    /**
     * Loading overlay views: rlLoading is hidden once a first page arrives and shown again with
     * rlLoading60 on a network failure, and tvAgain reloads from page 1.
     */
    @InjectView(R.id.rlLoading) private RelativeLayout rlLoading;
    @InjectView(R.id.ivLoading) private ImageView ivLoading;
    @InjectView(R.id.rlLoading0) private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60) private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain) private TextView tvAgain;

    @InjectView(R.id.imv_record_class_more_back)
    private ImageView iv_back;
    @InjectView(R.id.imv_record_class_more_title)
    private TextView more_title;
    @InjectView(R.id.tv_record_class_more_done)
    private TextView more_done;
    @InjectView(R.id.basic_five_server_name)
    private TextView basic_five_server_name;
    @InjectView(R.id.refreshListView)
    private PullToRefreshListView refreshListView;

    /**
     * Record summary taken from the activity intent; it is forwarded unchanged to every entry
     * screen and supplies id.
     */
    private HealthRecordAbstractBeans abstractBeans;
    /**
     * Health id from abstractBeans, sent with every list request.
     */
    private int id;
    /**
     * 1-based page to request next; any value other than 1 makes a response append instead of
     * replace.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Rows currently shown; replaced by each page-1 response and extended by later pages.
     */
    private List<VisitListBean> data;
    private SfVisitListAdapter adapter;

    /**
     * List kind from the intent extra TYPE, defaulting to 1; it selects the title, the loader and
     * the screen opened on tap.
     */
    private int type;

    @Override
    protected int onViewRes(Bundle bundle) {
        return R.layout.fragment_list_sf;
    }

    /**
     * Runs initView before initData, so the click and refresh listeners are in place before
     * initData starts the first request.
     */
    @Override
    protected void onFragmentCreated(Bundle bundle) {
        super.onFragmentCreated(bundle);
        initView();
        initData();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }
    /**
     * Wires the row tap and both pull gestures; the list starts in BOTH mode until the first
     * response narrows it.
     */
    private void initView(){
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Taps that KeyboardUtil.isFastDoubleClick treats as a rapid repeat are ignored,
                // so one tap cannot start the same entry screen twice.
                if(!KeyboardUtil.isFastDoubleClick()) {
                    //跳转到对应的登记页面
                    Bundle bundle = new Bundle();
                    // Unknown type values fall through every case, and the tap then does nothing.
                    switch (type) {
                        case 1://高血压随访
                            Intent intent2 = new Intent(getActivity(), HighbloodOneActivity.class);
                            intent2.putExtra("TYPE", 3);
                            intent2.putExtra("abstractBeans", abstractBeans);
                            // The code treats position 1 as the first data row, so it subtracts
                            // one; for example a tap at position 3 opens data.get(2).
                            intent2.putExtra("ID", data.get(position - 1).visit_id);
                            // Types 1 and 2 pass TYPE 3 plus the row's visit_id as separate
                            // extras, while types 3 and 4 below pass the whole row object in a
                            // Bundle.
                            startActivityForResult(intent2, ACTIVITY_HIGHBLOOD_RESULT);
                            break;
                        case 2:

                            //糖尿病随访
                            Intent intent = new Intent(getActivity(), DiabetesSFOneActivity.class);
                            intent.putExtra("TYPE", 3);
                            intent.putExtra("abstractBeans", abstractBeans);
                            intent.putExtra("ID", data.get(position - 1).visit_id);
                            startActivityForResult(intent, ACTIVITY_DIABETECTSF_RESULT);
                            break;
                        case 3://辅助检查
                            // Sends the whole VisitListBean as visitData with goType 2 instead of
                            // just an id.
                            Intent oneintent4 = new Intent(getActivity(), AuxiliaryCheckActivity.class);
                            bundle.putSerializable("abstractBeans", abstractBeans);
                            bundle.putSerializable("visitData", data.get(position - 1));
                            bundle.putInt("goType", 2);
                            oneintent4.putExtras(bundle);
                            startActivityForResult(oneintent4, ACTIVITY_AUXILICHECK_RESULT);
                            break;
                        case 4://身体情况
                            Intent oneintent = new Intent(getActivity(), PhysicalConditionActivity.class);
                            bundle.putSerializable("abstractBeans", abstractBeans);
                            bundle.putSerializable("visitData", data.get(position - 1));
                            bundle.putInt("goType", 2);
                            oneintent.putExtras(bundle);
                            startActivityForResult(oneintent, ACTIVITY_PHYSICALCONDITION_RESULT);
                            break;
                    }
                }
            }
        });
        // Both gestures reuse GetDataType; only pageIndex decides whether the reply replaces or
        // extends the list.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1, so the next response rebuilds data and the
                // adapter.
                pageIndex = 1;
                GetDataType(type);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the next page; for example after page 1 this asks for page 2,
                // whose rows are appended.
                pageIndex++;
                GetDataType(type);
            }
        });

    }
    /**
     * Reads the intent, sets the header texts and starts the first load; type and id must be set
     * before GetDataType runs because every request reads them.
     */
    private void initData(){
        initLoadingUi();
        // A missing TYPE extra gives 1, the first list kind.
        type = getActivity().getIntent().getIntExtra("TYPE",1);
        abstractBeans = (HealthRecordAbstractBeans)getActivity().getIntent().getSerializableExtra("abstractBeans");
        // The intent must carry a HealthRecordAbstractBeans under abstractBeans, since getHealthId
        // is called on it without a null check.
        id = abstractBeans.getHealthId();
        // With no patient info the name view keeps its layout state; an empty name hides it and a
        // non-empty one shows it.
        if(abstractBeans.getPattInfo() != null) {
            if (StringUtil.isEmpty(abstractBeans.getPattInfo().getPattName())) {
                basic_five_server_name.setText("");
                basic_five_server_name.setVisibility(View.GONE);
            } else {
                basic_five_server_name.setVisibility(View.VISIBLE);
                basic_five_server_name.setText(abstractBeans.getPattInfo().getPattName());
            }
        }
        // Titles exist only for types 1 to 4; any other value leaves the title as the layout set
        // it.
        switch (type){
            case 1:
                more_title.setText("高血压随访");
                break;
            case 2:
                more_title.setText("糖尿病随访");
                break;
            case 3:
                more_title.setText("辅助检查");
                break;
            case 4:
                more_title.setText("身体情况");
                break;
        }
        // First load uses pageIndex at its initial value 1, so it replaces the list.
        GetDataType(type);
    }
    //初始化加载界面
    private void initLoadingUi() {
        // Loads the animated ball drawable into the loading indicator, caching the source image on
        // disk.
        Glide.with(SfListVisitFragment.this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // Retry restarts from page 1 so the reply rebuilds the whole list.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                GetDataType(type);
            }
        });
    }

    /**
     * Fires for any request code; the returned intent is not read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen returning RESULT_OK triggers a page-1 reload so a new or edited record shows
        // up; other result codes leave the list as is.
        if(resultCode == Activity.RESULT_OK){ //如果登记成功就刷新列表
            pageIndex = 1;
            GetDataType(type);
        }
    }

    /**
     * 根据type获取对应的列表数据
     * @param type
     */
    private void GetDataType(int type){
        // Routes a load to the request method for the list kind; for any value outside 1 to 4 no
        // request is sent and the pull-to-refresh spinner is not completed by a handler.
        switch (type){
            case 1:
                GetHighbloodVisitList();
                break;
            case 2:
                GetDiabetesVisitList();
                break;
            case 3:
                GetAssistExamList();
                break;
            case 4:
                GetPhysicalCondList();
                break;
        }
    }

    /**
     * 获取高血压随访列表
     */
    private void GetHighbloodVisitList(){
        // Sends the login header, current page, page size and health id; the handler below reads
        // pageIndex when the reply arrives, not when the request was sent.
        ApiService.getInstance().service.GetHighbloodVisitList(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()),pageIndex,pageSize,id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // A reply without Meta throws JSONException out of onData before any view changes.
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                // A missing or non-array Response is swallowed here, leaving responseObj null so
                // the success branch is skipped.
                try {
                    responseObj = response.getJSONArray("Response");
                }catch (Exception e){}
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // Only a page-1 reply hides the overlay; later pages leave it as it is.
                if (pageIndex == 1){
                    rlLoading.setVisibility(View.GONE);
                }
                // Success needs both the OK status and a Response array; status 100 is handled
                // apart, and any other status changes nothing beyond the overlay.
                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    // The array is turned back into text so Gson can map it to a VisitListBean
                    // list.
                    if(!StringUtil.isEmpty(responseObjStr)){
                        Type lt=new TypeToken<List<VisitListBean>>(){}.getType();
                        List<VisitListBean> list = new Gson().fromJson(responseObjStr, lt);
                        // A full page means more may follow: with pageSize 20, 20 rows keep BOTH
                        // mode, while 7 rows switch to pull-from-start only, which disables
                        // pull-up for further pages.
                        if (list != null && list.size() >= pageSize) {
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // Page 1 replaces data and builds a new adapter around that same list
                        // object.
                        if (pageIndex == 1) {
                            data = list;
                            adapter = new SfVisitListAdapter(getActivity(),data);
                            refreshListView.setAdapter(adapter);
                        } else {
                            // Later pages add to the list the adapter was built from, then notify
                            // it to redraw.
                            data.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else if(100 == status){//token失效
                    // Shows the server message, then calls goLoginAct with the host activity.
                    ToastUtils.showToastShort(getActivity(),msg);
                    goLoginAct(getActivity());
                }
            }

            // On a network failure, shows the overlay with rlLoading0 hidden and rlLoading60
            // shown; pageIndex is left unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            // Ends the pull-to-refresh spinner whether the request succeeded or failed.
            @Override
            public void onFinish() {
                super.onFinish();
                refreshListView.onRefreshComplete();
            }
        });
    }
    /**
     * 获取糖尿病随访列表
     */
    private void GetDiabetesVisitList(){
        // Same flow as GetHighbloodVisitList, sent to the GetDiabetesVisitList service call with
        // the same paging and id.
        ApiService.getInstance().service.GetDiabetesVisitList(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()),pageIndex,pageSize,id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                try {
                    responseObj = response.getJSONArray("Response");
                }catch (Exception e){}
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (pageIndex == 1){
                    rlLoading.setVisibility(View.GONE);
                }
                // Same rules as the other loaders: an OK status with an array replaces or extends
                // the list, status 100 goes to login.
                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if(!StringUtil.isEmpty(responseObjStr)){
                        Type lt=new TypeToken<List<VisitListBean>>(){}.getType();
                        List<VisitListBean> list = new Gson().fromJson(responseObjStr, lt);
                        // Same full-page rule: fewer than pageSize rows turns off pull-up.
                        if (list != null && list.size() >= pageSize) {
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        if (pageIndex == 1) {
                            data = list;
                            adapter = new SfVisitListAdapter(getActivity(),data);
                            refreshListView.setAdapter(adapter);
                        } else {
                            data.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else if(100 == status){//token失效
                    ToastUtils.showToastShort(getActivity(),msg);
                    goLoginAct(getActivity());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshListView.onRefreshComplete();
            }
        });
    }
    /**
     * 获取辅助检查列表
     */
    private void GetAssistExamList(){
        // Same flow as the other loaders, sent to the GetAssistExamList service call; rows are
        // still parsed as VisitListBean.
        ApiService.getInstance().service.GetAssistExamList(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()),pageIndex,pageSize,id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                try {
                    responseObj = response.getJSONArray("Response");
                }catch (Exception e){}
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (pageIndex == 1){
                    rlLoading.setVisibility(View.GONE);
                }
                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if(!StringUtil.isEmpty(responseObjStr)){
                        Type lt=new TypeToken<List<VisitListBean>>(){}.getType();
                        List<VisitListBean> list = new Gson().fromJson(responseObjStr, lt);
                        // Same full-page rule: a short page turns off pull-up.
                        if (list != null && list.size() >= pageSize) {
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // Same page-1 replace, later-page append rule as the other loaders.
                        if (pageIndex == 1) {
                            data = list;
                            adapter = new SfVisitListAdapter(getActivity(),data);
                            refreshListView.setAdapter(adapter);
                        } else {
                            data.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else if(100 == status){//token失效
                    ToastUtils.showToastShort(getActivity(),msg);
                    goLoginAct(getActivity());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshListView.onRefreshComplete();
            }
        });
    }
    /**
     * 获取身体情况列表
     */
    private void GetPhysicalCondList(){
        // Same flow as the other loaders, sent to the GetPhysicalCondList service call; rows are
        // still parsed as VisitListBean.
        ApiService.getInstance().service.GetPhysicalCondList(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()),pageIndex,pageSize,id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                try {
                    responseObj = response.getJSONArray("Response");
                }catch (Exception e){}
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (pageIndex == 1){
                    rlLoading.setVisibility(View.GONE);
                }
                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if(!StringUtil.isEmpty(responseObjStr)){
                        Type lt=new TypeToken<List<VisitListBean>>(){}.getType();
                        List<VisitListBean> list = new Gson().fromJson(responseObjStr, lt);
                        // Same full-page rule: a short page turns off pull-up.
                        if (list != null && list.size() >= pageSize) {
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // Same page-1 replace, later-page append rule as the other loaders.
                        if (pageIndex == 1) {
                            data = list;
                            adapter = new SfVisitListAdapter(getActivity(),data);
                            refreshListView.setAdapter(adapter);
                        } else {
                            data.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else if(100 == status){//token失效
                    ToastUtils.showToastShort(getActivity(),msg);
                    goLoginAct(getActivity());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Same failure handling as the other loaders: overlay shown in its alternate
                // state.
                super.onFailure(statusCode, headers, responseString, throwable);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                // Ends the spinner after success or failure, as in the other loaders.
                super.onFinish();
                refreshListView.onRefreshComplete();
            }
        });
    }
}
