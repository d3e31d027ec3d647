/*
 * Draws the week-record screen as six column charts filled from fixed static arrays. onInitView
 * reads the host activity and its App, then passes five charts through setChat with the same
 * single-series data and the sleep chart through setChat2 with two values per column. Each helper
 * builds one column per x index, styles the value labels and the two axes, attaches the data to
 * the chart, and then raises the viewport top to twice the largest value. Both helpers must run
 * after the chart views are assigned, because they write straight into those views.
 */
package com.valnetix.guotaiyayi.myfragments.myWearableEquipment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

public class MyWearableEquipmentWeekRecordFragment extends BaseFragment implements View.OnClickListener {
	private static final String Tag = MyWearableEquipmentWeekRecordFragment.class.getSimpleName();

	@InjectView(R.id.title_bar)
	private FragmentTopBar titleBar;
	@InjectView(R.id.chartStepsNum)
	private ColumnChartView chartStepsNum;// 步数
	@InjectView(R.id.chartTime)
	private ColumnChartView chartTime;// 时长
	@InjectView(R.id.chartDayHeart)
	private ColumnChartView chartDayHeart;// 动心率
	@InjectView(R.id.chartNightHeart)
	private ColumnChartView chartNightHeart;// 安静心率
	@InjectView(R.id.chartSilentHeart)
	private ColumnChartView chartSilentHeart;// 睡觉心率
	@InjectView(R.id.chartSleep)
	private ColumnChartView chartSleep;// 睡眠

	Activity activity;
	App app;
	/**
	 * Seven x labels, paired by index with yValues; the array lengths must match, since setChat
	 * reads yValues[i] for each label.
	 */
	public static final String[] xValues = { "12-17", "12-18", "12-19",
			"12-20", "12-21", "12-22", "12-23" };
	public static final int[] yValues = { 22, 43, 33, 66, 77, 8, 65 };

	public static final String[] xValues12 = { "12-17", "12-18", "12-19",
			"12-20", "12-21", "12-22", "12-23" };
	/**
	 * The two series for the sleep chart: column i gets yValues1[i] and yValues2[i], labelled
	 * xValues12[i].
	 */
	public static final int[] yValues1 = { 22, 43, 33, 66, 77, 8, 44 };
	public static final int[] yValues2 = { 42, 13, 73, 26, 17, 48, 12 };

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.my_wearable_equipment_week_record_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();

