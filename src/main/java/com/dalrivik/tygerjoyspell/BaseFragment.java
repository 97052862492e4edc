/*
 * Fragment base that caches its host activity in onCreate and forwards requests for the user id,
 * access token and user name to it. The host must be a BaseActivity, or the cast throws.
 */
package com.dalrivik.tygerjoyspell;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	public Activity mActivity;
	public BaseActivity baseActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		baseActivity = ((BaseActivity) mActivity);
	}

	public String getUserId() {
		return baseActivity.getUserid();
	}

	public String getAccessToken() {
		return baseActivity.getAccessToken();
	}

	public String getUserName() {
		return baseActivity.getUserName();
	}
}
