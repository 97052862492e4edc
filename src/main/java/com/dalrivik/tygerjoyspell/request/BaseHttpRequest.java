/*
 * Sends one HTTP request through xUtils HttpUtils, entirely from its constructor, and routes the
 * outcome back to the caller. The constructor checks connectivity, optionally asks the caller's
 * Handler to show a dialog, and adds the app id and token headers. It then dispatches on the
 * method name to a GET, POST, DELETE or PUT sender. If the shared BaseHttpControl is still
 * running, each sender's callback closes the dialog, lets BaseHttpCode toast or redirect by
 * status, and then calls the BaseHttpCallBack.
 */
package com.dalrivik.tygerjoyspell.request;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.util.LogUtils;
import com.dalrivik.tygerjoyspell.util.NetWorkUtils;
import com.dalrivik.tygerjoyspell.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class BaseHttpRequest {
	private final String TAG = this.getClass().getName();

	private Context mContext;
	private RequestParams reParams;
	private Handler myHandler;
	private boolean dialogFlag;

	/**
	 * Message codes sent to the caller's Handler before the request and after its result; the
	 * Handler must act on these values.
	 */
	private final static int DIALOG_OPEN = 21;
	private final static int DIALOG_CLOSE = 22;

	/**
	 * params must suit the method: a JSONObject or null for GET and DELETE, because it is cast;
	 * any object or null for POST; and non-null for PUT. When offline, only the "00000" toast is
	 * shown: no dialog opens and neither callback runs.
	 */
	public BaseHttpRequest(Context myContext, String url, Object params,
			String httpMethod, RequestParams reqParams, BaseHttpControl control,
			BaseHttpCallBack callBack, boolean isDialog, Handler mHandler) {
		Log.i(TAG, httpMethod + "  url---" + url);
		mContext = myContext;
		reParams = reqParams;
		myHandler = mHandler;
		dialogFlag = isDialog;
		if (!NetWorkUtils.hasInternetConnected(mContext)) {
			BaseHttpCode httpCode = new BaseHttpCode(mContext);
			httpCode.checkStatus("00000", null);
		} else {
			if (dialogFlag && myHandler != null) {
				myHandler.sendEmptyMessage(DIALOG_OPEN);
			}
			initParams();
			// Only all-upper or all-lower method names match; a value like "Get" falls through
			// every branch.
			if (httpMethod.equals("GET") || httpMethod.equals("get")) {
				httpGet(myContext, url, (JSONObject) params, control, callBack);
			} else if (httpMethod.equals("POST") || httpMethod.equals("post")) {
				httpPost(myContext, url, params, control, callBack);
			} else if (httpMethod.equals("DELETE")
					|| httpMethod.equals("delete")) {
				httpDelete(myContext, url, (JSONObject) params, control, callBack);
			} else if (httpMethod.equals("PUT") || httpMethod.equals("put")) {
				httpPut(myContext, url, params.toString(), control, callBack);
			}
		}
	}

	/**
	 * Creates the params when the caller gave none, so every sender can use reParams without a
	 * null check. The token is read from Constants on each request, so a changed token applies to
	 * the next one.
	 */
	private void initParams() {
		UUID.randomUUID();
		if (reParams == null) {
			reParams = new RequestParams();
		}
		reParams.setHeader("X-Sd-App-Id", "YOUR_APP_ID");
		reParams.addHeader("X-Sd-Token", Constants.AccessToken);
	}

	private void httpGet(Context myContext, final String url,
			JSONObject params, final BaseHttpControl control,
			final BaseHttpCallBack callBack) {
		HttpUtils http = new HttpUtils();
		// The 5000 ms timeout, the cache expiry and the callback shape repeat in every sender.
		http.configTimeout(5000);
		http.configCurrentHttpCacheExpiry(500);
		http.send(HttpRequest.HttpMethod.GET, url, reParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i(TAG, "fail---" + error.getExceptionCode() + "   "
								+ msg.toString());
						// When control has been stopped, the result is dropped entirely: the
						// dialog stays open, no toast appears and callBack is not called.
						if (control.isRun) {
							closeDialog();
							// On failure the library's exception code becomes the status; e.g. 404
							// becomes "404", which shows that code's table text, and msg is passed
							// as the body.
							colationResult(error.getExceptionCode() + "",
									msg.toString());
							callBack.fail(msg.toString(), url);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i(TAG, "success---" + arg0.statusCode + "   "
								+ arg0.result);
						if (control.isRun) {
							closeDialog();
							// A 200 reply makes BaseHttpCode parse the body and toast or open
							// login on a non-zero code field; callBack.success still receives the
							// same body afterwards.
							colationResult(arg0.statusCode + "",
									arg0.result.toString());
							callBack.success(arg0.result.toString(), url);
						}
					}
				});
	}

	private void httpPost(Context myContext, final String url, Object params,
			final BaseHttpControl control, final BaseHttpCallBack callBack) {
		String postString;
		// A null params posts an empty body instead of failing.
		if (params == null) {
			postString = "";
		} else {
			postString = params.toString();
		}
		LogUtils.d("params---" + postString);
		try {
			// The body is encoded as UTF-8 and set on reParams; if encoding fails, the exception
			// is only logged and the request is sent anyway.
			StringEntity se = new StringEntity(postString, "utf-8");
			reParams.setBodyEntity(se);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(5000);
		httpUtils.configCurrentHttpCacheExpiry(500);

		httpUtils.send(HttpRequest.HttpMethod.POST, url, reParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.d("fail---" + error.getExceptionCode() + "   "
								+ msg.toString());
						if (control.isRun) {
							closeDialog();
							colationResult(error.getExceptionCode() + "",
									msg.toString());
							callBack.fail(msg.toString(), url);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.d("success---" + arg0.statusCode + "   "
								+ arg0.result);
						if (control.isRun) {
							closeDialog();
							colationResult(arg0.statusCode + "",
									arg0.result.toString());
							callBack.success(arg0.result.toString(), url);
						}
					}
				});
	}

	private void httpDelete(Context myContext, final String url,
			JSONObject params, final BaseHttpControl control,
			final BaseHttpCallBack callBack) {
		HttpUtils http = new HttpUtils();
		http.configTimeout(5000);
		http.configCurrentHttpCacheExpiry(500);
		// DELETE sends only the url and the headers from reParams; no body is set here.
		http.send(HttpRequest.HttpMethod.DELETE, url, reParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.d("fail---" + error.getExceptionCode() + "   "
								+ msg.toString());
						if (control.isRun) {
							closeDialog();
							colationResult(error.getExceptionCode() + "",
									msg.toString());
							callBack.fail(msg.toString(), url);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.d("success---" + arg0.statusCode + "   "
								+ arg0.result);
						if (control.isRun) {
							closeDialog();
							colationResult(arg0.statusCode + "",
									arg0.result.toString());
							callBack.success(arg0.result.toString(), url);
						}
					}
				});
	}

	private void httpPut(Context myContext, final String url, String params,
			final BaseHttpControl control, final BaseHttpCallBack callBack) {
		LogUtils.d("params---" + params);
		try {
			// params is already a string because the constructor called toString on it, and that
			// call is where a null params would throw.
			StringEntity se = new StringEntity(params, "utf-8");
			reParams.setBodyEntity(se);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(5000);
		httpUtils.configCurrentHttpCacheExpiry(500);

		httpUtils.send(HttpRequest.HttpMethod.PUT, url, reParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.d("fail---" + error.getExceptionCode() + "   "
								+ msg.toString());
						if (control.isRun) {
							closeDialog();
							colationResult(error.getExceptionCode() + "",
									msg.toString());
							callBack.fail(msg.toString(), url);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.d("success---" + arg0.statusCode + "   "
								+ arg0.result);
						if (control.isRun) {
							closeDialog();
							colationResult(arg0.statusCode + "",
									arg0.result.toString());
							callBack.success(arg0.result.toString(), url);
						}
					}
				});
	}

	/**
	 * A null result shows the data-exception toast instead of a status lookup; otherwise a fresh
	 * BaseHttpCode handles the result.
	 */
	private void colationResult(String status, String result) {
		if (result != null) {
			BaseHttpCode httpCode = new BaseHttpCode(mContext);
			httpCode.checkStatus(status, result);
		} else {
			ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.app_http_data_exception),
					1000);
		}
	}

	/**
	 * Mirrors the open in the constructor: a close is sent only when a dialog was requested and a
	 * Handler exists.
	 */
	private void closeDialog() {
		if (dialogFlag && myHandler != null) {
			myHandler.sendEmptyMessage(DIALOG_CLOSE);
		}
	}
}
