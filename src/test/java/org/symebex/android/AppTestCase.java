package org.symebex.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.symebex.android.billing.IabManager;
import org.symebex.android.logic.SymeBexApplication;
import org.symebex.android.logic.VpnStateService;
import org.symebex.android.profile.ServerPicker;
import org.symebex.android.store.PaypalStore;
import org.symebex.android.ui.MainActivity;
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
        setStatic(MainActivity.class, "lastClickTime", 0L);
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

    protected static AppDialog latestDialog() {
        return (AppDialog) ShadowDialog.getLatestDialog();
    }

    protected static String text(final Dialog dialog, final int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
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
