/*
 * Tests the store tab and its payment flows: the product list, the payment-method dialog, PayPal
 * results, crediting after server checks, unsettled payments kept, and the Alipay order path. A
 * PayPal payment starts as startActivityForResult on PaymentActivity. The tests take that intent
 * from the shadow activity and hand back a result holding a PaymentConfirmation built from a
 * parcel. The test server decides through markPaid whether a payment id is paid. The PaypalStore
 * content provider keeps confirmations that are not settled yet. Other tests build
 * PaymentCheckRunnable, PaypalPaymentRunnable and AlipayPaymentRunnable directly against a
 * ProductListFragment to check when they start a payment and when they do nothing.
 */
package org.symebex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.symebex.android.AppTestCase;
import org.symebex.android.R;
import org.symebex.android.api.ServerApi;
import org.symebex.android.logic.UserInfo;
import org.symebex.android.store.PaypalStore;
import org.symebex.android.ui.dialog.RechargeDialogBuilder;

@RunWith(RobolectricTestRunner.class)
public class StoreTest extends AppTestCase {

    /** A confirmation made the SDK's own way: through its Parcelable CREATOR. */
    private static Intent confirmed(final String paymentId, final String usd) {
        final Parcel parcel = Parcel.obtain();
        parcel.writeString("mock");
        parcel.writeParcelable(new PayPalPayment(new BigDecimal(usd), "USD", "VPN Dragon", "sale"), 0);
        parcel.writeString(ProofOfPayment.class.getName());
        // The writes must follow the order in which the SDK's CREATOR reads: a string, the
        // payment, the proof's class name, then the proof's five strings, the last one null; any
        // other order would put the values into the wrong fields.
        for (final String value : new String[] {"approved", paymentId, "2026-12-16T17:00:00Z", "sale", null}) {
            parcel.writeString(value);
        }
        // Rewinds the parcel so createFromParcel starts reading at the first value written.
        parcel.setDataPosition(0);
        return new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation", (PaymentConfirmation) PaymentConfirmation.CREATOR.createFromParcel(parcel));
    }

    private static ShadowActivity.IntentForResult payPalStarted(final MainActivity main) throws InterruptedException {
        // The peek waits without consuming; the get then takes the start off the queue, so each
        // call uses up exactly one started payment.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private static int storedPayments(final MainActivity main, final String paymentId) {
        // Counts the PaypalStore rows whose transactionid matches; try-with-resources closes the
        // cursor even when getCount throws.
        try (Cursor rows = main.getContentResolver().query(PaypalStore.CONTENT_URI, null, "transactionid = ?",
                new String[] {paymentId}, null)) {
            return rows.getCount();
        }
    }

