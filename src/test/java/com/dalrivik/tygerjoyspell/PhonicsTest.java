/*
 * Exercises the phonics screens: the two tab fragments of letter patterns on BaseKnowledgeActivity
 * and the BaseKnowledgeLearnActivity each pattern opens. tap clicks a pattern cell and opens the
 * learn screen from the intent it started. rows waits until the server's rows fill the learn list
 * and checks each row's number, pattern and sound. shown finds the one tab fragment that is not
 * hidden. A pattern unknown to the server leaves the list empty and shows a toast.
 */
package com.dalrivik.tygerjoyspell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.home.BaseKnowledgeActivity;
import com.dalrivik.tygerjoyspell.home.BaseKnowledgeLearnActivity;
import com.dalrivik.tygerjoyspell.home.FuyinFragment;
import com.dalrivik.tygerjoyspell.home.YuanyinFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PhonicsTest extends AppTest {

	/** Taps a pattern on the phonics screen and opens the learn screen it starts. */
	private BaseKnowledgeLearnActivity tap(BaseKnowledgeActivity phonics, int pattern, String ipa) {
		// Pending work is drained so the fragment's cells are attached before the click.
		ShadowLooper.idleMainLooper();
		phonics.findViewById(pattern).performClick();
		Intent learn = waitForStarted(phonics, BaseKnowledgeLearnActivity.class);
		assertEquals(ipa, learn.getStringExtra("ipa"));
		return open(BaseKnowledgeLearnActivity.class, learn);
	}

	/** Waits for the pattern's rows and checks each row's number, name and sound. */
	private ViewGroup rows(BaseKnowledgeLearnActivity learn, String name, String... sounds) {
		ViewGroup rows = learn.findViewById(R.id.learn_ll);
		// Rows arrive asynchronously, so the count is checked only after the first one appears.
		waitFor(name + " rows", () -> rows.getChildCount() > 0);
		assertEquals(sounds.length, rows.getChildCount());
		for (int i = 0; i < sounds.length; i++) {
			// Row numbers start at 1, so the first row shows "1".
			assertEquals(String.valueOf(i + 1), text(rows.getChildAt(i), R.id.item_learn_index));
			assertEquals(name, text(rows.getChildAt(i), R.id.item_learn_name1));
			assertEquals(sounds[i], text(rows.getChildAt(i), R.id.item_learn_name2));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void patternShowsItsRowsAndUnknownOneItsMessage() {
		loginNewUser();
		View row = rows(tap(open(BaseKnowledgeActivity.class, null), R.id.yuyin_ee_tv, "ee"), "ee", "/iː/").getChildAt(0);
		assertEquals("tree", text(row, R.id.simple_tv1));
		assertEquals("bee", text(row, R.id.simple_tv2));
		// The video area stays hidden on the ee row, while the a_e row in the next test shows it,
		// so its visibility follows the row's data.
		assertEquals(View.GONE, row.findViewById(R.id.sufaceview_ll).getVisibility());
		ImageView speaker = row.findViewById(R.id.speaker_iv);
		speaker.performClick();
		// Clicking the speaker starts an animation on the icon while the sound plays; after two
		// seconds of looper time the sound has ended and the animation has stopped.
		waitFor("sound playing", () -> speaker.getDrawable() instanceof AnimationDrawable && ((AnimationDrawable) speaker.getDrawable()).isRunning());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse("sound played to its end", ((AnimationDrawable) speaker.getDrawable()).isRunning());

		// An ipa the server does not know gives a toast and no rows.
		Intent unknown = new Intent(RuntimeEnvironment.getApplication(), BaseKnowledgeLearnActivity.class).putExtra("ipa", "zz");
		BaseKnowledgeLearnActivity learn = open(BaseKnowledgeLearnActivity.class, unknown);
		waitForToast("知识点不存在");
		assertEquals(0, ((ViewGroup) learn.findViewById(R.id.learn_ll)).getChildCount());
	}

	@Test
	public void tabsSwitchAndRowsFollowTheData() {
		loginNewUser();
		BaseKnowledgeActivity phonics = open(BaseKnowledgeActivity.class, null);
		TextView vowels = phonics.findViewById(R.id.yuanyin_tv);
		TextView consonants = phonics.findViewById(R.id.fuyin_tv);
		// The vowel tab is selected at start; clicking the consonant tab swaps both the selection
		// and which fragment is not hidden.
		assertTrue(vowels.isSelected());
		consonants.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(consonants.isSelected() && !vowels.isSelected());
		assertTrue(shown(phonics) instanceof FuyinFragment);
		// ch has two sounds, so there are two rows, numbered 1 and 2.
		rows(tap(phonics, R.id.fuyin_ch_tv, "ch"), "ch", "/tʃ/", "/k/");
		vowels.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(vowels.isSelected() && !consonants.isSelected());
		assertTrue(shown(phonics) instanceof YuanyinFragment);
		View movie = rows(tap(phonics, R.id.yuyin_a_e_tv, "a_e"), "a_e", "/eɪ/").getChildAt(0);
		assertEquals(View.VISIBLE, movie.findViewById(R.id.sufaceview_ll).getVisibility());
	}

	@Test
	public void everyVowelPatternSendsItsOwnName() {
		BaseKnowledgeActivity phonics = open(BaseKnowledgeActivity.class, null);
		ShadowLooper.idleMainLooper();
		List<TextView> cells = new ArrayList<>();
		// Every TextView in the shown vowel fragment is collected; there must be exactly 63.
		cells(shown(phonics).getView(), cells);
		assertEquals(63, cells.size());
		for (TextView cell : cells) {
			cell.performClick();
			Intent learn = shadowOf(phonics).getNextStartedActivity();
			// Each cell must start a learn screen whose ipa equals its own text; a cell that
			// starts nothing gives null and fails, since a cell's text is never null. Each intent
			// is taken off the queue, so none carries over to the next cell.
			assertEquals(cell.getText().toString(), learn == null ? null : learn.getStringExtra("ipa"));
		}
	}

	/**
	 * A depth-first walk that adds TextViews in layout order; the children of a TextView are not
	 * searched, and other views are skipped.
	 */
	private static void cells(View view, List<TextView> found) {
		if (view instanceof TextView) {
			found.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				cells(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	/** The one tab fragment not hidden. */
	private static Fragment shown(BaseKnowledgeActivity phonics) {
		Fragment visible = null;
		for (Fragment f : phonics.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				// Fails if more than one fragment is not hidden; answers null if every fragment is
				// hidden.
				assertEquals(null, visible);
				visible = f;
			}
		}
		return visible;
	}
}
