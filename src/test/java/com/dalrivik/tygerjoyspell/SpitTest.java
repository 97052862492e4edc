/*
 * Drives a unit's flow from its start screen: learning its words in order, the timed challenge
 * with its medal dialog and upload, the review that marks wrong words, the rechallenge, and the
 * ranking screens these lead to. Units come from UnitMapTest's builders. Results are checked on
 * the screens and also read back from the server through api, so each test logs in a new user
 * first to keep its ranking rows apart. The answer, dialog and idle helpers advance or wait on the
 * main looper between steps, because the challenge screens move on through posted work.
 */
package com.dalrivik.tygerjoyspell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.challenge.ChallengeRankActivity;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.mode.Unit;
import com.dalrivik.tygerjoyspell.spit.SpitActivity;
import com.dalrivik.tygerjoyspell.spit.SpitHomeActivity;
import com.dalrivik.tygerjoyspell.spit.SpitShuabangActivity;
import com.dalrivik.tygerjoyspell.spit.UnitListActivity;
import com.dalrivik.tygerjoyspell.widget.BreakThroughDialog;
import com.dalrivik.tygerjoyspell.widget.CommonChallengeDialog;
import com.dalrivik.tygerjoyspell.widget.ShuabangDialog;
import com.dalrivik.tygerjoyspell.widget.SpitLinearLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 9 to 11: a unit's start screen, learning its words, its challenge, review and ranking. */
public class SpitTest extends AppTest {

