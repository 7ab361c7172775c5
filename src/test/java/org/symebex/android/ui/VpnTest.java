/*
 * Exercises the VPN home screen: the server list built by VpnFragment.buildServerItems, the switch
 * that starts CharonVpnService, the panel, timer and switch views, and the paths for no balance
 * and for changing server. Robolectric does not play the system's part, so the tests do it
 * themselves. grantVpnConsent answers the consent activity, and deliverEngineStart hands the
 * started service intent to one CharonVpnService per test. The tests then read the outcome from
 * vpnState, UserInfo and the views, polling with waitFor for asynchronous changes. Some custom
 * views are built alone to check drawing, ticking and drag handling.
 */
package org.symebex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.strongswan.android.logic.CharonVpnService;
import org.symebex.android.AppTestCase;
import org.symebex.android.R;
import org.symebex.android.api.ServerApi;
import org.symebex.android.logic.UserInfo;
import org.symebex.android.logic.VpnError;
import org.symebex.android.logic.VpnState;
import org.symebex.android.model.ContactInfo;
import org.symebex.android.ui.switchbutton.SwitchButton;
import org.symebex.android.ui.view.MyChronometer;
import org.symebex.android.ui.view.PanelView;
import org.symebex.android.utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class VpnTest extends AppTestCase {
    /**
     * Built on first use by deliverEngineStart and reused, so a later stop intent reaches the same
     * engine that handled the start.
     */
    private ServiceController<CharonVpnService> engine;

    private VpnFragment home(final MainActivity main) throws Exception {
        // Waits until the server list has rows before returning the fragment shown in the tab
        // content.
        waitFor(() -> ((ListView) main.findViewById(android.R.id.list)).getCount() > 0);
        return (VpnFragment) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** The system's part: the user grants VPN consent in the dialog VpnService.prepare names. */
    private static void grantVpnConsent(final MainActivity main) {
        // Takes the next for-result start as the consent request and answers RESULT_OK; if nothing
        // was started, the get returns null and .intent throws.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    /** The system's part: the intent the app started the engine with reaches the engine. */
    private void deliverEngineStart() {
        // Takes the next queued start of CharonVpnService; the assert fails if the app never
        // started it.
        final Intent start = nextStartedService(CharonVpnService.class);
        assertNotNull(start);
        if (engine == null) {
            engine = Robolectric.buildService(CharonVpnService.class).create();
        }
        // Delivers the intent with no flags and start id 1.
        engine.withIntent(start).startCommand(0, 1);
    }

    /**
     * The nickname takes the value passed as ip, the address takes the code that the list tests
     * treat as the country code, and the phone becomes ip + " name", the fallback title.
     */
    private static ContactInfo server(final String ip, final String code) {
        final ContactInfo server = new ContactInfo();
        server.setNickname(ip);
        server.setAddress(code);
        server.setPhone(ip + " name");
        return server;
    }

    @Test
    public void serverListShowsKnownCountriesAndTappingARowMakesItCurrent() throws Exception {
        ServerApi.createRoverAccount();
        final MainActivity main = startMain().get();
        final VpnFragment home = home(main);
        final ListView list = home.getListView();

        // Four rows are expected, with the first server current and checked by default.
        assertEquals(4, list.getCount());
        assertEquals("us.vpn.symebex.test", UserInfo.currentServerIp);
        final View first = list.getAdapter().getView(0, null, list);
        assertEquals("United States", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.checkedtag).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.checkedtag).getVisibility());

        // Tapping row 1 makes the jp server current; clearing it in memory and reloading prefs
        // shows the choice was saved.
        shadowOf(list).performItemClick(1);
        assertEquals("jp.vpn.symebex.test", UserInfo.currentServerIp);
        UserInfo.currentServerIp = "";
        AppPrefs.loadUserInfo(main);
        assertEquals("jp.vpn.symebex.test", UserInfo.currentServerIp);
    }

    @Test
    public void rowsWithoutAFlagAreDroppedAndTheFirstServerBecomesCurrent() {
        // A current server missing from the input is expected to be replaced by the first kept
        // row.
        UserInfo.currentServerIp = "gone.vpn.symebex.test";
        // "zz" has no flag and is dropped while "US" and "jp" are both kept, so case does not
        // matter; with "b" gone, "c" moves to index 1.
        final List rows = VpnFragment.buildServerItems(Arrays.asList(server("a", "US"), server("b", "zz"), server("c", "jp")));
        assertEquals(2, rows.size());
        assertEquals("c", ((Map) rows.get(1)).get("ip"));
        assertEquals("a", UserInfo.currentServerIp);
        // An empty input is expected to give no rows.
        assertEquals(0, VpnFragment.buildServerItems(new ArrayList()).size());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseTitlesTakeTheCountryTextWhenThereIsOne() {
        final ContactInfo named = server("a", "us");
        named.setCountry("美国");
        final List rows = VpnFragment.buildServerItems(Arrays.asList(named, server("b", "jp")));
        // With a country set the Chinese title is that text; without one the title falls back to
        // the phone value, "b name".
        assertEquals("美国", ((Map) rows.get(0)).get("title"));
        assertEquals("b name", ((Map) rows.get(1)).get("title"));
    }

    @Test
    public void switchingOnConnectsAndOffDisconnects() throws Exception {
        ServerApi.createRoverAccount();
        final MainActivity main = startMain().get();
        // Data is bought first, since without a balance the switch does not connect, as the
        // no-balance test shows.
        buyData("PAY-1", "5.00");
        final VpnFragment home = home(main);

        home.vpnSwitch.performClick();
        // Waits until the connect progress has started counting before answering the consent
        // request.
        waitFor(() -> home.connectSeconds > 0);
        grantVpnConsent(main);
        deliverEngineStart();
        waitFor(() -> vpnState.getState() == VpnState.CONNECTED);
        assertEquals(main.getString(R.string.state_connected), get(home.panelView, "text"));
        assertEquals(100, get(home.panelView, "progress"));
        final TextView timer = main.findViewById(R.id.textTimer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:02", timer.getText().toString());

        home.vpnSwitch.performClick();
        // Switching off also starts the engine with an intent, which must be delivered for the
        // state to reach DISABLED.
        deliverEngineStart();
        waitFor(() -> vpnState.getState() == VpnState.DISABLED);
        assertEquals(main.getString(R.string.disconnect), get(home.panelView, "text"));
        assertEquals(0, get(home.panelView, "progress"));
        assertEquals(View.GONE, timer.getVisibility());
    }

    @Test
    public void panelWithoutATextDraws() {
        // Draws a new panel that has no text into a 200x200 bitmap; the test passes as long as
        // draw throws nothing.
        new PanelView(Robolectric.buildActivity(Activity.class).setup().get())
                .draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void counterStopsWhileDetachedAndGoesOnWhenAttachedAgain() {
        final FrameLayout window = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        ((Activity) window.getContext()).setContentView(window);
        final MyChronometer counter = new MyChronometer(window.getContext());
        final int[] ticks = {0};
        counter.setOnTickListener(chronometer -> ticks[0]++);
        window.addView(counter);
        counter.start();
        // The counter is removed right after start; three seconds of idling leave the count at
        // one, so ticks stop while it is detached.
        window.removeView(counter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, ticks[0]);
        // Once attached again, one second later the count is 3, two more ticks, so ticking
        // resumes.
        window.addView(counter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, ticks[0]);
    }

    @Test
    public void aDragMovesTheSwitchFromTheTouchAndTheReleaseSettlesIt() {
        final SwitchButton button = new SwitchButton(Robolectric.buildActivity(Activity.class).setup().get());
        final long now = SystemClock.uptimeMillis();
        // The touch goes down at x=20 and moves to x=25, so the expected offset is 25 - 20 = 5,
        // measured from the touch rather than the switch edge.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 25, 5, 0));
        assertEquals(5, get(button, "offset"));
        // Releasing is expected to settle the switch and set the offset back to 0.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 25, 5, 0));
        assertEquals(0, get(button, "offset"));
    }

    @Test
    public void anEngineErrorShowsDisconnected() throws Exception {
        ServerApi.createRoverAccount();
        final MainActivity main = startMain().get();
        final VpnFragment home = home(main);
        // Drives vpnState directly, with no engine, by connecting with a null profile and then
        // setting AUTH_FAILED; the UI must still show disconnected and uncheck the switch.
        vpnState.connect(null);
        vpnState.setError(VpnError.AUTH_FAILED);
        waitFor(() -> main.getString(R.string.disconnect).equals(get(home.panelView, "text")));
        assertFalse((Boolean) get(home.vpnSwitch, "checked"));
    }

    @Test
    public void withNoBalanceTheDataTipsOpenTheStore() throws Exception {
        ServerApi.createRoverAccount();
        final MainActivity main = startMain().get();
        final VpnFragment home = home(main);

        // Nothing was bought here, so the switch is expected to stay off and show the data tips
        // dialog, whose confirm opens the store.
        home.vpnSwitch.performClick();
        assertFalse((Boolean) get(home.vpnSwitch, "checked"));
        assertEquals(main.getString(R.string.datatipstext), text(latestDialog(), R.id.message));
        latestDialog().findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> shown(main).equals(Arrays.asList(ProductListFragment.class)));
        // No engine start is expected to be queued on this path.
        assertEquals(null, nextStartedService(CharonVpnService.class));
    }

    @Test
    public void switchingServersWhileConnectedRestartsTheEngineAndOffersToConnectAgain() throws Exception {
        ServerApi.createRoverAccount();
        final MainActivity main = startMain().get();
        buyData("PAY-2", "1.00");
        final VpnFragment home = home(main);
        home.vpnSwitch.performClick();
        grantVpnConsent(main);
        deliverEngineStart();
        waitFor(() -> vpnState.getState() == VpnState.CONNECTED);

        // Tapping another server while connected is expected to uncheck the switch and start the
        // engine with no "state" extra. It then offers to connect again; that confirm needs
        // consent once more and sends "connect".
        shadowOf(home.getListView()).performItemClick(2);
        assertFalse((Boolean) get(home.vpnSwitch, "checked"));
        final Intent restart = nextStartedService(CharonVpnService.class);
        assertEquals(null, restart.getStringExtra("state"));
        assertEquals(main.getString(R.string.switchServer), text(latestDialog(), R.id.message));
        latestDialog().findViewById(R.id.confirm_btn).performClick();
        grantVpnConsent(main);
        assertEquals("connect", nextStartedService(CharonVpnService.class).getStringExtra("state"));
    }

    @Test
    public void progressTicksStopAtSixty() throws Exception {
        ServerApi.createRoverAccount();
        final VpnFragment home = home(startMain().get());
        // Runs the tick eight times directly; the count is expected to stop at 60 instead of
        // growing, and the panel's progress to follow it to 60.
        final ProgressTimerTask tick = new ProgressTimerTask(new VpnSwitchListener(home));
        for (int i = 0; i < 8; i++) {
            tick.run();
        }
        assertEquals(60, home.connectSeconds);
        waitFor(() -> Integer.valueOf(60).equals(get(home.panelView, "progress")));
    }
}
