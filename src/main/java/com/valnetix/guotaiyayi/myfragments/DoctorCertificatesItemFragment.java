/*
 * Shows one certificate image at full size in a zoomable view. When the view is built, it reads
 * the image address stored under "CerPath" in the fragment arguments and hands it to Universal
 * Image Loader to draw into img_big_cer. The loader's callbacks drive a loading dialog: it opens
 * when loading starts and closes when loading completes, fails or is cancelled. The two dialog
 * helpers share the single mDialog field, so each hide closes the dialog opened by the latest
 * show.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.PhotoView;

public class DoctorCertificatesItemFragment extends BaseFragment {
	// Log
	private static final String Tag = DoctorCertificatesItemFragment.class
			.getSimpleName();
	
	@InjectView(R.id.img_big_cer)
	private PhotoView img_big_cer;

	@InjectView(R.id.doctor_certificates_fram_list)
	private PullToRefreshListView doctor_certificates_fram_list;

	@InjectView(R.id.chines_med_back)
	private LinearLayout chines_med_back;
	
	@InjectView(R.id.img_lay)
	private LinearLayout img_lay;
	
	App app;
	private Activity activity;

	Bundle bundle;// 传入参数
	private String certPath;
	
	/**
	 * Holds the dialog that is open, or null when none is; hidenLoadingDialog resets it to null.
	 */
	private Dialog mDialog = null;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.doctor_certificates_fragment;
	}
	
	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		this.activity = getActivity();
		this.app = (App) activity.getApplication();
		// The image container is forced visible whatever its layout default is.
		img_lay.setVisibility(View.VISIBLE);
		// The arguments must be set before the view is built, because they are read right after
		// without a null check.
		bundle = this.getArguments();
		
		String CerPath = bundle.getString("CerPath");
		// A null or empty path starts no load, so no dialog appears and the photo view stays
		// blank.
		if(!StringUtil.isEmpty(CerPath)){
			ImageLoader.getInstance().displayImage(CerPath, img_big_cer, new ImageLoadingListener(){

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					hidenLoadingDialog();
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1,
						Bitmap arg2) {
					hidenLoadingDialog();
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1,
						FailReason arg2) {
					hidenLoadingDialog();
				}

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					showLoadingDialog(activity);
				}
				
			});
		}
	}
	
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * Both checks make repeated calls harmless; for example, completion after cancellation finds
	 * mDialog null and does nothing.
	 */
	private void hidenLoadingDialog() {
		if(mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

}
