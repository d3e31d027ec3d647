/*
 * Shows a watch's step history. The step target from the launching Intent is shown at once. After
 * CookieUtil reports success, the watch server is asked for pedometer data for the login user. Its
 * reply replaces the target, sets today's count and draws one column per day. The top bar's other
 * button opens the weekly record screen.
 */
package com.valnetix.guotaiyayi.myfragments.myWearableEquipment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService2;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MyWearableEquipmentWeekRecordActivity;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.CookieUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手表 历史记录：从手表服务器取设备记录，显示计步目标、今天的步数和最近几天的步数柱状图；右上角进周记录
 */
public class MyWearableEquipmentRecordFragment extends BaseFragment {

	@InjectView(R.id.title_bar)
	private FragmentTopBar titleBar;
	@InjectView(R.id.tvTodayStep)
	private TextView tvTodayStep;
	@InjectView(R.id.tvStepTarget)
	private TextView tvStepTarget;
	@InjectView(R.id.chartRecordStep)
	private ColumnChartView chartRecordStep;

	Activity activity;
	App app;
	/**
	 * 计步目标，先用我的手表页带来的值，取到设备记录后更新
	 */
	private int stepNumTarget;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_my_wearable_equipment_record;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		// Defaults to 0 when the Intent has no such extra.
		stepNumTarget = activity.getIntent().getIntExtra("stepNumTarget", 0);
		showTarget();
		titleBar.setOtherListener(new FragmentTopBar.OtherListener() {
			@Override
			public void onOtherClick(View v) {
				startActivity(new Intent(activity, MyWearableEquipmentWeekRecordActivity.class));
			}
		});
		getPedometerdata();
	}

	private void showTarget() {
		tvStepTarget.setText("今日目标 " + stepNumTarget + " 步");
	}

	private void getPedometerdata() {
		CookieUtil.getInstance().CheckCookie(activity, new CookieUtil.CookieCallBack() {
			@Override
			public void success() {
				ApiService2.getInstance();
				// The request runs only inside CookieUtil's success callback; the user's
				// getImei15() value is sent as a path segment after a leading slash.
				ApiService2.service.getPedometerdata("/" + app.getLoginUser().getImei15(), new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						if (response.getBoolean("success")) {
							JSONObject obj = response.getJSONObject("obj");
							// Falls back to the current target when the reply has no
							// step_objective. It is updated before setChart, so the column colours
							// follow the server's target.
							stepNumTarget = obj.optInt("step_objective", stepNumTarget);
							showTarget();
							// 计步记录按日期先后排，最后一天是今天
							JSONArray pedometer = obj.optJSONArray("pedometer");
							List<String> days = new ArrayList<String>();
							List<Integer> steps = new ArrayList<Integer>();
							if (pedometer != null) {
								for (int i = 0; i < pedometer.length(); i++) {
									JSONObject item = pedometer.getJSONObject(i);
									days.add(item.optString("day"));
									// A missing step counts as 0, and a missing day becomes an
									// empty label.
									steps.add(item.optInt("step"));
								}
							}
							// E.g. entries with 3000 and then 8200 steps show "8200步"; an empty or
							// absent list shows "0步".
							tvTodayStep.setText((steps.isEmpty() ? 0 : steps.get(steps.size() - 1)) + "步");
							setChart(days, steps);
						} else {
							// Failure replies carry error_desc, which is shown as a toast.
							ToastUtil.show(response.getString("error_desc"));
						}
					}
				});
			}
		});
	}

	/**
	 * 每天一根柱子，达到目标的用深色
	 */
	private void setChart(List<String> days, List<Integer> steps) {
		List<Column> columnList = new ArrayList<Column>();
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		// days and steps are filled together and have the same length; index i is both the
		// column's x value and its label position.
		for (int i = 0; i < days.size(); i++) {
			List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
			// With a target of 8000, the 8200 column gets the dark blue and the 3000 column the
			// light blue; a target of 0 makes every column dark.
			values.add(new SubcolumnValue(steps.get(i), steps.get(i) >= stepNumTarget ? 0xff0096ff : 0xff9ed7ff));
			Column column = new Column(values);
			column.setHasLabels(true);
			columnList.add(column);
			axisValues.add(new AxisValue(i).setLabel(days.get(i)));
		}
		ColumnChartData data = new ColumnChartData(columnList);
		data.setValueLabelBackgroundEnabled(false);
		data.setValueLabelsTextColor(0xff303030);
		// Each column takes 30% of its slot's width.
		data.setFillRatio(0.3f);
		Axis axisX = new Axis(axisValues);
		axisX.setTextColor(0xff757575);
		data.setAxisXBottom(axisX);
		// The y axis is drawn without grid lines.
		data.setAxisYLeft(new Axis().setHasLines(false).setTextColor(0xff757575));
		chartRecordStep.setColumnChartData(data);
	}
}
