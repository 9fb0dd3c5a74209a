/*
 * Robolectric tests start AirRaid from the manifest's launcher entry, then drive its lifecycle,
 * back-key exit dialog, more-games link and purchases. ShadowAirRaid replaces the native reward
 * callbacks with recorders that write to one static list. That list and GameInterface's result
 * code are static, so they outlive each test, and the @After hook puts both back to the unpaid,
 * empty state. Every test calls launch first, which also stores the controller that lifecycle
 * steps use.
 */
package com.lorrinia.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.cmgame.billing.api.GameInterface;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AirRaidTest.ShadowAirRaid.class)
public class AirRaidTest {

	/** Records which native reward the pay callback ran. */
	@Implements(AirRaid.class)
	public static class ShadowAirRaid extends ShadowActivity {
		/**
		 * Shared by all tests; unpaid clears it after each test, and the purchase loop also clears
		 * it after each payway.
		 */
		static final List<Integer> rewards = new ArrayList<>();
		/**
		 * Each recorder adds its own number, so a list of [7] proves payway 7 reached pay7result
		 * and no other reward.
		 */
		@Implementation protected static void pay1result() { rewards.add(1); }
		@Implementation protected static void pay2result() { rewards.add(2); }
		@Implementation protected static void pay3result() { rewards.add(3); }
		@Implementation protected static void pay4result() { rewards.add(4); }
		@Implementation protected static void pay5result() { rewards.add(5); }
		@Implementation protected static void pay6result() { rewards.add(6); }
		@Implementation protected static void pay7result() { rewards.add(7); }
		@Implementation protected static void pay8result() { rewards.add(8); }
		@Implementation protected static void pay9result() { rewards.add(9); }
		@Implementation protected static void pay10result() { rewards.add(10); }
		@Implementation protected static void pay11result() { rewards.add(11); }
	}

	/** Turns System.exit into an exception, so the test process lives on. */
	@DoNotInstrument
	static class ExitTrap extends SecurityManager {
		/**
		 * Allows every permission check, so installing the manager and the runner's own work are
		 * not refused; only exit is blocked.
		 */
		@Override public void checkPermission(Permission perm) {}
		/**
		 * The message carries the status, so System.exit(0) shows up as "exit 0" for the back-key
		 * test to check.
		 */
		@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
	}

	/**
	 * Set by launch and used by tests that step the lifecycle after start.
	 */
	private ActivityController<AirRaid> controller;

	/** Starts the game as the launcher does, from the manifest's MAIN/LAUNCHER activity. */
	private AirRaid launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// getLaunchIntentForPackage returns null when no launcher entry exists, so a broken
		// manifest fails here.
		assertEquals(AirRaid.class.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so tests begin with a
		// running game.
		controller = Robolectric.buildActivity(AirRaid.class, intent).setup();
		return controller.get();
	}

	@After
	public void unpaid() {
		// Code 2 is the billing class's starting value, meaning purchase failed; restoring it
		// keeps a paid result from leaking into later tests.
		GameInterface.setResultCode(2);
		ShadowAirRaid.rewards.clear();
	}

	@Test
	public void gameStartShowsTheEngineViewAndHandsOutTheActivity() {
		AirRaid activity = launch();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(activity, AirRaid.actInstance);
		assertSame(activity, AirRaid.getActivity());
		assertEquals(1, AirRaid.is_open_music());
		// Exactly one log under that tag shows the billing SDK was started once during launch and
		// no billing ran.
		assertEquals(1, ShadowLog.getLogsForTag("GameInterface").size());
	}

	@Test
	public void pauseSetsVolumeStreamAndResumes() {
		AirRaid activity = launch();
		controller.pause();
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
		controller.resume();
		assertTrue(activity.isResumed());
	}

	@Test
	public void backKeyAsksBeforeExiting() {
		AirRaid activity = launch();
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click only posts its work; idling the main looper runs it, after which the cancel
		// path must leave the activity open.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The trap goes in only after the confirm click and before the looper runs, so the exit
		// the test expects surfaces as an exception; finally removes it so later code can exit
		// normally.
		System.setSecurityManager(new ExitTrap());
		try {
			SecurityException exit = assertThrows(SecurityException.class, () -> shadowOf(Looper.getMainLooper()).idle());
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void otherKeysGoToTheDefaultHandling() {
		AirRaid activity = launch();
		// Returning false means AirRaid did not consume the menu key, and no exit dialog may
		// appear.
		assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void moreGameOpensTheMoreGamesPage() {
		AirRaid activity = launch();
		AirRaid.moreGame();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("localhost", page.getData().getHost());
	}

	@Test
	public void paidPurchaseBillsItsCodeAndRunsItsReward() {
		launch();
		GameInterface.setResultCode(1);
		// Log is cleared each round so get(0) is this purchase's line; %03d pads, so payway 7
		// expects "billing 007".
		for (int payway = 1; payway <= 11; payway++) {
			ShadowLog.clear();
			AirRaid.pay(payway);
			assertEquals(String.format("billing %03d", payway), ShadowLog.getLogsForTag("GameInterface").get(0).msg);
			assertEquals(List.of(payway), ShadowAirRaid.rewards);
			assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
			ShadowAirRaid.rewards.clear();
		}
	}

	@Test
	public void unpaidOrCancelledPurchaseRunsNoReward() {
		launch();
		// With the default code 2 the purchase fails, and with code 0 it is cancelled; neither may
		// run a reward.
		AirRaid.pay(3);
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		GameInterface.setResultCode(0);
		AirRaid.pay(3);
		assertEquals("取消购买", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAirRaid.rewards.isEmpty());

		ShadowLog.clear();
		// Payway 12 is outside 1 to 11: no billing log and no third toast, so the count stays at
		// the two shown above.
		AirRaid.pay(12);
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowLog.getLogsForTag("GameInterface").isEmpty());
	}
}
