/*
 * Checks VpnStateService's listener callbacks and its session reset under Robolectric. Each test
 * registers a lambda that records the calling thread, changes state through the service's setters,
 * and then drains the main looper with idle() before asserting. Callbacks are expected to arrive
 * on the main looper, not on the caller's thread. The tests cover connect clearing error and
 * remediation data, no callback for values that do not change, listener removal, and UNKNOWN
 * remediation clearing the instructions.
 */
package org.symebex.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.symebex.android.logic.imc.RemediationAction;
import org.symebex.android.logic.imc.RemediationInstruction;
import org.symebex.android.profile.VpnProfile;

@RunWith(RobolectricTestRunner.class)
public class VpnStateServiceTest {
    /**
     * JUnit makes a new instance of the test class for each test method, so each test gets its own
     * freshly created service.
     */
    private final VpnStateService service = Robolectric.buildService(VpnStateService.class).create().get();
    private final List<Thread> heard = new ArrayList<Thread>();
    /**
     * Each callback appends the thread it ran on, so heard.size() counts callbacks and
     * heard.get(i) shows where each one ran.
     */
    private final StateListener listener = () -> heard.add(Thread.currentThread());

    private static RemediationInstruction instruction() {
        final Parcel parcel = Parcel.obtain();
        parcel.writeString("Update");
        parcel.writeString("Install the latest patches");
        // Rewinds the parcel so the CREATOR reads the two strings from the start, in the order
        // they were written.
        parcel.setDataPosition(0);
        return RemediationInstruction.CREATOR.createFromParcel(parcel);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectStartsANewSessionAndListenersHearChangesOnTheMainThread() throws Exception {
        service.addListener(listener);
        service.setError(VpnError.UNREACHABLE);
        service.setRemediationState(RemediationAction.BLOCK);
        service.addRemediationInstruction(instruction());
        // Drains the callbacks from the setup and then empties heard, so only what connect causes
        // is counted below.
        idle();
        heard.clear();

        // Runs connect on another thread; join and then idle ensure any callback it posted has run
        // before the asserts, and the last assert expects that callback on the main looper's
        // thread.
        final Thread engine = new Thread(() -> service.connect(new VpnProfile()));
        engine.start();
        engine.join();
        idle();
        assertEquals(VpnState.CONNECTING, service.getState());
        assertEquals(VpnError.NO_ERROR, service.getError());
        assertEquals(RemediationAction.UNKNOWN, service.remediationState);
        assertTrue(service.remediationInstructions.isEmpty());
        // State, error, remediation and instructions all changed, yet exactly one callback is
        // expected, so connect notifies once for the whole reset.
        assertEquals(1, heard.size());
        assertEquals(Looper.getMainLooper().getThread(), heard.get(0));
    }

    @Test
    public void onlyChangesAreHeardAndRemovedListenersHearNothing() {
        service.addListener(listener);
        service.setState(VpnState.CONNECTED);
        // Repeating CONNECTED and setting NO_ERROR and UNKNOWN, which the test takes as the
        // current values, are each expected to add no callback, so the count stays at 1.
        service.setState(VpnState.CONNECTED);
        service.setError(VpnError.NO_ERROR);
        service.setRemediationState(RemediationAction.UNKNOWN);
        idle();
        assertEquals(1, heard.size());

        service.removeListener(listener);
        service.setState(VpnState.DISABLED);
        idle();
        assertEquals(1, heard.size());
        assertEquals(VpnState.DISABLED, service.getState());
    }

    @Test
    public void unknownRemediationStateClearsTheInstructions() {
        service.addRemediationInstruction(instruction());
        service.addRemediationInstruction(instruction());
        idle();
        assertEquals(2, service.remediationInstructions.size());
        // A remediation state other than UNKNOWN leaves both instructions in place; only UNKNOWN
        // is expected to empty the list.
        service.setRemediationState(RemediationAction.ISOLATE);
        idle();
        assertEquals(2, service.remediationInstructions.size());
        service.setRemediationState(RemediationAction.UNKNOWN);
        idle();
        assertTrue(service.remediationInstructions.isEmpty());
    }
}
