/*
 * Plays the word-challenge games end to end against the server as a new user.
 * ChallengeListActivity opens ChallengeActivity with a flag for the game, answer taps options in
 * the game's fragment until six words are done, and the ranking screen that follows is checked for
 * the user's score and word count. Every game controller goes into games so that end, or stopGames
 * after each test, destroys it. Other tests cover the back dialog, the timer ending a game, books
 * with no usable words, and how randomOption draws four options.
 */
package com.dalrivik.tygerjoyspell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.challenge.ChallengeActivity;
import com.dalrivik.tygerjoyspell.challenge.ChallengeListActivity;
import com.dalrivik.tygerjoyspell.challenge.ChallengeRankActivity;
import com.dalrivik.tygerjoyspell.challenge.DadishuFragment;
import com.dalrivik.tygerjoyspell.challenge.ListenFragment;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.mode.Associated_word;
import com.dalrivik.tygerjoyspell.mode.Book;
import com.dalrivik.tygerjoyspell.util.TimeCount;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ChallengeTest extends AppTest {
	/**
	 * The controllers of the games opened in this test; end removes finished ones early.
	 */
	private final List<ActivityController<ChallengeActivity>> games = new ArrayList<>();

	@After
	public void stopGames() {
		// the games' 60 s timers run on their own thread until the screen is destroyed
		for (ActivityController<ChallengeActivity> game : games) {
			// @After runs even when the test failed, so no game keeps its timer alive.
			game.destroy();
		}
	}

	/** Taps a game on the challenge list (again until its books have loaded) and opens it. */
	private ChallengeActivity start(int image, int flag) {
		ChallengeListActivity list = open(ChallengeListActivity.class, null);
		Intent[] started = new Intent[1];
		// A tap starts nothing until the list's books have loaded, so it is repeated; each poll
		// takes the next started intent off the queue.
		waitFor("game opened", () -> {
			list.findViewById(image).performClick();
			return (started[0] = shadowOf(list).getNextStartedActivity()) != null;
		});
		assertEquals(ChallengeActivity.class.getName(), started[0].getComponent().getClassName());
		// In these tests the listen image gives flag 1 and the dadishu image flag 2.
		assertEquals(flag, started[0].getIntExtra("flag", 0));
		games.add(Robolectric.buildActivity(ChallengeActivity.class, started[0]).setup());
		return games.get(games.size() - 1).get();
	}

	static Fragment shown(ChallengeActivity game) {
		// The game fragment sits in the fl_challenge container.
		return game.getSupportFragmentManager().findFragmentById(R.id.fl_challenge);
	}

	/** Waits for a new word in the given game fragment, then taps the right or a wrong option. */
	static void answer(ChallengeActivity game, Class<? extends Fragment> kind, Fragment before, boolean right) {
		// Each word appears in a new fragment instance, so the wait is for one of the right kind,
		// different from before and with its view made.
		waitFor("next word", () -> kind.isInstance(shown(game)) && shown(game) != before && shown(game).getView() != null);
		ViewGroup options = shown(game).getView().findViewById(R.id.select_ll);
		assertEquals(4, options.getChildCount());
		String word = game.currentWord.getEnglish_word_name();
		for (int i = 0; i < 4; i++) {
			TextView option = (TextView) options.getChildAt(i);
			// Taps the first option whose text equals the current word when right is true,
			// otherwise the first one that differs.
			if (word.equals(option.getText().toString()) == right) {
				option.performClick();
				return;
			}
		}
	}

	/** Plays all six words, the first wrongs of them wrong; returns the ranking screen it opens. */
	private ChallengeRankActivity play(ChallengeActivity game, Class<? extends Fragment> kind, int wrongs) {
		for (int i = 0; i < 6; i++) {
			// The first wrongs words are answered wrong; each later wait uses the fragment just
			// answered as before, so it waits for the next word.
			answer(game, kind, i == 0 ? null : shown(game), i >= wrongs);
		}
		// After the sixth answer the game opens the ranking screen.
		Intent rank = waitForStarted(game, ChallengeRankActivity.class);
		end(game);
		return open(ChallengeRankActivity.class, rank);
	}

	/** A finished game is destroyed, which stops its timer, as on a device. */
	private void end(ChallengeActivity game) {
		assertTrue(game.isFinishing());
		// Walking backwards keeps remove from skipping an entry.
		for (int i = games.size() - 1; i >= 0; i--) {
			if (games.get(i).get() == game) {
				games.remove(i).destroy();
			}
		}
	}

	private void assertRanked(ChallengeRankActivity rank, String user, int right) {
		waitFor("user in ranking", () -> user.equals(((TextView) rank.findViewById(R.id.rank_name_tv)).getText().toString()));
		// Each right word is worth 10 points, so 4 right words show a total of 40.
		assertEquals("总得分 " + right * 10, ((TextView) rank.findViewById(R.id.rank_tatal_score_tv)).getText().toString());
		assertEquals("正确单词数 " + right, ((TextView) rank.findViewById(R.id.rank_word_number_tv)).getText().toString());
	}

	@Test
	public void gamesPlayedToUploadThenRankingListsUser() {
		String user = loginNewUser();
		// Two wrong answers out of six leave four right.
		assertRanked(play(start(R.id.challenge_listen_iv, 1), ListenFragment.class, 2), user, 4);
		// The two words answered wrong are stored on the server under type 2 for catalog 1.
		assertEquals("wrong words kept", 2, api("GET", "tyger/v1/wordbook/words?type=2&catalog_id=1", null).getAsJsonArray("result").size());
		// A game with no wrong answers ranks the user with all six words right.
		assertRanked(play(start(R.id.challenge_dadishu_iv, 2), DadishuFragment.class, 0), user, 6);

		ChallengeListActivity list = open(ChallengeListActivity.class, null);
		// The say game shows a toast and opens no screen.
		list.findViewById(R.id.challenge_say_iv).performClick();
		waitForToast("正在开发中");
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void timerUploadsWhatWasAnsweredAndBackAsksFirst() {
		loginNewUser();
		ChallengeActivity game = start(R.id.challenge_listen_iv, 1);
		TextView time = game.findViewById(R.id.challenge_time_tv);
		// The clock reads 00:00:ss, with the seconds between 30 and 59 early in the game.
		waitFor("a minute's countdown", () -> time.getText().toString().matches("00:00:[3-5][0-9]"));
		// substring(6) keeps only the two seconds digits.
		int shown = Integer.parseInt(time.getText().toString().substring(6));
		waitFor("counting down", () -> Integer.parseInt(time.getText().toString().substring(6)) < shown);

		// Back during a game asks first in a dialog; cancelling keeps the game running.
		game.findViewById(R.id.top_back_iv).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("挑战还未结束", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv).performClick();
		assertFalse(game.isFinishing());

		answer(game, ListenFragment.class, null, true);
		TimeCount.getInstance().time2 = 60; // the minute has passed: the next tick ends the game
		waitForStarted(game, ChallengeRankActivity.class);
		end(game);
		JsonObject row = null;
		// The book_id 11 ranking is searched for this user's row, which counts only the one word
		// answered before time ran out.
		for (JsonElement e : api("GET", "tyger/v1/sightword/observation/ranking?book_id=11", null).getAsJsonArray("result")) {
			if (e.getAsJsonObject().get("user_id").getAsInt() == Constants.userId) {
				row = e.getAsJsonObject();
			}
		}
		assertEquals(1, row.get("spell_word_count").getAsInt());
	}

	@Test
	public void gameOfAMissingOrWordlessBookCloses() {
		loginNewUser();
		for (long id : new long[] { 99, 1 }) { // no such book; a textbook, with no sight words
			Book book = new Book();
			book.setBook_id(id);
			games.add(Robolectric.buildActivity(ChallengeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
					ChallengeActivity.class).putExtra("flag", 1).putExtra("book", book)).setup());
			// Each book gets its own toast before the game closes: 数据异常 for book 1 and 请求资源不存在 for
			// the missing one.
			waitForToast(id == 1 ? "数据异常" : "请求资源不存在");
			assertTrue(games.get(games.size() - 1).get().isFinishing());
		}
	}

	@Test
	public void randomOptionHasOneRightAmongFourDifferentWords() throws InterruptedException {
		loginNewUser();
		ChallengeActivity game = start(R.id.challenge_dadishu_iv, 2);
		// list_word fills once the book's words arrive from the server.
		waitFor("book words", () -> game.list_word != null);
		// Three rounds over every word, because the options are drawn at random.
		for (int round = 0; round < 3; round++) {
			for (Associated_word word : game.list_word) {
				ArrayList<Associated_word> options = game.randomOption(game.list_word.size(), word);
				assertEquals(4, options.size());
				HashSet<String> names = new HashSet<>();
				int right = 0;
				for (Associated_word o : options) {
					names.add(o.getEnglish_word_name());
					right += o.isIsanSwer() ? 1 : 0;
				}
				assertEquals(4, names.size());
				assertEquals(1, right);
				// The word passed in is among the options and is the one marked by isIsanSwer.
				assertTrue(options.contains(word) && word.isIsanSwer());
			}
		}

		// three different words cannot make four options: none are drawn and the game ends
		ArrayList<Associated_word> three = new ArrayList<>(game.list_word.subList(0, 3));
		// Six entries but only three different names.
		three.addAll(new ArrayList<>(three));
		game.list_word = three;
		List<?>[] drawn = { new ArrayList<>() };
		// randomOption runs on its own daemon thread so a call that never returns cannot hang the
		// run; drawn starts non-null, so only a returned null passes the check below.
		Thread draw = new Thread(() -> drawn[0] = game.randomOption(three.size(), three.get(0)));
		draw.setDaemon(true);
		draw.start();
		draw.join(5000);
		assertNull(drawn[0]);
		// initdata on this list shows the toast and finishes the game.
		game.initdata();
		waitForToast("单词不足，无法出题");
		assertTrue(game.isFinishing());
	}
}
