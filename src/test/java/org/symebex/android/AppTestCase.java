package org.symebex.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.symebex.android.api.ServerApi;
import org.symebex.android.billing.IabManager;
import org.symebex.android.logic.SymeBexApplication;
import org.symebex.android.logic.VpnStateService;
import org.symebex.android.profile.ServerPicker;
import org.symebex.android.store.PaypalStore;
import org.symebex.android.ui.MainActivity;
import org.symebex.android.ui.ProductListFragment;
import org.symebex.android.ui.dialog.AppDialog;
import org.symebex.android.utils.AppPrefs;
import org.symebex.server.ApiServer;

/**
 * Each test gets a fresh API-server stand-in on 127.0.0.2:80, named by the app's saved API-server
 * list, and the app's static state as a new process has it.
 */
public abstract class AppTestCase {
    protected static final String HOST = "127.0.0.2";
    protected ApiServer server;
    protected VpnStateService vpnState;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(HOST);
        AppPrefs.savePingIps(Collections.singletonList(HOST));
        AppPrefs.loadUserInfo(RuntimeEnvironment.getApplication());
        ServerPicker.instance = null;
        IabManager.instance = null;
        IabManager.refreshTimer = null;
        MainActivity.pendingProfileRefresh = false;
        setStatic(MainActivity.class, "lastAccountCheckTime", 0L);
        setStatic(PaypalStore.class, "appContext", SymeBexApplication.getContext());
        // the system's part: a bind to VpnStateService reaches this instance
        vpnState = Robolectric.buildService(VpnStateService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), VpnStateService.class), vpnState.onBind(null));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** MainActivity as the launcher's next step starts it, with the home tab shown. */
    protected static ActivityController<MainActivity> startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The fragments MainActivity shows now. */
    protected static List<Class<?>> shown(final MainActivity main) {
        final List<Class<?>> shown = new ArrayList<Class<?>>();
        for (final Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                shown.add(fragment.getClass());
            }
        }
        return shown;
    }

    /**
     * Opens the store once the handshake has saved the products, taps the product at this row and
     * taps the payment method at this row of the dialog (0 Google, 1 PayPal, 2 Alipay).
     */
    protected static void buy(final MainActivity main, final int product, final int method) throws InterruptedException {
        waitFor(() -> !AppPrefs.loadProductList().isEmpty());
        main.findViewById(R.id.store_layout).performClick();
        waitFor(() -> shown(main).contains(ProductListFragment.class));
        ListView products = null;
        for (final Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProductListFragment) {
                products = ((ProductListFragment) fragment).getListView();
            }
        }
        products.performItemClick(products.getAdapter().getView(product, null, products), product, 0);
        final ListView methods = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        methods.performItemClick(methods.getAdapter().getView(method, null, methods), method, 0);
    }

    /** The app's last dialog (loading dialogs aside), or null. */
    protected static AppDialog latestDialog() {
        AppDialog latest = null;
        for (final Dialog dialog : ShadowDialog.getShownDialogs()) {
            latest = dialog instanceof AppDialog ? (AppDialog) dialog : latest;
        }
        return latest;
    }

    protected static String text(final Dialog dialog, final int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The next service the app started that is of this type; others started before it are passed over. */
    protected static Intent nextStartedService(final Class<?> type) {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Data bought with a PayPal payment that the payment processor (a test's own call) reports paid. */
    protected void buyData(final String paymentId, final String usd) throws Exception {
        server.markPaid(paymentId);
        ServerApi.validatePurchaseReceipt(false, paymentId, new JSONObject().put("amount", usd));
    }

    /** The account gets this e-mail address the app's way: a code sent, checked, and the address set. */
    protected void register(final String email) {
        final String verifyId = ServerApi.requestVerifyEmail("US", email).replace("verifyid:", "");
        ServerApi.validateActivationCode(verifyId, server.codeSentTo(email), "US");
        ServerApi.setAccountEmail(email, "US");
    }

    protected static Object get(final Object owner, final String name) {
        try {
            final Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void setStatic(final Class<?> type, final String name, final Object value) throws Exception {
        final Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    protected static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