    @Test
    public void storeListsTheProductsAndATapOffersThreeWaysToPay() throws Exception {
        ServerApi.createRoverAccount();
        final MainActivity main = startMain().get();
        waitFor(() -> UserInfo.lastMessageId.equals("0"));
        main.findViewById(R.id.store_layout).performClick();
        waitFor(() -> shown(main).contains(ProductListFragment.class));
        // Takes the store to be the second fragment in the manager's list once it is shown.
        final ListView products = ((ProductListFragment) main.getSupportFragmentManager().getFragments().get(1)).getListView();
        assertEquals(6, products.getCount());
        final TextView price = products.getAdapter().getView(2, null, products).findViewById(R.id.proprice);
        // Row 2 is the 5.00 USD product, which later tests buy and expect to be charged "5.00".
        assertEquals("5.00 USD  >", price.getText().toString());

        // Tapping a product is expected to open the payment-method dialog with the rechargeways
        // title.
        products.performItemClick(products.getAdapter().getView(2, null, products), 2, 0);
        final Dialog ways = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.rechargeways), ((TextView) ways.findViewById(R.id.title)).getText().toString());
        final ListView methods = ways.findViewById(R.id.message);
        // Joins the tags of the three method rows in order, so the assert checks both the methods
        // and their order.
        assertEquals("google paypal alipay", methods.getAdapter().getView(0, null, methods).getTag() + " "
                + methods.getAdapter().getView(1, null, methods).getTag() + " " + methods.getAdapter().getView(2, null, methods).getTag());

        // A builder left without a title is still expected to list the same three methods.
        final ListView untitled = new RechargeDialogBuilder(main).create().findViewById(R.id.message);
        assertEquals(3, untitled.getCount());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseStoreShowsTheChineseTexts() throws Exception {
        ServerApi.createRoverAccount();
        final MainActivity main = startMain().get();
        buy(main, 2, 1);
        final ListView products = ((ProductListFragment) main.getSupportFragmentManager().getFragments().get(1)).getListView();
        final android.view.View row = products.getAdapter().getView(2, null, products);
        assertEquals("10 GB 流量", ((TextView) row.findViewById(R.id.prodesc)).getText().toString());
        // The Chinese row shows a price in yuan, yet the PayPal payment started for it is expected
        // to carry the same "5.00" amount as in English.
        assertEquals("¥35  >", ((TextView) row.findViewById(R.id.proprice)).getText().toString());
        assertEquals("5.00", ((PayPalPayment) payPalStarted(main).intent.getParcelableExtra("com.paypal.android.sdk.payment"))
                .toJSONObject().getString("amount"));
    }

    @Test
    public void payPalPaymentIsVerifiedAndCredited() throws Exception {
        ServerApi.createRoverAccount();
        final MainActivity main = startMain().get();
        buy(main, 2, 1);
        final ShadowActivity.IntentForResult payment = payPalStarted(main);
        // Request code 100, which the cancel test below reuses so its fake results reach the same
        // result handling.
        assertEquals(100, payment.requestCode);
        assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
        final PayPalPayment amount = payment.intent.getParcelableExtra("com.paypal.android.sdk.payment");
        assertEquals("5.00", amount.toJSONObject().getString("amount"));

        // Marked paid before the result is delivered, so the server check succeeds and the
        // purchase is credited.
        server.markPaid("PAY-11");
        shadowOf(main).receiveResult(payment.intent, Activity.RESULT_OK, confirmed("PAY-11", "5.00"));
        waitFor(() -> latestDialog() != null && text(latestDialog(), R.id.message).startsWith("Thank you!"));
        assertEquals("Thank you!\nYou bought 10.00GB, balance now 10.00GB", text(latestDialog(), R.id.message));
    }

    @Test
    public void unsettledPaymentIsKeptUntilSettled() throws Exception {
        ServerApi.createRoverAccount();
        final MainActivity main = startMain().get();
        buy(main, 0, 1);
        final ShadowActivity.IntentForResult payment = payPalStarted(main);
        // The payment is not yet marked paid, so its confirmation is expected to be stored under
        // PAY-12 rather than credited or dropped.
        shadowOf(main).receiveResult(payment.intent, Activity.RESULT_OK, confirmed("PAY-12", "1.00"));
        waitFor(() -> storedPayments(main, "PAY-12") == 1);

        server.markPaid("PAY-12");
        // The same confirmation, delivered again once the payment is marked paid, is expected to
        // settle it and remove the stored row.
        shadowOf(main).receiveResult(payment.intent, Activity.RESULT_OK, confirmed("PAY-12", "1.00"));
        waitFor(() -> storedPayments(main, "PAY-12") == 0);
    }

    @Test
    public void cancelledAndInvalidPaymentsShowToasts() throws Exception {
        ServerApi.createRoverAccount();
        final MainActivity main = startMain().get();
        final Intent payment = new Intent(main, PaymentActivity.class);
        // Starts PaymentActivity with code 100 directly; the results carry no data, since neither
        // case needs a confirmation.
        main.startActivityForResult(payment, 100);
        shadowOf(main).receiveResult(payment, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.usercancel), ShadowToast.getTextOfLatestToast());
        main.startActivityForResult(payment, 100);
        // Result code 2, which is neither RESULT_OK nor RESULT_CANCELED, is expected to give the
        // invalid-payment toast.
        shadowOf(main).receiveResult(payment, 2, null);
        assertEquals(main.getString(R.string.paymentinvalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyKnownAmountsMakeAPayPalPayment() throws Exception {
        ServerApi.createRoverAccount();
        final MainActivity main = startMain().get();
        final ProductListFragment store = new ProductListFragment();
        // commitNow attaches the fragment synchronously, so the runnables run against a fragment
        // that is already added.
        main.getSupportFragmentManager().beginTransaction().add(store, "store").commitNow();
        final Dialog wait = new Dialog(main);
        // With 20 as the amount argument the started payment carries "20.00"; with 3 nothing
        // starts, so only amounts the runnable knows lead to a payment.
        new PaypalPaymentRunnable(new PaymentCheckRunnable(store, "paypal", wait, 20), "paypal", wait, 20).run();
        final PayPalPayment twenty = shadowOf(main).getNextStartedActivityForResult().intent.getParcelableExtra("com.paypal.android.sdk.payment");
        assertEquals("20.00", twenty.toJSONObject().getString("amount"));
        new PaypalPaymentRunnable(new PaymentCheckRunnable(store, "paypal", wait, 3), "paypal", wait, 3).run();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void checksThatEndAfterTheStoreIsLeftAreDropped() throws Exception {
        ServerApi.createRoverAccount();
        final MainActivity main = startMain().get();
        final ProductListFragment store = new ProductListFragment();
        main.getSupportFragmentManager().beginTransaction().add(store, "store").commitNow();
        // Removed again before the runnables run, to model a check that finishes after the user
        // has left the store.
        main.getSupportFragmentManager().beginTransaction().remove(store).commitNow();
        final Dialog wait = new Dialog(main);
        new PaymentCheckRunnable(store, "paypal", wait, 5).run();
        new AlipayPaymentRunnable(store, 5, "ORDER-1", wait, 6.8321).run();
        // Neither the check nor the Alipay runnable is expected to start an activity for a
        // fragment that is no longer added.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void alipayOrderIsMadeAndTheConvertedAmountHandedToThePayer() throws Exception {
        ServerApi.createRoverAccount();
        final MainActivity main = startMain().get();
        buy(main, 2, 2);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Here the Alipay payment cannot run, so the path ends in a toast naming the converted CNY
        // amount and the order.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alipay is not available: 34.16 CNY for order "));

        // Buying the same product again while its order is still unpaid is expected to show the
        // unpaid-order dialog instead of making a new order.
        buy(main, 2, 2);
        waitFor(() -> latestDialog() != null && text(latestDialog(), R.id.message).startsWith("An order"));
        assertEquals("An order for this product is still unpaid. Please pay it first.", text(latestDialog(), R.id.message));

        // With the rate string empty, an order is expected to end in the "usdtormbrates Error!"
        // dialog instead of converting an amount.
        UserInfo.usdtOrMbRates = "";
        buy(main, 0, 2);
        waitFor(() -> latestDialog() != null && "usdtormbrates Error!".equals(text(latestDialog(), R.id.message)));
    }
}
