/*
 * Hands a neutral tap to the builder's neutralListener with builder.dialog and BUTTON_NEUTRAL. It
 * does not dismiss the dialog.
 */
package org.symebex.android.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

final class RechargeNeutralListener implements View.OnClickListener {
  final RechargeDialogBuilder builder;

  RechargeNeutralListener(RechargeDialogBuilder dialogBuilder) {
    builder = dialogBuilder;
  }

  public final void onClick(View view) {
    builder.neutralListener.onClick(builder.dialog, DialogInterface.BUTTON_NEUTRAL);
  }
}
