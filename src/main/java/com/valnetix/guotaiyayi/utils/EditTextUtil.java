/*
 * Installs InputFilters that check the text an edit would produce. A filter rejects the edit by
 * returning "" and accepts it by returning null, and result builds that would-be text. Each setter
 * replaces every filter the EditText already had, including any length limit.
 */
package com.valnetix.guotaiyayi.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 输入框的输入限制
 */
public class EditTextUtil {

	private static EditTextUtil instance;

	public static EditTextUtil getInstance() {
		if (instance == null) {
			instance = new EditTextUtil();
		}
		return instance;
	}

	/**
	 * 不能输入表情
	 */
	public void setRegion(EditText editText) {
		editText.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// The emoji test runs only on the inserted chunk, so a single emoji drops the
				// whole paste.
				return StringUtil.containsEmoji(source.subSequence(start, end).toString()) ? "" : null;
			}
		}});
	}

	/**
	 * 只能输入min到max之间的数(可带小数)；输入后的内容不是这样的数时这次输入无效
	 */
	public void setRegionDouble(EditText editText, final double min, final double max) {
		editText.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String result = result(source, start, end, dest, dstart, dend);
				// An empty result is allowed so the user can delete everything.
				if (result.length() == 0) {
					return null;
				}
				// The text needs a leading digit: "12." passes while ".5" and "-3" fail, so
				// negative values cannot be typed.
				if (!result.matches("\\d+(\\.\\d*)?")) {
					return "";
				}
				double value = Double.parseDouble(result);
				return value >= min && value <= max ? null : "";
			}
		}});
	}

	/**
	 * 只能输入min到max之间的整数；输入后的内容不是这样的数时这次输入无效
	 */
	public void setRegionInt(EditText editText, final int min, final int max) {
		editText.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String result = result(source, start, end, dest, dstart, dend);
				if (result.length() == 0) {
					return null;
				}
				// At most nine digits keeps parseInt below int overflow. With a range of 1 to 100,
				// typing "5" and then "0" gives 50, and one more "0" is refused.
				if (!result.matches("\\d{1,9}")) {
					return "";
				}
				int value = Integer.parseInt(result);
				return value >= min && value <= max ? null : "";
			}
		}});
	}

	/**
	 * 值为0时清空，否则显示去掉多余0的值，如 120.0 -> "120"
	 */
	public void setZeroText(EditText editText, double value) {
		if (value == 0) {
			editText.setText("");
		} else {
			editText.setText(PriceUtil.subZeroAndDot(String.valueOf(value)));
		}
	}

	/**
	 * 这次输入后的完整内容
	 */
	private static String result(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		return new StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString();
	}
}
