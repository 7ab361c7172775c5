package org.symebex.android;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.symebex.android.ui.LanchActivity;
import org.symebex.android.ui.MainActivity;

/**
 * README's start (not one of the tests): the API-server stand-in answers on 127.0.0.2 and the
 * app's saved API-server list names it (AppTestCase); LanchActivity is started as the launcher
 * starts it, the main looper runs until MainActivity shows its server list, and the texts on its
 * screen are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        final LanchActivity launch = Robolectric.buildActivity(LanchActivity.class).setup().get();
        waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity())
                .setup().get();
        waitFor(() -> ((ListView) main.findViewById(android.R.id.list)).getCount() > 0);
        System.out.println("MainActivity shows:");
        print(main.getWindow().getDecorView());
    }

    private static void print(final View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