	private static SpitHomeActivity unitStart(int index) {
		Constants.bookid = 1;
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SpitHomeActivity.class);
		intent.putExtra("unit", UnitMapTest.unit(1, index));
		return open(SpitHomeActivity.class, intent);
	}

	/** The titles and words of a grouped word list, in screen order. */
	private static List<String> listed(ViewGroup words) {
		List<String> all = new ArrayList<>();
		for (int i = 0; i < words.getChildCount(); i++) {
			// Group rows have a title_tv and word rows a word_tv; each child is read through
			// whichever it has, so titles and words come out interleaved as on screen.
			TextView tv = words.getChildAt(i).findViewById(R.id.title_tv);
			all.add((tv != null ? tv : (TextView) words.getChildAt(i).findViewById(R.id.word_tv)).getText().toString());
		}
		return all;
	}

	private static void idle() {
		// Advances the main looper by one second so that delayed steps, such as moving to the next
		// word or question, run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Answers the challenge's questions in turn: true taps the right option, false a wrong one twice. */
	private static void answer(SpitActivity challenge, boolean... right) {
		for (boolean r : right) {
			ViewGroup options = challenge.findViewById(R.id.question_group_ll);
			for (int i = 0; i < options.getChildCount(); i++) {
				// Each option's tag holds whether it is the right answer, and the first option
				// whose tag equals r is clicked; a wrong option is clicked twice, and the looper
				// is advanced after each question so the next one is in place.
				if ((Boolean) options.getChildAt(i).getTag() == r) {
					options.getChildAt(i).performClick();
					if (!r) {
						options.getChildAt(i).performClick();
					}
					break;
				}
			}
			idle();
		}
	}

	private static <T extends Dialog> T dialog(Class<T> type) {
		// Waits until the latest dialog is of the given type and showing, then casts it.
		waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return type.cast(ShadowDialog.getLatestDialog());
	}

	/** The player of the fragment the screen shows. */
	private static MediaPlayer player(SpitActivity screen) {
		try {
			// Reads the private mediaPlayer field of the fragment in fl_challenge by reflection;
			// the field holds a new object after a replay.
			Object shown = screen.getSupportFragmentManager().findFragmentById(R.id.fl_challenge);
			java.lang.reflect.Field f = shown.getClass().getDeclaredField("mediaPlayer");
			f.setAccessible(true);
			return (MediaPlayer) f.get(shown);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static int background(View v) {
		// The resource id the view's background was loaded from, so a medal image can be compared
		// with R.drawable values.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static JsonObject myRow(long unit) {
		// Fetches the unit's ranking and answers the row whose user_id is the logged-in user; if
		// no row matches, the test fails.
		for (com.google.gson.JsonElement row : api("GET", "tyger/v1/unitlevelranking?directory_id=" + unit, null).getAsJsonArray("result")) {
			if (row.getAsJsonObject().get("user_id").getAsInt() == Constants.userId) {
				return row.getAsJsonObject();
			}
		}
		throw new AssertionError("no ranking row for user " + Constants.userId);
	}

	/** Opens the user's ranking of a unit from an intent and returns its own row's texts. */
	private static String rankHeader(Intent rank) {
		// Every ranking intent from these flows must carry flag 1.
		assertEquals(1, rank.getIntExtra("flag", 0));
		ChallengeRankActivity ranking = open(ChallengeRankActivity.class, rank);
		TextView name = ranking.findViewById(R.id.rank_name_tv);
		TextView words = ranking.findViewById(R.id.rank_word_number_tv);
		// The own row is filled after a request; a word label starting with 单词数 marks it as
		// loaded.
		waitFor("own ranking row", () -> words.getText().toString().startsWith("单词数 "));
		return name.getText() + " " + words.getText();
	}

	@Test
	public void learnUnitWordsToTheEnd() {
		loginNewUser();
		SpitHomeActivity home = unitStart(0);
		// Words are grouped under their pattern titles: a_e with three words, then ee with three.
		assertEquals(List.of("a_e", "cake", "name", "gate", "ee", "tree", "bee", "green"), listed(home.findViewById(R.id.word_ll)));
		home.findViewById(R.id.spit_start_learn_btn).performClick();
		Intent learnIntent = waitForStarted(home, SpitActivity.class);
		assertEquals(1, learnIntent.getIntExtra("flag", 0));
		SpitActivity learn = open(SpitActivity.class, learnIntent);
		// On the first word, the previous button cannot go back and only shows a toast.
		learn.findViewById(R.id.spit_last_tv).performClick();
		waitForToast("前面已经没有单词");
		// the back key only asks; keeping the progress stays on the word
		learn.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		learn.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		dialog(CommonChallengeDialog.class).findViewById(R.id.cancel_tv).performClick();
		assertFalse(learn.isFinishing());
		// a replay releases the word's first player, leaving the word releases the second
		waitFor("word audio", () -> player(learn) != null);
		MediaPlayer first = player(learn);
		// A replay creates a new player, so first and second are different objects, and both must
		// reach END by the end of the test.
		learn.findViewById(R.id.listen_speaker_iv).performClick();
		MediaPlayer second = player(learn);
		for (String word : new String[] {"cake", "name", "gate", "tree", "bee", "green"}) {
			idle();
			assertEquals(word, ((TextView) learn.findViewById(R.id.spit_wordtext_tv)).getText().toString());
			learn.findViewById(R.id.spit_iv).performClick();
			// After spit_iv is clicked, the first SpitLinearLayout in spit_content_ll must hold
			// the word's first letter.
			SpitLinearLayout part = (SpitLinearLayout) ((ViewGroup) learn.findViewById(R.id.spit_content_ll)).getChildAt(0);
			assertEquals(word.substring(0, 1), part.getContentTv().getText().toString());
			// Six next clicks pass every word; the last one ends learning with a toast and
			// finishes the screen.
			learn.findViewById(R.id.spit_next_tv).performClick();
		}
		waitForToast("学习结束");
		assertTrue(learn.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
	}

	/** A unit without a word list opens its start and review screens with no words. */
	@Test
	public void unitWithoutWordList() {
		loginNewUser();
		Unit bare = UnitMapTest.unit(1, 0);
		// Clearing the level maps gives a unit with no word list.
		bare.setLevel_maps(null);
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SpitHomeActivity.class);
		SpitHomeActivity home = open(SpitHomeActivity.class, intent.putExtra("unit", bare));
		assertEquals(0, ((ViewGroup) home.findViewById(R.id.word_ll)).getChildCount());
		home.findViewById(R.id.spit_start_learn_btn).performClick();
		waitForToast("暂无资源");
		// The same intent, now aimed at the review screen with an empty errorid array, must show
		// no word rows.
		intent.setClass(home, SpitShuabangActivity.class).putExtra("errorid", "[]");
		SpitShuabangActivity review = open(SpitShuabangActivity.class, intent);
		assertEquals(0, ((ViewGroup) review.findViewById(R.id.unit_state_ll)).getChildCount());
	}

	@Test
	public void unitChallengeUploadsAndShowsMedal() {
		String name = loginNewUser();
		SpitHomeActivity home = unitStart(0);
		home.findViewById(R.id.spit_start_chuangguan_btn).performClick();
		Intent intent = waitForStarted(home, SpitActivity.class);
		assertEquals(2, intent.getIntExtra("flag", 0));
		SpitActivity challenge = open(SpitActivity.class, intent);
		// Waits just over a second of real time; the timer label must then match 00:00:02 to
		// 00:00:09.
		long end = System.currentTimeMillis() + 1100;
		waitFor("a second", () -> System.currentTimeMillis() > end);
		TextView time = challenge.findViewById(R.id.challenge_time_tv);
		assertTrue(time.getText().toString(), time.getText().toString().matches("00:00:0[2-9]"));
		// Two wrong answers out of six give the copper medal.
		answer(challenge, true, false, true, true, false, true);
		BreakThroughDialog medal = dialog(BreakThroughDialog.class);
		assertEquals(R.drawable.copper_bg, background(medal.findViewById(R.id.breakthrough_rank_iv)));
		// right = total - wrong: 4 of 6, grade 1, the two wrong words kept for review
		assertEquals(4, myRow(101).get("spell_word_count").getAsInt());
		// The uploaded duration must be at least the two seconds the timer showed.
		assertTrue(myRow(101).get("duration").getAsLong() >= 2);
		JsonObject level = api("GET", "tyger/v1/unitlevel?book_id=1", null).getAsJsonArray("result").get(0).getAsJsonObject();
		// The grade and the ids of the two wrong words, 1002 and 1005, match the second and fifth
		// answers, which were wrong.
		assertEquals("1 [1002,1005]", level.get("grade") + " " + level.get("wrong_spell_word_ids"));
		medal.findViewById(R.id.sure_tv).performClick();
		// Confirming the medal opens the ranking with this user's name and 4 of 6 words, and
		// finishes the challenge.
		assertEquals(name + " 单词数 4/6", rankHeader(waitForStarted(challenge, ChallengeRankActivity.class)));
		assertTrue(challenge.isFinishing());
	}

	@Test
	public void failedChallengeAndFailedUpload() {
		loginNewUser();
		SpitHomeActivity home = unitStart(1);
		home.findViewById(R.id.spit_start_chuangguan_btn).performClick();
		SpitActivity challenge = open(SpitActivity.class, waitForStarted(home, SpitActivity.class));
		answer(challenge, false, false, false, false, false, false);
		// grade 0: the fail medal; its other button leads to the review with every word wrong
		BreakThroughDialog medal = dialog(BreakThroughDialog.class);
		assertEquals(R.drawable.breakthrough_fail, background(medal.findViewById(R.id.breakthrough_rank_iv)));
		// With every answer wrong, the uploaded row counts no words.
		assertEquals(0, myRow(102).get("spell_word_count").getAsInt());
		medal.findViewById(R.id.cancel_tv).performClick();
		Intent review = waitForStarted(challenge, SpitShuabangActivity.class);
		// All six word ids of unit 102 go to the review, because every answer was wrong.
		assertEquals("[1007,1008,1009,1010,1011,1012]", review.getStringExtra("errorid"));
		assertEquals(102, review.getLongExtra("directoryid", 0));
		// an upload the server refuses closes the challenge without a dialog
		Intent unknownUnit = new Intent(challenge.getIntent()).putExtra("directoryid", 999L);
		SpitActivity broken = open(SpitActivity.class, unknownUnit);
		answer(broken, true, true, true, true, true, true);
		waitFor("challenge closed", broken::isFinishing);
		// Only the earlier medal was ever shown, so the refused upload opened none.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BreakThroughDialog).count());
	}

	@Test
	public void reviewMarksWrongWordsThenRechallengeAndRanking() {
		String name = loginNewUser();
		// A stored result for unit 101 with wrong ids 5002 and 5005, which the review must mark on
		// name and bee.
		UnitMapTest.record(101, 4, "[5002,5005]");
		UnitListActivity map = UnitMapTest.map();
		// Clicking node 1, which now has a record, starts the review screen.
		UnitMapTest.node(map, 1).performClick();
		SpitShuabangActivity review = open(SpitShuabangActivity.class, waitForStarted(map, SpitShuabangActivity.class));
		List<String> marked = new ArrayList<>();
		ViewGroup words = review.findViewById(R.id.unit_state_ll);
		for (int i = 0; i < words.getChildCount(); i++) {
			View error = words.getChildAt(i).findViewById(R.id.word_error_tv);
			if (error != null && error.getVisibility() == View.VISIBLE) {
				marked.add(((TextView) words.getChildAt(i).findViewById(R.id.word_tv)).getText().toString());
			}
		}
		assertEquals(List.of("name", "bee"), marked);
		waitFor("unit ranking", () -> ((android.widget.ListView) review.findViewById(R.id.rank_listview)).getCount() > 0);
		review.findViewById(R.id.spit_start_learn_btn).performClick();
		Intent again = waitForStarted(review, SpitActivity.class);
		// From the review, the start button starts a rechallenge with flag 3, where learning used
		// 1 and the first challenge 2.
		assertEquals(3, again.getIntExtra("flag", 0));
		SpitActivity challenge = open(SpitActivity.class, again);
		answer(challenge, true, true, true, true, true, true);
		ShuabangDialog result = dialog(ShuabangDialog.class);
		// After a perfect rechallenge, the ShuabangDialog's rank text must equal this user's rank
		// from the server, and the dialog must show the success image.
		assertEquals(myRow(101).get("rank").getAsString(), ((TextView) result.findViewById(R.id.breakthrough_rank_tv)).getText().toString());
		assertEquals(R.drawable.shuabang_succe, background(result.findViewById(R.id.breakthrough__iv)));
		result.findViewById(R.id.sure_tv).performClick();
		// The ranking header now reports 6 of 6 words.
		assertEquals(name + " 单词数 6/6", rankHeader(waitForStarted(challenge, ChallengeRankActivity.class)));
	}
}
