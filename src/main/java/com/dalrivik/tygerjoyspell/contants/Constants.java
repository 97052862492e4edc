/*
 * Holds app-wide values in static fields: mutable session state such as the access token, user
 * name, user id and book id, fixed string keys, and storage directories. Every class reading a
 * mutable field sees the last value written to it.
 */
package com.dalrivik.tygerjoyspell.contants;

import android.os.Environment;

public class Constants {
	

	public static String AccessToken = null;
	public static String userName = "";
	public static long bookid =0;
	public static final String USERID = "userid";
	public static final String MyAPPID = "YOUR_APP_ID";
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	public static final String BOOKID = "BOOKID";
	public static final String BOOKNAME = "BOOKNAME";
	public static final String UNITCOUNT = "UNITCOUNT";
	/**
	 * Starts at 0; Urls reads it whenever a Urls object is built, so that object's orders URL
	 * carries the id set at that moment.
	 */
	public static  int userId = 0;
	public static final String UNITCURRENT = "UNITCURRENT";
	public static final String WORDCOUNT = "WORDCOUNT";
	public static final String WORDCURRENT = "WORDCURRENT";
	
	//配置目录
	public static final String FileDir = Environment.getExternalStorageDirectory()+"/dalrivik/togerjoyspell/";
	/**
	 * Like FileDir, these paths are built once when the class loads, from the external storage
	 * root at that time; photo and audio are subfolders of FileDir.
	 */
	public static final String PhotoFileDir = Environment.getExternalStorageDirectory()+"/dalrivik/togerjoyspell/photo/";
	public static final String AudioFileDir = Environment.getExternalStorageDirectory()+"/dalrivik/togerjoyspell/audio/";

	
	
	public static boolean welcome_check = false;
	public static String memberState = "";
	public static String PAYSUCCESS = null;
	
//	---------------------购买会员时点击购买的判断---------------------
	public static String isFreetrial = "";//API返回，是否已是会员
	public static String isInfree = "";//是否已经参与免费体验
	public static String productsIsFree = "";// 解锁OR购买时，是否免费
	public static String payment = "";//支付类型
}
