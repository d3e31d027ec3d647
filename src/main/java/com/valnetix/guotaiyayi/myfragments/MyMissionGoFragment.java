/*
 * Shows the user's task screen: a list header with name, avatar, points, growth value and a
 * sign-in button, followed by task rows grouped under collapsible titles for new-user, daily and
 * growth tasks. onInitView builds the header, wires the adapter and its callbacks, then calls
 * GetCustomerTaskConfig, which fills the header and rebuilds both task lists through undpaNew.
 * detailBeanOne holds every row and detailBean holds only the rows shown; clicking a title flips
 * its state in detailBeanOne and rebuilds detailBean from it. A task row's callback either claims
 * a reward through GetPoint, which reloads the config on success, or opens another screen chosen
 * by the task's operNo. Several paths cast the host activity to MyIntegralActivity, so this
 * fragment depends on that host.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.InviteMyRewardsActivity;
import com.valnetix.guotaiyayi.myactivities.MyAllInformationActivity;
import com.valnetix.guotaiyayi.myactivities.MyIntegralActivity;
import com.valnetix.guotaiyayi.myactivities.QuickConsultationActivity;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabilitationHospitalActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.InterestActionActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyBenefitFundNOActivity;
import com.valnetix.guotaiyayi.myactivities.service.ServiceMainActivity;
import com.valnetix.guotaiyayi.myadapters.MyMissionGoListAdapter;
import com.valnetix.guotaiyayi.mybeans.MissionGoDetailBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the header's back icon and sign-in button; header views are kept
 * as fields because both addHeaderView and the network callbacks use them.
 */
