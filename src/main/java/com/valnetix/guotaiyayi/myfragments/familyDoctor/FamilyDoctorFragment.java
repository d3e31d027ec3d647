/*
 * Shows a family-doctor home screen: a banner carousel and a city-specific home-page payload are
 * fetched in parallel, and the payload is turned into hand-built card lists inside three
 * containers. Which containers are filled depends on the payload's show flag. The decoded payload
 * is kept in bean, and the expand/collapse controls on purchased-pack cards rebuild the first
 * container from it. onFragmentCreated wires the click targets, starts both requests and registers
 * a broadcast receiver. The data is reloaded by the retry button, by that broadcast and by certain
 * activity results, and onDestroy unregisters the receiver.
 */
package com.valnetix.guotaiyayi.myfragments.familyDoctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.valnetix.guotaiyayi.base.BannerAdsClick;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.ExpertDoctorHomeActivity;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorDetailActivity;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorAllActivity;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorDetailActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabilitationHospitalActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
import com.valnetix.guotaiyayi.mybeans.FamilyDocBean;
import com.valnetix.guotaiyayi.mybeans.FamilyDocListBean;
import com.valnetix.guotaiyayi.mybeans.RecPackListBean;
import com.valnetix.guotaiyayi.mybeans.UserPackListBean;
import com.valnetix.guotaiyayi.mybeans.UserPackTimeListBean;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 家庭医生
 */
public class FamilyDoctorFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = FamilyDoctorFragment.class.getSimpleName();

    /**
     * Application object, cast in onFragmentCreated before any request; it supplies the located
     * city, the login user for request headers, and the login state checked for the health-record
     * tile.
     */
    App app;

    @InjectView(R.id.back)
    private ImageView back;

    //广告栏控件
    @InjectView(R.id.adcolumn_root)
    private FixedAspectRatioFrameLayout adcolumnRoot;
    /**
     * Parallel lists rebuilt by initBannerAds: entry i of mImageUrl is the photo path of entry i
     * of bannerAdsList, so a carousel position can index straight into bannerAdsList.
     */
    private ArrayList<String> mImageUrl = null;
    private ArrayList<BannerAds> bannerAdsList = null;

    /**
     * Loading overlay; getDataByPage shows it with rlLoading0 while a request runs, swaps to
     * rlLoading60 on failure, and hides it once any response is parsed.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    /**
     * Entry tiles routed through the shared onClick switch; hospital and expert tiles start
     * activities with request code 1.
     */
    @InjectView(R.id.llHospital)//医院
    LinearLayout llHospital;
    @InjectView(R.id.llService)//专家
    LinearLayout llService;
    @InjectView(R.id.llHealthRecord)//档案
    LinearLayout llHealthRecord;

    /**
     * llContent holds the user's purchased packs, llContent2 the recommended packs and llContent3
     * the completed orders; getDataByPage empties all three before each rebuild.
     */
    @InjectView(R.id.llContent)
    private LinearLayout llContent;
    @InjectView(R.id.llContent2)
    private LinearLayout llContent2;
    @InjectView(R.id.llContent3)
    private LinearLayout llContent3;

    /**
     * Shown for show flags 1 and 3 and hidden for flag 2, where the header row from getItemView0
     * supplies llServiceMore2, which onClick routes to the same case.
     */
    @InjectView(R.id.llServiceMore)
    private LinearLayout llServiceMore;

    @InjectView(R.id.tvHeadTitle)
    private TextView tvHeadTitle;
    @InjectView(R.id.llNo)
    private LinearLayout llNo;
    @InjectView(R.id.tvInfo)
    private TextView tvInfo;

    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    private LinearLayout loading;

    /**
     * Last decoded home-page payload; the expand toggle in getItemView11 rebuilds llContent from
     * its user pack list, so it must be set by getDataByPage before such rows exist.
     */
    private FamilyDocBean bean;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_family_doctor;
    }

    /**
     * Host activity cached in onFragmentCreated and used for request headers, receiver
     * registration and finishing with a result.
     */
    Activity activity;

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // The no-argument overload only wires the back button; clicks on every wired view land in
        // onClick(View).
        onClick();
        activity = getActivity();
        // app is read by initLoadingUi and both request methods, so it has to be assigned before
        // they run.
        app = (App) activity.getApplication();

        // Sets up the spinner and the retry button before any request can fail.
        initLoadingUi();

        llHospital.setOnClickListener(this);
        llService.setOnClickListener(this);
        llHealthRecord.setOnClickListener(this);
        llServiceMore.setOnClickListener(this);

        // Both requests run independently: a banner failure is silent, while a home-page failure
        // shows the retry state.
        initAutoPager();
        getDataByPage();

