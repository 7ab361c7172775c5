/*
 * Covers in-app purchases. On start, an owned, paid purchase is verified with the server, credited
 * to the balance and consumed. The purchase flow reports failure or cancellation in the dialog
 * text. IabManager's refresh timer starts on resume and stops on setUp. For each token,
 * VerifyPurchaseTask's verdict decides whether the purchase is consumed and a credit message made.
 */
package org.symebex.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.symebex.android.AppTestCase;
import org.symebex.android.R;
import org.symebex.android.api.ServerApi;
import org.symebex.android.ui.MainActivity;
import org.symebex.android.utils.AppPrefs;
import org.symebex.android.utils.billing.BillingHelper;
import org.symebex.android.utils.billing.PurchaseInfo;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest extends AppTestCase {

    private static PurchaseInfo owned(final String sku, final String token) {
        // The order id is "GPA." plus the token, and the package name is fixed.
        final PurchaseInfo purchase = new PurchaseInfo("GPA." + token, "org.symebex.android", sku, token);
        BillingHelper.addOwnedPurchase(purchase);
        return purchase;
    }

    private static String message() {
        // Gives "" while no dialog is up, so the startsWith waits keep polling.
        return latestDialog() == null ? "" : text(latestDialog(), R.id.message);
    }

    private static boolean stillOwned(final MainActivity main, final String sku) {
        final boolean[] owned = new boolean[1];
        // owned[0] is read as soon as queryInventory returns, so it shows the result only if the
        // callback has run by then; the array lets the lambda write it.
        new BillingHelper(main, "").queryInventory((result, inventory) -> owned[0] = inventory.getPurchase(sku) != null);
        return owned[0];
    }

    @Test
    public void ownedPaidPurchaseIsVerifiedCreditedAndConsumed() throws Exception {
        ServerApi.createRoverAccount();
        owned("pay5dollar", "tok-1");
        server.markPaid("tok-1");
        final MainActivity main = startMain().get();
        waitFor(() -> message().startsWith("Thank you!"));

        // 10.00GB is 10 × 1024 = 10240 MB, which is the balance saved as a string.
        assertEquals("Thank you!\nYou bought 10.00GB, balance now 10.00GB", message());
        assertEquals("10240", AppPrefs.loadBalance());
        assertFalse(stillOwned(main, "pay5dollar"));
    }

    @Test
    public void purchaseFlowRunsOnlyWhenAllowedAndTheRefreshRunsUntilTheNextQuery() throws Exception {
        ServerApi.createRoverAccount();
        final ActivityController<MainActivity> controller = startMain();
        buy(controller.get(), 2, 0);
        waitFor(() -> message().startsWith("Purchase Failed:"));

        // No refresh timer exists after the failed buy; a pause and resume start one, and setUp
        // clears it.
        assertNull(IabManager.refreshTimer);
        controller.pause().resume();
        assertNotNull(IabManager.refreshTimer);
        IabManager.getInstance().setUp();
        assertNull(IabManager.refreshTimer);

        ServerApi.requestLogout();
        buy(controller.get(), 2, 0);
        waitFor(() -> message().startsWith("Purchase Cancelled:"));
        assertEquals("Purchase Cancelled: Your account has signed in elsewhere. Please restart the app.", message());
    }

    @Test
    public void verificationOutcomesDecideWhatHappensToThePurchase() throws Exception {
        ServerApi.createRoverAccount();
        final MainActivity main = startMain().get();
        final IabManager manager = IabManager.getInstance();
        server.markPaid("paid");
        server.markRefused("refused");
        // The second "paid" row is consumed but not credited again; a refused token is consumed
        // without credit; an unsettled one is kept.
        final String[][] cases = {
            // token, consumed, credited
            {"paid", "true", "true"}, {"paid", "true", "false"}, {"refused", "true", "false"}, {"unsettled", "false", "false"},
        };
        for (final String[] expected : cases) {
            final VerifyPurchaseTask task = new VerifyPurchaseTask(manager);
            task.purchase = new PurchaseInfo("GPA.1", main.getPackageName(), "pay1dollar", expected[0]);
            // Called directly, so the check runs on the test thread and the fields can be read
            // right after.
            task.doInBackground();
            // The token is the assert message, so a failure names the failing case.
            assertEquals(expected[0], Boolean.parseBoolean(expected[1]), task.consumed);
            assertEquals(expected[0], Boolean.parseBoolean(expected[2]), task.message != null);
        }
        server.stop();
        final VerifyPurchaseTask unanswered = new VerifyPurchaseTask(manager);
        unanswered.purchase = new PurchaseInfo("GPA.2", main.getPackageName(), "pay1dollar", "paid-later");
        unanswered.doInBackground();
        assertFalse(unanswered.consumed);
    }
}
