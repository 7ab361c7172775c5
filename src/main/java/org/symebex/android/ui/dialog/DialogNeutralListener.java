/*
 * Passes a neutral tap to the builder's neutralListener, read when tapped, with the dialog and
 * BUTTON_NEUTRAL. The dialog stays open unless that listener closes it.
 */
package org.symebex.android.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

final class DialogNeutralListener implements View.OnClickListener {
  final DialogBuilder builder;
  private final AppDialog dialog;

  DialogNeutralListener(DialogBuilder dialogBuilder, AppDialog appDialog) {
    this.builder = dialogBuilder;
    dialog = appDialog;
  }

  public final void onClick(View view) {
    builder.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
  }
}
