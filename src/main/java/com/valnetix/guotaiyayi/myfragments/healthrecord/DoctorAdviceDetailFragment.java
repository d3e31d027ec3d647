/*
 * Shows a doctor's advice entries, fetched from the server by ID. onInitView reads ID from the
 * hosting activity's intent, measures the screen width for the adapter and starts the request. A
 * loading overlay has three layers: rlLoading covers the list, rlLoading0 shows an animated gif
 * while loading, and rlLoading60 shows a retry prompt after a failure, with tvAgain sending the
 * request again. On success, entries are filtered, appended to datas and the adapter is refreshed.
 * The adapter's media player is stopped when the fragment stops or is destroyed.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.DoctorAdviceDetailAdapters;
import com.valnetix.guotaiyayi.mybeans.ItemDoctorAdviceBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.MyMediaPlayer;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorAdviceDetailFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = DoctorAdviceDetailFragment.class.getSimpleName();
	private Activity activity;
	@InjectView(R.id.doctor_advice_class_more_back)
	private ImageView iv_back;
	@InjectView(R.id.doctor_advice_class_more_done)
	private TextView tv_done;
	@InjectView(R.id.doctor_advice_class_list)
	private ListView doctor_advice_class_list;
	Dialog loadingDialog;
	App app;
	/**
	 * Screen width from the default display, passed to the adapter when it is created.
	 */
	private int width;
	private int hight;
	private DoctorAdviceDetailAdapters mAdapter;
	/**
	 * The same list object is given to the adapter in onInitView. Successful responses are
	 * appended to it, not swapped in.
	 */
	private List<ItemDoctorAdviceBean> datas= new ArrayList<ItemDoctorAdviceBean>();
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	int ID;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.doctor_advice_detail_fragment;
	}

	@ Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        hight = wm.getDefaultDisplay().getHeight();
		iv_back.setOnClickListener(this);
		mAdapter = new DoctorAdviceDetailAdapters(datas,width,getActivity(),getActivity());
		doctor_advice_class_list.setAdapter(mAdapter);
		// ID is read from the activity's intent extras rather than fragment arguments, matching
		// the back button, which finishes the whole activity instead of popping a fragment.
		ID = getActivity().getIntent().getExtras().getInt("ID");
		initLoadingUi();
		GetDoctorAdviceDetailById(ID);
	}
	private void initLoadingUi() {
		// Plays the ball gif in the loading overlay. DiskCacheStrategy.SOURCE makes Glide cache
		// the original resource data.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries with the same ID. The handler's onStart switches the overlay back from
				// the retry prompt to the loading animation.
				GetDoctorAdviceDetailById(ID);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doctor_advice_class_more_back:
			getActivity().finish();
			break;
		}
	}

	/**
	 *
	 * 获取医嘱详情
	 * 参数
	 * ID:医嘱ID
	 *
	 */
	private void GetDoctorAdviceDetailById(int ID) {
		ApiService.getInstance();
		ApiService.service.GetDoctorAdviceDetailById(HeaderUtil.getHeader(activity, app.getLoginUser()), ID,new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");
				// The overlay is hidden on any parsed response, including a non-OK status, which
				// shows only a toast.
				rlLoading.setVisibility(View.GONE);
				if (status == ApiStatusCode.OK) {
					JSONArray morning = response.getJSONArray("Response");
					Type type = new TypeToken<List<ItemDoctorAdviceBean>>() {
					}.getType();
					List<ItemDoctorAdviceBean> datalist = new ArrayList<ItemDoctorAdviceBean>();
					datalist = new Gson().fromJson(morning.toString(), type);
					// Keeps an entry with AdvCd 0 only if its video path list is non-null. Other
					// entries are kept if their text is non-empty or, failing that, their audio
					// path list is non-null. For example, AdvCd 2 with empty text and a null audio
					// list is dropped.
					for (int i = 0; i < datalist.size(); i++) {
						ItemDoctorAdviceBean doctorAdviceBean = datalist.get(i);
						if(doctorAdviceBean.getAdvCd()==0){
							if(doctorAdviceBean.getVedioPathList()!=null)
								datas.add(doctorAdviceBean);
						}else {
							if (!StringUtil.isEmpty(doctorAdviceBean.getAdvCont())) {
								datas.add(doctorAdviceBean);
							}else if(doctorAdviceBean.getAudioPathList()!=null){
								datas.add(doctorAdviceBean);
							}
						}
					}
					mAdapter.setDatas(datas);
					mAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.showToastShort(activity, msg);
				}
				if (loadingDialog != null) {
					loadingDialog.dismiss();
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
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        if(mAdapter!=null){
			MyMediaPlayer player = mAdapter.getPlayer();
			if(player!=null) player.stop();
		}
    }

	/**
	 * Stops playback here as well as in onDestroy, so audio or video does not keep playing once
	 * the fragment is no longer visible.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if(mAdapter!=null){
			MyMediaPlayer player = mAdapter.getPlayer();
			if(player!=null) player.stop();
		}
	}
}
