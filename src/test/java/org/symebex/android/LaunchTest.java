/*
 * Covers the three ways LanchActivity can start. With no saved account it gets an anonymous one,
 * saves it, forwards to MainActivity and finishes itself. With a saved account it forwards even
 * with the server stopped. With the server unreachable it shows the tips view and starts nothing.
 */
package org.symebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.symebex.android.api.ServerApi;
import org.symebex.android.logic.SymeBexApplication;
import org.symebex.android.logic.UserInfo;
import org.symebex.android.ui.LanchActivity;
import org.symebex.android.ui.MainActivity;
import org.symebex.android.utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestCase {

    @Test
    public void firstStartCreatesAnAnonymousAccountAndOpensMain() throws Exception {
        final LanchActivity launch = Robolectric.buildActivity(LanchActivity.class).setup().get();
        waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);

        final Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
        assertFalse(UserInfo.id.isEmpty());
        // Java evaluates loadUserInfo before reading UserInfo.id, so the assert holds when the
        // load puts the saved id back into UserInfo.id and returns it.
        UserInfo.id = "";
        assertEquals(AppPrefs.loadUserInfo(launch), UserInfo.id);
        assertEquals("anonymous", UserInfo.userType);
    }

    @Test
    public void savedAccountOpensMainWithoutARequest() throws Exception {
        ServerApi.createRoverAccount();
        // With the account saved, the forward must happen within setup alone, as no wait follows.
        server.stop();
        final LanchActivity launch = Robolectric.buildActivity(LanchActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void unreachableServerShowsTheTips() throws Exception {
        // getApiUrl is called while the server still answers; only the launch's own request meets
        // the stopped server.
        SymeBexApplication.getApiUrl();
        server.stop();
        final LanchActivity launch = Robolectric.buildActivity(LanchActivity.class).setup().get();
        waitFor(() -> launch.findViewById(R.id.tips).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(launch).getNextStartedActivity());
    }
}
