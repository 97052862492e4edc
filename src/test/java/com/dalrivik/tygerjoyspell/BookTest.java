/*
 * Drives SelectBookActivity against the server's catalogue of three books as a freshly logged-in
 * user. The tests pick a version, period and grade through popups, collect and remove books on the
 * shelf, and follow the jump to HomeActivity, checking both the screen and the server's stored
 * shelf. Rows are inspected by asking the adapter for newly built views instead of the list's
 * on-screen children, and each tap is followed by one pass of the main looper.
 */
package com.dalrivik.tygerjoyspell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.book.SelectBookActivity;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.home.HomeActivity;
import com.dalrivik.tygerjoyspell.login.LoginActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookTest extends AppTest {
	/**
	 * BOOK1 carries the 人教版 version and 三年级 grade and BOOK2 the 外研版 version and 七年级 grade; the
	 * filter assertions below rely on these labels.
	 */
	private static final String BOOK1 = "人教版小学英语三年级上册";
	private static final String BOOK2 = "外研版初中英语七年级上册";

	/**
	 * The screen under test, set by openSelect or opened directly by a test.
	 */
	private SelectBookActivity select;

	/** The labels an adapter view shows: book names in the lists, attribute names in the popups. */
	private static List<String> labels(AdapterView<?> view) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// Book rows have bookname_tv; popup cells lack it and fall back to attr_name_tv, so
			// one helper reads both kinds.
			View name = row(view, i).findViewById(R.id.bookname_tv);
			out.add(((TextView) (name != null ? name : row(view, i).findViewById(R.id.attr_name_tv))).getText().toString());
		}
		return out;
	}

	private static View row(AdapterView<?> view, int position) {
		// A null convertView makes the adapter build a fresh row each time, so taps on it reach
		// the listeners it attaches when building.
		return view.getAdapter().getView(position, null, view);
	}

	private ListView list(int id) {
		return (ListView) select.findViewById(id);
	}

	private void click(int id) {
		select.findViewById(id).performClick();
		// The condition holds at once, so this only runs the main looper a single time to settle
		// what the click posted.
		waitFor("click", () -> true);
	}

	private static PopupWindow latestPopup() {
		// Robolectric records the newest PopupWindow shown in the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The latest popup's adapter view. */
	private static AdapterView<?> popup(int id) {
		PopupWindow pop = latestPopup();
		// Fails the test at once when the last popup is already closed.
		assertTrue(pop.isShowing());
		return (AdapterView<?>) pop.getContentView().findViewById(id);
	}

	private static void choose(AdapterView<?> view, int position) {
		// No view is passed and the position doubles as the row id.
		view.performItemClick(null, position, position);
		waitFor("choice", () -> true);
	}

	/** Book names on the stand-in's shelf of the logged-in user. */
	private static List<String> shelf() {
		List<String> names = new ArrayList<String>();
		// own=1 asks for the logged-in user's shelf, whose list sits inside result twice.
		for (JsonElement b : api("GET", "tyger/v1/bookshelf?own=1", null).getAsJsonObject("result").getAsJsonArray("result")) {
			names.add(b.getAsJsonObject().get("book_name").getAsString());
		}
		return names;
	}

	/** Opens book choice and waits for the list and the filter attributes (the period list fills). */
	private void openSelect() {
		select = open(SelectBookActivity.class, null);
		// The unfiltered list holds all three books once loaded.
		waitFor("book list", () -> list(R.id.all_listview).getAdapter().getCount() == 3);
		// The filter attributes load apart from the list, so the grade popup is opened and closed
		// again until its period list has entries; dismissing each time leaves no popup open.
		waitFor("periods", () -> {
			click(R.id.grade_ll);
			AdapterView<?> periods = popup(R.id.period_listview);
			latestPopup().dismiss();
			return periods.getAdapter().getCount() > 0;
		});
	}

	private void assertHomeShows(String book) {
		// Opens HomeActivity with the intent the chooser started and checks that the chooser
		// finished itself.
		HomeActivity home = open(HomeActivity.class, waitForStarted(select, HomeActivity.class));
		assertTrue(select.isFinishing());
		assertEquals(book, ((TextView) home.findViewById(R.id.home_book_tv)).getText().toString());
		// A new user has learned none of the book's two units.
		assertEquals("已学单元：0/2", ((TextView) home.findViewById(R.id.home_unit_tv)).getText().toString());
	}

	@Test
	public void chooseFilterCollectAndLearn() {
		loginNewUser();
		openSelect();
		click(R.id.book_ll);
		// Position 1 of the version grid is 外研版, leaving BOOK2 as the only book.
		choose(popup(R.id.book_gridview), 1);
		assertEquals("外研版", ((TextView) select.findViewById(R.id.book_version_tv)).getText().toString());
		waitFor("narrowed list", () -> list(R.id.all_listview).getAdapter().getCount() == 1);
		assertEquals(Arrays.asList(BOOK2), labels(list(R.id.all_listview)));

		// The first tap adds BOOK2 to the server's shelf; the second, on the same row, only shows
		// the 已经收藏 toast.
		row(list(R.id.all_listview), 0).findViewById(R.id.book_collect_tv).performClick();
		waitFor("collected", () -> shelf().contains(BOOK2));
		row(list(R.id.all_listview), 0).findViewById(R.id.book_collect_tv).performClick();
		waitForToast("已经收藏");

		// a row recycled for an uncollected book shows no badge; "全部" brings every book back
		View collected = row(list(R.id.all_listview), 0);
		click(R.id.book_ll);
		choose(popup(R.id.book_gridview), 0);
		waitFor("人教版 books", () -> labels(list(R.id.all_listview)).contains(BOOK1));
		assertNull(list(R.id.all_listview).getAdapter().getView(0, collected, list(R.id.all_listview)).findViewById(R.id.book_status_tv).getBackground());
		click(R.id.book_ll);
		// Position 2 is 全部, which lifts the version filter.
		choose(popup(R.id.book_gridview), 2);
		waitFor("every book", () -> list(R.id.all_listview).getAdapter().getCount() == 3);

		// Row 1 of the full list is BOOK2, so learning it leads home with that book.
		row(list(R.id.all_listview), 1).findViewById(R.id.book_learn_tv).performClick();
		assertHomeShows(BOOK2);
	}

	@Test
	public void shelfKeepsOneRemovesAndStartsLearning() {
		loginNewUser();
		// The shelf is set to book id 1, which is BOOK1.
		api("PUT", "tyger/v1/bookshelf", "[1]");
		select = open(SelectBookActivity.class, null);
		waitFor("book list", () -> list(R.id.all_listview).getAdapter().getCount() == 3);
		click(R.id.me_tv);
		waitFor("shelf", () -> list(R.id.me_listview).getAdapter().getCount() == 1);
		// Removing the only book is refused: the shelf stays the same on the server and on screen.
		row(list(R.id.me_listview), 0).findViewById(R.id.book_delete_tv).performClick();
		waitForToast("请先添加再删除，至少保留一本书籍");
		assertEquals(Arrays.asList(BOOK1), shelf());
		assertEquals(1, list(R.id.me_listview).getAdapter().getCount());

		// a book collected on the other tab joins the open shelf
		click(R.id.all_tv);
		// Row 1 of the full list is BOOK2; collecting it there also shows it in the shelf list,
		// after BOOK1.
		row(list(R.id.all_listview), 1).findViewById(R.id.book_collect_tv).performClick();
		waitFor("collected", () -> shelf().size() == 2);
		click(R.id.me_tv);
		assertEquals(Arrays.asList(BOOK1, BOOK2), labels(list(R.id.me_listview)));
		// With two books on the shelf, removing the first succeeds.
		row(list(R.id.me_listview), 0).findViewById(R.id.book_delete_tv).performClick();
		waitForToast("书籍移除成功");
		assertEquals(Arrays.asList(BOOK2), shelf());
		assertEquals(Arrays.asList(BOOK2), labels(list(R.id.me_listview)));

		// Choosing a shelf row opens a confirm dialog, and sure_tv leads home with that book.
		choose(list(R.id.me_listview), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
		assertHomeShows(BOOK2);
	}

	/** The version selector waits for the filter attributes, which a refused token never loads. */
	@Test
	public void versionSelectorBeforeAttributes() {
		loginNewUser();
		// The server refuses this token, so the screen moves to LoginActivity and the filter
		// attributes never load.
		Constants.AccessToken = "expired";
		select = open(SelectBookActivity.class, null);
		waitForStarted(select, LoginActivity.class);
		click(R.id.book_ll);
		// The version label keeps its default, 版本, because no popup opens.
		assertEquals("版本", ((TextView) select.findViewById(R.id.book_version_tv)).getText().toString());
	}

	/** The filter tables built from GET bookattrs: what each popup offers after the other choices. */
	@Test
	public void filterTablesNarrowTheChoices() {
		loginNewUser();
		openSelect();
		click(R.id.book_ll);
		// With no grade chosen every version is offered, with 全部 last.
		assertEquals(Arrays.asList("人教版", "外研版", "全部"), labels(popup(R.id.book_gridview)));
		latestPopup().dismiss();
		// no version: every period, the first period's grades, a period narrows the grades
		click(R.id.grade_ll);
		// With no version every period is listed, and the grade grid shows the grades of the first
		// period.
		assertEquals(Arrays.asList("小学", "初中"), labels(popup(R.id.period_listview)));
		assertEquals(Arrays.asList("三年级"), labels(popup(R.id.book_gridview)));
		// Picking the second period swaps the grades for that period's.
		choose(popup(R.id.period_listview), 1);
		assertEquals(Arrays.asList("七年级"), labels(popup(R.id.book_gridview)));
		// Choosing a grade sets its label and closes the popup.
		choose(popup(R.id.book_gridview), 0);
		assertEquals("七年级", ((TextView) select.findViewById(R.id.grade_tv)).getText().toString());
		assertFalse(latestPopup().isShowing());

		// a grade narrows the versions; "全部" is always last, and only once
		click(R.id.book_ll);
		// Grade 七年级 leaves only 外研版 among the versions.
		assertEquals(Arrays.asList("外研版", "全部"), labels(popup(R.id.book_gridview)));
		choose(popup(R.id.book_gridview), 1);
		assertEquals("全部", ((TextView) select.findViewById(R.id.book_version_tv)).getText().toString());
		click(R.id.book_ll);
		// Reopening after 全部 was chosen still lists 全部 once, at the end.
		assertEquals(Arrays.asList("外研版", "全部"), labels(popup(R.id.book_gridview)));
		choose(popup(R.id.book_gridview), 0);

		// a version narrows the periods and their grades
		click(R.id.grade_ll);
		// With 外研版 chosen only its period and grade remain.
		assertEquals(Arrays.asList("初中"), labels(popup(R.id.period_listview)));
		assertEquals(Arrays.asList("七年级"), labels(popup(R.id.book_gridview)));
	}
}
