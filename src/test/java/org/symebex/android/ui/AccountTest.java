/*
 * Drives MainActivity's profile tab through Robolectric to check the daily check-in, the reminder
 * badge and notification, the prompt to register, and the profile links. Each test creates an
 * account with ServerApi.createRoverAccount, may register it, starts MainActivity with startMain
 * and clicks views. It uses waitFor to poll for fragments and dialogs that appear asynchronously.
 * UserInfo.lastSignupCheck is a static timestamp shared between the tests and the activity. Tests
 * save it with AppPrefs.saveUserInfo before a start, or change it only in memory and pause and
 * resume the activity so it is evaluated again.
 */
package org.symebex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.symebex.android.AppTestCase;
import org.symebex.android.R;
import org.symebex.android.api.ServerApi;
import org.symebex.android.logic.UserInfo;
import org.symebex.android.ui.profile.AccountInfoFragment;
import org.symebex.android.ui.profile.PrivacyPolicyActivity;
import org.symebex.android.ui.profile.RegisterByEmailActivity;
import org.symebex.android.utils.AppPrefs;
import org.symebex.android.utils.DataUtils;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestCase {

    /**
     * Clicking the tab does not show the fragment at once, so this waits until AccountFragment is
     * among the shown fragments before returning.
     */
    private static MainActivity profileTab() throws InterruptedException {
        final MainActivity main = startMain().get();
        main.findViewById(R.id.profile_layout).performClick();
        waitFor(() -> shown(main).contains(AccountFragment.class));
        return main;
    }

    /**
     * Clicks the row, asserts that what started is an ACTION_CHOOSER, and returns the intent it
     * wraps in EXTRA_INTENT, which is what the row actually asked for.
     */
    private static Intent chosen(final MainActivity main, final int row) {
        main.findViewById(row).performClick();
        final Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void registeredAccountChecksInOnceADay() throws Exception {
        ServerApi.createRoverAccount();
        register("daily@symebex.test");
        final MainActivity main = profileTab();
        final Button checkIn = main.findViewById(R.id.signuptext);
        assertEquals(View.VISIBLE, main.profileBadge.getVisibility());
        assertTrue(checkIn.isEnabled());

        // After the click the dialog message, the button text and state, the badge, the stored
        // check-in time and the balance of "100" are all expected to reflect one successful
        // check-in.
        checkIn.performClick();
        waitFor(() -> latestDialog() != null);
        assertEquals(main.getString(R.string.tipstext) + "\n" + main.getString(R.string.succsssignup), text(latestDialog(), R.id.message));
        assertEquals(main.getString(R.string.yessignup), checkIn.getText().toString());
        assertFalse(checkIn.isEnabled());
        assertEquals(View.GONE, main.profileBadge.getVisibility());
        assertFalse(DataUtils.isOlderThanOneDay(UserInfo.lastSignupCheck));
        assertEquals("100", AppPrefs.loadBalance());

        // A second check-in through the API on the same day is expected to return an empty string
        // and leave the balance at "100", so only one check-in per day counts.
        assertEquals("", ServerApi.checkIn());
        assertEquals("100", AppPrefs.loadBalance());
    }

    @Test
    public void badgeShowsAgainWhenTheAppReturnsTheNextDay() throws Exception {
        ServerApi.createRoverAccount();
        register("nextday@symebex.test");
        // Saved as now before the start, so the badge begins hidden.
        UserInfo.lastSignupCheck = DataUtils.currentTimestamp();
        AppPrefs.saveUserInfo();
        final ActivityController<MainActivity> controller = startMain();
        final MainActivity main = controller.get();
        main.findViewById(R.id.profile_layout).performClick();
        waitFor(() -> shown(main).contains(AccountFragment.class));

        // 25 * 3600 * 1000 = 90,000,000 ms, one hour past a day, so the check-in counts as older
        // than a day; only memory changes, and pause().resume() makes the activity look at it
        // again.
        UserInfo.lastSignupCheck = String.valueOf(System.currentTimeMillis() - 25 * 3600 * 1000L);
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.profileBadge.getVisibility());
    }

    @Test
    public void unregisteredAccountIsAskedToRegister() throws Exception {
        ServerApi.createRoverAccount();
        final MainActivity main = profileTab();
        main.findViewById(R.id.signuptext).performClick();
        assertEquals(main.getString(R.string.beforesignin), text(latestDialog(), R.id.message));
        latestDialog().findViewById(R.id.confirm_btn).performClick();
        assertEquals(RegisterByEmailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reminderIsRaisedOnlyWhenThereWasNoCheckIn() throws Exception {
        ServerApi.createRoverAccount();
        // A new account that never checked in is expected to get exactly one notification at
        // start; cancelAll clears it so the count of zero below covers only the later starts.
        final NotificationManager notifications = (NotificationManager) startMain().get().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        notifications.cancelAll();

        UserInfo.lastSignupCheck = String.valueOf(System.currentTimeMillis() - 25 * 3600 * 1000L);
        AppPrefs.saveUserInfo();
        // Saved 25 hours back before this start, so the badge is expected to show.
        assertEquals(View.VISIBLE, startMain().get().profileBadge.getVisibility());
        UserInfo.lastSignupCheck = DataUtils.currentTimestamp();
        AppPrefs.saveUserInfo();
        // With a check-in today the badge field is expected to be null, not just hidden, so code
        // that reads profileBadge has to allow null.
        assertNull(startMain().get().profileBadge);
        // Neither later start raised a notification, even the one with a 25-hour-old check-in, so
        // the reminder is tied to there being no check-in at all.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void profileLinksOpenMailShareStorePrivacyAndTheAccountView() throws Exception {
        ServerApi.createRoverAccount();
        register("links@symebex.test");
        final MainActivity main = profileTab();

        final Intent mail = chosen(main, R.id.feedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The subject joins the app name, the feedback text, " -" and UserInfo.id, so each mail
        // carries the account id.
        assertEquals(main.getString(R.string.app_name) + main.getString(R.string.my_feedback) + " -" + UserInfo.id,
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Intent.ACTION_SEND, chosen(main, R.id.friends).getAction());
        main.findViewById(R.id.fivestar).performClick();
        // The rating row is expected to open a link whose data ends with the app's package as the
        // id parameter.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("id=org.symebex.android"));
        main.findViewById(R.id.privacy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.acountinformation).performClick();
        waitFor(() -> shown(main).contains(AccountInfoFragment.class));

        // A separate activity is built to drive the privacy page's load-error path on its own
        // WebView.
        final PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        final WebView page = privacy.findViewById(R.id.webview);
        // Calls the WebView's client as if loading the last URL had failed; the page is then
        // expected to load the data "Loading Error!" in its place.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "unreachable", shadowOf(page).getLastLoadedUrl());
        waitFor(() -> shadowOf(page).getLastLoadData() != null);
        assertEquals("Loading Error!", shadowOf(page).getLastLoadData().data);
    }
}
