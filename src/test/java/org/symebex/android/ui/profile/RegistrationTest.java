/*
 * Drives the e-mail registration screens under Robolectric: RegisterByEmailActivity takes an
 * address, and a confirmed address starts ValidateEmailActivity with the address as its "email"
 * extra. The helpers type into the screens' fields, click next, wait for the background work to
 * finish, and read the message of the latest dialog. Each test first creates an account with
 * ServerApi.createRoverAccount, then checks the dialog text for valid input, invalid input, server
 * refusals and a stopped server. The test server supplies the code that was "sent", which the
 * right-code paths type in.
 */
package org.symebex.android.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.symebex.android.AppTestCase;
import org.symebex.android.R;
import org.symebex.android.api.ServerApi;
import org.symebex.android.logic.UserInfo;
import org.symebex.android.ui.AccountFragment;
import org.symebex.android.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AppTestCase {

    /**
     * Returns the message the screen shows for this address. A shown cancel button marks the
     * confirm dialog; pressing confirm sends the request, and the wait lets the reply's dialog
     * take its place. The dialog is dismissed so that the next call does not start with it still
     * open.
     */
    private static String answerTo(final RegisterByEmailActivity register, final String email) throws InterruptedException {
        register.emailField.setText(email);
        register.nextButton.performClick();
        if (latestDialog() != null && latestDialog().findViewById(R.id.cancel_btn).isShown()) {
            latestDialog().findViewById(R.id.confirm_btn).performClick();
            waitFor(() -> !register.progressDialog.isShowing());
        }
        final String answer = text(latestDialog(), R.id.message);
        latestDialog().dismiss();
        return answer;
    }

    /** Registers on the address up to the code screen, the code as the server "sent" it. */
    private ValidateEmailActivity codeScreen(final String email) throws InterruptedException {
        final RegisterByEmailActivity register = Robolectric.buildActivity(RegisterByEmailActivity.class).setup().get();
        register.emailField.setText(email);
        register.nextButton.performClick();
        // The confirm dialog's message begins with the address and a newline, which shows that the
        // address passed the local check.
        assertTrue(text(latestDialog(), R.id.message).startsWith(email + "\n"));
        latestDialog().findViewById(R.id.confirm_btn).performClick();
        // The next activity starts asynchronously, so the test waits until one is queued. Peeking
        // leaves it in the queue, and getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        final Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(email, next.getStringExtra("email"));
        return Robolectric.buildActivity(ValidateEmailActivity.class, next).setup().get();
    }

    /**
     * Waits only when a validating dialog was created. It stops when that dialog hides or an
     * initDialog appears, and gives "" when no dialog is open.
     */
    private static String codeAnswer(final ValidateEmailActivity validate, final String code) throws InterruptedException {
        validate.passwordField.setText(code);
        validate.nextButton.performClick();
        if (validate.validatingDialog != null) {
            waitFor(() -> !validate.validatingDialog.isShowing() || validate.initDialog != null);
        }
        return latestDialog() == null ? "" : text(latestDialog(), R.id.message);
    }

    @Test
    public void rightCodeSetsTheAddressAndTheProfileShowsIt() throws Exception {
        ServerApi.createRoverAccount();
        final ValidateEmailActivity validate = codeScreen("new@mail.com");
        assertEquals("new@mail.com", ((TextView) validate.findViewById(R.id.emailinfo)).getText().toString());

        // Only the code the server reports as sent to this address leads on to MainActivity with
        // the user type "registered".
        validate.passwordField.setText(server.codeSentTo("new@mail.com"));
        validate.nextButton.performClick();
        waitFor(() -> shadowOf(validate).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(validate).getNextStartedActivity().getComponent().getClassName());
        assertEquals("registered", UserInfo.userType);

        final MainActivity main = startMain().get();
        waitFor(() -> shown(main).contains(AccountFragment.class));
        assertEquals("new@mail.com", ((TextView) main.findViewById(R.id.email)).getText().toString());
        assertEquals(main.getString(R.string.haveEmail), ((TextView) main.findViewById(R.id.tips)).getText().toString());
    }

    @Test
    public void addressesAreCheckedBeforeACodeIsSent() throws Exception {
        ServerApi.createRoverAccount();
        final RegisterByEmailActivity register = Robolectric.buildActivity(RegisterByEmailActivity.class).setup().get();
        assertEquals(register.getString(R.string.Pleaseenteyouremail), answerTo(register, ""));
        // These miss, in turn, an "@", a dot in the domain, a single "@", a space-free local part
        // and a top-level domain of two or more letters. The address is passed as the assertion
        // message, so a failure names it.
        for (final String wrong : new String[] {"user", "user@host", "user@@host.com", "us er@host.com", "user@host.c"}) {
            assertEquals(wrong, register.getString(R.string.Pleaseentecorrectemail), answerTo(register, wrong));
        }
        // The 1200-character address ("a1" repeated 600 times) must be rejected in under one
        // second, which bounds how long the check can take on long input.
        final long start = System.nanoTime();
        assertEquals(register.getString(R.string.Pleaseentecorrectemail), answerTo(register, "a1".repeat(600)));
        assertTrue(System.nanoTime() - start < 1_000_000_000L);
        // A dotted local part and a long top-level domain reach the confirm dialog, which is
        // dismissed without sending anything.
        register.emailField.setText("first.last@mail.travel");
        register.nextButton.performClick();
        assertTrue(text(latestDialog(), R.id.message).startsWith("first.last@mail.travel\n"));
        latestDialog().dismiss();
        ServerApi.requestLogout();
        assertEquals(register.getString(R.string.TooManyAttempts), answerTo(register, "first.last@mail.com.cn"));
        server.stop();
        assertEquals(register.getString(R.string.Error), answerTo(register, "a-b_c@host.com"));
    }

    @Test
    public void plusAndAmpersandInTheAddressReachTheServer() throws Exception {
        ServerApi.createRoverAccount();
        // In a form body an unencoded "+" would read as a space and "&" would split the field, so
        // the stored address proves both were encoded.
        register("first+last&co@mail.com");
        assertEquals("first+last&co@mail.com", UserInfo.email);
    }

    @Test
    public void codeRepliesMapToTheirMessages() throws Exception {
        ServerApi.createRoverAccount();
        final ValidateEmailActivity validate = codeScreen("tries@mail.com");
        // An empty code gets a prompt, and each wrong code gets Codeerror. After three wrong
        // codes, even the right code gets TooManyAttempts.
        assertEquals(validate.getString(R.string.correctvalidatecode), codeAnswer(validate, ""));
        assertEquals(validate.getString(R.string.Codeerror), codeAnswer(validate, "x1"));
        assertEquals(validate.getString(R.string.Codeerror), codeAnswer(validate, "x2"));
        assertEquals(validate.getString(R.string.Codeerror), codeAnswer(validate, "x3"));
        assertEquals(validate.getString(R.string.TooManyAttempts), codeAnswer(validate, server.codeSentTo("tries@mail.com")));
        // An unknown verify id makes the server refuse the request, which shows as ServerError
        // rather than as a code error.
        validate.getIntent().putExtra("verifyid", "none");
        assertEquals(validate.getString(R.string.ServerError), codeAnswer(validate, "1"));
        server.stop();
        assertEquals(validate.getString(R.string.Error), codeAnswer(validate, "1"));
    }

    @Test
    public void addressOfAnotherAccountIsRefused() throws Exception {
        ServerApi.createRoverAccount();
        register("taken@mail.com");
        // The second account asks for the address the first account already holds, so the right
        // code still ends in a refusal.
        ServerApi.createRoverAccount();
        final ValidateEmailActivity validate = codeScreen("taken@mail.com");
        validate.passwordField.setText(server.codeSentTo("taken@mail.com"));
        validate.nextButton.performClick();
        // Waits until the initDialog has been created and then hidden, so the refusal dialog is
        // the latest one.
        waitFor(() -> validate.initDialog != null && !validate.initDialog.isShowing());
        assertEquals(validate.getString(R.string.emailalreadyresisterred), text(latestDialog(), R.id.message));
        assertEquals("anonymous", UserInfo.userType);
    }
}
