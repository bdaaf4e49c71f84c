// Stand-in for the Duoku platform SDK, which is not rebuilt here. It keeps the settings and the
// callbacks; it never answers by itself (so nothing is ever paid): a test or a run answers in the
// platform's place through the callbacks kept here.
package com.duoku.platform;

import android.content.Context;
import android.content.Intent;

public class DkPlatform {

	public static DkPlatformSettings settings;
	public static IDKSDKCallBack callBack;
	public static IDKSDKCallBack suspendWindowCallBack;

	public static void init(Context context, DkPlatformSettings appInfo) {
		settings = appInfo;
	}

	public static void invokeActivity(Context context, Intent intent, IDKSDKCallBack callback) {
		callBack = callback;
		context.startActivity(intent);
	}

	public static void setDKSuspendWindowCallBack(IDKSDKCallBack callback) {
		suspendWindowCallBack = callback;
	}

	public static void destroy(Context context) {
		settings = null;
	}
}
