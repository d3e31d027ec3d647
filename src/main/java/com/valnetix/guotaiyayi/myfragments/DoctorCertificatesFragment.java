/*
 * Lists certificate image paths passed in the hosting activity's intent under "technicianId" and
 * opens a detail fragment for a tapped row. onArguments reads the paths before onInitView builds
 * DoctorCertiFragmAdapter on them. A row tap hands the matching path to
 * DoctorCertificatesItemFragment through the activity's showFragment. Static helpers show a
 * full-screen dialog built from a layout, and a loading dialog can be shown and hidden.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.certificates.DoctorCertificatesActivity;
import com.valnetix.guotaiyayi.myadapters.DoctorCertiFragmAdapter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class DoctorCertificatesFragment extends BaseFragment {
    private static final String Tag = DoctorCertificatesFragment.class.getSimpleName();
    private Activity activity;
    App app;

    @InjectView(R.id.img_big_cer)
    private ImageView img_big_cer;
    @InjectView(R.id.img_lay)
    private LinearLayout img_lay;

    private Dialog mDialog = null;
    /**
     * Replaced in onArguments by the intent extra, which is null when the extra is absent.
     */
    private ArrayList<String> CerPathList = new ArrayList<>();
    @InjectView(R.id.doctor_certificates_fram_list)
    private PullToRefreshListView doctor_certificates_fram_list;

    @InjectView(R.id.chines_med_back)
    private LinearLayout chines_med_back;


    private DoctorCertiFragmAdapter adapter;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.doctor_certificates_fragment;
    }

    /**
     * onInitView passes whatever CerPathList holds to the adapter, so this must run first.
     */
    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        CerPathList = getActivity().getIntent().getStringArrayListExtra(
                "technicianId");
    }


    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();


        // Both pull directions are enabled, but no refresh listener is set here.
        doctor_certificates_fram_list.setMode(PullToRefreshBase.Mode.BOTH);
        // 数据
        adapter = new DoctorCertiFragmAdapter(getActivity(), CerPathList);
        doctor_certificates_fram_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        chines_med_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        /*点击行项目进入新的界面*/
        doctor_certificates_fram_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The hosting activity must be a DoctorCertificatesActivity, or this cast fails.
                DoctorCertificatesActivity c = (DoctorCertificatesActivity) activity;
                DoctorCertificatesItemFragment fm = new DoctorCertificatesItemFragment();
                Bundle bundle = new Bundle();
                // The list position counts one row ahead of the paths, so position 1 maps to
                // CerPathList.get(0).
                bundle.putString("CerPath", CerPathList.get(position - 1));
                fm.setArguments(bundle);
                c.showFragment(fm);


            }

        });


        img_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the enlarged-image overlay hides it.
                img_lay.setVisibility(View.GONE);
            }
        });
    }


    /*通用型对话框 可定义不同layout来实现*/
    public static void showNormalDialog(Context context, String imgPath) {
        // Builds a NormalDialog-styled dialog from normol_dialog and shows it through showDialog.
        Dialog myDialog = new Dialog(context, R.style.NormalDialog);
        View view_main = showDialog(context, R.layout.normol_dialog, myDialog);

    }

    /**
     * Inflates the layout with no parent, makes the dialog full-screen and centred, and shows it.
     * Touches outside it no longer close it. The inflated view is returned so the caller can fill
     * it.
     */
    public static View showDialog(Context context, int layoutId, Dialog myDialog) {
        View myView = LayoutInflater.from(context)
                .inflate(layoutId, null);
        // 设置View
        myDialog.setContentView(myView);
        Window dialogWindow = myDialog.getWindow();
        @SuppressWarnings("unused")
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        myDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        myDialog.show();

        myDialog.setCanceledOnTouchOutside(false); // 点击空白处不退出
        return myView;
    }


    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    // 隐藏加载dialog
    private void hidenLoadingDialog() {
        // The reference is cleared after dismissing, so a later showLoadingDialog builds a new
        // dialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

}
