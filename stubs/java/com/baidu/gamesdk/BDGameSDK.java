package com.baidu.gamesdk;

import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

/**
 * Stand-in for the Baidu billing SDK. No payment can be made here: every order is answered
 * unpaid (-31, failed). Only a test's own call to answerForTest may change the next answer.
 */
public class BDGameSDK {
	private static int nextAnswer = -31;

	/** The last order handed in, for the test that checks it. */
	public static PayOrderInfo lastOrder;

	public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
		Log.d("BDGameSDK", "order " + order.getCooperatorOrderSerial() + " " + order.getProductName()
				+ " " + order.getTotalPriceCent() + " " + order.getExtInfo());
		lastOrder = order;
		int answer = nextAnswer;
		nextAnswer = -31;
		response.onResponse(answer, answer == 0 ? order.getCooperatorOrderSerial() : "no billing service", order);
	}

	/** For tests only: the answer code of the next pay call. */
	public static void answerForTest(int code) {
		nextAnswer = code;
	}
}