//        ---------------注册广播--------------------
        receiver = new MyFamilyDocBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyFamilyDocBroadcastReceiver.Name0);
        activity.registerReceiver(receiver, filter);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
    }

    /*
    广告轮播
     */
    private void initAutoPager() {
        // With no located city the banner request goes out with an empty city name.
        String CityName = "";
        if (app.getLocCity() != null) {
            CityName = app.getLocCity().getCityName();
        }
        // Offline, the banner request is skipped entirely; the retry button is the only way to
        // issue it again from this screen.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            ApiService.getInstance().service.getAdvertPath(HeaderUtil.getHeader(activity, app.getLoginUser()), CityName,
                    20,
                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            JSONObject metaJb = response.getJSONObject("Meta");
                            int status = metaJb.getInt("Status");
                            // The carousel is built only for status OK and a non-empty Response
                            // array; otherwise whatever banner was shown before stays.
                            if (status == ApiStatusCode.OK) {
                                JSONArray obj = response.getJSONArray("Response");
                                // A JSONException thrown while decoding banner entries is printed
                                // and swallowed; autoPager is then not reached, so the carousel is
                                // not updated.
                                try {
                                    if (obj.length() > 0) {
                                        initBannerAds(obj);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    private void initLoadingUi() {
        // Plays the animated spinner; DiskCacheStrategy.SOURCE caches the original resource data
        // rather than resized results.
        Glide.with(app.getApplicationContext())
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        // Retry repeats both requests, the same pair that onFragmentCreated issues.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initAutoPager();
                getDataByPage();
            }
        });
    }

    /**
     * 获取数据
     */
    public void getDataByPage() {
        // City id 0 is sent when no located city is known.
        int CityId = 0;
        if (app.getLocCity() != null) {
            CityId = app.getLocCity().getCityId();
        }
        // onStart and onFailure only switch overlay states; onData hides the overlay and either
        // rebuilds the lists or toasts the server message.
        ApiService.getInstance().service.GetHomeDoctorHomePage(HeaderUtil.getHeader(activity, app.getLoginUser()), CityId, new ApiResponHandler() {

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
                JSONObject metaJb = response.getJSONObject("Meta");
                JSONObject ResponseJb = null;
                // Any failure to read Response as an object leaves ResponseJb null, which sends
                // even an OK status to the toast branch.
                try {
                    ResponseJb = response.getJSONObject("Response");
                } catch (Exception e) {
                }

                int status = metaJb.getInt("Status");
                String msg = metaJb.getString("Message");
                // Hidden before the status check, so an error response also removes the overlay.
                rlLoading.setVisibility(View.GONE);

                if (status == ApiStatusCode.OK && ResponseJb != null) {
                    String responseObjStr = ResponseJb.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<FamilyDocBean>() {
                        }.getType();
                        // Gson decodes the whole Response object into FamilyDocBean through the
                        // TypeToken type.
                        bean = new Gson().fromJson(responseObjStr, lt);
                        // Recommended packs are capped at three: a list of 5 gives size 3, a list
                        // of 2 gives 2, and a null list gives 0.
                        int size = 0;
                        if (bean.getRecPackList() != null) {
                            if (bean.getRecPackList().size() > 3) {
                                size = 3;
                            } else {
                                size = bean.getRecPackList().size();
                            }
                        }
                        {//拼装内容
                            // Emptied first so that reloads from retry, broadcasts or activity
                            // results never append duplicate rows.
                            llContent.removeAllViews();
                            llContent2.removeAllViews();
                            llContent3.removeAllViews();
                            // Flag 1 fills only the recommended list, flag 2 fills purchased packs
                            // plus a header and recommendations, and flag 3 fills recommendations
                            // plus a header and completed orders. Any other flag leaves all three
                            // containers empty.
                            if (bean.getShowFlag() == 1) {
                                llNo.setVisibility(View.VISIBLE);//未购买服务中title
                                llServiceMore.setVisibility(View.VISIBLE);
                                {
                                    tvHeadTitle.setText("为您推荐以下服务");
                                    tvInfo.setText("尚未购买家庭医生服务");
                                }
                                if (bean.getRecPackList() != null) {
                                    for (int i = 0; i < size; i++) {
                                        llContent2.addView(getItemView2(bean.getRecPackList().get(i)));
                                    }
                                }
                            } else if (bean.getShowFlag() == 2) {
                                llNo.setVisibility(View.GONE);
                                llServiceMore.setVisibility(View.GONE);
                                {
                                    tvHeadTitle.setText("我的家庭医生");
                                    datas.clear();
                                }
                                for (int i = 0; i < bean.getUserPackList().size(); i++) {
                                    // Every pack starts collapsed, so expansion state is reset by
                                    // each reload.
                                    bean.getUserPackList().get(i).setIsOpen(false);//默认内容关闭
                                    llContent.addView(getItemView1(bean.getUserPackList().get(i), i));
                                }
                                // Header index 0 selects the recommended-services title in
                                // getItemView0.
                                llContent2.addView(getItemView0(0));
                                if (bean.getRecPackList() != null) {
                                    for (int i = 0; i < size; i++) {
                                        llContent2.addView(getItemView2(bean.getRecPackList().get(i)));
                                    }
                                }
                            } else if (bean.getShowFlag() == 3) {
                                llNo.setVisibility(View.VISIBLE);
                                llServiceMore.setVisibility(View.VISIBLE);
                                {
                                    tvHeadTitle.setText("为您推荐以下服务");
                                    tvInfo.setText("暂无服务中的家庭医生");
                                }
                                if (bean.getRecPackList() != null) {
                                    for (int i = 0; i < size; i++) {
                                        llContent2.addView(getItemView2(bean.getRecPackList().get(i)));
                                    }
                                }
                                // Header index 1 selects the purchased-services title, placed
                                // above the completed orders.
                                llContent3.addView(getItemView0(1));
                                for (int i = 0; i < bean.getCompleteOrders().size(); i++) {
                                    // Completed orders reuse the recommended-pack card, so tapping
                                    // one opens the detail screen with buyFlag "no" and request
                                    // code 1.
                                    llContent3.addView(getItemView2(bean.getCompleteOrders().get(i)));
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.showToastLong(getActivity(), msg);
                }
            }
        });

    }

    //////////////////家庭医生头部//////////
    private View getItemView0(int i) {
        // Builds a section header row whose title depends on i (0 versus anything else); its
        // llServiceMore2 link is routed by onClick.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_family_doctor_head2, null, false);
        TextView tvHeadTitle = (TextView) view.findViewById(R.id.tvHeadTitle);
        LinearLayout llServiceMore2 = (LinearLayout) view.findViewById(R.id.llServiceMore2);
        if (i == 0) {
            tvHeadTitle.setText("为您推荐以下服务");
        } else {
            tvHeadTitle.setText("购买过的服务");
        }
        llServiceMore2.setOnClickListener(this);
        return view;
    }

    ////////////////////我的家庭医生列表/////////
    private View getItemView1(final UserPackListBean userPackListBean, int position) {
        // Card for one purchased pack. The local llContent1 and llContent2 belong to the inflated
        // card and are not the fragment's fields, so service rows and doctor rows stay inside it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.myfamily_doc_list_item_layout, null, false);
        ImageView ivService = (ImageView) view.findViewById(R.id.ivService);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvIntro = (TextView) view.findViewById(R.id.tvIntro);
        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        LinearLayout llContent1 = (LinearLayout) view.findViewById(R.id.llContent1);
        LinearLayout llContent2 = (LinearLayout) view.findViewById(R.id.llContent2);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        View v1 = view.findViewById(R.id.v1);
        // v1 is hidden only on the first card in the list.
        if (position == 0) {
            v1.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(userPackListBean.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(userPackListBean.getPhotoPath(), ivService);
        }
        tvTitle.setText(userPackListBean.getName());
        tvIntro.setText(userPackListBean.getSubName());
        tvPrice.setText(PriceUtil.price(userPackListBean.getPrice()));

        llContent1.removeAllViews();
        llContent2.removeAllViews();
        //未点击展开更多的时候只显示第一条
        int size = 0;
        // Collapsed shows one service row; opened shows all of them. For example, 3 services
        // opened gives size 3.
        if (!userPackListBean.getIsOpen()) {
            size = 1;
        } else {
            size = userPackListBean.getServiceList().size();
        }
        // Service rows are added only when a pack has at least one service. With none, the
        // timeline area stays empty. Opened with 4 services, the row types are 1, 2, 2, 3;
        // collapsed, the only row is type 0.
        if (userPackListBean.getServiceList().size() > 0) {
            for (int i = 0; i < size; i++) {
                if (i == 0) {//第一条
                    if (!userPackListBean.getIsOpen()) {//无展开更多的第一条
                        llContent1.addView(getItemView11(userPackListBean, 0, i));
                    } else {//第一条
                        llContent1.addView(getItemView11(userPackListBean, 1, i));
                    }
                } else if (i > 0 && i < (size - 1)) {//中间条
                    llContent1.addView(getItemView11(userPackListBean, 2, i));
                } else if (size != 1 && i == (size - 1)) {//最后一条
                    llContent1.addView(getItemView11(userPackListBean, 3, i));
                }
            }
        }
        // Doctor rows are added for every doctor in the pack, whether the card is expanded or not.
        for (int i = 0; i < userPackListBean.getDoctList().size(); i++) {//家庭医生列表
            llContent2.addView(getItemView12(userPackListBean.getDoctList().get(i)));
        }
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launched through the host activity with request code 100 and buyFlag "yes".
                getActivity().startActivityForResult(new Intent(getActivity(), FamilyDoctorDetailActivity.class)
                        .putExtra("buyFlag", "yes").putExtra("id", userPackListBean.getId()), 100);
            }
        });
        return view;
    }

    /**
     * Builds one service-timeline row. type 0 is a collapsed single row with an expand control,
     * type 1 is the first row of an opened list with a collapse control, type 2 is a middle row
     * and type 3 is the last row. position indexes the pack's service list.
     */
    private View getItemView11(final UserPackListBean item, int type, final int position) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_view_my_family_doc_uselist, null, false);
        View viewUp = view.findViewById(R.id.viewUp);
        View viewDown = view.findViewById(R.id.viewDown);
        TextView tvYear = (TextView) view.findViewById(R.id.tvYear);
        TextView tvMonth = (TextView) view.findViewById(R.id.tvMonth);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        LinearLayout llMore = (LinearLayout) view.findViewById(R.id.llMore);
        TextView tvMore = (TextView) view.findViewById(R.id.tvMore);
        ImageView ivMore = (ImageView) view.findViewById(R.id.ivMore);
        if (type == 0) {
            viewUp.setVisibility(View.INVISIBLE);
            viewDown.setVisibility(View.INVISIBLE);
            // With only one service there is nothing to expand, so the control is hidden.
            if (item.getServiceList().size() == 1) {
                llMore.setVisibility(View.GONE);//只有一条不显示展开
            } else {
                llMore.setVisibility(View.VISIBLE);
            }
            tvMore.setText("展开查看更多");
            ivMore.setImageResource(R.drawable.contentbar_btn_down);
        } else if (type == 1) {
            viewUp.setVisibility(View.INVISIBLE);
            viewDown.setVisibility(View.VISIBLE);
            if (item.getServiceList().size() == 1) {
                llMore.setVisibility(View.GONE);//只有一条不显示展开
            } else {
                llMore.setVisibility(View.VISIBLE);
            }
            tvMore.setText("收起");
            ivMore.setImageResource(R.drawable.contentbar_btn_up);
        } else if (type == 2) {
            viewUp.setVisibility(View.VISIBLE);
            viewDown.setVisibility(View.VISIBLE);
            llMore.setVisibility(View.GONE);
        } else if (type == 3) {
            viewUp.setVisibility(View.VISIBLE);
            viewDown.setVisibility(View.INVISIBLE);
            llMore.setVisibility(View.GONE);
        }
        tvContent.setText(item.getServiceList().get(position).getItemName());

        // Each date part is formatted separately, and a formatting failure leaves that label empty
        // rather than aborting the row.
        String tyStr = "";
        String bmStr = "";
        try {
            // The service time is divided by 1000 before formatting; 1500000000000 becomes
            // 1500000000.
            tyStr = DateTimeUtil.format2String(item.getServiceList().get(position).getServiceTime() / 1000, "yyyy ");
        } catch (Exception e1) {
        }
        try {
            bmStr = DateTimeUtil.format2String(item.getServiceList().get(position).getServiceTime() / 1000, "MM/dd");
        } catch (Exception e1) {
        }
        tvYear.setText(tyStr);
        tvMonth.setText(bmStr);

        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the state on this pack's bean only; other packs keep their own isOpen
                // values across the rebuild below.
                if (item.getIsOpen()) {
                    item.setIsOpen(false);
                } else {
                    item.setIsOpen(true);
                }
                {
                    // Rebuilds every purchased-pack card from bean, because the clicked card's row
                    // count changes and each card is built from scratch.
                    llContent.removeAllViews();
                    for (int i = 0; i < bean.getUserPackList().size(); i++) {
                        llContent.addView(getItemView1(bean.getUserPackList().get(i), i));
                    }
                }
            }
        });
        return view;
    }

    private List<FamilyDocListBean> datas = new ArrayList<>();

    /**
     * Doctor row inside a purchased-pack card. ItemCd 1, 2 and 3 choose both the button label and
     * the service type 2, 3 and 4; any other ItemCd keeps serviceType 0 and the layout's own
     * label.
     */
    private View getItemView12(final DoctorBean item) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_view_list_mydoctor, null, false);
        RectangleImageView doctor_list_img = (RectangleImageView) view.findViewById(R.id.doctor_list_img);
        TextView item_text_docname = (TextView) view.findViewById(R.id.item_text_docname);
        TextView tv_doc_dep = (TextView) view.findViewById(R.id.tv_doc_dep);
        TextView tv_doc_post = (TextView) view.findViewById(R.id.tv_doc_post);
        TextView doc_hos_name = (TextView) view.findViewById(R.id.doc_hos_name);
        TextView btAdd = (TextView) view.findViewById(R.id.btAdd);
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int serviceType = 0;
                if (item.getItemCd() == 1) {
                    serviceType = 2;
                } else if (item.getItemCd() == 2) {
                    serviceType = 3;
                } else if (item.getItemCd() == 3) {
                    serviceType = 4;
                }
                //判断资料完善
                if (StringUtil.isEmpty(app.getLoginUser().getNickName()) || app.getLoginUser().getBirthday() == 0 || app.getLoginUser().getSex() == 0) {
                    showDialog1();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ChattingActivity.class);
                    intent.putExtra("RECEIVESTATE", serviceType);
                    intent.putExtra("RECEIVEORDERID", item.OrderId);
                    intent.putExtra("doctorId", item.getId());
                    intent.putExtra("TechCd", 3);
                    // Request code 1000 makes onActivityResult reload the page whatever the result
                    // code.
                    startActivityForResult(intent, 1000);
                }
            }
        });
        if (item.getItemCd() == 1) {
            btAdd.setText("视频咨询");
        } else if (item.getItemCd() == 2) {
            btAdd.setText("电话咨询");
        } else if (item.getItemCd() == 3) {
            btAdd.setText("上门服务");
        }
        // Both the photo and the name open the doctor's detail screen without waiting for a
        // result.
        doctor_list_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DoctorDetailActivity.class);
                intent.putExtra("DocId", item.getId());
                getActivity().startActivity(intent);
            }
        });
        item_text_docname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DoctorDetailActivity.class);
                intent.putExtra("DocId", item.getId());
                getActivity().startActivity(intent);
            }
        });
        if (!StringUtil.isEmpty(item.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(item.getPhotoPath(), doctor_list_img);
        }
        item_text_docname.setText(item.getFullName());
        tv_doc_dep.setText(item.getDepName());
        tv_doc_post.setText(item.getPostName());
        doc_hos_name.setText(item.getHospName());
        return view;
    }

    /**
     * Inflates the layout into the dialog, centres it at wrap-content size and shows it.
     * Outside-touch cancel is disabled after show. The inflated view is returned so the caller can
     * bind buttons on it.
     */
    public View showDialog(Context context, int layout, Dialog dialog) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);// 重力
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);// 点击其他关闭
        return view;
    }

    private void showDialog1() {
        // Profile prompt: cancel only dismisses, while OK opens the user centre with userCentype 3
        // and request code 100, and reloads only if that screen returns result code 100.
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View view = showDialog(getActivity(), R.layout.dialog_info_layout, dialog);
        TextView dialog_item_03 = (TextView) view.findViewById(R.id.ok);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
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

    ///////////服务列表///////
    private View getItemView2(final RecPackListBean recPackList) {
        // Card for a recommended pack or a completed order. The good rate and the price both pass
        // through PriceUtil.price, and tapping opens the detail screen with buyFlag "no" and
        // request code 1.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.family_doc_list_item_layout2, null, false);
        ImageView ivService = (ImageView) view.findViewById(R.id.ivService);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvIntro = (TextView) view.findViewById(R.id.tvIntro);
        TextView tvHaoPing = (TextView) view.findViewById(R.id.tvHaoPing);
        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        if (!StringUtil.isEmpty(recPackList.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(recPackList.getPhotoPath(), ivService);
        }
        tvTitle.setText(recPackList.getName());
        tvIntro.setText(recPackList.getSubName());
        tvHaoPing.setText("好评率：" + (PriceUtil.price(recPackList.getGoodRate())) + "%");
        tvPrice.setText(PriceUtil.price(recPackList.getPrice()));
        tvNum.setText("已为 " + recPackList.getOrderNum() + " 个家庭提供守护");
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getActivity(), FamilyDoctorDetailActivity.class)
                        .putExtra("buyFlag", "no").putExtra("id", recPackList.getId()), 1);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request-1 child that returns result 1 makes the host activity finish with result 1 as
        // well, passing the result one level further up.
        if (requestCode == 1 && resultCode == 1) {
            Intent intent = new Intent();
            activity.setResult(1, intent);
            activity.finish();
        }
        // Returning from the chat screen always reloads, so updated pack and doctor data appear.
        if (requestCode == 1000) {
            getDataByPage();
        }
        //购买完刷新
        if (requestCode == 100 && resultCode == 100) {
            getDataByPage();
        }
    }

    /*
    广告轮播
     */
    private void initBannerAds(JSONArray obj) throws JSONException {
        // Fresh lists are created on each call, so a second banner load replaces the earlier
        // entries instead of appending to them.
        bannerAdsList = new ArrayList<BannerAds>();
        mImageUrl = new ArrayList<String>();
        for (int i = 0; i < obj.length(); i++) {
            Gson gson = new Gson();
            BannerAds bannerAds = gson.fromJson(obj.getJSONObject(i).toString(), BannerAds.class);
            bannerAdsList.add(bannerAds);
            mImageUrl.add(bannerAds.getPhotoPath());
        }
        AdcolumnUtil.autoPager(activity, adcolumnRoot, mImageUrl, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                // A null or empty URL leaves the ImageView untouched, with no placeholder applied.
                if (imageURL != null && !"".equals(imageURL)) {
                    Glide.with(getActivity())
                            .load(imageURL)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.banner_pic)
                            .into(imageView);
                }
            }

            @Override
            public void onImageClick(int position, View imageView) {
                // Rapid repeat taps are ignored before an ad is dispatched.
                if (KeyboardUtil.isFastDoubleClick())
                    return;
                // Guards against a carousel position beyond the decoded ads list.
                if (position < bannerAdsList.size()) {
                    BannerAds data = bannerAdsList.get(position);
                    BannerAdsClick.getInstance(getActivity()).onClick(data);
                }
            }
        });
    }

    private void onClick() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One double-tap guard covers every view routed here, including the back button and both
        // "more" links.
        if (KeyboardUtil.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.back://返回
                getActivity().finish();
                break;
            case R.id.llHospital:
                startActivityForResult(new Intent(getActivity(), RehabilitationHospitalActivity.class), 1);
                break;
            case R.id.llService:
                startActivityForResult(new Intent(getActivity(), ExpertDoctorHomeActivity.class), 1);
                break;
            case R.id.llHealthRecord://档案
                // Only the health-record tile checks login; the other tiles open without it.
                if (!app.isUserLogin()) {//未登录
                    goLoginAct(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), HealthUserRecordActivity.class));
                }
                break;
            case R.id.llServiceMore://服务更多
            case R.id.llServiceMore2://服务更多
                startActivityForResult(new Intent(getActivity(), FamilyDoctorAllActivity.class), 1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering is guarded and any exception is swallowed, for example the
        // IllegalArgumentException Android throws for a receiver that is not registered.
        if (activity != null && receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    MyFamilyDocBroadcastReceiver receiver;

    /**
     * A non-static inner class, so it can call getDataByPage on the fragment that registered it.
     */
    public class MyFamilyDocBroadcastReceiver extends BroadcastReceiver {
        /**
         * 采用Action的唯一字符串
         */
        public static final String Name0 = "com.valnetix.guotaiyayi.broadcast.MyFamilyDocBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the Name0 action triggers a reload; each matching broadcast starts a fresh
            // home-page request.
            if (intent.getAction().equals(Name0)) {
                getDataByPage();
            }
        }
    }

}
