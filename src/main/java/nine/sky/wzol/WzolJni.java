/*
 * Static native calls between Java and the game library; they have no Java bodies, so the tests
 * replace them with ShadowWzolJni.
 */
package nine.sky.wzol;

/**
 * The JNI bridge to the native game library (libgame), which daota loads.
 */
public class WzolJni {

	public static native void GotoServerList();

	public static native int getServerId();

	public static native int getShuangbei();

	public static native void loginCallback(int code, String userId, String sessionId);
}
