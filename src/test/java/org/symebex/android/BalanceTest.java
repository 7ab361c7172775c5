/*
 * Checks the home screen's data balance label: a new account reads zero, and after the server
 * credits the account, a click on the remaindata view must refresh the label with the new figure.
 */
package org.symebex.android;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.symebex.android.api.ServerApi;
import org.symebex.android.logic.UserInfo;
import org.symebex.android.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class BalanceTest extends AppTestCase {

    @Test
    public void tappingTheBalanceRefreshesItFromTheServer() throws Exception {
        ServerApi.createRoverAccount();
        final MainActivity main = startMain().get();
        final TextView balance = main.findViewById(R.id.databalance);
        assertEquals("0.00MB  >", balance.getText().toString());

        // Read as megabytes, 1536 / 1024 = 1.5 gives "1.50GB".
        server.credit(UserInfo.id, 1536);
        main.findViewById(R.id.remaindata).performClick();
        waitFor(() -> "1.50GB  >".equals(balance.getText().toString()));
    }
}
