// Stand-in for the Cocos2d-x engine's helper: only the writable path, set by Cocos2dxActivity.
package org.cocos2dx.lib;

public class Cocos2dxHelper {

	static String sCocos2dxWritablePath;

	public static String getCocos2dxWritablePath() {
		return sCocos2dxWritablePath;
	}
}
