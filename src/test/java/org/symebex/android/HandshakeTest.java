/*
 * Drives MainActivity's start-up exchange with the server and checks three results: what the
 * handshake saves, which dialog comes up, and what the dialog's confirm button starts. Each posted
 * message has an id, title, text, link and link kind. An "internal" link opens HintMsgActivity, a
 * "web" link sends an ACTION_VIEW intent, and an empty link starts nothing. A message older than
 * the last one seen shows no dialog. A deleted account is replaced, and HintMsgActivity's error
 * page is checked on its own.
 */
package org.symebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.symebex.android.api.ServerApi;
import org.symebex.android.logic.UserInfo;
import org.symebex.android.ui.AccountFragment;
import org.symebex.android.ui.MainActivity;
import org.symebex.android.ui.profile.HintMsgActivity;
import org.symebex.android.utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class HandshakeTest extends AppTestCase {

    @Test
    public void handshakeSavesListsAndAccountAndANewerMessageOpensItsLink() throws Exception {
        ServerApi.createRoverAccount();
        // ((id)), ((and)) and ((cn)) are filled in with the account id, "&" and the country, as
        // the expected link at the end of this test shows: ".../news?id=<id>&cn=US".
        server.postMessage(3, "News", "Hello", "http://" + HOST + "/news?id=((id))((and))cn=((cn))", "internal");
        final MainActivity main = startMain().get();
        waitFor(() -> latestDialog() != null);

        assertEquals("News", text(latestDialog(), R.id.title));
        assertEquals(4, AppPrefs.loadServerList().size());
        assertEquals(6, AppPrefs.loadProductList().size());
        assertEquals("3", UserInfo.lastMessageId);
        latestDialog().findViewById(R.id.confirm_btn).performClick();
        // getNextStartedActivity removes the intent it returns, so each call reads a different
        // one.
        final Intent hint = shadowOf(main).getNextStartedActivity();
        assertEquals(HintMsgActivity.class.getName(), hint.getComponent().getClassName());
        assertEquals("http://" + HOST + "/news?id=" + UserInfo.id + "&cn=US", hint.getStringExtra("link"));
    }

    @Test
    public void otherLinksOpenAViewAndAnOlderMessageOpensNothing() throws Exception {
        ServerApi.createRoverAccount();
        server.postMessage(3, "Update", "New version", "http://" + HOST + "/app.apk", "web");
        final ActivityController<MainActivity> controller = startMain();
        waitFor(() -> latestDialog() != null);
        latestDialog().findViewById(R.id.confirm_btn).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(controller.get()).getNextStartedActivity().getAction());

        // Counts the dialogs before the older message is posted, so the last assert can prove that
        // none is added for it.
        final int shown = ShadowDialog.getShownDialogs().size();
        server.postMessage(2, "Old", "Old news", "", "web");
        // Zeroing lastAccountCheckTime lets the pause and resume run a new account check, which
        // the wait for id 2 proves.
        setStatic(MainActivity.class, "lastAccountCheckTime", 0L);
        controller.pause().resume();
        // Message 2 is older than 3, yet its id is still stored.
        waitFor(() -> "2".equals(UserInfo.lastMessageId));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void messageWithoutALinkOnlyCloses() throws Exception {
        ServerApi.createRoverAccount();
        server.postMessage(3, "Notice", "Maintenance tonight", "", "");
        final MainActivity main = startMain().get();
        waitFor(() -> latestDialog() != null);
        latestDialog().findViewById(R.id.confirm_btn).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void deletedAccountIsLoggedOutAndReplaced() throws Exception {
        ServerApi.createRoverAccount();
        final String deleted = UserInfo.id;
        // The account is deleted before MainActivity starts, so its first check finds the account
        // gone.
        ServerApi.requestDeleteAccount();
        final MainActivity main = startMain().get();
        waitFor(() -> latestDialog() != null);

        assertEquals(main.getString(R.string.acoounthasbeenDeleted), text(latestDialog(), R.id.message));
        // The replacement id must already be saved when the dialog shows; confirming then opens
        // the AccountFragment tab.
        assertNotEquals(deleted, UserInfo.id);
        assertEquals(UserInfo.id, AppPrefs.loadUserInfo(main));
        latestDialog().findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof AccountFragment);
    }

    @Test
    public void pageThatFailsToLoadShowsTheErrorText() throws Exception {
        final String link = "http://" + HOST + "/news";
        final HintMsgActivity hint = Robolectric.buildActivity(HintMsgActivity.class,
                new Intent().putExtra("link", link)).setup().get();
        final WebView webView = hint.findViewById(R.id.webview);
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());

        // The failure is handed straight to the WebView's own client, which answers by loading the
        // error text as data.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "unreachable", link);
        waitFor(() -> shadowOf(webView).getLastLoadData() != null);
        assertEquals("Loading Error!", shadowOf(webView).getLastLoadData().data);
    }
}
