// Stand-in for the Duoku platform SDK: one of its screens, bare.
package com.duoku.platform.ui;

import android.app.Activity;

public class DKContainerActivity extends Activity {
}
