/*
 * Builds server endpoint strings from a base host taken from the api.host system property, or a
 * default when it is unset. The static URLs are joined at class load, so a later change to
 * baseHost does not reach them.
 */
package com.dalrivik.tygerjoyspell.contants;

public class Urls {
	public static String baseHost = System.getProperty("api.host", "https://api.learnapp.example/");
	public static String qiniuHost = System.getProperty("qiniu.host", "");
	public static String baseUrl = baseHost + "tyger/v1/";
	public static final String Oauth2Ip2 = baseUrl+"sso/engradio/v2/";
	public static String baseCommonUrl = baseHost+"comm/v1/";
	public static String LoginUrl = baseCommonUrl+"token";
	public final String ALIPAY_URL = "http://test.studyhall.example/payment/aliwap?id=";
	/**
	 * Built for each Urls instance; with Constants.userId at 0 it ends in users/0/pay/orders.
	 */
	public final String ORDERSID_URL = baseHost+"users/"+Constants.userId+"/pay/orders";

	public static String downloadPath = baseUrl+"storage/qiniu/trans?url=";
	public static String GetUploadToken = baseUrl + "storage/qiniu/uptoken";
}
