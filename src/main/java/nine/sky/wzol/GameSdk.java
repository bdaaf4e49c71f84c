/*
 * Keeps one shared instance that holds the daota activity, and passes either the session stored in
 * SdkConfig or a jump to the server list to the native game through WzolJni.
 */
package nine.sky.wzol;

import meltazo.dtsj.daota;

/**
 * Hands the platform's session on to the native game.
 */
public class GameSdk {

	private static GameSdk instance = new GameSdk();
	private daota _daotaActivity;

	public static GameSdk getInstance() {
		return instance;
	}

	public void set_daotaActivity(daota activity) {
		_daotaActivity = activity;
	}

	// 把登录信息交给游戏校验
	public void sendCheckLoginInfo() {
		WzolJni.loginCallback(0, SdkConfig._userId, SdkConfig._userSessionId);
	}

	// 已登录时回到服务器列表
	public void dowServerCfg() {
		WzolJni.GotoServerList();
	}
}
