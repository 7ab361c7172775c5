/*
 * Forwards a confirm tap to the builder's confirmListener, read at click time, passing the dialog
 * and BUTTON_POSITIVE. Closing the dialog is left to that listener.
 */
package org.symebex.android.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

final class DialogConfirmListener implements View.OnClickListener {
  final DialogBuilder builder;
  private final AppDialog dialog;

  DialogConfirmListener(DialogBuilder dialogBuilder, AppDialog appDialog) {
    builder = dialogBuilder;
    dialog = appDialog;
  }

  public final void onClick(View view) {
    builder.confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
  }
}
