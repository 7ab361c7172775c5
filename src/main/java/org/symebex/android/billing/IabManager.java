package org.symebex.android.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.Timer;

import org.symebex.android.utils.Logger;
import org.symebex.android.utils.billing.BillingHelper;
import org.symebex.android.utils.billing.ConsumeFinishedListener;
import org.symebex.android.utils.billing.InventoryQueryListener;
import org.symebex.android.utils.billing.PurchaseFinishedListener;
import org.symebex.android.utils.billing.PurchaseInfo;

/**
 * Process-wide billing coordinator. create must run before getInstance, which returns null until
 * then.
 */
public final class IabManager {

    public Activity activity;

    public static IabManager instance = null;

    private IabManager(Activity activity) {
        this.activity = activity;
    }

    public static IabManager getInstance() {
        return instance;
    }

    /**
     * A later call with another activity returns the first manager, still bound to the first
     * activity.
     */
    public static IabManager create(Activity activity) {
        IabManager manager;
        if (instance != null) {
            manager = instance;
        } else {
            manager = new IabManager(activity);
            instance = manager;
        }
        return manager;
    }

    /**
     * Static so InventoryListener can cancel it; null means no refresh is scheduled.
     */
    public static Timer refreshTimer = null;

    boolean setupComplete = false;
    boolean purchaseEnabled = false;

    BillingHelper billingHelper = null;
    InventoryQueryListener inventoryListener = new InventoryListener(this);
    ConsumeFinishedListener consumeListener = new ConsumeListener(this);
    PurchaseFinishedListener purchaseListener = new PurchaseListener(this);

    /**
     * passes an activity result on to the billing helper
     *
     * @param requestCode original requestCode passed to startActivityForResult
     * @param resultCode the result code returned by the activity
     * @param data Intent passed back by the activity
     * **/

    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // billingHelper is set only by setUp, so setUp must have run before any result arrives
        // here.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            Logger.debug("IABWrapper", "onActivityResult not handled by IABUtil.");
        } else {
            Logger.debug("IABWrapper", "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * start a specific initiated in-app purchase process
     *
     * @param sku the product id string in Google Play
     * **/
    public final void startPurchase(String sku) {
        // setUp only starts an asynchronous connection. setupComplete becomes true later, in
        // SetupListener.
        if (!this.setupComplete) {
            this.setUp();
        }

        PurchaseTask purchaseTask = new PurchaseTask(this);
        purchaseTask.sku = sku;
        purchaseTask.execute(new String[0]);
    }

    /**
     * verifies a purchase with the server and consumes it if the server says so
     *
     * @param purchase the Purchase object returned by Google Play
     * **/

    public final void verifyPurchase(PurchaseInfo purchase) {
        VerifyPurchaseTask verifyTask = new VerifyPurchaseTask(this);
        verifyTask.purchase = purchase;
        verifyTask.execute(new String[0]);
    }

    /**
     * start in-app purchase process
     * 1. creates the billing helper and starts the connection with Google Play
     * 2. listens for the setup response
     * 3. queries the inventory from Google Play once setup succeeded
    * **/
    public final void setUp() {
        Logger.debug("IABWrapper", "Creating IAB helper.");

        Logger.debug("IABWrapper", "Starting setup.");
        // Each call replaces the helper. Listeners and tasks use whichever helper the manager
        // holds when they run.
        this.billingHelper = new BillingHelper(this.activity, "");
        this.billingHelper.init();
        Logger.debug("IABWrapper", "Starting setup.");
        this.billingHelper.startSetup(new SetupListener(this));
    }

    /**
     * sends a broadcast asking the application to show a message
     *
     * @param message the string message put into the Intent
     * **/
    public final void showDialog(String message) {
        Intent intent = new Intent();
        // The action string must match the receiver that shows the dialog.
        intent.setAction("IMCLIENT_BROADCAST_ACTION_SHOW_DIALOG");
        intent.putExtra("message", message);
        this.activity.sendBroadcast(intent);
    }

    /**
     * start a timer if there is none, setup completed and a purchase was started;
     * it repeats the setup, and so the inventory query, every 30 seconds
     * until the inventory listener cancels it
     * **/
    public final void startInventoryTimer() {
        // purchaseEnabled becomes true only when a purchase flow is launched, so no refresh runs
        // before the first purchase attempt. The daemon timer does not keep the process alive, and
        // the first run is 30 s after scheduling.
        if (refreshTimer == null && this.setupComplete && purchaseEnabled) {
            RefreshTask task = new RefreshTask(this);
            refreshTimer = new Timer(true);
            refreshTimer.schedule(task, 30000L, 30000L);
        }
    }
}
