/*
 * Builds the dialog in code with no layout file: a horizontal row holding a spinner and an
 * optional message.
 */
package org.symebex.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.symebex.android.R;

/**
 * Wait dialogs: a spinner and, when given, a line of text, in the app's dialog theme.
 */
public final class DialogFactory {

    public static Dialog createLoadingDialog(final Context context, final String text) {
        final LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // Padding values are raw pixels, not dip.
        content.setPadding(32, 32, 32, 32);
        content.addView(new ProgressBar(context));
        if (text != null) {
            final TextView message = new TextView(context);
            message.setText(text);
            message.setPadding(24, 0, 0, 0);
            content.addView(message);
        }
        final Dialog dialog = new Dialog(context, R.style.mystyle);
        // Back and outside touches cannot dismiss it; the caller must dismiss it when its work
        // ends.
        dialog.setCancelable(false);
        dialog.setContentView(content);
        return dialog;
    }

    /**
     * The same dialog as createLoadingDialog; a null text gives the spinner alone.
     */
    public static Dialog createProgressDialog(final Context context, final String text) {
        return createLoadingDialog(context, text);
    }
}
