/*
 * Shows and edits a wearable device's health-monitoring settings: the pedometer, sleep and
 * heart-rate switches, the daily step goal, the sleep period, the heart-rate sampling interval and
 * range, and the systolic and diastolic pressure values. A MyWearableMoreBean taken from the
 * fragment arguments or the activity intent fills the labels and check boxes. A check box change
 * that differs from the bean, or a tapped row followed by OK in a picker dialog, posts the new
 * value through ApiService2 to "/<imei15>/edit/". Picker dialogs open on indices kept in int
 * fields that the click handler computes. Each post shows a loading dialog, writes to the bean and
 * label only when the response's success flag is true, and hides the dialog in onFinish.
 */
package com.valnetix.guotaiyayi.myfragments.myWearableEquipment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.WheelView.loopview.LoopView;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService2;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.MyWearableMoreBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.CookieUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that also serves as the click listener for all six setting rows, which are dispatched
 * by view id in onClick(View).
 */
public class MyHealthMonitoringFragment extends BaseFragment implements OnClickListener {
	Activity activity;
	App app;
	@InjectView(R.id.target_number_text)
	private TextView target_number_text;
	@InjectView(R.id.sleep_period_text)
	private TextView sleep_period_text;
	@InjectView(R.id.diastolic_blood_text_one)
	private TextView diastolic_blood_text_one;
	@InjectView(R.id.diastolic_blood_text_two)
	private TextView diastolic_blood_text_two;

	@InjectView(R.id.heart_frequency_text)
	private TextView heart_frequency_text;
	@InjectView(R.id.heart_frquency_num_text)
	private TextView heart_frquency_num_text;

	@InjectView(R.id.systolic_blood_lay)
	private LinearLayout systolic_blood_lay;
	@InjectView(R.id.diastolic_blood_lay)
	private LinearLayout diastolic_blood_lay;
	@InjectView(R.id.target_number_lay)
	private LinearLayout target_number_lay;
	@InjectView(R.id.sleep_time_lay)
	private LinearLayout sleep_time_lay;
	@InjectView(R.id.heart_frequency_lay)
	private LinearLayout heart_frequency_lay;
	@InjectView(R.id.heart_frquency_num_lay)
	private LinearLayout heart_frquency_num_lay;

	// 设置是checKbox
	@InjectView(R.id.checkBox_void_one)
	private CheckBox checkBox_void_one;
	@InjectView(R.id.checkBox_void_two)
	private CheckBox checkBox_void_two;
	@InjectView(R.id.checkBox_void_three)
	private CheckBox checkBox_void_three;

	/**
	 * Screen width in pixels, read once in onInitView and later used as the width of every picker
	 * dialog.
	 */
	private int width;
	/**
	 * Picker dialog currently shown; showDialogdialogrelation replaces it on each open, and the
	 * Cancel and OK handlers dismiss whatever this field holds at that moment.
	 */
	private Dialog dialogrelation;

	/**
	 * These four hold wheel indices, not values: onClick(View) sets them from the bean,
	 * showDialog_Layout uses them as initial positions, and the OK handler overwrites them with
	 * the chosen index.
	 */
	int targetNum = 0;// 目标步数 位置
	int heartfrNum = 0;// 心率频率
	int diastolicNum = 0;// 舒张压
	int systolicNum = 0;// 收缩压

	/**
	 * Indices into the start-hour, start-minute, end-hour and end-minute wheels of the sleep
	 * picker.
	 */
	int sleepbeginOneNum = 0;// 起始时间
	int sleepbeginTwoNum = 0;// 起始分钟
	int sleependOneNum = 0;// 结束时间
	int sleependTwoNum = 0;// 结束分钟

	/**
	 * Indices into the low (40 to 60) and high (61 to 200) heart-rate threshold wheels.
	 */
	int ThesholdHOneNum = 0;
	int ThesholdHTwoNum = 0;

	/**
	 * Current device settings; the check box listeners compare against it, and it changes only
	 * after a successful post. It stays null if neither the arguments nor the intent carry
	 * "moreBean".
	 */
	MyWearableMoreBean moreBean;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		// Layout inflated by BaseFragment for this fragment.
		return R.layout.my_health_monitoring;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		// activity and app are cached here for the dialogs, resources and loading indicator used
		// later.
		activity = getActivity();
		app = (App) activity.getApplication();
		WindowManager wm = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// Arguments take priority; the activity's intent extras are the fallback when the fragment
		// was created without a bundle.
		Bundle bundle = getArguments();
		if (bundle == null) {
			bundle = getActivity().getIntent().getExtras();
		}
		if (bundle != null) {
			moreBean = (MyWearableMoreBean) bundle.getSerializable("moreBean");
		}

