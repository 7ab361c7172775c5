/*
 * Forwards a cancel tap to the builder's current cancelListener with this dialog and
 * BUTTON_NEGATIVE. It does not dismiss, so that listener must.
 */
package org.symebex.android.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
  final DialogBuilder builder;
  private final AppDialog dialog;

  DialogCancelListener(DialogBuilder dialogBuilder, AppDialog appDialog) {
    builder = dialogBuilder;
    dialog = appDialog;
  }

  public final void onClick(View view) {
    builder.cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
  }
}
