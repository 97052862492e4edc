/*
 * Stores the signed-in user and their tokens in a local SQLite table named USER, one row per
 * userid, and reads single columns back by userid. Each public method creates the inner helper on
 * first use, opens the database, does one insert, update or query, and closes it before returning.
 * Rows are created only by saveUserInfos; updateUserInfo and updateBaseUrl change an existing row
 * and return 0 when no row has that userid.
 */
package com.dalrivik.tygerjoyspell.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.util.LogUtils;
import com.dalrivik.tygerjoyspell.mode.OkResult;
import com.dalrivik.tygerjoyspell.mode.Token;
import com.dalrivik.tygerjoyspell.mode.User;
import com.dalrivik.tygerjoyspell.util.UIUtils;

public class UserInfoDao {

	UserDatabaseHelper helper;

	public UserInfoDao() {

	}

	/**
	 * 保存用户信息
	 *
	 * @param userInfos
	 */
	public void saveUserInfos(OkResult userInfos) {
		// The helper is built from the context supplied by UIUtils, so the DAO needs no Context of
		// its own.
		if (null == helper) {
			helper = new UserDatabaseHelper(UIUtils.getContext());
		}
		ContentValues cv = new ContentValues();
		User user = userInfos.getUser();
		Token token = userInfos.getAccess_token();
		cv.put("userid", user.getUserid());
		cv.put("name", user.getName());
		cv.put("refresh_token",token.getRefresh_token());
		cv.put("access_token",token.getAccess_token());
		cv.put("expires_in",token.getExpires_in());
		SQLiteDatabase db = helper.getReadableDatabase();
		// insert returns the new row id, or -1 on failure, for example when this userid already
		// has a row, because userid is the primary key; the result is only logged, so the old row
		// stays as it was.
		long num = db.insert("USER", null, cv);
		LogUtils.w("影响行数"+num);
		db.close();
	}

	/**
	 * 更新用户信息
	 *
	 * @param userInfos
	 */
	public int updateUserInfo(OkResult userInfos) {
		int num = 0;
		if (null == helper) {
			helper = new UserDatabaseHelper(UIUtils.getContext());
		}
		ContentValues cv = new ContentValues();
		User user = userInfos.getUser();
		Token token = userInfos.getAccess_token();
		String userid = user.getUserid();
		cv.put("name", user.getName());
		cv.put("refresh_token",token.getRefresh_token());
		cv.put("access_token",token.getAccess_token());
		cv.put("expires_in",token.getExpires_in());
		SQLiteDatabase db = helper.getReadableDatabase();
		// userid is not put in cv, so the key column is never changed by this update.
		num = db.update("USER", cv, "userid=?", new String[]{userid+""});
		db.close();
		return num;
	}

	/**
	 * 获取access_token值
	 * @param userid
	 * @return
	 */
	public String getAccessToken(String userid){
		return getString(userid,"access_token");
	}

	public String getRefreshToken(String userid) {
		return getString(userid,"refresh_token");
	}
	/**
	 * 获取expires_in值
	 * @param userid
	 * @return
	 */
	public int getExpiresIn(long userid) {
		int expires_in = 0;
		if (null == helper) {
			helper = new UserDatabaseHelper(UIUtils.getContext());
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		// The long userid is turned into text for the selection argument, the same way the
		// String-keyed methods pass theirs.
		Cursor ca = db.query("USER", new String[]{"expires_in"}, "userid=?", new String[]{userid+""}, null, null, null);
		// userid is the primary key, so at most one row can match; with none, 0 is returned.
		if(ca.moveToNext()){
			int index = ca.getColumnIndex("expires_in");
			expires_in = ca.getInt(index);

		}
		ca.close();
		db.close();
		return expires_in;
	}

	public String getUserName(String userid) {
		return getString(userid, "name");
	}




	public class UserDatabaseHelper extends SQLiteOpenHelper {

		private static final String name = "USERINFOS";
		private static final int version = 1;

		public UserDatabaseHelper(Context context) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// base_url is part of the schema but is filled only by updateBaseUrl; saveUserInfos
			// leaves it empty.
			String createTable = "CREATE TABLE IF NOT EXISTS "+"USER"+" ("
					+ "userid" + " long primary key, " +
					"name" + " varchar(20),"+
					"access_token" + " varchar(255)," +
					"expires_in" + " BIGINT," +
					"refresh_token" + " varchar(255)," +
					"base_url" + " varchar(255)"+ ")";
			db.execSQL(createTable);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Runs only when the helper's version is higher than the stored one. With version
			// fixed at 1, it does not run.
			String sql = " ALTER TABLE "+"USER"+" ADD phone VARCHAR(12) NULL ";
			db.execSQL(sql);
		}

	}

	/**
	 * 返回 相应字段的 字符串
	 * @param userid
	 * @param query
	 * @return
     */
	private String getString(String userid, String query) {
		// Returned unchanged when no row has this userid, so a missing user and an empty value
		// look the same to callers.
		String s = "";
		if (null == helper) {
			helper = new UserDatabaseHelper(UIUtils.getContext());
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor ca = db.query("USER", new String[]{query}, "userid=?", new String[]{userid+""}, null, null, null);
		if(ca.moveToNext()){
			int index = ca.getColumnIndex(query);
			s = ca.getString(index);
		}
		ca.close();
		db.close();
		return s;
	}

	public String getBaseUrl(String userid) {
		return getString(userid, "base_url");
	}

	public int updateBaseUrl(String baseurl ,String userid) {
		int result = 0;
		if (null == helper) {
			helper = new UserDatabaseHelper(UIUtils.getContext());
		}
		ContentValues cv = new ContentValues();
		cv.put("base_url", baseurl);
		SQLiteDatabase db = helper.getReadableDatabase();
		result = db.update("USER", cv, "userid=?", new String[]{userid+""});
		db.close();
		return result;
	}
}
