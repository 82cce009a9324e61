package com.eltelio.sxpk.huawei;

import static com.eltelio.sxpk.huawei.GameStart.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.unicom.dcLoader.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * Expected UnityPlayer lines for the two answers the game can receive. A cancel also produces
	 * FAILURE, as the answers table shows.
	 */
	static final String FAILURE = "UnitySendMessage Boot.OnPurchaseFailure()";
	static final String SUCCESS = "UnitySendMessage Boot.OnPurcaseSuccess(gold100)";

	@After
	public void unpaid() {
		GameInterface.setPayResult(2);
		EgamePay.setPayResult(2);
		Utils.getInstances().setPayResult(2);
	}

	/**
	 * Logs and toasts from the launch are cleared, so only the payment's output remains. Idling
	 * the main looper runs anything the activity posted before the caller asserts.
	 */
	static UnityPlayerNativeActivity pay(String sim) {
		UnityPlayerNativeActivity activity = GameStart.start(sim);
		ShadowLog.clear();
		ShadowToast.reset();
		activity.Pay("gold100", "30000801");
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void theSimOperatorPicksTheCarrierAndItsSdk() {
		// Each row pairs an operator code with the expected carrier. 46000/02/07/20 give 1,
		// 46001/06 give 2, and 46003/05/11 give 3. Anything else gives 0, including 46009 and the
		// empty code for no SIM.
		String[][] sims = { { "46000", "1" }, { "46002", "1" }, { "46007", "1" }, { "46020", "1" },
				{ "46001", "2" }, { "46006", "2" }, { "46003", "3" }, { "46005", "3" }, { "46011", "3" },
				{ "46009", "0" }, { "", "0" } };
		for (String[] sim : sims) {
			ShadowLog.clear();
			// Passing the operator code as the assertion message names the failing row.
			assertEquals(sim[0], Integer.parseInt(sim[1]), GameStart.start(sim[0]).GetCarrierOperator());
			// Exactly one SDK is initialised for carriers 1 to 3, and none for carrier 0.
			assertEquals(sim[0], sim[1].equals("1"), logs("GameInterface").contains("initializeApp"));
			assertEquals(sim[0], sim[1].equals("2"), logs("Unipay").contains("initSDK"));
			assertEquals(sim[0], sim[1].equals("3"), logs("EgamePay").contains("init"));
		}
	}

	@Test
	public void payAnswersReachTheGameThroughEachCarrier() {
		Object[][] answers = { { 2, FAILURE, "购买道具：[30000801] 失败！", "30000801支付失败：错误代码：-1" },
				{ 1, SUCCESS, "购买道具：[30000801] 成功！", "30000801支付成功" },
				{ 3, FAILURE, "购买道具：[30000801] 取消！", "30000801支付已取消" } };
		for (Object[] answer : answers) {
			GameInterface.setPayResult((Integer) answer[0]);
			EgamePay.setPayResult((Integer) answer[0]);
			Utils.getInstances().setPayResult((Integer) answer[0]);
			pay("46000");
			assertEquals(Arrays.asList(answer[1]), logs("UnityPlayer"));
			assertEquals(answer[2], ShadowToast.getTextOfLatestToast());
			pay("46001");
			assertEquals(Arrays.asList(answer[1]), logs("UnityPlayer"));
			// For every answer, carrier 2 reports nothing by toast.
			assertEquals(0, ShadowToast.shownToastCount());
			pay("46003");
			assertEquals(Arrays.asList(answer[1]), logs("UnityPlayer"));
			assertEquals(answer[3], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void payWithNoSimToastsAndFails() {
		// With a null SIM, device() sets an empty operator, so no carrier is chosen. Pay then
		// fails at once with a toast.
		pay(null);
		assertEquals(Arrays.asList(FAILURE), logs("UnityPlayer"));
		assertEquals("没有sim卡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitGameShowsTheCarriersExitDialog() {
		UnityPlayerNativeActivity activity = GameStart.start("46000");
		activity.ExitGame();
		// The looper is idled so that any posted work, including the dialog, has run before the
		// latest dialog is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
		// Cancelling carrier 1's dialog toasts and keeps the activity open. Confirming carrier 3's
		// dialog below finishes the activity.
		assertFalse(activity.isFinishing());

		activity = GameStart.start("46003");
		activity.ExitGame();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		for (String sim : new String[] { "46001", null }) {
			// The reset drops dialogs from earlier in this case, so a null result proves carriers
			// 2 and 0 show no exit dialog.
			ShadowAlertDialog.reset();
			GameStart.start(sim).ExitGame();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void moreGameOpensTheCarriersPage() {
		// Each row gives the SIM and the single SDK call expected: viewMoreGames for carrier 1,
		// moreGame for carrier 3, and nothing for carrier 2 or no SIM.
		String[][] sims = { { "46000", "viewMoreGames" }, { "46003", "moreGame" }, { "46001", null }, { null, null } };
		for (String[] sim : sims) {
			UnityPlayerNativeActivity activity = GameStart.start(sim[0]);
			ShadowLog.clear();
			activity.MoreGame();
			shadowOf(Looper.getMainLooper()).idle();
			// The three tags' logs are merged, so the equality also proves that no other carrier's
			// SDK was touched.
			List<String> sdkCalls = new ArrayList<String>(logs("GameInterface"));
			sdkCalls.addAll(logs("EgamePay"));
			sdkCalls.addAll(logs("Unipay"));
			assertEquals(sim[1] == null ? Arrays.asList() : Arrays.asList(sim[1]), sdkCalls);
		}
	}
}
