/*
 * Checks MainActivity's bottom tabs: each click on a tab layout replaces the shown fragment, so
 * only one is shown at a time. Opening the account details from the account tab keeps profilesel
 * on the profile tab's icon.
 */
package org.symebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.symebex.android.api.ServerApi;
import org.symebex.android.ui.AccountFragment;
import org.symebex.android.ui.MainActivity;
import org.symebex.android.ui.ProductListFragment;
import org.symebex.android.ui.VpnFragment;
import org.symebex.android.ui.profile.AccountInfoFragment;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppTestCase {

    @Test
    public void tappingTabsSwitchesFragments() throws Exception {
        ServerApi.createRoverAccount();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown(main).contains(VpnFragment.class));
        // A size of 1 after each switch means the earlier tab's fragment is no longer shown.
        assertEquals(1, shown(main).size());

        main.findViewById(R.id.store_layout).performClick();
        waitFor(() -> shown(main).contains(ProductListFragment.class));
        assertEquals(1, shown(main).size());

        main.findViewById(R.id.profile_layout).performClick();
        waitFor(() -> shown(main).contains(AccountFragment.class));
        assertEquals(1, shown(main).size());
        // performClick returns true only when a click listener is set, so this also proves that
        // home_layout has one.
        assertTrue(main.findViewById(R.id.home_layout).performClick());
        waitFor(() -> shown(main).contains(VpnFragment.class));
    }

    @Test
    public void accountViewIsShownUnderTheProfileTabsIcon() throws Exception {
        ServerApi.createRoverAccount();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.profile_layout).performClick();
        waitFor(() -> shown(main).contains(AccountFragment.class));
        main.findViewById(R.id.acountinformation).performClick();
        waitFor(() -> shown(main).contains(AccountInfoFragment.class));
        // profileImage is read from the activity by field name; the shadow gives the resource id
        // its drawable was made from.
        final ImageView profileImage = (ImageView) get(main, "profileImage");
        assertEquals(R.drawable.profilesel, shadowOf(profileImage.getDrawable()).getCreatedFromResId());
    }
}