public class MyMissionGoFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	private static final String Tag = MyMissionGoFragment.class.getSimpleName();

	@InjectView(R.id.mission_go_list)
	private PullToRefreshListView mission_go_list;
	ListView listView;
	Activity activity;
	MyMissionGoListAdapter adapter;
	App app;
	private ImageView ivLoading;
	private RelativeLayout rlLoading;
	private RelativeLayout rlLoading0;
	private RelativeLayout rlLoading60;
	private TextView mymission_name;
	private RoundAngleImageView member_photoPathIv;
	private TextView mymission_scorche;
	private TextView mymission_scorev;
	private TextView mymission_sdesc;
	private LinearLayout qin_dao_btn;

	private TextView tvAgain;
	/**
	 * Rows the adapter displays; the adapter gets this same list instance, so it is always cleared
	 * and refilled in place, followed by notifyDataSetChanged, never replaced.
	 */
	private List<MissionGoDetailBean> detailBean = new ArrayList<MissionGoDetailBean>();
	/**
	 * Every row, including those of collapsed groups; it holds the same bean objects as
	 * detailBean, so a flag set through either list is seen through both.
	 */
	private List<MissionGoDetailBean> detailBeanOne = new ArrayList<MissionGoDetailBean>();
	/**
	 * Default sign-in page used by qin_dao_btn until a successful config response overwrites it
	 * with the server's SignUrl.
	 */
	private String SignUrl = "http://circle.example:820/Circle/Index";

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.my_missiongo_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = this.getActivity();
		app = (App) activity.getApplication();
		mission_go_list.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		// listView must exist before addHeaderView runs, and the header is added before setAdapter
		// because older ListView versions reject headers added after an adapter is set.
		listView = mission_go_list.getRefreshableView();
		addHeaderView();

		// Runs after addHeaderView because ivLoading and tvAgain are looked up inside the header.
		initLoadingUi();
		adapter = new MyMissionGoListAdapter(activity, detailBean);
		mission_go_list.setAdapter(adapter);
		mission_go_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
						// Position 1 is treated as the added header and data rows begin at
						// position 2, so position p maps to detailBean index p - 2; position 2 is
						// index 0, the first group title.
						if (position == 1) {
							return;
						}
						MissionGoDetailBean bean = detailBean.get(position - 2);
						// Only group titles (abType 1) react here; task rows act through the
						// adapter's ConsultClickBack.
						if (bean.getAbType() == 1) {
							// 点击分组标题时切换该分组的展开/收起状态
							for (int i = 0; i < detailBeanOne.size(); i++) {
								MissionGoDetailBean beanONE = detailBeanOne
										.get(i);
								// Titles are matched by taskName, so group titles need distinct
								// text; bean and the matching entry are the same object, so the
								// flag flips exactly once.
								if (beanONE.getAbType() == 1
										&& bean.getTaskName().equals(
												beanONE.getTaskName())) {
									if (bean.isBtnto()) {
										detailBeanOne.get(i).setBtnto(false);
									} else {
										detailBeanOne.get(i).setBtnto(true);
									}
								}
							}
							detailBean.clear();
							// aak holds the numList of the last title whose btnto is false, and
							// task rows carrying that numList are dropped. With [title1(1), a(1),
							// b(1), title2(2), c(2)], title1 false and title2 true, aak becomes 1,
							// a and b are skipped and c is kept, giving [title1, title2, c]; aak
							// starts at 0, a value no group uses.
							int aak = 0;
							for (MissionGoDetailBean beanTW : detailBeanOne) {
								if (beanTW.getAbType() == 1) {
									if (!beanTW.isBtnto()) {
										aak = beanTW.getNumList();
									}
								}
								if (beanTW.getAbType() != 1) {
									if (beanTW.getNumList() != aak) {
										detailBean.add(beanTW);
									}
								} else {
									detailBean.add(beanTW);
								}
							}
							adapter.notifyDataSetChanged();
						}
					}

				});
		// Called by the adapter for a task row. clickCd 1 claims the reward with operNo as the
		// task id, clickCd 2 does nothing, and any other value navigates by operNo; operNo values
		// without a case are ignored.
		adapter.setConsultClickBack(new MyMissionGoListAdapter.ConsultClickBack() {

			@Override
			public void onDelBack(int position, MissionGoDetailBean bean) {
				if (bean.getClickCd() == 1) {
					GetPoint(bean.getOperNo());
				} else if (bean.getClickCd() == 2) {

				} else {
					// One intent object shared by the broadcast cases 12 to 15.
					Intent ii;
					ii = new Intent();
					switch (bean.getOperNo()) {
					case 0:
						startActivity(new Intent(getActivity(),
								ServiceMainActivity.class).putExtra("tabId", 0));
						break;
					case 3:
						startActivity(new Intent(getActivity(),
								InviteMyRewardsActivity.class));
						break;
					case 4:
						startActivity(new Intent(getActivity(),
								ServiceMainActivity.class).putExtra("tabId", 0));
						break;
					case 5:
						Intent ca = new Intent(activity,
								UserCenterActivity.class);
						ca.putExtra("userCentype", 3);
						// Cases 5, 6 and 18 all start their screen with request code 100.
						startActivityForResult(ca, 100);
						break;
					case 6:
						Intent ca6 = new Intent(activity,
								QuickConsultationActivity.class);
						startActivityForResult(ca6, 100);
						break;
					case 7:
						startActivity(new Intent(getActivity(),
								MyAllInformationActivity.class).putExtra("flag",
										0));
						break;
					case 8:
						startActivity(new Intent(getActivity(),
								RehabilitationHospitalActivity.class));
						break;
					case 10:
					case 11:

						// Throws ClassCastException unless the host is MyIntegralActivity; the
						// task's goToUrl is passed as LinkUrl to a MyGoCircleFragment shown inside
						// that host.
						MyIntegralActivity c = (MyIntegralActivity) activity;
						Bundle bundle = new Bundle();
						bundle.putString("LinkUrl", bean.getGoToUrl());
						MyGoCircleFragment fm = new MyGoCircleFragment();
						fm.setArguments(bundle);
						c.showFragment(fm);
						break;
					case 12:

						// Cases 12 to 15 do the same thing: broadcast the task's link under the
						// CircleFragment action, then finish the host activity.
						ii.putExtra("LinkUrl", bean.getGoToUrl());
						ii.setAction("com.valnetix.guotaiyayi.broadcast.CircleFragment");
						activity.sendBroadcast(ii);
						getActivity().finish();
						break;
					case 13:

						ii.putExtra("LinkUrl", bean.getGoToUrl());
						ii.setAction("com.valnetix.guotaiyayi.broadcast.CircleFragment");
						activity.sendBroadcast(ii);
						getActivity().finish();
						break;
					case 14:

						ii.putExtra("LinkUrl", bean.getGoToUrl());
						ii.setAction("com.valnetix.guotaiyayi.broadcast.CircleFragment");
						activity.sendBroadcast(ii);
						getActivity().finish();
						break;
					case 15:

						ii.putExtra("LinkUrl", bean.getGoToUrl());
						ii.setAction("com.valnetix.guotaiyayi.broadcast.CircleFragment");
						activity.sendBroadcast(ii);
						getActivity().finish();
						break;
					case 16:
						startActivity(new Intent(getActivity(),
								HealthActivity.class));
						break;
					case 17:
						startActivity(new Intent(getActivity(),
								InterestActionActivity.class));
						break;
					case 18:
						Intent ca18 = new Intent(activity,
								QuickConsultationActivity.class);
						startActivityForResult(ca18, 100);
						break;
					case 19:
						startActivity(new Intent(getActivity(),
								ServiceMainActivity.class).putExtra("tabId", 0));
						break;
					case 20:
						startActivity(new Intent(getActivity(),
								InviteMyRewardsActivity.class));
						break;
					case 21:
						Intent bfaintent = new Intent(activity,
								MyBenefitFundNOActivity.class);
						Bundle bfbundle = new Bundle();
						bfbundle.putInt("bftype", 2);
						bfaintent.putExtras(bfbundle);
						startActivity(bfaintent);
						break;
					case 22:

						startActivity(new Intent(getActivity(),
								InviteMyRewardsActivity.class));
						break;
					default:
						break;
					}
				}
			}
		});
		// true selects the in-header loading panel rather than a modal dialog for this first load.
		GetCustomerTaskConfig(true);
	}

	private void addHeaderView() {
		RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater
				.from(activity).inflate(R.layout.missionl_list_head_fragment,
						null);
		// The views looked up below all live in this header, not in the fragment's own layout.
		listView.addHeaderView(hearderViewLayout);
		ImageView integral_back = (ImageView) hearderViewLayout
				.findViewById(R.id.integral_back);
		integral_back.setOnClickListener(this);

		ivLoading = (ImageView) hearderViewLayout.findViewById(R.id.ivLoading);
		rlLoading = (RelativeLayout) hearderViewLayout
				.findViewById(R.id.rlLoading);

		rlLoading0 = (RelativeLayout) hearderViewLayout
				.findViewById(R.id.rlLoading0);
		rlLoading60 = (RelativeLayout) hearderViewLayout
				.findViewById(R.id.rlLoading60);
		tvAgain = (TextView) hearderViewLayout.findViewById(R.id.tvAgain);

		mymission_name = (TextView) hearderViewLayout
				.findViewById(R.id.mymission_name);

		member_photoPathIv = (RoundAngleImageView) hearderViewLayout
				.findViewById(R.id.member_photoPathIv);

		mymission_scorev = (TextView) hearderViewLayout
				.findViewById(R.id.mymission_scorev);

		mymission_scorche = (TextView) hearderViewLayout
				.findViewById(R.id.mymission_scorche);

		mymission_sdesc = (TextView) hearderViewLayout
				.findViewById(R.id.mymission_sdesc);
		qin_dao_btn = (LinearLayout) hearderViewLayout
				.findViewById(R.id.qin_dao_btn);
		qin_dao_btn.setOnClickListener(this);

	}

	/**
	 * 初始化 loading
	 */
	private void initLoadingUi() {
		// Plays the ball GIF inside the header's loading panel.
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// The cast runs on every click, so even the back icon requires the host to be
		// MyIntegralActivity.
		MyIntegralActivity c = (MyIntegralActivity) activity;
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.integral_back:
			// The back icon leaves this screen by popping the host's fragment back stack.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.qin_dao_btn:
			// Uses the default SignUrl until GetCustomerTaskConfig has replaced it with the
			// server's value.
			bundle.putString("LinkUrl", SignUrl);
			MyGoCircleFragment fm = new MyGoCircleFragment();
			fm.setArguments(bundle);
			c.showFragment(fm);
			break;
		default:
			break;
		}

	}

	/**
	 * Refers only to the dialog from the latest showLoadingDialog call; hidenLoadingDialog
	 * dismisses it if still showing and clears the reference, and does nothing when it is null.
	 */
	private Dialog mDialog = null;

	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/***
	 * 获取任务配置及签到信息
	 */
	private void GetCustomerTaskConfig(final boolean isFRIONE) {

		ApiService.getInstance();
		ApiService.service.GetCustomerTaskConfig(
				HeaderUtil.getHeader(activity, app.getLoginUser()),
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// First load shows the header panel with rlLoading0 visible and
						// rlLoading60 hidden; a reload uses the modal dialog instead.
						if (isFRIONE) {
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.VISIBLE);
							rlLoading60.setVisibility(View.GONE);
						} else {
							showLoadingDialog(activity);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success or failure; on a first load no dialog exists, so this
						// call changes nothing.
						hidenLoadingDialog();
					}

					@Override
					public void onFailure(final int statusCode) {
						super.onFailure(statusCode);
						// Only a first load changes the header, swapping rlLoading0 for
						// rlLoading60; a failed reload just closes its dialog.
						if (isFRIONE) {
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.GONE);
							rlLoading60.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						// 获取检验状态
						JSONObject meta = response.getJSONObject("Meta");
						// A missing Response is swallowed and leaves responseObj null, whereas a
						// missing Meta, Status or Message throws JSONException out of onData.
						JSONObject responseObj = null;

						try {
							responseObj = response.getJSONObject("Response");
						} catch (Exception e) {

						}

						int status = meta.getInt("Status");
						String msg = meta.getString("Message");

						// The header panel is hidden for every parsed reply, before the activity
						// check and whatever the status.
						rlLoading.setVisibility(View.GONE);

						if (activity == null) {
							return;
						}
						Log.e("now", "请求的数据:" + responseObj);
						// Status OK with a null Response updates nothing and shows no toast; any
						// other status shows the server's message.
						if (status == ApiStatusCode.OK && responseObj != null) {
							// 姓名
							String Name = responseObj.getString("Name");
							mymission_name.setText(Name);
							// 头像
							String PhotoPath = responseObj.getString("PhotoPath");
							if (!StringUtil.isEmpty(PhotoPath)) {
								ImageLoader.getInstance().displayImage(
										PhotoPath, member_photoPathIv);
							}
							// 积分
							int ScoreLeft = responseObj.getInt("ScoreLeft");
							mymission_scorev.setText("积分：" + ScoreLeft);
							// 成长值
							int ScoreVal = responseObj.getInt("ScoreVal");
							mymission_scorche.setText("成长值：" + ScoreVal);
							// 积分说明
							String ScoreDesc = responseObj.getString("ScoreDesc");
							mymission_sdesc.setText(ScoreDesc);

							// 签到URL
							SignUrl = responseObj.getString("SignUrl");

							// Both lists are emptied before refilling, so a reload replaces every
							// row with fresh beans and drops any earlier collapse state.
							detailBean.clear();
							detailBeanOne.clear();
							// 新手任务
							JSONArray NewTaskConfig = responseObj
									.getJSONArray("NewTaskConfig");
							// Groups are numbered 1 to 3 in display order; that number becomes
							// each row's numList and is what the collapse logic matches on.
							undpaNew(NewTaskConfig, 1, "新手任务");
							// 日常任务
							JSONArray DailyConfig = responseObj
									.getJSONArray("DailyConfig");
							undpaNew(DailyConfig, 2, "日常任务");
							// 成长任务
							JSONArray GrowthConfig = responseObj
									.getJSONArray("GrowthConfig");
							undpaNew(GrowthConfig, 3, "成长任务");

							adapter.notifyDataSetChanged();
						} else {
							if (status != ApiStatusCode.OK) {
								ToastUtils.showToastLong(getActivity(), msg);
							}
						}
					}

				});
	}

	/**
	 * Appends one group to both lists: a title row with abType 1 and taskName set to title, then
	 * each parsed task with abType 2, all tagged with NumList. The array is turned back into a
	 * JSON string and read by Gson into MissionGoDetailBean objects. A null or empty array adds
	 * nothing, not even the title, so that group disappears.
	 */
	private void undpaNew(JSONArray newTaskConfig, int NumList,
			String title) {
		if (newTaskConfig != null) {
			Type lt = new TypeToken<List<MissionGoDetailBean>>() {
			}.getType();
			String NewTaskString = newTaskConfig.toString();
			List<MissionGoDetailBean> list = new Gson()
					.fromJson(NewTaskString, lt);
			if (list != null && list.size() > 0) {
				// 分组标题
				MissionGoDetailBean bean = new MissionGoDetailBean();
				bean.setAbType(1);
				bean.setTaskName(title);
				bean.setNumList(NumList);
				detailBean.add(bean);
				detailBeanOne.add(bean);
				for (int i = 0; i < list.size(); i++) {
					MissionGoDetailBean beanta = list.get(i);
					beanta.setAbType(2);
					beanta.setNumList(NumList);
					detailBean.add(beanta);
					detailBeanOne.add(beanta);
				}
			}
		}
	}

	/**
	 * 领取任务奖励
	 */
	private void GetPoint(int Id) {
		// The claim runs behind a modal dialog that onFinish hides.
		showLoadingDialog(activity);
		ApiService.getInstance();
		ApiService.service.GetPoint(
				HeaderUtil.getHeader(activity, app.getLoginUser()), Id,
				new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hidenLoadingDialog();
					}

					@Override
					public void onFailure(final int statusCode) {
						super.onFailure(statusCode);
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						// 获取检验状态
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");

						// Hides the header loading panel after any parsed reply.
						rlLoading.setVisibility(View.GONE);
						if (activity == null) {
							return;
						}
						// On success the config is reloaded with isFRIONE false, so points, growth
						// value and task states refresh behind a dialog rather than the header
						// panel.
						if (status == ApiStatusCode.OK) {
							com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil
									.show("领取成功");
							// 更新数据
							GetCustomerTaskConfig(false);

						} else {
							// A failed claim only shows the server's message; the list is left as
							// it was.
							ToastUtils.showToastLong(getActivity(), msg);
						}
					}

				});
	}
}
