/*
 * Drives the search screen, where a keyword is typed or spoken and results come back from the
 * search API for one category or for all categories at once. The int field Type holds the chosen
 * category: 0 sends startAllSearch, which renders grouped sections into llAllList through addData;
 * any other value sends startSearch(keyword, type), which pages results into the pull-to-refresh
 * list through that category's adapter. When a category search returns nothing, getdata fetches up
 * to two recommended items of that category and getBlankDatad lists them under the no-result
 * panel. The text watcher on the edit box starts every search, so tapping a history keyword or
 * finishing a voice recognition only sets the text and lets the watcher search. Requests are
 * refused until Latlon holds a position, which comes from App or from the location helper started
 * in init.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.speech.VoiceRecognitionService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.technician.TechnicianDetailActivity;
import com.valnetix.guotaiyayi.adapters.SearchHorizontalScrollViewAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.myactivities.HelpOldHosLabActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorDetailActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorListChooseActivity;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorAllActivity;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorDetailActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabHospDetailActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabilitationHospitalActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldHosDetailActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldHosServiceDetailActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceDetailActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceLabActivity;
import com.valnetix.guotaiyayi.myactivities.service.ServiceMainActivity;
import com.valnetix.guotaiyayi.myadapters.ChineseSearchListAdapter;
import com.valnetix.guotaiyayi.myadapters.DoctorGoserverLisrAdapter;
import com.valnetix.guotaiyayi.myadapters.DoctorListAdapter2;
import com.valnetix.guotaiyayi.myadapters.FamilyDocListAdapter;
import com.valnetix.guotaiyayi.myadapters.HelpOldServiceListAdapter;
import com.valnetix.guotaiyayi.myadapters.HomeSearchHelpOldHosServiceListAdapter;
import com.valnetix.guotaiyayi.myadapters.OldServiceHospListAdapter;
import com.valnetix.guotaiyayi.myadapters.SearchChHospListAdapter2;
import com.valnetix.guotaiyayi.myadapters.SearchDrugListAdapter2;
import com.valnetix.guotaiyayi.myadapters.ServiceProjectListAdapter2;
import com.valnetix.guotaiyayi.mybeans.AllDataBean;
import com.valnetix.guotaiyayi.mybeans.AssistFunctionBean;
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
import com.valnetix.guotaiyayi.mybeans.DoctorGoListBen;
import com.valnetix.guotaiyayi.mybeans.DrugMoreListBean;
import com.valnetix.guotaiyayi.mybeans.HelpOldHosServiceListBean;
import com.valnetix.guotaiyayi.mybeans.HelpOldServiceBean;
import com.valnetix.guotaiyayi.mybeans.OldServiceHospitalBean;
import com.valnetix.guotaiyayi.mybeans.SearchChineseMedBean;
import com.valnetix.guotaiyayi.mybeans.SearchFamilyDocBean;
import com.valnetix.guotaiyayi.mybeans.SearchHospitalBean;
import com.valnetix.guotaiyayi.mybeans.ServiceListBean;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PermissionHelper;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.SpfUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.SearchHorizonetalScrollView;
import com.valnetix.guotaiyayi.widget.SineWave;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ClearEditText;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment behind the search screen. It is its own click listener for the back, cancel and
 * clear-history views, its own RecognitionListener for the speech engine's callbacks, and its own
 * layout listener on the root view, which it uses to tell when the soft keyboard opens or closes.
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener, RecognitionListener, View.OnLayoutChangeListener {

    public static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * Saved search history shown in mLv_histroy_data_list. getHistroyList replaces this list with
     * whatever SpfUtil stores under "Search", and the code treats a null result as "no history
     * yet".
     */
    private List<SearchChineseMedBean> mchieseMList = new ArrayList<SearchChineseMedBean>();
    @InjectView(R.id.lv_fhsd)
    private ListView mLv_histroy_data_list;
    @InjectView(R.id.bt_clean_histroy_data)
    private Button mBt_clean_histroy_data;
    @InjectView(R.id.fragment_hr_serach)
    private RelativeLayout mRl_no_histroy;
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.rl_noresult)
    private RelativeLayout mRl_noresult;
    @InjectView(R.id.rl_histroy_list)
    private LinearLayout mRl_histroy_list;
    @InjectView(R.id.rl_search_nochm)
    private RelativeLayout rl_search_nochm;
    @InjectView(R.id.tv_noresult_his_list)
    private TextView mTxvNoresultHisList;
    @InjectView(R.id.tv_noresult_keyword)
    private TextView mTxvNoresultKeywords;
    @InjectView(R.id.imv_search_logo)
    private ImageView mImvSearchLogo;
    @InjectView(R.id.et_search_content)
    private ClearEditText mEt_search_content;
    @InjectView(R.id.search)
    private TextView search;
    @InjectView(R.id.ivChoosedType)
    private ImageView ivChoosedType;
    @InjectView(R.id.dayHsv)
    private SearchHorizonetalScrollView dayHsv;

    /**
     * Host activity and application, cached in onInitView; app supplies the login user for request
     * headers, the located city id and the coordinates sent with each search.
     */
    Activity activity;
    App        app;
    Bundle bundle;
    @InjectView(R.id.search_ch_hosp_listview)
    private PullToRefreshListView search_ch_hosp_listview;
    @InjectView(R.id.search_ch_listlayout)
    private LinearLayout search_ch_listlayout;
    @InjectView(R.id.sineWave)
    private SineWave sineWave;
    @InjectView(R.id.ivClose)
    private ImageView ivClose;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.ivLoading0)
    private ImageView ivLoading0;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.llWave)
    private LinearLayout llWave;
    @InjectView(R.id.tvSpeechInfo)
    private TextView tvSpeechInfo;
    @InjectView(R.id.llVoice)
    private LinearLayout llVoice;

    @InjectView(R.id.rlSpeech)
    private RelativeLayout rlSpeech;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    /**
     * History adapter; it is created only in getHistroyList when stored history exists and is
     * notified when the clear-history button empties the list.
     */
    private ChineseSearchListAdapter mAdapter;
    @InjectView(R.id.loading)
    private LinearLayout loading;
    /**
     * Result adapters, one per category. Each is rebuilt over its category's list just before a
     * category search starts, because the response callback of startSearch(keyword, type) calls
     * notifyDataSetChanged on the adapter that matches Type.
     */
    private OldServiceHospListAdapter OldServiceHospitalAdapter;
    private HomeSearchHelpOldHosServiceListAdapter OldServiceHospitalServiceAdapter;

    private View view;

    private SpeechRecognizer speechRecognizer;
    private DoctorGoserverLisrAdapter adapter;
    private SearchChHospListAdapter2 listadapter;
    private FamilyDocListAdapter FamilyDocadapter;
    private HelpOldServiceListAdapter HelpOldServiceadapter;
    private SearchDrugListAdapter2 drugListAdapter;
    private ServiceProjectListAdapter2 Serviceadapter;
    private DoctorListAdapter2 doctoradapter;
    /**
     * Loading dialog; showLoadingDialog creates one only when none is showing, and
     * hidenLoadingDialog dismisses it and sets the field back to null so the next show builds a
     * fresh one.
     */
    private Dialog mDialog = null;
    /**
     * Current position as "latitude,longitude", for example "31.2,121.5". All three request
     * methods check that it is non-empty before sending, though the coordinates they send are read
     * from app.getLocation().
     */
    private String Latlon = "";
    /**
     * One-based page number for category searches. startSearch() and a history tap reset it to 1,
     * a pull-up adds 1, and a response for page 1 clears every result list before filling, so
     * later pages append.
     */
    private int pageIndex = 1;
    /**
     * Selected category as the typeId of a strip entry, not its position in the strip; 0 means all
     * categories. It picks the adapter, the result list, the detail screen opened on a tap and the
     * list screen opened from a recommendation header.
     */
    private int Type = 0;

    /**
     * Grouped result of the last all-category search. It starts as an empty bean and is replaced
     * by the parsed Response object each time that request succeeds with a non-empty body.
     */
    private AllDataBean allDataBean = new AllDataBean();
    @InjectView(R.id.rlBlack)
    private RelativeLayout rlBlack;

    /**
     * Result lists, one per category and shared by reference with the matching adapters.
     * startSearch(keyword, type) appends parsed pages to them in place, while getdata assigns the
     * field for the current Type a newly parsed list.
     */
    private List<ServiceListBean> ServiceListData = new ArrayList<>();
    private List<SearchFamilyDocBean> FamilyDocListData = new ArrayList<>();
    private List<HelpOldServiceBean> HelpOldServiceListData = new ArrayList<>();
    private List<SearchHospitalBean> serchhosListData = new ArrayList<>();
    private List<DoctorGoListBen> doctorGoListdata = new ArrayList<>();
    private List<DrugMoreListBean> drugListdata = new ArrayList<>();
    private List<DoctorBean> doctorRedHospitalListData = new ArrayList<>();
    private List<OldServiceHospitalBean> OldServiceHospitalListData = new ArrayList<>();
    private List<HelpOldHosServiceListBean> OldServiceHospitalServiceListData = new ArrayList<>();


    @InjectView(R.id.llAllList0)
    private ScrollView llAllList0;
    /**
     * Entries of the category strip, built in init. Strip position and typeId differ (position 2
     * holds typeId 3), so code that moves the selection by position, such as getItemView01, maps
     * each section type to its position first.
     */
    private List<AssistFunctionBean> mAssistFunctionList = null;

    @InjectView(R.id.tv)
    private TextView tv;
    @InjectView(R.id.llNoresultList)
    private LinearLayout llNoresultList;
    /**
     * Adapter that renders mAssistFunctionList in the horizontal category strip dayHsv.
     */
    private SearchHorizontalScrollViewAdapter adapter0;

    /**
     * While false, an empty search shows the "search content cannot be empty" toast; it starts as
     * true and a strip selection sets it to true again, so from those paths an empty box only
     * brings back the history view.
     */
    private boolean changeFlag = true;
    @InjectView(R.id.rlBtn)
    private RelativeLayout rlBtn;
    private BaiduLocationHelper baidu;

    /**
     * True while the last search was the all-category one. saveHistroy writes the keyword only in
     * that state; startSearch(keyword, type) clears it and startAllSearch sets it.
     */
    private boolean startAllSearch = true;

    @InjectView(R.id.activityRootView)
    private LinearLayout activityRootView;
    //屏幕高度
    private int screenHeight = 0;
    //软件盘弹起后所占高度阀值
    private int keyHeight = 0;


    @InjectView(R.id.rl)
    private LinearLayout rl;


    /**
     * Trimmed keyword of the last startSearch() call; a pull-up for the next page reuses it, so
     * editing the box without a new search does not change the paged query.
     */
    private String content;

    boolean getBlankData = true;

    /**
     * Supplies the layout resource for this fragment's view.
     */
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_search;
    }

    /**
     * Keeps the root view, which onResults later uses for the window token when dismissing the
     * keyboard, and the host activity and App before init runs; init dereferences app at once, so
     * these assignments must come first.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        this.view = view;
        activity = getActivity();
        app = (App) activity.getApplication();
        init();
    }


    /**
     * Wires every listener and child component in order: location, clicks, the text watcher, the
     * keyboard detector, the category strip, the loading animation, the voice button, the result
     * list, the history list and the location helper.
     */
    private void init() {
        // If App already holds a position from elsewhere, Latlon is filled right away so a search
        // can run before the location helper reports.
        if (app.getLocation() != null) {
            Latlon = app.getLocation().getLatitude() + "," + app.getLocation().getLontitude();
        }
        mBt_clean_histroy_data.setOnClickListener(this);
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        // The watcher is what starts searches: each edit that leaves text, typed, pasted or set by
        // code from history or speech, calls startSearch(), so every keystroke issues a new
        // request from page 1.
        mEt_search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The comparison is on the untrimmed text, so a box holding only spaces goes to
                // startSearch(), which trims the text and then takes its empty branch and shows
                // history.
                if (s.toString().equals("")) {
                    cancelSearch();
                } else {
                    startSearch();
                }
            }
        });
        // Screen height in pixels and one third of it as the keyboard threshold; on a 1920 px
        // screen keyHeight is 640, so onLayoutChange treats the root's bottom moving by more than
        // 640 px as the keyboard opening or closing.
        screenHeight = this.getActivity().getWindowManager().getDefaultDisplay().getHeight();
        //阀值设置为屏幕高度的1/3
        keyHeight = screenHeight / 3;
        activityRootView.addOnLayoutChangeListener(this);

        // Each entry holds a typeId, an icon, a label and a selected flag, and only the first
        // (typeId 0, the all-categories label) starts selected. Strip positions 0 to 11 carry
        // typeIds 0, 1, 3, 9, 10, 7, 5, 2, 4, 6, 11 and 8, which is the position mapping
        // getItemView01 depends on.
        mAssistFunctionList = new ArrayList<AssistFunctionBean>();
        mAssistFunctionList.add(new AssistFunctionBean(0, R.drawable.recovery_search_icon, "综合", 1));
        mAssistFunctionList.add(new AssistFunctionBean(1, R.drawable.recovery_search_icon, "康复项目", 0));
        mAssistFunctionList.add(new AssistFunctionBean(3, R.drawable.doctor_search_icon, "护理项目", 0));
        mAssistFunctionList.add(new AssistFunctionBean(9, R.drawable.doctor_search_icon, "家庭医生", 0));
        mAssistFunctionList.add(new AssistFunctionBean(10, R.drawable.doctor_search_icon, "助老家政", 0));
        mAssistFunctionList.add(new AssistFunctionBean(7, R.drawable.nursing_search_icon, "医生", 0));
        mAssistFunctionList.add(new AssistFunctionBean(5, R.drawable.nurse_search_icon, "医院", 0));
        mAssistFunctionList.add(new AssistFunctionBean(2, R.drawable.hospital_search_icon2, "康复师", 0));
        mAssistFunctionList.add(new AssistFunctionBean(4, R.drawable.drug_search_icon, "护理师", 0));
        mAssistFunctionList.add(new AssistFunctionBean(6, R.drawable.drug_search_icon, "药品", 0));
        mAssistFunctionList.add(new AssistFunctionBean(11, R.drawable.yanglaoyuan, "养老院", 0));
        mAssistFunctionList.add(new AssistFunctionBean(8, R.drawable.yanglaoyuan, "养老院套餐", 0));

        adapter0 = new SearchHorizontalScrollViewAdapter(getActivity(), mAssistFunctionList);
        dayHsv.setAdapter(adapter0);
        // A tap marks only the tapped entry selected, copies its typeId into Type, shows its icon
        // next to the box and searches again with the current text, so switching category re-runs
        // the same keyword.
        dayHsv.setOnItemClickListener(new SearchHorizonetalScrollView.OnItemClickListener() {
            @Override
            public void onClick(int pos) {

                for (int i = 0; i < mAssistFunctionList.size(); i++) {
                    if (i == pos) {
                        mAssistFunctionList.get(i).setIsSelect(1);
                    } else {
                        mAssistFunctionList.get(i).setIsSelect(0);
                    }
                }
                Type = mAssistFunctionList.get(pos).getTypeId();
                ivChoosedType.setImageResource(mAssistFunctionList.get(pos).getPhotoPathId());
                changeFlag = true;
                startSearch();
            }
        });
        // Highlights position 0 so the strip starts on the all-categories entry, which matches the
        // initial Type of 0.
        dayHsv.setSelectItemIndex(0);

        // Plays the animated ball drawable in ivLoading0, the spinner inside rlLoading0 shown
        // while a request is in flight; the source-level disk cache avoids decoding the resource
        // again.
        Glide.with(this).load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading0);
        // Retry link on the no-network panel rlLoading60; it re-reads the box and reruns the
        // search.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSearch();
            }
        });
        // initSpeechUI has to create the recognizer before any press on the voice button, and
        // intilistview must attach the list listeners before the first result page arrives.
        initSpeechUI();
        intilistview();
        getHistroyList();
        initBaiduMap();

        // Gives the search box focus when the screen opens.
        mEt_search_content.setFocusable(true);
        mEt_search_content.requestFocus();
    }

    /**
     * Sets up press-and-hold voice input: the recognizer is bound to the speech library's
     * VoiceRecognitionService with this fragment as listener, and a touch listener on rlSpeech
     * runs the press, drag and release cycle.
     */
    private void initSpeechUI() {
        Glide.with(this).load(R.drawable.load)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity(), new ComponentName(getActivity(), VoiceRecognitionService.class));
        speechRecognizer.setRecognitionListener(this);
        // The touch listener returns true for every event, so the button keeps receiving the move
        // and up events of a gesture after its down event.
        rlSpeech.setLongClickable(true);
        rlSpeech.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The fast-click guard drops a second press that comes too soon after the
                        // last one; otherwise listening starts only once the record-audio
                        // permission is granted, and a denial leaves the screen unchanged.
                        if (!KeyboardUtil.isFastDoubleClick()) {
                            checkPermisson(new PermissionHelper.OnPermissionListener() {
                                @Override
                                public void onAgreePermission() {
                                    // Starts the one-second ticker that counts whole seconds held
                                    // into time; stop() reads the count to reject presses shorter
                                    // than a second.
                                    handler0.postDelayed(runnable, 1000);
                                    tvSpeechInfo.setText("正在聆听中");
                                    llWave.setVisibility(View.VISIBLE);
                                    rlBlack.setVisibility(View.VISIBLE);
                                    rlBtn.setBackgroundColor(Color.WHITE);
                                    sineWave.setVisibility(View.VISIBLE);
                                    loading.setVisibility(View.GONE);
                                    sineWave.setValue(100f);
                                    sineWave.setPeriod(2f);
                                    sineWave.setMaxValue(30000f);
                                    sineWave.startAni();
                                    start();
                                    rlSpeech.setBackgroundResource(R.drawable.btn_icon2);
                                }

                                @Override
                                public void onDeniedPermission() {
                                }
                            }, Manifest.permission.RECORD_AUDIO);
                        }
                        break;
                    // getY is relative to the button's top edge. Dragging above -50 (say to -80)
                    // shows the cancel hint and sets cancle; dropping back below 10 (say to 20)
                    // restores the listening view and clears it; between those values the state
                    // stays as it was.
                    case MotionEvent.ACTION_MOVE:
                        if (event.getY() < -50) {
                            rlSpeech.setBackgroundResource(R.drawable.btn_icon3);
                            llVoice.setVisibility(View.VISIBLE);
                            tvSpeechInfo.setVisibility(View.INVISIBLE);
                            sineWave.setVisibility(View.GONE);
                            cancle = true;
                        }

                        if (event.getY() > 10) {
                            llVoice.setVisibility(View.GONE);
                            tvSpeechInfo.setVisibility(View.VISIBLE);
                            sineWave.setVisibility(View.VISIBLE);
                            rlSpeech.setBackgroundResource(R.drawable.btn_icon2);
                            cancle = false;
                        }
                        break;
                    // Releasing ends the wave animation and shows the recognizing spinner. The
                    // message that stops the ticker is queued to handlerStop and handled after
                    // this touch handler returns, so stop() below still reads the seconds counted
                    // during the press.
                    case MotionEvent.ACTION_UP:
                        sineWave.stopAni();
                        sineWave.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                        ivLoading.setVisibility(View.VISIBLE);
                        llVoice.setVisibility(View.GONE);
                        tvSpeechInfo.setVisibility(View.VISIBLE);
                        Message message = new Message();
                        message.what = 1;
                        handlerStop.sendMessage(message);
                        // A release after dragging up discards the audio through cancel();
                        // otherwise stop() asks the engine to finish and deliver results.
                        if (!cancle) {
                            stop();
                        } else {
                            cancel();
                        }
                        break;
                    // The gesture was taken away from the button, for example by a parent view, so
                    // recognition is cancelled and the idle icon comes back.
                    case MotionEvent.ACTION_CANCEL:
                        llVoice.setVisibility(View.GONE);
                        tvSpeechInfo.setVisibility(View.VISIBLE);
                        cancel();
                        rlSpeech.setBackgroundResource(R.drawable.btn_icon);
                        break;
                }
                return true;
            }
        });
        // Close icon on the voice overlay: hides the overlay and dim layer, restores the light
        // grey bar colour and cancels recognition.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llWave.setVisibility(View.GONE);
                rlBlack.setVisibility(View.GONE);
                rlBtn.setBackgroundColor(Color.rgb(243, 243, 243));
                cancel();
            }
        });
    }

    /**
     * Starts a recognition session. noVoice is reset so onError can tell whether any speech was
     * heard, the optional engine settings are copied into the intent, and the stored "args" string
     * goes in too, as the empty default when nothing is stored.
     */
    private void start() {
        /**开始录音识别，，，，，，，，，，，，，，，，，*/
        noVoice = true;
        Intent intent = new Intent();
        bindParams(intent);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String args = sp.getString("args", "");
        if (null != args) {
            intent.putExtra("args", args);
        }
        // Resets the end-of-speech time before the session starts; onResults subtracts it from the
        // current time.
        speechEndTime = -1;
        speechRecognizer.startListening(intent);
    }

    //录音时的大小
    void setDialogImage(float voiceValue) {
        // Maps the engine's volume to the wave: readings below 30000 set the amplitude against a
        // maximum of 30000, and larger readings are ignored so the wave keeps its last height.
        if (voiceValue < 30000) {
            sineWave.setValue(voiceValue);
            sineWave.setPeriod(2f);
            sineWave.setMaxValue(30000f);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            onResults(data.getExtras());
        }
        if (resultCode == 2 || resultCode == 3) {
            activity.finish();
        }
    }

    /**
     * Stops the location helper if it was created and releases the speech recognizer before the
     * fragment is torn down.
     */
    @Override
    public void onDestroy() {
        if (baidu != null) {
            baidu.stop();
        }
        speechRecognizer.destroy();
        super.onDestroy();
    }

    /**
     * Set while the finger is dragged up to cancel; the release handler, stop() and onError read
     * it to choose between discarding and recognizing and to decide whether to show an error text.
     */
    boolean cancle = false;
    /**
     * Ticker that adds 1 to time every second and re-posts itself; a press held 2.5 s after
     * permission is granted leaves time at 2, and a release within the first second leaves it at
     * 0.
     */
    Handler handler0 = new Handler();
    int time = 0;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            time++;
            handler0.postDelayed(this, 1000);//重复执行
        }
    };

    /**
     * Handles message 1 by removing the pending ticker and zeroing time. It is built on the thread
     * that creates the fragment and runs its message after the current event finishes.
     */
    final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    handler0.removeCallbacks(runnable);
                    time = 0;
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Ends listening. A release before the first tick is reported as too short and sets isTooShort
     * so onError keeps that text; otherwise the recognizing state is shown. stopListening is
     * called in both cases, so the engine may still deliver a result or an error.
     */
    private void stop() {
        if (!cancle) {
            if (time < 1) {
                tvSpeechInfo.setText("时间太短无法识别");
                ivLoading.setVisibility(View.GONE);
                rlSpeech.setBackgroundResource(R.drawable.btn_icon);
                isTooShort = true;
            } else {
                isTooShort = false;
                tvSpeechInfo.setText("语音识别中...");
                rlSpeech.setBackgroundResource(R.drawable.shibiezhong);
                ivLoading.setVisibility(View.VISIBLE);
            }
        }
        speechRecognizer.stopListening();
    }

    /**
     * Resets the button and overlay to idle, shows the cancelled text and tells the engine to drop
     * the current session without results.
     */
    private void cancel() {
        rlSpeech.setBackgroundResource(R.drawable.btn_icon);
        tvSpeechInfo.setText("语音搜索已取消");
        llWave.setVisibility(View.GONE);
        rlBlack.setVisibility(View.GONE);
        rlBtn.setBackgroundColor(Color.rgb(243, 243, 243));
        speechRecognizer.cancel();
    }

    /**
     * 百度语音识别
     */

    void bindParams(Intent intent) {
        // Copies optional recognition settings from the default SharedPreferences into intent
        // extras. For the comma-style values only the part before the first comma is kept, so a
        // stored "16000,label" becomes "16000", and "sample" and "prop" are parsed as ints, which
        // throws NumberFormatException if that part is not numeric.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // When sound tips are enabled, the raw resource ids for the start, end, success, error and
        // cancel sounds are passed for the engine to play.
        if (sp.getBoolean("tips_sound", false)) {
            intent.putExtra("sound_start", R.raw.bdspeech_recognition_start);
            intent.putExtra("sound_end", R.raw.bdspeech_speech_end);
            intent.putExtra("sound_success", R.raw.bdspeech_recognition_success);
            intent.putExtra("sound_error", R.raw.bdspeech_recognition_error);
            intent.putExtra("sound_cancel", R.raw.bdspeech_recognition_cancel);
        }
        // The input-file setting is passed whenever the key exists, even when its value trims to
        // an empty string.
        if (sp.contains("infile")) {
            String tmp = sp.getString("infile", "").replaceAll(",.*", "").trim();
            intent.putExtra("infile", tmp);
        }
        // Boolean flags that turn on a fixed PCM output path and the grammar file bundled in the
        // app's assets.
        if (sp.getBoolean("outfile", false)) {
            intent.putExtra("outfile", "sdcard/outfile.pcm");
        }
        if (sp.getBoolean("grammar", false)) {
            intent.putExtra("grammar", "assets:///baidu_speech_grammar.bsg");
        }
        if (sp.contains("sample")) {
            String tmp = sp.getString("sample", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("sample", Integer.parseInt(tmp));
            }
        }
        if (sp.contains("language")) {
            String tmp = sp.getString("language", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("language", tmp);
            }
        }
        if (sp.contains("nlu")) {
            String tmp = sp.getString("nlu", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("nlu", tmp);
            }
        }

        if (sp.contains("vad")) {
            String tmp = sp.getString("vad", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("vad", tmp);
            }
        }
        if (sp.contains("prop")) {
            String tmp = sp.getString("prop", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("prop", Integer.parseInt(tmp));
            }
        }

    }

    /**
     * Configures the result list: only pull-from-end is enabled, so the list pages forward and
     * never reloads from the top; each pull-up raises pageIndex and repeats the stored keyword and
     * Type.
     */
    private void intilistview() {
        search_ch_hosp_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        search_ch_hosp_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                startSearch(content, Type);
            }
        });
        // Opens the detail screen for a tapped result. Positions are offset by one, so position 1
        // maps to the first entry of the list that matches Type. Most cases start with request
        // code 2 so onActivityResult can react; hospitals, drugs and doctors use startActivity and
        // report nothing back.
        search_ch_hosp_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Guarded against fast double taps. Types 1 and 3 differ only in the "type" extra
                // (1 or 2), and types 2 and 4 only in the "Type" extra (1 or 2), because each pair
                // shares a list and a detail screen.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    saveHistroy();
                    Intent intentn;
                    Bundle bundle;
                    switch (Type) {
                        case 1:
                            intentn = new Intent(activity, ProjectDetailActivity.class);
                            bundle = new Bundle();
                            bundle.putInt("projectId", ServiceListData.get(position - 1).getId());
                            bundle.putInt("type", 1);
                            bundle.putInt("collId", 1);
                            intentn.putExtras(bundle);
                            startActivityForResult(intentn, 2);
                            break;
                        case 2:
                            Intent intent = new Intent(activity, TechnicianDetailActivity.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putInt("technicianId", doctorGoListdata.get(position - 1).getId());
                            bundle2.putInt("Type", 1);
                            intent.putExtras(bundle2);
                            startActivityForResult(intent, 2);
                            break;
                        case 3:
                            intentn = new Intent(activity, ProjectDetailActivity.class);
                            bundle = new Bundle();
                            bundle.putInt("projectId", ServiceListData.get(position - 1).getId());
                            bundle.putInt("type", 2);
                            bundle.putInt("collId", 1);
                            intentn.putExtras(bundle);
                            startActivityForResult(intentn, 2);
                            break;
                        case 4:
                            Intent intents = new Intent(activity, TechnicianDetailActivity.class);
                            Bundle bundle2s = new Bundle();
                            bundle2s.putInt("technicianId", doctorGoListdata.get(position - 1).getId());
                            bundle2s.putInt("Type", 2);
                            intents.putExtras(bundle2s);
                            startActivityForResult(intents, 2);
                            break;
                        case 5:
                            Intent intentreh = new Intent(activity, RehabHospDetailActivity.class);
                            intentreh.putExtra("type", 1);
                            intentreh.putExtra("ID", serchhosListData.get(position - 1).getId());
                            startActivity(intentreh);
                            break;
                        case 6:
                            Intent intentd = new Intent(activity, DeliveryDrugListActivity.class);
                            intentd.putExtra("type", 3);
                            intentd.putExtra("ID", drugListdata.get(position - 1).getId());
                            intentd.putExtra("title", drugListdata.get(position - 1).getDrugName());
                            startActivity(intentd);
                            break;
                        case 7:
                            Intent intentd7 = new Intent(activity, DoctorDetailActivity.class);
                            // The doctor bean goes to the detail screen as a Serializable extra
                            // rather than by id.
                            intentd7.putExtra("Docbean", (Serializable) doctorRedHospitalListData.get(position - 1));
                            startActivity(intentd7);
                            break;
                        case 8:
                            Intent intentd8 = new Intent(getActivity(), HelpOldHosServiceDetailActivity.class);
                            Bundle bundle8 = new Bundle();
                            bundle8.putInt("projectId", OldServiceHospitalServiceListData.get(position - 1).getId());
                            bundle8.putInt("type", 1);
                            intentd8.putExtras(bundle8);
                            startActivityForResult(intentd8, 2);
                            break;
                        case 9:
                            startActivityForResult(new Intent(getActivity(), FamilyDoctorDetailActivity.class).putExtra("buyFlag", "no").putExtra("id", FamilyDocListData.get(position - 1).getId()), 2);
                            break;
                        case 10:
                            Intent intentd10 = new Intent(activity, HelpOldServiceDetailActivity.class);
                            Bundle bundle333 = new Bundle();
                            bundle333.putInt("id", HelpOldServiceListData.get(position - 1).getId());
                            intentd10.putExtras(bundle333);
                            startActivityForResult(intentd10, 2);
                            break;
                        case 11:
                            Intent intentd11 = new Intent(getActivity(), HelpOldHosDetailActivity.class);
                            Bundle bundle222 = new Bundle();
                            bundle222.putInt("projectId", OldServiceHospitalListData.get(position - 1).getId());
                            intentd11.putExtras(bundle222);
                            startActivityForResult(intentd11, 2);
                            break;
                    }
                }
            }
        });
    }


    /**
     * Reloads stored history and shows either the history list or the empty-history view depending
     * on whether SpfUtil returned a list. It also re-registers the history item listener on each
     * call; init, startSearch() with empty text and cancelSearch all call it.
     */
    private void getHistroyList() {
        mchieseMList = SpfUtil.getInstance(getActivity()).getList("Search");
        if (mchieseMList != null) {
            rl_search_nochm.setVisibility(View.GONE);
            mRl_histroy_list.setVisibility(View.VISIBLE);
            mAdapter = new ChineseSearchListAdapter(mchieseMList, 0);
            mLv_histroy_data_list.setAdapter(mAdapter);
        } else {
            rl_search_nochm.setVisibility(View.VISIBLE);
            mRl_histroy_list.setVisibility(View.GONE);
        }

        // Replays a saved keyword. For a category search the matching adapter is first attached
        // over its list, because the response callback notifies that adapter; Type 0 runs the
        // all-category search instead.
        mLv_histroy_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (Type == 1 || Type == 3) {
                    Serviceadapter = new ServiceProjectListAdapter2(activity, ServiceListData);
                    search_ch_hosp_listview.setAdapter(Serviceadapter);
                } else if (Type == 2 || Type == 4) {

                    adapter = new DoctorGoserverLisrAdapter(activity, doctorGoListdata);
                    search_ch_hosp_listview.setAdapter(adapter);

                } else if (Type == 5) {
                    listadapter = new SearchChHospListAdapter2(activity, serchhosListData);
                    search_ch_hosp_listview.setAdapter(listadapter);
                } else if (Type == 6) {
                    drugListAdapter = new SearchDrugListAdapter2(activity, drugListdata);
                    search_ch_hosp_listview.setAdapter(drugListAdapter);
                } else if (Type == 7) {

                    doctoradapter = new DoctorListAdapter2(activity, doctorRedHospitalListData);
                    search_ch_hosp_listview.setAdapter(doctoradapter);
                } else if (Type == 9) {
                    FamilyDocadapter = new FamilyDocListAdapter(activity, FamilyDocListData);
                    search_ch_hosp_listview.setAdapter(FamilyDocadapter);
                } else if (Type == 10) {
                    HelpOldServiceadapter = new HelpOldServiceListAdapter(activity, HelpOldServiceListData);
                    search_ch_hosp_listview.setAdapter(HelpOldServiceadapter);
                } else if (Type == 11) {
                    OldServiceHospitalAdapter = new OldServiceHospListAdapter(activity, OldServiceHospitalListData);
                    search_ch_hosp_listview.setAdapter(OldServiceHospitalAdapter);
                } else if (Type == 8) {
                    OldServiceHospitalServiceAdapter = new HomeSearchHelpOldHosServiceListAdapter(activity, OldServiceHospitalServiceListData);
                    search_ch_hosp_listview.setAdapter(OldServiceHospitalServiceAdapter);
                }
                if (0 == Type) {
                    startAllSearch(mchieseMList.get(position).getKeyword());
                } else {
                    pageIndex = 1;
                    startSearch(mchieseMList.get(position).getKeyword(), Type);
                }
                // Putting the keyword into the box also fires the text watcher, which runs
                // startSearch() with the same text.
                mEt_search_content.setText(mchieseMList.get(position).getKeyword());
            }
        });
    }

    /**
     * Placeholder bitmap decoded once from project_pic and shared by the row builders for items
     * without a photo.
     */
    Bitmap bitmap;

    /**
     * Builds one service-project row for the grouped list or the recommendations, wired to open
     * the project detail with the given type. Order counts above 10000 are shown in units of ten
     * thousand with at most one decimal, so 12345 becomes "1.2" followed by the ten-thousand
     * people suffix, while exactly 10000 falls to the plain count.
     */
    private View getItemView0(LayoutInflater inflater, final ServiceListBean item, final int type) {
        View view = inflater.inflate(R.layout.service_project_list_item_layout2, null, false);
        ImageView projectPhotoPathIv = (ImageView) view.findViewById(R.id.projectPhotoPathIv);
        TextView projectNameTv = (TextView) view.findViewById(R.id.projectNameTv);
        TextView projectTargetTv = (TextView) view.findViewById(R.id.projectTargetTv);
        TextView projectServiceTimeTv = (TextView) view.findViewById(R.id.projectServiceTimeTv);
        TextView projectPriceTv = (TextView) view.findViewById(R.id.projectPriceTv);
        TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
        TextView tvNum1 = (TextView) view.findViewById(R.id.tvNum1);
        view.findViewById(R.id.view).setVisibility(View.VISIBLE);
        if (item.getOrderNum() > 10000) {
            double num = (double) item.getOrderNum() / 10000;
            DecimalFormat df = new DecimalFormat("#.#");
            String d = df.format(num);
            tvNum.setText(d + "万人");
        } else {
            tvNum.setText(item.getOrderNum() + "人");
        }

        tvNum.setVisibility(View.VISIBLE);
        tvNum1.setVisibility(View.VISIBLE);
        projectNameTv.setText(item.getName());
        projectTargetTv.setText(item.getTarget());
        projectServiceTimeTv.setText(item.getServiceTime() + "");
        projectPriceTv.setText(PriceUtil.price(item.getPrice()));
        if (!StringUtil.isEmpty(item.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(item.getPhotoPath(), projectPhotoPathIv);
        } else {
            if (bitmap != null) {
                projectPhotoPathIv.setImageBitmap(bitmap);
            } else {
                bitmap = ImageUtil.readBitMap(getActivity(), R.drawable.project_pic);
                projectPhotoPathIv.setImageBitmap(bitmap);
            }
        }
        // Each tap saves the keyword to history first (only after an all-category search) and
        // passes the caller's type value as the "type" extra; addData passes 1 for the
        // rehabilitation section and 2 for the nursing section.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                saveHistroy();
                Intent intentn = new Intent(activity, ProjectDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("projectId", item.getId());
                bundle.putInt("type", type);
                bundle.putInt("collId", 1);
                intentn.putExtras(bundle);
                startActivityForResult(intentn, 2);
            }
        });

        return view;
    }

    /**
     * Builds one family-doctor package row showing name, description, city price and the good-rate
     * percentage; a tap saves history and opens the package detail with buyFlag "no".
     */
    private View getItemView9(LayoutInflater inflater, final SearchFamilyDocBean item) {
        View view = inflater.inflate(R.layout.family_doc_list_item_layout, null, false);
        ImageView projectPhotoPathIv = (ImageView) view.findViewById(R.id.projectPhotoPathIv);
        TextView projectNameTv = (TextView) view.findViewById(R.id.projectNameTv);
        TextView projectTargetTv = (TextView) view.findViewById(R.id.projectTargetTv);
        TextView projectPriceTv = (TextView) view.findViewById(R.id.projectPriceTv);
        TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
        View view1 = view.findViewById(R.id.view);
        view1.setVisibility(View.VISIBLE);
        projectNameTv.setText(item.getPacgName());
        projectTargetTv.setText(item.getPacgDesc());
        projectPriceTv.setText(PriceUtil.price(item.getDefCityPrice()));
        tvNum.setText(item.getGoodRate() + "%");
        if (!StringUtil.isEmpty(item.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(item.getPhotoPath(), projectPhotoPathIv);
        } else {
            if (bitmap != null) {
                projectPhotoPathIv.setImageBitmap(bitmap);
            } else {
                bitmap = ImageUtil.readBitMap(getActivity(), R.drawable.project_pic);
                projectPhotoPathIv.setImageBitmap(bitmap);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                saveHistroy();
                Intent intentn = new Intent(activity, FamilyDoctorDetailActivity.class);
                intentn.putExtra("id", item.getId());
                intentn.putExtra("buyFlag", "no");
                startActivityForResult(intentn, 2);
            }
        });

        return view;
    }

    /**
     * Builds one housekeeping-service row. Sales volume uses the same scaling as project orders,
     * so 25000 shows as "2.5" with the ten-thousand suffix, and a tap opens the service detail
     * with request code 1.
     */
    private View getItemView10(LayoutInflater inflater, final HelpOldServiceBean item) {
        View view = inflater.inflate(R.layout.help_old_list_item_layout, null, false);
        ImageView projectPhotoPathIv = (ImageView) view.findViewById(R.id.projectPhotoPathIv);
        TextView projectNameTv = (TextView) view.findViewById(R.id.projectNameTv);
        TextView projectTargetTv = (TextView) view.findViewById(R.id.projectTargetTv);
        TextView projectPriceTv = (TextView) view.findViewById(R.id.projectPriceTv);
        TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
        view.findViewById(R.id.view).setVisibility(View.VISIBLE);
        if (item.getSaleVol() > 10000) {
            double num = (double) item.getSaleVol() / 10000;
            DecimalFormat df = new DecimalFormat("#.#");
            String d = df.format(num);
            tvNum.setText(d + "万人");
        } else {
            tvNum.setText((item.getSaleVol()) + "人");
        }
        projectNameTv.setText(item.getItemName());
        projectTargetTv.setText(item.getMercName());
        projectPriceTv.setText(PriceUtil.price(item.getPrice()));
        if (!StringUtil.isEmpty(item.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(item.getPhotoPath(), projectPhotoPathIv);
        } else {
            if (bitmap != null) {
                projectPhotoPathIv.setImageBitmap(bitmap);
            } else {
                bitmap = ImageUtil.readBitMap(getActivity(), R.drawable.project_pic);
                projectPhotoPathIv.setImageBitmap(bitmap);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                saveHistroy();
                Intent intent = new Intent(activity, HelpOldServiceDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", item.getId());
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

        return view;
    }

    /**
     * Builds one nursing-home row. A distance of 0 hides the distance icon and text; any other
     * value is divided by 1000 and shown in kilometres with at most one decimal. The photo is
     * loaded without a placeholder check.
     */
    private View getItemView11(LayoutInflater inflater, final OldServiceHospitalBean item) {
        View view = inflater.inflate(R.layout.item_list_oldservice_hos, null, false);
        TextView item_text_centname = (TextView) view.findViewById(R.id.item_text_centname);
        TextView item_address = (TextView) view.findViewById(R.id.item_address);
        TextView item_text_distance = (TextView) view.findViewById(R.id.item_text_distance);
        ImageView item_photopath = (ImageView) view.findViewById(R.id.chinese_medicine_pic);
        TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
        ImageView imageView11 = (ImageView) view.findViewById(R.id.imageView11);
        if (item.getSelectCnt() > 10000) {
            double num = (double) item.getSelectCnt() / 10000;
            DecimalFormat df = new DecimalFormat("#.#");
            String d = df.format(num);
            tvNum.setText(d + "万人");
        } else {
            tvNum.setText(item.getSelectCnt() + "人");
        }

        item_address.setText(item.getFullAddress());
        item_text_centname.setText(item.getNursName());
        if (item.getDistance() == 0) {
            imageView11.setVisibility(View.GONE);
            item_text_distance.setVisibility(View.GONE);

        } else {
            imageView11.setVisibility(View.VISIBLE);
            item_text_distance.setVisibility(View.VISIBLE);
            double c = item.getDistance() / 1000;
            DecimalFormat df = new DecimalFormat("#.#");
            String d = df.format(c);
            item_text_distance.setText("距您" + d + "km");
        }
        ImageLoader.getInstance().displayImage(item.getPhotoPath(), item_photopath);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveHistroy();
                Intent intent = new Intent(activity, HelpOldHosDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("projectId", item.getId());
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
        return view;
    }

    /**
     * Builds one nursing-home package row on the housekeeping layout, with the package name, the
     * home's name, price and sales scaled by ten thousand above 10000; a tap opens the package
     * detail with request code 1.
     */
    private View getItemView8(LayoutInflater inflater, final HelpOldHosServiceListBean item) {
        View view = inflater.inflate(R.layout.help_old_list_item_layout, null, false);
        ImageView projectPhotoPathIv = (ImageView) view.findViewById(R.id.projectPhotoPathIv);
        TextView projectNameTv = (TextView) view.findViewById(R.id.projectNameTv);
        TextView projectTargetTv = (TextView) view.findViewById(R.id.projectTargetTv);
        TextView projectPriceTv = (TextView) view.findViewById(R.id.projectPriceTv);
        TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
        view.findViewById(R.id.view).setVisibility(View.VISIBLE);
        if (item.getSales() > 10000) {
            double num = (double) item.getSales() / 10000;
            DecimalFormat df = new DecimalFormat("#.#");
            String d = df.format(num);
            tvNum.setText(d + "万人");
        } else {
            tvNum.setText((item.getSales()) + "人");
        }
        projectNameTv.setText(item.getPackName());
        projectTargetTv.setText(item.getNursName());
        projectPriceTv.setText(PriceUtil.price(item.getPrice()));
        if (!StringUtil.isEmpty(item.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(item.getPhotoPath(), projectPhotoPathIv);
        } else {
            if (bitmap != null) {
                projectPhotoPathIv.setImageBitmap(bitmap);
            } else {
                bitmap = ImageUtil.readBitMap(getActivity(), R.drawable.project_pic);
                projectPhotoPathIv.setImageBitmap(bitmap);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                saveHistroy();
                Intent intent = new Intent(activity, HelpOldHosServiceDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("projectId", item.getId());
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

        return view;
    }

    /**
     * Builds one technician row for the rehabilitation or nursing section. Sex 1 and 2 set a label
     * and colour, and other values leave the layout's defaults; online status 1 hides the offline
     * overlay and icon. The type argument becomes the "Type" extra of the detail screen.
     */
    private View getItemView1(LayoutInflater inflater, final DoctorGoListBen item, final int type) {
        View view = inflater.inflate(R.layout.item_fragment_doctor_list2, null, false);
        ImageView ivService = (ImageView) view.findViewById(R.id.ivService);
        TextView doctor_name = (TextView) view.findViewById(R.id.doctor_list_text_name);
        TextView doctor_sex = (TextView) view.findViewById(R.id.doctor_list_text_sex);
        TextView doctor_sernum = (TextView) view.findViewById(R.id.doctor_list_text_sernum);
        TextView doctor_pos = (TextView) view.findViewById(R.id.doctor_list_text_pos);
        TextView doctor_exp = (TextView) view.findViewById(R.id.doctor_list_text_exp);
        TextView doctor_dis = (TextView) view.findViewById(R.id.doctor_list_text_dis);
        TextView doctor_posname = (TextView) view.findViewById(R.id.doctor_list_text_posname);
        RectangleImageView doctor_list_img = (RectangleImageView) view.findViewById(R.id.doctor_list_img);
        RectangleImageView doctor_list_fr = (RectangleImageView) view.findViewById(R.id.doctor_list_fr);
        ImageView offline_icon = (ImageView) view.findViewById(R.id.offline_icon);
        if (item.getIsHelp() == 1) {
            ivService.setVisibility(View.VISIBLE);
        } else {
            ivService.setVisibility(View.GONE);
        }
        doctor_name.setText(item.getFullName());
        doctor_sernum.setText("已服务" + item.getOrderNum() + "次");
        doctor_posname.setText(item.getPostName());
        doctor_pos.setText(item.getPosition());
        doctor_exp.setText(item.getExp());
        switch (item.getSex()) {
            case 1:
                doctor_sex.setText("男");
                doctor_sex.setTextColor(getActivity().getResources().getColor(R.color.doctor_sex_man_textcolor));
                break;
            case 2:
                doctor_sex.setText("女");
                doctor_sex.setTextColor(getActivity().getResources().getColor(R.color.doctor_sex_woman_textcolor));
                break;
        }
        // The distance is cut to an int before comparing: up to 1000 it is shown in metres, so 850
        // reads "850m"; above 1000 and below 10000 it is shown in kilometres with up to two
        // decimals; from 10000 up in whole kilometres.
        if ((int) (item.getDistance()) > 1000) {
            if ((int) (item.getDistance()) >= 10000) {
                double c = item.getDistance() / 1000;
                DecimalFormat df = new DecimalFormat("#");
                String d = df.format(c);
                doctor_dis.setText("距您" + d + "km");
            } else {
                double c = item.getDistance() / 1000;
                DecimalFormat df = new DecimalFormat("#.##");
                String d = df.format(c);
                doctor_dis.setText("距您" + d + "km");
            }
        } else {
            doctor_dis.setText("距您" + (int) (item.getDistance()) + "m");
        }
        if (item.getPhotoPath() != null && !item.getPhotoPath().equals("")) {
            ImageLoader.getInstance().displayImage(item.getPhotoPath(), doctor_list_img);

        }
        if (item.getOnlineStatus() == 1) {
            doctor_list_fr.setVisibility(View.GONE);
            offline_icon.setVisibility(View.GONE);
        } else {
            doctor_list_fr.setVisibility(View.VISIBLE);
            offline_icon.setVisibility(View.VISIBLE);
        }
        view.setOnClickListener(new View.OnClickListener()

                                {
                                    @Override
                                    public void onClick(View view) {
                                        saveHistroy();
                                        Intent intent = new Intent(activity, TechnicianDetailActivity.class);
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putInt("technicianId", item.getId());
                                        bundle2.putInt("Type", type);
                                        intent.putExtras(bundle2);
                                        startActivityForResult(intent, 2);
                                    }
                                }

        );

        return view;
    }


    /**
     * Builds one hospital row showing the browse count, region and name, and the distance in
     * kilometres with one decimal, hidden when it is 0; a tap opens the rehabilitation hospital
     * detail with type 1 and the hospital id.
     */
    private View getItemView2(LayoutInflater inflater, final SearchHospitalBean item) {
        View view = inflater.inflate(R.layout.item_fragment_chiesem_list2, null, false);
        TextView item_text_centname = (TextView) view.findViewById(R.id.item_text_centname);
        TextView item_address = (TextView) view.findViewById(R.id.item_address);
        TextView item_text_distance = (TextView) view.findViewById(R.id.item_text_distance);
        ImageView item_photopath = (ImageView) view.findViewById(R.id.item_photopath);
        ImageView imageView11 = (ImageView) view.findViewById(R.id.imageView11);
        TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
        tvNum.setText(item.getBrowseNum() + "次");
        item_address.setText(item.getRegion());
        item_text_centname.setText(item.getHospName());
        if (item.getDistance() == 0) {
            imageView11.setVisibility(View.GONE);
            item_text_distance.setVisibility(View.GONE);
        } else {
            imageView11.setVisibility(View.VISIBLE);
            item_text_distance.setVisibility(View.VISIBLE);
            double c = item.getDistance() / 1000;
            DecimalFormat df = new DecimalFormat("#.#");
            String d = df.format(c);
            item_text_distance.setText("距您" + d + "km");
        }
        ImageLoader.getInstance().displayImage(item.getPhotoPath(), item_photopath);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveHistroy();
                Intent intentreh = new Intent(activity, RehabHospDetailActivity.class);
                intentreh.putExtra("type", 1);
                intentreh.putExtra("ID", item.getId());
                startActivity(intentreh);
            }
        });

        return view;
    }

    /**
     * Builds one drug row showing name, maker, specification, pharmacy and browse count; the image
     * goes through ImageUILUtils and only when a path is present. A tap opens the delivery list
     * with type 3, the drug id and its name as title.
     */
    private View getItemView3(LayoutInflater inflater, final DrugMoreListBean moreListBean) {
        View view = inflater.inflate(R.layout.drug_more_list_adapter2, null, false);
        TextView drug_mo_item_title = (TextView) view.findViewById(R.id.drug_mo_item_title);
        TextView drug_mo_item_vender = (TextView) view.findViewById(R.id.drug_mo_item_vender);
        TextView drug_mo_item_drugstore = (TextView) view.findViewById(R.id.drug_mo_item_drugstore);
        TextView drug_mo_item_norms = (TextView) view.findViewById(R.id.drug_mo_item_norms);
        TextView drug_mo_item_num = (TextView) view.findViewById(R.id.drug_mo_item_num);
        ImageView drug_mo_item_img = (ImageView) view.findViewById(R.id.drug_mo_item_img);
        View view1 = view.findViewById(R.id.view);
        view1.setVisibility(View.VISIBLE);
        drug_mo_item_title.setText(moreListBean.getDrugName());
        drug_mo_item_vender.setText(moreListBean.getFactName());
        drug_mo_item_norms.setText("规格：" + moreListBean.getStandard());
        drug_mo_item_drugstore.setText(moreListBean.getPharName());
        drug_mo_item_num.setText(moreListBean.getBrowseNum() + "");
        if (!StringUtil.isEmpty((moreListBean.getPhotoPath()))) {
            ImageUILUtils.displayImage(moreListBean.getPhotoPath(), drug_mo_item_img);
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveHistroy();
                Intent intentd = new Intent(activity, DeliveryDrugListActivity.class);
                intentd.putExtra("type", 3);
                intentd.putExtra("ID", moreListBean.getId());
                intentd.putExtra("title", moreListBean.getDrugName());
                startActivity(intentd);
            }
        });

        return view;
    }


    /**
     * Builds one doctor row. The default doctor icon is set before the photo request so a missing
     * or slow photo still shows a face; the department and post labels are hidden when empty, and
     * the help label appears only when isHelp is 1.
     */
    private View getItemView4(LayoutInflater inflater, final DoctorBean doctor) {
        View view = inflater.inflate(R.layout.item_view_list_doctor3, null, false);
        TextView tvService = (TextView) view.findViewById(R.id.tvService);
        RectangleImageView doctor_list_img = (RectangleImageView) view.findViewById(R.id.doctor_list_img);
        RectangleImageView doctor_list_fr = (RectangleImageView) view.findViewById(R.id.doctor_list_fr);
        ImageView offline_icon = (ImageView) view.findViewById(R.id.offline_icon);

        TextView item_text_docname = (TextView) view.findViewById(R.id.item_text_docname);
        TextView tv_doc_dep = (TextView) view.findViewById(R.id.tv_doc_dep);
        TextView tv_doc_post = (TextView) view.findViewById(R.id.tv_doc_post);
        TextView doc_hos_name = (TextView) view.findViewById(R.id.doc_hos_name);
        TextView service_content = (TextView) view.findViewById(R.id.service_content);
        TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
        View view1 = view.findViewById(R.id.view1);
        view1.setVisibility(View.VISIBLE);

        doctor_list_img.setImageResource(R.drawable.doctor_icon);
        if (!StringUtil.isEmpty(doctor.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(doctor.getPhotoPath(), doctor_list_img);
        }
        tvNum.setText(doctor.getAskNum() + "次");
        if (doctor.getOnlineStatus() == 1) {
            doctor_list_fr.setVisibility(View.GONE);
            offline_icon.setVisibility(View.GONE);
        } else {
            doctor_list_fr.setVisibility(View.VISIBLE);
            offline_icon.setVisibility(View.VISIBLE);
        }
        if (doctor.getIsHelp() == 1) {
            tvService.setVisibility(View.VISIBLE);
        } else {
            tvService.setVisibility(View.GONE);
        }
        item_text_docname.setText(doctor.getDoctName());
        if (doctor.getDepName().equals("")) {
            tv_doc_dep.setVisibility(View.GONE);
        } else {
            tv_doc_dep.setVisibility(View.VISIBLE);
        }
        tv_doc_dep.setText(doctor.getDepName());

        if (StringUtil.isEmpty(doctor.getPostName())) {
            tv_doc_post.setVisibility(View.GONE);
        } else {
            tv_doc_post.setVisibility(View.VISIBLE);
            tv_doc_post.setText(doctor.getPostName());
        }

        doc_hos_name.setText(doctor.getHospName());

        service_content.setText(doctor.getExp());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveHistroy();
                Intent intentd7 = new Intent(activity, DoctorDetailActivity.class);
                intentd7.putExtra("Docbean", doctor);
                startActivity(intentd7);
            }
        });
        return view;
    }


    /**
     * Starts the location helper. Fixes without a city are ignored; the first fix with one stops
     * the helper, stores the coordinates in App, where the request methods read them, and fills
     * Latlon, which lets searches run.
     */
    private void initBaiduMap() {
        baidu = new BaiduLocationHelper(activity);
        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
            @Override
            public void onChange(BDLocation location, double latitude, double lontitude) {
                if (location == null || location.getCity() == null) {
                    return;
                }
                baidu.stop();
                Location data = new Location();
                data.setLatitude(latitude);
                data.setLontitude(lontitude);
                app.setLocation(data);
                Latlon = latitude + "," + lontitude;
            }

            @Override
            public void onError() {
            }
        });
        baidu.start();
    }

    /**
     * Category search for one page. It shows the loading overlay and clears startAllSearch so taps
     * on these results do not save history, then takes one of three paths: no network shows the
     * retry panel, no position shows a toast and hides the overlay, otherwise it requests page
     * pageIndex with 10 items for the given type.
     */
    private void startSearch(final String keyword, int type) {
        rlLoading.setVisibility(View.VISIBLE);
        rlLoading0.setVisibility(View.VISIBLE);
        rlLoading60.setVisibility(View.GONE);
        startAllSearch = false;

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            search_ch_hosp_listview.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        } else if (Latlon != "" && !Latlon.equals("")) {
            // Type is overwritten from the argument before the request, so the callback parses
            // into the list and adapter of the category that was asked for.
            Type = type;
            ApiService.getInstance().service.GetSearchService2(
                    HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
                    keyword,
                    Type,
                    app.getLocCity().getCityId(),
                    0,
                    pageIndex,
                    10,
                    app.getLocation().getLatitude(),
                    app.getLocation().getLontitude(),
                    0,
                    0,
                    0,
                    0,
                    new ApiResponHandler() {

                        // The refresh indicator is completed first so a failed page still releases
                        // the pull-up. A missing or non-array Response leaves responseObj null,
                        // which leads to the empty-data toast instead of a crash.
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            search_ch_hosp_listview.onRefreshComplete();
                            JSONObject meta = response.getJSONObject("Meta");
                            JSONArray responseObj = null;
                            try {
                                responseObj = response.getJSONArray("Response");
                            } catch (Exception e) {
                            }
                            int status = meta.getInt("Status");
                            String msg = meta.getString("Message");
                            if (status == ApiStatusCode.OK && responseObj != null) {
                                // Page 1 empties all nine lists, so a new keyword or category
                                // never shows rows from an earlier search; later pages append to
                                // what is there.
                                if (pageIndex == 1) {
                                    ServiceListData.clear();
                                    doctorGoListdata.clear();
                                    serchhosListData.clear();
                                    drugListdata.clear();
                                    doctorRedHospitalListData.clear();
                                    FamilyDocListData.clear();
                                    HelpOldServiceListData.clear();
                                    OldServiceHospitalListData.clear();
                                    OldServiceHospitalServiceListData.clear();
                                }
                                String responseObjStr = responseObj.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {
                                }
                                // Parses the page as a list of the bean that matches Type, appends
                                // it and notifies the adapter that startSearch() or the history
                                // tap attached for the same Type.
                                if (Type == 1 || Type == 3) {
                                    for (ServiceListBean serviceListBean : (List<ServiceListBean>) new Gson().fromJson(responseObj.toString(), new TypeToken<List<ServiceListBean>>() {
                                    }.getType())) {
                                        ServiceListData.add(serviceListBean);
                                    }
                                    Serviceadapter.notifyDataSetChanged();
                                } else if (Type == 2 || Type == 4) {
                                    for (DoctorGoListBen serviceListBean : (List<DoctorGoListBen>) new Gson().fromJson(responseObj.toString(), new TypeToken<List<DoctorGoListBen>>() {
                                    }.getType())) {
                                        doctorGoListdata.add(serviceListBean);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else if (Type == 5) {
                                    for (SearchHospitalBean serviceListBean : (List<SearchHospitalBean>) new Gson().fromJson(responseObj.toString(), new TypeToken<List<SearchHospitalBean>>() {
                                    }.getType())) {
                                        serchhosListData.add(serviceListBean);
                                    }
                                    listadapter.notifyDataSetChanged();
                                } else if (Type == 6) {
                                    for (DrugMoreListBean serviceListBean : (List<DrugMoreListBean>) new Gson().fromJson(responseObj.toString(), new TypeToken<List<DrugMoreListBean>>() {
                                    }.getType())) {
                                        drugListdata.add(serviceListBean);
                                    }
                                    drugListAdapter.notifyDataSetChanged();
                                } else if (Type == 7) {
                                    for (DoctorBean serviceListBean : (List<DoctorBean>) new Gson().fromJson(responseObj.toString(), new TypeToken<List<DoctorBean>>() {
                                    }.getType())) {
                                        doctorRedHospitalListData.add(serviceListBean);
                                    }
                                    doctoradapter.notifyDataSetChanged();
                                } else if (Type == 9) {
                                    for (SearchFamilyDocBean serviceListBean : (List<SearchFamilyDocBean>) new Gson().fromJson(responseObj.toString(), new TypeToken<List<SearchFamilyDocBean>>() {
                                    }.getType())) {
                                        FamilyDocListData.add(serviceListBean);
                                    }
                                    FamilyDocadapter.notifyDataSetChanged();
                                } else if (Type == 10) {
                                    for (HelpOldServiceBean serviceListBean : (List<HelpOldServiceBean>) new Gson().fromJson(responseObj.toString(), new TypeToken<List<HelpOldServiceBean>>() {
                                    }.getType())) {
                                        HelpOldServiceListData.add(serviceListBean);
                                    }
                                    HelpOldServiceadapter.notifyDataSetChanged();
                                } else if (Type == 8) {
                                    for (HelpOldHosServiceListBean serviceListBean : (List<HelpOldHosServiceListBean>) new Gson().fromJson(responseObj.toString(), new TypeToken<List<HelpOldHosServiceListBean>>() {
                                    }.getType())) {
                                        OldServiceHospitalServiceListData.add(serviceListBean);
                                    }
                                    OldServiceHospitalServiceAdapter.notifyDataSetChanged();
                                } else if (Type == 11) {
                                    for (OldServiceHospitalBean serviceListBean : (List<OldServiceHospitalBean>) new Gson().fromJson(responseObj.toString(), new TypeToken<List<OldServiceHospitalBean>>() {
                                    }.getType())) {
                                        OldServiceHospitalListData.add(serviceListBean);
                                    }
                                    OldServiceHospitalAdapter.notifyDataSetChanged();
                                }
                                // The no-result branch runs only when every list is empty, which
                                // after page 1 means this category returned nothing. It shows the
                                // keyword in the no-result panel and asks getdata for
                                // recommendations; the list view is not shown.
                                if (ServiceListData.size() == 0 && doctorGoListdata.size() == 0
                                        && serchhosListData.size() == 0
                                        && drugListdata.size() <= 0
                                        && doctorRedHospitalListData.size() <= 0
                                        && FamilyDocListData.size() <= 0
                                        && HelpOldServiceListData.size() <= 0
                                        && OldServiceHospitalListData.size() <= 0
                                        && OldServiceHospitalServiceListData.size() <= 0) {
                                    tv.setText("为您推荐以下内容");
                                    rl_search_nochm.setVisibility(View.VISIBLE);
                                    String subKeyword;
                                    // Keywords longer than 10 characters are cut to their first 7
                                    // plus "...", so a 12-character keyword shows 7 characters and
                                    // the ellipsis.
                                    if (keyword.length() > 10) {
                                        subKeyword = keyword.substring(0, 7) + "...";
                                    } else {
                                        subKeyword = keyword;
                                    }
                                    mTxvNoresultKeywords.setText(subKeyword);
                                    mRl_noresult.setVisibility(View.VISIBLE);
                                    mImvSearchLogo.setVisibility(View.GONE);
                                    mTxvNoresultHisList.setVisibility(View.GONE);
                                    mRl_histroy_list.setVisibility(View.GONE);
                                    llNoresultList.removeAllViews();
                                    getdata(keyword);
                                } else {
                                    // Results exist, so the overlay is hidden and the result list
                                    // replaces the search-start panel.
                                    rlLoading.setVisibility(View.GONE);
                                    mRl_no_histroy.setVisibility(View.GONE);
                                    search_ch_listlayout.setVisibility(View.VISIBLE);
                                }


                            } else {

                                // A failed status or an unusable Response is reported with a
                                // toast: the fixed empty-data text when Response could not be
                                // read, otherwise the server's Message.
                                if (responseObj == null) {
                                    ToastUtils.showToastLong(getActivity(), R.string.string_api_data_null);
                                } else {
                                    ToastUtils.showToastLong(getActivity(), msg);
                                }
                            }
                        }
                    });
        } else {
            ToastUtils.showToastLong(getActivity(), "未获取到您的定位信息，请稍后再试！");
            search_ch_hosp_listview.onRefreshComplete();
            rlLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Loads recommendations for an empty category search: the same search call with an empty
     * keyword, the current Type and pageIndex, and a page size of 2. Network and location failures
     * show a toast and dismiss the loading dialog when one is showing.
     */
    private void getdata(final String keyword) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else if (Latlon != "" && !Latlon.equals("")) {
            ApiService.getInstance().service.GetSearchService2(
                    HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
                    "",
                    Type,
                    app.getLocCity().getCityId(),
                    0,
                    pageIndex,
                    2,
                    app.getLocation().getLatitude(),
                    app.getLocation().getLontitude(),
                    0,
                    0,
                    0,
                    0,
                    new ApiResponHandler() {

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            // Hides the loading overlay as soon as any response arrives, whatever
                            // its status.
                            rlLoading.setVisibility(View.GONE);
                            JSONObject meta = response.getJSONObject("Meta");
                            JSONArray responseObj = null;
                            try {
                                responseObj = response.getJSONArray("Response");
                            } catch (Exception e) {
                            }
                            int status = meta.getInt("Status");
                            String msg = meta.getString("Message");
                            if (status == ApiStatusCode.OK && responseObj != null) {
                                ServiceListData.clear();
                                doctorGoListdata.clear();
                                serchhosListData.clear();
                                drugListdata.clear();
                                doctorRedHospitalListData.clear();
                                FamilyDocListData.clear();
                                HelpOldServiceListData.clear();
                                OldServiceHospitalListData.clear();
                                String responseObjStr = responseObj.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {
                                }

                                // The parsed list replaces the field for Type rather than being
                                // appended to it, so the recommendations hold only these items.
                                if (Type == 1 || Type == 3) {
                                    ServiceListData = new Gson().fromJson(responseObj.toString(), new TypeToken<List<ServiceListBean>>() {
                                    }.getType());
                                } else if (Type == 2 || Type == 4) {
                                    doctorGoListdata = new Gson().fromJson(responseObj.toString(), new TypeToken<List<DoctorGoListBen>>() {
                                    }.getType());
                                } else if (Type == 5) {
                                    serchhosListData = new Gson().fromJson(responseObj.toString(), new TypeToken<List<SearchHospitalBean>>() {
                                    }.getType());
                                } else if (Type == 6) {
                                    drugListdata = new Gson().fromJson(responseObj.toString(), new TypeToken<List<DrugMoreListBean>>() {
                                    }.getType());
                                } else if (Type == 7) {
                                    doctorRedHospitalListData = new Gson().fromJson(responseObj.toString(), new TypeToken<List<DoctorBean>>() {
                                    }.getType());
                                } else if (Type == 9) {
                                    FamilyDocListData = new Gson().fromJson(responseObj.toString(), new TypeToken<List<SearchFamilyDocBean>>() {
                                    }.getType());
                                } else if (Type == 10) {
                                    HelpOldServiceListData = new Gson().fromJson(responseObj.toString(), new TypeToken<List<HelpOldServiceBean>>() {
                                    }.getType());
                                } else if (Type == 11) {
                                    OldServiceHospitalListData = new Gson().fromJson(responseObj.toString(), new TypeToken<List<OldServiceHospitalBean>>() {
                                    }.getType());
                                } else if (Type == 8) {
                                    OldServiceHospitalServiceListData = new Gson().fromJson(responseObj.toString(), new TypeToken<List<HelpOldHosServiceListBean>>() {
                                    }.getType());
                                }


                                // Nothing is added when the recommendation query is also empty;
                                // otherwise the no-result panel is shown with the shortened
                                // keyword and getBlankDatad renders the recommended rows below it.
                                if (ServiceListData.size() == 0 && doctorGoListdata.size() == 0
                                        && serchhosListData.size() == 0
                                        && drugListdata.size() <= 0
                                        && doctorRedHospitalListData.size() <= 0
                                        && FamilyDocListData.size() <= 0
                                        && HelpOldServiceListData.size() <= 0
                                        && OldServiceHospitalListData.size() <= 0
                                        && OldServiceHospitalServiceListData.size() <= 0) {

                                } else {
                                    rl_search_nochm.setVisibility(View.VISIBLE);
                                    String subKeyword;
                                    if (keyword.length() > 10) {
                                        subKeyword = keyword.substring(0, 7) + "...";
                                    } else {
                                        subKeyword = keyword;
                                    }
                                    mTxvNoresultKeywords.setText(subKeyword);
                                    mRl_noresult.setVisibility(View.VISIBLE);
                                    mImvSearchLogo.setVisibility(View.GONE);
                                    mTxvNoresultHisList.setVisibility(View.GONE);
                                    mRl_histroy_list.setVisibility(View.GONE);
                                    getBlankDatad();

                                }
                            } else {

                                if (responseObj == null) {
                                    ToastUtils.showToastLong(getActivity(), R.string.string_api_data_null);
                                } else {
                                    ToastUtils.showToastLong(getActivity(), msg);
                                }
                            }
                        }
                    });
        } else {
            ToastUtils.showToastLong(getActivity(), "未获取到您的定位信息，请稍后再试！");
            hidenLoadingDialog();
        }
    }

    /**
     * Renders the recommendations into llNoresultList: a header built as a recommendation (flag 1)
     * for Type, then the first one or two items of that category's list, so a one-item list gives
     * one row and any longer list gives two.
     */
    private void getBlankDatad() {
        llNoresultList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        llNoresultList.addView(getItemView01(inflater, Type, 1, 2));
        if (Type == 1 || Type == 3) {
            if (ServiceListData != null && ServiceListData.size() > 0) {
                int size;
                if (ServiceListData.size() == 1) {
                    size = 1;
                } else {
                    size = 2;
                }
                for (int i = 0; i < size; i++) {
                    ServiceListBean item = ServiceListData.get(i);
                    llNoresultList.addView(getItemView0(inflater, item, Type));
                }
            }

        } else if (Type == 2 || Type == 4) {
            if (doctorGoListdata != null && doctorGoListdata.size() > 0) {
                int size;
                if (doctorGoListdata.size() == 1) {
                    size = 1;
                } else {
                    size = 2;
                }
                for (int i = 0; i < size; i++) {
                    DoctorGoListBen item = doctorGoListdata.get(i);
                    llNoresultList.addView(getItemView1(inflater, item, Type));
                }
            }

        } else if (Type == 5) {
            if (serchhosListData != null && serchhosListData.size() > 0) {
                int size;
                if (serchhosListData.size() == 1) {
                    size = 1;
                } else {
                    size = 2;
                }
                for (int i = 0; i < size; i++) {
                    SearchHospitalBean item = serchhosListData.get(i);
                    llNoresultList.addView(getItemView2(inflater, item));
                }


            }
        } else if (Type == 6) {
            if (drugListdata != null && drugListdata.size() > 0) {
                int size;
                if (drugListdata.size() == 1) {
                    size = 1;
                } else {
                    size = 2;
                }
                for (int i = 0; i < size; i++) {
                    DrugMoreListBean item = drugListdata.get(i);
                    llNoresultList.addView(getItemView3(inflater, item));
                }

            }
        } else if (Type == 7) {
            if (doctorRedHospitalListData != null && doctorRedHospitalListData.size() > 0) {
                int size;
                if (doctorRedHospitalListData.size() == 1) {
                    size = 1;
                } else {
                    size = 2;
                }
                for (int i = 0; i < size; i++) {
                    DoctorBean item = doctorRedHospitalListData.get(i);
                    llNoresultList.addView(getItemView4(inflater, item));
                }
            }

        } else if (Type == 9) {
            if (FamilyDocListData != null && FamilyDocListData.size() > 0) {
                int size;
                if (FamilyDocListData.size() == 1) {
                    size = 1;
                } else {
                    size = 2;
                }
                for (int i = 0; i < size; i++) {
                    SearchFamilyDocBean item = FamilyDocListData.get(i);
                    llNoresultList.addView(getItemView9(inflater, item));
                }

            }
        } else if (Type == 10) {
            if (HelpOldServiceListData != null && HelpOldServiceListData.size() > 0) {
                int size;
                if (HelpOldServiceListData.size() == 1) {
                    size = 1;
                } else {
                    size = 2;
                }
                for (int i = 0; i < size; i++) {
                    HelpOldServiceBean item = HelpOldServiceListData.get(i);
                    llNoresultList.addView(getItemView10(inflater, item));
                }

            }
        } else if (Type == 11) {
            if (OldServiceHospitalListData != null && OldServiceHospitalListData.size() > 0) {
                int size;
                if (OldServiceHospitalListData.size() == 1) {
                    size = 1;
                } else {
                    size = 2;
                }
                for (int i = 0; i < size; i++) {
                    OldServiceHospitalBean item = OldServiceHospitalListData.get(i);
                    llNoresultList.addView(getItemView11(inflater, item));
                }

            }
        } else if (Type == 8) {
            if (OldServiceHospitalServiceListData != null && OldServiceHospitalServiceListData.size() > 0) {
                int size;
                if (OldServiceHospitalServiceListData.size() == 1) {
                    size = 1;
                } else {
                    size = 2;
                }
                for (int i = 0; i < size; i++) {
                    HelpOldHosServiceListBean item = OldServiceHospitalServiceListData.get(i);
                    llNoresultList.addView(getItemView8(inflater, item));
                }

            }
        }
    }

    /**
     * Container for the grouped sections of an all-category search, filled by addData inside the
     * llAllList0 scroll view.
     */
    @InjectView(R.id.llAllList)
    private LinearLayout llAllList;

    /**
     * All-category search: one request returns every section at once. It sets startAllSearch so
     * taps on these results save the keyword to history and clears both result containers. The
     * request has no page size; pageIndex is passed as it stands.
     */
    private void startAllSearch(final String keyword) {
        rlLoading.setVisibility(View.VISIBLE);
        rlLoading0.setVisibility(View.VISIBLE);
        rlLoading60.setVisibility(View.GONE);
        startAllSearch = true;
        llNoresultList.removeAllViews();
        llAllList.removeAllViews();
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        } else if (Latlon != "" && !Latlon.equals("")) {
            ApiService.getInstance().service.HomePageSearch5(
                    HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
                    keyword,
                    app.getLocCity().getCityId(),
                    0,
                    pageIndex,

                    app.getLocation().getLatitude(),
                    app.getLocation().getLontitude(),
                    0,
                    0,
                    0,
                    0,
                    new ApiResponHandler() {

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            hidenLoadingDialog();
                            rlLoading.setVisibility(View.GONE);
                            JSONObject meta = response.getJSONObject("Meta");
                            JSONObject responseObj = null;
                            try {
                                // Here Response is a JSON object, not an array; if it is missing
                                // or of another kind the field stays null and the empty-data toast
                                // is shown.
                                responseObj = response.getJSONObject("Response");
                            } catch (Exception e) {
                            }
                            int status = meta.getInt("Status");
                            String msg = meta.getString("Message");
                            if (status == ApiStatusCode.OK && responseObj != null) {
                                String responseObjStr = responseObj.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {
                                    // Although an int field named Type exists, in a declaration
                                    // position the name resolves to the imported
                                    // java.lang.reflect.Type, which the TypeToken returns.
                                    Type lt = new TypeToken<AllDataBean>() {}.getType();
                                    allDataBean = new Gson().fromJson(responseObjStr, lt);
                                }
                                // The housekeeping and service-pack sections can arrive without a
                                // list, so their counts are taken only when the list exists; the
                                // other sections' lists are read without that check.
                                int size0 = 0;
                                int size1 = 0;
                                if (allDataBean.getHomeHoKeepingItem().getList() != null) {
                                    size0 = allDataBean.getHomeHoKeepingItem().getList().size();
                                }
                                if (allDataBean.getHomeServicePack().getList() != null) {
                                    size1 = allDataBean.getHomeServicePack().getList().size();
                                }

                                // Every section must be empty for the no-result panel, which here
                                // gets no recommendations; otherwise the history area is hidden
                                // and the grouped list is built.
                                if (allDataBean.getHomeServiceHL().getServiceList().size() == 0
                                        && allDataBean.getHomeServiceKF().getServiceList().size() == 0
                                        && allDataBean.getHomeDrugs().getDrugsList().size() == 0
                                        && allDataBean.getHomeDoctor().getDoctorList().size() <= 0
                                        && allDataBean.getHomeTechnicianHL().getTechnicianList().size() <= 0
                                        && allDataBean.getHomeTechnicianKF().getTechnicianList().size() <= 0
                                        && allDataBean.getHomeHospital().getHospitalList().size() <= 0
                                        && allDataBean.getHomeNusingPack().getList().size() <= 0
                                        && size0 <= 0
                                        && size1 <= 0
                                        && allDataBean.getHomeNusing().getList().size() <= 0) {
                                    tv.setText("");
                                    llAllList0.setVisibility(View.GONE);
                                    rl_search_nochm.setVisibility(View.VISIBLE);
                                    String subKeyword;
                                    if (keyword.length() > 10) {
                                        subKeyword = keyword.substring(0, 7) + "...";
                                    } else {
                                        subKeyword = keyword;
                                    }
                                    mTxvNoresultKeywords.setText(subKeyword);
                                    mRl_noresult.setVisibility(View.VISIBLE);
                                    mImvSearchLogo.setVisibility(View.GONE);
                                    mTxvNoresultHisList.setVisibility(View.GONE);
                                    mRl_histroy_list.setVisibility(View.GONE);

                                } else {
                                    mRl_no_histroy.setVisibility(View.GONE);
                                    llAllList0.setVisibility(View.VISIBLE);
                                    addData(allDataBean);
                                }
                            } else {

                                if (responseObj == null) {
                                    ToastUtils.showToastLong(getActivity(), R.string.string_api_data_null);
                                } else {
                                    ToastUtils.showToastLong(getActivity(), msg);
                                }
                            }
                        }
                    });
        } else {
            ToastUtils.showToastLong(getActivity(), "未获取到您的定位信息，请稍后再试！");
            rlLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the grouped result list section by section, in this order: rehabilitation projects,
     * family-doctor packages, housekeeping, nursing projects, doctors, hospitals, rehabilitation
     * technicians, nursing technicians, drugs, nursing homes and nursing-home packages. Each
     * non-empty section gets a header built with flag 2 and its item count, then one row per item.
     */
    private void addData(AllDataBean allDataBean) {


        LayoutInflater inflater = LayoutInflater.from(getActivity());
        llAllList.removeAllViews();

        // A section is rendered only when its holder object exists and its list has items; the
        // number passed to the header lets it hide "more" for one-item sections.
        if (allDataBean != null && allDataBean.getHomeServiceKF() != null ) {
            if (allDataBean.getHomeServiceKF().getServiceList().size() > 0) {
                llAllList.addView(getItemView01(inflater, 1, 2, allDataBean.getHomeServiceKF().getServiceList().size()));
                for (int i = 0; i < allDataBean.getHomeServiceKF().getServiceList().size(); i++) {
                    ServiceListBean item = allDataBean.getHomeServiceKF().getServiceList().get(i);
                    // Rehabilitation projects open their detail with type 1, while the nursing
                    // projects section further down passes type 2 to the same row builder.
                    llAllList.addView(getItemView0(inflater, item, 1));
                }

            }
        }
        if (allDataBean != null && allDataBean.getHomeServicePack() != null ) {
            if (allDataBean.getHomeServicePack().getList() != null) {
                if (allDataBean.getHomeServicePack().getList().size() > 0){
                llAllList.addView(getItemView01(inflater, 9, 2, allDataBean.getHomeServicePack().getList().size()));
                for (int i = 0; i < allDataBean.getHomeServicePack().getList().size(); i++) {
                    SearchFamilyDocBean item = allDataBean.getHomeServicePack().getList().get(i);
                    llAllList.addView(getItemView9(inflater, item));
                }

            }
        }
        }
        if (allDataBean != null && allDataBean.getHomeHoKeepingItem() != null) {
            if (allDataBean.getHomeHoKeepingItem().getList() != null) {
                if (allDataBean.getHomeHoKeepingItem().getList().size() > 0) {

                llAllList.addView(getItemView01(inflater, 10, 2, allDataBean.getHomeHoKeepingItem().getList().size()));
                for (int i = 0; i < allDataBean.getHomeHoKeepingItem().getList().size(); i++) {
                    HelpOldServiceBean item = allDataBean.getHomeHoKeepingItem().getList().get(i);
                    llAllList.addView(getItemView10(inflater, item));
                }

            }
        }
        }

        if (allDataBean != null && allDataBean.getHomeServiceHL() != null  ) {
            if (allDataBean.getHomeServiceHL().getServiceList().size() > 0){
                llAllList.addView(getItemView01(inflater, 3, 2, allDataBean.getHomeServiceHL().getServiceList().size()));
                for (int i = 0; i < allDataBean.getHomeServiceHL().getServiceList().size(); i++) {
                    ServiceListBean item = allDataBean.getHomeServiceHL().getServiceList().get(i);
                    llAllList.addView(getItemView0(inflater, item, 2));
                }

            }
        }
        if (allDataBean != null && allDataBean.getHomeDoctor() != null) {
            if (allDataBean.getHomeDoctor().getDoctorList().size() > 0) {

                llAllList.addView(getItemView01(inflater, 7, 2, allDataBean.getHomeDoctor().getDoctorList().size()));
                for (int i = 0; i < allDataBean.getHomeDoctor().getDoctorList().size(); i++) {
                    DoctorBean item = allDataBean.getHomeDoctor().getDoctorList().get(i);
                    llAllList.addView(getItemView4(inflater, item));
                }

            }
        }

        if (allDataBean != null && allDataBean.getHomeHospital() != null ) {
            if (allDataBean.getHomeHospital().getHospitalList().size() > 0) {

                llAllList.addView(getItemView01(inflater, 5, 2, allDataBean.getHomeHospital().getHospitalList().size()));
                for (int i = 0; i < allDataBean.getHomeHospital().getHospitalList().size(); i++) {
                    SearchHospitalBean item = allDataBean.getHomeHospital().getHospitalList().get(i);
                    llAllList.addView(getItemView2(inflater, item));
                }

            }
        }
        if (allDataBean != null && allDataBean.getHomeTechnicianKF() != null ) {
            if (allDataBean.getHomeTechnicianKF().getTechnicianList().size() > 0){
                llAllList.addView(getItemView01(inflater, 2, 2, allDataBean.getHomeTechnicianKF().getTechnicianList().size()));
                for (int i = 0; i < allDataBean.getHomeTechnicianKF().getTechnicianList().size(); i++) {
                    DoctorGoListBen item = allDataBean.getHomeTechnicianKF().getTechnicianList().get(i);
                    // Both technician sections use the same row builder; rehabilitation passes 1
                    // and nursing passes 2 as the "Type" extra of the technician detail.
                    llAllList.addView(getItemView1(inflater, item, 1));
                }

            }
        }
        if (allDataBean != null && allDataBean.getHomeTechnicianHL() != null){
            if (allDataBean.getHomeTechnicianHL().getTechnicianList().size() > 0) {
                llAllList.addView(getItemView01(inflater, 4, 2, allDataBean.getHomeTechnicianHL().getTechnicianList().size()));
                for (int i = 0; i < allDataBean.getHomeTechnicianHL().getTechnicianList().size(); i++) {
                    DoctorGoListBen item = allDataBean.getHomeTechnicianHL().getTechnicianList().get(i);
                    llAllList.addView(getItemView1(inflater, item, 2));
                }

            }
        }
        if (allDataBean != null && allDataBean.getHomeDrugs() != null ) {
            if (allDataBean.getHomeDrugs().getDrugsList().size() > 0) {

                llAllList.addView(getItemView01(inflater, 6, 2, allDataBean.getHomeDrugs().getDrugsList().size()));
                for (int i = 0; i < allDataBean.getHomeDrugs().getDrugsList().size(); i++) {
                    DrugMoreListBean item = allDataBean.getHomeDrugs().getDrugsList().get(i);
                    llAllList.addView(getItemView3(inflater, item));
                }

            }
        }
        if (allDataBean != null && allDataBean.getHomeNusing() != null){
            if ( allDataBean.getHomeNusing().getList().size() > 0) {

                llAllList.addView(getItemView01(inflater, 11, 2, allDataBean.getHomeNusing().getList().size()));
                for (int i = 0; i < allDataBean.getHomeNusing().getList().size(); i++) {
                    OldServiceHospitalBean item = allDataBean.getHomeNusing().getList().get(i);
                    llAllList.addView(getItemView11(inflater, item));
                }

            }
        }

        if (allDataBean != null && allDataBean.getHomeNusingPack() != null ){
            if (allDataBean.getHomeNusingPack().getList().size() > 0){
                llAllList.addView(getItemView01(inflater, 8, 2, allDataBean.getHomeNusingPack().getList().size()));
                for (int i = 0; i < allDataBean.getHomeNusingPack().getList().size(); i++) {
                    HelpOldHosServiceListBean item = allDataBean.getHomeNusingPack().getList().get(i);
                    llAllList.addView(getItemView8(inflater, item));
                }
            }
        }

    }


    /**
     * Builds a section header. Flag 1 marks a recommendation header, whose title is prefixed with
     * the recommend label; flag 2 marks a grouped-result header, whose "more" text and arrow are
     * hidden when the section has one item. The switch sets title and icon and finds type0, the
     * strip position whose typeId equals the section type.
     */
    private View getItemView01(LayoutInflater inflater, final int type, final int flag, final int size) {
        View view = inflater.inflate(R.layout.search_head_list1_item_layout, null, false);
        ImageView ivH = (ImageView) view.findViewById(R.id.ivH);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvMore = (TextView) view.findViewById(R.id.tvMore);
        ImageView ivMore = (ImageView) view.findViewById(R.id.ivMore);
        String str = "";
        if (flag == 1) {
            str = "推荐";
        } else {
            if (size == 1) {
                tvMore.setText("");
                ivMore.setVisibility(View.GONE);
            }
        }
        // type0 is a strip position, not a typeId: section type 2 (rehabilitation technicians)
        // maps to position 7, which holds typeId 2, and section type 9 (family doctor) maps to
        // position 3, which holds typeId 9.
        int type0 = 0;
        switch (type) {
            case 1:
                tvTitle.setText(str + "康复项目");
                ivH.setImageResource(R.drawable.recovery_search_icon);
                type0 = 1;
                break;
            case 2:
                tvTitle.setText(str + "康复师");
                ivH.setImageResource(R.drawable.doctor_search_icon1);
                type0 = 7;
                break;
            case 3:
                tvTitle.setText(str + "护理项目");
                ivH.setImageResource(R.drawable.nursing_search_icon);
                type0 = 2;
                break;
            case 4:
                tvTitle.setText(str + "护理护士");
                ivH.setImageResource(R.drawable.nurse_search_icon1);
                type0 = 8;
                break;
            case 5:
                tvTitle.setText(str + "医院");
                ivH.setImageResource(R.drawable.hospital1_icon);
                type0 = 6;
                break;
            case 6:
                tvTitle.setText(str + "药品");
                ivH.setImageResource(R.drawable.drug_icon1);
                type0 = 9;
                break;
            case 7:
                tvTitle.setText(str + "医生");
                ivH.setImageResource(R.drawable.doctor1_icon);
                type0 = 5;
                break;
            case 8:
                tvTitle.setText("" + str + "养老院套餐");
                ivH.setImageResource(R.drawable.yanglaoyuan);
                type0 = 11;
                break;
            case 9:
                tvTitle.setText(str + "家庭医生");
                ivH.setImageResource(R.drawable.home);
                type0 = 3;
                break;
            case 10:
                tvTitle.setText(str + "助老家政");
                ivH.setImageResource(R.drawable.hospital_order);
                type0 = 4;
                break;
            case 11:
                tvTitle.setText(str + "养老院");
                ivH.setImageResource(R.drawable.yanglaoyuan);
                type0 = 10;
                break;
        }

        final int finalType = type0;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag 1 with size 1 case does nothing; getBlankDatad passes size 2, so its
                // recommendation headers open the full list screen for the current Type.
                if (flag == 1 && size == 1) {
                } else {
                    if (flag == 1) {
                        gotoListFragment();
                    } else {

                        // A grouped header switches the search to its category: the strip
                        // selection moves to type0, Type takes that entry's typeId, the grouped
                        // list is hidden and the same keyword is searched as a paged category
                        // search.
                        for (int i = 0; i < mAssistFunctionList.size(); i++) {
                            if (i == finalType) {
                                mAssistFunctionList.get(i).setIsSelect(1);
                            } else {
                                mAssistFunctionList.get(i).setIsSelect(0);
                            }
                        }
                        Type = mAssistFunctionList.get(finalType).getTypeId();
                        dayHsv.setSelectItemIndex(finalType);
                        llAllList0.setVisibility(View.GONE);
                        startSearch();
                    }
                }
            }
        });
        return view;
    }

    /**
     * Opens the full browsing screen for the current Type; types 1 to 4 share one screen and
     * choose its tabs through "tabId" and "nextTabId", and Type 0 opens nothing.
     */
    private void gotoListFragment() {
        switch (Type) {
            case 0:
                break;
            case 1:
                startActivity(new Intent(getActivity(), ServiceMainActivity.class).putExtra("tabId", 0));
                break;
            case 2:
                startActivity(new Intent(getActivity(), ServiceMainActivity.class).putExtra("tabId", 0).putExtra("nextTabId", 1));
                break;
            case 3:
                startActivity(new Intent(getActivity(), ServiceMainActivity.class).putExtra("tabId", 1));
                break;
            case 4:
                startActivity(new Intent(getActivity(), ServiceMainActivity.class).putExtra("tabId", 1).putExtra("nextTabId", 1));
                break;
            case 5:
                startActivity(new Intent(getActivity(), RehabilitationHospitalActivity.class));
                break;
            case 6:
                Intent drugintent = new Intent(getActivity(), DeliveryDrugListActivity.class);
                Bundle b = new Bundle();
                b.putInt("type", 0);
                b.putInt("ID", 0);
                b.putString("title", "");
                drugintent.putExtras(b);
                startActivity(drugintent);
                break;
            case 7:
                Intent ca = new Intent(getActivity(), DoctorListChooseActivity.class);
                Bundle bundl = new Bundle();
                bundl.putInt("type", 4);
                ca.putExtras(bundl);
                startActivity(ca);
                break;
            case 8:
                startActivity(new Intent(getActivity(), HelpOldHosLabActivity.class).putExtra("nextTabId", 1));
                break;
            case 9:
                startActivity(new Intent(getActivity(), FamilyDoctorAllActivity.class));
                break;
            case 10:
                startActivity(new Intent(getActivity(), HelpOldServiceLabActivity.class));
                break;
            case 11:
                startActivity(new Intent(getActivity(), HelpOldHosLabActivity.class));
                break;
        }
    }


    /**
     * Starts a search from the box text at page 1. With text, it shows the search-start panel and
     * hides the result list until a response arrives, then runs the all-category search for Type 0
     * or attaches the category's adapter and runs the paged search. Without text it restores the
     * history view.
     */
    private void startSearch() {
        pageIndex = 1;
        content = mEt_search_content.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            serchhosListData.clear();
            mRl_no_histroy.setVisibility(View.VISIBLE);
            search_ch_listlayout.setVisibility(View.GONE);

            if (Type == 0) {
                startAllSearch(content);
            } else {
                llAllList0.setVisibility(View.GONE);
                // The adapter must be attached before the request because the response callback
                // only calls notifyDataSetChanged on the field for Type.
                if (Type == 1 || Type == 3) {
                    Serviceadapter = new ServiceProjectListAdapter2(activity, ServiceListData);
                    search_ch_hosp_listview.setAdapter(Serviceadapter);
                } else if (Type == 2 || Type == 4) {

                    adapter = new DoctorGoserverLisrAdapter(activity, doctorGoListdata);
                    search_ch_hosp_listview.setAdapter(adapter);

                } else if (Type == 5) {
                    listadapter = new SearchChHospListAdapter2(activity, serchhosListData);
                    search_ch_hosp_listview.setAdapter(listadapter);
                } else if (Type == 6) {
                    drugListAdapter = new SearchDrugListAdapter2(activity, drugListdata);
                    search_ch_hosp_listview.setAdapter(drugListAdapter);
                } else if (Type == 7) {

                    doctoradapter = new DoctorListAdapter2(activity, doctorRedHospitalListData);
                    search_ch_hosp_listview.setAdapter(doctoradapter);
                } else if (Type == 9) {
                    FamilyDocadapter = new FamilyDocListAdapter(activity, FamilyDocListData);
                    search_ch_hosp_listview.setAdapter(FamilyDocadapter);
                } else if (Type == 10) {
                    HelpOldServiceadapter = new HelpOldServiceListAdapter(activity, HelpOldServiceListData);
                    search_ch_hosp_listview.setAdapter(HelpOldServiceadapter);
                } else if (Type == 11) {
                    OldServiceHospitalAdapter = new OldServiceHospListAdapter(activity, OldServiceHospitalListData);
                    search_ch_hosp_listview.setAdapter(OldServiceHospitalAdapter);
                } else if (Type == 8) {
                    OldServiceHospitalServiceAdapter = new HomeSearchHelpOldHosServiceListAdapter(activity, OldServiceHospitalServiceListData);
                    search_ch_hosp_listview.setAdapter(OldServiceHospitalServiceAdapter);
                }
                startSearch(content, Type);
            }
        } else {
            mRl_noresult.setVisibility(View.GONE);
            mImvSearchLogo.setVisibility(View.VISIBLE);
            mTxvNoresultHisList.setVisibility(View.VISIBLE);
            getHistroyList();
            if (!changeFlag) {
                ToastUtils.showToastLong(getActivity(), "搜索内容不能为空");
            }
        }
    }

    /**
     * Stores the current box text, untrimmed, as a history entry with type 1 under "Search"; it
     * does this only when the tapped result came from an all-category search.
     */
    private void saveHistroy() {
        if (startAllSearch) {
            SearchChineseMedBean hisbean = new SearchChineseMedBean();
            hisbean.setKeyword(mEt_search_content.getText().toString());
            hisbean.setType(1);
            SpfUtil.getInstance(getActivity()).putHistory("Search", hisbean);
        }
    }

    @Override
    public void onClick(View v) {

        // The view with id "search" (取消) closes the screen, as the back arrow does, rather than searching.
        // Searches start from text changes.
        switch (v.getId()) {
            // Clearing history removes the stored key and empties the shown list, then resets the
            // screen to the empty-history start view with results and no-result panels hidden.
            case R.id.bt_clean_histroy_data:
                SpfUtil.getInstance(getActivity()).remove("Search");
                mchieseMList.clear();
                mAdapter.notifyDataSetChanged();
                mRl_noresult.setVisibility(View.GONE);
                search_ch_listlayout.setVisibility(View.GONE);
                mRl_histroy_list.setVisibility(View.GONE);
                rl_search_nochm.setVisibility(View.VISIBLE);
                mRl_no_histroy.setVisibility(View.VISIBLE);
                mImvSearchLogo.setVisibility(View.VISIBLE);
                mTxvNoresultHisList.setVisibility(View.VISIBLE);
                break;
            case R.id.back:
            case R.id.search:
                getActivity().finish();
                break;
        }
    }

    /**
     * Runs when the box becomes empty: all result and no-result views are hidden and the history
     * list is reloaded from storage.
     */
    private void cancelSearch() {
        mRl_no_histroy.setVisibility(View.VISIBLE);
        mRl_noresult.setVisibility(View.GONE);
        llAllList0.setVisibility(View.GONE);
        search_ch_listlayout.setVisibility(View.GONE);
        mImvSearchLogo.setVisibility(View.VISIBLE);
        mTxvNoresultHisList.setVisibility(View.VISIBLE);
        getHistroyList();
    }

    /**
     * Display a loading dialog.
     */
    private void showLoadingDialog(Context context) {
        // Creates and shows a loading dialog only when none is showing, so repeated calls do not
        // stack dialogs.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = DialogUtil.loadingDialog(context);
            mDialog.show();
        }
    }

    /**
     * Hidden loading dialog
     */
    private void hidenLoadingDialog() {
        // Dismisses the dialog only when it is showing and drops the reference so
        // showLoadingDialog makes a new one next time.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    /******************************百度语音识别************************************/

    @Override
    public void onReadyForSpeech(Bundle bundle) {
        // Logs that the engine is ready for speech.
        Log.e("apinow", "准备就绪，可以开始说话");
    }

    /**
     * Clearing noVoice here tells onError that speech was heard, so it shows the engine's error
     * text instead of the no-speech text.
     */
    @Override
    public void onBeginningOfSpeech() {
        noVoice = false;
        Log.e("apinow", "检测到用户的已经开始说话");
    }

    /**
     * Volume updates from the engine drive the wave height through setDialogImage.
     */
    @Override
    public void onRmsChanged(float rmsdB) {
        setDialogImage(rmsdB);
    }

    /**
     * Raw audio buffers are not used.
     */
    @Override
    public void onBufferReceived(byte[] bytes) {
    }

    /**
     * Logs that the engine detected the end of speech; the results arrive separately in onResults.
     */
    @Override
    public void onEndOfSpeech() {
        Log.e("apinow", "检测到用户的已经停止说话");
    }

    /**
     * Turns the engine's error code into a message, but shows it only when the session was not
     * cancelled and not rejected as too short; if no speech was detected the no-speech text wins
     * over the code. Afterwards the too-short flag is cleared and the button returns to idle.
     */
    @Override
    public void onError(int error) {
        StringBuilder sb = new StringBuilder();
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                sb.append("音频问题");
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                sb.append("未检测到语音");
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                sb.append("没有匹配的识别结果");
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                sb.append("未检测到语音");
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                sb.append("网络问题");
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                sb.append("连接超时");
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                sb.append("引擎忙");
                break;
            case SpeechRecognizer.ERROR_SERVER:
                sb.append("服务端错误");
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                sb.append("权限不足");
                break;
        }
        llVoice.setVisibility(View.GONE);
        tvSpeechInfo.setVisibility(View.VISIBLE);
        if (!cancle) {
            if (!isTooShort) {
                if (noVoice)
                    tvSpeechInfo.setText("未检测到语音");
                else
                    tvSpeechInfo.setText(sb.toString());
            }
        }

        isTooShort = false;
        ivLoading.setVisibility(View.GONE);
        rlSpeech.setBackgroundResource(R.drawable.btn_icon);
    }

    /**
     * Set by stop() when the press lasted under one second, so the first onError that follows
     * keeps the too-short text; onError clears it.
     */
    private boolean isTooShort = false;

    //结果
    @Override
    public void onResults(Bundle results) {
        // Logs the engine's raw origin_result as JSON indented by 4 spaces, or raw with a warning
        // when it does not parse, then closes the voice overlay.
        long l = System.currentTimeMillis() - speechEndTime;
        ArrayList<String> nbest = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        String json_res = results.getString("origin_result");
        try {
            Log.e("", "origin_result=\n" + new JSONObject(json_res).toString(4));
        } catch (Exception e) {
            Log.e("", "origin_result=[warning: bad json]\n" + json_res);
        }
//       Label进度条,进度条消失
        ivLoading.setVisibility(View.GONE);
        llWave.setVisibility(View.GONE);
        rlBlack.setVisibility(View.GONE);
        rlBtn.setBackgroundColor(Color.rgb(243, 243, 243));
        // The first hypothesis goes into the box, and the text watcher turns it into a search at
        // page 1.
        mEt_search_content.setText(nbest.get(0));
        rlSpeech.setBackgroundResource(R.drawable.btn_icon);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Calls the keyboard forced-show and then hides it at once using the root view's window
        // token, which leaves the keyboard closed after a voice search.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        Log.e("apinow", nbest.get(0));
    }

    /**
     * Partial hypotheses are not shown.
     */
    @Override
    public void onPartialResults(Bundle bundle) {
    }

    /**
     * Extra engine events are not handled.
     */
    @Override
    public void onEvent(int eventType, Bundle bundle) {

    }

    /**
     * True from the start of each session until the engine reports the beginning of speech;
     * onError reads it to choose the no-speech text.
     */
    private boolean noVoice = true;

    /**
     * Reset to -1 before each session; onResults subtracts it from the current time.
     */
    private long speechEndTime = -1;

    /**
     * Detects the keyboard from the root view's bottom edge. A shrink larger than keyHeight (for
     * example 1800 to 1000 with a 640 threshold) shows the voice bar and its container; a growth
     * of the same size hides them along with the voice overlay and dim layer. Layouts where either
     * bottom is 0, such as the first pass, are skipped.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
//      键盘弹起
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            rl.setVisibility(View.VISIBLE);
            rlBtn.setVisibility(View.VISIBLE);
        }
//        键盘关闭
        else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            rl.setVisibility(View.GONE);
            rlBlack.setVisibility(View.GONE);
            rlBtn.setVisibility(View.GONE);
            llWave.setVisibility(View.GONE);
        }
    }
}
