/*
 * Runs a withdrawal form. It loads the user's withdrawable balance, minimum amount, arrival days
 * and any default bank account from the server, fills the form with them, checks the inputs
 * locally and then submits a withdrawal record. Text watchers keep the fields in shape: they put
 * dashes into the card number, limit the amount to two decimals and the remaining balance, and
 * filter the holder name and branch inputs. The province/city/district picker is built from a
 * local database in three chained steps. Each step reads a cursor into an array of two columns,
 * and the chosen place comes back through updateCity. A successful submission posts a delayed
 * handler message that opens the income detail screen and finishes the host activity.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.WheelView.MyLocalSetCitywheel2;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.GetMoneyBlankInfoBean;
import com.valnetix.guotaiyayi.beans.GetMoneyInfoBean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.IncomeChooseBankActivity;
import com.valnetix.guotaiyayi.myactivities.MyIncomeActivity;
import com.valnetix.guotaiyayi.myactivities.MyIncomeDetailActivity;
import com.valnetix.guotaiyayi.utils.DateUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.LocalDataBase.MyDatabase;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ClearEditText;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现fragment
 */
public class IncomeGetMoneyFragment extends BaseFragment implements View.OnClickListener{
    private static final String Tag = IncomeGetMoneyFragment.class.getSimpleName();
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.tvRule)
    private TextView tvRule;
    @InjectView(R.id.etName)
    private ClearEditText etName;
    /**
     * Description page address taken from the info response. It is passed as the "url" argument to
     * IncomeRuleFragment and stays empty until the info request succeeds.
     */
    private String url = "";
    /**
     * Request fields. showUi fills them from the default bank account, updateCity overwrites the
     * three location IDs, and confirmData rewrites the names and card number just before
     * submitting.
     */
    private int BankId = 0;
    private int ProvId = 0;
    private int CityId = 0;
    private int AreaId = 0;
    private String BankName = "";
    private String BankCardNo = "";
    private String UserName = "";
    private String BankSubName = "";
    /**
     * Amount to withdraw, parsed from etMoney in confirmData after the emptiness check.
     */
    private double Amt = 0;

    @InjectView(R.id.tvInfo)
    private TextView tvInfo;//提现说明
    @InjectView(R.id.tvConfirm)
    private TextView tvConfirm;//确认
    @InjectView(R.id.etCardNo)
    private ClearEditText etCardNo;//卡号
    @InjectView(R.id.tvBankName)
    private TextView tvBankName;//所属银行

    @InjectView(R.id.tvDay)
    private TextView tvDay;//到账时间
    @InjectView(R.id.etBankSubName)
    private ClearEditText etBankSubName;//支行

    @InjectView(R.id.tvAddress)
    private TextView tvAddress;//开户行所在地

    @InjectView(R.id.etMoney)
    private ClearEditText etMoney;//提现金额
    @InjectView(R.id.tvMoney)
    private TextView tvMoney;//可提现金额
    @InjectView(R.id.tvGetAllMoney)
    private TextView tvGetAllMoney;//全部提现
    @InjectView(R.id.llBank)
    private LinearLayout llBank;//选择银行
    @InjectView(R.id.llArea)
    private LinearLayout llArea;//开户银行地址

    /**
     * Names of the last picked place, written by updateCity together with the matching IDs.
     */
    private String Cityname;
    /**
     * Each row holds column 0 and column 2 of a database cursor. Column 0 is parsed as an integer
     * ID when a default is needed. The rows are rebuilt on every picker call and passed to
     * MyLocalSetCitywheel2.
     */
    private String[][] cities; // 市、县
    /**
     * Created only on the first-display path of getGetAreaList. The update paths (flag 0) call
     * methods on it, so they need an existing wheel.
     */
    private MyLocalSetCitywheel2 mycity;
    private String ProviceName;
    private String DistrictName;
    private String[][] areas; // 县、区的数据
    private String[][] provinces;

    /**
     * Loading overlay. rlLoading0 shows the animation while the request runs, and rlLoading60
     * shows the retry view after a failure.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.success)
    private LinearLayout success;

    /**
     * Read when the picker opens. A nonzero province ID replaces the first database province, and
     * the city and district IDs are passed as the wheel's initial selection.
     */
    protected int mCurrentProviceID = 0;
    protected int mCurrentCityID = 0;
    protected int mCurrentDistrictId = 0;
    private String mCurrentProvicename;
    private String mCurrentCityname;
    private String mCurrentDistrictname;
    /**
     * Set from the cursor row counts and used as the first dimension of the matching arrays.
     */
    private int provinceCount = 0;//本地数据库省的数量
    private int cityCount = 0;//本地数据库市的数量
    private int areaCount = 0;//本地数据库区的数量

    App app;

    /**
     * Created on first use by any of the three picker methods, then reused.
     */
    MyDatabase myDB = null;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {

        return R.layout.fragment_income_get_money;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        onClick();
        // Must be set before requestData, which reads the logged-in user from it to build the
        // request header.
        app = ((App) getActivity().getApplication());
        // Requesting the soft keyboard and then hiding it through this view's window token leaves
        // the keyboard closed when the form opens.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        initLoadingUi();
        requestData();

        // Each input gets its own watcher. The card, amount, name and branch fields are
        // reformatted or filtered as the user types.
        etMoney.addTextChangedListener(new EditChangedListenerResetpw());
        etCardNo.addTextChangedListener(new EditChangedListenerCarNo());
        etBankSubName.addTextChangedListener(new etBankSubNameListenerResetpw());
        etName.addTextChangedListener(new SearchWather(etName));

    }
    /**
     * Plays the ball GIF in ivLoading, with Glide caching the source data. The retry label calls
     * requestData again, and its onStart shows the loading panel once more.
     */
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }
    /**
     * Stays null until the info request returns OK. The full-amount button and the amount
     * watcher's upper-limit check test it for null first.
     */
    GetMoneyInfoBean bankInfo;

    /**
     * Fetches the income info. onStart shows the loading panel and onFailure swaps in the retry
     * panel. onData parses the Meta status and, on OK, fills the labels and any default account;
     * otherwise it shows the message and sends the user to login on a token timeout.
     */
    private void requestData() {
        ApiService.getInstance().service.GetIncomeUserInfo(HeaderUtil.getHeader(getActivity(), app
                .getLoginUser()), new ApiResponHandler() {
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
            public void onData(JSONObject mainjsonObject) throws JSONException {

                JSONObject meta = mainjsonObject.getJSONObject("Meta");
                int s = meta.getInt("Status");
                String m = meta.getString("Message");
                // The overlay is hidden before the status check, so a non-OK reply leaves the form
                // visible with only a toast.
                rlLoading.setVisibility(View.GONE);
                if (s == ApiStatusCode.OK) {
                    JSONObject jsonObject = mainjsonObject.getJSONObject("Response");
                    bankInfo = new Gson().fromJson(jsonObject.toString(), GetMoneyInfoBean.class);
                    url = bankInfo.getIncomeDescriptionUrl();
                    tvMoney.setText("可提现金额" + bankInfo.getRemainAmt() + "元");
                    // The minimum is cut to an int for display, so 100.5 shows as "100".
                    tvInfo.setText("提现金额需大于" + (int) bankInfo.getMinAmt() + "元");
                    tvDay.setText("预计" + bankInfo.getDayNum() + "个工作日到帐");
                    // The fields are prefilled only when the response includes a default bank
                    // account.
                    if (bankInfo != null && bankInfo.getDefaultBankInfo() != null) {
                        showUi(bankInfo.getDefaultBankInfo());
                    }
                } else {
                    ToastUtils.showToastLong(getActivity(), m);
                    if (s == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                        goLoginAct(getActivity());
                    }

                }
            }
        });
    }

    /**
     * Copies the default account into the request fields and the form. Setting the card number
     * runs the dash watcher once on the whole string, and it only reformats when the length is 5,
     * 10, 15 or 20, so a 16-digit number is shown without dashes.
     */
    private void showUi(GetMoneyBlankInfoBean bankInfo) {
        BankId = bankInfo.getBankId();
        ProvId = bankInfo.getProvId();
        CityId = bankInfo.getCityId();
        AreaId = bankInfo.getAreaId();
        BankName = bankInfo.getBankName();
        BankCardNo = bankInfo.getBankCardNo();
        UserName = bankInfo.getUserName();
        BankSubName = bankInfo.getBankSubName();

        etName.setText(UserName);
        etCardNo.setText(BankCardNo);
        tvBankName.setText(BankName);
        etBankSubName.setText(BankSubName);
        // Uses the same "Province-City-District" format that updateCity writes.
        tvAddress.setText(bankInfo.getProvName() + "-" + bankInfo.getCityName() + "-" + bankInfo.getAreaName());
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }

    /**
     * 初始化绑定
     */
    private void onClick() {
        // The bank and area rows are each registered twice, through the container and through its
        // label, so tapping either one opens the same screen.
        back.setOnClickListener(this);
        tvRule.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvGetAllMoney.setOnClickListener(this);
        llBank.setOnClickListener(this);
        llArea.setOnClickListener(this);
        tvBankName.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
    }
    //点击事件
    public void onClick(View v) {
        // Taps that isKeyboardUtil.isFastDoubleClick reports as a fast repeat are ignored, so a
        // double tap cannot submit twice or open two pickers.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().getSupportFragmentManager().popBackStack();
                    break;
                case R.id.tvRule:
                    // The host must be a MyIncomeActivity. The rule page opens as a fragment
                    // carrying the description url, which is still empty if the info request has
                    // not succeeded.
                    MyIncomeActivity activity = (MyIncomeActivity) getActivity();
                    IncomeRuleFragment fragment = new IncomeRuleFragment();
                    Bundle arguments = new Bundle();
                    arguments.putString("url", url);

                    fragment.setArguments(arguments);
                    activity.showFragment(fragment);
                    break;

                case R.id.tvAddress:
                case R.id.llArea:
                    // Builds the place picker from the local database and shows it at the bottom
                    // of the form.
                    requestCityListByProvinceId(0);
                    break;
                case R.id.tvBankName:
                case R.id.llBank:
                    Intent intent = new Intent(getActivity(),IncomeChooseBankActivity.class);
                    // Request code 1 is matched in onActivityResult together with result code 22.
                    startActivityForResult(intent, 1);
                    break;
                case R.id.tvGetAllMoney:
                    if (bankInfo != null) {
                        // Fills in the whole remaining balance, for example 250.5 becomes "250.5".
                        // The amount watcher then sees a value that is not above the balance, so
                        // it is left as is.
                        etMoney.setText("" + bankInfo.getRemainAmt());
                    }
                    break;
                case R.id.tvConfirm:
                    confirmData();

                    break;
            }
        }
    }
    /**
     * 查询省份，并显示省市区选择
     */
    private void requestCityListByProvinceId(int isFirst) {
        // Reads every province, picks the current province ID if it is nonzero and otherwise the
        // first row's ID, then loads that province's cities with flag 1 for the first display. The
        // loop reads a row and then moves on, so the cursor must already be on its first row.
        if (myDB == null) {
            myDB = new MyDatabase(getActivity());
        }
        Cursor Cprovinces = myDB.getProvinces();
        provinceCount = Cprovinces.getCount();
        provinces = new String[provinceCount][2];
        for (int j = 0; j < provinceCount; j++) {
            provinces[j][0] = Cprovinces.getString(0);
            provinces[j][1] = Cprovinces.getString(2);
            Cprovinces.moveToNext();
        }
        // Needs at least one province row, and the first row's column 0 must parse as an integer.
        int ID = Integer.parseInt(provinces[0][0]);
        if (mCurrentProviceID != 0) {
            ID = mCurrentProviceID;
        }
        requestprovinceList(ID, mCurrentCityID, 1);
    }

    /**
     * 市、县
     */
    public void requestprovinceList(final int proviceId, final int cityId, final int flag) {
        // Loads the cities of one province. Flag 0 refreshes the open wheel and resets the
        // districts to those of the first city. Flag 1 goes on to build the wheel. For example,
        // with nothing picked yet: first province, then mCurrentCityID 0, so the first city, then
        // its districts, then a new wheel.
        if (myDB == null) {
            myDB = new MyDatabase(getActivity());
        }
        Cursor Ccities = myDB.getCities(proviceId);
        cityCount = Ccities.getCount();
        cities = new String[cityCount][2];

        for (int j = 0; j < cityCount; j++) {
            cities[j][0] = Ccities.getString(0);
            cities[j][1] = Ccities.getString(2);
            Ccities.moveToNext();
        }
        if (flag == 0) {// 更新已显示的选择
            mycity.updateCity(cities, mCurrentCityID);
            // After a province change, the districts shown are those of the new first city, and
            // district 0 is passed as the selection.
            getGetAreaList(proviceId, Integer.parseInt(cities[0][0]), 0, 0);
        } else { // 首次显示选择
            // A nonzero cityId keeps the previous city selected; otherwise the first city's ID
            // from column 0 is used.
            if (cityId != 0) {
                getGetAreaList(proviceId, cityId, mCurrentDistrictId, 1);
            } else { // 未选城市时取第一个城市
                getGetAreaList(proviceId, Integer.parseInt(cities[0][0]), mCurrentDistrictId, 1);
            }

        }
    }

    /**
     * 区
     */

    public void getGetAreaList(final int proviceId, final int CityId, final int AreaId, final int flag) {
        // Loads the districts of one city. Flag 0 only replaces the wheel's district list. Flag 1
        // creates the wheel from the provinces, cities and areas arrays and shows it at the bottom
        // of root_view_f_info.
        if (myDB == null) {
            myDB = new MyDatabase(getActivity());
        }
        Cursor CArea = myDB.getCounties(CityId);
        areaCount = CArea.getCount();
        areas = new String[areaCount][2];
        for (int j = 0; j < areaCount; j++) {
            areas[j][0] = CArea.getString(0);
            areas[j][1] = CArea.getString(2);
            CArea.moveToNext();
        }
        if (flag == 0) { // 更新已显示的选择
            mycity.updateArea(areas, mCurrentDistrictId);
        } else { // 首次显示选择
            // The wheel opens on the current province if one is set, and otherwise on the province
            // the chain started with.
            int prid = proviceId;
            if (mCurrentProviceID != 0) {
                prid = mCurrentProviceID;
            }
            // This fragment is passed to the wheel together with all three arrays, which must have
            // been filled by the two earlier steps.
            mycity = new MyLocalSetCitywheel2(getActivity(), prid, mCurrentCityID,
                    mCurrentDistrictId, this, provinces, cities, areas, 0);
            mycity.showAtLocation((View) rootView.findViewById(R.id.root_view_f_info), Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * 监听设置地址值
     */
    public void updateCity(final int mCurrentProviceID, final int mCurrentCityID, final int mCurrentDistrictId, final String mCurrentProviceName, final String mCurrentCityName, final String mCurrentDistrictName) {

        // The parameters share names with the mCurrent* fields and hide them, so those fields are
        // not changed here. Only the display text, the request IDs and the name fields are
        // updated.
        tvAddress.setText(mCurrentProviceName + "-" + mCurrentCityName + "-" + mCurrentDistrictName);
        ProvId = mCurrentProviceID;
        CityId = mCurrentCityID;
        AreaId = mCurrentDistrictId;
        ProviceName = mCurrentProviceName;
        Cityname = mCurrentCityName;
        DistrictName = mCurrentDistrictName;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the bank name label is updated from the result; BankId keeps its previous value.
        if (requestCode == 1 && resultCode == 22) {
            tvBankName.setText(data.getStringExtra("bankName"));
        }
    }

    /**
     * Checks the inputs in a fixed order: amount present, amount at least the minimum, holder name
     * present and at least 2 characters, card number present and valid, bank picked, branch
     * entered, address picked. Each failed check shows one toast and stops. Once all pass, it
     * copies the fields, shows the loading dialog, checks the network and submits.
     */
    private void confirmData() {
        if (etMoney.getText().toString().equals("")) {
            ToastUtils.showToastLong(getActivity(), "请输入提现金额");
        } else {
            // The amount watcher clears a lone "." and limits decimals, so the text normally
            // parses; "12." parses as 12.0.
            Amt = Double.parseDouble(etMoney.getText().toString());
            // Relies on bankInfo having been loaded, since the minimum is read from it.
            if (Amt < bankInfo.getMinAmt()) {
                ToastUtils.showToastLong(getActivity(), "提现金额不能小于" + (int) bankInfo.getMinAmt());
            } else {
                if (etName.getText().toString().equals("")) {
                    ToastUtils.showToastLong(getActivity(), "请填写正确的持卡人姓名");
                } else if (etName.getText().toString().length() < 2) {
                    ToastUtils.showToastLong(getActivity(), "持卡人姓名不能少于2个字");
                } else {
                    if (etCardNo.getText().toString().equals("")) {
                        ToastUtils.showToastLong(getActivity(), "请输入银行卡号");
                    } else {
                        String cardno = etCardNo.getText().toString();
                        String cardNo0 = "";
                        // Dashes added by EditChangedListenerCarNo are stripped before validating and
                        // sending, e.g. "6222-0212-3456-7890" becomes "6222021234567890".
                        String[] temp = cardno.split("-");
                        for (int i=0;i<temp.length;i++){
                            cardNo0 = cardNo0 + temp[i];
                        }
                        // The dash-free number needs at least 16 digits and must pass
                        // StringUtil.checkBankCard. For example, "6222-0212-3456-789" gives 15
                        // digits and is rejected.
                        if (cardNo0.length() >= 16 && StringUtil.checkBankCard(cardNo0)) {
                            if (tvBankName.getText().toString().equals("")) {
                                ToastUtils.showToastLong(getActivity(), "请选择银行");
                            } else {
                                if (etBankSubName.getText().toString().equals("")) {
                                    ToastUtils.showToastLong(getActivity(), "请输入支行名");
                                } else {
                                    if (tvAddress.getText().toString().equals("")) {
                                        ToastUtils.showToastLong(getActivity(), "请选择开户行所在地");
                                    } else {
                                        // Compares the displayed card text, dashes included, with
                                        // the default account's number. Any difference sets BankId
                                        // to 0.
                                        if (bankInfo != null && bankInfo.getDefaultBankInfo() != null && !etCardNo.getText().toString().equals(bankInfo.getDefaultBankInfo().getBankCardNo())){
                                            BankId = 0;
                                        }

                                        BankName = tvBankName.getText().toString();
                                        BankCardNo = cardNo0;
                                        UserName = etName.getText().toString();
                                        BankSubName = etBankSubName.getText().toString();
                                        // The dialog is shown before the network check, so both
                                        // branches must hide it.
                                        showLoadingDialog(getActivity());
                                        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                                            hidenLoadingDialog();
                                            ToastUtils.showToastLong(getActivity(), "目前无网络连接！");
                                        } else {
                                            // The location IDs come from showUi or the last picker
                                            // selection, and the card number is sent without
                                            // dashes.
                                            ApiService.getInstance().service.CreateWithdrawRecord(HeaderUtil.getHeader(getActivity(), app
                                                    .getLoginUser()), 0, BankName, BankCardNo, UserName, BankSubName, ProvId, CityId, AreaId,
                                                    0, Amt, new ApiResponHandler() {
                                                        @Override
                                                        public void onFailure(int statusCode) {
                                                            super.onFailure(statusCode);
                                                            hidenLoadingDialog();
                                                        }

                                                        @Override
                                                        public void onData(JSONObject mainjsonObject) throws JSONException {
                                                            // The dialog is hidden first, so it is dismissed
                                                            // whatever the status.
                                                            hidenLoadingDialog();
                                                            JSONObject meta = mainjsonObject.getJSONObject("Meta");
                                                            int s = meta.getInt("Status");
                                                            String m = meta.getString("Message");
                                                            if (s == ApiStatusCode.OK) {
                                                                ToastUtils.showToastShort(getActivity(), "申请提现提交成功！");
                                                                // Waits one second so the success toast can be seen
                                                                // before the handler leaves this screen.
                                                                handler.sendEmptyMessageDelayed(1, 1000L);
                                                            } else {
                                                                ToastUtils.showToastLong(getActivity(), m);
                                                                if (s == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                                                                    goLoginAct(getActivity());
                                                                }

                                                            }
                                                        }
                                                    });
                                        }

                                    }
                                }
                            }
                        } else {
                            ToastUtils.showToastLong(getActivity(), "请输入正确的银行卡号");
                        }
                    }
                }
            }
        }
    }
    /**
     * Bound to the looper of the thread that creates the fragment. Any message it receives opens
     * MyIncomeDetailActivity with the year, month and typeId extras all set to 0, then finishes
     * the host activity.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String nowYear = DateUtil.getNowTime("yyyy");
            String nowMontht = DateUtil.getNowTime("MM");
            int year = Integer.parseInt(nowYear);
            int month = Integer.parseInt(nowMontht);
            startActivity(new Intent(getActivity(), MyIncomeDetailActivity.class).putExtra("year", 0).putExtra("month", 0).putExtra("typeId", 0));
            getActivity().finish();
        }
    };

    Dialog dialog1;

    private void showDialogMes() {
        dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
        DialogUtil.showDialog(getActivity(), R.layout.dialog_success, dialog1);
        handler.sendEmptyMessageDelayed(1, 3000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 监听银行卡号 每4位加一个"-"
     */
    class EditChangedListenerCarNo implements android.text.TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing "12345" becomes "1234-5". Backspacing "1234-5" to "1234-" becomes "1234". The
            // setText call runs this watcher again with length 6 or 4, which matches no case, so
            // it does not loop.
            String data = s.toString();
            String contents = data;

            String xiahua = "-";
            int length = contents.length();
            if (length == 5) {
                if (contents.substring(4).equals(new String(xiahua))) {
                    contents = contents.substring(0, 4);
                    etCardNo.setText(contents);
                    etCardNo.setSelection(contents.length());
                } else {
                    // Only text that grows at the end is grouped. Text pasted or edited in the
                    // middle to another length is left unchanged.
                    contents = contents.substring(0, 4) + "-" + contents.substring(4);
                    etCardNo.setText(contents);
                    etCardNo.setSelection(contents.length());
                }
            } else if (length == 10) {
                if (contents.substring(9).equals(new String(xiahua))) {
                    contents = contents.substring(0, 9);
                    etCardNo.setText(contents);
                    etCardNo.setSelection(contents.length());
                } else {
                    contents = contents.substring(0, 9) + "-" + contents.substring(9);
                    etCardNo.setText(contents);
                    etCardNo.setSelection(contents.length());
                }
            } else if (length == 15) {
                if (contents.substring(14).equals(new String(xiahua))) {
                    contents = contents.substring(0, 14);
                    etCardNo.setText(contents);
                    etCardNo.setSelection(contents.length());
                } else {
                    contents = contents.substring(0, 14) + "-" + contents.substring(14);
                    etCardNo.setText(contents);
                    etCardNo.setSelection(contents.length());
                }
            } else if (length == 20) {
                if (contents.substring(19).equals(new String(xiahua))) {
                    contents = contents.substring(0, 19);
                    etCardNo.setText(contents);
                    etCardNo.setSelection(contents.length());
                } else {
                    contents = contents.substring(0, 19) + "-" + contents.substring(19);
                    etCardNo.setText(contents);
                    etCardNo.setSelection(contents.length());
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 提现金额 输入框的字符变化监听
     */

    class EditChangedListenerResetpw implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().contains(".")) {
                // More than two digits after the point are cut off. For "12.345", the length is 6
                // and the point is at index 2, which gives 3 digits; keeping index+3 = 5
                // characters leaves "12.34".
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    etMoney.setText(s);
                    etMoney.setSelection(s.length());
                }
            }

            // A leading zero must be followed by a point. "007" becomes "0", while "0.5" is kept.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    etMoney.setText(s.subSequence(0, 1));
                    etMoney.setSelection(1);
                    return;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() != 0) {
                // A lone "." is cleared, so Double.parseDouble never sees it.
                if (".".equals(s.toString())) {
                    etMoney.setText("");
                } else {
                    // The minimum hint is hidden while an amount is typed and restored when the
                    // field becomes empty. That branch reads bankInfo without a null check.
                    tvInfo.setText("");
                    double money = Double.parseDouble(s.toString());
                    // With a balance of 100, typing "150" gives "100.0" and a toast. The new text
                    // re-enters the watcher and is no longer above the balance.
                    if (bankInfo != null && money > bankInfo.getRemainAmt()) {
                        etMoney.setText("" + bankInfo.getRemainAmt());
                        ToastUtils.showToastLong(getActivity(), "提现金额不能大于账户余额");
                    }
                }
            } else {
                tvInfo.setText("提现金额需大于" + (int) bankInfo.getMinAmt() + "元");
            }
        }
    }


    /**
     * Filters the holder name. beforeTextChanged saves the previous text. onTextChanged runs
     * StringUtil.stringFilter; if the filtered text's getChineseLength is above 20 the previous
     * text comes back, and otherwise the field is replaced by the filtered text.
     */
    class SearchWather implements TextWatcher {

        private EditText editText;
        private String ordString="";

        public SearchWather(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            ordString = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String subString = editText.getText().toString();
            String strs = StringUtil.stringFilter(subString.toString());
            if (StringUtil.getChineseLength(strs) > 20) {
                // A revert or replacement only happens when it changes the text. The watcher runs
                // again on the new text, and the second pass finds nothing to change, which ends
                // the recursion.
                if (!ordString.equals(strs)) {
                    subString=ordString;
                    editText.setText(subString);
                    editText.setSelection(subString.length());
                }
            } else {
                if (!subString.equals(strs)) {
                    editText.setText(strs);
                    editText.setSelection(strs.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    /**
     * Blocks emoji in the branch name by restoring the last emoji-free text whenever an edit
     * brings one in.
     */
    class etBankSubNameListenerResetpw implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // beforeTextChanged runs before every edit, so aftS holds the latest text without
            // emoji, and it starts as "" for an empty field.
            if (!StringUtil.containsEmoji(s.toString())) {
                aftS = s.toString();
            }
        }

        String aftS;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String string = s.toString();
            if(StringUtil.containsEmoji(string)) {
                // Restoring aftS runs the watcher again; that text has no emoji, so the second
                // pass changes nothing.
                if (!aftS.equals(string)) {
                    string = aftS;
                    etBankSubName.setText(string);
                    etBankSubName.setSelection(string.length());
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
    /**
     * 显示进度条 dialog
     */
    private Dialog mDialog = null;

    private void showLoadingDialog(Context c) {
        mDialog = DialogUtil.loadingDialog(c);
        mDialog.show();

    }


    /**
     * 隐藏自定义 Dialog
     */
    private void hidenLoadingDialog() {
        // Dismisses the dialog only while it is showing and then drops the reference, so a second
        // call does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
