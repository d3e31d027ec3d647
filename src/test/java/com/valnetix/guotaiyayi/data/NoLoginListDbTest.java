/*
 * Tests NoLoginListDb's static store of JSON strings keyed by an object id and a type, on
 * ActiveAndroid, which has to be initialised before any call.
 */
package com.valnetix.guotaiyayi.data;

import android.app.Application;

import com.activeandroid.ActiveAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoLoginListDbTest {

	@Test
	public void favouritesAreSavedOncePerObjectAndTypeReadBackAndDeleted() {
		ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
		NoLoginListDb.save(5, 3, "{\"Id\":5}");
		// The same (5, 3) key again is ignored: the count stays 3 and the first JSON is read back,
		// so a repeated key never overwrites.
		NoLoginListDb.save(5, 3, "{\"Id\":5,\"again\":1}");
		NoLoginListDb.save(5, 7, "{\"Doc\":5}");
		NoLoginListDb.save(6, 3, "{\"Id\":6}");

		assertEquals(3, NoLoginListDb.query().size());
		assertEquals("{\"Id\":5}", NoLoginListDb.queryData(5, 3).getValue());
		assertEquals("{\"Doc\":5}", NoLoginListDb.queryData(5, 7).getValue());
		assertNull(NoLoginListDb.queryData(5, 4));
		assertFalse(NoLoginListDb.queryIsHas(9, 3));
		// Type 3 matches the rows for ids 5 and 6, hence 2.
		assertEquals(2, NoLoginListDb.quertByCollId(3).size());

		NoLoginListDb.delete(5, 3);
		assertFalse(NoLoginListDb.queryIsHas(5, 3));
		assertTrue(NoLoginListDb.queryIsHas(5, 7));
		// With no arguments, delete clears every row.
		NoLoginListDb.delete();
		assertTrue(NoLoginListDb.query().isEmpty());
	}
}
