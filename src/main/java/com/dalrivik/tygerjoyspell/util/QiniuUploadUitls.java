package com.dalrivik.tygerjoyspell.util;

import com.dalrivik.tygerjoyspell.contants.Urls;
import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.net.URI;

/**
 * Qiniu form upload. The up host is the qiniu.host setting (Urls.qiniuHost), else the SDK's own
 * default zone; the file URL handed to onSucess is that host plus the key.
 */
public class QiniuUploadUitls {

	private static QiniuUploadUitls instance;
	private UploadManager uploadManager;

	public interface QiniuUploadUitlsListener {
		void onSucess(String fileUrl);

		void onProgress(int progress);

		void onError(int errorCode, String msg);
	}

	private QiniuUploadUitls() {
		// The SDK's upload statistics would go to Qiniu's own log server; they stay off.
		Config.isRecord = false;
		Configuration.Builder config = new Configuration.Builder();
		if (!Urls.qiniuHost.isEmpty()) {
			URI host = URI.create(Urls.qiniuHost);
			config.zone(new FixedZone(new String[]{host.getAuthority()})).useHttps("https".equals(host.getScheme()));
		}
		uploadManager = new UploadManager(config.build());
	}

	public static synchronized QiniuUploadUitls getInstance() {
		if (instance == null) {
			instance = new QiniuUploadUitls();
		}
		return instance;
	}

	/**
	 * Uploads the file under key; the listener is called on the main thread, progress in percent.
	 */
	public void uploadImage(String filePath, String key, String token, final QiniuUploadUitlsListener listener) {
		UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {

			@Override
			public void progress(String key, double percent) {
				listener.onProgress((int) (percent * 100));
			}
		}, null);
		uploadManager.put(filePath, key, token, new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				if (info.isOK()) {
					listener.onSucess(Urls.qiniuHost + key);
				} else {
					listener.onError(info.statusCode, info.error);
				}
			}
		}, options);
	}

}
