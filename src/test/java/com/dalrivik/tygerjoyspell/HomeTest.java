/*
 * Checks that HomeActivity fills its labels from the stored book and progress values, and that
 * each of its six buttons starts the expected screen. The preferences are written before the
 * screen opens. Constants.bookid is reset to 0 first, so the later check of 2 shows the screen
 * copied the stored book id into the shared field.
 */
package com.dalrivik.tygerjoyspell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.book.SelectBookActivity;
import com.dalrivik.tygerjoyspell.challenge.ChallengeListActivity;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.home.BaseKnowledgeActivity;
import com.dalrivik.tygerjoyspell.home.HomeActivity;
import com.dalrivik.tygerjoyspell.home.WordBookActivity;
import com.dalrivik.tygerjoyspell.me.UserCenterActivity;
import com.dalrivik.tygerjoyspell.spit.UnitListActivity;
import com.dalrivik.tygerjoyspell.util.SharedPreferencesUitls;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTest {

	/**
	 * Answers the current text of the TextView with the given id on the home screen.
	 */
	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsBookAndOpensEveryScreen() {
		loginNewUser();
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferencesUitls.saveLong(app, Constants.BOOKID, 2);
		SharedPreferencesUitls.saveString(app, Constants.BOOKNAME, "外研版初中英语七年级上册");
		SharedPreferencesUitls.saveInt(app, Constants.UNITCOUNT, 2);
		SharedPreferencesUitls.saveInt(app, Constants.UNITCURRENT, 1);
		SharedPreferencesUitls.saveInt(app, Constants.WORDCOUNT, 12);
		SharedPreferencesUitls.saveInt(app, Constants.WORDCURRENT, 6);
		Constants.bookid = 0;
		HomeActivity home = open(HomeActivity.class, null);
		assertEquals("外研版初中英语七年级上册", text(home, R.id.home_book_tv));
		// The unit label is built from UNITCURRENT and UNITCOUNT, 1 and 2 here, giving 1/2; the
		// word label likewise combines WORDCURRENT and WORDCOUNT into 6/12.
		assertEquals("已学单元：1/2", text(home, R.id.home_unit_tv));
		assertEquals("已学单词：6/12", text(home, R.id.home_word_tv));
		assertEquals(2, Constants.bookid);

		int[] buttons = {R.id.home_unit_btn, R.id.home_challenge_btn, R.id.home_ipa_btn, R.id.home_wordbook_btn,
				R.id.home_me_btn, R.id.home_book_btn};
		Class<?>[] screens = {UnitListActivity.class, ChallengeListActivity.class, BaseKnowledgeActivity.class,
				WordBookActivity.class, UserCenterActivity.class, SelectBookActivity.class};
		// Buttons and screens are paired by index; getNextStartedActivity takes each intent off
		// the queue, so every click is checked against its own start.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
