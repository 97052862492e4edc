package com.dalrivik.tygerjoyspell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.mode.BookDetailbean;
import com.dalrivik.tygerjoyspell.mode.Unit;
import com.dalrivik.tygerjoyspell.spit.SpitHomeActivity;
import com.dalrivik.tygerjoyspell.spit.UnitListActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the unit map of textbook 1 (units 101 and 102) and its lock rules. */
public class UnitMapTest extends AppTest {

	/** A unit of a textbook as the app reads it from GET books/{id}. */
	static Unit unit(int book, int index) {
		String result = api("GET", "tyger/v1/books/" + book, null).get("result").toString();
		return new Gson().fromJson(result, BookDetailbean.class).getDirectories().get(index);
	}

	/** Records a try of a unit of textbook 1 on the stand-in for the logged-in user. */
	static void record(long unit, int right, String wrongQuestions) {
		api("POST", "tyger/v1/unitlevel", "{\"book_id\":1,\"directory_id\":" + unit + ",\"correct_spell_word_count\":" + right
				+ ",\"total_spell_word_count\":6,\"duration\":30,\"wrong_question_ids\":" + wrongQuestions + "}");
	}

	static UnitListActivity map() {
		Constants.bookid = 1;
		UnitListActivity map = open(UnitListActivity.class, null);
		waitFor("unit nodes", () -> node(map, 4) != null);
		return map;
	}

	static View node(UnitListActivity map, int n) {
		return map.findViewById(R.id.unit_main_ll).findViewWithTag(n);
	}

	/** Clicks a node and returns the unit the started SpitHomeActivity shows. */
	private static long opensStart(UnitListActivity map, int n) {
		node(map, n).performClick();
		Intent start = waitForStarted(map, SpitHomeActivity.class);
		return ((Unit) start.getSerializableExtra("unit")).getDirectory_id();
	}

	private static void saysOrNothing(UnitListActivity map, int n, String toast) {
		ShadowToast.reset();
		node(map, n).performClick();
		if (toast != null) {
			waitForToast(toast);
		} else {
			long end = System.currentTimeMillis() + 300;
			waitFor("a moment", () -> System.currentTimeMillis() > end);
			assertNull(ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void firstUnitOpenNextLockedUntilPassed() throws Exception {
		loginNewUser();
		UnitListActivity map = map();
		assertEquals("1", ((android.widget.TextView) node(map, 1).findViewById(R.id.unit_tv)).getText().toString());
		assertEquals(101, opensStart(map, 1));
		saysOrNothing(map, 3, "此单元暂时无内容");
		record(101, 6, "[]");
		UnitListActivity passed = map();
		assertEquals(102, opensStart(passed, 2));
		// a passed unit without its challenge map says so
		java.lang.reflect.Field units = UnitListActivity.class.getDeclaredField("list_unit");
		units.setAccessible(true);
		((java.util.List<Unit>) units.get(passed)).get(0).setLevel_maps(null);
		saysOrNothing(passed, 1, "暂无资源");
	}

	@Test
	public void lockRules() {
		loginNewUser();
		// far ahead of the first unrecorded unit: no response at all
		saysOrNothing(map(), 2, null);
		// the newest unit with grade 0 reopens its start screen; the next one stays locked
		record(101, 3, "[5001,5002,5003]");
		UnitListActivity map = map();
		assertEquals(101, opensStart(map, 1));
		saysOrNothing(map, 2, "请先完成前面的闯关");
	}

	/** Textbook 3 has six units: a second block holds nodes 5-8, and node 5 opens once unit 4 is passed. */
	@Test
	public void unitsPastTheFirstBlock() {
		loginNewUser();
		for (long u = 301; u <= 304; u++) {
			record(u, 6, "[]");
		}
		Constants.bookid = 3;
		UnitListActivity map = open(UnitListActivity.class, null);
		waitFor("second block", () -> node(map, 8) != null);
		assertEquals("6", ((android.widget.TextView) node(map, 6).findViewById(R.id.unit_tv)).getText().toString());
		saysOrNothing(map, 7, "此单元暂时无内容");
		assertEquals(305, opensStart(map, 5));
	}
}
