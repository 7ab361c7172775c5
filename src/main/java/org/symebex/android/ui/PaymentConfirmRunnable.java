/*
 * Sends a PayPal payment confirmation to the server for checking and returns the server's reply to
 * the UI. The payment's JSON and its id go to ServerApi.validatePurchaseReceipt, and the returned
 * string is posted to the activity's UI thread in a LoadStringRunnable.
 */
package org.symebex.android.ui;

import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.symebex.android.api.ServerApi;

final class PaymentConfirmRunnable implements Runnable
{
	final MainActivity activity;
	private final PaymentConfirmation confirmation;
	private final String paymentId;

	PaymentConfirmRunnable(MainActivity activity, PaymentConfirmation confirmation, String paymentId)
	{
		this.activity = activity;
		this.confirmation = confirmation;
		this.paymentId = paymentId;
	}

	@Override
	public void run()
	{
		String message = null;
		// The first validatePurchaseReceipt argument is true only when getEnvironment() equals "sandbox".
		if (confirmation.getEnvironment().equals("sandbox"))
			message = ServerApi.validatePurchaseReceipt(true, paymentId, confirmation.getPayment().toJSONObject());
		else
			message = ServerApi.validatePurchaseReceipt(false, paymentId, confirmation.getPayment().toJSONObject());
		// Only this last step runs on the UI thread; the validation call above runs on whatever
		// thread calls run().
		activity.runOnUiThread(new LoadStringRunnable(this, message));
	}
}
