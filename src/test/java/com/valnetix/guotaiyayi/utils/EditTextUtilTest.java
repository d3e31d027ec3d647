/*
 * Checks the input filters that EditTextUtil installs on EditText fields. One keeps a decimal
 * within 0–900 while it is typed, and one keeps an integer within 0–3000 and refuses a fractional
 * part. setZeroText shows zero as blank, and setRegion refuses an emoji but lets Chinese text
 * through.
 */
package com.valnetix.guotaiyayi.utils;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditTextUtilTest {

	@Test
	public void inputIsKeptWithinTheFieldsRange() {
		EditText height = new EditText(RuntimeEnvironment.getApplication());
		EditTextUtil.getInstance().setRegionDouble(height, 0, 900);
		height.append("17");
		// A trailing dot is accepted mid-entry, so 175. is let through before the last digit makes
		// it 175.5.
		height.append("5.");
		height.append("5");
		assertEquals("175.5", height.getText().toString());
		height.setText("");
		height.append("901"); // out of range: refused
		assertEquals("", height.getText().toString());
		height.append(".");   // a lone dot would not parse: refused
		assertEquals("", height.getText().toString());

		EditText rate = new EditText(RuntimeEnvironment.getApplication());
		EditTextUtil.getInstance().setRegionInt(rate, 0, 3000);
		rate.append("72");
		// The whole ".5" append is refused, not just the dot, leaving 72.
		rate.append(".5");
		assertEquals("72", rate.getText().toString());

		EditTextUtil.getInstance().setZeroText(rate, 0);
		assertEquals("", rate.getText().toString());
		// 120.0 is shown without its decimal part.
		EditTextUtil.getInstance().setZeroText(rate, 120.0);
		assertEquals("120", rate.getText().toString());

		EditText name = new EditText(RuntimeEnvironment.getApplication());
		EditTextUtil.getInstance().setRegion(name);
		name.append("医院");
		// This is one emoji written as a surrogate pair, and it is refused while the Chinese
		// characters before it stay.
		name.append("\uD83D\uDE00");
		assertEquals("医院", name.getText().toString());
	}
}
