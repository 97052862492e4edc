package com.dalrivik.tygerjoyspell;

import android.app.Application;

/**
 * The app's Application: keeps itself for code without a Context (UIUtils.getContext()).
 */
public class BaseApplication extends Application {

	private static BaseApplication mApplication;

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
	}

	public static BaseApplication getApplication() {
		return mApplication;
	}
}
