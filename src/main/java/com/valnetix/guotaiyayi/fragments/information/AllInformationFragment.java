/*
 * Shows a paged two-column grid of information items fetched from the server, a horizontal
 * category strip built from the first page's "KnowledgeType" array, and a radio group that
 * switches between that grid and a video fragment. onFragmentCreated sets up the loading overlay,
 * then the grid, then the grid listeners. initgridView draws any cached page-1 response (key
 * "ALL_INFORMATION") at once and always requests page 1. The shared fields pager and infoid decide
 * what intiUpdateNewer asks for: a page-1 response replaces the list through updata and rewrites
 * the cache, and later pages are appended. jsontype 0 lets the request drive the full-screen
 * loading and failure overlay; jsontype 1 leaves the overlay alone.
 */
package com.valnetix.guotaiyayi.fragments.information;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.valnetix.guotaiyayi.activities.InformationDetailsActivity;
import com.valnetix.guotaiyayi.adapters.InformationAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.CommonDataBean;
import com.valnetix.guotaiyayi.beans.Information;
import com.valnetix.guotaiyayi.data.JsonDataUtil;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.health.SearchChineseMActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.myadapters.CommonHorizontalScrollViewAdapter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.widget.CommonHorizonetalScrollView;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshGridView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：全部资讯
 */
