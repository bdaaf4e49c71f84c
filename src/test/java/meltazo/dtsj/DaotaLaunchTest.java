/*
 * Robolectric tests of daota's start-up, each building the activity through its full
 * create-to-resume cycle. With the network up, launch() waits out the splash and idles the main
 * looper until init() has set its TextView. The tests then check whether dtworld.opk was copied
 * into the files directory and how the progress dialog ended. With the network down, goOffline()
 * makes daota show a message instead, and no splash or copy follows.
 */
package meltazo.dtsj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.meltazo.dtsj.baidu.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import nine.sky.wzol.GameSdk;
import nine.sky.wzol.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowArscAssetInputStream;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DaotaLaunchTest {

	private File copy;

	@Before
	public void setUp() {
		copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dtworld.opk");
	}

	/** Takes the phone's network away before a launch. */
	static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes ConnectivityManager report no connection, and daota already
		// reacts to that by the time setup() returns.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/**
	 * Launches with Robolectric's default network, which is up, waits out the 5 s splash, then
	 * idles until init() puts the game view up.
	 */
	static daota launch() throws InterruptedException {
		daota activity = Robolectric.buildActivity(daota.class).setup().get();
		Thread.sleep(5200);
		// The loop runs at most 500 rounds of 10 ms, about 5 s, and stops once the content view is
		// the TextView that init() sets; if that never happens, launch() still returns and
		// assertGameRuns then fails.
		for (int i = 0; i < 500 && !(shadowOf(activity).getContentView() instanceof TextView); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return activity;
	}

	static void assertGameRuns(daota activity) {
		// The cast throws ClassCastException when some other view is shown, so a launch that never
		// reached init() fails here.
		TextView view = (TextView) shadowOf(activity).getContentView();
		assertEquals("Cocos2d-x stand-in: the game runs", view.getText().toString());
	}

	@Test
	public void firstLaunchOnlineCopiesTheAssetAndReachesInit() throws Exception {
		daota activity = launch();
		// The path is relative to the working directory, which is the module root under Maven; the
		// copy must match the asset byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/dtworld.opk")), Files.readAllBytes(copy.toPath()));
		// The latest dialog is the copy's progress dialog, and it must have reached 100 and be
		// closed before the game view comes up.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("刀塔风暴", shadowOf(dialog).getTitle().toString());
		assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.updateProgress)).getProgress());
		assertFalse(dialog.isShowing());
		assertGameRuns(activity);
	}

	@Test
	public void launchWithCurrentCopyReachesInitWithNoDialog() throws Exception {
		// The file holds zeros but has the asset's exact length, and the test expects daota to
		// leave it as it is and show no dialog, so a file of the right size already counts as
		// current.
		byte[] current = new byte[(int) new File("src/main/assets/dtworld.opk").length()];
		Files.write(copy.toPath(), current);
		daota activity = launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(current, Files.readAllBytes(copy.toPath()));
		assertGameRuns(activity);
	}

	/** An asset stream whose reads fail, as a damaged storage would make them. */
	@Implements(AssetManager.AssetInputStream.class)
	public static class ShadowFailingAssetInputStream extends ShadowArscAssetInputStream {
		@Implementation
		protected int read(byte[] b) throws IOException {
			throw new IOException("read failed");
		}
	}

	@Test
	@Config(shadows = ShadowFailingAssetInputStream.class)
	public void readErrorDuringTheCopyStillDismissesTheDialogAndReachesInit() throws Exception {
		daota activity = launch();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertGameRuns(activity);
	}

	@Test
	public void offlineLaunchShowsTheNetworkMessageAndOkFinishes() {
		goOffline();
		daota activity = Robolectric.buildActivity(daota.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络异常，请检查网络连接是否正常", ((TextView) shadowOf(dialog).getView()).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getContentView());
		assertFalse(copy.exists());
	}

	@Test
	public void launchSetsUpThePlatform() {
		// Being offline keeps the splash and the copy from starting, yet the platform settings,
		// the activity handed to GameSdk and the floating-window callback must all be in place
		// already.
		goOffline();
		daota activity = Robolectric.buildActivity(daota.class).setup().get();
		DkPlatformSettings settings = DkPlatform.settings;
		assertEquals(SdkConfig.appid, settings.appid);
		assertEquals(SdkConfig.appkey, settings.appkey);
		assertEquals("2.0.1", settings.versionName);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, settings.orient);
		assertEquals(DkPlatformSettings.GameCategory.ONLINE_Game, settings.gameCategory);
		assertSame(activity, ReflectionHelpers.getField(GameSdk.getInstance(), "_daotaActivity"));
		assertNotNull(DkPlatform.suspendWindowCallBack);
	}
}
