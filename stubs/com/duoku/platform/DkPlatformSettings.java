// Stand-in for the Duoku platform SDK: the settings that the game hands to DkPlatform.init.
package com.duoku.platform;

import android.content.pm.ActivityInfo;

public class DkPlatformSettings {

	public static final int SCREEN_ORIENTATION_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

	public enum GameCategory { ONLINE_Game }

	public GameCategory gameCategory;
	public String appid;
	public String appkey;
	public String versionName;
	public int orient;

	public void setGameCategory(GameCategory category) {
		gameCategory = category;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setmVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setOrient(int orient) {
		this.orient = orient;
	}
}
