/*
 * Checks ServerPicker: the first saved ping address that answers is picked and saved first,
 * followed by the hosts the server announces, and a pick is reused for twenty minutes.
 */
package org.symebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.symebex.android.logic.SymeBexApplication;
import org.symebex.android.profile.ServerPicker;
import org.symebex.android.utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ServerPickerTest extends AppTestCase {

    @Test
    public void firstAnsweringServerIsUsedAndSavedFirstWithTheHostsItAnnounces() throws Exception {
        server.announce("127.0.0.3");
        AppPrefs.savePingIps(Arrays.asList("127.0.0.9", HOST));

        assertTrue(SymeBexApplication.getApiUrl().startsWith("http://" + HOST + "/"));
        assertEquals(Arrays.asList(HOST, "127.0.0.3"), AppPrefs.loadPingIps());
    }

    @Test
    public void pickIsKeptTwentyMinutes() throws Exception {
        assertEquals(HOST, ServerPicker.getInstance().pickServer());
        server.stop();
        assertEquals(HOST, ServerPicker.pickServer());

        // 21 minutes ago is past the twenty-minute keep, so with the server stopped no host is
        // found.
        setStatic(ServerPicker.class, "lastSelectedTime", (double) System.currentTimeMillis() - 21 * 60 * 1000);
        assertNull(ServerPicker.pickServer());
    }
}
