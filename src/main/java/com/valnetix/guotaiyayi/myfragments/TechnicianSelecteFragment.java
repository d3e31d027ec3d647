/*
 * Shows a paged, pull-to-refresh list of care workers fetched from the server and hands the tapped
 * one back to the calling activity as a "technician" extra with result code RESULT_CODE.
 * onArguments reads the service, type, hospital and coordinate extras, and onInitView wires the
 * list and starts the first load. The field where picks one of two request methods. Both share
 * pageIndex, orderBy, totalSize, getSize and technicianList, so every load, refresh, retry and
 * sort change goes through the same branch. Each non-empty page is appended to the list and
 * advances pageIndex, while a sort change resets to page 1 and reloads.
 */
package com.valnetix.guotaiyayi.myfragments;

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
import com.valnetix.guotaiyayi.beans.City;
import com.valnetix.guotaiyayi.beans.Technician;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.TechnicianListAdapter;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择护工
 */
public class TechnicianSelecteFragment extends BaseFragment implements View.OnClickListener {

	@InjectView(R.id.back)
	private ImageView back;

	@InjectView(R.id.title)
	private TextView title;

	@InjectView(R.id.other)
	private ImageView other;

	@InjectView(R.id.technicianListView)
	private PullToRefreshListView technicianListView;


	@InjectView(R.id.llBlank)
	private LinearLayout llBlank;

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;

	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;

	@InjectView(R.id.tvAgain)
	private TextView tvAgain;

	@InjectView(R.id.textView21)
	private TextView tvMes;

	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;

	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;


	private Activity activity;

	App app;

	/**
	 * Page number sent with the next request. It starts at 1, pull-down and sort changes reset it
	 * to 1, and it only moves forward after a page with at least one item arrives.
	 */
	private int pageIndex = 1;

	private int orderBy = 0;//0距离最近,1评分最高,2接单最多

	private TechnicianListAdapter adapter;

	private List<Technician> technicianList = new ArrayList<>();

	/**
	 * Stays null until an item is tapped. It keeps its value after the female-worker dialog is
	 * cancelled, so the skip button may return either null or the last tapped item.
	 */
	private Technician selectTechnician = null;

	/**
	 * 1 or 2 chooses the rehabilitation or nursing wording for the title, the empty message and
	 * the dialog button. Any other value leaves the layout's own text.
	 */
	private int Type = 0;

	private int TypeId = 0;

	private int serviceId = 0;

	/**
	 * Longitude and Latitude default to 0.0 when the launching intent lacks them, and both are
	 * sent unchanged with every request.
	 */
	private double Longitude = 0.00d;

	private double Latitude = 0.00d;

	/**
	 * Filled from App.getLocCity in onArguments. Both request methods read getCityId from it.
	 */
	private City mCity = null;

	/**
	 * True until the first non-empty page arrives. While it is true, an empty page or a non-OK
	 * status shows llBlank and hides the list. Afterwards the rows already loaded stay on screen.
	 */
	private boolean isFristLoad = true;

	/**
	 * Flipped by the other icon to show or hide the sort panel filtrate_rank_lay.
	 */
	private boolean open = false;

	private int IsHelp = 0;//是否是创建帮人呼单0否1是

	private int where = 0; //1,代表来自选择医生的列表

	@InjectView(R.id.btChooseAddress)
	private Button btChooseAddress;

	@InjectView(R.id.doctor_rank__item1_lay)
	private LinearLayout doctor_rank__item1_lay;

	@InjectView(R.id.doctor_rank__item2_lay)
	private LinearLayout doctor_rank__item2_lay;

	@InjectView(R.id.doctor_rank__item3_lay)
	private LinearLayout doctor_rank__item3_lay;

	@InjectView(R.id.filtrate_rank_lay)
	private LinearLayout filtrate_rank_lay;


	@InjectView(R.id.doctor_rank__item1_text)
	private TextView doctor_rank__item1_text;

	@InjectView(R.id.doctor_rank__item2_text)
	private TextView doctor_rank__item2_text;

	@InjectView(R.id.doctor_rank__item3_text)
	private TextView doctor_rank__item3_text;

	private int hosType;// 0代表呼单时候的康复师护工，1代表住院咨询时候的康复师，2代表住院分流时候的护工

	private static final String Tag = TechnicianSelecteFragment.class
			.getSimpleName();
	private int hosId = 0;

