/*
 * Exercises the user centre screens against the API reached through AppTest.api. The tests cover
 * profile fields, password change and its checks, the update download, the personal-info
 * sub-screens, the head photo from camera or gallery, and nickname checks. Most tests log in a
 * fresh user whose password the tests take to be 123456. submit types into EditTexts by id, clicks
 * and waits for a toast, and changePassword builds on it. For the head photo, MediaStand is
 * registered as the media store provider so camera and gallery results resolve to a file the test
 * wrote. uploads then checks that the saved file reaches the host in the qiniu.host system
 * property.
 */
package com.dalrivik.tygerjoyspell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.me.ChangeNickNameActivity;
import com.dalrivik.tygerjoyspell.me.ClassesActivity;
import com.dalrivik.tygerjoyspell.me.ModifyPasswordActivity;
import com.dalrivik.tygerjoyspell.me.UserCenterActivity;
import com.dalrivik.tygerjoyspell.me.UserMessActivity;
import com.dalrivik.tygerjoyspell.util.SharedPreferencesUitls;
import com.dalrivik.tygerjoyspell.widget.UploadDailog;
import com.dalrivik.tygerjoyspell.widget.VersionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class UserCenterTest extends AppTest {

	private UserCenterActivity centre() {
		// The name is kept in Constants.userName, which the first test compares with the name the
		// centre shows.
		Constants.userName = loginNewUser();
		return open(UserCenterActivity.class, null);
	}

	private static String login(String name, String password) {
		// Calls the token endpoint directly and returns its code as a string; the tests expect "0"
		// when accepted and "10007" for the old password after a change.
		return api("POST", "comm/v1/token", "{\"account\":\"" + name + "\",\"password\":\"" + password + "\"}").get("code").getAsString();
	}

	/** Types the texts into the fields, clicks the button and waits for the toast. */
	private static void submit(Activity screen, int button, String toast, Object... fieldsAndTexts) {
		// The varargs alternate a view id and its text, so they are walked in pairs; an odd count
		// throws at i + 1.
		for (int i = 0; i < fieldsAndTexts.length; i += 2) {
			((EditText) screen.findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
		}
		// Clearing earlier toasts makes waitForToast match only a toast raised by this click.
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		waitForToast(toast);
	}

	/**
	 * intent may be null, which opens the screen directly, or it may be the intent the centre
	 * started.
	 */
	private static ModifyPasswordActivity changePassword(Intent intent, String old, String now, String again, String toast) {
		ModifyPasswordActivity modify = open(ModifyPasswordActivity.class, intent);
		submit(modify, R.id.confirm_btn, toast, R.id.old_pwd_et, old, R.id.new_pwd_et, now, R.id.confirm_pwd_et, again);
		return modify;
	}

	@Test
	public void centreShowsUserAndChangesPassword() {
		UserCenterActivity centre = centre();
		String name = Constants.userName;
		assertEquals(name, ((TextView) centre.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals(String.valueOf(Constants.userId), ((TextView) centre.findViewById(R.id.tv_user_id)).getText().toString());
		centre.findViewById(R.id.usercenter_modify_item).performClick();
		ModifyPasswordActivity modify = changePassword(waitForStarted(centre, ModifyPasswordActivity.class), "123456", "654321", "654321", "修改密码成功");
		// the id kept for every screen is the one given back
		centre.setUserid(String.valueOf(Constants.userId));
		assertEquals(String.valueOf(Constants.userId), centre.getUserid());
		// Setting the id leaves the centre open, while the modify screen is expected to be
		// finishing after its success toast.
		assertFalse(centre.isFinishing());
		centre.setUserid(null);
		assertTrue(modify.isFinishing());
		// The new password now logs in with code 0, and the old one fails with 10007.
		assertEquals("0", login(name, "654321"));
		assertEquals("10007", login(name, "123456"));
	}

	@Test
	public void passwordChecks() {
		String name = loginNewUser();
		// Each call opens a fresh ModifyPasswordActivity. An empty old password, an empty new one,
		// a mismatch and a wrong current password each stop with their own toast.
		changePassword(null, "", "654321", "654321", "当前密码不能为空");
		changePassword(null, "123456", "", "654321", "密码不能为空");
		changePassword(null, "123456", "654321", "654322", "两次密码输入不一致");
		ModifyPasswordActivity wrong = changePassword(null, "111111", "654321", "654321", "密码错误");
		// A rejected change leaves the screen open and the stored password as it was, as the login
		// with 123456 shows.
		assertFalse(wrong.isFinishing());
		assertEquals("0", login(name, "123456"));
	}

	@Test
	public void updateDownloadsInstallsAndCloses() {
		UserCenterActivity centre = centre();
		centre.findViewById(R.id.usercenter_update_item).performClick();
		waitFor("version dialog", () -> ShadowDialog.getLatestDialog() instanceof VersionDialog);
		Dialog version = ShadowDialog.getLatestDialog();
		// The dialog body shows the update note the server returns.
		assertEquals("修复已知问题，提升使用体验", ((TextView) version.findViewById(R.id.content)).getText().toString());
		version.findViewById(R.id.sure_tv).performClick();
		// Confirming hides the version dialog before the download dialog is shown.
		assertFalse(version.isShowing());
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download instanceof UploadDailog && download.isShowing());
		ShadowActivity shadow = shadowOf(centre);
		final Intent[] install = new Intent[1];
		waitFor("install intent", () -> (install[0] = shadow.getNextStartedActivity()) != null);
		// By the time the install intent is started, the download dialog has been dismissed.
		assertFalse(download.isShowing());
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		// This is the MIME type of Android packages, which the system installer handles.
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(install[0].getData().getPath().endsWith("_v_9.9.apk"));
	}

	@Test
	public void personalInfoNicknameClassesAndHeadPhoto() throws Exception {
		Constants.userName = loginNewUser();
		// Built with an ActivityController rather than open, so the same screen can be recreated
		// later.
		ActivityController<UserCenterActivity> screen = Robolectric.buildActivity(UserCenterActivity.class).setup();
		UserCenterActivity centre = screen.get();
		centre.findViewById(R.id.usercenter_person_item).performClick();
		UserMessActivity mess = open(UserMessActivity.class, waitForStarted(centre, UserMessActivity.class));
		assertEquals(Constants.userName, ((TextView) mess.findViewById(R.id.tv_user_infos_name)).getText().toString());
		assertEquals(String.valueOf(Constants.userId), ((TextView) mess.findViewById(R.id.tv_user_infos_id)).getText().toString());
		mess.findViewById(R.id.uci_user_messages_nickname).performClick();
		assertNotNull(open(ChangeNickNameActivity.class, waitForStarted(mess, ChangeNickNameActivity.class)).findViewById(R.id.et_new_nickname));
		mess.findViewById(R.id.uci_user_messages_myclass).performClick();
		ClassesActivity classes = open(ClassesActivity.class, waitForStarted(mess, ClassesActivity.class));
		assertEquals("我的班级", ((TextView) classes.findViewById(R.id.classes_headBar).findViewById(R.id.top_title)).getText().toString());

		// Registers MediaStand under the media store authority, so media queries and calls made
		// here reach it.
		Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
		Intent camera = headPhotoChoice(centre, R.id.me_head_take);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the screen is recreated while the camera is in front
		centre = screen.recreate().get();
		// For the camera flow, the photo file is MediaStand.picked, the path its call method
		// recorded; the result carries no data intent.
		uploads(centre, camera, null, new File(MediaStand.picked));
		Intent gallery = headPhotoChoice(centre, R.id.me_head_phone);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
		// For the gallery flow the test chooses the path itself, and query returns it for the
		// picked content uri.
		MediaStand.picked = new File(centre.getCacheDir(), "pick" + System.nanoTime() + ".jpg").getPath();
		byte[] picture = uploads(centre, gallery, new Intent().setData(Uri.parse("content://media/external/images/media/1")), new File(MediaStand.picked));
		// The picked file must still hold exactly the PNG bytes the test wrote there.
		assertArrayEquals(picture, Files.readAllBytes(new File(MediaStand.picked).toPath()));
	}

	/** The camera or gallery answers with a picture: the file the screen saves of it reaches the stand-in's Qiniu upload. */
	private static byte[] uploads(UserCenterActivity centre, Intent asked, Intent answer, File photo) throws Exception {
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		// An 8x8 ARGB bitmap encoded as PNG gives the photo real image bytes.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
		Files.write(photo.toPath(), picture.toByteArray());
		// receiveResult matches asked against the intent started for result, so it must be the one
		// headPhotoChoice returned.
		shadowOf(centre).receiveResult(asked, Activity.RESULT_OK, answer);
		// The screen records the path of the file it saved under photoname; with the empty
		// default, the read below fails.
		File saved = new File(SharedPreferencesUitls.getString(centre, "photoname", ""));
		byte[] bytes = Files.readAllBytes(saved.toPath());
		// The progress dialog closing marks the end of the upload.
		waitFor("upload", () -> !ShadowDialog.getLatestDialog().isShowing());
		// The file is fetched back from the Qiniu host by its name and must equal the bytes saved
		// locally.
		try (InputStream in = new URL(System.getProperty("qiniu.host") + saved.getName()).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
		return picture.toByteArray();
	}

	/** The host's media store: the camera intent's file output is scanned into a content uri (target SDK < 30); a gallery pick is the file picked. */
	public static class MediaStand extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself, so the test and the
		 * provider share the path through this field.
		 */
		static String picked;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Records arg as the photo path and answers with a fixed media content uri under
			// EXTRA_STREAM.
			picked = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Builds a one-row cursor over the requested projection holding picked, so it fits
			// only a single-column projection.
			MatrixCursor cursor = new MatrixCursor(p);
			cursor.addRow(new Object[] {picked});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	private static Intent headPhotoChoice(UserCenterActivity centre, int choice) {
		// Opens the photo popup, taps the camera or gallery choice and returns the intent started
		// for result; the popup must close after the choice.
		centre.findViewById(R.id.usercenter_photo_iv).performClick();
		// The popup is looked up through the application's shadow, where Robolectric records the
		// latest popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(choice).performClick();
		assertFalse(popup.isShowing());
		return shadowOf(centre).getNextStartedActivityForResult().intent;
	}

	@Test
	public void nicknameRules() {
		// Opened directly without logging in, since only the nickname checks that give toasts are
		// exercised.
		ChangeNickNameActivity nick = open(ChangeNickNameActivity.class, null);
		// Each pair is an input and its expected toast: blank, three letters, all digits, and one
		// with '!'.
		String[][] cases = {{"  ", "昵称不能为空"}, {"abc", "昵称须长度为4-16位的英文字母、数字或中文组成"},
				{"12345", "不能为纯数字"}, {"ti!ger", "不能有特殊字符"}};
		for (String[] c : cases) {
			submit(nick, R.id.bt_save_nickname, c[1], R.id.et_new_nickname, c[0]);
		}
		// Cleared so the count below covers only the valid save.
		ShadowToast.reset();
		((EditText) nick.findViewById(R.id.et_new_nickname)).setText(" 小老虎tiger7 ");
		nick.findViewById(R.id.bt_save_nickname).performClick();
		// Waits half a second of wall time, so a late toast from the valid save would still be
		// counted.
		long end = System.currentTimeMillis() + 500;
		waitFor("a quiet moment", () -> System.currentTimeMillis() > end);
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
