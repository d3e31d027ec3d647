/*
 * Shows the user's saved addresses and returns the tapped Address to the calling activity with
 * result code 1. onInitView reads addressId, where and SpecialFlag from the intent. With a network
 * and a logged-in user, initAddressList then fetches the whole list and rebuilds the adapter; a
 * guest is offered login first, and onActivityResult fetches after it. The title bar's other
 * button opens AddressEditFragment, and on destroy a broadcast whose action depends on where is
 * sent if the address passed in by the caller is missing from the last loaded list.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.adapters.AddressAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Address;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择地址Fragment
 *
 */
public class SelectAddressFragment extends BaseFragment implements View.OnClickListener {
    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar; //顶部
    @InjectView(R.id.address_listview)
    private ListView addressListview; //地址LISTVIEW
    @InjectView(R.id.no_address)
    private FrameLayout noAddress;//没有地址布局

    Dialog dialog;
    Activity activity;
    App app;//公共实体类
    AddressAdapter addressAdapter;
    /**
     * Addresses from the latest OK response; each load clears and refills it, and item clicks and
     * onDestroy read it.
     */
    ArrayList<Address> arr = new ArrayList<>();
    /**
     * 返回的结果code
     */
    public static final int RESULT_CODE = 1;
    /**
     * Id of the address the caller passed in through the addressId extra; 0 skips the check in
     * onDestroy.
     */
    private int addressId = 0;
    /**
     * Whether the list has loaded successfully at least once.
     */
    private boolean listLoaded = false;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * Chooses the broadcast action in onDestroy; the values 1 to 4 each map to an action, and any
     * other value sends an intent with no action.
     */
    private int where = 1;
    /**
     * Passed to getAddressList and to AddressEditFragment; it becomes 1 or 2 from the SpecialFlag
     * extra and otherwise stays 0.
     */
    private int SpecialFlag = 0;



    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_address_select_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // Read before the network check, so onDestroy has them even when nothing loads.
        addressId = getActivity().getIntent().getIntExtra("addressId", 0);
        where = getActivity().getIntent().getIntExtra("where", 1);
        initLoadingUi();
        // Calls the private no-argument onClick, which wires the title bar and item clicks, not
        // the View.OnClickListener method.
        onClick();
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            DialogUtil.NoNetWorkDialog(activity);
        } else {
            // Only the values 1 and 2 are taken; any other extra leaves SpecialFlag at 0.
            if (getActivity().getIntent().getIntExtra("SpecialFlag", 0) == 1) {
                SpecialFlag = 1;
            } else if (getActivity().getIntent().getIntExtra("SpecialFlag", 0) == 2) {
                SpecialFlag = 2;

            }
            if (app.getLoginUser() == null) {
                DialogUtil.showNormalDialog(activity, new String[]{activity.getResources().getString(R.string.login_desc1), activity.getResources().getString(R.string.login_desc2), activity.getResources().getString(R.string.login_no), activity.getResources().getString(R.string.login_ok)}, new DialogOnClickListenter() {
                    @Override
                    public void cancle(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void sure(Dialog dialog) {
                        dialog.dismiss();
                        if (!KeyboardUtil.isFastDoubleClick()) {
                            goLoginAct(activity);
                        }

                    }
                });
            } else {
                initAddressList();
            }
        }

    }

    /**
     * 网络请求错误的处理
     */
    private void initLoadingUi() {
        // Loads the animated loading GIF and makes the retry text reload the full list.
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAddressList();
            }
        });
    }


    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }


    /**
     * 获取地址列表接口
     */
    public void initAddressList() {
        ApiService.getInstance();
        // Requests the whole list in one call with a fixed 0 and SpecialFlag; there is no page
        // counter here.
        ApiService.service.getAddressList(HeaderUtil.getHeader(activity, app.getLoginUser()), 0, SpecialFlag,new ApiResponHandler() {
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
                // Shows the error layout, whose retry text calls this method again; arr and the
                // list keep what they held before.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // The loading layout is hidden for any parsed response, including one with a
                // non-OK status.
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK) {
                    // Clearing before refilling makes each load replace the list, so a reload
                    // shows no duplicates.
                    arr.clear();
                    JSONArray arrData = response.getJSONArray("Response");
                    for (int i = 0; i < arrData.length(); i++) {
                        arr.add(new Gson().fromJson(arrData.getJSONObject(i).toString(), Address.class));
                    }
                    // Marks that arr reflects a server response, which onDestroy needs before it
                    // may treat the caller's address as missing.
                    listLoaded = true;
                    if (arr.isEmpty()) {
                        noAddress.setVisibility(View.VISIBLE);
                        addressListview.setVisibility(View.GONE);
                    } else {
                        noAddress.setVisibility(View.GONE);
                        addressListview.setVisibility(View.VISIBLE);
                        // A new adapter over the same arr is built on each non-empty load, with
                        // app and the value 1, and is given this fragment; on an empty load the
                        // old adapter stays but the list is hidden.
                        addressAdapter = new AddressAdapter(activity, arr, app, 1);
                        addressAdapter.setSelectAddressFragment(SelectAddressFragment.this);
                        addressListview.setAdapter(addressAdapter);
                    }
                } else {
                    ToastUtils.showToastShort(activity, msg);
                }
            }
        });
    }

    private void onClick() {
        titleBar.setOtherListener(new FragmentTopBar.OtherListener() {
            @Override
            public void onOtherClick(View v) {
                // Goes on only when DialogUtil.NoNetWorkDialog returns false, and a guest is again
                // offered login instead of the editor.
                if (!DialogUtil.NoNetWorkDialog(activity)) {
                    if (app.getLoginUser() == null) {
                        DialogUtil.showNormalDialog(activity, new String[]{activity.getResources().getString(R.string.login_desc1), activity.getResources().getString(R.string.login_desc2), activity.getResources().getString(R.string.login_no), activity.getResources().getString(R.string.login_ok)}, new DialogOnClickListenter() {
                            @Override
                            public void cancle(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void sure(Dialog dialog) {
                                dialog.dismiss();
                                if (!KeyboardUtil.isFastDoubleClick()) {
                                    goLoginAct(activity);
                                }

                            }
                        });
                    } else {
                        // The cast requires the host to be a BaseFragmentActivity; the edit
                        // fragment gets the same SpecialFlag and type 1.
                        BaseFragmentActivity basefragActivity = (BaseFragmentActivity) activity;
                        AddressEditFragment aFragment = new AddressEditFragment();
                        aFragment.setSpecialFlag(SpecialFlag);
                        aFragment.setType(1);
                        basefragActivity.showFragment(aFragment);
                    }

                }

            }
        });
        addressListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The position is used directly as the arr index, and fast repeated taps are
                // ignored so the result is set once.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    Address data = arr.get(position);
                    Intent intent2 = new Intent();
                    intent2.putExtra("address", data);
                    activity.setResult(RESULT_CODE, intent2);
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After login returns, the list is loaded if the user is now logged in; resultCode is not
        // checked.
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (app.isUserLogin()) {
                initAddressList();

            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs only when the caller gave an address and a list was loaded, so a failed or skipped
        // load never sends the broadcast.
        if (addressId != 0 && listLoaded) {
            boolean isDelete = true;
            // Scans the whole list for addressId, and a match clears isDelete. Example: addressId
            // 7 with loaded ids 3 and 5 leaves isDelete true, so the broadcast is sent.
            for (int i = 0; i < arr.size(); i++) {
                int id = arr.get(i).getAddressId();
                if (id == addressId) {
                    isDelete = false;
                }
            }
            if (isDelete) {
                Intent intent = new Intent();
                // where picks one of four actions; for any other value the intent has no action
                // but is still sent.
                if (where == 1) {
                    intent.setAction("com.valnetix.guotaiyayi.broadcast.AppointmentHomeBroadcastReceiver");
                } else if (where == 2) {
                    intent.setAction("com.valnetix.gukedayisheng.broadcast.HealthPayChooseAdd3");
                } else if (where == 3) {
                    intent.setAction("com.valnetix.guotaiyayi.broadcast.PurchaseDrugBroadcastReceiver");
                } else if (where == 4) {
                    intent.setAction("com.valnetix.guotaiyayi.broadcast.MyFamilyDocDetailBroadcastReceiver");
                }
                getActivity().sendBroadcast(intent);
            }
        }
    }
}
