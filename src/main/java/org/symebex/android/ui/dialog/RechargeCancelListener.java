/*
 * Forwards a cancel tap to the builder's cancelListener with builder.dialog and BUTTON_NEGATIVE.
 * The dialog is not dismissed here.
 */
package org.symebex.android.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

final class RechargeCancelListener implements View.OnClickListener {
  final RechargeDialogBuilder builder;

  RechargeCancelListener(RechargeDialogBuilder dialogBuilder) {
    builder = dialogBuilder;
  }

  public final void onClick(View view) {
    builder.cancelListener.onClick(builder.dialog, DialogInterface.BUTTON_NEGATIVE);
  }
}
