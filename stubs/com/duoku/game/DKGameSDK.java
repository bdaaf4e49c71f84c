// Stand-in for the Duoku platform SDK (sign-in and payment), which is not rebuilt here:
// the platform's resume and pause hooks do nothing.
package com.duoku.game;

import android.content.Context;

public class DKGameSDK {

	public static void onResume(Context context, String appkey) {
	}

	public static void onPause(Context context, String appkey) {
	}
}
