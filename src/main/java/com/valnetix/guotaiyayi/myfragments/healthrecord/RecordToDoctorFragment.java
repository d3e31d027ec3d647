/*
 * Loads one medical file by the "ID" argument, lets the user pick its record items, and sends the
 * picked ids to a doctor. GetMedicalFileDetail parses the response into detaildatas. addDetaildata
 * then marks every item as picked and folds runs of adjacent photos (DetCd 3) and videos (DetCd 4)
 * into wrapper beans before handing the file to RecordToDoctorAdapters. The done button runs
 * MyUpload, which walks that folded shape to build a comma-separated id list for
 * UploadMedicalRecordToDoctor. On success the host activity gets RESULT_OK with the upload id and
 * patient fields, and is finished.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.RecordToDoctorAdapters;
import com.valnetix.guotaiyayi.mybeans.DetailMedicalRecordListBean;
import com.valnetix.guotaiyayi.mybeans.MedicalFileDetailBean;
import com.valnetix.guotaiyayi.mybeans.PhotoTypeBean;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click and pull-refresh listener, so every view wired in onInitView
 * calls back into this instance.
 */
public class RecordToDoctorFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	public static final String TAG = RecordToDoctorFragment.class
			.getSimpleName();

	@InjectView(value = R.id.detail_record_class_more_back)
	private ImageView iv_back;
	@InjectView(value = R.id.detail_record_class_more_done)
	private TextView tv_done;

	@InjectView(value = R.id.detail_record_class_more_list)
	private ListView detail_record_class_more_list;
	@InjectView(value = R.id.record_to_doctor_listview)
	private PullToRefreshListView record_to_doctor_listview;
	@InjectView(value = R.id.medical_file_detail_lay)
	private LinearLayout medical_file_detail_lay;
	@InjectView(value = R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(value = R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(value = R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(value = R.id.tvAgain)
	private TextView tvAgain;

	@InjectView(value = R.id.ivLoading)
	private ImageView ivLoading;

	private Activity activity;

	private ListView mListView = null;

	private RecordToDoctorAdapters adapters;

	/**
	 * File id read from the "ID" argument and sent to GetMedicalFileDetail; the upload uses
	 * detaildatas.getId() instead.
	 */
	private int Id;

	/**
	 * Null until the first successful detail response and rebuilt on each reload. After
	 * addDetaildata its record lists hold the folded photo and video wrappers that MyUpload walks.
	 */
	private MedicalFileDetailBean detaildatas;

	/**
	 * Screen width in pixels, passed to the adapter when it is built.
	 */
	private int width;

	private int hight;

	/**
	 * Target doctor from the "doctorId" argument, sent with the upload.
	 */
	private int doctorId;

	private int orderId;

	List<PhotoTypeBean> PhotoTypedatas = new ArrayList<PhotoTypeBean>();
	
	/**
	 * Number of date groups counted on the last pull-down and given to adapters.setSize.
	 */
	private int datasize = 0;

	private int listsize = 0;

	/**
	 * Created only by UploadMedicalRecordToDoctor; both the detail and upload handlers dismiss it
	 * when it exists.
	 */
	Dialog loadingDialog;

	App app;

	public RecordToDoctorFragment() {

	}

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.medical_file_detail_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		// Display size is read once here; width feeds the adapter built below.
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		hight = wm.getDefaultDisplay().getHeight();
		// The shared layout also holds a file detail block and a plain list; both are hidden so
		// only the pull-to-refresh list shows.
		medical_file_detail_lay.setVisibility(View.GONE);
		tv_done.setVisibility(View.VISIBLE);
		tv_done.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		detail_record_class_more_list.setVisibility(View.GONE);

		record_to_doctor_listview.setVisibility(View.VISIBLE);
		// 设置可以下拉
		record_to_doctor_listview.setMode(PullToRefreshBase.Mode.BOTH);
		record_to_doctor_listview.setOnRefreshListener(this);
		mListView = record_to_doctor_listview.getRefreshableView();
		mListView.setOnItemClickListener(this);
		mListView.setVisibility(View.VISIBLE);
		// detaildatas is still null at this point; the loaded file reaches the adapter later
		// through setDetaildatas in addDetaildata.
		adapters = new RecordToDoctorAdapters(detaildatas, width,
				getActivity(), this);
		mListView.setAdapter(adapters);
		// Sets the spinner gif in ivLoading before the first request, whose onStart shows the
		// loading overlay right away.
		initLoadingUi();
		initDatas();
	}

	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		// The retry text repeats the same detail request with the current Id.
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetMedicalFileDetail();
			}
		});
	}

	/**
	 * Holds -1 only until initDatas, where Bundle.getInt yields 0 if "TechCd" is absent; the value
	 * is passed unchanged in the upload request.
	 */
	int TechCd = -1;

	protected void initDatas() {
		// Arguments must be set before the view is built, since a null Bundle throws on the next
		// line.
		Bundle b = getArguments();

		Id = b.getInt("ID");
		doctorId = b.getInt("doctorId");
		TechCd = b.getInt("TechCd");
		GetMedicalFileDetail();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_record_class_more_back:
			// Back pops this fragment off the host's back stack instead of finishing the activity.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.detail_record_class_more_done:
			MyUpload();
			break;
		}
	}

	/**
	 * Collects ids of items whose isToDoctor is 1: a plain item adds its own id, and a photo or
	 * video wrapper adds each flagged child. Example: a date holding flagged text item 5 and a
	 * photo wrapper with children 7 and 8 flagged and 9 not gives "5", then "7,8", so upstringid
	 * becomes "5,7,8". Nothing happens while the file is not loaded.
	 */
	private void MyUpload() {
		if (detaildatas != null) {
			String upstringid = "";
			for (Long o : detaildatas.getMedicalRecordList().keySet()) {
				List<DetailMedicalRecordListBean> beanlist = detaildatas
						.getMedicalRecordList().get(o);
				for (int i = 0; i < beanlist.size(); i++) {
					String id = "";
					DetailMedicalRecordListBean itembean = beanlist
							.get(i);
					// Relies on the folded shape from addDetaildata, where only wrappers carry
					// DetCd 3 or 4 together with a photo or video list.
					switch (itembean.getDetCd()) {
					case 3:
						List<DetailMedicalRecordListBean> photolist = beanlist
								.get(i).getPhotoBean();
						for (int g = 0; g < photolist.size(); g++) {
							if (photolist.get(g)
									.getIsToDoctor() == 1) {
								if (StringUtil.isEmpty(id))
									id += photolist.get(g).getId();
								else
									id += "," + photolist.get(g).getId();
							}
						}
						break;

					case 4:
						List<DetailMedicalRecordListBean> videolist = beanlist
								.get(i).getVideoBean();
						for (int h = 0; h < videolist.size(); h++) {
							if (videolist.get(h)
									.getIsToDoctor() == 1) {
								if (StringUtil.isEmpty(id))
									id += videolist.get(h).getId();
								else
									id += "," + videolist.get(h).getId();
							}
						}
						break;
					default:
						if (itembean.getIsToDoctor() == 1) {
							id += itembean.getId();
						}
						break;
					}
					// Per-item ids are appended with a comma only when non-empty, so unflagged
					// items add no separators.
					if (!StringUtil.isEmpty(id)) {
						if (StringUtil.isEmpty(upstringid)) {
							upstringid += id;
						} else
							upstringid += "," + id;
					}
				}
			}

			// With nothing picked, the toast asks for a condition description if the file has no
			// record groups, otherwise it asks the user to pick records.
			if (StringUtil.isEmpty(upstringid)) {
				if (detaildatas == null
						|| detaildatas.getMedicalRecordList() == null
						|| detaildatas.getMedicalRecordList().size() <= 0)
					ToastUtils.showToastShort(activity, "请先添加病情描述");
				else
					ToastUtils.showToastShort(activity, "请选择要发送的病历");
			} else
				UploadMedicalRecordToDoctor(detaildatas.getId(), doctorId,
						upstringid);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}


	/**
	 * Counts how many date groups to show and hands that count to the adapter. It needs the file
	 * to have loaded; before that it only closes the refresh indicator.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (detaildatas == null) {
			record_to_doctor_listview.onRefreshComplete();
			return;
		}
		// datasize restarts at zero on each pull so the new count replaces the previous one.
		datasize = 0;
		for (Long o : detaildatas.getMedicalRecordList().keySet()) {
			List<DetailMedicalRecordListBean> beanlist = detaildatas
					.getMedicalRecordList().get(o);
			listsize += beanlist.size();
			datasize++;
			if (listsize > listsize + 40) {
				break;
			}
		}
		adapters.setSize(datasize);
		adapters.notifyDataSetChanged();
		record_to_doctor_listview.onRefreshComplete();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up has nothing to load; it only closes the refresh indicator.
		record_to_doctor_listview.onRefreshComplete();
	}

	/**
	 * Fetches the file for Id. onStart shows the overlay with rlLoading0 and hides rlLoading60,
	 * onFailure swaps the two and leaves the overlay up, and onData hides the overlay whatever the
	 * status.
	 */
	private void GetMedicalFileDetail() {
		ApiService.getInstance();
		ApiService.service.GetMedicalFileDetail(
				HeaderUtil.getHeader(activity, app.getLoginUser()), Id,
				new ApiResponHandler() {
					@Override
					public void onData(final JSONObject response)
							throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						rlLoading.setVisibility(View.GONE);
						if (status == ApiStatusCode.OK) {
							JSONObject object = response
									.getJSONObject("Response");
							detaildatas = null;
							// Each success rebuilds the bean from the Response object, dropping
							// any folding and picks from an earlier load.
							detaildatas = new Gson().fromJson(
									object.toString(),
									MedicalFileDetailBean.class);
							App application = (App) activity.getApplication();
							// Photo type data from App reaches the adapter before the file, so it
							// is in place when the list redraws.
							adapters.setPhotoTypedatas(application
									.getPhotoTypedatas());
							addDetaildata();
						} else
							ToastUtils.showToastShort(activity, msg);
						if (loadingDialog != null)
							loadingDialog.dismiss();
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

	/**
	 * For each date key, marks every item as picked and rebuilds the list so each run of adjacent
	 * photos becomes one DetCd 3 wrapper and each run of videos one DetCd 4 wrapper, keeping
	 * order. Example: text, photo A, photo B, video V, text becomes text, {A,B}, {V}, text. V
	 * closes the photo run, and the final text closes the video run. A run at the end of the list
	 * is closed by its own last-index check.
	 */
	public void addDetaildata() {
		if (detaildatas != null) {
			if (detaildatas.getMedicalRecordList().size() != 0) {
				List<Integer> isToDoctor = new ArrayList<Integer>();
				List<Long> timelist = new ArrayList<Long>();
				for (Long o : detaildatas.getMedicalRecordList().keySet()) {
					// One isToDoctor flag of 1 per date group, in key iteration order.
					isToDoctor.add(1);
					List<DetailMedicalRecordListBean> beanlist = detaildatas
							.getMedicalRecordList().get(o);
					List<DetailMedicalRecordListBean> photobeanlist = new ArrayList<DetailMedicalRecordListBean>();
					List<DetailMedicalRecordListBean> videobeanlist = new ArrayList<DetailMedicalRecordListBean>();
					List<DetailMedicalRecordListBean> beanlistitem = new ArrayList<DetailMedicalRecordListBean>();
					for (int i = 0; i < beanlist.size(); i++) {
						beanlist.get(i).setIsToDoctor(1);
						switch (beanlist.get(i).getDetCd()) {
						case 3:
							// A photo ends any open video run, so that run is closed into its
							// wrapper first.
							if (videobeanlist.size() > 0) {
								DetailMedicalRecordListBean videobean = new DetailMedicalRecordListBean();
								videobean.setVideoBean(videobeanlist);
								videobean.setDetCd(4);
								beanlistitem.add(videobean);
								videobeanlist = new ArrayList<DetailMedicalRecordListBean>();
							}
							if (photobeanlist.size() == 0) {
								photobeanlist = new ArrayList<DetailMedicalRecordListBean>();
								photobeanlist.add(beanlist.get(i));
							} else {
								photobeanlist.add(beanlist.get(i));
							}
							// A photo in last position has no later item to close its run, so the
							// run is wrapped here; the video case below does the same.
							if (i == beanlist.size() - 1) {
								DetailMedicalRecordListBean photobean = new DetailMedicalRecordListBean();
								photobean.setPhotoBean(photobeanlist);
								photobean.setDetCd(3);
								beanlistitem.add(photobean);
								photobeanlist = new ArrayList<DetailMedicalRecordListBean>();
							}
							break;
						case 4:
							if (photobeanlist.size() > 0) {
								DetailMedicalRecordListBean photobean = new DetailMedicalRecordListBean();
								photobean.setPhotoBean(photobeanlist);
								photobean.setDetCd(3);
								beanlistitem.add(photobean);
								photobeanlist = new ArrayList<DetailMedicalRecordListBean>();
							}
							if (videobeanlist.size() == 0) {
								videobeanlist = new ArrayList<DetailMedicalRecordListBean>();
								videobeanlist.add(beanlist.get(i));
							} else {
								videobeanlist.add(beanlist.get(i));
							}
							if (i == beanlist.size() - 1) {
								DetailMedicalRecordListBean videobean = new DetailMedicalRecordListBean();
								videobean.setVideoBean(videobeanlist);
								videobean.setDetCd(4);
								beanlistitem.add(videobean);
								videobeanlist = new ArrayList<DetailMedicalRecordListBean>();
							}
							break;
						default:
							// A plain item closes whichever run is open; only one can be open,
							// because each photo or video closes the other kind.
							if (videobeanlist.size() > 0) {
								DetailMedicalRecordListBean videobean = new DetailMedicalRecordListBean();
								videobean.setVideoBean(videobeanlist);
								videobean.setDetCd(4);
								beanlistitem.add(videobean);
								videobeanlist = new ArrayList<DetailMedicalRecordListBean>();
							}
							if (photobeanlist.size() > 0) {
								DetailMedicalRecordListBean photobean = new DetailMedicalRecordListBean();
								photobean.setPhotoBean(photobeanlist);
								photobean.setDetCd(3);
								beanlistitem.add(photobean);
								photobeanlist = new ArrayList<DetailMedicalRecordListBean>();
							}
							beanlistitem.add(beanlist.get(i));
							break;
						}

					}
					detaildatas.getMedicalRecordList().put(o, beanlistitem);
					timelist.add(o);
				}
				// Dates go to setDatetime in ascending key order, whatever order the map iterates
				// in.
				Collections.sort(timelist);
				detaildatas.setDatetime(timelist);
				detaildatas.setIsToDoctor(isToDoctor);
				adapters.setDetaildatas(detaildatas);
			}
			// Runs even when there are no record groups, so an empty file still refreshes the
			// list.
			adapters.notifyDataSetChanged();
		}
	}

	/**
	 * Replaces any open loading dialog with a new one. Without a network it shows the no-network
	 * toast and returns before calling the service.
	 */
	private void UploadMedicalRecordToDoctor(int FileId, int DoctorId,
			String IdList) {
		if (loadingDialog != null)
			loadingDialog.dismiss();
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			if (loadingDialog != null)
				loadingDialog.dismiss();
			return;
		}
		ApiService.getInstance();
		ApiService.service.UploadMedicalRecordToDoctor(HeaderUtil.getHeader(activity, app.getLoginUser()), FileId, DoctorId, IdList,TechCd,
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response)
							throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						if (status == ApiStatusCode.OK) {
							// UploadId and the patient's name, sex, birthday and symptoms go back
							// to the caller as the activity result, and finishing the activity
							// closes this screen.
							int UploadId = response.getJSONObject("Response")
									.getInt("UploadId");
							Intent intent = new Intent();
							intent.putExtra("UploadId", UploadId);
							intent.putExtra("PattName", detaildatas.getCustName());
							intent.putExtra("Sex", detaildatas.getSex());
							intent.putExtra("Birthday", detaildatas.getBirthday());
							intent.putExtra("DissSymp", detaildatas.getDissSymp());
							activity.setResult(Activity.RESULT_OK, intent);
							activity.finish();
						} else
							ToastUtils.showToastShort(activity, msg);
						if (loadingDialog != null)
							loadingDialog.dismiss();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// Any HTTP failure here shows the same no-network message.
						ToastUtils.showToastLong(getActivity(),
								R.string.network_status_no_network_error);
						if (loadingDialog != null)
							loadingDialog.dismiss();
					}
				});
	}

}
