/*
 * Supplies a wheel with the integers from minValue to maxValue inclusive, each formatted with
 * format, where index 0 is minValue.
 */
package com.valnetix.guotaiyayi.utils.SelectTime;

/**
 * 数字滚轮的适配器：minValue 到 maxValue，按 format 显示（如 "%02d"）
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends count, so a range of 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return String.format(format, minValue + index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// Only the two ends are measured, so 1900 to 2100 with "%d" gives 4.
		return Math.max(String.format(format, minValue).length(), String.format(format, maxValue).length());
	}
}
