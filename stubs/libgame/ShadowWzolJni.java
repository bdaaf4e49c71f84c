// Stand-in for the native game library (libgame), which is not rebuilt here: a Robolectric shadow
// of WzolJni. It keeps what the game was told and answers with the player's server and rate.
package libgame;

import java.util.ArrayList;
import java.util.List;

import nine.sky.wzol.WzolJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WzolJni.class)
public class ShadowWzolJni {

	// the server the player chose (-1 until one is chosen) and the double-rate flag
	public static int serverId = -1;
	public static int shuangbei = 0;
	// what the game was told, in order
	public static List<String> told = new ArrayList<String>();

	@Implementation
	protected static void GotoServerList() {
		told.add("GotoServerList");
	}

	@Implementation
	protected static int getServerId() {
		return serverId;
	}

	@Implementation
	protected static int getShuangbei() {
		return shuangbei;
	}

	@Implementation
	protected static void loginCallback(int code, String userId, String sessionId) {
		told.add("loginCallback(" + code + "," + userId + "," + sessionId + ")");
	}

}
