/*
 * Shows a pull-to-refresh, paged list of hospitals near the device and hands the tapped one back
 * to the calling activity. Each load starts a fresh Baidu location session, and the first fix that
 * has a city triggers one call to the hospital API. That call sends the current pageIndex and the
 * ServiceId, TypeId and IsHelp extras from the launching intent. Responses append to
 * RedHospitalListData and advance pageIndex, while getSize counts loaded rows against the server's
 * totalSize to decide whether pull-up may fetch more. Page 1 uses the full-screen loading panels
 * and later pages use a dialog.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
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
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.RetionHospitalList3Adapter;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalListFragment extends BaseFragment implements View.OnClickListener
{

    private static final String Tag = HospitalListFragment.class.getSimpleName();
    /**
     * 返回
     */
    @InjectView(R.id.retion_hospital_back)
    private LinearLayout back;
    /**
     * 康复医院
     */
    @InjectView(R.id.retion_hospital_listview)
    private PullToRefreshListView  retion_hospital_listview;
    private RetionHospitalList3Adapter adapter;



    /////////////////首次加载数据///////////////////////////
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
    /**
     * Next page to request, starting at 1; it advances only after a response with data, so a retry
     * after a failure asks for the same page again.
     */
    private int pageIndex=1;
    private int pageSize=10;
    /**
     * Rows in display order: cleared when page 1 data arrives, appended to for later pages, and
     * read by index on item click.
     */
    private List<RehabilitationHospitalListBen> RedHospitalListData=new ArrayList<RehabilitationHospitalListBen>();

    Activity activity;
    App app;
    /**
     * Dialog
     */
    private Dialog mDialog = null;
    private BaiduLocationHelper baidu;
    /**
     * Set true for each new locating session and cleared by the first usable fix, so repeated
     * location callbacks issue at most one request per session.
     */
    boolean isFrist;
    /**
     * Stays false until the user first pulls the list; only then does a non-OK or data-less
     * response show the no-more-data toast, so the initial automatic load stays silent.
     */
    boolean isFristState=false;

    /**
     * Passed unchanged from the intent extra IsHelp (default 0) into the API request.
     */
    private int IsHelp=0;
    /**
     * 康复服务分类id
     */

    private int  serviceId;
    /**
     * 医院类型
     */
    private int  TypeId ;
    /**
     * 总数
     */
    private int totalSize=0;
    /**
     * 有数据的条数
     */
    private int getSize=0;

    @Override
    protected int onViewRes(Bundle savedInstanceState)
    {
        return R.layout.hospital_list_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState)
    {
        super.onInitView(view, savedInstanceState);
        activity=getActivity();
        app=(App) activity.getApplication();
        back.setOnClickListener(this);
         // All three filters come from the hosting activity's intent and default to 0 when the
         // extra is absent.
         serviceId =getActivity().getIntent().getIntExtra("ServiceId",0);
        IsHelp=getActivity().getIntent().getIntExtra("IsHelp",0);
        TypeId =getActivity().getIntent().getIntExtra("TypeId",0);
        retion_hospital_listview.setMode(PullToRefreshBase.Mode.BOTH);
        //  这一步必须要做,否则不会显示上拉加载更多
        adapter = new RetionHospitalList3Adapter(activity,RedHospitalListData);
        retion_hospital_listview.setAdapter(adapter);
        retion_hospital_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (!KeyboardUtil.isFastDoubleClick())
                {
                    Intent intent =new Intent();
                    // Data index is position minus one: the code treats list position 0 as a
                    // non-data row, so the first hospital is expected at position 1.
                    intent.putExtra("hospitalId",RedHospitalListData.get(position-1).getId());
                    intent.putExtra("hospitalName",RedHospitalListData.get(position-1).getHospName());
                    intent.putExtra("price",RedHospitalListData.get(position-1).getPrice());
                    intent.putExtra("isHelp",RedHospitalListData.get(position-1).getIsHelp());
                    intent.putExtra("TSHelpFlag",RedHospitalListData.get(position-1).getTSHelpFlag());
                    // The caller receives result code 22 with hospitalId, hospitalName, price,
                    // isHelp and TSHelpFlag, then the activity closes.
                    activity.setResult(22,intent);
                    getActivity().finish();

                }

            }
        });
        retion_hospital_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 and zeroes getSize; the rows themselves are
                // cleared only when page 1 data arrives, so old rows stay visible until then.
                isFristState=true;
                pageIndex=1;
                getSize=0;
                initBaiduMap();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isFristState=true;
                // All rows are loaded when the counts match: with totalSize 23 and pages of 10, 10
                // and 3, getSize reaches 23 and no request is made. The refresh is completed here
                // because no request will complete it.
                if(totalSize==getSize){
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                }else{
                    // pageIndex already points to the next page after the last successful load
                    initBaiduMap();

                }
            }
        });

        // 初始化加载动画和再次请求
        initLoadingUi();
        initBaiduMap();

    }

    /**
     * 初始化加载动画和再次请求
     */
    private void initLoadingUi() {
        //加载中动画
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry reuses the current pageIndex, so a failed later page is requested again
                // rather than restarting from page 1.
                initBaiduMap();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retion_hospital_back:
                getActivity().finish();
                break;
            default:
                break;
        }

    }
    /**
     * 显示加载数据对话框/提示
     *
     * @param context
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * 隐藏加载数据对话框/提示
     */
    private void hidenLoadingDialog() {
        // Does nothing when no dialog is showing; clearing mDialog lets showLoadingDialog build a
        // new one next time.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    @Override
    public void onDestroy() {
        // Stops the current helper, if one was created, before the fragment is torn down.
        if (baidu != null) {
            baidu.stop();
        }
        super.onDestroy();
    }

    private void initBaiduMap() {
        // Any earlier helper is stopped before being replaced, so only one locating session runs
        // at a time.
        if (baidu != null) {
            baidu.stop();
        }
        baidu = new BaiduLocationHelper(activity);

        isFrist = true;

        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {

            @Override
            public void onChange(BDLocation location, double latitude, double lontitude) {
                // Fixes without a city are ignored, and the helper keeps running until one with a
                // city arrives.
                if (location != null && location.getCity() != null) {
                    baidu.stop();

                    Location data = new Location();
                    data.setLatitude(latitude);
                    data.setLontitude(lontitude);
                    app.setLocation(data);

                    if (isFrist) {
                        isFrist = false;
                        // The city id comes from app.getLocCity(), not from this fix; longitude is
                        // passed before latitude to match the method's parameter order.
                        GetHospitalListByPage(app.getLocCity().getCityId(),lontitude, latitude);

                    }
                }
            }

            @Override
            public void onError() {
                baidu.stop();


                // Shows the error panel (rlLoading visible, rlLoading0 hidden, rlLoading60 shown),
                // whose tvAgain restarts locating.
                ToastUtil.show("定位失败,请检查是否有开启定位权限！");
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);

            }
        });
        baidu.start();
    }

    public void GetHospitalListByPage(int CityId, double lontitude, double latitude) {
        // Ends any pull-to-refresh indicator before the request is sent, so the loading panel or
        // dialog is the only progress shown while it runs.
        retion_hospital_listview.onRefreshComplete();
        ApiService.getInstance();
        ApiService.service.GetHospitalListByServiceIdAndType(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                pageIndex,lontitude,latitude,CityId,
                serviceId,
                TypeId,
                IsHelp,
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Page 1 uses the full-screen loading panel; later pages keep the list
                        // visible and show a dialog instead.
                        if (pageIndex == 1) {
                            rlLoading.setVisibility(View.VISIBLE);
                            //展示加载中...
                            rlLoading0.setVisibility(View.VISIBLE);
                            rlLoading60.setVisibility(View.GONE);
                        } else {
                            // 显示加载数据对话框/提示
                            showLoadingDialog(getActivity());
                        }

                    }

                    @Override
                    public void onFailure(int statusCode) {

                        super.onFailure(statusCode);
                        // Any failed request, including a later page, shows the full-screen error
                        // panel; the later-page dialog is dismissed here.
                        hidenLoadingDialog();
                        rlLoading.setVisibility(View.VISIBLE);

                        //请求出错
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        org.json.JSONObject meta = response
                                .getJSONObject("Meta");
                        JSONArray responseObj = null;
                        // A missing or non-array Response is tolerated: responseObj stays null and
                        // the rows are left unchanged below.
                        try {
                            responseObj = response
                                    .getJSONArray("Response");
                        }catch (Exception e)
                        {

                        }

                        // getInt throws JSONException when TotalSize is missing, which happens
                        // before the loading UI below is hidden.
                        totalSize = response.getInt("TotalSize");
                        final int status = meta.getInt("Status");
                        meta.getString("Message");

                        // The loading UI is cleared for every parsed response, whether or not it
                        // carries data.
                        if (pageIndex == 1) {
                            rlLoading.setVisibility(View.GONE);
                        } else {
                            hidenLoadingDialog();
                        }
                        if (status == ApiStatusCode.OK && responseObj != null) {
                            String responseObjStr = responseObj.toString();
                            if (StringUtil.isEmpty(responseObjStr)) {
                                return;
                            }
                            Type listData = new TypeToken<List<RehabilitationHospitalListBen>>() {
                            }.getType();
                            List<RehabilitationHospitalListBen> list = new Gson()
                                    .fromJson(responseObjStr, listData);
                            // Sums the rows received across all pages since the last pull-down;
                            // pull-up compares this total with totalSize.
                            getSize+=list.size();
                            // Clearing only for page 1 makes a pull-down replace the rows, while
                            // later pages append to them.
                            if (pageIndex == 1) {
                                RedHospitalListData.clear();
                            }
                            for (RehabilitationHospitalListBen technician : list) {

                                RedHospitalListData.add(technician);
                            }
                            adapter.notifyDataSetChanged();
                            // Advances only after rows were appended, so the next pull-up asks for
                            // the following page.
                            pageIndex++;


                        }else if(isFristState){
                            // Reached when the status is not OK or Response was missing, and only
                            // after the user has pulled the list at least once.
                            ToastUtils.showToastShort(getActivity(), "无更多数据！");
                        }
                    }

                });
    }

}
