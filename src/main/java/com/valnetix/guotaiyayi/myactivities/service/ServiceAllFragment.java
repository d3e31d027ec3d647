/*
 * Shows a paged, filterable list of service offerings loaded from the service API. A horizontal
 * category strip sets position, and GetServiceList maps it to a type and a featured flag before
 * requesting page pageIndex. The response either replaces data and installs a type-specific
 * adapter (page 1) or appends to data and notifies the current adapter (later pages). Pull-down
 * resets to page 1, pull-up advances a page, and a failed or non-OK response steps pageIndex back.
 * Tapping a row opens a detail screen chosen by type, and certain results from those screens
 * finish the host activity.
 */
package com.valnetix.guotaiyayi.myactivities.service;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.adapters.SearchHorizontalScrollViewAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorDetailActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldHosDetailActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceDetailActivity;
import com.valnetix.guotaiyayi.myadapters.ServiceFamilyAdapter;
import com.valnetix.guotaiyayi.myadapters.ServiceHouseKeepAdapter;
import com.valnetix.guotaiyayi.myadapters.ServiceNusingAdapter;
import com.valnetix.guotaiyayi.myadapters.ServiceProjectAdapter;
import com.valnetix.guotaiyayi.myadapters.ServiceProjectAllListAdapter;
import com.valnetix.guotaiyayi.mybeans.AssistFunctionBean;
import com.valnetix.guotaiyayi.mybeans.ServiceAllBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.widget.SearchHorizonetalScrollView;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAllFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Holds the typeId of the selected category strip entry, not a list row index; GetServiceList
	 * maps it to type and FineFlag.
	 */
	private int position = 0;
	/**
	 * One-based page number sent to the API; page 1 replaces data, and any higher page is appended
	 * to it.
	 */
	private int pageIndex = 1;
	@InjectView(R.id.listView)
	private PullToRefreshListView listView;
	@InjectView(R.id.dayHsv)
	private SearchHorizonetalScrollView dayHsv;
	private List<AssistFunctionBean> mAssistFunctionList = null;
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
	private List<ServiceAllBean> data;
	private ServiceProjectAllListAdapter adapter;
	private ServiceProjectAdapter PAdapter;
	private ServiceFamilyAdapter FAdapter;
	private ServiceHouseKeepAdapter HAdapter;
	private ServiceNusingAdapter NAdapter;
	private SearchHorizontalScrollViewAdapter adapter0;
	/**
	 * Total item count reported by the server; it is compared with data.size() to decide whether
	 * pull-up loading stays enabled.
	 */
	private int totalSize = 0;
	/**
	 * Request code used only for the project detail screen, so onActivityResult can tell its
	 * result apart from the other detail screens, which use 1.
	 */
	public static final int SERDEC_REQUEST_CODE = 2;
	public static final int SERLIST_RESULT_CODE_OK = 2;
	/**
	 * Category code sent to the API and reused by onItemClick, setAdapter and notifyType; it is
	 * recomputed on every GetServiceList call, so it reflects the latest request.
	 */
	private int type;
	/**
	 * Set to 1 only for the featured category (position 1); otherwise 0.
	 */
	private int FineFlag;
	public final static int NUSING = 6;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_service_all;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		initView();
		initData();
		initLoadingUi();
	}

	private void initView() {
		listView.setOnItemClickListener(this);
		// Neither refresh direction passes flag true, so the full-screen loading overlay stays
		// hidden and only the list's own indicator shows.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				GetServiceList(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageIndex is raised before the request; onFailure and a non-OK onData lower it
				// again, so the next pull-up asks for the same page.
				pageIndex++;
				GetServiceList(false);
			}
		});

		dayHsv.setOnItemClickListener(new SearchHorizonetalScrollView.OnItemClickListener() {

			@Override
			public void onClick(int pos) {
				// Only the tapped entry is marked selected. Position then takes that entry's
				// typeId, e.g. typeId 3, which GetServiceList maps to type 2.
				for (int i = 0; i < mAssistFunctionList.size(); i++) {
					if (i == pos) {
						mAssistFunctionList.get(i).setIsSelect(1);
					} else {
						mAssistFunctionList.get(i).setIsSelect(0);
					}
				}
				position = mAssistFunctionList.get(pos).getTypeId();
				pageIndex = 1;
				GetServiceList(true);
			}

		});

	}

	private void initData() {
		mAssistFunctionList = new ArrayList<AssistFunctionBean>();
		// The last argument is 1 only for the first entry, matching setSelectItemIndex(0) and the
		// initial position of 0.
		mAssistFunctionList.add(new AssistFunctionBean(0, 0, "全部", 1));
		mAssistFunctionList.add(new AssistFunctionBean(1, 0, "精选", 0));
		mAssistFunctionList.add(new AssistFunctionBean(2, 0, "上门康复", 0));
		mAssistFunctionList.add(new AssistFunctionBean(3, 0, "上门护理", 0));
		mAssistFunctionList.add(new AssistFunctionBean(4, 0, "家庭医生", 0));
		mAssistFunctionList.add(new AssistFunctionBean(5, 0, "助老家政", 0));
		mAssistFunctionList.add(new AssistFunctionBean(6, 0, "养老院", 0));
		adapter0 = new SearchHorizontalScrollViewAdapter(getActivity(),
				mAssistFunctionList);
		dayHsv.setAdapter(adapter0);
		dayHsv.setSelectItemIndex(0);

		pageIndex = 1;
		// The first load passes true so the loading overlay covers the screen until page 1
		// arrives.
		GetServiceList(true);
	}

	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		// Retries with the current position and pageIndex; after a failed first page pageIndex is
		// still 1, so the overlay logic applies again.
		tvAgain.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				GetServiceList(true);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores rapid repeated taps so one detail screen is not started twice.
		if (KeyboardUtil.isFastDoubleClick()) {
			return;
		}
		// Dispatch uses type from the latest request. In the all and featured modes (type 0), each
		// row's own Type picks the screen, and Types 1 and 2 share the project detail screen. Type
		// 3 and unknown values open nothing.
		switch (type) {
		case 0:
			// Rows are read at position - 1, treating the list's first row as a header, so the
			// first data item is at position 1.
			switch (data.get(position - 1).Type) {
			// 养老院
			case NUSING:
				goServiceHNusingDetail(data.get(position - 1));
				break;
			case 1:
			case 2:
				goServiceProjectDetailAct(data.get(position - 1));
				break;
			case 4:
				goServiceFamily(data.get(position - 1));
				break;
			case 5:
				goServiceHouseDetail(data.get(position - 1));
				break;
			default:
				break;
			}
			break;
		case 1:
		case 2:
			goServiceProjectDetailAct(data.get(position - 1));
			break;
		case 4:
			goServiceFamily(data.get(position - 1));
			break;
		case 5:
			goServiceHouseDetail(data.get(position - 1));
			break;
		case NUSING:
			goServiceHNusingDetail(data.get(position - 1));
			break;
		default:
			break;
		}

	}

	/**
	 * Uses SERDEC_REQUEST_CODE so onActivityResult can forward this screen's result; the fixed
	 * type, collId and isHelp values are passed as extras.
	 */
	private void goServiceProjectDetailAct(ServiceAllBean project) {
		Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("projectId", project.Id);
		bundle.putInt("type", 1);
		bundle.putInt("collId", 1);
		bundle.putInt("isHelp", 0);
		intent.putExtras(bundle);
		startActivityForResult(intent, SERDEC_REQUEST_CODE);
	}

	private void goServiceFamily(ServiceAllBean bean) {
		startActivityForResult(new Intent(getActivity(),
				FamilyDoctorDetailActivity.class).putExtra("buyFlag", "no")
				.putExtra("id", bean.Id), 1);

	}

	private void goServiceHouseDetail(ServiceAllBean bean) {
		Intent intent = new Intent(getActivity(),
				HelpOldServiceDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("id", bean.Id);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);

	}

	private void goServiceHNusingDetail(ServiceAllBean bean) {
		Intent intent = new Intent(getActivity(), HelpOldHosDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("projectId", bean.Id);
		bundle.putInt("type", 1);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	/**
	 * A SERLIST_RESULT_CODE_OK result from the project detail request is forwarded to the host
	 * before it finishes. Separately, a result code of 1 or 2 from any request finishes the host
	 * activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SERDEC_REQUEST_CODE
				&& resultCode == SERLIST_RESULT_CODE_OK) {
			Intent intent = new Intent();
			getActivity().setResult(SERLIST_RESULT_CODE_OK, intent);
			getActivity().finish();
		}
		if (resultCode == 1 | resultCode == 2) {
			getActivity().finish();
		}
	}

	/**
	 * With flag true and page 1, the request shows the full-screen loading panel and, on failure,
	 * the error panel. With flag false it relies on the list's refresh indicator.
	 */
	public void GetServiceList(final boolean flag) {
		type = 0;
		FineFlag = 0;
		// Maps the strip selection to API parameters. Position 1 gives type 0 with FineFlag 1,
		// position 2 gives type 1, and position 3 gives type 2. Positions 4 to 6 keep their value.
		// Any other position keeps the zeros set just above.
		switch (position) {
		case 0:
			type = 0;
			FineFlag = 0;
			break;
		case 1:
			type = 0;
			FineFlag = 1;
			break;
		case 2:
			type = 1;
			FineFlag = 0;
			break;
		case 3:
			type = 2;
			FineFlag = 0;
			break;
		case 4:
			type = 4;
			FineFlag = 0;
			break;
		case 5:
			type = 5;
			FineFlag = 0;
			break;
		case 6:
			type = 6;
			FineFlag = 0;
			break;

		default:
			break;
		}

		// Arguments are the auth header, the page, the type, the city id of the current location,
		// a fixed 0, and FineFlag.
		ApiService.getInstance().service.GetServiceList(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), pageIndex, type, App
				.getInstance().getLocCity().getCityId(), 0, FineFlag,
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// rlLoading0 is shown while loading and rlLoading60 is hidden; onFailure
						// swaps them.
						if (pageIndex == 1 && flag) {
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.VISIBLE);
							rlLoading60.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						// Undoes the pull-up increment; page 1 never drops below 1.
						if (pageIndex > 1) {
							pageIndex--;
						}
						if (pageIndex == 1 && flag) {
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.GONE);
							rlLoading60.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the pull-to-refresh indicator on success and failure alike.
						listView.onRefreshComplete();

					}

					@Override
					public void onData(JSONObject response) throws JSONException {

						JSONObject meta = response.getJSONObject("Meta");

						JSONArray responseObj = null;
						// A missing or non-array Response leaves responseObj null, which is then
						// handled like a non-OK status.
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}

						// If TotalSize is absent, getInt throws JSONException out of onData.
						totalSize = response.getInt("TotalSize");
						int status = meta.getInt("Status");
						meta.getString("Message");
						// The overlay is hidden for page 1 before the status check, so it also
						// disappears when status is not OK.
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						}
						if (status == ApiStatusCode.OK && responseObj != null && responseObj instanceof JSONArray) {

							Type lt = new TypeToken<List<ServiceAllBean>>() {
							}.getType();
							List<ServiceAllBean> list = new Gson().fromJson(
									responseObj.toString(), lt);
							// Page 1 builds a new adapter around the fresh list. Later pages
							// append into that same list object, so notifying the adapter is
							// enough.
							if (pageIndex == 1) {
								data = list;
								setAdapter(type);
							} else {

								data.addAll(list);
								notifyType(type);
							}
							// With totalSize 25 and 20 items loaded, the mode is BOTH and pull-up
							// fetches page 2. Once 25 are loaded, only pull-down remains.
							if (data != null && totalSize != data.size()) {
								listView.setMode(PullToRefreshBase.Mode.BOTH);

							} else {
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

							}
						} else if (pageIndex > 1) {
							pageIndex--;
						}

					}

				});
	}

	/**
	 * Each category gets its own adapter class, and the featured list reuses
	 * ServiceProjectAdapter. For type 3 or unknown types no adapter is set, so the list keeps its
	 * previous one.
	 */
	private void setAdapter(int type) {
		switch (type) {
		case 0:
			if (FineFlag == 1) {
				PAdapter = new ServiceProjectAdapter(getActivity(), data);
				listView.setAdapter(PAdapter);
			} else {
				adapter = new ServiceProjectAllListAdapter(getActivity(), data);
				listView.setAdapter(adapter);

			}
			break;
		case 1:
		case 2:
			PAdapter = new ServiceProjectAdapter(getActivity(), data);
			listView.setAdapter(PAdapter);
			break;
		case 4:
			FAdapter = new ServiceFamilyAdapter(getActivity(), data);
			listView.setAdapter(FAdapter);
			break;
		case 5:
			HAdapter = new ServiceHouseKeepAdapter(getActivity(), data);
			listView.setAdapter(HAdapter);
			break;
		case NUSING:
			NAdapter = new ServiceNusingAdapter(getActivity(), data);
			listView.setAdapter(NAdapter);
			break;
		default:
			break;
		}
	}

	/**
	 * It must pick the same adapter that setAdapter installed for this type and FineFlag, because
	 * only that adapter wraps the current data list.
	 */
	private void notifyType(int type) {
		switch (type) {
		case 0:
			// the featured list is shown through PAdapter, see setAdapter
			if (FineFlag == 1) {
				PAdapter.notifyDataSetChanged();
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		case 1:
		case 2:
			PAdapter.notifyDataSetChanged();
			break;
		case 4:
			FAdapter.notifyDataSetChanged();
			break;
		case 5:
			HAdapter.notifyDataSetChanged();
			break;
		case NUSING:
			NAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}