		// Listeners are registered before setData sets the check boxes, so setData's setChecked
		// calls reach the listeners; they post nothing because the checked state then equals the
		// bean flag.
		onClick();
		setData();
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	/**
	 * Wires the six rows to onClick(View) and then installs the three check box listeners.
	 */
	private void onClick() {
		target_number_lay.setOnClickListener(this);
		heart_frequency_lay.setOnClickListener(this);
		diastolic_blood_lay.setOnClickListener(this);
		systolic_blood_lay.setOnClickListener(this);
		sleep_time_lay.setOnClickListener(this);
		heart_frquency_num_lay.setOnClickListener(this);
		SetcheckBox();
	}

	/**
	 * Each listener posts only when the new checked state differs from the bean flag, so
	 * reapplying the stored state never triggers a request.
	 */
	private void SetcheckBox() {
		checkBox_void_one
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Example: pedometer_enable true and the box unchecked posts "0" with
						// false; checking it again while the flag is still true posts nothing.
						if (moreBean.isPedometer_enable()) {
							if (!isChecked) {
								postRevampPedometer("0", isChecked);
							}
						} else {
							if (isChecked) {
								postRevampPedometer("1", isChecked);
							}

						}

					}
				});
		checkBox_void_two
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning sleep off passes the current power-down flag through unchanged
						// as "1" or "0".
						if (moreBean.isSleep_enable()) {
							if (!isChecked) {
								if (moreBean.isPower_down_enable()) {
									postRevampSleep("0", isChecked, "1");
								} else {
									postRevampSleep("0", isChecked, "0");
								}

							}
						} else {
							if (isChecked) {
								// Turning sleep on while power-down is enabled first asks for
								// confirmation (dialog action 1) instead of posting right away.
								if (moreBean.isPower_down_enable()) { // 显示dialog
									showDialogtime(
											1,
											new String[] {
													"",
													"开启智能省电模式将会关闭睡眠和\n姿态异常功能，是否确认开启？",
													"取消", "确认" },
											activity.getResources().getColor(
													R.color.textcolor_FF5858));
								} else {
									// With power-down already off, sleep is enabled directly and
									// "0" is sent for power-down.
									postRevampSleep("1", isChecked, "0");
								}
							}
						}

					}
				});
		checkBox_void_three
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (moreBean.isHeartrate_enable()) {
							if (!isChecked) {
								postRevampHeartrate("0", isChecked);
							}
						} else {
							if (isChecked) {
								postRevampHeartrate("1", isChecked);
							}

						}

					}
				});
	}

	/**
	 * Generic confirm dialog: position selects what sure and cancle do, and the four colors are
	 * passed alongside the four title strings to DialogUtil.
	 */
	private void showDialogtime(final int position, String[] title,
			int fristcolo) {
		DialogUtil.showNormalDialogTitleColo(activity, title, new Integer[] {
				0,
				0,
				fristcolo,
				activity.getResources().getColor(R.color.textcolor_007aff) },
				"", new DialogOnClickListenter() {

					@Override
					public void sure(Dialog dialog) {
						switch (position) {
						case 1:
							// Confirming enables sleep and sends power-down "0" in the same
							// request.
							postRevampSleep("1", true, "0"); // 关闭智能省电功能
							break;
						}

					}

					@Override
					public void cancle(Dialog dialog) {
						// The dialog is cancelled before the box is reset.
						dialog.cancel();
						switch (position) {
						case 1:
							// Unchecking fires the listener with isChecked false while
							// sleep_enable is still false, so no request is sent.
							checkBox_void_two.setChecked(false);
							break;
						}
					}
				});

	}

	// 计步 开启或者关闭功能
	public void postRevampPedometer(final String profile, final boolean bo) {
		// Toggles the pedometer; profile is the "1"/"0" flag sent to the server and bo is the
		// value written to the bean on success.
		showLoadingDialog(activity);
		CookieUtil.getInstance().CheckCookie(getActivity(),
				new CookieUtil.CookieCallBack() {

					@Override
					public void success() {
						// The returned instance is discarded; the request goes through the static
						// service field right after this call.
						ApiService2.getInstance();
						ApiService2.service
								.postRevampPedometer(
										"/"
												+ App.getInstance()
														.getLoginUser()
														.getImei15()
												+ "/edit/",
										profile, new ApiResponHandler() {
											@Override
											public void onData(
													JSONObject response)
													throws JSONException {
												// getBoolean throws JSONException if "success" is
												// missing; onData declares that exception rather
												// than catching it.
												Boolean success = response
														.getBoolean("success");

												if (success) {
													ToastUtil.show("修改成功");
													// Only the bean changes here; the check box already
													// shows the new state because the user set it.
													moreBean.setPedometer_enable(bo);
													
												} else {
													String error_url = response
															.getString("error_desc");
													ToastUtil.show(error_url);
												}
											}

											@Override
											public void onFinish() {
												super.onFinish();
												// Runs after the response is handled, closing the
												// indicator opened at the top of the method.
												hidenLoadingDialog();
											}
										});
					}
				});
	}

	// 睡眠
	public void postRevampSleep(final String profile,
			final boolean sendsueccs, final String power_down_enable) {
		// Toggles sleep monitoring; sendsueccs is stored as sleep_enable on success, and
		// power_down_enable is sent as given.
		showLoadingDialog(activity);
		CookieUtil.getInstance().CheckCookie(getActivity(),
				new CookieUtil.CookieCallBack() {

					@Override
					public void success() {
						ApiService2.getInstance();
						ApiService2.service
								.postRevampSleep(
										"/"
												+ App.getInstance()
														.getLoginUser()
														.getImei15()
												+ "/edit/",
										profile, power_down_enable,new ApiResponHandler() {
											@Override
											public void onData(
													JSONObject response)
													throws JSONException {
												Boolean success = response
														.getBoolean("success");

												if (success) {
													ToastUtil.show("修改成功");
													// power_down_enable is sent but the bean's
													// power-down flag is not updated here.
													moreBean.setSleep_enable(sendsueccs);
													
												} else {
													String error_url = response
															.getString("error_desc");
													ToastUtil.show(error_url);
												}
											}

											@Override
											public void onFinish() {
												super.onFinish();
												hidenLoadingDialog();
											}
										});
					}
				});
	}

	// 心率
	public void postRevampHeartrate(final String profile,
			final boolean sendsueccs) {
		// Toggles heart-rate monitoring with the same flow as the pedometer toggle.
		showLoadingDialog(activity);
		CookieUtil.getInstance().CheckCookie(getActivity(),
				new CookieUtil.CookieCallBack() {

					@Override
					public void success() {
						ApiService2.getInstance();
						ApiService2.service
								.postRevampHeartrate(
										"/"
												+ App.getInstance()
														.getLoginUser()
														.getImei15() + "/edit/",
										profile, new ApiResponHandler() {
											@Override
											public void onData(
													JSONObject response)
													throws JSONException {
												Boolean success = response
														.getBoolean("success");

												if (success) {
													ToastUtil.show("修改成功");
													moreBean.setHeartrate_enable(sendsueccs);
													
												} else {
													String error_url = response
															.getString("error_desc");
													ToastUtil.show(error_url);
												}
											}

											@Override
											public void onFinish() {
												super.onFinish();
												hidenLoadingDialog();
											}
										});
					}
				});
	}

	/**
	 * Copies the bean into the check boxes and labels; does nothing when no bean was supplied.
	 */
	private void setData() {
		if(moreBean!= null){
			if(moreBean.isPedometer_enable()){
				checkBox_void_one.setChecked(true);
			}else{
				checkBox_void_one.setChecked(false);
			}
			if(moreBean.isSleep_enable()){
				checkBox_void_two.setChecked(true);
			}else{
				checkBox_void_two.setChecked(false);
			}
			if(moreBean.isHeartrate_enable()){
				checkBox_void_three.setChecked(true);
			}else{
				checkBox_void_three.setChecked(false);
			}
			
			
			
			target_number_text.setText("每天"+ moreBean.getStep_objective()+"步");//步数
			// The period strings must be longer than 12 characters; characters 8 to 9 hold the
			// hour and 10 to 11 the minute. Example: "00000000223000" shows as 22:30.
			if(moreBean.getSleep_period_begin().length()>12&&moreBean.getSleep_period_end().length()>12){
				String sleepbeginOne = moreBean.getSleep_period_begin().substring(8, 10);
				String sleepbeginTwo = moreBean.getSleep_period_begin().substring(10, 12);
				String sleependOne = moreBean.getSleep_period_end().substring(8, 10);
				String sleependTwo = moreBean.getSleep_period_end().substring(10, 12);
				sleep_period_text.setText(sleepbeginOne+":"+sleepbeginTwo+"-"+sleependOne+":"+sleependTwo);//睡眠时间段
			}
			heart_frequency_text.setText(moreBean.getFrequency_heartrate()+"分钟");//目标心率频次
			heart_frquency_num_text.setText(moreBean.getTheshold_heartrate_l()+"-"+moreBean.getTheshold_heartrate_h()+"(bpm)");//目标心率范围
			// The _one view shows the systolic value and the _two view the diastolic value,
			// matching the systolic and diastolic posts further down.
			diastolic_blood_text_one.setText(moreBean.getSystolic_pressure()+"mmHg");//收缩压
			diastolic_blood_text_two.setText(moreBean.getDiastolic_pressure()+"mmHg");//舒张压
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks for which KeyboardUtil.isFastDoubleClick() returns true are dropped.
		if (!KeyboardUtil.isFastDoubleClick()) {
			// list always feeds the main wheel; listone, listtwo and listthree feed the extra
			// wheels and are only filled for the sleep and threshold pickers.
			ArrayList<String> list = new ArrayList<String>();
			ArrayList<String> listone;
			ArrayList<String> listtwo = new ArrayList<String>();
			ArrayList<String> listthree;
			switch (v.getId()) {
			case R.id.target_number_lay: // 目标步数
				// Builds "500" then 1000 to 8000 in steps of 1000 (9 items). Only multiples of
				// 1000 set targetNum, so a goal of 500 or an unlisted value keeps the index from
				// the previous open, which starts at 0.
				for (int i = 0; i < 9; i++) {
					if (i > 0) {
						if (moreBean.getStep_objective() == i * 1000) {
							targetNum = i;
						}
						list.add(i * 1000 + "");
					} else {
						list.add("500");
					}

				}
				showDialog_Layout(activity, 1, list, null, null, null);
				break;

			case R.id.sleep_time_lay: // 睡眠时间段
				// "00" defaults are used when the stored period strings are too short to slice.
				String sleepbeginOne = "00";
				String sleepbeginTwo ="00";
				String sleependOne ="00";
				String sleependTwo ="00";
				if(moreBean.getSleep_period_begin().length()>12&&moreBean.getSleep_period_end().length()>12){
					sleepbeginOne = moreBean.getSleep_period_begin().substring(8, 10);
					sleepbeginTwo = moreBean.getSleep_period_begin().substring(10, 12);
					sleependOne = moreBean.getSleep_period_end().substring(8, 10);
					sleependTwo = moreBean.getSleep_period_end().substring(10, 12);
				}
				listone = new ArrayList<String>();
				listthree = new ArrayList<String>();
				// Start hours are 19 to 23; for example a stored "21" gives index 2.
				for (int i = 0; i < 5; i++) {
					if(sleepbeginOne.equals((i+19)+"")){
						sleepbeginOneNum = i;
					}
					list.add((i + 19) + "");
				}
				// Both minute wheels offer only "00" and "30", so index 1 is chosen when the
				// stored minute is "30".
				for (int i = 0; i < 2; i++) {
					if (i == 0) {
						listone.add("00");
						listthree.add("00");
					}
					if (i == 1) {
						if(sleepbeginTwo.equals("30")){
							sleepbeginTwoNum = 1;
						}
						if(sleependTwo.equals("30")){
							sleependTwoNum = 1;
						}
						listone.add("30");
						listthree.add("30");
					}
				}

				// The end hours are built as two digits from i+5, which gives "05" to "09" followed
				// by "10" and "11". Stored values are matched against those exact strings.
				for (int i = 0; i < 7; i++) {
					if(sleependOne.equals((i + 5 < 10 ? "0" : "") + (i + 5)) ){
						sleependOneNum = i;
					}
					listtwo.add((i + 5 < 10 ? "0" : "") + (i + 5));
				}
				showDialog_Layout(activity, 5, list, listone, listtwo,
						listthree);
				break;
			case R.id.heart_frequency_lay: // 心率频率
				// Offers 15, 30 and 60 minutes; only 30 and 60 set heartfrNum, so 15 or any other
				// value keeps the previous index.
				for (int i = 0; i < 3; i++) {
					switch (i) {
					case 0:
						list.add("15分钟");
						break;
					case 1:
						if(moreBean.getFrequency_heartrate() == 30){
							heartfrNum = i;
						}
						list.add("30分钟");
						break;
					case 2:
						if(moreBean.getFrequency_heartrate() == 60){
							heartfrNum = i;
						}
						list.add("60分钟");
						break;
					}
				}
				showDialog_Layout(activity, 2, list, null, null, null);
				break;
			case R.id.heart_frquency_num_lay: //  目标心率范围
				// Low threshold choices 40 to 60; for example 55 gives index 15.
				for (int i = 0; i < 21; i++) {
					if(moreBean.getTheshold_heartrate_l() == i+40){
						ThesholdHOneNum = i;
					}
					list.add( (i + 40) + "");
				}
				// High threshold choices 61 to 200 (140 items); for example 120 gives index 59.
				for (int i = 0; i < 140; i++) {
					if (moreBean.getTheshold_heartrate_h()== i+61) {
						ThesholdHTwoNum = i;
					}
					listtwo.add( (i + 61) + "");
				}
				showDialog_Layout(activity, 6, list, null, listtwo, null);
				break;
			case R.id.diastolic_blood_lay: // 舒张压
				// This picker lists 40 to 120 and takes its initial index from the diastolic
				// pressure. On OK, the chosen value is posted through postRevampDiastolicPressure.
				for (int i = 0; i < 81; i++) {
					if (moreBean.getDiastolic_pressure() == i+40) {
						diastolicNum = i;
					}
					list.add((i + 40) + "");
				}
				showDialog_Layout(activity, 3, list, null, null, null);
				break;
			case R.id.systolic_blood_lay: // 收缩压
				// This picker lists 90 to 170 and takes its initial index from the systolic
				// pressure. On OK, the chosen value is posted through postRevampSystolicPressure.
				for (int i = 0; i < 81; i++) {
					if (moreBean.getSystolic_pressure() == i+90) {
						systolicNum = i;
					}
					list.add((i + 90) + "");
				}
				showDialog_Layout(activity, 4, list, null, null, null);
				break;
			}
		}
	}

	/**
	 * Builds and shows the bottom picker dialog; reType selects which wheels and labels are
	 * visible, which index field seeds each wheel, and which post the OK button sends.
	 */
	private void showDialog_Layout(Context context, final int reType,
			final ArrayList<String> list, final ArrayList<String> listone,
			final ArrayList<String> listtwo, final ArrayList<String> listthree) {

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_relation_layout_two, null);
		TextView calen_text_btn = (TextView) contentView
				.findViewById(R.id.calen_text_btn);
		TextView ok_text_btn = (TextView) contentView
				.findViewById(R.id.ok_text_btn);

		LoopView loopView = (LoopView) contentView.findViewById(R.id.loopView);
		LoopView loopViewOne = (LoopView) contentView
				.findViewById(R.id.loopview_one);
		LoopView loopViewTwo = (LoopView) contentView
				.findViewById(R.id.loopview_two);
		LoopView loopViewThree = (LoopView) contentView
				.findViewById(R.id.loopview_three);

		TextView text_loop_one = (TextView) contentView
				.findViewById(R.id.text_loop_one);
		TextView text_loop_two = (TextView) contentView
				.findViewById(R.id.text_loop_two);
		TextView text_loop_three = (TextView) contentView
				.findViewById(R.id.text_loop_three);
		TextView text_loop_four = (TextView) contentView
				.findViewById(R.id.text_loop_four);
		TextView text_loop_five = (TextView) contentView
				.findViewById(R.id.text_loop_five);
		TextView text_loop_six = (TextView) contentView
				.findViewById(R.id.text_loop_six);

		LinearLayout selep_loop_lay = (LinearLayout) contentView
				.findViewById(R.id.selep_loop_lay);

		// Wheels are set not to wrap around and show 5 rows each.
		loopView.setNotLoop();
		loopViewOne.setNotLoop();
		loopViewTwo.setNotLoop();
		loopViewThree.setNotLoop();

		loopView.setItemsVisibleCount(5);
		loopViewOne.setItemsVisibleCount(5);
		loopViewTwo.setItemsVisibleCount(5);
		loopViewThree.setItemsVisibleCount(5);
		// 带文字隐藏
		loopViewOne.setVisibility(View.GONE);
		loopViewTwo.setVisibility(View.GONE);
		loopViewThree.setVisibility(View.GONE);
		text_loop_one.setVisibility(View.GONE);
		text_loop_two.setVisibility(View.GONE);
		text_loop_three.setVisibility(View.GONE);
		text_loop_four.setVisibility(View.GONE);
		text_loop_five.setVisibility(View.GONE);
		text_loop_six.setVisibility(View.GONE);
		selep_loop_lay.setVisibility(View.GONE);

		loopView.setItems(list);
		// Types 1 to 4 use only the main wheel. Type 5 shows four wheels (start hour and minute,
		// then end hour and minute, joined by the "到" label), and type 6 shows two wheels with the
		// "最高" label.
		switch (reType) {
		case 1:// 目标步数
			loopView.setInitPosition(targetNum);
			break;
		case 2:// 心率频率
			loopView.setInitPosition(heartfrNum);
			break;
		case 3:// 舒张压
			loopView.setInitPosition(diastolicNum);
			break;
		case 4:// 收缩压
			loopView.setInitPosition(systolicNum);
			break;
		case 5:// 睡眠时间段
			loopViewOne.setVisibility(View.VISIBLE);
			loopViewTwo.setVisibility(View.VISIBLE);
			loopViewThree.setVisibility(View.VISIBLE);
			text_loop_one.setVisibility(View.VISIBLE);
			text_loop_two.setVisibility(View.VISIBLE);
			text_loop_three.setVisibility(View.VISIBLE);
			selep_loop_lay.setVisibility(View.VISIBLE);
			text_loop_two.setText("到");
			loopViewOne.setItems(listone);
			loopViewTwo.setItems(listtwo);
			loopViewThree.setItems(listthree);
			loopView.setInitPosition(sleepbeginOneNum);
			loopViewOne.setInitPosition(sleepbeginTwoNum);
			loopViewTwo.setInitPosition(sleependOneNum);
			loopViewThree.setInitPosition(sleependTwoNum);
			break;
		case 6://  堵塞的心率
			loopViewTwo.setVisibility(View.VISIBLE);
			text_loop_two.setVisibility(View.VISIBLE);
			text_loop_four.setVisibility(View.VISIBLE);
			text_loop_five.setVisibility(View.VISIBLE);
			text_loop_six.setVisibility(View.VISIBLE);
			text_loop_two.setText("最高");
			loopViewTwo.setItems(listtwo);
			loopView.setInitPosition(ThesholdHOneNum);
			loopViewTwo.setInitPosition(ThesholdHTwoNum);
			break;
		}

		// width * 11 / 11 equals width, so the dialog spans the full screen width; for example
		// 1080 gives 1080.
		showDialogdialogrelation(context, contentView, width * 11 / 11);
		// Gravity is set after show() so the dialog sits at the bottom of the screen.
		dialogrelation.getWindow().setGravity(Gravity.BOTTOM);

		calen_text_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; the index fields keep their earlier values.
				dialogrelation.dismiss();
			}
		});

		ok_text_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// getSelectedItem returns an index, and every case below uses it to look up the
				// displayed string in its list.
				Log.e("now", "当前位置：" + loopView.getSelectedItem());

				switch (reType) {
				case 1:
					// For example index 3 maps to "3000", which is parsed and posted as 3000.
					targetNum = loopView.getSelectedItem();
					postRevampStepObjective(Integer.parseInt(list.get(targetNum)));
					break;
				case 2:
					// Indices 0, 1 and 2 map back to 15, 30 and 60; each branch dismisses and
					// returns, so the shared dismiss at the end is skipped.
					heartfrNum = loopView.getSelectedItem();

					switch (heartfrNum) {
					case 0:
						postRevampFrequencyHeartrate(15);
						dialogrelation.dismiss();
						return;
					case 1:
						postRevampFrequencyHeartrate(30);
						dialogrelation.dismiss();
						return;
					case 2:
						postRevampFrequencyHeartrate(60);
						dialogrelation.dismiss();
						return;
					default:
						dialogrelation.dismiss();
						return;
					}
				case 3:
					diastolicNum = loopView.getSelectedItem();
					postRevampDiastolicPressure(Integer.parseInt(list
							.get(diastolicNum)));
					break;
				case 4:
					systolicNum = loopView.getSelectedItem();
					postRevampSystolicPressure(Integer.parseInt(list
							.get(systolicNum)));
					break;
				case 5:
					sleepbeginOneNum = loopView.getSelectedItem();
					sleepbeginTwoNum = loopViewOne.getSelectedItem();
					sleependOneNum = loopViewTwo.getSelectedItem();
					sleependTwoNum = loopViewThree.getSelectedItem();
					// Strings are read from the lists captured when the dialog was built, not from
					// the bean.
					String sleepbeginOne = list.get(sleepbeginOneNum);
					String sleepbeginTwo = listone.get(sleepbeginTwoNum);
					String sleependOne = listtwo.get(sleependOneNum);
					String sleependTwo = listthree.get(sleependTwoNum);
					// Rebuilds the 14-character form that setData slices. Example: 22:30 to 07:00
					// posts "00000000223000" and "00000000070000".
					postRevampSleepBegin("00000000" + sleepbeginOne
							+ sleepbeginTwo + "00", "00000000" + sleependOne
							+ sleependTwo + "00");
					break;
				case 6:	
					ThesholdHOneNum = loopView.getSelectedItem();
					ThesholdHTwoNum = loopViewTwo.getSelectedItem();
					// Both thresholds are sent in one request; for example indices 15 and 59 post
					// 55 and 120.
					postRevampThesholdHeartrate(Integer.parseInt(list.get(ThesholdHOneNum)), Integer.parseInt(listtwo.get(ThesholdHTwoNum)));
					break;
				}

				// Reached by every type except 2, which has already returned.
				dialogrelation.dismiss();
			}
		});

	}

	/**
	 * Creates a new dialog each time with the given width and wrapped height, shows it, then
	 * allows closing by tapping outside.
	 */
	private void showDialogdialogrelation(Context context, View contentView,
			int widths) {
		dialogrelation = new Dialog(context, R.style.NormalDialog2);
		dialogrelation.addContentView(contentView, new ViewGroup.LayoutParams(
				widths, LayoutParams.WRAP_CONTENT));
		dialogrelation.show();
		dialogrelation.setCanceledOnTouchOutside(true);
	}
	
	
	
	//心率频率
	public void postRevampFrequencyHeartrate(final int profile) {
		// Posts the heart-rate sampling interval in minutes; on success the bean and its label are
		// updated.
		showLoadingDialog(activity);
		CookieUtil.getInstance().CheckCookie(getActivity(),
				new CookieUtil.CookieCallBack() {

					@Override
					public void success() {
						ApiService2.getInstance();
						ApiService2.service
								.postRevampFrequencyHeartrate(
										"/"
												+ App.getInstance()
														.getLoginUser()
														.getImei15() + "/edit/",
										profile, new ApiResponHandler() {
											@Override
											public void onData(
													JSONObject response)
													throws JSONException {
												Boolean success = response
														.getBoolean("success");

												if (success) {
													ToastUtil.show("修改成功");
													// The label is rebuilt from the bean, so it shows
													// the value the bean now holds.
													moreBean.setFrequency_heartrate(profile);
													heart_frequency_text.setText(moreBean.getFrequency_heartrate()+"分钟");
												} else {
													String error_url = response
															.getString("error_desc");
													ToastUtil.show(error_url);
												}
											}

											@Override
											public void onFinish() {
												super.onFinish();
												hidenLoadingDialog();
											}
										});
					}
				});
	}

	
	//目标步数 
	public void postRevampStepObjective(final int profile) {
		// Posts the daily step goal; on success the bean and the "每天…步" label are updated.
		showLoadingDialog(activity);
		CookieUtil.getInstance().CheckCookie(getActivity(),
				new CookieUtil.CookieCallBack() {

					@Override
					public void success() {
						ApiService2.getInstance();
						ApiService2.service
								.postRevampStepObjective(
										"/"
												+ App.getInstance()
														.getLoginUser()
														.getImei15() + "/edit/",
														profile, new ApiResponHandler() {
											@Override
											public void onData(
													JSONObject response)
													throws JSONException {
												Boolean success = response
														.getBoolean("success");

												if (success) {
													ToastUtil.show("修改成功");
													moreBean.setStep_objective(profile);
													target_number_text.setText("每天"+moreBean.getStep_objective()+"步");
												} else {
													String error_url = response
															.getString("error_desc");
													ToastUtil.show(error_url);
												}
											}

											@Override
											public void onFinish() {
												super.onFinish();
												hidenLoadingDialog();
											}
										});
					}
				});
	}

	//收缩压
	public void postRevampSystolicPressure(final int profile) {
		// Posts systolic pressure; the value is shown in the _one view, the same view setData uses
		// for systolic.
		showLoadingDialog(activity);
		CookieUtil.getInstance().CheckCookie(getActivity(),
				new CookieUtil.CookieCallBack() {

					@Override
					public void success() {
						ApiService2.getInstance();
						ApiService2.service
								.postRevampSystolicPressure(
										"/"
												+ App.getInstance()
														.getLoginUser()
														.getImei15() + "/edit/",
														profile, new ApiResponHandler() {
											@Override
											public void onData(
													JSONObject response)
													throws JSONException {
												Boolean success = response
														.getBoolean("success");

												if (success) {
													ToastUtil.show("修改成功");
													moreBean.setSystolic_pressure(profile);
													// Updates the visible label only after the server
													// accepts the value.
													diastolic_blood_text_one.setText(moreBean.getSystolic_pressure()+"mmHg");
												} else {
													String error_url = response
															.getString("error_desc");
													ToastUtil.show(error_url);
												}
											}

											@Override
											public void onFinish() {
												super.onFinish();
												hidenLoadingDialog();
											}
										});
					}
				});
	}

	
	//舒张压
	public void postRevampDiastolicPressure(final int profile) {
		// Posts diastolic pressure; the value is shown in the _two view.
		showLoadingDialog(activity);
		CookieUtil.getInstance().CheckCookie(getActivity(),
				new CookieUtil.CookieCallBack() {

					@Override
					public void success() {
						ApiService2.getInstance();
						ApiService2.service
								.postRevampDiastolicPressure(
										"/"
												+ App.getInstance()
														.getLoginUser()
														.getImei15() + "/edit/",
														profile, new ApiResponHandler() {
											@Override
											public void onData(
													JSONObject response)
													throws JSONException {
												Boolean success = response
														.getBoolean("success");

												if (success) {
													ToastUtil.show("修改成功");
													moreBean.setDiastolic_pressure(profile);
													diastolic_blood_text_two.setText(moreBean.getDiastolic_pressure()+"mmHg");
												} else {
													String error_url = response
															.getString("error_desc");
													ToastUtil.show(error_url);
												}
											}

											@Override
											public void onFinish() {
												super.onFinish();
												hidenLoadingDialog();
											}
										});
					}
				});
	}

	
	 //睡眠时间段
	public void postRevampSleepBegin(final String profile, final String endSting) {
		// Posts the sleep period start and end strings together, then stores both in the bean and
		// reslices them for the label.
		showLoadingDialog(activity);
		CookieUtil.getInstance().CheckCookie(getActivity(),
				new CookieUtil.CookieCallBack() {

					@Override
					public void success() {
						ApiService2.getInstance();
						ApiService2.service
								.postRevampSleepBegin(
										"/"
												+ App.getInstance()
														.getLoginUser()
														.getImei15() + "/edit/",
														profile,endSting, new ApiResponHandler() {
											@Override
											public void onData(
													JSONObject response)
													throws JSONException {
												Boolean success = response
														.getBoolean("success");

												if (success) {
													ToastUtil.show("修改成功");
													moreBean.setSleep_period_begin(profile);
													moreBean.setSleep_period_end(endSting);
													// The strings posted from the picker are 14
													// characters long, so this check passes after a
													// successful post from the picker.
													if(moreBean.getSleep_period_begin().length()>12&&moreBean.getSleep_period_end().length()>12){
														String sleepbeginOne = moreBean.getSleep_period_begin().substring(8, 10);
														String sleepbeginTwo = moreBean.getSleep_period_begin().substring(10, 12);
														String sleependOne = moreBean.getSleep_period_end().substring(8, 10);
														String sleependTwo = moreBean.getSleep_period_end().substring(10, 12);
														sleep_period_text.setText(sleepbeginOne+":"+sleepbeginTwo+"-"+sleependOne+":"+sleependTwo);//睡眠时间段
													}
												} else {
													String error_url = response
															.getString("error_desc");
													ToastUtil.show(error_url);
												}
											}

											@Override
											public void onFinish() {
												super.onFinish();
												hidenLoadingDialog();
											}
										});
					}
				});
	}
	
	
	
	//堵塞的心率
	public void postRevampThesholdHeartrate(final int profile, final int endSting) {
		// Posts the low and high heart-rate thresholds; despite its name, endSting is the int high
		// threshold.
		showLoadingDialog(activity);
		CookieUtil.getInstance().CheckCookie(getActivity(),
				new CookieUtil.CookieCallBack() {

					@Override
					public void success() {
						ApiService2.getInstance();
						ApiService2.service
								.postRevampThesholdHeartrate(
										"/"
												+ App.getInstance()
														.getLoginUser()
														.getImei15() + "/edit/",
														profile,endSting, new ApiResponHandler() {
											@Override
											public void onData(
													JSONObject response)
													throws JSONException {
												Boolean success = response
														.getBoolean("success");

												if (success) {
													ToastUtil.show("修改成功");
													moreBean.setTheshold_heartrate_l(profile);
													moreBean.setTheshold_heartrate_h(endSting);
													// Label format is "low-high(bpm)", for example
													// "55-120(bpm)".
													heart_frquency_num_text.setText(moreBean.getTheshold_heartrate_l()+"-"+moreBean.getTheshold_heartrate_h()+"(bpm)");//目标心率范围
												
												} else {
													String error_url = response
															.getString("error_desc");
													ToastUtil.show(error_url);
												}
											}

											@Override
											public void onFinish() {
												super.onFinish();
												hidenLoadingDialog();
											}
										});
					}
				});
	}
	
	
	/**
	 * Loading indicator shared by all post methods; each showLoadingDialog call replaces the
	 * reference.
	 */
	private Dialog mDialog = null;

	private void showLoadingDialog(Context context) {
		// A fresh loading dialog is built from DialogUtil on every request.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		// Dismisses and clears the indicator only while it is showing; otherwise this does
		// nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

}
