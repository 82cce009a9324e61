/*
 * Checks what the activity's statistics calls log under StatService. Event names are built from
 * level numbers, purchases log an item event and a recharge, and currency amounts are logged as
 * properties. The device and build getters are covered too. started() launches with no SIM and
 * clears the log, so each case compares only its own calls.
 */
package com.eltelio.sxpk.huawei;

import static com.eltelio.sxpk.huawei.GameStart.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
	static UnityPlayerNativeActivity started() {
		UnityPlayerNativeActivity activity = GameStart.start(null);
		ShadowLog.clear();
		return activity;
	}

	@Test
	public void levelStatisticsRecordTheLevelsEvents() {
		UnityPlayerNativeActivity activity = started();
		activity.MissionChallenge(2, 5);
		activity.MissionChallengeGuys(2, 5);
		activity.MissionPassGuysCount(2, 5);
		activity.MissionPassCount(3, 7);
		activity.MissionReviveCount(3, 7);
		activity.MissionThreeStars(3, 7);
		activity.EndlessPlayCount();
		// Names combine the chapter and level with the event. For example, MissionChallenge(2, 5)
		// gives "Level2-5ChallengeCount", and an event with no properties logs an empty {}.
		assertEquals(Arrays.asList("event Level2-5ChallengeCount {}", "event Level2-5ChallengeGuysCount {}",
				"event Level2-5PassGuysCount {}", "event Level3-7PassCount {}", "event Level3-7ReviveCount {}",
				"event Level3-7ThreeStars {}", "event EndlessPlayCount {}"), logs("StatService"));
	}

	@Test
	public void purchaseStatisticsRecordTheItemAndTheRecharge() {
		UnityPlayerNativeActivity activity = started();
		activity.PayInfo(6);
		// Item 6 logs BuyMonthCard, and its recharge carries the scene name for item 6. Properties
		// are checked with contains because their order in the map text is not fixed.
		activity.OnPaySuccess(6, "30");
		assertEquals("event BuyMonthCard {}", logs("StatService").get(0));
		String recharge = logs("StatService").get(1);
		assertTrue(recharge, recharge.startsWith("event onGameRecharge {"));
		for (String property : new String[] { "uid=" + GameStart.ANDROID_ID, "scene=超值月卡", "amount=30" })
			assertTrue(recharge, recharge.contains(property));
	}

	@Test
	public void currencyStatisticsRecordTheAmounts() {
		UnityPlayerNativeActivity activity = started();
		activity.PlayerGoldInfo("1200");
		activity.PlayerDiamondInfo("35");
		assertEquals(Arrays.asList("event PlayerGold {玩家金币数量=1200}", "event PlayerDiamond {玩家钻石数量=35}"),
				logs("StatService"));
	}

	@Test
	public void deviceAndBuildInfo() {
		UnityPlayerNativeActivity activity = started();
		// The device id is set after launch, so GetDeviceID must read it at call time.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
		assertEquals("861234567890123", activity.GetDeviceID());
		assertEquals("2", activity.GetBuildCode());
		assertEquals(6, activity.GetSdkPlatform());
	}

	@Test
	public void deviceIdFallsBackToAndroidId() {
		// With no device id set, the fixed ANDROID_ID from GameStart.device is returned instead.
		assertEquals(GameStart.ANDROID_ID, started().GetDeviceID());
	}
}
