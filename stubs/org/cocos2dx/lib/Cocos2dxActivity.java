// Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: it keeps the context and
// the writable path, and init() shows a plain view where the engine would start the game.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

public class Cocos2dxActivity extends Activity {

	private static Context sContext;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		Cocos2dxHelper.sCocos2dxWritablePath = getFilesDir().getAbsolutePath();
	}

	public void init() {
		TextView view = new TextView(this);
		view.setText("Cocos2d-x stand-in: the game runs");
		setContentView(view);
	}
}