	/**
	 * Result code sent with a tapped item. The skip button uses 2 instead, so the caller can tell
	 * a choice from a skip.
	 */
	public static final int RESULT_CODE = 1;


	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.technician_selecte_fagment;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		// Every parameter comes from the host activity's intent rather than fragment arguments,
		// and any missing key falls back to 0.
		super.onArguments(savedInstanceState);
        /* 获取意图传递的参数 */

		hosType = getActivity().getIntent().getIntExtra("hosType", 0);

		// 医院 0默认，就是不跟医院挂钩的
		hosId = getActivity().getIntent().getIntExtra("hosId", 0);

		//是否是创建帮人呼单0否1是
		IsHelp = getActivity().getIntent().getIntExtra("IsHelp", 0);

		where = getActivity().getIntent().getIntExtra("where", 0);

		Type = getActivity().getIntent().getIntExtra("Type", 0);
		TypeId = getActivity().getIntent().getIntExtra("TypeId", 0);
		serviceId = getActivity().getIntent().getIntExtra("ServiceId", 0);

		Longitude = getActivity().getIntent().getDoubleExtra("Longitude", 0.00d);
		Latitude = getActivity().getIntent().getDoubleExtra("Latitude", 0.00d);
		// This local shadows the app field, which onInitView assigns later.
		App app = (App) (getActivity().getApplication());
		mCity = app.getLocCity();
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// The three sort rows and the panel backdrop are all routed to this fragment's onClick.
		doctor_rank__item1_lay.setOnClickListener(this);
		doctor_rank__item2_lay.setOnClickListener(this);
		doctor_rank__item3_lay.setOnClickListener(this);
		filtrate_rank_lay.setOnClickListener(this);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) (activity.getApplication());

		other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (open) {
					open = false;
					filtrate_rank_lay.setVisibility(View.GONE);
				} else {
					open = true;
					filtrate_rank_lay.setVisibility(View.VISIBLE);
				}
			}
		});


		// Type and hosType are checked together. When one holds 1 and the other 2, the value-1
		// branch wins because it is tested first.
		if (Type == 1 || hosType == 1) {
			title.setText("选择康复师");
			tvMes.setText("对不起，您所填写的地址附近没有符合条件的中医推拿师，请重新填写地址~");

		} else if (Type == 2 || hosType == 2) {
			title.setText("选择护理师");
			tvMes.setText("对不起，您所填写的地址附近没有符合条件的护理师，请重新填写地址~");
		}


		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// BOTH enables pull-down to reload from page 1 and pull-up to load the next page.
		technicianListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new TechnicianListAdapter(getActivity(), technicianList);
		technicianListView.setAdapter(adapter);
		technicianListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The list view's positions are one ahead of technicianList, so tapping
						// position 1 selects index 0.
						selectTechnician = technicianList.get(position - 1);

						// Sex 2 asks for confirmation first. OK returns the same result as a
						// direct pick, and cancel only dismisses the dialog so another item can be
						// tapped.
						if (selectTechnician.getSex() == 2) {
							//弹出提示
							final NormalDialog mDialog = new NormalDialog(
									activity, R.layout.dialog_order_femail_layout);
							mDialog.setOkButtonText("确定");
							if (Type == 1 || hosType == 1) {
								mDialog.setCancelButtonText("更换康复师");
							} else if (Type == 2 || hosType == 2) {
								mDialog.setCancelButtonText("更换护理师");
							}

							mDialog.setListener(
									new NormalDialog.NormalDialogListener() {

										@Override
										public void onCancleButtonClick(
												NormalDialog dialog) {
											mDialog.dismiss();
										}

										@Override
										public void onOkButtonClick(NormalDialog dialog) {
											Intent intent = new Intent();
											intent.putExtra("technician",
													selectTechnician);
											activity.setResult(RESULT_CODE,
													intent);
											getActivity().finish();
										}
									});
							mDialog.show();
							return;

						} else {

							Intent intent = new Intent();
							intent.putExtra("technician", selectTechnician);
							activity.setResult(RESULT_CODE, intent);
							getActivity().finish();
						}


					}
				});

		technicianListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to page 1 makes the next non-empty response clear
						// technicianList instead of appending to it.
						pageIndex = 1;
						if (where != 1)
							doTechnicianListTask(refreshView, orderBy);
						else
							doTechnicianListTaskDoc(refreshView, orderBy);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// totalSize holds the server's count from the last response, and getSize
						// counts items received so far. For example, pages of 10, 10 and 5 against
						// TotalSize 25 bring getSize to 25, so further pull-ups only show the
						// toast and send no request.
						if (totalSize == getSize) {
							refreshView.onRefreshComplete();
							ToastUtil.show("无更多数据！");
						} else {
							// pageIndex already points to the next page after a successful load
							if (where != 1)
								doTechnicianListTask(refreshView, orderBy);
							else
								doTechnicianListTaskDoc(refreshView, orderBy);
						}

					}
				});

		//初始化loading的ui
		initLoadingUi();

		// Runs after initLoadingUi, so the loading animation and retry listener are in place
		// before the first request's onStart.
		if (where != 1)
			doTechnicianListTask(technicianListView, orderBy);
		else
			doTechnicianListTaskDoc(technicianListView, orderBy);


		btChooseAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {//直接跳过指定护理师
				Intent intent = new Intent();
				intent.putExtra("technician", selectTechnician);
				// Skips choosing a worker, returning result code 2 with whatever selectTechnician
				// holds, which may be null.
				activity.setResult(2, intent);
				getActivity().finish();
			}
		});

	}

	private void initLoadingUi() {


		// Plays the animated ball drawable in the loading panel. Glide's SOURCE strategy caches
		// the original GIF data.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);


		// Retry resends the current pageIndex and orderBy through the same where branch as the
		// initial load.
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (where != 1)
					doTechnicianListTask(technicianListView, orderBy);
				else
					doTechnicianListTaskDoc(technicianListView, orderBy);
			}
		});


	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private Dialog mDialog = null;

	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * Safe to call when no dialog exists. Nulling the field makes the next showLoadingDialog build
	 * a fresh one.
	 */
	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * totalSize is replaced on each response, while getSize only grows because each parsed page
	 * adds its size.
	 */
	private int totalSize = 0;
	private int getSize = 0;

	/**
	 * Requests one page for the current service, coordinates, city, TypeId, sort order and IsHelp
	 * flag, and updates the UI from the handler callbacks. Page 1 uses the full-screen rlLoading
	 * panel and later pages a modal dialog. For that reason onStart, onFailure and onData all
	 * choose the indicator by checking pageIndex.
	 */
	public void doTechnicianListTask(final PullToRefreshBase<ListView> refreshView, int orderby) {


		ApiService.getInstance().service.getTechListByServiceAndLngLat(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, serviceId, Longitude, Latitude,
				mCity.getCityId(), TypeId, orderby, IsHelp, new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();

						if (pageIndex == 1) {
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.VISIBLE);
							rlLoading60.setVisibility(View.GONE);

						} else {
							showLoadingDialog(getActivity());
						}
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						// On failure the panel switches to the retry view (rlLoading60). The
						// page dialog is hidden and the refresh header is completed here.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
						hidenLoadingDialog();
						refreshView.onRefreshComplete();
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						// Missing Meta or TotalSize throws JSONException out of onData, skipping
						// the UI updates below. A missing Response is swallowed, leaves
						// responseObj null and falls into the non-OK branch.
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;

						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}

						totalSize = response.getInt("TotalSize");

						int status = meta.getInt("Status");
						String message = meta.getString("Message");

						// The indicator is hidden before the status is checked, so it also
						// disappears for error statuses.
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						} else {
							hidenLoadingDialog();
						}

						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<List<Technician>>() {
								}.getType();
								List<Technician> list = new Gson().fromJson(
										responseObjStr, lt);

								// Counted before the emptiness check. An empty page adds 0 and
								// leaves pageIndex where it was.
								getSize = getSize + list.size();

								if (list != null && list.size() > 0) {
									if (pageIndex == 1) {
										// Clearing only on page 1 lets a refresh or sort change
										// replace old rows while later pages append.
										technicianList.clear();
									}
									for (Technician technician : list) {
										technicianList.add(technician);
									}
									adapter.notifyDataSetChanged();
									pageIndex++;
									isFristLoad = false;
								} else if (isFristLoad) {
									llBlank.setVisibility(View.VISIBLE);
									technicianListView.setVisibility(View.GONE);
								}

							}
						} else {
							if (isFristLoad) {
								llBlank.setVisibility(View.VISIBLE);
								technicianListView.setVisibility(View.GONE);
							}
						}

						// Stops the pull-to-refresh animation once parsing completes.
						refreshView.onRefreshComplete();

					}
				});

	}


	//医院选择医生
	public void doTechnicianListTaskDoc(final PullToRefreshBase<ListView> refreshView, int orderby) {


		// Follows the same flow as doTechnicianListTask but calls the doctor endpoint, sending
		// hosId where the other sends IsHelp. The response is parsed into the same Technician list
		// and shown by the same adapter.
		ApiService.getInstance().service.GetDoctorListByServiceAndLngLat(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, serviceId, Longitude, Latitude,
				mCity.getCityId(), TypeId, orderby, hosId, new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();

						if (pageIndex == 1) {
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.VISIBLE);
							rlLoading60.setVisibility(View.GONE);

						} else {
							showLoadingDialog(getActivity());
						}
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
						hidenLoadingDialog();
						refreshView.onRefreshComplete();
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;

						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}

						totalSize = response.getInt("TotalSize");

						int status = meta.getInt("Status");
						String message = meta.getString("Message");

						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						} else {
							hidenLoadingDialog();
						}

						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<List<Technician>>() {
								}.getType();
								List<Technician> list = new Gson().fromJson(
										responseObjStr, lt);

								getSize = getSize + list.size();

								if (list != null && list.size() > 0) {
									if (pageIndex == 1) {
										technicianList.clear();
									}
									for (Technician technician : list) {
										technicianList.add(technician);
									}
									adapter.notifyDataSetChanged();
									pageIndex++;
									isFristLoad = false;
								} else if (isFristLoad) {
									llBlank.setVisibility(View.VISIBLE);
									technicianListView.setVisibility(View.GONE);
								}

							}
						} else {
							if (isFristLoad) {
								llBlank.setVisibility(View.VISIBLE);
								technicianListView.setVisibility(View.GONE);
							}
						}

						refreshView.onRefreshComplete();

					}
				});

	}


	@Override
	public void onClick(View v) {
		// Tapping the panel backdrop only closes it. Each sort row closes the panel, sets orderBy,
		// resets to page 1, highlights its own label, dims the other two and reloads. For example,
		// the second row sends orderBy 1 with page 1.
		switch (v.getId()) {
			case R.id.filtrate_rank_lay:
				filtrate_rank_lay.setVisibility(View.GONE);
				break;
			case R.id.doctor_rank__item1_lay:
				filtrate_rank_lay.setVisibility(View.GONE);
				orderBy = 0;
				pageIndex = 1;
				doctor_rank__item1_text
						.setTextColor(getResources().getColor(
								R.color.filtrate_text_color_hl));
				doctor_rank__item2_text.setTextColor(getResources().getColor(
						R.color.filtrate_text_color));
				doctor_rank__item3_text.setTextColor(getResources().getColor(
						R.color.filtrate_text_color));
				if (where != 1)
					doTechnicianListTask(technicianListView, orderBy);
				else
					doTechnicianListTaskDoc(technicianListView, orderBy);

				break;
			case R.id.doctor_rank__item2_lay:
				filtrate_rank_lay.setVisibility(View.GONE);
				orderBy = 1;
				pageIndex = 1;
				doctor_rank__item1_text.setTextColor(getResources().getColor(
						R.color.filtrate_text_color));
				doctor_rank__item2_text
						.setTextColor(getResources().getColor(
								R.color.filtrate_text_color_hl));
				doctor_rank__item3_text.setTextColor(getResources().getColor(
						R.color.filtrate_text_color));
				if (where != 1)
					doTechnicianListTask(technicianListView, orderBy);
				else
					doTechnicianListTaskDoc(technicianListView, orderBy);
				break;
			case R.id.doctor_rank__item3_lay:
				filtrate_rank_lay.setVisibility(View.GONE);
				orderBy = 2;
				pageIndex = 1;
				doctor_rank__item1_text.setTextColor(getResources().getColor(
						R.color.filtrate_text_color));
				doctor_rank__item2_text.setTextColor(getResources().getColor(
						R.color.filtrate_text_color));
				doctor_rank__item3_text
						.setTextColor(getResources().getColor(
								R.color.filtrate_text_color_hl));
				if (where != 1)
					doTechnicianListTask(technicianListView, orderBy);
				else
					doTechnicianListTaskDoc(technicianListView, orderBy);
				break;
		}

	}
}
