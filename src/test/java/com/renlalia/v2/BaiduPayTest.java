/*
 * Drives BaiduPayActivity after a scripted login through SceneTestBase. A pack click builds a
 * PayOrderInfo, exposed as BDGameSDK.lastOrder, and disables every pack. The SDK answer becomes a
 * toast, and dispactch messages show and hide the progress dialog. onActivityResult forwards only
 * paid results to the server, and the order ids are checked too.
 */
package com.renlalia.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.PayOrderInfo;
import com.renlalia.baidu.R;

import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gold shop, opened after login. */
public class BaiduPayTest extends SceneTestBase {
	/**
	 * The six pack buttons, a to f; anyEnabled ORs their enabled states together.
	 */
	private static final int[] PACKS = { R.id.gfan_pay_btna, R.id.gfan_pay_btnb, R.id.gfan_pay_btnc,
			R.id.gfan_pay_btnd, R.id.gfan_pay_btne, R.id.gfan_pay_btnf };
	private ActivityController<BaiduPayActivity> controller;
	private BaiduPayActivity shop;

	private void open() throws Exception {
		start("");
		controller = Robolectric.buildActivity(BaiduPayActivity.class).setup();
		shop = controller.get();
	}

	private boolean anyEnabled() {
		boolean enabled = false;
		for (int id : PACKS)
			enabled |= shop.findViewById(id).isEnabled();
		return enabled;
	}

	@Test
	public void packSubmitsItsOrderAndTheUnpaidAnswerIsShown() throws Exception {
		open();
		shop.findViewById(R.id.gfan_pay_btnc).performClick();
		assertFalse(anyEnabled());
		PayOrderInfo order = BDGameSDK.lastOrder;
		// Throws IllegalArgumentException unless the cooperator order serial is a UUID string, so
		// this line alone checks its format.
		UUID.fromString(order.getCooperatorOrderSerial());
		assertEquals("300个金币", order.getProductName());
		// Pack c costs 5000 cents at ratio 5. The packs stay disabled until a pause and resume
		// re-enable them.
		assertEquals(5000, order.getTotalPriceCent());
		assertEquals(5, order.getRatio());
		assertEquals("1|player", order.getExtInfo());
		assertEquals("支付失败： no billing service", toast());
		controller.pause().resume();
		assertTrue(anyEnabled());
	}

	@Test
	public void sdkAnswerBecomesTheToast() throws Exception {
		open();
		// answerForTest sets the SDK's next answer: 0 is expected to give a success toast and -30
		// the cancel toast.
		BDGameSDK.answerForTest(0);
		shop.findViewById(R.id.gfan_pay_btnf).performClick();
		assertEquals(50000, BDGameSDK.lastOrder.getTotalPriceCent());
		assertTrue(toast().startsWith("支付成功:"));
		BDGameSDK.answerForTest(-30);
		shop.findViewById(R.id.gfan_pay_btna).performClick();
		assertEquals("取消支付", toast());
	}

	@Test
	public void payAnswersDriveTheProgress() throws Exception {
		open();
		// what 1 shows the progress dialog, 2 hides it and toasts new_18, and 10 hides it too.
		shop.dispactch(Message.obtain(null, 1), null);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		shop.dispactch(Message.obtain(null, 2), null);
		assertFalse(progress.isShowing());
		assertEquals(shop.getString(R.string.new_18), toast());
		shop.dispactch(Message.obtain(null, 1), null);
		shop.dispactch(Message.obtain(null, 10), null);
		assertFalse(progress.isShowing());
	}

	@Test
	public void platformResultSendsTheOrderOnlyWhenPaid() throws Exception {
		open();
		// Request 7 with result 8888 and resultCode "0000" sends gfan_pay 7 o1 0000. "9999" only
		// toasts, and result code 1 with no data adds no toast, so the count stays at one.
		shop.onActivityResult(7, 8888, new Intent().putExtra("orderId", "o1").putExtra("resultCode", "0000"));
		awaitSent("gfan_pay 7 o1 0000");
		idle(0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shop.onActivityResult(7, 8888, new Intent().putExtra("orderId", "o2").putExtra("resultCode", "9999"));
		assertEquals("充值失败", toast());
		shop.onActivityResult(7, 1, null);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void orderNumbers() throws Exception {
		open();
		// Out-trade numbers stay within 15 characters, and makeOrderId keeps the given prefix at
		// the start.
		assertTrue(shop.getOutTradeNo().length() <= 15);
		assertTrue(shop.makeOrderId("gold").startsWith("gold"));
	}
}
