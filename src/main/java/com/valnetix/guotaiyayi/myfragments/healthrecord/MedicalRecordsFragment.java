/*
 * Shows one person's medical records as a paged list. Pages are fetched from ApiService, parsed
 * with Gson into datas and drawn by HealthUserRecordAdapter. Pull-down resets pageIndex to 1 and
 * replaces the rows; pull-up appends the next page, and each non-empty page advances pageIndex.
 * The done button toggles an edit mode with a select-all control and a delete bar. Selected ids
 * are joined into IdList, confirmed in a dialog and removed in one batch call, after which the
 * list reloads from page 1. Row taps open the add, detail or send-to-doctor screen depending on
 * ToType.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.myadapters.HealthUserRecordAdapter;
import com.valnetix.guotaiyayi.mybeans.HealthUserRecordBean;
import com.valnetix.guotaiyayi.mybeans.PhotoTypeBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyInterface so the adapter, which receives this fragment, can report selection
 * changes back.
 */
public class MedicalRecordsFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,MyInterface {
    /**
     * Prompt shown in pick mode (ToType 1) when the first page comes back empty.
     */
    Dialog dialog1;
	
	/**
	 * Loading overlay: rlLoading wraps the panels, rlLoading0 holds the spinner and rlLoading60
	 * the retry panel with tvAgain.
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
	
	
	private Activity activity;
	App app;
	 /**
	  * Delete confirmation dialog built by done(String).
	  */
	 Dialog dialogdone;
	Dialog loadingDialog;

	@InjectView(R.id.imv_record_class_more_back)
	private ImageView iv_back;

	@InjectView(R.id.tv_record_class_more_done)
	private TextView tv_done;
	
	@InjectView(R.id.no_null_layout)
	private LinearLayout no_null_layout;

	@InjectView(R.id.add_health_record)
	private Button add_health_record;

	@InjectView(R.id.lsv_fragment_health_record)
	private PullToRefreshListView pullToRefreshListView;

	public static final String TAG = MedicalRecordsFragment.class
			.getSimpleName();

	private ListView mListView = null;
	private HealthUserRecordAdapter mAdapter = null;
	/**
	 * Rows are changed in place and the adapter is then notified, so this field must stay the same
	 * list the adapter was given.
	 */
	private List<HealthUserRecordBean> datas = new ArrayList<HealthUserRecordBean>();
	/**
	 * Next page to request. It starts at 1, is reset to 1 for a full reload, and grows by one only
	 * after a non-empty page.
	 */
	private int pageIndex = 1;
	/**
	 * 该常量用来识别添加健康档案
	 */
	public final static int REQUEST_ADD_Detail = 0x6666;

	/**
	 * 该常量用来识别查看病历
	 */
	public final static int REQUEST_NEDICA_Detail = 0x5555;
	/**
	 * 该常量用来识别发送病历给医生
	 */
	public final static int REQUEST_TO_doctor = 0x4444;
	@InjectView(R.id.all_order_ll)
	private RelativeLayout all_order_ll;
	@InjectView(R.id.all_order)
	private TextView all_order;
	/**
	 * 1 when every row is selected (the select-all control shows address_select_hl), 0 while some
	 * are not (address_select_nl).
	 */
	int isALLshowDe = 0;
	@InjectView(R.id.delete_rl)
	private RelativeLayout delete_rl;
	/**
	 * True while edit mode is on; it is mirrored into the adapter with setDeletbool.
	 */
	public boolean Deletbool=false;
	@InjectView(R.id.delete_order)
	private TextView delete_order;
	@InjectView(R.id.all_order_all)
	private TextView all_order_all;
	@InjectView(R.id.imv_record_class_more_title)
	private TextView more_title;
	/**
	 * Comma-separated ids of the rows picked for deletion, e.g. "12,15,31". It stays null until
	 * the first pick and is set back to null on cancel, on a successful delete and before each pass
	 * over the selection.
	 */
	String IdList=null;
	
