/*
 * Lets the user pick the wearable device's location-reporting interval from three fixed values
 * (15, 30 and 60) and saves the choice to the server. onInitView reads the device bean from the
 * activity's intent extras. titlebar then builds one list row per value, marks the row that
 * matches the bean's current frequency, and wires row taps to postRevampFrequeLocation. That
 * method shows a loading dialog, checks the cookie, and posts the chosen value to a path built
 * from the login user's IMEI. On success it moves the selected mark to the tapped row, and the
 * dialog is closed in onFinish.
 */
package com.valnetix.guotaiyayi.myfragments.myWearableEquipment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService2;
import com.valnetix.guotaiyayi.beans.OrbitalSetNuubean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.MyOrbitalSetNuuAdapter;
import com.valnetix.guotaiyayi.mybeans.MyWearableMoreBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.CookieUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位频率
 */
public class MyOrbitalSetNuuFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = MyOrbitalSetNuuFragment.class.getSimpleName();
    Activity activity;
    App app;
    /**
     * Device settings passed in under the extra key "moreBean"; titlebar reads its frequency, so
     * this must be filled before titlebar runs.
     */
    MyWearableMoreBean moreBean;

    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.pers_seeki_listview)
    private ListView pers_seeki_listview;

    MyOrbitalSetNuuAdapter instruAdapter;
    /**
     * Rows backing the list adapter: devName holds the interval value, devType 2 marks the
     * selected row and 1 marks the others. titlebar replaces the list, and a successful change
     * updates it in place.
     */
    ArrayList<OrbitalSetNuubean> sharInstbeans = new ArrayList<>();

    /**
     * Loading dialog currently on screen, or null once it has been hidden.
     */
    private Dialog mDialog = null;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_orbital_set_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        // Result code 1001 is set for every exit, whether or not the frequency changed.
        activity.setResult(1001);
        app = (App) activity.getApplication();
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            moreBean = (MyWearableMoreBean) bundle.getSerializable("moreBean");
        }
        titleBar.setRightVisible(false);
        // Runs after the extras are read because it needs moreBean.
        titlebar();
        initLoadingUi();
    }

    private void titlebar() {
        titleBar.setRightVisible(true);
        titleBar.setTitle("定位频率");

        // Every row starts unselected (devType 1), and a row switches to 2 only when its value
        // equals the bean's current frequency. For example, a frequency of 30 gives types 1, 2, 1,
        // and a frequency outside 15, 30 and 60 leaves no row selected.
        sharInstbeans = new ArrayList<>();

        for (int i = 0; i < 3; i++) {
            OrbitalSetNuubean orbitalSetNuubean = new OrbitalSetNuubean();
            orbitalSetNuubean.setDevType(1);
            orbitalSetNuubean.setDevLeftCnt(0);
            switch (i) {
                case 0:
                    orbitalSetNuubean.setDevName(15);
                    if (moreBean.getFrequency_location() == 15) {
                        orbitalSetNuubean.setDevType(2);
                    }
                    break;
                case 1:
                    orbitalSetNuubean.setDevName(30);
                    if (moreBean.getFrequency_location() == 30) {
                        orbitalSetNuubean.setDevType(2);
                    }
                    break;
                case 2:
                    orbitalSetNuubean.setDevName(60);
                    if (moreBean.getFrequency_location() == 60) {
                        orbitalSetNuubean.setDevType(2);
                    }
                    // Only the 60 row gets devLeftCnt 1; the other two keep 0.
                    orbitalSetNuubean.setDevLeftCnt(1);
                    break;
            }
            sharInstbeans.add(orbitalSetNuubean);
        }

        // The adapter gets this same list object, so later setDevType calls appear once
        // notifyDataSetChanged is called.
        instruAdapter = new MyOrbitalSetNuuAdapter(activity, sharInstbeans, app);
        pers_seeki_listview.setAdapter(instruAdapter);
        pers_seeki_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only unselected rows send a request, so tapping the current frequency does
                // nothing.
                if (sharInstbeans.get(position).getDevType() == 1) {
                    postRevampFrequeLocation(position);
                }

            }
        });
    }

    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /***
     * 修改定位频率
     */
    public void postRevampFrequeLocation(final int position) {
        // The dialog is shown before the cookie check and is closed only in the response handler's
        // onFinish.
        showLoadingDialog(activity);
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();
                // The device is addressed by the login user's IMEI in the path, and the value sent
                // is the row's interval; tapping row 2, for example, sends 60.
                ApiService2.service.postRevampFrequeLocation("/" + App.getInstance().getLoginUser().getImei15() + "/edit/", sharInstbeans.get(position).getDevName(), new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            ToastUtil.show("修改成功");
                            // On success the mark moves: every row resets to 1 and the tapped row
                            // becomes 2, so rows 1, 2, 1 with a tap on row 2 become 1, 1, 2.
                            // moreBean itself is not updated here.
                            for (int i = 0; i < sharInstbeans.size(); i++) {
                                sharInstbeans.get(i).setDevType(1);
                            }
                            sharInstbeans.get(position).setDevType(2);
                            instruAdapter.notifyDataSetChanged();
                        } else {
                            // On failure the server's error_desc is shown, and the rows keep their
                            // previous marks.
                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closing the dialog here rather than in onData covers both the success
                        // branch and the error_desc branch.
                        hidenLoadingDialog();
                    }
                });
            }
        });
    }

    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // The guard makes a call with no dialog showing do nothing, and clearing the field lets
        // the next showLoadingDialog set a new one.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
