/*
 * Builds daota as the tests do and waits out the splash. It then runs the main looper's tasks one
 * at a time and prints the screen after each, until the game view appears. At the end it prints
 * the size of the copy next to the asset's size.
 */
package meltazo.dtsj;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltazo.dtsj.baidu.R;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the game client in Robolectric, which plays the phone (with its network up), and prints
 * what is on the screen at each step. Not a test: run it with mvn test -Dtest=StartGame.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	private daota activity;
	/**
	 * The description printed last; show() prints only when a new description differs from it.
	 */
	private String shown = "";

	/** Prints what is on the screen when it has changed since the last step. */
	private void show(String step) {
		View view = shadowOf(activity).getContentView();
		String what = view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : "";
		if (view instanceof ImageView) {
			// Robolectric's shadow bitmap remembers the resource it was decoded from, so an image
			// view prints as drawable/ plus the entry name; a drawable that is not a
			// BitmapDrawable throws here.
			int id = shadowOf(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()).getCreatedFromResId();
			what = "drawable/" + activity.getResources().getResourceEntryName(id);
		}
		String screen = "screen shows " + view.getClass().getSimpleName() + " " + what;
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			screen += "\n  under the dialog \"" + shadowOf(dialog).getTitle() + "\" that says \""
					+ ((TextView) dialog.findViewById(R.id.updateText)).getText() + "\", progress "
					+ ((ProgressBar) dialog.findViewById(R.id.updateProgress)).getProgress() + "%";
		}
		if (!screen.equals(shown)) {
			System.out.println(step + ": " + screen);
		}
		shown = screen;
	}

	@Test
	public void start() throws Exception {
		activity = Robolectric.buildActivity(daota.class).setup().get();
		show("launch");
		Thread.sleep(5200);
		// The loop has no bound: if init() never sets its TextView, it keeps waiting. Running one
		// task per pass lets show() catch each step of the copy.
		for (;;) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
				if (shadowOf(activity).getContentView() instanceof TextView) {
					break;
				}
				show("unpack");
			}
			Thread.sleep(10);
		}
		show("after init()");
		File copy = new File(Cocos2dxHelper.getCocos2dxWritablePath(), "dtworld.opk");
		System.out.println("copied " + copy + ", " + copy.length() + " bytes (the asset has "
				+ activity.getAssets().open("dtworld.opk").available() + ")");
	}
}