		// The five calls pass the same arrays, so those five charts show identical bars.
		setChat(xValues, yValues, chartStepsNum);
		setChat(xValues, yValues, chartTime);
		setChat(xValues, yValues, chartDayHeart);
		setChat(xValues, yValues, chartNightHeart);
		setChat(xValues, yValues, chartSilentHeart);
		setChat2(xValues12, yValues1, yValues2, chartSleep);

	}

	/**
	 * The chartStepsNum parameter hides the field of that name, so every write here goes to
	 * whichever chart the caller passes. If yValues is shorter than xValues, yValues[i] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void setChat(String[] xValues, int[] yValues, ColumnChartView chartStepsNum){
		List<Column> columnList = new ArrayList<Column>();
		List<AxisValue> axisValues = new ArrayList<AxisValue>();

		for (int i = 0; i < xValues.length; i++) {
			// 生成一条Column上的点
			List<SubcolumnValue> subcolumnValueList = new ArrayList<SubcolumnValue>();
			// One subcolumn per column, colored with an opaque ARGB value.
			subcolumnValueList.add(new SubcolumnValue(yValues[i], 0xff00c7ff));
			// 生成一条Column
			Column column = new Column(subcolumnValueList);
			// The axis value uses the same index i as the column, which lines each label up with
			// its bar.
			axisValues.add(new AxisValue(i).setLabel(xValues[i]));
			// 将当前设置为有数字
			column.setHasLabels(true);
			// 将数据填入列表
			columnList.add(column);
		}
		// 实例化数据集对象
		ColumnChartData mColumnChartData = new ColumnChartData(columnList);
		// Auto background is off and a fully transparent color (alpha 0x00) is set. The label box
		// is enabled but draws nothing visible behind the dark text.
		mColumnChartData.setValueLabelBackgroundAuto(false);
		mColumnChartData.setValueLabelBackgroundColor(0x00ffffff);
		mColumnChartData.setValueLabelBackgroundEnabled(true);
		mColumnChartData.setValueLabelsTextColor(0xff303030);

		mColumnChartData.setValueLabelTextSize(10);// 数字文本的字号
		// Fill ratio 0.17 means each bar uses 17% of its slot.
		mColumnChartData.setFillRatio(0.17f);// 设置柱子的宽度
		Axis axisX = new Axis(axisValues);
		Axis axisY = new Axis().setHasLines(false);
		axisX.setLineColor(0xff00c7ff);// 设置x轴的线色
		axisY.setLineColor(0xffffffff);// 设置y周的线色
		axisX.setTextColor(0xff757575);// 设置x轴的分类文字颜色
		axisY.setTextColor(0xff757575);// 设置y轴的分类文字颜色
		axisX.setName(" ");
		axisY.setName(" ");
		mColumnChartData.setAxisXBottom(axisX);
		mColumnChartData.setAxisYLeft(axisY);

		chartStepsNum.setColumnChartData(mColumnChartData);
		// 根据y坐标值，设置chartStepNum的现时范围(y轴的最大值)
		int maxValuse = 0;
		// The maximum starts at 0, so an empty or all-negative array gives a viewport top of 0.
		for (int i = 0; i < yValues.length; i++) {
			if (maxValuse < yValues[i]) {
				maxValuse = yValues[i];
			}
		}
		// 设置当前的可视区域
		Viewport v = chartStepsNum.getCurrentViewport();
		// With yValues the maximum is 77, so the top becomes 154. Only top is changed; the other
		// edges keep the values the chart computed from the data.
		v.top = maxValuse * 2;
		// 因为设置整个坐标最大值，在比较高的屏幕上会很不协调，所以这里作处理，放大到其两倍
		chartStepsNum.setMaximumViewport(v);
		chartStepsNum.setCurrentViewport(v);

	}

	// 睡眠方法
	private void setChat2(String[] xValues12, int[] yValues1, int[] yValues2,
						  ColumnChartView sleepChart) {
		List<Column> columnList2 = new ArrayList<Column>();
		List<AxisValue> axisValues2 = new ArrayList<AxisValue>();
		for (int i = 0; i < xValues12.length; i++) {
			List<SubcolumnValue> subcolumnValueList2 = new ArrayList<SubcolumnValue>();
			// Each column carries two subcolumns in two blue shades, one from each series.
			subcolumnValueList2.add(new SubcolumnValue(yValues1[i], 0xff0096ff));
			subcolumnValueList2
					.add(new SubcolumnValue(yValues2[i], 0xff9ed7ff));
			Column column2 = new Column(subcolumnValueList2);
			axisValues2.add(new AxisValue(i).setLabel(xValues12[i]));
			column2.setHasLabels(true);
			columnList2.add(column2);
		}
		ColumnChartData mColumnChartData2 = new ColumnChartData(columnList2);
		mColumnChartData2.setValueLabelBackgroundAuto(false);
		mColumnChartData2.setValueLabelBackgroundColor(0x00ffffff);
		mColumnChartData2.setValueLabelBackgroundEnabled(true);
		mColumnChartData2.setValueLabelsTextColor(0xff303030);
		mColumnChartData2.setValueLabelTextSize(10);
		// The wider 0.35 fill ratio makes room for the two subcolumns in each slot.
		mColumnChartData2.setFillRatio(0.35f);// 设置柱子的宽度
		Axis axisX = new Axis(axisValues2);
		Axis axisY = new Axis().setHasLines(false);
		axisX.setLineColor(0xff00c7ff);// 设置x轴的线色
		axisY.setLineColor(0xffffffff);// 设置y周的线色
		axisX.setTextColor(0xff757575);// 设置x轴的分类文字颜色
		axisY.setTextColor(0xff757575);// 设置y轴的分类文字颜色
		axisX.setName(" ");
		axisY.setName(" ");
		mColumnChartData2.setAxisXBottom(axisX);
		mColumnChartData2.setAxisYLeft(axisY);
		chartSleep.setColumnChartData(mColumnChartData2);
		int maxValuse1 = 0;
		for (int i = 0; i < yValues1.length; i++) {
			if (maxValuse1 < yValues1[i]) {
				maxValuse1 = yValues1[i];
			}
		}
		int maxValuse2 = 0;
		for (int i = 0; i < yValues2.length; i++) {
			if (maxValuse2 < yValues2[i]) {
				maxValuse2 = yValues2[i];
			}
		}
		// The top uses the larger of the two series maxima: 77 against 73 gives 77, so v1.top =
		// 154.
		int maValuse;
		if (maxValuse1 > maxValuse2)
			maValuse = maxValuse1;
		else
			maValuse = maxValuse2;
		// Here the start is the chart's maximum viewport, and only the current viewport is set, so
		// the maximum viewport keeps its computed bounds.
		Viewport v1 = chartSleep.getMaximumViewport();
		v1.top = maValuse * 2;
		chartSleep.setCurrentViewport(v1);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * These lifecycle overrides only call through to BaseFragment.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
