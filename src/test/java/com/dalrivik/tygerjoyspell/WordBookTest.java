/*
 * Covers the word book of wrong words. Wrong answers posted through the API fill its catalogs, and
 * WordBookActivity lists them with counts. A catalog's check button opens a word grid, and its
 * practice button opens SpitActivity for spelling or ChallengeActivity for sight-word games. Right
 * answers remove words, which is checked by reading the catalog back from the API with words. row
 * forces a layout so list rows exist to search, catalog polls until a named row appears, and tap
 * clicks and opens the started screen. Answering challenge fragments uses the helpers of
 * ChallengeTest.
 */
package com.dalrivik.tygerjoyspell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.adapter.WordBook_wordAdapter;
import com.dalrivik.tygerjoyspell.challenge.ChallengeActivity;
import com.dalrivik.tygerjoyspell.challenge.ListenFragment;
import com.dalrivik.tygerjoyspell.challenge.SayingFragment;
import com.dalrivik.tygerjoyspell.home.BaseKnowledgeLearnActivity;
import com.dalrivik.tygerjoyspell.home.WordBookActivity;
import com.dalrivik.tygerjoyspell.home.WordBookListActivity;
import com.dalrivik.tygerjoyspell.mode.Word;
import com.dalrivik.tygerjoyspell.spit.SpitActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WordBookTest extends AppTest {

	/** A unit challenge with cake (a_e) and tree (ee) wrong, and a sight-word game with two words wrong. */
	private static void wrongAnswers(String game, int book, int first) {
		// The same unit try, unit 101 of textbook 1 with questions 5001 and 5004 wrong, is posted
		// in every test.
		api("POST", "tyger/v1/unitlevel", "{\"book_id\":1,\"directory_id\":101,\"correct_spell_word_count\":4,"
				+ "\"total_spell_word_count\":6,\"duration\":30,\"wrong_question_ids\":[5001,5004]}");
		// The directory id is the book times 100 plus 1, and the wrong ids are first and first +
		// 1. For example, book 11 with first 3001 gives directory 1101 and ids 3001 and 3002.
		api("POST", "tyger/v1/sightword/" + game, "{\"book_id\":" + book + ",\"directory_id\":" + (book * 100 + 1)
				+ ",\"sight_word_count\":4,\"wrong_sight_word_count\":2,\"duration\":60,\"total_sight_word_count\":6,"
				+ "\"wrong_sight_word_ids\":[" + first + "," + (first + 1) + "]}");
	}

	/** The word ids the stand-in keeps in a catalog of the word book. */
	private static List<Long> words(int type, long catalog) {
		List<Long> ids = new ArrayList<>();
		for (JsonElement w : api("GET", "tyger/v1/wordbook/words?type=" + type + "&catalog_id=" + catalog, null).getAsJsonArray("result")) {
			// Spelling words (type 1) are keyed by english_spell_word_id, and every other type by
			// english_word_id.
			ids.add(w.getAsJsonObject().get(type == 1 ? "english_spell_word_id" : "english_word_id").getAsLong());
		}
		return ids;
	}

	/** Lays the list out and finds the row whose text view shows the text, or null. */
	private static View row(Activity screen, int list, int textId, String text) {
		AbsListView view = screen.findViewById(list);
		// Measuring and laying out at 480x4000 makes the adapter create its rows; rows beyond 4000
		// pixels would not exist to be found.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 4000);
		for (int i = 0; i < view.getChildCount(); i++) {
			// Each row is expected to hold a TextView under textId.
			if (text.equals(((TextView) view.getChildAt(i).findViewById(textId)).getText().toString())) {
				return view.getChildAt(i);
			}
		}
		return null;
	}

	private static View catalog(WordBookActivity book, String name) {
		// The one-element array carries the found row out of the lambda.
		View[] found = new View[1];
		waitFor("catalog " + name, () -> (found[0] = row(book, R.id.wordbook_listview, R.id.word_tv, name)) != null);
		return found[0];
	}

	private static <T extends Activity> T tap(Activity from, View button, Class<T> screen) {
		button.performClick();
		// open builds the started activity from its intent so the test can drive it.
		return open(screen, waitForStarted(from, screen));
	}

	@Test
	public void wrongWordsListedViewedAndPractisedAway() {
		loginNewUser();
		wrongAnswers("observation", 11, 3001);
		WordBookActivity book = open(WordBookActivity.class, null);
		View sight = catalog(book, "看图听音选单词");
		// The sight-word catalog counts both wrong sight words, and a_e holds only cake.
		assertEquals("未掌握单词数：2", ((TextView) sight.findViewById(R.id.number_tv)).getText().toString());
		View spelling = catalog(book, "a_e");
		assertEquals("未掌握单词数：1", ((TextView) spelling.findViewById(R.id.number_tv)).getText().toString());
		catalog(book, "ee");

		WordBookListActivity list = tap(book, spelling.findViewById(R.id.check_word_btn), WordBookListActivity.class);
		View[] cake = new View[1];
		waitFor("cake listed", () -> (cake[0] = row(list, R.id.wordbook_gridview, R.id.wordbook_name_tv, "cake")) != null);
		assertEquals("c  /  a_e  /  k", ((TextView) cake[0].findViewById(R.id.wordbook_content_tv)).getText().toString());
		ImageView speaker = cake[0].findViewById(R.id.speaker_iv);
		speaker.performClick();
		// Playing swaps the speaker image for a running AnimationDrawable.
		waitFor("sound playing", () -> speaker.getDrawable() instanceof AnimationDrawable && ((AnimationDrawable) speaker.getDrawable()).isRunning());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Two seconds of looper time let playback end, after which the speaker shows speaker2
		// again.
		assertEquals("played to its end", R.drawable.speaker2, shadowOf(speaker.getDrawable()).getCreatedFromResId());
		GridView grid = list.findViewById(R.id.wordbook_gridview);
		((WordBook_wordAdapter) grid.getAdapter()).update(new ArrayList<>(Arrays.asList(new Gson().fromJson("{\"english_spell_word_name\":\"bee\"}", Word.class))));
		View bee = grid.getAdapter().getView(0, cake[0], grid);
		assertEquals("bee", ((TextView) bee.findViewById(R.id.wordbook_name_tv)).getText().toString());
		assertEquals("cell reused without spell parts", "", ((TextView) bee.findViewById(R.id.wordbook_content_tv)).getText().toString());

		SpitActivity spit = tap(book, spelling.findViewById(R.id.practice_btn), SpitActivity.class);
		// Waits until the practice question shows its four choices.
		waitFor("question", () -> spit.findViewById(R.id.question_group_ll) != null
				&& ((ViewGroup) spit.findViewById(R.id.question_group_ll)).getChildCount() == 4);
		ViewGroup shown = spit.findViewById(R.id.question_group_ll);
		for (int i = 0; i < shown.getChildCount(); i++) {
			// Clicking cake answers the only question right.
			if ("cake".equals(((TextView) shown.getChildAt(i)).getText().toString())) {
				shown.getChildAt(i).performClick();
			}
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitForToast("练习结束");
		assertTrue(spit.isFinishing());
		// The right answer removes cake from spelling catalog 101, so words is polled until that
		// catalog is empty.
		waitFor("cake out of the word book", () -> words(1, 101).isEmpty());

		ChallengeActivity practice = tap(book, sight.findViewById(R.id.practice_btn), ChallengeActivity.class);
		// The first listen question is answered right and the second wrong, so one of the two
		// words leaves catalog 1 of type 2.
		ChallengeTest.answer(practice, ListenFragment.class, null, true);
		ChallengeTest.answer(practice, ListenFragment.class, ChallengeTest.shown(practice), false);
		assertTrue(practice.isFinishing());
		waitFor("apple out, banana kept", () -> words(2, 1).equals(Arrays.asList(3002L)));
	}

	@Test
	public void sayingPractiseNeedsNoTimerAndOpensNoRanking() {
		loginNewUser();
		wrongAnswers("reading", 13, 3201);
		WordBookActivity book = open(WordBookActivity.class, null);
		ChallengeActivity practice = tap(book, catalog(book, "发音大比拼").findViewById(R.id.practice_btn), ChallengeActivity.class);
		// Practice mode hides the challenge timer.
		assertEquals(View.GONE, practice.findViewById(R.id.challenge_time_tv).getVisibility());
		for (String word : new String[] { "sun", "moon" }) {
			waitFor(word + " to say", () -> ChallengeTest.shown(practice) instanceof SayingFragment && word.equals(
					((TextView) ChallengeTest.shown(practice).getView().findViewById(R.id.saying_word_tv)).getText().toString()));
			// sun is marked right and moon wrong.
			ChallengeTest.shown(practice).getView().findViewById("sun".equals(word) ? R.id.saying_right_btn : R.id.saying_wrong_btn).performClick();
		}
		assertTrue(practice.isFinishing());
		// Finishing starts no further screen, such as a ranking.
		assertNull(shadowOf(practice).getNextStartedActivity());
		waitFor("sun out, moon kept", () -> words(2, 3).equals(Arrays.asList(3202L)));

		ChallengeActivity again = tap(book, catalog(book, "发音大比拼").findViewById(R.id.practice_btn), ChallengeActivity.class);
		again.findViewById(R.id.top_back_iv).performClick();
		assertTrue("practice closes without asking", again.isFinishing());
	}

	@Test
	public void emptiedCatalogGoesAndSpellingLinksToPhonics() {
		loginNewUser();
		wrongAnswers("hearing", 12, 3101);
		// Built with an ActivityController so the screen can be paused and resumed later.
		ActivityController<WordBookActivity> screen = Robolectric.buildActivity(WordBookActivity.class).setup();
		WordBookActivity book = screen.get();
		// This sight-word catalog hides the word_play_tv link; the spelling catalog ee shows it,
		// and the link opens BaseKnowledgeLearnActivity with the ipa extra "ee".
		assertEquals(View.GONE, catalog(book, "打地鼠").findViewById(R.id.word_play_tv).getVisibility());
		assertEquals("ee", tap(book, catalog(book, "ee").findViewById(R.id.word_play_tv), BaseKnowledgeLearnActivity.class)
				.getIntent().getStringExtra("ipa"));

		// Deletes word 1004, the only word of catalog 102, on the server, so the screen's list is
		// now stale.
		api("DELETE", "tyger/v1/wordbook/words?type=1&word_id=1004&catalog_id=102", null);
		catalog(book, "ee").findViewById(R.id.practice_btn).performClick();
		// Practising the emptied catalog gives a toast and starts nothing.
		waitForToast("暂无单词");
		assertNull(shadowOf(book).getNextStartedActivity());
		// Pausing and resuming reloads the catalogs, after which ee is gone and a_e remains.
		screen.pause().resume();
		waitFor("emptied catalog gone", () -> row(book, R.id.wordbook_listview, R.id.word_tv, "ee") == null);
		catalog(book, "a_e");
	}
}
