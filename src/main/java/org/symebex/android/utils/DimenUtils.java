/*
 * Converts dip to pixels by density, rounded: 16 at 1.5 gives 24.
 */
package org.symebex.android.utils;

import android.content.Context;

public final class DimenUtils {

    public static int dipToPx(final int dip, final Context context) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
