package com.alipay.sdk.app;

/** Test code alone: lets a test see the screens' paid branch by making the payment stand-in answer paid. */
public class PaidPayments {
	private static final String UNPAID = PayTask.answer;

	public static void paid(boolean paid) {
		PayTask.answer = paid ? "resultStatus={9000};memo={};result={success=\"true\"}" : UNPAID;
	}

	/** The order that the app handed to the payment stand-in last. */
	public static String lastOrder() {
		return PayTask.lastOrder;
	}
}