public class AllInformationFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = AllInformationFragment.class.getSimpleName();

    /**
     * Adapter for the category strip, built over list in updata or initCommonHorizontalScroll.
     */
    private CommonHorizontalScrollViewAdapter commonHorizontalScrollViewAdapter;
    /**
     * Index of the category last tapped in the strip.
     */
    int checkNumber;
    @InjectView(R.id.gridview)
    private PullToRefreshGridView gridView;
    @InjectView(R.id.commonHsv)
    CommonHorizonetalScrollView commonHsv;
    @InjectView(R.id.img_infor_back)
    private LinearLayout img_infor_back;
    @InjectView(R.id.allinforRadioGroup)
    private RadioGroup allinforRadioGroup;
    @InjectView(R.id.heler_lay_inform)
    private LinearLayout heler_lay_inform;
    @InjectView(R.id.information_search)
    private LinearLayout information_search;
    /**
     * Full-screen overlay; shown by jsontype 0 requests when they start or fail, and hidden as
     * soon as any response data arrives.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;

    /**
     * Panel shown inside the overlay while a jsontype 0 request is running.
     */
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    /**
     * Panel shown in place of rlLoading0 when a jsontype 0 request fails.
     */
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    @InjectView(R.id.tvAgain)
    private TextView tvAgain;// 重试按钮

    /**
     * Category entries for the strip; index 0 is the added "全部" entry with id 0, and the rest come
     * from "KnowledgeType". updata fills it only while it is empty, so later page-1 responses
     * never add the categories twice.
     */
    private List<CommonDataBean> list = new ArrayList<>();

    /**
     * Set to true after every later-page response, whether items were appended or none were found.
     */
    boolean isFristState;
    Activity activity = null;
    /**
     * Id of the selected category, 0 until a category is tapped; sent with pull-to-refresh
     * requests.
     */
    private int infoid;

    /**
     * The list instance the grid adapter shows: page-1 responses clear and refill it, later pages
     * append to it.
     */
    ArrayList<Information> informationList;
    InformationAdapter adapter;
    FragmentManager mFragmentManager;
    /**
     * Page sent with the next request: reset to 1 on start, on pull-down and on a category tap,
     * and increased by one before each pull-up request.
     */
    int pager = 1;// 请求的页数
    int pageSize = 20;// 请求展示的条数
    App app;
    private Dialog mDialog = null;//加载动画对话框
    @Override
    protected int onViewRes(Bundle savedInstanceState ) {
        return R.layout.information_gridview_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
    }

    /**
     * With a cache, the request is sent as jsontype 1 and the cache is drawn by updata, so the
     * overlay stays hidden; without one, jsontype 0 shows the loading overlay. Both requests ask
     * for category 0.
     */
    private void initgridView() {
        activity = getActivity();
        informationList = new ArrayList<>();
        gridView.getRefreshableView().setNumColumns(2);
        // BOTH enables pull-down (reload page 1) and pull-up (next page), handled in initListener.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new InformationAdapter(activity, informationList);
        gridView.setAdapter(adapter);
        pager = 1;
        // Page-1 response that intiUpdateNewer stores after each successful page-1 request.
        JSONObject obj = JsonDataUtil.getJson(activity,"ALL_INFORMATION");
        if(obj==null){
            intiUpdateNewer(0,0);
        }else {
            intiUpdateNewer(0,1);
            updata(obj);
        }
        // setPageItem calls check(); when the selection changes, check() re-enters this listener,
        // and the nested call's check() finds the id already set, so the re-entry stops after one
        // level.
        allinforRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.radioinformation:
                        setPageItem(0);
                        break;
                    case R.id.radiovideo:
                        setPageItem(1);
                        break;
                    default:
                        break;
                }
            }
        });
        img_infor_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // The "flag" extra of the host activity's intent chooses the first tab: missing or 0 opens
        // the grid, 1 opens the video fragment, and any other value selects nothing here.
        int flag = activity.getIntent().getIntExtra("flag", 0);
        if (flag == 0) {
            setPageItem(0);
        } else if (flag == 1) {
            setPageItem(1);
        }
    }

    /**
     * A point other than 0 or 1 leaves checkedId at -1, so check(-1) clears the selection and
     * neither branch below runs.
     */
    public void setPageItem(int point) {
        //设置当前点击的按钮
        int checkedId = -1;
        if (point == 0) {
            checkedId = R.id.radioinformation;
        } else if (point == 1) {
            checkedId = R.id.radiovideo;
        }
        allinforRadioGroup.check(checkedId);

        //设置导航栏高度
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) heler_lay_inform.getLayoutParams(); //取控件当前的布局参数
        // The cast requires heler_lay_inform to sit in a LinearLayout; both branches give it the
        // same 60dp height.
        if (point == 0) {

            linearParams.height = Dp2Px(activity, 60.0f);
            linearParams.width =  LinearLayout.LayoutParams.MATCH_PARENT;// 控件的宽设成填满父控件
            heler_lay_inform.setLayoutParams(linearParams); //使设置好的布局参数应用到控件heler_lay_inform
            gridView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the search view's space in the layout, unlike GONE on the grid
            // below.
            information_search.setVisibility(View.INVISIBLE);
        } else if (point == 1) {
            gridView.setVisibility(View.GONE);
            information_search.setVisibility(View.VISIBLE);
            // The click goes to onClick below, which opens the video search.
            information_search.setOnClickListener(this);// 恢复视频搜索

            linearParams.height = Dp2Px(activity, 60.0f);
            linearParams.width =  LinearLayout.LayoutParams.MATCH_PARENT;// 控件的宽设成填满父控件
            heler_lay_inform.setLayoutParams(linearParams); //使设置好的布局参数应用到控件heler_lay_inform

            // The video fragment is created once and reused on every later switch to this tab.
            if (recoveryVideoFragment == null) {
                recoveryVideoFragment = new RecoveryVideoFragment();
            }
            changeFragment(recoveryVideoFragment, RecoveryVideoFragment.TAG);
        }
    }

    private RecoveryVideoFragment recoveryVideoFragment;


    /**
     * Replaces whatever is in fragment_inform_container and pushes the change onto the back stack,
     * so Back undoes the replace. commitAllowingStateLoss does not throw if the activity state is
     * already saved.
     */
    private void changeFragment(Fragment newFragment, String fragmentName) {
        mFragmentManager = getFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_inform_container, newFragment, fragmentName);
        transaction.addToBackStack(null);// 把 Fragment 添加到 back stack（后退栈）
        transaction.commitAllowingStateLoss();
    }


    /*
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     * @param context
     * @param dp
     * @return
     */
    public int Dp2Px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 3.0, 60dp gives
        // 180.5, stored as 180; at density 1.5 it gives 90.5, stored as 90.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Logs at error level on every call.
        Log.e("now", "dp转px：" + (int)(dp * scale + 0.5f));
        return (int) (dp * scale + 0.5f);
    }

    /**
     * jsontype only chooses the overlay handling in onStart and onFailure; infoid is the category
     * and pager the page sent.
     */
    private void intiUpdateNewer(int infoid, final int jsontype) {

        ApiService.getInstance().service.getInformationListByPage(HeaderUtil.getHeader(activity, app.getLoginUser()),
                pager, infoid, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // The overlay is hidden for any parsed response, even one whose status is
                        // not OK; a non-OK status leaves the list unchanged.
                        rlLoading.setVisibility(View.GONE);
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        if (status == ApiStatusCode.OK) {
                            JSONObject jsonObject = response.getJSONObject("Response");
                            // For page 1 the grid is redrawn only when the response text differs
                            // from the cached text, so a response equal to the cache drawn by
                            // initgridView causes no redraw. The cache is rewritten in every case,
                            // for whichever category was requested.
                            if (pager == 1) {
                                JSONObject obj = JsonDataUtil.getJson(activity,"ALL_INFORMATION");
                                if(obj==null){
                                    updata(jsonObject);
                                }else if(!jsonObject.toString().equals(obj.toString())){
                                    updata(jsonObject);
                                }
                                JsonDataUtil.updataJsonData(activity,"ALL_INFORMATION",jsonObject);

                            } else {
                                // Later pages are appended to the current list. KnowledgeList is
                                // read from "Response", as for page 1. A missing
                                // array throws, and that is shown to the user as "no more data".
                                try {
                                    JSONArray arr = jsonObject.getJSONArray("KnowledgeList");
                                    JSONObject obj = null;
                                    for (int i = 0; i < arr.length(); i++) {
                                        obj = arr.getJSONObject(i);
                                        // Each entry is converted by turning it back into text and
                                        // parsing it with Gson.
                                        informationList.add(new Gson().fromJson(obj.toString(), Information.class));
                                    }
                                } catch (JSONException e) {
                                    ToastUtils.showWarmBottomToast(activity,"无更多数据！",0);
                                    isFristState = true;
                                    e.printStackTrace();
                                    return;
                                }
                                // Appended items are handed to the adapter again and the grid is
                                // redrawn.
                                isFristState = true;
                                adapter.setInformationList(informationList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Pull-to-refresh and category taps use jsontype 1, so their requests show
                        // no overlay here.
                        if (jsontype == 0) {
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.VISIBLE);
                            rlLoading60.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // A jsontype 1 failure changes nothing here; the pull animation still ends
                        // in onFinish.
                        if (jsontype == 0) {
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends the pull-to-refresh animation whether the request succeeded or
                        // failed.
                        gridView.onRefreshComplete();

                    }
                });
    }

    private void initListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a second tap that comes too soon after the first, so the details screen
                // does not open twice.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    Information data = (Information) parent.getItemAtPosition(position);
                    Intent intent = new Intent(activity, InformationDetailsActivity.class);
                    // The details activity receives the item id under the key "id".
                    intent.putExtra("id", data.getId());
                    startActivity(intent);
                }
            }
        });

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                pager = 1;
                intiUpdateNewer(infoid, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The page number is raised before the request, so the first pull-up asks for page
                // 2.
                pager++;
                intiUpdateNewer(infoid, 1);
            }
        });
    }

    /**
     * Always clears informationList first, so the grid then holds only this response's items.
     */
    private void updata(JSONObject response) {
        // Also ends the pull animation, since updata is called both from cache and from responses.
        gridView.onRefreshComplete();
        informationList.clear();
        if (response != null) {
            if (list != null && list.size() <= 0) { // 防止重复添加list数据
                try {
                    JSONArray Type = response.getJSONArray("KnowledgeType");
                    // One pass more than the array length, to add "全部" first: with 3 types, i runs
                    // 0 to 3, i=0 adds "全部" and i=1 to 3 read types 0 to 2.
                    for (int i = 0; i < Type.length() + 1; i++) {
                        if (i == 0) {
                            CommonDataBean cba = new CommonDataBean();
                            cba.setId(0);
                            cba.setTypeName("全部");
                            list.add(cba);
                        } else {
                            JSONObject obj = Type.getJSONObject(i - 1);
                            list.add(new Gson().fromJson(obj.toString(), CommonDataBean.class));
                        }
                    }

                    commonHorizontalScrollViewAdapter = new CommonHorizontalScrollViewAdapter(getActivity(), list);
                    commonHsv.setAdapter(commonHorizontalScrollViewAdapter);
                    commonHsv.setOnItemClickListener(new CommonHorizonetalScrollView.OnItemClickListener() {
                        @Override
                        public void onClick(int pos) {
                            checkNumber = pos;

                            // Position 0 gives id 0, the "全部" entry, so a request for all
                            // categories.
                            infoid = list.get(pos).getId();
                            // Sent as jsontype 1, so the loading overlay stays hidden. The request
                            // starts again from page 1, so the new category replaces the list.
                            pager = 1;
                            intiUpdateNewer(infoid, 1);
                        }
                    });
                    // Highlights "全部" when the strip is first built.
                    commonHsv.setSelectItemIndex(0);
                } catch (JSONException e) {
                    // A missing "KnowledgeType" array leaves list empty, so the next call to
                    // updata tries to build the strip again.
                    e.printStackTrace();
                }
            }
            try {
                // A missing or bad "KnowledgeList" keeps the items parsed before the error, and
                // the grid is still refreshed with them.
                JSONArray arr = response.getJSONArray("KnowledgeList");
                JSONObject obj = null;
                for (int i = 0; i < arr.length(); i++) {
                    obj = arr.getJSONObject(i);
                    informationList.add(new Gson().fromJson(obj.toString(), Information.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapter.setInformationList(informationList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // app must be set before initgridView, because its first request reads app.getLoginUser();
        // initLoadingUi runs first so the overlay and retry button are ready when that request
        // starts.
        activity = getActivity();
        app = (App) activity.getApplication();
        initLoadingUi();
        initgridView();
        initListener();

    }

    /**
     * Loads the animated loading image and makes the retry button resend the first request.
     */
    private void initLoadingUi() {
        // 呼吸灯动画
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        // 重试按钮
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with category 0 and jsontype 0, so the overlay shows again, and sends
                // pager as it currently stands.
                intiUpdateNewer(0,0);

            }
        });

    }

    /**
     * Same strip setup as in updata, without the item click listener.
     */
    private void initCommonHorizontalScroll() {
        commonHorizontalScrollViewAdapter = new CommonHorizontalScrollViewAdapter(getActivity(),list);
        commonHsv.setAdapter(commonHorizontalScrollViewAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.information_search:// 恢复视频 搜索
                Bundle bundle = new Bundle();
                bundle.putString("TyrpString", "RecoveryVideo");
                Intent intent = new Intent(activity, SearchChineseMActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * 查找最新的置顶资讯
     */
    private void getTopInformation() {
        // Requests page 1 of category 0; onData only reads Meta.Status, so a response without it
        // throws JSONException.
        ApiService.getInstance().service.getInformationListByPage(HeaderUtil.getHeader(activity, app.getLoginUser()),
                1, 0, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        response.getJSONObject("Meta").getInt("Status");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });
    }

    /**
     * 显示转圈的对话框
     * @param context
     */
    private void showLoadingDialog(Context context) {
        // Replaces any earlier reference in mDialog without dismissing that dialog.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * 隐藏转圈的对话框
     */
    private void hidenLoadingDialog() {
        // Dismisses only a dialog that is showing, and clears the reference so a later show
        // creates a new one.
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onResume() {
        // Shows the main activity's shared floating view at alpha 127 of 255, about half
        // transparent; setImageAlpha needs Jelly Bean, hence TargetApi.
        if (MainActivity.floatView != null) {
            MainActivity.floatView.setVisibility(View.VISIBLE);
            MainActivity.floatView.setImageAlpha(127);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Hides the floating view again while this fragment is paused.
        if (MainActivity.floatView != null) {
            MainActivity.floatView.setVisibility(View.GONE);
        }
        super.onPause();
    }
}