	/**
	 * Filled by GetMedicalRecordPhotoType and never cleared, so each call appends another copy of
	 * the types.
	 */
	List<PhotoTypeBean> PhotoTypedatas = new ArrayList<PhotoTypeBean>();
	/**
	 * 1 means the list is used to pick a record for a doctor. This hides the edit button, routes
	 * row taps to RecordToDoctorFragment and prompts when the list is empty.
	 */
	private int ToType = 0;
	/**
	 * Loading dialog shown during batch delete; it is null when nothing is showing.
	 */
	private Dialog mDialog = null;
	private int doctorId;
	private int orderId;
	PerSeekbean perSeOne;
	
	int TechCd=0;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.healthuserrecordfragment;
	}

	/**
	 * The arguments bundle must be present and carry perSeOne, since b is read directly and
	 * GetMedicalFileList calls perSeOne.getId().
	 */
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);

		activity = getActivity();
		app=(App) activity.getApplication();
		iv_back.setOnClickListener(this);
		tv_done.setOnClickListener(this);
		add_health_record.setOnClickListener(this);
		all_order_ll.setOnClickListener(this);
		delete_order.setOnClickListener(this);
		// 设置模式
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		mListView = pullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		// A fresh list is made here and handed to the adapter on the next line, so both share one
		// instance.
		datas = new ArrayList<HealthUserRecordBean>();
		mAdapter = new HealthUserRecordAdapter(datas,this);
		mListView.setAdapter(mAdapter);
		
		Bundle b = getArguments();
		perSeOne = (PerSeekbean) b.getSerializable("perSeOne");
		if (perSeOne != null) {
			more_title.setText(perSeOne.getPattName());
		}
				
		// getInt yields 0 for an absent key, so without "ToType" the fragment runs in plain browse
		// mode.
		ToType = b.getInt("ToType");
		if (ToType == 1) {
			doctorId = b.getInt("doctorId");
			TechCd=b.getInt("TechCd");
			tv_done.setVisibility(View.INVISIBLE);
		}

		initLoadingUi();
		// The first load passes true so the full-screen overlay covers the empty list while it
		// loads.
		GetMedicalFileList(true);
		GetMedicalRecordPhotoType();

	}

	private void initLoadingUi() {
		// 影像加载动画
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(ivLoading);
		// 再试一次
		tvAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry keeps the current pageIndex, so it asks again for the page that failed.
				GetMedicalFileList(true);
			}
		});
	}
	/**
	 * 获取病历类型
	 */
	private void GetMedicalRecordPhotoType() {
		// Called before the static ApiService.service field is used.
		ApiService.getInstance();
		ApiService.service.GetMedicalRecordPhotoType(HeaderUtil
				.getHeader(activity,app.getLoginUser()), new ApiResponHandler() {

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");
				// A non-OK status only shows the server message, and no types are added.
				if (status == ApiStatusCode.OK) {
					JSONArray morning = response.getJSONArray("Response");
					if (morning != null && morning.length() > 0) {
						for (int i = 0; i < morning.length(); i++) {
							JSONObject typeEntry = morning.getJSONObject(i);
							// Each type entry is one key/value object whose key is the numeric id
							// and whose value is the name, e.g. {"3":"X-ray"} gives ID 3, name
							// "X-ray". With more than one key the values are joined and the last
							// key becomes the id. An empty object leaves typeKey null, and parseInt
							// then throws.
							Iterator<?> it = typeEntry.keys();
							String typeName = "";
							String typeKey = null;

							while (it.hasNext()) {
								typeKey = it.next().toString();
								typeName = typeName + typeEntry.getString(typeKey);

							}
							PhotoTypeBean stm = new PhotoTypeBean();
							stm.setID(Integer.parseInt(typeKey));
							stm.setPhotoType(typeName);
							PhotoTypedatas.add(stm);
						}
						// Publishes the accumulated type list on the App object.
						App app=(App) activity.getApplication();
						app.setPhotoTypedatas(PhotoTypedatas);;

					}
				} else {
					ToastUtils.showToastLong(getActivity(), msg);
				}

			}
		});

	}	   
	/**
	 * The adapter calls this when a row's selection changes. It recomputes the select-all state:
	 * rows selected 1,0,1 give isall false and the address_select_nl icon. An empty list keeps
	 * isall true and shows address_select_hl.
	 */
	@Override
	public void onSelectionChanged() {
		boolean isall=true;
		 for (int i = 0; i < datas.size(); i++) {
			  if(datas.get(i).getIsSelected()==0){
				  isall=false;
			  }
			}
			if(isall){
				isALLshowDe=1;
			}else{
				isALLshowDe=0;
			}
		 if (isALLshowDe == 1) {
			  all_order.setBackgroundResource(R.drawable.address_select_hl);
			 } else {
			  all_order.setBackgroundResource(R.drawable.address_select_nl);
			 }
		
	}
	@Override
	public void listonItemClick(int position) {


		
	}

	@Override
	public void onClick(View v) {
		// One Bundle serves whichever case needs to pass arguments.
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.imv_record_class_more_back:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.tv_record_class_more_done:
			// Leaving edit mode restores the add button, and entering it shows the delete bar.
			// Both branches push the flag to the adapter and redraw the rows.
			if(Deletbool){
				Deletbool=false;
				tv_done.setText("编辑");
				delete_rl.setVisibility(View.GONE);
				add_health_record.setVisibility(View.VISIBLE);
				mAdapter.setDeletbool(Deletbool);
				mAdapter.notifyDataSetChanged();

			}else{
				Deletbool=true;
				delete_rl.setVisibility(View.VISIBLE);
				add_health_record.setVisibility(View.GONE);
				tv_done.setText("取消");
				mAdapter.setDeletbool(Deletbool);
				mAdapter.notifyDataSetChanged();
			}

			break;
		case R.id.add_health_record:
			// The cast requires the host activity to be HealthUserRecordActivity.
			HealthUserRecordActivity c = (HealthUserRecordActivity) activity;
			AddHealthRecordFragment f =new AddHealthRecordFragment();
			b.putSerializable("perSeOne", perSeOne);
			f.setArguments(b);
			// Targeting this fragment routes the add screen's result to onActivityResult, which
			// reloads page 1.
			f.setTargetFragment(this, REQUEST_ADD_Detail);
			c.showFragment(f);
			break;
		case R.id.all_order_ll:
		
			
			// Select-all flips the shared state and writes it into every row. From 0, every row
			// gets isSelected 1.
			if (this.isALLshowDe == 1) {
				   this.all_order.setBackgroundResource(R.drawable.address_select_nl);
				   this.isALLshowDe = 0;
			} else {
				   this.all_order.setBackgroundResource(R.drawable.address_select_hl);
				   this.isALLshowDe = 1;
			}
			
			 for (int i = 0; i < datas.size(); i++) {
				  datas.get(i).setIsSelected(isALLshowDe);
			 }
			 mAdapter.notifyDataSetChanged();
				
			break;
		case R.id.delete_order:
			int listsize=0;
		    // Reads the selection from the adapter's list. IdList is built by appending, so it is set
		    // to null before this loop, or ids from an earlier pass would be sent again.
		    datas= mAdapter.getDatas();
		    IdList = null;
				 for (HealthUserRecordBean project : datas) {
					if(project.getIsSelected() == 1){//选中
						listsize = listsize+1;
						if (IdList!= null) {
							IdList = IdList + "," + project.getId();
						}else{
							IdList = project.getId()+"";
						}
					}
				 }
			// The count picks the wording: 1 gives the single-record message, 3 gives "这3个".
			if(IdList != null){
				if(listsize == 1){
					done("是否要删除该记录？");
				}else{
					  done("是否要删除这"+listsize+"个记录？");
				}
			}else{
				ToastUtil.show("请选择要删除的记录");
				  
			}
				break;
		}
	}

	/**
	 * Confirmation dialog for deletion. Cancel drops IdList, and OK sends whatever IdList holds at
	 * that moment.
	 */
	private void done(String message) {
		dialogdone = new Dialog(activity, R.style.NormalDialog2);
		// 内容区域
		View view = DialogUtil.showDialog(activity,
				R.layout.dialog_my_class_delete, dialogdone);
		final TextView title = (TextView) view
				.findViewById(R.id.tv_dialog_mes_title);
		title.setText(message);
		view.findViewById(R.id.bt_dialog_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogdone.dismiss();
						IdList=null;
					}
				});
		view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogdone.dismiss();
						
						MedicalFileDeleteBath(IdList);
					}
				});
	}

	/**
	 * A pull-down reloads from page 1 and passes false, so only the pull indicator shows, not the
	 * overlay.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		GetMedicalFileList(false);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageIndex already points one past the last loaded page, so this fetches the next one.
		GetMedicalFileList(false);

	}

	/**
	 * A row tap sends a logged-out user to login first. The list position is one ahead of the
	 * datas index, so position 1 reads datas.get(0).
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!app.isUserLogin()) {
			goLoginAct(getActivity());
			
		} else {
			Bundle b = new Bundle();
			HealthUserRecordActivity c = (HealthUserRecordActivity) activity;
			// A row whose id is 0 opens the add form instead of a record.
			if (datas.get(position - 1).getId() == 0) {
				AddHealthRecordFragment f = new AddHealthRecordFragment();
				b.putSerializable("perSeOne", perSeOne);
				f.setArguments(b);
				f.setTargetFragment(this, REQUEST_ADD_Detail);
				c.showFragment(f);
			
			} else if (ToType==1) {
				RecordToDoctorFragment f = new RecordToDoctorFragment();
				b.putInt("ID", datas.get(position - 1).getId());
				b.putInt("doctorId", doctorId);
				b.putInt("TechCd", TechCd);
				f.setTargetFragment(this, REQUEST_TO_doctor);
				f.setArguments(b);
				c.showFragment(f);
			} 
			else {
				// Otherwise the record opens in the detail screen with DetailType 0.
				MedicalFileDetailFragment f = new MedicalFileDetailFragment();
				b.putInt("ID", datas.get(position - 1).getId());
				b.putInt("DetailType", 0);
				f.setTargetFragment(this, REQUEST_NEDICA_Detail);
				f.setArguments(b);
				c.showFragment(f);
			}
		}
	}

	/**
	 * 显示加载框
	 * 
	 * @param context
	 *            上下文
	 */
	private void showLoadingDialog(Context context) {
		// Each call replaces mDialog with a new loading dialog.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * 隐藏加载框
	 */
	private void hidenLoadingDialog() {
		// Clearing mDialog after dismissing makes a second hide do nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 根据当前页数获取健康档案
	 */
	private void GetMedicalFileList(final boolean isker) {

			// Requests page pageIndex of perSeOne's records; isker controls whether the full
			// overlay appears at start. Example: after pages 1 and 2 load, pageIndex is 3; a
			// pull-down resets it to 1, and the response clears datas before adding.
			ApiService.getInstance();
			ApiService.service.GetMedicalFileList(HeaderUtil
					.getHeader(activity,app.getLoginUser()), pageIndex, perSeOne.getId(),
					new ApiResponHandler() {

						@Override
						public void onStart() {
							super.onStart();
							if (isker) {
								rlLoading.setVisibility(View.VISIBLE);
								rlLoading0.setVisibility(View.VISIBLE);
								rlLoading60.setVisibility(View.GONE);
							}
						}

						@Override
						public void onFailure(int statusCode) {
							super.onFailure(statusCode);
							// Any failure shows the retry panel, even for pull refreshes that
							// never showed the overlay.
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.GONE);
							rlLoading60.setVisibility(View.VISIBLE);
						}

						@Override
						public void onData(JSONObject response) throws JSONException {
							JSONObject meta = response.getJSONObject("Meta");
							String msg = meta.getString("Message");
							int status = meta.getInt("Status");
							// Any parsed response hides the overlay, whatever its status.
							rlLoading.setVisibility(View.GONE);
							if (status == ApiStatusCode.OK) {
								JSONArray object = response.getJSONArray("Response");
								Type type = new TypeToken<List<HealthUserRecordBean>>() {
								}.getType();
								List<HealthUserRecordBean> recordList = new Gson()
										.fromJson(object.toString(), type);
								if (recordList != null && !recordList.isEmpty()) {
									tv_done.setVisibility(View.VISIBLE);
									no_null_layout.setVisibility(View.GONE);
									// Only page 1 clears the rows, so later pages append.
									if (pageIndex == 1) {
										datas.clear();
									}

									for (HealthUserRecordBean project : recordList) {
										datas.add(project);
									}

									if (pageIndex == 1) {
										
									}

									pageIndex++;
									mAdapter.notifyDataSetChanged();
								} else {// 没有数据
									// An empty page 1 shows the empty layout, hides editing and,
									// in pick mode, prompts to add a record. An empty later page
									// only toasts "no more", and pageIndex stays put, so the next
									// pull-up asks for the same page.
									if (pageIndex == 1) {
										no_null_layout.setVisibility(View.VISIBLE);
										tv_done.setVisibility(View.INVISIBLE);
										if (ToType==1) {
											done();
										}
										datas.clear();
									} else {
										ToastUtils.showToastLong(getActivity(),
												"没有更多数据");
									}
									mAdapter.notifyDataSetChanged();
								}
							} else {
								// An expired token opens login, and a successful login reloads via
								// onActivityResult.
								if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
									goLoginAct(getActivity());
								}
								ToastUtils.showToastLong(getActivity(), msg);
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Stops the pull indicator after the request ends.
							pullToRefreshListView.onRefreshComplete();
						}
						
					});

	
	}
	/**
	 * Pick-mode prompt with its OK button relabelled. OK opens the add form targeted back here, so
	 * adding a record reloads the list.
	 */
	private void done() {
		dialog1 = new Dialog(activity, R.style.NormalDialog2);
		// 内容区域
		View view = DialogUtil.showDialog(activity,
				R.layout.dialog_my_class_delete, dialog1);
		TextView title = (TextView) view.findViewById(R.id.tv_dialog_mes_title);
		title.setText("请先添加您或者家人的病历，\r\n方便医生了解病情！");
		Button ok = (Button) view.findViewById(R.id.bt_dialog_mes_ok);
		ok.setText("去添加");
		view.findViewById(R.id.bt_dialog_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				});
		view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
						HealthUserRecordActivity c = (HealthUserRecordActivity) activity;
						AddHealthRecordFragment f =new AddHealthRecordFragment();
						Bundle b = new Bundle();
						b.putSerializable("perSeOne", perSeOne);
						f.setArguments(b);
						f.setTargetFragment(MedicalRecordsFragment.this, REQUEST_ADD_Detail);
						c.showFragment(f);	
					}
				});
	}

	/**
	 * 批量删除
	 */
	private void MedicalFileDeleteBath(final String idList) {

		// Without a network no request is made and the selection stays as it is.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),
					R.string.network_status_no_network_error);
		} else {
			showLoadingDialog(activity);
			ApiService.getInstance();
			ApiService.service.MedicalFileDeleteBath(
					HeaderUtil.getHeader(activity,app.getLoginUser()), idList, new ApiResponHandler() {

						@Override
						public void onData(JSONObject response) throws JSONException {
							// The loading dialog is dismissed before parsing, so it closes even if
							// parsing throws.
							hidenLoadingDialog();
							JSONObject meta = response.getJSONObject("Meta");
							String msg = meta.getString("Message");
							int status = meta.getInt("Status");
							if (status == ApiStatusCode.OK) {
								// Success leaves edit mode and reloads from page 1 with the
								// overlay. The adapter is not notified here because the reload
								// notifies it.
								IdList=null;
								ToastUtils.showToastLong(getActivity(), "删除成功");
								pageIndex = 1;
								Deletbool=false;
								tv_done.setText("编辑");
								delete_rl.setVisibility(View.GONE);
								add_health_record.setVisibility(View.VISIBLE);
								mAdapter.setDeletbool(Deletbool);
								GetMedicalFileList(true);

							} else {
								ToastUtils.showToastLong(getActivity(), msg);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// A transport failure shows the no-network message and closes the
							// loading dialog.
							super.onFailure(statusCode, headers, responseString, throwable);
							ToastUtils.showToastLong(getActivity(),
									R.string.network_status_no_network_error);
							hidenLoadingDialog();
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any return from the add screen reloads page 1, whatever the resultCode.
		if (requestCode == REQUEST_ADD_Detail) {// 添加了
			pageIndex = 1;
			GetMedicalFileList(true);
		}
		// Request code LOGIN_REQUEST_CODE is a return from login; the list reloads only when a user is
		// now logged in.
		if (requestCode == LOGIN_REQUEST_CODE && app.isUserLogin()) {//登录成功后刷新
			
			pageIndex = 1;
			GetMedicalFileList(true);
		}

	}

	

}
