/*
 * Dismisses its dialog when tapped. It is used for the neutral button when DialogBuilder has no
 * neutral listener.
 */
package org.symebex.android.ui.dialog;

import android.view.View;

final class DialogNeutralDismissListener implements View.OnClickListener {
  final DialogBuilder builder;
  private final AppDialog dialog;

  DialogNeutralDismissListener(DialogBuilder dialogBuilder, AppDialog appDialog) {
    builder = dialogBuilder;
    dialog = appDialog;
  }

  public final void onClick(View view) {
    dialog.dismiss();
  }
}
