/*
 * Runs each request on a shared pool of daemon threads and hands the result to the main looper
 * through a Handler, so callbacks arrive in the order they were posted.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for xUtils 2 (not served): only the members this app calls. Real HTTP with
 * HttpURLConnection on a background thread; every callback runs on the main looper.
 * A status of 300 or more fails with that status; no answer fails with code 0.
 */
public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mTimeout = 15000;

	public HttpUtils configTimeout(int timeout) {
		mTimeout = timeout;
		return this;
	}

	/** Nothing is cached here. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		// The expiry is ignored, unlike xUtils 2, which keeps GET answers in its HTTP cache for
		// that long.
		return this;
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = open(url, method.name(), params);
					int status = conn.getResponseCode();
					InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					if (in != null) {
						copy(in, body, 0, null);
					}
					String text = body.toString("UTF-8");
					conn.disconnect();
					// The failure message is the response body when there is one, falling back to
					// the status line, unlike xUtils 2, which reports the reason phrase.
					if (status >= 300) {
						String msg = text.length() > 0 ? text : String.valueOf(conn.getResponseMessage());
						postFailure(callBack, new HttpException(status, msg), msg);
					} else {
						postSuccess(callBack, new ResponseInfo<String>(status, text));
					}
				} catch (IOException e) {
					String msg = String.valueOf(e.getMessage());
					postFailure(callBack, new HttpException(0, msg), msg);
				}
			}
		});
	}

	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = open(url, "GET", null);
					int status = conn.getResponseCode();
					if (status >= 300) {
						conn.disconnect();
						String msg = String.valueOf(conn.getResponseMessage());
						postFailure(callBack, new HttpException(status, msg), msg);
						return;
					}
					File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					OutputStream out = new FileOutputStream(file);
					try {
						copy(conn.getInputStream(), out, conn.getContentLength(), callBack);
					} finally {
						out.close();
						conn.disconnect();
					}
					postSuccess(callBack, new ResponseInfo<File>(status, file));
				} catch (IOException e) {
					String msg = String.valueOf(e.getMessage());
					postFailure(callBack, new HttpException(0, msg), msg);
				}
			}
		});
	}

	private HttpURLConnection open(String url, String method, RequestParams params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(mTimeout);
		conn.setReadTimeout(mTimeout);
		conn.setRequestMethod(method);
		if (params == null) {
			return conn;
		}
		for (String[] header : params.getHeaders()) {
			conn.addRequestProperty(header[0], header[1] == null ? "" : header[1]);
		}
		HttpEntity entity = params.getBodyEntity();
		// Like xUtils, only POST and PUT carry a body.
		if (entity != null && ("POST".equals(method) || "PUT".equals(method))) {
			if (entity.getContentType() != null && conn.getRequestProperty("Content-Type") == null) {
				conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			}
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			try {
				entity.writeTo(out);
			} finally {
				out.close();
			}
		}
		return conn;
	}

	/** Copies in to out; with a callBack, reports progress on the main looper as bytes arrive. */
	private void copy(InputStream in, OutputStream out, final long total, final RequestCallBack<File> callBack)
			throws IOException {
		try {
			byte[] buffer = new byte[8192];
			long current = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				current += n;
				// Posts progress after every 8192-byte read, unlike xUtils 2, which throttles
				// onLoading to its callback rate.
				if (callBack != null) {
					final long done = current;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(total, done, false);
						}
					});
				}
			}
		} finally {
			in.close();
		}
	}

	private <T> void postSuccess(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private void postFailure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
