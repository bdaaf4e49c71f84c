/*
 * Robolectric tests of how daota handles the platform's answers on sign-in, cancel, account
 * switch, payment and floating-window logout. Each test calls daota and then plays the platform
 * with answer(). Screens daota opens are checked in order through nextScreen(), and calls into the
 * game through the list that ShadowWzolJni records.
 */
package meltazo.dtsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.ui.DKContainerActivity;
import com.duoku.platform.ui.DKPaycenterActivity;
import com.meltazo.dtsj.baidu.R;

import java.util.Arrays;
import java.util.Collections;

import libgame.ShadowWzolJni;
import nine.sky.wzol.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** The platform answers in its own place through the callbacks that its stand-in keeps. */
@RunWith(RobolectricTestRunner.class)
public class DaotaPlatformTest {

	/**
	 * A sign-in answer with state_code 1021; the login test expects its user_id and user_sessionid
	 * in SdkConfig and in the loginCallback.
	 */
	private static final String LOGIN_OK = "{\"state_code\":1021,\"user_name\":\"n1\",\"user_id\":\"u1\",\"user_sessionid\":\"s1\"}";

	private ActivityController<daota> controller;
	private daota activity;

	@Before
	public void setUp() {
		// These statics would otherwise carry over from an earlier test; a serverId of -1 is what
		// makes payMoney refuse with a toast.
		SdkConfig.isLoginOk = false;
		SdkConfig._userId = "";
		SdkConfig._userSessionId = "";
		ShadowWzolJni.serverId = -1;
		ShadowWzolJni.shuangbei = 0;
		ShadowWzolJni.told.clear();
		// offline, so that no splash timer outlives the test
		DaotaLaunchTest.goOffline();
		controller = Robolectric.buildActivity(daota.class).setup();
		activity = controller.get();
	}

	private Intent nextScreen(Class<?> screen, int functionCode) {
		// getNextStartedActivity removes the intent it returns, so successive calls check daota's
		// launches one by one in order; a missing function_code extra reads as 0.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(functionCode, intent.getIntExtra("function_code", 0));
		return intent;
	}

	private void answer(String json) {
		// Calls the callback kept by the latest invokeActivity, then idles the main looper so any
		// work daota posted in reply runs before the asserts.
		DkPlatform.callBack.onResponse(json);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginOpensTheLoginScreenAndHandsTheSessionToTheGame() {
		activity.login();
		nextScreen(DKContainerActivity.class, 1001);
		answer(LOGIN_OK);
		assertTrue(SdkConfig.isLoginOk);
		assertEquals("u1", SdkConfig._userId);
		assertEquals("s1", SdkConfig._userSessionId);
		assertEquals(Arrays.asList("loginCallback(0,u1,s1)"), ShadowWzolJni.told);
	}

	@Test
	public void loginWithASessionGoesToTheServerList() {
		SdkConfig.isLoginOk = true;
		activity.login();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(Arrays.asList("GotoServerList"), ShadowWzolJni.told);
	}

	@Test
	public void cancelAsksAgainOrExits() {
		activity.login();
		nextScreen(DKContainerActivity.class, 1001);
		// State 1106 is a cancelled sign-in: the dialog's positive button reopens the sign-in
		// screen and its negative button finishes the activity.
		answer("{\"state_code\":1106}");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.message), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.cancel_login_msg), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		nextScreen(DKContainerActivity.class, 1001);
		assertFalse(activity.isFinishing());

		answer("{\"state_code\":1106}");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void switchAccountReturnsToTheServerListOnlyAfterALogin() {
		activity.login();
		nextScreen(DKContainerActivity.class, 1001);
		// State 1004 before any sign-in tells the game nothing and only reopens sign-in; after
		// LOGIN_OK it also clears the session and sends the game to its server list.
		answer("{\"state_code\":1004}");
		assertEquals(Collections.emptyList(), ShadowWzolJni.told);
		nextScreen(DKContainerActivity.class, 1001);

		answer(LOGIN_OK);
		answer("{\"state_code\":1004}");
		assertEquals(Arrays.asList("loginCallback(0,u1,s1)", "GotoServerList"), ShadowWzolJni.told);
		assertFalse(SdkConfig.isLoginOk);
		nextScreen(DKContainerActivity.class, 1001);
	}

	@Test
	public void anAnswerThatIsNotJsonChangesNothing() {
		activity.login();
		nextScreen(DKContainerActivity.class, 1001);
		// The latest dialog here is the offline message from setUp(); an answer that is not JSON
		// must leave it latest and open nothing new.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		answer("not json");
		assertFalse(SdkConfig.isLoginOk);
		assertEquals("", SdkConfig._userId);
		assertEquals(Collections.emptyList(), ShadowWzolJni.told);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void payWithNoServerChosenShowsAToast() {
		activity.payMoney(6);
		assertEquals("加载支付窗口失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void payOpensThePayCenterAtTheServersRate() {
		// Worked case: server 3, getShuangbei 1 and user u1 give ratio "20" and description "u1_3"
		// (user id, underscore, server id), while getShuangbei 0 gives "10". The order id must be
		// 32 lowercase hex digits.
		ShadowWzolJni.serverId = 3;
		ShadowWzolJni.shuangbei = 1;
		SdkConfig._userId = "u1";
		activity.payMoney(6);
		Bundle extras = nextScreen(DKPaycenterActivity.class, 2001).getExtras();
		assertEquals("6", extras.getString("cp_amount"));
		assertEquals("20", extras.getString("cp_exchange_ratio"));
		String orderId = extras.getString("cp_order_id");
		assertTrue(orderId, orderId.matches("[0-9a-f]{32}"));
		assertEquals("u1_3", extras.getString("cp_pay_desc"));
		assertEquals("钻石", extras.getString("cp_gamebi_name"));
		// An answer with state_code 0 that carries the order id must make daota log that id under
		// the tag daota.
		answer("{\"state_code\":0,\"message\":\"ok\",\"cp_order_id\":\"" + orderId + "\"}");
		assertTrue(ShadowLog.getLogsForTag("daota").stream().anyMatch(item -> item.msg.equals(orderId)));

		ShadowWzolJni.shuangbei = 0;
		activity.payMoney(6);
		assertEquals("10", nextScreen(DKPaycenterActivity.class, 2001).getStringExtra("cp_exchange_ratio"));
	}

	@Test
	public void floatingWindowLogoutClearsTheSessionAndGoesToTheServerList() {
		SdkConfig.isLoginOk = true;
		// State 1 changes nothing; state 2005 clears the session, sends loginCallback with code 10
		// and the ids as setUp() left them, then sends the game to its server list.
		DkPlatform.suspendWindowCallBack.onResponse("{\"state_code\":1}");
		assertTrue(SdkConfig.isLoginOk);
		assertEquals(Collections.emptyList(), ShadowWzolJni.told);
		DkPlatform.suspendWindowCallBack.onResponse("{\"state_code\":2005}");
		assertFalse(SdkConfig.isLoginOk);
		assertEquals(Arrays.asList("loginCallback(10,,)", "GotoServerList"), ShadowWzolJni.told);
	}

	@Test
	public void theScreenWakeLockIsHeldWhileResumed() {
		// setup() has resumed the activity, so the lock must be held, and pausing through the
		// controller must release it.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
