/*
 * Shows the user's growth level: avatar, current grade and points, the points still needed for the
 * next grade, a progress bar, and a four-row table of grade ranges and descriptions. onInitView
 * wires the clicks and loading panels, then GetGradeDetail sends the request. Its handler switches
 * between the loading and failure panels. On an OK status with a Response object, it parses the
 * reply with Gson into a GradeDetailBean and passes it to updateUI. The activity field is shared
 * by these steps and is cleared in onDestroy, so a late reply stops before touching views, and the
 * retry text reruns the same request.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.valnetix.guotaiyayi.myactivities.MyMemberLevelActivity;
import com.valnetix.guotaiyayi.mybeans.ConfigureListBean;
import com.valnetix.guotaiyayi.mybeans.GradeDetailBean;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMemberLevelFragment extends BaseFragment implements View.OnClickListener {

	private static final String Tag = MyWalletFragment.class.getSimpleName();
	/**
	 * Host activity, set in onInitView and set to null in onDestroy; the network callback checks
	 * it before updating any view.
	 */
	Activity activity;
	App app;
	@InjectView(R.id.member_back)
	private ImageView member_back;
	@InjectView(R.id.member_photoPathIv)
	private RoundAngleImageView member_photoPathIv;
	@InjectView(R.id.gradename_text)
	private TextView gradename_text;
	@InjectView(R.id.allval_text)
	private TextView allval_text;
	@InjectView(R.id.next_gradename_text)
	private TextView next_gradename_text;
	@InjectView(R.id.last_gradename_text)
	private TextView last_gradename_text;
	@InjectView(R.id.differgradename_text)
	private TextView differgradename_text;
	@InjectView(R.id.timeline)
	private SeekBar timeline;
	@InjectView(R.id.timeline_two)
	private SeekBar timeline_two;
	@InjectView(R.id.gradename_img)
	private ImageView gradename_img;
	@InjectView(R.id.list_one_name_text)
	private TextView list_one_name_text;
	@InjectView(R.id.list_one_num_text)
	private TextView list_one_num_text;
	@InjectView(R.id.list_two_name_text)
	private TextView list_two_name_text;
	@InjectView(R.id.list_two_num_text)
	private TextView list_two_num_text;
	@InjectView(R.id.list_three_name_text)
	private TextView list_three_name_text;
	@InjectView(R.id.list_three_num_text)
	private TextView list_three_num_text;
	@InjectView(R.id.list_four_name_text)
	private TextView list_four_name_text;
	@InjectView(R.id.list_four_num_text)
	private TextView list_four_num_text;
	@InjectView(R.id.gradedesc_text_one)
	private TextView gradedesc_text_one;
	@InjectView(R.id.gradedesc_text_two)
	private TextView gradedesc_text_two;
	@InjectView(R.id.gradedesc_text_three)
	private TextView gradedesc_text_three;
	@InjectView(R.id.gradedesc_text_four)
	private TextView gradedesc_text_four;
	@InjectView(R.id.differval_text)
	private TextView differval_text;
	@InjectView(R.id.last_gradename_imgone)
	private ImageView last_gradename_imgone;
	@InjectView(R.id.last_gradename_imgtwo)
	private ImageView last_gradename_imgtwo;
	@InjectView(R.id.last_allval_text)
	private TextView last_allval_text;
	@InjectView(R.id.next_allval_text)
	private TextView next_allval_text;
	@InjectView(R.id.differgradename_text_one)
	private TextView differgradename_text_one;
	@InjectView(R.id.differgradename_text_layou)
	private LinearLayout differgradename_text_layou;
	@InjectView(R.id.differgradename_layo)
	private LinearLayout differgradename_layo;
	@InjectView(R.id.timeline_layou)
	private LinearLayout timeline_layou;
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
	/**
	 * Set only by showLoadingDialog; hidenLoadingDialog dismisses it and drops the reference.
	 */
	private Dialog mDialog = null;

	@Override
	protected int onViewRes(Bundle bundle) {
		return R.layout.mymember_level_fragment;
	}

	/**
	 * Runs once the injected views exist, so listeners and images can be set here. A logged-in
	 * user with an empty photo path keeps the layout's own image, and a logged-out user gets the
	 * default sidebar picture. The request is sent before the progress bar is locked.
	 */
	@Override
	protected void onInitView(View view, Bundle onSaveInstance) {
		super.onInitView(view, onSaveInstance);
		// 初始化视图(componcent)
		activity = getActivity();
		app = (App) activity.getApplication();
		member_back.setOnClickListener(this);
		initLoadingUi();
		if (app.isUserLogin()) {
			if (!StringUtil.isEmpty(app.getLoginUser().getPhotoPath())) {
				ImageLoader.getInstance().displayImage(app.getLoginUser().getPhotoPath(), member_photoPathIv);
			}
		} else {
			member_photoPathIv.setImageDrawable(getResources().getDrawable(R.drawable.sidebar_user_pic));
		}
		//用户成长等级的接口
		GetGradeDetail();
		// The bar only displays progress; turning off enabled, click, select and focus stops the
		// user from dragging or activating it.
		timeline.setEnabled(false);
		timeline.setClickable(false);
		timeline.setSelected(false);
		timeline.setFocusable(false);
		differval_text.setOnClickListener(this);

	}
	/**
	 * The animated ball GIF is the spinner shown while loading. tvAgain repeats the whole request,
	 * and that request's onStart switches the panels back to the spinner state.
	 */
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(ivLoading);

		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GetGradeDetail();
			}
		});
	}
	/**
	 * Back finishes the host activity. The growth-value link opens the instruction page with type
	 * 6 through the host's showFragment, so the host must be a MyMemberLevelActivity or the cast
	 * throws ClassCastException.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.member_back:
			getActivity().finish();
			break;
		case R.id.differval_text://查看健卡健值的使用说明
			MyMemberLevelActivity c = (MyMemberLevelActivity) activity;
			Bundle bundle = new Bundle();
			bundle.putInt("TyrpInt", 6);
			HealthIntructionFragment fm = new HealthIntructionFragment();
			fm.setArguments(bundle);
			c.showFragment(fm);
			break;
		default:
			break;
		}
	}
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * The reference is cleared only when the dialog was showing; a dialog that is not showing
	 * stays referenced.
	 */
	private void hidenLoadingDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}

	/**
	 * The header is built from the current login user. The callbacks drive three panels: rlLoading
	 * covers the content, rlLoading0 is shown while waiting, and rlLoading60 is shown after a
	 * failure.
	 */
	private void GetGradeDetail() {
		ApiService.getInstance();
		ApiService.service.GetGradeDetail(HeaderUtil.getHeader(activity, app.getLoginUser()),
				new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.VISIBLE);
						rlLoading60.setVisibility(View.GONE);
					}
					// On failure the cover stays up and the waiting panel is swapped for the
					// failure panel, so the content area is never revealed without data.
					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						// Response is optional: a missing or non-object Response is swallowed and
						// leaves null, while a missing Meta, Status or Message throws
						// JSONException out of onData.
						JSONObject responseObj = null;
						try {
							responseObj = response.getJSONObject("Response");
						} catch (Exception e) {
						}
						// 状态码
						int status = meta.getInt("Status");
						// 返回值提示信息
						String msg = meta.getString("Message");
						// The cover is hidden before the activity check. If the fragment was
						// destroyed, activity is null and the method returns without touching the
						// remaining views.
						rlLoading.setVisibility(View.GONE);
						if (activity == null) {
							return;
						}
						// An OK status with no Response object does nothing at all: no update and
						// no toast. Any other status shows the server's message.
						if (status == ApiStatusCode.OK && responseObj != null) {
							Type lt = new TypeToken<GradeDetailBean>() {
							}.getType();
							GradeDetailBean bean = new Gson().fromJson(responseObj
									.toString(), lt);
                            //根据返回数据更新所有的数据，包括进度条进度
							updateUI(bean);
						} else if (status != ApiStatusCode.OK) {//失败后提示错误信息
							ToastUtils.showToastLong(getActivity(), msg);
						}
					}
				});

	}

	/**
	 * Fills every view from the bean. It first resets to the normal state (timeline visible,
	 * timeline_two hidden, default background). This way, a repeated call that lands below the top
	 * grade does not keep the top-grade bar from an earlier call.
	 */
	private void updateUI(GradeDetailBean bean) {
		timeline.setVisibility(View.VISIBLE);
		timeline_two.setVisibility(View.GONE);
		// 成长等级数据，包括距离下一等级的差距，当前用户的积分值，以及所属等级
		gradename_text.setText(bean.getGradeName());
		timeline_layou.setBackgroundColor(getResources().getColor(R.color.textcolor_00e0ff));
		allval_text.setText(bean.getAllVal()+"");
		//没有下一等级名称时，表示已是最高等级
		if(StringUtil.isEmpty(bean.getDifferGradeName()))
		{
			// At the top grade the link shows the total earned, for example 5200成长值 underlined;
			// otherwise it shows the points still needed.
			differgradename_text.setText("，到达"+bean.getGradeName()+"~");
			differgradename_text_one.setText("您已获得");
			differval_text.setText(Html.fromHtml("<u>"+bean.getAllVal()+"成长值</u>"));
		}else {
			differgradename_text_one.setText("再得");
			differgradename_text.setText("，即可升级为"+bean.getDifferGradeName()+"~");
			differval_text.setText(Html.fromHtml("<u>"+bean.getDifferVal()+"成长值"+"</u>"));
		}
		List<ConfigureListBean> ConfigureList = bean.getConfigureList();
		// Without a configuration list, fixed labels K0/0 and K1/1000 and the grade-0 icon are
		// shown. The table rows keep their layout text, and the bar keeps its current max and
		// progress.
		if(ConfigureList==null)
		{
			last_gradename_text.setText("K0");
			last_allval_text.setText("0");
			next_gradename_text.setText("K1");
			next_allval_text.setText("1000");
			gradename_img.setImageResource(R.drawable.kang0_icon);
		}
		else {
			// Entries are read in order, and index i fills table row i; entries past the fourth
			// are ignored by the switch. Descriptions are filled out of name order: entry 0 goes
			// to gradedesc_text_four, and entries 1 to 3 go to one, two and three. A later
			// matching entry overwrites an earlier one, though with contiguous ranges only one
			// entry matches.
			for (int i = 0; i < ConfigureList.size(); i++) {
				ConfigureListBean conbean = ConfigureList.get(i);
				switch (i) {
					case 0://k0等级
						list_one_name_text.setText(conbean.getGradeName());
						// The upper bound shown is the exclusive maximum minus one; ScoreVal 0 and
						// MaxScoreVal 1000 give "(0-999成长值）".
						list_one_num_text.setText("(" + conbean.getScoreVal() + "-" + (conbean.getMaxScoreVal() - 1) + "成长值）");
						gradedesc_text_four.setText(conbean.getGradeDesc());
						//传过来的成长值小于k0的最大值
						if (bean.getAllVal() < conbean.getMaxScoreVal()) {
							//当前等级k0,下一等级为k1
							last_gradename_text.setText("K0");
							// This branch reads entry 1, so the list must hold at least two
							// entries when the total is below the first maximum. In the same way,
							// the K1 and K2 branches read entries 2 and 3, and fewer entries throw
							// IndexOutOfBoundsException.
							last_allval_text.setText(ConfigureList.get(0).getGradeShortName());
							last_gradename_imgone.setImageResource(R.drawable.huiyuan_lv0_40);
							next_gradename_text.setText("K1");
							last_gradename_imgtwo.setImageResource(R.drawable.huiyuan_lv1_47);
							next_allval_text.setText(ConfigureList.get(1).getGradeShortName());
							gradename_img.setImageResource(R.drawable.huiyuan_lv0_40);
							//显示进度条当前值
							timeline.setMax(conbean.getMaxScoreVal() - conbean.getScoreVal());
							// Progress is the raw total; a range of 0 to 1000 with 350 points
							// gives 350 of 1000.
							timeline.setProgress(bean.getAllVal());
						}
						break;
					case 1://k1等级
						list_two_name_text.setText(conbean.getGradeName());
						list_two_num_text.setText("(" + conbean.getScoreVal() + "-" + (conbean.getMaxScoreVal() - 1) + "成长值）");
						gradedesc_text_one.setText(conbean.getGradeDesc());
						//表示当前成长值在k1等级
						if (bean.getAllVal() < conbean.getMaxScoreVal() && bean.getAllVal() >= conbean.getScoreVal()) {
							last_gradename_text.setText("K1");
							last_allval_text.setText(ConfigureList.get(1).getGradeShortName());
							last_gradename_imgone.setImageResource(R.drawable.huiyuan_lv1_47);
							next_gradename_text.setText("K2");
							last_gradename_imgtwo.setImageResource(R.drawable.huiyuan_lv2_0);
							next_allval_text.setText(ConfigureList.get(2).getGradeShortName());
							gradename_img.setImageResource(R.drawable.huiyuan_lv1_47);
							// The bar measures the position inside the range: ScoreVal 1000,
							// MaxScoreVal 3000 and 1800 points give max 2000 and progress 800.
							timeline.setMax(conbean.getMaxScoreVal() - conbean.getScoreVal());
							timeline.setProgress(bean.getAllVal() - conbean.getScoreVal());
						}
						break;
					case 2://k2等级
						list_three_name_text.setText(conbean.getGradeName());
						list_three_num_text.setText("(" + conbean.getScoreVal() + "-" + (conbean.getMaxScoreVal() - 1) + "成长值）");
						gradedesc_text_two.setText(conbean.getGradeDesc());
						if (bean.getAllVal() < conbean.getMaxScoreVal() && bean.getAllVal() >= conbean.getScoreVal()) {
							last_gradename_text.setText("K2");
							last_gradename_imgone.setImageResource(R.drawable.huiyuan_lv2_0);
							last_allval_text.setText(ConfigureList.get(2).getGradeShortName());
							next_gradename_text.setText("K3");
							last_gradename_imgtwo.setImageResource(R.drawable.huiyuan_v3);
							next_allval_text.setText(ConfigureList.get(3).getGradeShortName());
							gradename_img.setImageResource(R.drawable.huiyuan_lv2_0);
							timeline.setMax(conbean.getMaxScoreVal() - conbean.getScoreVal());
							timeline.setProgress(bean.getAllVal() - conbean.getScoreVal());
						}
						break;
					case 3://k3等级，可能无最大值
						list_four_name_text.setText(conbean.getGradeName());
						// A MaxScoreVal of 0 marks the open-ended top range, shown as the start
						// value followed by "成长值及以上）".
						if (conbean.getMaxScoreVal() == 0) {
							list_four_num_text.setText("(" + conbean.getScoreVal() + "成长值及以上）");
						} else {
							list_four_num_text.setText("(" + conbean.getScoreVal() + "-" + (conbean.getMaxScoreVal() - 1) + "成长值）");
						}
						gradedesc_text_three.setText(conbean.getGradeDesc());
						//表示为最高等级，显示进度条最多
						if (bean.getAllVal() == conbean.getScoreVal()) {
							// Landing exactly on the top grade's start shows the K2 to K3 labels,
							// the top-grade icon, and a full 1000/1000 bar on the normal timeline.
							last_gradename_text.setText("K2");
							last_gradename_imgone.setImageResource(R.drawable.huiyuan_lv2_0);
							last_allval_text.setText(ConfigureList.get(2).getGradeShortName());
							next_gradename_text.setText("K3");
							last_gradename_imgtwo.setImageResource(R.drawable.huiyuan_v3);
							next_allval_text.setText(ConfigureList.get(3).getGradeShortName());
							gradename_img.setImageResource(R.drawable.huiyuan_v3);
							timeline.setMax(1000);
							timeline.setProgress(1000);
						}
						//表示为最高等级，显示进度条最多,显示k3进度条，k3无最大值
						if (bean.getAllVal() > conbean.getScoreVal()) {
							// Above the top grade's start, the normal bar is hidden and a full
							// second bar is shown instead, on a different background colour.
							last_gradename_text.setText("K2");
							last_allval_text.setText(ConfigureList.get(2).getGradeShortName());
							last_gradename_imgone.setImageResource(R.drawable.huiyuan_lv2_0);
							next_gradename_text.setText("K3");
							next_allval_text.setText(ConfigureList.get(3).getGradeShortName());
							last_gradename_imgtwo.setImageResource(R.drawable.huiyuan_v3);
							gradename_img.setImageResource(R.drawable.huiyuan_v3);
							timeline.setVisibility(View.GONE);
							timeline_two.setVisibility(View.VISIBLE);
							timeline_two.setMax(1000);
							timeline_two.setProgress(1000);
							timeline_layou.setBackgroundColor(getResources().getColor(R.color.textcolor_76C278));
						}
						break;
				}
			}
		}
	}

	/**
	 * Clearing activity makes a reply that arrives after destruction return early in onData,
	 * before any view apart from the cover is changed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		activity = null;
	}

}
