package com.activeandroid;

import android.app.Application;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelTest {

	@Table(name = "Note")
	public static class Note extends Model {
		@Column(name = "objId") int objId;
		@Column(name = "value") String value;
		@Column(name = "time") long time;
	}

	private static Note note(int objId, String value) {
		Note note = new Note();
		note.objId = objId;
		note.value = value;
		note.time = 1700000000000L + objId;
		note.save();
		return note;
	}

	@Test
	public void savedModelsAreReadBackUpdatedAndDeleted() {
		ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
		Note first = note(7, "药店");
		note(8, "医院");
		note(7, "医生");

		List<Note> sevens = new Select().from(Note.class).where("objId=?", 7).execute();
		assertEquals(2, sevens.size());
		assertEquals("药店", sevens.get(0).value);
		assertEquals(1700000000007L, sevens.get(0).time);
		List<Note> both = new Select().from(Note.class).where("objId=?", 7).where("value=?", "医生").execute();
		assertEquals(1, both.size());

		first.value = "改";
		first.save();
		first.delete();
		List<Note> all = new Select().from(Note.class).execute();
		assertEquals(2, all.size());
		assertEquals("医院", all.get(0).value);

		new Delete().from(Note.class).execute();
		assertTrue(new Select().from(Note.class).execute().isEmpty());
	}
}
