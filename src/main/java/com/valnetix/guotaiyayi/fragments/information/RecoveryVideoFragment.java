/*
 * Shows a pull-to-refresh list of video courses grouped by category, under a header that holds an
 * ad banner carousel and a filter button. On creation the adapter is bound to `datas`, the header
 * is added, and the banner and home page requests are fired; pulling down clears `datas` and fires
 * both again. `requestDatas` flattens each category into one title row followed by rows of two
 * items. The filter button fetches an id-to-name map of video types, keeps only ids whose category
 * had items in the last home page response (`outList`), and shows a grid dialog whose picks open
 * `HealthClassMoreActivity`.
 */
package com.valnetix.guotaiyayi.fragments.information;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.valnetix.guotaiyayi.base.BannerAdsClick;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.data.JsonDataUtil;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.health.HealthClassMoreActivity;
import com.valnetix.guotaiyayi.myadapters.AddHealthReGridAdapter;
import com.valnetix.guotaiyayi.myadapters.HealthClassListAdapter;
import com.valnetix.guotaiyayi.mybeans.HealthAllListBaseBean;
import com.valnetix.guotaiyayi.mybeans.HealthAllListBean;
import com.valnetix.guotaiyayi.mybeans.HealthOutBean;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecoveryVideoFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = RecoveryVideoFragment.class.getSimpleName();

    @InjectView(R.id.mInfomationListView)
    private PullToRefreshListView mInfomationListView;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;             //加载动画
    /**
     * Full-screen overlay container; inside it `rlLoading0` holds the animated ball and
     * `rlLoading60` the retry panel with `tvAgain`, and the request callbacks switch between the
     * two.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;

    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    private Activity activity;


    private FixedAspectRatioFrameLayout adcolumnRoot;
    /**
     * Filled in step with `bannerAdsList` by `initBannerAds`, so a carousel position indexes both
     * lists; both are recreated on every `initAutoPager` call.
     */
    private ArrayList<String> mImageUrl = null;
    private ArrayList<BannerAds> bannerAdsList = null;
    /**
     * Categories from the latest successful home page response; `GetVideoListByType` reads it to
     * decide which type ids the filter dialog may offer.
     */
    private List<HealthOutBean> outList = new ArrayList<>();

    private ListView minListview;
    private HealthClassListAdapter mAdapter = null;
    private List<HealthAllListBaseBean> baseDatas = null;
    private int width;
    private List<HealthOutBean> outBean = null;
    /**
     * Rows shown by `mAdapter`; `requestDatas` only appends, so callers clear it first when a full
     * reload is wanted.
     */
    private List<HealthAllListBean> datas = null;
    /**
     * Holds the even-index item of a category until its odd-index partner arrives and the pair
     * becomes one row.
     */
    private HealthAllListBaseBean leftBean;
    private HealthAllListBaseBean rightBean;
    private LinearLayout videoscreenlay;
    private TextView recovery_video_screen_text;
    /**
     * Stays false through the first successful load, so only later successful loads show the
     * success toast.
     */
    boolean isFristState;
    private LinearLayout loading;
    /**
     * The filter dialog last built by `showDialog`; its `isShowing` state stops a second dialog
     * from stacking on top.
     */
    private Dialog dialog;
    String CityName = "";
    /**
     * Type id (as a string) to display name; Gson fills a `LinkedHashMap`, so iteration keeps the
     * server's order.
     */
    public LinkedHashMap<String, String> VideoTypeListBean = new LinkedHashMap<>();
    /**
     * Type ids that passed the filter; a grid position in the dialog indexes this list, which in
     * turn keys `VideoTypeListBean`.
     */
    public List<String> IdKEYlist = new ArrayList<>();
    Dialog loadingDialog;
    /**
     * Name of the last picked type, handed to the grid adapter when the dialog is rebuilt and
     * passed on to the next screen.
     */
    String VIDEOCDNAME = "";
    App app;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.recovery_video_fragment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, later used to size the filter dialog to seven eighths of the
        // screen.
        width = wm.getDefaultDisplay().getWidth();
        outBean = new ArrayList<>();
        datas = new ArrayList<>();
        baseDatas = new ArrayList<>();
        mAdapter = new HealthClassListAdapter(datas, activity);
        mInfomationListView.setAdapter(mAdapter);
        // `minListview` must be set here before `addHeaderView` runs, and the header must exist
        // before `initAutoPager`, whose callbacks hide the header's `loading` view.
        minListview = mInfomationListView.getRefreshableView();

        //视频课程列表展示
        initLoadingUi();
        addHeaderView();
        initAutoPager();
        requestDatas(true);
        // Pull-down clears `datas` before `requestDatas` appends, so rows are not duplicated;
        // `false` keeps the full-screen overlay hidden while the pull indicator shows progress.
        mInfomationListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                datas.clear();
                initAutoPager();
                requestDatas(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void addHeaderView() {
        // The header is inflated without a parent and added above the list rows, so it scrolls
        // with the list.
        RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.recovery_video_fragment_two, null);
        minListview.addHeaderView(hearderViewLayout);
        //轮播图条幅
        adcolumnRoot = (FixedAspectRatioFrameLayout) hearderViewLayout.findViewById(R.id.adcolumn_root);
        videoscreenlay = (LinearLayout) hearderViewLayout.findViewById(R.id.recovery_video_screen_lay);
        recovery_video_screen_text = (TextView) hearderViewLayout.findViewById(R.id.recovery_video_screen_text);
        loading = (LinearLayout) hearderViewLayout.findViewById(R.id.loading);
        // Clicks on the filter area go to this fragment's `onClick`.
        videoscreenlay.setOnClickListener(this);
    }


    /**
     * The ball GIF is cached on disk as its source data; `tvAgain` retries both the banner and
     * home page requests with the full overlay shown.
     */
    private void initLoadingUi() {     //初始化加载动画..
        Glide
                .with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAutoPager();
                requestDatas(true);
            }
        });
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);


    }

    /**
     * `lefal` true makes `onStart` show the overlay with the ball; false leaves the overlay as it
     * is.
     */
    private void requestDatas(boolean lefal) {
        ApiService.getInstance();
        ApiService.service.getVideoHomePage(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (lefal) {
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }
            }

            /*** 请求失败处理
             * @param statusCode 状态码*/
            @Override
            public void onFailure(int statusCode) {
                // Any failure switches the overlay to the retry panel, whether or not the overlay
                // was shown at start.
                super.onFailure(statusCode);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the pull-to-refresh spinner always stops.
                mInfomationListView.onRefreshComplete();

            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                //服务器消息
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                // The overlay is hidden once any response parses, including a non-OK status, which
                // only shows the server message.
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK) {
                    JSONArray object = response.getJSONArray("Response");
                    Type type = new TypeToken<List<HealthOutBean>>() {
                    }.getType();
                    // Parsed with a `TypeToken` so Gson builds `HealthOutBean` elements rather
                    // than generic maps.
                    outList = new Gson().fromJson(object.toString(), type);
                    outBean.clear();
                    outBean.addAll(outList);
                    for (int i = 0; i < outList.size(); i++) {
                        // The loop bound comes from outList, and the items are read from outBean,
                        // which holds only the latest response.
                        if (outBean.get(i).getList().size() > 0) {
                            datas.add(new HealthAllListBean(0, outBean.get(i)));
                            for (int j = 0; j < outBean.get(i).getList().size(); j++) {
                                // Items are paired into type-1 rows: for five items a0..a4, j=1
                                // adds (a0,a1), j=3 adds (a2,a3), and j=4, being the last index of
                                // an odd count, adds (a4,null); four items give just two full
                                // rows.
                                if (j % 2 == 0) {
                                    leftBean = outBean.get(i).getList().get(j);
                                    if ((outBean.get(i).getList().size()) % 2 == 1) {
                                        if (j == outBean.get(i).getList().size() - 1) {
                                            datas.add(new HealthAllListBean(1, leftBean, null));
                                        }
                                    } else {
                                    }
                                } else {
                                    rightBean = outBean.get(i).getList().get(j);
                                    datas.add(new HealthAllListBean(1, leftBean, rightBean));
                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    if (isFristState) {
                        ToastUtils.showToastShort(activity, "加载成功！");
                    }
                    isFristState = true;
                } else {
                    ToastUtils.showToastShort(activity, msg);
                }
            }
        });
    }



    /**
     * The loading dialog from `DialogUtil` is dismissed on every exit path: no network, data
     * received, or request failure.
     */
    private void GetVideoListByType() {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showToastShort(activity, getActivity().getResources().getString(R.string.network_status_no_network_error));
        } else {
            ApiService.getInstance();
            ApiService.service.GetVideoTypeList(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    //服务器消息
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == ApiStatusCode.OK) {
                        JSONObject object = response.getJSONObject("Response");
                        // Clearing empties the old map object; the field is then replaced by the
                        // freshly parsed map.
                        VideoTypeListBean.clear();
                        IdKEYlist.clear();
                        VideoTypeListBean = new Gson().fromJson(object.toString(), new TypeToken<LinkedHashMap<String, String>>() {
                        }.getType());
                        // Keys must be numeric strings for `parseInt`. Example: map
                        // {"3":"A","5":"B"} with `outList` holding id 3 with two items and id 5
                        // with none gives `IdKEYlist` = ["3"]; if the home page has not loaded,
                        // `outList` is empty and nothing is kept.
                        for (String o : VideoTypeListBean.keySet()) {
                            if (outList.size() > 0) {
                                for (int i = 0; i < outList.size(); i++) {
                                    if (outList.get(i).getId() == Integer.parseInt(o)) {
                                        if (outList.get(i).getList().size() > 0) {
                                            IdKEYlist.add(o);
                                        }
                                    }
                                }
                            }
                        }
                        // An empty result shows a toast instead of an empty dialog.
                        if (IdKEYlist.size() > 0) {
                            if (dialog != null && dialog.isShowing()) {
                            } else {
                                showDialog_Layout(activity,VIDEOCDNAME);
                            }
                        }else{
                            ToastUtils.showToastShort(activity, "无分类筛选");
                        }
                    } else {
                        ToastUtils.showToastShort(activity, msg);
                    }
                }

                // The four-argument failure overload is the one handled here; it dismisses the
                // loading dialog and shows a bottom toast.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", Toast.LENGTH_SHORT);
                }
            });
        }
    }



    /****
     * 加载轮播图条幅
     */
    private void initAutoPager() {
        // Without a located city, `CityName` keeps its previous value, which starts as an empty
        // string.
        if (app.getLocCity() != null) {
            CityName = app.getLocCity().getCityName();
        }
        mImageUrl = new ArrayList<>();
        bannerAdsList = new ArrayList<>();
        if (activity != null) {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                ApiService.getInstance();
                ApiService.service.getAdvertPath(HeaderUtil.getHeader(activity, app.getLoginUser()), CityName, 3, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        int status = response.getJSONObject("Meta").getInt("Status");//服务器状态码
                        if (status == ApiStatusCode.OK) {
                            // The header's `loading` placeholder is hidden only when banner data
                            // arrives with an OK status.
                            loading.setVisibility(View.GONE);
                            JSONArray obj = response.getJSONArray("Response");       //获取广告位json
                            // The response is stored under the key that the offline branch below
                            // reads, so an offline start shows the last banners received.
                            JsonDataUtil.updataJsonDataJsonarray(activity, "BANNERADS_JSON_KEY", obj);  //保存Response的Json数据
                            try {
                                initBannerAds(obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                //从文件得到json加载轮播图...
                JSONArray obj = JsonDataUtil.getJsonArray(activity, "BANNERADS_JSON_KEY");
                // With nothing cached, the carousel stays empty and the `loading` placeholder
                // stays visible.
                if (obj != null) {
                    try {
                        loading.setVisibility(View.GONE);
                        initBannerAds(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    //加载条幅
    private void initBannerAds(JSONArray obj) throws JSONException {
        // Appends to the lists that `initAutoPager` has just recreated, so each call starts from
        // empty lists.
        for (int i = 0; i < obj.length(); i++) {
            BannerAds bannerAds = new Gson().fromJson(obj.getJSONObject(i).toString(), BannerAds.class);
            bannerAdsList.add(bannerAds);
            mImageUrl.add(bannerAds.getPhotoPath());
        }
        AdcolumnUtil.autoPager(activity, adcolumnRoot, mImageUrl,
                new ImageCycleView.ImageCycleViewListener() {
                    @Override
                    public void displayImage(String imageURL, ImageView imageView) {
                        // A null or empty URL leaves the image view untouched.
                        if (imageURL != null && !"".equals(imageURL)) {
                            Glide.with(getActivity()).load(imageURL).into(imageView);
                        }
                    }

                    @Override
                    public void onImageClick(int position, View imageView) {
                        // Rapid repeat taps are ignored so one tap opens one target.
                        if (KeyboardUtil.isFastDoubleClick()) {
                            return;
                        }
                        // Guards against a carousel position beyond the parsed ads.
                        if (position < bannerAdsList.size()) {
                            BannerAds data = bannerAdsList.get(position);
                            BannerAdsClick.getInstance(getActivity()).onClick(data);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Once `IdKEYlist` holds ids, the type list is not fetched again and the dialog reuses
        // them; it is fetched only while the list is empty.
        switch (v.getId()) {
            case R.id.recovery_video_screen_lay:   //筛选
                if (IdKEYlist.size() > 0) {
                    if (dialog != null && dialog.isShowing()) {
                    } else {
                        showDialog_Layout(activity,VIDEOCDNAME);
                    }
                } else {
                    GetVideoListByType();
                }
                break;
        }
    }

    /**
     * `photoCd` goes to the grid adapter with the map and the filtered ids; the dialog itself is
     * built fresh on every call.
     */
    private void showDialog_Layout(final Context context,String photoCd) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_video_scerrn_layout, null);
        GridView img_sort_gridView = (GridView) contentView.findViewById(R.id.video_scerrn_gridView);
      final   TextView item_queren = (TextView) contentView.findViewById(R.id.video_scerrn_text);
        AddHealthReGridAdapter adapter = new AddHealthReGridAdapter(context, VideoTypeListBean, IdKEYlist,photoCd);
        img_sort_gridView.setAdapter(adapter);
        img_sort_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes `IdKEYlist`, giving the id whose name is looked up; storing
                // the name marks it as the selected type next time the dialog opens.
                VIDEOCDNAME=VideoTypeListBean.get(IdKEYlist.get(position));
                // `dialog` already refers to this dialog, because `showDialog` assigns the field
                // before any item can be tapped.
                dialog.cancel();
                Intent it_more=new Intent(activity,HealthClassMoreActivity.class);
                Bundle bundle=new Bundle();
                // The next screen receives the type id as an int, `VIDEOtype` 0 and the type name.
                bundle.putInt("ID",Integer.parseInt(IdKEYlist.get(position)));
                bundle.putInt("VIDEOtype",0);
                bundle.putString("VIDEOCDNAME",VIDEOCDNAME);
                it_more.putExtras(bundle);
                activity.startActivity(it_more);
            }
        });

        item_queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Width is seven eighths of the screen, e.g. 1080 * 7 / 8 = 945 pixels.
        showDialog(context, contentView, width * 7 / 8);
    }

    /**
     * 弹出对话框
     */
    private void showDialog(Context context, View contentView, int widths) {
        // Stored in the field so the item and close listeners and the `isShowing` checks all act
        // on the newest dialog.
        dialog = new Dialog(context, R.style.NormalDialog2);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                widths, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        // Tapping outside the dialog cancels it.
        dialog.setCanceledOnTouchOutside(true);
    }
}
