/*
 * Shows the signed-in user's shopping cart and lets them change quantities, select rows and go to
 * checkout. GetCartList loads merchant groups from the server, flattens them into listdataThree
 * (the list the adapter draws), and then calls onCartChanged to refresh the select-all icon and
 * the total. The adapter calls back through ItemAddClick into AddDrugCart, which sends the edit to
 * the server and then either patches one row or reloads everything. MyclearingOnclick passes the
 * selected rows to PurchaseDrugActivity with request code 4, and onActivityResult decides whether
 * to reload the cart or close the screen.
 */
package com.valnetix.guotaiyayi.myfragments.deliverydrug;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.interfaces.MyDrugListInterface;
import com.valnetix.guotaiyayi.myactivities.PurchaseDrugActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.myadapters.ShopCartListThreeAdapters;
import com.valnetix.guotaiyayi.mybeans.CartsListTwoBean;
import com.valnetix.guotaiyayi.mybeans.ShoppingCartListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener, MyDrugListInterface {
    public static final String TAG = ShoppingCartFragment.class.getSimpleName();
    /**
     * Host activity, captured in onInitView; dialogs, headers, finish() and most broadcasts go
     * through it, so it must be set before any request starts.
     */
    Activity activity;
    @InjectView(R.id.shopping_cart_back)
    private LinearLayout shopping_cart_back;
    @InjectView(R.id.delete_rl)
    private RelativeLayout delete_rl;
    @InjectView(R.id.all_order)
    private TextView all_order;
    /**
     * Tracks the select-all toggle. onCartChanged() recomputes it from the rows after each reload, so the
     * icon matches the real selection rather than the last tap.
     */
    boolean ischectrue = false;
    @InjectView(R.id.shop_cart_clearing)
    private Button shop_cart_clearing;
    @InjectView(R.id.shop_cart_money)
    private TextView shop_cart_money;
    /**
     * Current loading dialog. showLoadingDialog replaces it and hidenLoadingDialog clears it to
     * null after dismissing.
     */
    private Dialog mDialog = null;
    /**
     * Raw merchant groups from the last successful load. The rows that are drawn are built from
     * this list into listdataThree.
     */
    private List<ShoppingCartListBean> listdata = new ArrayList<ShoppingCartListBean>();
    /**
     * Flattened rows with one entry per cart item. GetCartList replaces this reference and hands
     * the same list to the adapter, so selection flags set here or by the adapter are seen by both
     * sides.
     */
    private List<CartsListTwoBean> listdataThree = new ArrayList<CartsListTwoBean>();
    /**
     * Adapter that draws listdataThree and reports quantity taps back through ItemAddClick and
     * selection changes through onCartChanged.
     */
    private ShopCartListThreeAdapters adapter;
    private int pageIndex = 1;
    App app;
    @InjectView(R.id.shop_cart_list_view)
    private PullToRefreshListView shop_cart_list_view;//商品列表
    @InjectView(R.id.shop_cart_list_null)
    private LinearLayout shop_cart_list_null;
    User user;
    /**
     * Read from the "shopptype" argument and 0 when no arguments are given. A value of 1 makes
     * back and a successful checkout leave the screen differently; see onClick and
     * onActivityResult.
     */
    int shopptype = 0;


    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    /**
     * Starts false and is set to true by any network failure. AddDrugCart shows its network toast
     * only when this is already true, so the first failure there after a clean start stays silent
     * and later ones are shown.
     */
    boolean isFristState;


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.shopping_cart_fragment;
    }

    /**
     * Shows the full loading overlay with its rlLoading0 panel and the animated gif. It wires
     * tvAgain to rerun GetCartList, which is the retry path after onFailure switches to the
     * rlLoading60 panel.
     */
    private void initLoadingUi() {
        rlLoading.setVisibility(View.VISIBLE);
        rlLoading0.setVisibility(View.VISIBLE);
        rlLoading60.setVisibility(View.GONE);
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetCartList();
            }
        });
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();

        initLoadingUi();
        // The adapter is built around the initially empty listdataThree. GetCartList later swaps
        // in a new list through setMListData.
        adapter = new ShopCartListThreeAdapters(activity, 0, listdataThree, this);
        shopping_cart_back.setOnClickListener(this);
        delete_rl.setOnClickListener(this);
        shop_cart_clearing.setOnClickListener(this);
        shop_cart_list_view.setAdapter(adapter);
        shop_cart_list_view.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(),
                true, true));
        shop_cart_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        shop_cart_list_view
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // onRefreshComplete runs right after the request is queued, so the pull
                        // indicator closes before the response arrives. The list updates later in
                        // onData.
                        GetCartList();
                        shop_cart_list_view.onRefreshComplete();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-up loads nothing more; it only closes the indicator.
                        shop_cart_list_view.onRefreshComplete();
                    }
                });


        Bundle bundle = getArguments();
        if (bundle != null) {
            shopptype = bundle.getInt("shopptype");
        }
        if (app.getLoginUser() == null) {
            goLoginAct(getActivity());
        } else {
            GetCartList();
        }
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // When isFastDoubleClick returns true the whole click is dropped, including back and
        // checkout.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.delete_rl:
                    // Flips the select-all state, then writes it to every row: group heads
                    // (ONETYPE 1) also get TOPIsCollection, and every row gets IsCollection. With
                    // three rows and the flag now true, all three get IsCollection 1 and the total
                    // is recomputed from them.
                    if (ischectrue) {
                        all_order.setBackgroundResource(R.drawable.address_select_nl);
                        ischectrue = false;
                    } else {
                        all_order.setBackgroundResource(R.drawable.address_select_hl);
                        ischectrue = true;
                    }

                    for (int i = 0; i < listdataThree.size(); i++) {
                        CartsListTwoBean cartListBean = listdataThree.get(i);
                        if (cartListBean.getONETYPE() == 1) {
                            if (ischectrue) {
                                listdataThree.get(i).setTOPIsCollection(1);
                            } else {
                                listdataThree.get(i).setTOPIsCollection(0);
                            }
                        }
                        if (ischectrue) {
                            listdataThree.get(i).setIsCollection(1);
                        } else {
                            listdataThree.get(i).setIsCollection(0);
                        }
                    }
                    MyShopCartMoney();
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.shopping_cart_back:
                    // shopptype 1 pops this fragment off the host's back stack; any other value
                    // finishes the whole activity.
                    if (shopptype == 1) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        activity.finish();
                    }
                    break;

                case R.id.shop_cart_clearing:
                    // Checkout checks isUserLogin before building the selection, so a logged-out
                    // user is sent to login and nothing else happens.
                    if (!app.isUserLogin()) {
                        goLoginAct(getActivity());
                        return;
                    }

                    MyclearingOnclick();
                    break;
            }
        }
    }


    /**
     * 获取列表
     */
    public void GetCartList() {
        ApiService.getInstance();
        // The request headers come from the current login user. The callbacks below drive the
        // loading overlay: onStart shows it, onData hides it, and onFailure(int) switches it to
        // the retry panel.
        ApiService.service.GetCustCartList(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                final JSONObject meta = response.getJSONObject("Meta");
                // A missing or non-array "Response" is swallowed and leaves responseObj null. With
                // status OK this falls through to the final else and toasts the server message,
                // and the list stays unchanged.
                JSONArray responseObj = null;
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e) {
                }
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<List<ShoppingCartListBean>>() {
                        }.getType();
                        List<ShoppingCartListBean> list = new Gson().fromJson(responseObjStr, lt);
                        // An empty array shows the empty-cart view, but the rest of the block
                        // still runs, so listdataThree becomes empty and the select-all flag and
                        // total are recomputed.
                        if (list.size() > 0) {
                            shop_cart_list_view.setVisibility(View.VISIBLE);
                            shop_cart_list_null.setVisibility(View.GONE);
                        } else {
                            shop_cart_list_view.setVisibility(View.GONE);
                            shop_cart_list_null.setVisibility(View.VISIBLE);
                        }
                        listdata.clear();
                        for (ShoppingCartListBean technician : list) {
                            listdata.add(technician);
                        }

                        // A new list is built rather than the old one cleared. The adapter is
                        // pointed at it below, so the two stay sharing one list.
                        listdataThree = new ArrayList<CartsListTwoBean>();

                        // twotype numbers the groups from 1, and within each group only index 0 is
                        // marked ONETYPE 1. Merchants with 2 and 1 items give ONETYPE 1,0,1 and
                        // TWOTYPE 1,1,2.
                        int twotype = 0;
                        for (ShoppingCartListBean cartListBean : listdata) {
                            twotype++;
                            for (int i = 0; i < cartListBean.getCartsList().size(); i++) {
                                CartsListTwoBean listTwoBean = cartListBean.getCartsList().get(i);
                                if (i == 0) {
                                    listTwoBean.setONETYPE(1);
                                } else {
                                    listTwoBean.setONETYPE(0);
                                }
                                listTwoBean.setTWOTYPE(twotype);

                                // Each row gets its merchant's id, name, distance, price and
                                // coordinates, so code that only has the flat row can read them;
                                // AddDrugCart reads MercId from here.
                                listTwoBean.setMercId(cartListBean.getMercId());
                                listTwoBean.setMercName(cartListBean.getMercName());
                                listTwoBean.setDistPrice(cartListBean.getDistPrice());
                                listTwoBean.setDistKm(cartListBean.getDistKm());
                                listTwoBean.setLat(cartListBean.getLat());
                                listTwoBean.setLog(cartListBean.getLog());

                                listdataThree.add(listTwoBean);
                            }
                        }

                        adapter.setMListData(listdataThree);
                        adapter.notifyDataSetChanged();
                        pageIndex++;

                        // Runs after the adapter has the new list, so the select-all icon and the
                        // money total reflect the freshly loaded IsCollection values.
                        onCartChanged();

                    } else {
                        shop_cart_list_view.setVisibility(View.GONE);
                        shop_cart_list_null.setVisibility(View.VISIBLE);
                    }

                } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                    goLoginAct(getActivity());
                } else {
                    ToastUtils.showToastShort(getActivity(), msg);
                }
            }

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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Only this failure overload marks the network as having failed; the
                // single-argument overload above only changes the overlay.
                isFristState = true;
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Sends a cart add, edit or delete for the row at Drugposition and, on success, either patches
     * that row (addtype 1) or reloads the whole cart. Pharposition is not read.
     */
    public void AddDrugCart(final int addtype, final int Drugposition, final int Pharposition, final int Num) {
        int newNum = Num;
        // A requested count of exactly 1 is sent as -1; every other count is sent unchanged. Num 1
        // sends -1, Num 3 sends 3 and Num 0 sends 0.
        if (Num == 1) {
            newNum = -1;
        }
        showLoadingDialog(getActivity());
        // Re-reads the adapter's list so that Drugposition indexes the same rows the user tapped.
        listdataThree = adapter.getMListData();
        final int DrugId = listdataThree.get(Drugposition).getServiceId();
        int PharId = listdataThree.get(Drugposition).getMercId();
        final int BuyCd = listdataThree.get(Drugposition).getBuyCd();
        // For BuyCd 1 the merchant id is sent as 0; for other BuyCd values the row's MercId is
        // sent.
        switch (BuyCd) {
            case 1:
                PharId = 0;
                break;
        }

        // On a row with ValidFlag 0, only a count of 0 is sent to the server. Any other count
        // shows a toast, closes the dialog and returns, because onFinish will never run for a
        // request that was not made.
        if (listdataThree.get(Drugposition).getValidFlag() == 0) { //商品已失效
            if (newNum != 0) {
                ToastUtil.show("商品已失效");
                hidenLoadingDialog();
                return;
            }
        }


        ApiService.getInstance();
        ApiService.service.SetCustCartAddOrEdit(HeaderUtil.getHeader(activity, app.getLoginUser()), BuyCd, DrugId, PharId, newNum,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        final JSONObject meta = response.getJSONObject("Meta");
                        try {
                            response.getJSONArray("Response");
                        } catch (Exception e) {
                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");

                        if (status == ApiStatusCode.OK) {
                            // On success with addtype 1, the row takes the caller's original Num,
                            // not the value sent, and only the total and the list are redrawn. Any
                            // other addtype reloads the cart from the server.
                            if (addtype == 1) {
                                listdataThree.get(Drugposition).setNum(Num);
                                MyShopCartMoney();
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.show("删除成功");
                                GetCartList();
                            }
                        } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                            goLoginAct(getActivity());
                        } else {
                            ToastUtils.showToastShort(getActivity(), msg);
                            // On a server rejection with addtype 1, the list is redrawn without
                            // changing the row, so it shows its last stored count again.
                            if (addtype == 1) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        if (isFristState) {
                            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
                        }
                        isFristState = true;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        // The loading dialog is closed whatever the outcome, since onFinish
                        // follows both onData and failures.
                        hidenLoadingDialog();
                        super.onFinish();
                    }
                });
    }

    @Override
    public void MyAddRemark(int addint, int position, double fxjifen) { }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login (LOGIN_REQUEST_CODE) means the cart must be reloaded.
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == ActivityCode.LOGIN_RESULT_OK_CODE) {
                GetCartList();
            }
        }

        // Request code 4 is the checkout started by MyclearingOnclick. Result 1 with shopptype 1
        // closes the activity; every other combination reloads the cart so that bought items
        // disappear.
        if (requestCode == 4) {
            if (resultCode == 1) {
                if (shopptype == 1) {
                    activity.finish();
                } else {
                    GetCartList();
                }
            } else {
                GetCartList();
            }
        }
    }

    /**
     * Sums Num × Price over rows that are selected (IsCollection 1) and valid (ValidFlag not 0).
     * Two of 12.5 plus one invalid row gives 25, shown as "25.00"; a zero total is shown as "0"
     * without decimals.
     */
    public void MyShopCartMoney() {
        double money = 0, Num = 0, Price = 0;
        for (int k = 0; k < listdataThree.size(); k++) {
            CartsListTwoBean cartListBean = listdataThree.get(k);
            if (cartListBean.getIsCollection() == 1) {
                if (cartListBean.getValidFlag() == 0) {

                } else {
                    Num = cartListBean.getNum();
                    Price = cartListBean.getPrice();
                    money += Num * Price;
                }
            }
        }
        DecimalFormat df = new DecimalFormat("0.00");
        if (money == 0) {
            shop_cart_money.setText("0");
        } else {
            shop_cart_money.setText("" + df.format(money));
        }
    }

    /**
     * Checkout goes ahead only when at least one row is both selected and valid; otherwise a toast
     * asks the user to select items.
     */
    private void MyclearingOnclick() {
        boolean oncboo = false;
        for (int k = 0; k < listdataThree.size(); k++) {
            CartsListTwoBean cartListBean = listdataThree.get(k);
            if (cartListBean.getIsCollection() == 1) {
                if (cartListBean.getValidFlag() == 0) {
                } else {
                    oncboo = true;
                }
            }
        }

        if (oncboo) {
            List<CartsListTwoBean> cartListBeanArrayList = new ArrayList<CartsListTwoBean>();
            // One entry is made for every row in order: the row itself when selected and valid,
            // otherwise a fresh empty CartsListTwoBean. Rows A (selected), B (unselected) and C
            // (selected) give [A, empty, A-C order kept as A, empty, C], so positions match
            // listdataThree.
            for (CartsListTwoBean cartListBean : listdataThree) {
                CartsListTwoBean cartOne = new CartsListTwoBean();
                if (cartListBean.getIsCollection() == 1) {
                    if (cartListBean.getValidFlag() == 0) {
                    } else {
                        cartOne = cartListBean;
                    }
                }
                cartListBeanArrayList.add(cartOne);
            }

            if (cartListBeanArrayList.size() == 0) {
                ToastUtil.show("请选中商品再结算哦~");
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("purtype", 2);
                // The list is passed as a Serializable extra under "shoppingCartListBean", with
                // purtype 2, to PurchaseDrugActivity.
                bundle.putSerializable("shoppingCartListBean", (Serializable) cartListBeanArrayList);
                Intent intent = new Intent(activity, PurchaseDrugActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 4);
            }
        } else {
            ToastUtil.show("请选中商品再结算哦~");
        }
    }


    /**
     * 更新之前页面列表数据
     */
    public void sendReflashOrderListBrocast() {
        // Sends seven broadcasts in a fixed order, each carrying only an action string and no
        // extras. Receivers registered for those actions refresh their own lists.
        Intent intent1 = new Intent();
        intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
        getActivity().sendBroadcast(intent1);

        Intent intent11 = new Intent();
        intent11.setAction("com.valnetix.guotaiyayi.broadcast.drug123");
        getActivity().sendBroadcast(intent11);

        Intent intent3 = new Intent();
        intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugAllBroadcastReceiver");
        activity.sendBroadcast(intent3);

        Intent intent21 = new Intent();
        intent21.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelayArriveBroadcastReceiver");
        activity.sendBroadcast(intent21);

        Intent intent31 = new Intent();
        intent31.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelayPayBroadcastReceiver");
        activity.sendBroadcast(intent31);

        Intent intent41 = new Intent();
        intent41.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelaySendBroadcastReceiver");
        activity.sendBroadcast(intent41);


        Intent intent51 = new Intent();
        intent51.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDoneBroadcastReceiver");
        activity.sendBroadcast(intent51);
    }


    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // The null check and the reset to null make a second call do nothing, so both the
        // early-return path and onFinish can call this.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResume() {
        // Shows the main activity's float view at about half opacity (127 of 255) while this
        // screen is visible. setImageAlpha needs API 16, which is why the method carries the
        // TargetApi annotation.
        if (MainActivity.floatView != null) {
            MainActivity.floatView.setVisibility(View.VISIBLE);
            MainActivity.floatView.setImageAlpha(127);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Hides the float view again when this screen leaves the foreground, which pairs with
        // onResume.
        if (MainActivity.floatView != null) {
            MainActivity.floatView.setVisibility(View.GONE);
        }
        super.onPause();
    }

    @Override
    public void onCartChanged() {
        // 刷新全选
        ischectrue = true;
        // The select-all state is true only if no row has IsCollection 0. An empty list leaves it
        // true, so an empty cart shows the highlighted icon.
        for (int i = 0; i < listdataThree.size(); i++) {
            CartsListTwoBean cartListBean = listdataThree.get(i);
            if (cartListBean.getIsCollection() == 0) {
                ischectrue = false;
            }
        }
        if (ischectrue) {
            all_order.setBackgroundResource(R.drawable.address_select_hl);
        } else {
            all_order.setBackgroundResource(R.drawable.address_select_nl);
        }
        // Recomputed here because the adapter calls this after a checkbox change, and GetCartList
        // calls it after a reload.
        MyShopCartMoney();

    }

    @Override
    public void ItemAddClick(int addtype, int Drugposition, int Pharposition, int Num) {
        // Adapter callback for quantity and delete taps; all of the work is done in AddDrugCart.
        AddDrugCart(addtype, Drugposition, Pharposition, Num);
    }
}
