/*
 * A Dialog themed with mystyle; RechargeDialogBuilder creates it and keeps it in its dialog field.
 */
package org.symebex.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import org.symebex.android.R;

public final class RechargeDialog extends Dialog {
  public RechargeDialog(Context context) {
    super(context, R.style.mystyle);
  }
}
