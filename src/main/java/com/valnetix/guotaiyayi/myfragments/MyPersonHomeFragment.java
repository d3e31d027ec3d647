/*
 * Shows the user's personal center and wallet summary, and sends taps on its rows to the matching
 * screens. onInitView caches the host activity and App and routes every row's click to onClick,
 * which sends logged-out users to goLoginAct for most rows. onStart refreshes the unread dot and,
 * when logged in, calls GetWalletHome to fill balance, coupons, points and grade. onResume fills
 * name, avatar and grade from the cached User and registers a receiver that refreshes the dot;
 * onPause and onDestroy unregister it. ValidIsHelp picks a subsidy screen from a server check, and
 * showHeightLight runs a one-time guide over four rows.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.my.AboutActivity;
import com.valnetix.guotaiyayi.activities.my.AddressActivity;
import com.valnetix.guotaiyayi.activities.my.CollectionActivity;
import com.valnetix.guotaiyayi.activities.my.CouponActivity;
import com.valnetix.guotaiyayi.activities.my.MoreActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.InviteMyRewardsActivity;
import com.valnetix.guotaiyayi.myactivities.MyHealthActivity;
import com.valnetix.guotaiyayi.myactivities.MyHelpOldListsActivity;
import com.valnetix.guotaiyayi.myactivities.MyIncomeActivity;
import com.valnetix.guotaiyayi.myactivities.MyIncomeDetailActivity;
import com.valnetix.guotaiyayi.myactivities.MyIntegralActivity;
import com.valnetix.guotaiyayi.myactivities.MyMemberLevelActivity;
import com.valnetix.guotaiyayi.myactivities.MyOrderNewActivity;
import com.valnetix.guotaiyayi.myactivities.MyPersonSeekingmActivity;
import com.valnetix.guotaiyayi.myactivities.MyRecommendedActivity;
import com.valnetix.guotaiyayi.myactivities.MySharingInstrumentActivity;
import com.valnetix.guotaiyayi.myactivities.MyShoppingCartActivity;
import com.valnetix.guotaiyayi.myactivities.MyWatchlistActivity;
import com.valnetix.guotaiyayi.myactivities.MyWearableEquipmentBandActivity;
import com.valnetix.guotaiyayi.myactivities.MyWearableEquipmentMainActivity;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myactivities.VolunteerDetailActivity;
import com.valnetix.guotaiyayi.myactivities.message.MessageActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.CheckStatusActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyBenefitFundNOActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyHelpActivity;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.CustomerUtil;
import com.valnetix.guotaiyayi.utils.DensityUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.SharedPreUtils;
import com.valnetix.guotaiyayi.utils.SpfUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.highlight.HighLight;
import com.valnetix.guotaiyayi.widget.highlight.interfaces.HighLightInterface;
import com.valnetix.guotaiyayi.widget.highlight.position.OnBottomPosCallback;
import com.valnetix.guotaiyayi.widget.highlight.shape.CircleLightShape;
import com.valnetix.guotaiyayi.widget.highlight.shape.OnUserCallBack;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的个人中心 1 我的个人中心 (我的钱包也是)
 */
