/*
 * Static fields shared by the whole app: the platform's app credentials, and the sign-in state
 * that the login flow fills in and GameSdk hands to the game.
 */
package nine.sky.wzol;

/**
 * The platform's settings for this game and the signed-in session.
 */
public class SdkConfig {

	// 平台分配给本游戏的 appid 和 appkey (placeholders until the platform issues the real values)
	public static String appid = "000000";
	public static String appkey = "00000000000000000000000000000000";

	// 登录状态
	public static boolean isLoginOk = false;
	public static String _userId = "";
	public static String _userSessionId = "";
}
