/*
 * Shows an evaluation form for one order: tappable label checkboxes fetched from the server, a
 * free-text field and a three-way evaluation type selector, then posts the evaluation.
 * initEvaluareLabel fills labelArrayList, and initChildViews builds one checkbox per label into
 * checkBoxList in the same order. createOrderEvaluate reads both lists by shared index to join the
 * checked label ids. doEvalAddForOrderTask sends everything and, on success, broadcasts a refresh
 * and switches to the done panel. closePage returns result code 9 to the caller.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.EvaluateLabel;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.XCFlowLayout;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHelpOldEvaluateFragment extends BaseFragment implements OnClickListener {

	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.back)
	private ImageView back;
	@InjectView(R.id.other)
	private TextView other;

	/**
	 * Filled in the same order as labelArrayList by initChildViews, so the checkbox at index i
	 * stands for the label at index i; createOrderEvaluate depends on this pairing.
	 */
	ArrayList<CheckBox> checkBoxList = new ArrayList<CheckBox>();// 标签复选框集合
	ArrayList<EvaluateLabel> labelArrayList = new ArrayList<EvaluateLabel>();// 标签集合
	@InjectView(R.id.flowlayout)
	private XCFlowLayout mFlowLayout;

	@InjectView(R.id.evalDetEt)
	private EditText evalDetEt; // 评价详细内容

	@InjectView(R.id.commitEvaluateButton)
	private Button commitEvaluateButton; // 提交评价按钮
	/**
	 * Holds the loading dialog only while a submission is in flight; hidenLoadingDialog resets it
	 * to null, so a second dismiss call does nothing.
	 */
	private Dialog mDialog = null;

	/**
	 * Result code handed to the calling activity by closePage, both from the header's other button
	 * and from tvCheckMy on the done panel.
	 */
	public static final int ORDER_EVALUATE_RESULT_CODE_OK = 9;

	/**
	 * -1 is the value createOrderEvaluate tests before sending; onArguments overwrites it from the
	 * activity intent, getting 0 when the "orderId" extra is absent.
	 */
	private int orderId = -1;

	@InjectView(R.id.llDone)
	private LinearLayout llDone;
	@InjectView(R.id.tvCheckMy)
	private TextView tvCheckMy;

	// 加载界面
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
	private Activity activity;
	App app;
	
	@InjectView(R.id.radiodealytext)
	private TextView radiodealytext;
	@InjectView(R.id.radioimg)
	private ImageView radioimg;
	@InjectView(R.id.textradioimg)
	private TextView textradioimg;
	@InjectView(R.id.radioLevelimg)
	private ImageView radioLevelimg;
	@InjectView(R.id.radioLeveltext)
	private TextView radioLeveltext;
	@InjectView(R.id.imgradiodealy)
	private ImageView imgradiodealy;
	@InjectView(R.id.radioalllay)
	private LinearLayout  radioalllay;
	@InjectView(R.id.radiodealylay)
	private LinearLayout  radiodealylay;
	@InjectView(R.id.radioLevellay)
	private LinearLayout  radioLevellay;
	
	/**
	 * Sent as evalCd; onClick sets it to 1, 2 or 3, and it starts at 1, the radioalllay choice.
	 */
	int evaluateTypeValue=1;
	
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.my_help_old_evaluate_fagment;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		// Reads the hosting activity's intent rather than fragment arguments, and the intent must
		// carry extras because getExtras() is dereferenced directly.
		orderId = getActivity().getIntent().getExtras().getInt("orderId", 0);
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app=(App)activity.getApplication();
		// Sets up the loading animation and the retry listener before the first label request is
		// started.
		initLoadingUi();
		initEvaluareLabel();
		// Leaves without setting a result, unlike other and tvCheckMy, which go through closePage.
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePage();
			}
		});
		commitEvaluateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createOrderEvaluate();
			}
		});

		tvCheckMy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePage();
			}
		});
		// The three type selectors share this fragment's onClick, which tells them apart by view
		// id.
		radioalllay.setOnClickListener(this);
		radiodealylay.setOnClickListener(this);
		radioLevellay.setOnClickListener(this);
	}

	/**
	 * 加载界面 ui
	 */
	private void initLoadingUi() {
		// Plays the ball drawable as an animated GIF; DiskCacheStrategy.SOURCE caches the source
		// data.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

		tvAgain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry repeats the whole label request, including its onStart overlay handling.
				initEvaluareLabel();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than 104 from the login (LOGIN_REQUEST_CODE) closes this screen as well.
		if (requestCode == LOGIN_REQUEST_CODE) {
			if (resultCode != ActivityCode.LOGIN_RESULT_OK_CODE) {
				activity.finish();
			}
		}
	}

	private void showLoadingDialog() {
		mDialog = DialogUtil.loadingDialog(activity);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 评价标签加载
	 */
	private void initEvaluareLabel() {

		// Called only for its effect; the return value is ignored and the static
		// ApiService.service field is used next.
		com.valnetix.guotaiyayi.api.ApiService.getInstance();
		ApiService.service.GetEvaluationLabels(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// onStart shows the overlay with rlLoading0 and hides rlLoading60; onFailure swaps
				// the two and keeps the overlay up, so the screen stays covered until a reply
				// reaches onData.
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

			@Override
			public void onData(JSONObject response) throws JSONException {
				// Cleared first, so a retried request does not append a second copy of the labels.
				labelArrayList.clear();
				JSONObject obj = response.getJSONObject("Meta");
				String msg = obj.getString("Message");
				int status = obj.getInt("Status");

				// The overlay is hidden for any reply that reaches onData; with a non-OK status
				// only a toast with the server message appears and no label views are built.
				rlLoading.setVisibility(View.GONE);
				if (status == ApiStatusCode.OK) {

					JSONArray arr = response.getJSONArray("Response");
					if (arr != null) {
						for (int i = 0; i < arr.length(); i++) {
							// Each array element is parsed by Gson into an EvaluateLabel in server
							// order, and that order later fixes the checkbox index for each label.
							EvaluateLabel data = new Gson().fromJson(arr.getJSONObject(i).toString(), EvaluateLabel.class);
							labelArrayList.add(data);
						}
						initChildViews(labelArrayList);
					}
				} else {
					ToastUtils.showToastShort(activity, msg);
				}

			}
		});
	}


	/**
	 * 动态加载标签
	 * 
	 * @param labelArrayList
	 */
	private void initChildViews(ArrayList<EvaluateLabel> labelArrayList) {
		// The reply can arrive after the fragment is detached from its activity; building the
		// label views would then fail.
		if (!isAdded()) {
			return;
		}

		checkBoxList.clear();
		// One layout-params object is built with fixed width and height from dimens, zero left
		// margin and dp_5 on the other three sides, and passed with every checkbox.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.height = activity.getResources().getDimensionPixelSize(R.dimen.evaluatelable_height);
		lp.width = activity.getResources().getDimensionPixelSize(R.dimen.evaluatelable_with);
		lp.leftMargin = 0;
		// getDimension returns a float, so the cast truncates any fractional pixel.
		lp.rightMargin = (int) activity.getResources().getDimension(R.dimen.dp_5);
		lp.topMargin = (int) activity.getResources().getDimension(R.dimen.dp_5);
		lp.bottomMargin = (int) activity.getResources().getDimension(R.dimen.dp_5);
		for (int i = 0; i < labelArrayList.size(); i++) {
			EvaluateLabel data = labelArrayList.get(i);
			// Inflated with no parent, so the checkbox's size comes from lp when it is added to
			// the flow layout.
			CheckBox mCheckBox = (CheckBox) LayoutInflater.from(activity).inflate(R.layout.evaluate_label_checkbox, null);
			mCheckBox.setText(data.getLabelName());
			mCheckBox.setBackgroundResource(R.drawable.comment_label_nl);
			mCheckBox.setTextColor(getResources().getColor(R.color.order_evaluate_bg));
			// Only restyles the box: checked gives the comment_label background with white text,
			// unchecked restores the style set just above; the checked state itself is read later
			// by createOrderEvaluate.
			mCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						buttonView.setBackgroundResource(R.drawable.comment_label);
						buttonView.setTextColor(getResources().getColor(R.color.white));
					} else {
						buttonView.setBackgroundResource(R.drawable.comment_label_nl);
						buttonView.setTextColor(getResources().getColor(R.color.order_evaluate_bg));
					}
				}
			});
			checkBoxList.add(mCheckBox);
			mFlowLayout.addView(mCheckBox, lp);
		}
	}

	/**
	 * 创建订单评价
	 */
	public void createOrderEvaluate() {

		String evalDet = evalDetEt.getText().toString();
		if (StringUtil.isEmpty(evalDet)) {
			ToastUtils.showToastShort(getActivity(), "您还没有评价哦");
			return;
		}

		// Counts UTF-16 chars: a 4-character text is rejected here, a 5-character one passes.
		if (evalDet.length() < 5) {
			ToastUtils.showToastShort(getActivity(), "评价不能少于5个字哦");
			return;
		}

		if (evaluateTypeValue==0) {
			ToastUtils.showToastShort(getActivity(), "请选择评论类型");
			return;
		}

		// 评论标签
		String label = "";
		// Builds a comma-separated list of the checked labels' ids; with label ids 3, 7 and 9 and
		// boxes 0 and 2 checked, label becomes "3,9", and with nothing checked it stays empty.
		for (int i = 0; i < checkBoxList.size(); i++) {
			if (checkBoxList.get(i).isChecked()) {
					// Ids are read only when both lists are the same size, so index i refers to
					// the same label in each.
					if (checkBoxList.size()== labelArrayList.size()) {
						if ("".equals(label)) {
							label += labelArrayList.get(i).getLabelId();
						} else {
							label += "," + labelArrayList.get(i).getLabelId();
						}
				}
			}
		}
		// With orderId still -1 nothing is sent and no message is shown.
		if (orderId != -1) {
			doEvalAddForOrderTask(getActivity(), orderId, evaluateTypeValue, evalDet, label);
		}
	}

	/**
	 * 发送刷新列表广播，包括助老列表广播和助老详情广播
	 */
	public void sendReflashOrderListBrocast() {
		// Two broadcasts with fixed action strings, so any receivers registered for these actions
		// can refresh their data after a successful evaluation.
		Intent intent4 = new Intent();
		intent4.setAction("com.valnetix.guotaiyayi.broadcast.HelpOldListsBroadcastReceiver");
		activity.sendBroadcast(intent4);

		Intent intent3 = new Intent();
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.HelpOldListsDetailBroadcastReceiver");
		activity.sendBroadcast(intent3);
	}

	private void closePage() {
		Intent intent = new Intent();
		// Returns result code 9 with an empty intent.
		activity.setResult(ORDER_EVALUATE_RESULT_CODE_OK, intent);
		activity.finish();
	}

	/**
	 * 老人助手评价接口
	 * 
	 * @param mContext
	 * @param orderId
	 * @param evalCd
	 * @param evalDet
	 * @param evalLabels
	 */
	public void doEvalAddForOrderTask(final Context mContext, final int orderId, int evalCd, String evalDet, String evalLabels) {
		// Local variable shadowing the app field, fetched again from the activity.
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.AddEvaluation(HeaderUtil.getHeader(activity,app.getLoginUser()), orderId, evalCd, evalDet, evalLabels, new ApiResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The dialog opened here is closed in both onFinish and onFailure;
				// hidenLoadingDialog tolerates being called twice.
				showLoadingDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hidenLoadingDialog();
			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				hidenLoadingDialog();
				// Status 0 gets the no-network message; every other failure status gets the
				// data-error message.
				if (statusCode == 0) {
					ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
				} else {
					ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
				}
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject obj = response.getJSONObject("Meta");
				int status = obj.getInt("Status");
				String msg = obj.getString("Message");
				// On success the title changes, llDone appears, and back and other are hidden,
				// leaving tvCheckMy and closePage as the on-screen way out.
				if (status == ApiStatusCode.OK) {
					sendReflashOrderListBrocast();
					title.setText("评价成功");
					llDone.setVisibility(View.VISIBLE);
					back.setVisibility(View.GONE);
					other.setVisibility(View.GONE);
				} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
					ToastUtils.showToastShort(mContext, msg);
					goLoginAct(getActivity());
				} else {
					ToastUtils.showToastShort(mContext, msg);

				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// 切换评价类型：1 好评，2 中评，3 差评
		switch (v.getId()) {
		// Each branch shows its own selected icon and text colour, resets the other two selectors
		// to the unselected icon and a neutral colour, then stores its type value.
		case R.id.radioalllay:
			radioimg.setBackgroundResource(R.drawable.contentbar_good_icon);
			radioLevelimg.setBackgroundResource(R.drawable.contentbar_commonicon_nl);
			imgradiodealy.setBackgroundResource(R.drawable.contentbar_commonicon_nl);
			textradioimg.setTextColor(getResources().getColor(R.color.radiodealytext));
			radioLeveltext.setTextColor(getResources().getColor(R.color.first_fragment_main_text1));
			radiodealytext.setTextColor(getResources().getColor(R.color.first_fragment_main_text1));
			evaluateTypeValue=1;
			break;
		case R.id.radioLevellay:

			radioimg.setBackgroundResource(R.drawable.contentbar_commonicon_nl);
			radioLevelimg.setBackgroundResource(R.drawable.contentbar_common_icon);    
			imgradiodealy.setBackgroundResource(R.drawable.contentbar_commonicon_nl);
			radiodealytext.setTextColor(getResources().getColor(R.color.first_fragment_main_text1));
			radioLeveltext.setTextColor(getResources().getColor(R.color.radioLeveltext));
			textradioimg.setTextColor(getResources().getColor(R.color.first_fragment_main_text1));
			evaluateTypeValue=2;
			break;

		case R.id.radiodealylay:
		
			radioimg.setBackgroundResource(R.drawable.contentbar_commonicon_nl);
			radioLevelimg.setBackgroundResource(R.drawable.contentbar_commonicon_nl);
			imgradiodealy.setBackgroundResource(R.drawable.contentbar_bad_icon);
			textradioimg.setTextColor(getResources().getColor(R.color.first_fragment_main_text1));
			radioLeveltext.setTextColor(getResources().getColor(R.color.first_fragment_main_text1));
			radiodealytext.setTextColor(getResources().getColor(R.color.textradioimg));
			evaluateTypeValue=3;
			break;

		default:
			break;
		}

		
	}

	
}