public class MyPersonHomeFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = MyPersonHomeFragment.class.getSimpleName();

    @InjectView(R.id.message)
    private TextView message;

    @InjectView(R.id.my_use_id)
    private TextView my_use_id;


    @InjectView(R.id.user__my_layout)
    private LinearLayout user__my_layout;


    @InjectView(R.id.my_user_grade_img)
    private ImageView my_user_grade_img;

    @InjectView(R.id.my_user_grade_layo)
    private LinearLayout my_user_grade_layo;


    @InjectView(R.id.my_user_grade_text)
    private TextView my_user_grade_text;


    @InjectView(R.id.couponsnum_text)
    private TextView couponsnum_text;

    @InjectView(R.id.leftval_text)
    private TextView leftval_text;

    /**
     * Growth-value label; it is also a tap target for the member-level screen, is filled with the
     * AllVal count after a wallet load, and is hidden whenever the user is logged out.
     */
    @InjectView(R.id.leftval_text_two)
    private TextView leftval_text_two;

    /**
     * Toggled together with leftval_text_two, but set INVISIBLE rather than GONE when logged out,
     * so it keeps its space in the layout while the others collapse.
     */
    @InjectView(R.id.leftval_text_three)
    private TextView leftval_text_three;


    @InjectView(R.id.leftval_text_two_line)
    private LinearLayout leftval_text_two_line;


    @InjectView(R.id.cash_num_text)
    private TextView cash_num_text;

    @InjectView(R.id.leftamt_text)
    private TextView leftamt_text;


    @InjectView(R.id.wallet_coupon)
    private LinearLayout wallet_coupon;

    @InjectView(R.id.wallet_integral)
    private LinearLayout wallet_integral;

    @InjectView(R.id.llIncome)
    private LinearLayout llIncome;


    @InjectView(R.id.my_watch_list)
    private LinearLayout my_watch_list;


    @InjectView(R.id.my_collection)
    private LinearLayout my_collection;


    @InjectView(R.id.my_feedback)
    private LinearLayout my_feedback;

    @InjectView(R.id.my_llOnlineService)
    private LinearLayout my_llOnlineService;


    @InjectView(R.id.my_setter_more)
    private ImageView my_setter_more;


    @InjectView(R.id.my_invitemy)
    private LinearLayout my_invitemy;


    @InjectView(R.id.my_user_img)
    private RectangleImageView my_user_img;


    @InjectView(R.id.my_address)
    private LinearLayout my_address;


    @InjectView(R.id.my_dingdan)
    private LinearLayout my_dingdan;


    @InjectView(R.id.my_gxyq_text)
    private TextView my_gxyq_text;


    @InjectView(R.id.my_gxyq_lay)
    private LinearLayout my_gxyq_lay;


    @InjectView(R.id.my_call)
    private LinearLayout my_call;

    @InjectView(R.id.healthy)
    private LinearLayout healthy;


    @InjectView(R.id.llYue)
    private LinearLayout llYue;


    @InjectView(R.id.llMyHelpOldLists)
    private LinearLayout llMyHelpOldLists;//我帮助过的人


    @InjectView(R.id.my_tuijian)
    private LinearLayout my_tuijian;


    /**
     * Unread badge, made visible only when setMessageIcon finds a positive total across the stored
     * counters.
     */
    @InjectView(R.id.message_icon)
    private TextView message_icon;

    @InjectView(R.id.my_benefit_fund)
    private LinearLayout my_benefit_fund;

    @InjectView(R.id.volunteer_layout)
    private LinearLayout volunteer_layout;

    @InjectView(R.id.my_person_seekingm)
    private LinearLayout my_person_seekingm;

    @InjectView(R.id.menuButton)
    private RelativeLayout menuButton;


    @InjectView(R.id.my_shopping_cart)
    private LinearLayout my_shopping_cart;

    /**
     * Set in onInitView; onStart, onResume, onClick and the receiver all read login state through
     * it, so they rely on onInitView having run first.
     */
    App app;
    /**
     * Host activity cached in onInitView; the network callbacks test it for null and the receiver
     * unregistration uses it instead of getActivity().
     */
    Activity activity;

    /**
     * Shared by GetWalletHome and ValidIsHelp; each call overwrites the field, and their callbacks
     * dismiss whichever dialog the field holds at that moment.
     */
    Dialog loadingDialog;

    @InjectView(R.id.llMyWearableEquipment)
    private LinearLayout llMyWearableEquipment;//我的手表设备


    /**
     * Withdrawable balance (DrawAmt) from the last successful GetWalletHome; stays 0.00 until then
     * and is passed as the money extra when the balance row opens MyIncomeActivity.
     */
    private double leftamt = 0.00;


    /**
     * Created lazily by getProgressDialog and reused for the life of this fragment instance.
     */
    private ProgressDialog progressDialog;
    /**
     * Cleared by the progress dialog's cancel listener.
     */
    private boolean progressShow;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {

        return R.layout.my_person_home_fragment;
    }


    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        // The activity and App are taken here, before any listener is set, because every click
        // handler reads app.
        activity = getActivity();
        app = (App) this.activity.getApplication();
        my_benefit_fund.setOnClickListener(this);
        my_dingdan.setOnClickListener(this);
        my_address.setOnClickListener(this);//我的地址
        my_invitemy.setOnClickListener(this);//我的邀请
        my_setter_more.setOnClickListener(this);//更多设置
        my_feedback.setOnClickListener(this);//意见反馈  关于
        my_llOnlineService.setOnClickListener(this);//在线客服
        my_call.setOnClickListener(this);
        my_collection.setOnClickListener(this);//我的收藏
        user__my_layout.setOnClickListener(this);
        my_watch_list.setOnClickListener(this);

        my_person_seekingm.setOnClickListener(this);

        my_tuijian.setOnClickListener(this);
        llIncome.setOnClickListener(this);
        wallet_coupon.setOnClickListener(this);
        healthy.setOnClickListener(this);
        wallet_integral.setOnClickListener(this);
        my_user_grade_layo.setOnClickListener(this);
        llYue.setOnClickListener(this);
        leftval_text_two.setOnClickListener(this);
        my_user_img.setOnClickListener(this);
        my_use_id.setOnClickListener(this);
        volunteer_layout.setOnClickListener(this);

        menuButton.setOnClickListener(this);

        my_shopping_cart.setOnClickListener(this);
        my_gxyq_lay.setOnClickListener(this);
        llMyWearableEquipment.setOnClickListener(this);
        llMyHelpOldLists.setOnClickListener(this);
        // Forces the recommend row visible whatever its visibility is in the layout.
        my_tuijian.setVisibility(View.VISIBLE);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The badge is recomputed on every start from stored counters, whether or not a user is
        // logged in.
        setMessageIcon();
        // Logged in: load wallet data from the server. Logged out: hide grade and growth views and
        // put dashes in place of each count, with zero growth and an empty shared-device label.
        if (app.isUserLogin()) {
            GetWalletHome();
        } else {
            my_user_grade_layo.setVisibility(View.GONE);
            leftval_text_two.setVisibility(View.GONE);
            leftval_text_three.setVisibility(View.INVISIBLE);
            leftval_text_two_line.setVisibility(View.GONE);

            couponsnum_text.setText("— —");
            leftval_text.setText("— —");
            leftval_text_two.setText("0 成长值");
            cash_num_text.setText("— —");
            leftamt_text.setText("— —");
            my_gxyq_text.setText("");
        }
    }


    @Override
    public void onClick(View v) {
        // Any tap for which KeyboardUtil.isFastDoubleClick() returns true is ignored before the
        // switch is reached.
        if (KeyboardUtil.isFastDoubleClick()) {
            return;
        }
        // Most rows require login and call goLoginAct otherwise; my_setter_more, my_feedback,
        // my_llOnlineService, my_tuijian and my_call open without a check, and my_benefit_fund has
        // its own logged-out path.
        switch (v.getId()) {

            case R.id.menuButton://消息
                if (!com.valnetix.guotaiyayi.utils.KeyboardUtil.isFastDoubleClick()) {
                    if (!app.isUserLogin()) {
                        goLoginAct(getActivity());
                        return;
                    }
                    Intent p = new Intent(getActivity(), MessageActivity.class);
                    startActivity(p);
                }
                break;
            case R.id.my_benefit_fund://申请补助
                // Logged-out users go straight to the application screen with bftype 1, the same
                // extras ValidIsHelp sends for IsHelp 0; logged-in users wait for the server check
                // first.
                if (!app.isUserLogin()) {
                    Intent bfintent = new Intent(activity, MyBenefitFundNOActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("bftype", 1);
                    bfintent.putExtras(bundle);
                    startActivity(bfintent);
                } else {
                    //验证用户身份  是否已经是帮助对象
                    ValidIsHelp();
                }
                break;
            case R.id.volunteer_layout:
                if (app.isUserLogin()) {//已登录
                    // Opens the volunteer detail for the user's own ID with NUMBER 0.
                    startActivity(new Intent(getActivity(), VolunteerDetailActivity.class).putExtra("UserID", app.getLoginUser().getId()).putExtra("NUMBER", 0));
                } else {
                    goLoginAct(getActivity());
                }
                break;
            case R.id.my_user_img:
            case R.id.my_use_id://*个人中心
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                    return;
                }
                Intent intent = new Intent(activity, UserCenterActivity.class);
                // Started for a result with request code 100.
                startActivityForResult(intent, 100);
                break;
            case R.id.my_user_grade_layo:
            case R.id.leftval_text_two://会员等级
                if (app.isUserLogin()) {
                    startActivity(new Intent(getActivity(), MyMemberLevelActivity.class));
                } else {
                    goLoginAct(getActivity());
                }
                break;
            case R.id.my_setter_more://更多设置
                Intent a = new Intent(getActivity(), MoreActivity.class);
                startActivity(a);
                break;
            case R.id.my_shopping_cart://购物车
                if (app.isUserLogin()) {
                    Intent b = new Intent(getActivity(), MyShoppingCartActivity.class);
                    startActivity(b);
                } else {
                    goLoginAct(getActivity());
                }
                break;
            case R.id.my_dingdan://我的订单
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                    return;
                }
                Intent i = new Intent(getActivity(), MyOrderNewActivity.class);
                startActivity(i);
                break;
            case R.id.my_watch_list://我的关注
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                } else {
                    // Passes App's stored watchlist type as the type extra, so the list opens with
                    // the type App currently holds.
                    int watchlistType = app.getWatchlistType();
                    Intent intent1 = new Intent(getActivity(), MyWatchlistActivity.class).putExtra("type", watchlistType);
                    startActivity(intent1);
                }
                break;
            case R.id.my_collection://我的收藏
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                } else {
                    int collectionType = app.getCollectionType();
                    Intent intent1 = new Intent(getActivity(), CollectionActivity.class).putExtra("type", collectionType);
                    // Started for a result under ActivityCode.COLLECTION_REQUESTCODE, with App's
                    // stored collection type as the type extra.
                    startActivityForResult(intent1, ActivityCode.COLLECTION_REQUESTCODE);
                }
                break;
            case R.id.llYue://账户余额
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                } else {
                    Intent yue = new Intent(activity, MyIncomeActivity.class);
                    // Hands over the balance last loaded by GetWalletHome; if no load has
                    // succeeded yet this is 0.0.
                    yue.putExtra("money", leftamt);
                    startActivity(yue);
                }
                break;
            case R.id.healthy:
                if (app.isUserLogin()) {//已登录
                    startActivity(new Intent(getActivity(), MyHealthActivity.class));
                } else {
                    goLoginAct(getActivity());
                }
                break;
            case R.id.wallet_coupon:

                if (app.isUserLogin()) {//已登录
                    Intent w = new Intent(getActivity(), CouponActivity.class);
                    startActivityForResult(w, ActivityCode.COUPON_REQUESTCODE);
                } else {
                    goLoginAct(getActivity());
                }
                break;
            case R.id.wallet_integral:
                if (app.isUserLogin()) {//已登录
                    startActivity(new Intent(getActivity(), MyIntegralActivity.class));
                } else {
                    goLoginAct(getActivity());
                }
                break;
            case R.id.my_gxyq_lay:
                //共享仪器
                if (app.isUserLogin()) {//已登录
                    startActivity(new Intent(getActivity(), MySharingInstrumentActivity.class));
                } else {
                    goLoginAct(getActivity());
                }
                break;
            case R.id.llMyWearableEquipment://我的手表设备
                if (app.isUserLogin()) {//已登录
                    // A user whose IMEI is null or empty goes to the binding screen; any other
                    // value opens the device main screen.
                    if (app.getLoginUser().getImei() == null || app.getLoginUser().getImei().equals("")) {
                        startActivity(new Intent(getActivity(), MyWearableEquipmentBandActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), MyWearableEquipmentMainActivity.class));
                    }
                } else {
                    goLoginAct(getActivity());
                }
                break;
            case R.id.llMyHelpOldLists://我帮助过的人
                if (app.isUserLogin()) {//已登录
                    startActivity(new Intent(getActivity(), MyHelpOldListsActivity.class));
                } else {
                    goLoginAct(getActivity());
                }

                break;
            case R.id.llIncome://我的收入
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                } else {
                    Intent income = new Intent(activity, MyIncomeDetailActivity.class);

                    startActivity(income);
                }
                break;
            case R.id.my_person_seekingm:
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                } else {
                    Intent perinten = new Intent(activity, MyPersonSeekingmActivity.class);
                    Bundle b = new Bundle();
                    // addfltype 1 is the only extra passed to MyPersonSeekingmActivity.
                    b.putInt("addfltype", 1);
                    perinten.putExtras(b);
                    startActivity(perinten);
                }
                break;
            case R.id.my_address:
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                } else {
                    Intent p = new Intent(getActivity(), AddressActivity.class);
                    // Started for a result under ActivityCode.Address_REQUESTCODE.
                    startActivityForResult(p, ActivityCode.Address_REQUESTCODE);
                }
                break;
            case R.id.my_invitemy:
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), InviteMyRewardsActivity.class));
                }
                break;
            case R.id.my_feedback://我的意见反馈  关于
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.my_llOnlineService://在线客服
                CustomerUtil.getInstance().GoCustomer(getActivity());
                break;
            case R.id.my_tuijian:

                Intent recomm = new Intent(activity, MyRecommendedActivity.class);
                startActivity(recomm);

                break;
            case R.id.my_call://拨打电话
                // Delegates the phone-call prompt entirely to DialogUtil.callDialog.
                DialogUtil.callDialog(getActivity());
                break;

        }
    }

    //获得个人中心数据
    private void GetWalletHome() {
        // The loading dialog is created before the network check, so the offline branch must
        // dismiss it before showing the no-network toast and returning.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {


            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
            return;
        }
        ApiService.getInstance();
        ApiService.service.GetWalletHome(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
            // Every failure reaches onFailure(int), which closes the loading dialog.
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Meta is required, since org.json's getJSONObject throws JSONException when the
                // key is missing; a missing Response is swallowed instead and leaves responseObj
                // null.
                JSONObject meta = response.getJSONObject("Meta");
                JSONObject responseObj = null;
                try {
                    responseObj = response.getJSONObject("Response");

                } catch (Exception e) {
                }

                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // Stops before touching any view when no activity was cached.
                if (activity == null) {
                    return;
                }
                if (status == ApiStatusCode.OK && responseObj != null) {
                    //账户余额
                    leftamt = responseObj.getDouble("DrawAmt");
                    // Formats via Double.toString and splits at the last dot: 30.0 gives whole 30
                    // and decimal 0, shown as 30; 12.5 gives 12 and 5, shown as 12.5; an exact 0
                    // is caught first and shown as 0.
                    String s = String.valueOf(leftamt);
                    String wholePart = s.substring(0, s.lastIndexOf("."));
                    String decimalPart = s.substring(s.lastIndexOf(".") + 1, s.length());

                    if (leftamt == 0) {
                        leftamt_text.setText("0");
                    } else if (decimalPart.equals("00") || decimalPart.equals("0")) {
                        leftamt_text.setText(wholePart);
                    } else {
                        leftamt_text.setText(wholePart + "." + decimalPart);
                    }

                    // A successful load re-shows the grade and growth views that the logged-out
                    // path hid.
                    my_user_grade_layo.setVisibility(View.VISIBLE);

                    leftval_text_two.setVisibility(View.VISIBLE);
                    leftval_text_three.setVisibility(View.VISIBLE);
                    leftval_text_two_line.setVisibility(View.VISIBLE);


                    //优惠券数量
                    int CouponsNum = responseObj.getInt("CouponsNum");
                    // Counts render as the number plus the available suffix, so 3 coupons shows
                    // 3张可用; cash vouchers below use the same form.
                    couponsnum_text.setText(CouponsNum + "张可用");
                    //当前积分
                    int LeftVal = responseObj.getInt("LeftVal");
                    leftval_text.setText(LeftVal + "");
                    //成长值
                    int AllVal = responseObj.getInt("AllVal");
                    leftval_text_two.setText(AllVal + " 成长值");
                    //现金券数量
                    int CashNum = responseObj.getInt("CashNum");
                    cash_num_text.setText(CashNum + "张可用");
                    //会员等级
                    String GradeName = responseObj.getString("GradeName");
                    int GradeId = responseObj.getInt("GradeId");
                    my_user_grade_text.setVisibility(View.VISIBLE);
                    my_user_grade_text.setText(GradeName + "");

                    //剩余共享仪器的次数
                    int DevLeftCnt = responseObj.getInt("DevLeftCnt");
                    // Remaining shared-device uses are shown only above zero, e.g. 2 gives 剩余2次;
                    // zero or a negative count clears the label.
                    if (DevLeftCnt > 0) {
                        my_gxyq_text.setText("剩余" + DevLeftCnt + "次");
                    } else {
                        my_gxyq_text.setText("");
                    }
                    //按会员等级设置图标
                    switch (GradeId) {
                        case 1:
                            my_user_grade_img.setImageResource(R.drawable.huiyuan_lv0_40);
                            break;
                        case 2:
                            my_user_grade_img.setImageResource(R.drawable.huiyuan_lv1_47);
                            break;
                        case 3:
                            my_user_grade_img.setImageResource(R.drawable.huiyuan_lv2_0);
                            break;
                        case 4:
                            my_user_grade_img.setImageResource(R.drawable.huiyuan_v3);
                            break;
                        default:
                            my_user_grade_img.setImageResource(R.drawable.huiyuan_lv0_40);
                            break;
                    }

                    // Writes grade name and ID back into App's user and persists it with
                    // TokenSpUtil, so the next onResume shows the new grade without a request.
                    User user = app.getLoginUser();
                    user.setGradeName(GradeName);
                    user.setGradeId(GradeId);
                    app.setLoginUser(user);
                    TokenSpUtil.saveUser(activity, user);
                } else {
                    // A toast appears only for a non-OK status; an OK status with no Response
                    // leaves every view unchanged without a message.
                    if (status != ApiStatusCode.OK) {
                        ToastUtils.showToastLong(getActivity(), msg);
                    }
                    // A token timeout additionally sends the user to login after the toast.
                    if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                        goLoginAct(getActivity());
                    }
                }

            }
        });
    }

    //验证用户是否已经是帮助对象，并跳转到对应页面
    private void ValidIsHelp() {
        // Same dialog and offline handling as GetWalletHome: the dialog must be dismissed on the
        // no-network return.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
            return;
        }
        ApiService.getInstance();
        ApiService.service.ValidIsHelp(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {

            @Override
            public void onData(JSONObject response) throws JSONException {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // Unlike GetWalletHome, Response is read without a guard on OK, so its absence
                // throws JSONException out of onData.
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == ApiStatusCode.OK) {
                    JSONObject responseObj = response.getJSONObject("Response");
                    // Response is parsed as a User only to read IsHelp, FirstStatus, RejReason and
                    // Id.
                    User ValidUser = new Gson().fromJson(responseObj.toString(), User.class);
                    User user = app.getLoginUser();
                    user.setIsHelp(ValidUser.getIsHelp());
                    // FirstStatus is copied only when IsHelp is not 2; for 2 the value from an
                    // earlier check is kept so the branch below can use it.
                    if (ValidUser.getIsHelp() != 2) {//不为2 时
                        user.setFirstStatus(ValidUser.getFirstStatus());
                    }
                    user.setRejReason(ValidUser.getRejReason());
                    // The Id returned by this check is stored as RejRID and does not replace the
                    // user's own ID.
                    user.setRejRID(ValidUser.getId());
                    app.setLoginUser(user);
                    // The user is persisted before navigation, so the choice below reads the
                    // just-saved IsHelp.
                    TokenSpUtil.saveUser(activity, user);
                    Bundle bundle;
                    // IsHelp chooses the screen: 0 opens the application form, 1 and 3 open
                    // CheckStatusActivity with the status as CheckStatus, 2 depends on
                    // FirstStatus, and any other value opens nothing although the user was already
                    // saved.
                    switch (user.getIsHelp()) {
                        case 0://去申请
                            Intent bfintent = new Intent(activity, MyBenefitFundNOActivity.class);
                            bundle = new Bundle();
                            bundle.putInt("bftype", 1);
                            bfintent.putExtras(bundle);
                            startActivity(bfintent);

                            break;
                        case 1://审核中
                        case 3://审核成功
                            Intent chea = new Intent(activity, CheckStatusActivity.class);
                            bundle = new Bundle();
                            bundle.putInt("CheckStatus", app.getLoginUser().getIsHelp());
                            chea.putExtras(bundle);
                            startActivityForResult(chea, 1);
                            break;
                        case 2://不合格
                            // Reads the FirstStatus saved before this response: 0 shows the check
                            // status screen, anything else opens MyHelpActivity. Example: stored 0
                            // with server value 1 opens CheckStatusActivity now; a later check
                            // still at IsHelp 2 sees 1 and opens MyHelpActivity.
                            if (user.getFirstStatus() == 0) {
                                Intent cheas = new Intent(activity, CheckStatusActivity.class);
                                bundle = new Bundle();
                                bundle.putInt("CheckStatus", app.getLoginUser().getIsHelp());
                                cheas.putExtras(bundle);
                                startActivityForResult(cheas, 1);
                            } else {
                                //去预约
                                Intent callme = new Intent(getActivity(), MyHelpActivity.class);
                                startActivity(callme);
                            }

                            // Only after navigating is the server's FirstStatus stored and
                            // persisted, which is what makes the example above take two checks.
                            user = app.getLoginUser();
                            user.setFirstStatus(ValidUser.getFirstStatus());
                            app.setLoginUser(user);
                            TokenSpUtil.saveUser(activity, user);
                            break;
                    }
                } else {
                    // A non-OK status shows the server's message and navigates nowhere.
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
            }
        });

    }

    //带滚轴的提示框
    private ProgressDialog getProgressDialog() {
        // Built once per fragment instance; touches outside it do not cancel it, and a cancel
        // clears progressShow.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressShow = false;
                }
            });
        }
        return progressDialog;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Unregisters on every pause; the catch absorbs the IllegalArgumentException Android
        // throws for a receiver that is not registered, as when a logged-out resume skipped
        // registration after an earlier pause had already unregistered it.
        if (activity != null && receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaced by a new instance on each logged-in onResume and null until the first one; onPause
     * and onDestroy unregister whatever it holds.
     */
    public refreshBroadcastReceiver receiver;

    @Override
    public void onResume() {
        // The receiver is registered only while logged in, so logged-out users get no badge
        // refresh from the broadcast.
        if (app.isUserLogin()) {
            this.receiver = new refreshBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(refreshBroadcastReceiver.Name);
            getActivity().registerReceiver(receiver, filter);
            my_user_grade_text.setVisibility(View.VISIBLE);
            my_user_grade_layo.setVisibility(View.VISIBLE);
            leftval_text_two.setVisibility(View.VISIBLE);
            leftval_text_three.setVisibility(View.VISIBLE);
            leftval_text_two_line.setVisibility(View.VISIBLE);
            User user = app.getLoginUser();
            // Shows the nickname, or the telephone when StringUtil.isEmpty reports the nickname
            // empty.
            if (StringUtil.isEmpty(user.getNickName())) {
                my_use_id.setText(user.getTelephone() + "");
            } else {
                my_use_id.setText(user.getNickName());
            }
            //设置头像

            if (!StringUtil.isEmpty(user.getPhotoPath())) {


                ImageLoader.getInstance().displayImage(user.getPhotoPath(), my_user_img);
            }


            my_user_grade_img.setVisibility(View.VISIBLE);
            my_user_grade_text.setText("" + user.getGradeName());

            switch (user.getGradeId()) {
                case 1:
                    my_user_grade_img.setImageResource(R.drawable.huiyuan_lv0_40);
                    break;
                case 2:
                    my_user_grade_img.setImageResource(R.drawable.huiyuan_lv1_47);
                    break;
                case 3:
                    my_user_grade_img.setImageResource(R.drawable.huiyuan_lv2_0);
                    break;
                case 4:
                    my_user_grade_img.setImageResource(R.drawable.huiyuan_v3);
                    break;
                default:
                    my_user_grade_img.setImageResource(R.drawable.huiyuan_lv0_40);
                    break;


            }

        } else {
            // Logged out: hide grade views, show the login prompt and the default avatar; the
            // grade text is set and then hidden at once.
            my_user_grade_layo.setVisibility(View.GONE);
            my_user_grade_img.setVisibility(View.GONE);
            leftval_text_two.setVisibility(View.GONE);
            leftval_text_three.setVisibility(View.INVISIBLE);
            leftval_text_two_line.setVisibility(View.GONE);

            my_user_grade_text.setText("点击登录");
            my_user_grade_text.setVisibility(View.GONE);
            my_use_id.setText("立即登录");
            my_user_img.setImageDrawable(getResources().getDrawable(R.drawable.sidebar_user_pic));

        }
        // super.onResume() runs last, after the views are filled and the receiver is registered.
        super.onResume();
    }

    //设置消息小红点显示
    private void setMessageIcon() {
        // Sums eight unread counters read through SharedPreUtils; any positive total shows the
        // dot, and the keys must match those used when the counters are saved.
        int systemNum = SharedPreUtils.getInt("system_num", getActivity());
        int consultNum = SharedPreUtils.getInt("consult_num", getActivity());
        int revisitNum = SharedPreUtils.getInt("revisit_num", getActivity());
        int mindRewardtNum = SharedPreUtils.getInt("mindRewardt_num", getActivity());
        int tieZiMeNum = SharedPreUtils.getInt("TieZiMe_num", getActivity());
        int pinLunMeNum = SharedPreUtils.getInt("PinLunMe_num", getActivity());
        int dianZanMeNum = SharedPreUtils.getInt("DianZanMe_num", getActivity());
        int daShangMeNum = SharedPreUtils.getInt("DaShangMe_num", getActivity());
        int total = systemNum + consultNum + revisitNum + mindRewardtNum + tieZiMeNum + pinLunMeNum + dianZanMeNum + daShangMeNum;

        if (total > 0)
            message_icon.setVisibility(View.VISIBLE);
        else
            message_icon.setVisibility(View.GONE);
    }

    // 本页面中暴露出来的View，用以附加到HighLight中
    private View view;
    /**
     * Built by showHeightLight; remove and clickKnown4 call methods on it, so they must not run
     * before the guide has been built.
     */
    private HighLight mHightLight;

    /**
     * Supplies the view passed to anchor() when the guide is built, so it has to be called before
     * showHeightLight runs.
     */
    public void setHeightView(View view) {
        this.view = view;
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler();

    /**
     * Wraps showHeightLight so it can be posted to handler.
     */
    Runnable Prorunnable = new Runnable() {
        @Override
        public void run() {
            showHeightLight();
        }
    };

    private void showHeightLight() {
        // The guide runs only while the fragment is attached and only while KnowUser is 0;
        // onRemove stores 1, so after its first removal it does not appear again.
        if (!isDetached()) {
            int haveKnowUser = SpfUtil.getInstance(getActivity()).get("KnowUser", 0);//0还没展示过
            if (haveKnowUser == 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.know_user_1);
                int width = bitmap.getWidth();
                // Offsets scale the tip image: a 365 px wide image gives 100 plus 10 dp in pixels,
                // and a 333 px high one gives 100, used as the upward offset -100.
                width = (int) (width / 3.65) + DensityUtil.dip2px(getActivity(), 10);
                int height = bitmap.getHeight();
                height = (int) (height / 3.33);

                Bitmap bitmap1 = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.know_user_2);
                int width1 = bitmap1.getWidth();
                int height1 = bitmap1.getHeight();
                // Truncated by the int cast: a 400 px high second image gives 92 (400 times 0.23).
                height1 = (int) (height1 * 0.23);

                // Adds four steps in this order: message, shopping cart, orders, points, each with
                // its own tip layout, position callback and circle shape, anchored to the view
                // from setHeightView.
                mHightLight = new HighLight(getActivity())
                        .autoRemove(false)
                        .intercept(true)
                        .enableNext()
                        .anchor(view)
                        .addHighLight(R.id.message
                                , R.layout.known_user_3
                                , new OnBottomPosCallback(DensityUtil.dip2px(getActivity(), -50), 0)
                                , new CircleLightShape(-4, -4))

                        .addHighLight(R.id.my_shopping_cart
                                , R.layout.known_user_4
                                , new OnBottomPosCallback(DensityUtil.dip2px(getActivity(), 30), 0)
                                , new CircleLightShape(15, 15))
                        .addHighLight(R.id.my_dingdan, R.layout.known_user_1, new OnBottomPosCallback(width, -height),
                                new CircleLightShape())
                        .addHighLight(R.id.wallet_integral, R.layout.known_user_2,
                                new OnUserCallBack(width1, height1), new CircleLightShape())
                        .setOnRemoveCallback(new HighLightInterface.OnRemoveCallback() {
                            @Override
                            public void onRemove() {
                                // The preference is marked before navigating; then logged-out
                                // users go to login and others to the points screen.
                                SpfUtil.getInstance(getActivity()).put("KnowUser", 1);//标记已展示过
                                if (!app.isUserLogin()) {
                                    goLoginAct(getActivity());
                                } else {
                                    startActivity(new Intent(getActivity(), MyIntegralActivity.class));
                                }
                            }
                        });
                mHightLight.show();
            }
        }
    }


    public void remove(View view) {
        // Ignores its argument and removes the guide built by showHeightLight.
        mHightLight.remove();
    }


    public void clickKnown4(View view) {
        // Moves to the next step while the guide is showing and has one; otherwise removes it.
        if (mHightLight.isShowing() && mHightLight.isNext()) {
            mHightLight.next();
        } else {
            remove(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same guarded unregister as onPause; when a pause already unregistered the receiver, the
        // catch absorbs the repeated attempt.
        if (activity != null && receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Non-static inner class so it can reach this fragment's app and setMessageIcon; it re-counts
     * the badge only while logged in.
     */
    public class refreshBroadcastReceiver extends BroadcastReceiver {
        /**
         * Action that onResume registers the receiver for; a broadcast must use this exact string
         * to refresh the badge.
         */
        public static final String Name = "com.valnetix.gukedayisheng.broadcast.refreshMessageNumReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (app.isUserLogin()) {
                setMessageIcon();
            }
        }
    }

}
