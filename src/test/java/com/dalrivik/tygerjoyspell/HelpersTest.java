/*
 * Covers the small helpers behind the screens. WXEntryActivity finishes right after setup, and
 * UploadPictrue sends a file and reports through one of its two callbacks. UserInfoDao stores and
 * updates tokens parsed from an OkResult, and CommonDb maps a plain class to rows. The upload
 * tests share upload, which blocks until a callback fires, and photo, which writes a fresh file
 * under the cache directory. Each CommonDb gets a time-stamped name so rows from other tests
 * cannot change the counts.
 */
package com.dalrivik.tygerjoyspell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.db.CommonDb;
import com.dalrivik.tygerjoyspell.db.UserInfoDao;
import com.dalrivik.tygerjoyspell.login.LoginActivity;
import com.dalrivik.tygerjoyspell.mode.OkResult;
import com.dalrivik.tygerjoyspell.util.UploadPictrue;
import com.dalrivik.tygerjoyspell.wxapi.WXEntryActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

public class HelpersTest extends AppTest {

	/** A small model the way callers hand CommonDb their objects. */
	public static class Note {
		public long id;
		public String word;
		public int tries;
		public boolean right;
	}

	@Test
	public void wechatCallbackOpensAndCloses() {
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}

	/** Uploads the file through UploadPictrue; the result is "success" or "fail". */
	private static String upload(File file) {
		// UploadPictrue only needs an Activity as its context, so a bare one built by Robolectric
		// is used rather than an app screen.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] result = new String[1];
		new UploadPictrue(screen, file.getPath(), new UploadPictrue.UploadPicCallBack() {
			@Override
			public void fail() {
				result[0] = "fail";
			}

			@Override
			public void success() {
				result[0] = "success";
			}
		});
		waitFor("upload callback", () -> result[0] != null);
		return result[0];
	}

	private static File photo() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head" + System.nanoTime() + ".jpg");
		// 3000 bytes of a repeating pattern, each byte i*7 truncated to 8 bits (i=40 gives 280,
		// stored as 24), give content whose exact bytes can be compared after the round trip.
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		Files.write(file.toPath(), data);
		return file;
	}

	@Test
	public void uploadPictureStoresTheFileAndCallsBackSuccess() throws Exception {
		loginNewUser();
		File file = photo();
		assertEquals("success", upload(file));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The server serves the stored file under its own name at its root, so reading it back and
		// comparing bytes proves the upload kept the exact content.
		try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/" + file.getName()).openStream()) {
			assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void uploadFailuresCallBackFail() throws Exception {
		loginNewUser();
		// A path with no file behind it must end in the fail callback, with the loading dialog
		// dismissed.
		assertEquals("fail", upload(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.jpg")));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With the token overwritten the server refuses the upload; besides the fail callback, the
		// app must start LoginActivity, read from the application's queue of started activities.
		Constants.AccessToken = "expired";
		assertEquals("fail", upload(photo()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	private static OkResult user(String id, String name, String access, String refresh, int expires) {
		// The JSON is built by concatenation, so the values passed must not contain quotes; Gson
		// then fills the nested user and access_token objects of OkResult.
		return new Gson().fromJson("{\"user\":{\"userid\":\"" + id + "\",\"name\":\"" + name + "\"},\"access_token\":{\"access_token\":\""
				+ access + "\",\"refresh_token\":\"" + refresh + "\",\"expires_in\":" + expires + "}}", OkResult.class);
	}

	@Test
	public void userInfoDaoSavesUpdatesAndReadsTokens() {
		// An id that changes each run keeps this user apart from rows left in the shared user
		// table; for example, a nanoTime of 123456789 gives 50000 + 56789 = 106789.
		String id = String.valueOf(50000 + System.nanoTime() % 100000);
		UserInfoDao dao = new UserInfoDao();
		dao.saveUserInfos(user(id, "kid", "a1", "r1", 3600));
		assertEquals("a1", dao.getAccessToken(id));
		assertEquals("r1", dao.getRefreshToken(id));
		assertEquals(3600, dao.getExpiresIn(Long.parseLong(id)));
		assertEquals("kid", dao.getUserName(id));

		// A second save for an existing id does not overwrite it: a fresh UserInfoDao still reads
		// a1, so changes must go through updateUserInfo, which answers the number of rows it
		// changed.
		dao.saveUserInfos(user(id, "other", "a0", "r0", 1));
		assertEquals("a1", new UserInfoDao().getAccessToken(id));
		assertEquals(1, dao.updateUserInfo(user(id, "kid2", "a2", "r2", 7200)));
		assertEquals("a2", dao.getAccessToken(id));
		assertEquals("r2", dao.getRefreshToken(id));
		assertEquals(7200, dao.getExpiresIn(Long.parseLong(id)));
		assertEquals("kid2", dao.getUserName(id));

		// Updating an id that has no row changes nothing and answers 0; reads for that user give
		// an empty token and a zero expiry.
		assertEquals(0, dao.updateUserInfo(user("1", "nobody", "x", "y", 1)));
		assertEquals("", dao.getAccessToken("1"));
		assertEquals(0, dao.getExpiresIn(1));
	}

	@Test
	public void commonDbAddsQueriesAndDeletes() {
		CommonDb db = new CommonDb(RuntimeEnvironment.getApplication(), "notes" + System.nanoTime());
		// The Note table is cleared first so the count of two below is exact.
		db.delete(Note.class);
		for (String w : new String[] {"cake", "tree"}) {
			Note note = new Note();
			note.word = w;
			// tries is the word length minus one, so "cake" stores 3, the value checked below;
			// right is true only for "tree".
			note.tries = w.length() - 1;
			note.right = w.equals("tree");
			db.add(note);
		}
		// Rows come back in insertion order, and the index-based checks below depend on that.
		List<Object> found = db.quray(Note.class);
		assertEquals(2, found.size());
		Note first = (Note) found.get(0), second = (Note) found.get(1);
		assertEquals("cake", first.word);
		assertEquals(3, first.tries);
		assertEquals("tree", second.word);
		assertTrue(second.right && !first.right && first.id != second.id);
		db.delete(Note.class);
		assertEquals(0, db.quray(Note.class).size());
	}

	/** One row goes by its id, add1 runs its statement, and a closed CommonDb opens again. */
	@Test
	public void commonDbDeletesOneRowRunsSqlAndReopens() {
		CommonDb db = new CommonDb(RuntimeEnvironment.getApplication(), "notes" + System.nanoTime());
		for (String w : new String[] {"cake", "tree"}) {
			Note note = new Note();
			note.word = w;
			db.add(note);
		}
		// The first row, "cake", is deleted by its id, passed as a string.
		db.delete(Note.class, String.valueOf(((Note) db.quray(Note.class).get(0)).id));
		db.add1("INSERT INTO Note (word) VALUES ('bee')");
		// After closeDb the next add must reopen the database by itself; the three rows left, in
		// order, show that the delete, the raw insert and the add after reopening all took effect.
		db.closeDb();
		Note note = new Note();
		note.word = "gate";
		db.add(note);
		List<Object> found = db.quray(Note.class);
		assertEquals(3, found.size());
		assertEquals("tree", ((Note) found.get(0)).word);
		assertEquals("bee", ((Note) found.get(1)).word);
		assertEquals("gate", ((Note) found.get(2)).word);
	}
}
