/*
 * Checks the account info view reached through tab 3: what it shows for registered and anonymous
 * accounts, and logging out and deleting. Dialogs are answered with confirm(), which presses the
 * confirm button of the latest dialog. The number of confirm() calls must therefore match the
 * dialogs each action raises: one for logout, two for deletion. Success shows as a return to
 * AccountFragment with a new UserInfo.id and userType "anonymous". After server.stop() both
 * actions are expected to fail with a toast and keep the id.
 */
package org.symebex.android.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.symebex.android.AppTestCase;
import org.symebex.android.R;
import org.symebex.android.api.ServerApi;
import org.symebex.android.logic.UserInfo;
import org.symebex.android.ui.AccountFragment;
import org.symebex.android.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountViewTest extends AppTestCase {

    private static MainActivity accountView() throws InterruptedException {
        final MainActivity main = startMain().get();
        // Selects tab 3 and waits until AccountInfoFragment is shown, since the switch does not
        // happen at once.
        main.selectTab(3);
        waitFor(() -> shown(main).contains(AccountInfoFragment.class));
        return main;
    }

    private static void confirm() {
        latestDialog().findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void accountViewShowsTheAccountAndLogoutGivesANewOne() throws Exception {
        ServerApi.createRoverAccount();
        register("view@symebex.test");
        // The id is taken before the view opens, so the later assert proves logout replaced it.
        final String registered = UserInfo.id;
        final MainActivity main = accountView();
        assertEquals(registered, ((TextView) main.findViewById(R.id.userid)).getText().toString());
        assertEquals("view@symebex.test", ((TextView) main.findViewById(R.id.email)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.logout_rel).getVisibility());

        main.findViewById(R.id.logout_rel).performClick();
        confirm();
        waitFor(() -> shown(main).contains(AccountFragment.class));
        assertNotEquals(registered, UserInfo.id);
        assertEquals("anonymous", UserInfo.userType);
    }

    @Test
    public void deleteAsksTwiceThenGivesANewAccount() throws Exception {
        ServerApi.createRoverAccount();
        register("gone@symebex.test");
        final String registered = UserInfo.id;
        final MainActivity main = accountView();
        main.findViewById(R.id.deleteaccount_rel).performClick();
        confirm();
        // The first confirm is expected to raise a second dialog with deleteNotice2; only
        // confirming that one deletes the account.
        assertEquals(main.getString(R.string.deleteNotice2), text(latestDialog(), R.id.message));
        confirm();
        waitFor(() -> shown(main).contains(AccountFragment.class));
        assertNotEquals(registered, UserInfo.id);
        assertEquals("anonymous", UserInfo.userType);
    }

    @Test
    public void anonymousAccountHasNoLogoutAndFailuresKeepTheAccount() throws Exception {
        ServerApi.createRoverAccount();
        final MainActivity anonymous = accountView();
        // An anonymous account is expected to have both the logout and the delete row hidden.
        assertEquals(View.GONE, anonymous.findViewById(R.id.logout_rel).getVisibility());
        assertEquals(View.GONE, anonymous.findViewById(R.id.deleteaccount_rel).getVisibility());

        register("kept@symebex.test");
        final String kept = UserInfo.id;
        // The view is opened again after registering, so it shows the registered account with both
        // rows.
        final MainActivity main = accountView();
        // Stops the test server so the logout and delete requests fail.
        server.stop();
        main.findViewById(R.id.logout_rel).performClick();
        confirm();
        waitFor(() -> main.getString(R.string.logouterror).equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.deleteaccount_rel).performClick();
        confirm();
        confirm();
        waitFor(() -> main.getString(R.string.trylater).equals(ShadowToast.getTextOfLatestToast()));
        // After both failures the registered id is expected to be unchanged.
        assertEquals(kept, UserInfo.id);
    }
}
