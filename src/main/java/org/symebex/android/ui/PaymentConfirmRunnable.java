package org.symebex.android.ui;

import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.symebex.android.api.ServerApi;

/**
 * Verifies a purchase off the UI thread and hands the status to LoadStringRunnable on the UI
 * thread.
 */
final class PaymentConfirmRunnable implements Runnable
{
	final MainActivity activity;
	private final PaymentConfirmation confirmation;
	private final String token;

	PaymentConfirmRunnable(MainActivity mainactivity, PaymentConfirmation paymentconfirmation, String s)
	{
		activity = mainactivity;
		confirmation = paymentconfirmation;
		token = s;
	}

	@Override
	public void run()
	{
		String confirtStatus = null;
		// The first verifyPurchase argument is true only when a() equals "sandbox".
		if (confirmation.a().equals("sandbox"))
			confirtStatus = ServerApi.verifyPurchase(true, token, confirmation.b().o());
		else
			confirtStatus = ServerApi.verifyPurchase(false, token, confirmation.b().o());
		activity.runOnUiThread(new LoadStringRunnable(this, confirtStatus));
	}
}
