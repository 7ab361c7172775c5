/*
 * Pins two helpers: traffic formatting, which prints a megabyte count with two decimals in MB
 * below 1024 and in GB from 1024 on, and the one-day check on a millisecond timestamp string.
 */
package org.symebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.symebex.android.utils.DataUtils;

public class DataUtilsTest {

    @Test
    public void trafficIsShownInMegabytesBelowOneGigabyte() {
        assertEquals("0.00MB", DataUtils.formatTraffic(0));
        // 1023.5 stays in MB; 1024 / 1024 gives 1.00GB, and 204800 / 1024 gives 200.00GB.
        assertEquals("1023.50MB", DataUtils.formatTraffic(1023.5));
        assertEquals("1.00GB", DataUtils.formatTraffic(1024));
        assertEquals("200.00GB", DataUtils.formatTraffic(204800));
    }

    @Test
    public void aCheckInIsOlderThanOneDayWhenNeverDoneOrOverADayAgo() {
        assertTrue(DataUtils.isOlderThanOneDay(""));
        // 25 and 23 hours ago fall on either side of the 24-hour limit.
        assertTrue(DataUtils.isOlderThanOneDay(String.valueOf(System.currentTimeMillis() - 25 * 3600 * 1000L)));
        assertFalse(DataUtils.isOlderThanOneDay(String.valueOf(System.currentTimeMillis() - 23 * 3600 * 1000L)));
        assertFalse(DataUtils.isOlderThanOneDay(DataUtils.currentTimestamp()));
    }
}
