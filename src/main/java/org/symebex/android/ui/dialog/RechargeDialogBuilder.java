/*
 * Builds the payment-method picker. create() inflates rechargedialog into a new RechargeDialog,
 * sets the title, and arranges the buttons by the same rules as DialogBuilder. It then fills the
 * ListView with a PaymentAdapter's rows. Unlike DialogBuilder, it keeps the dialog in its public
 * dialog field. The Recharge* listeners take only this builder and read both dialog and the
 * listener fields back from it when tapped.
 */
package org.symebex.android.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.symebex.android.R;

public final class RechargeDialogBuilder {
  private Context                           context;
  private String                            cancelText;
  DialogInterface.OnClickListener           cancelListener;
  private String                            confirmText;
  DialogInterface.OnClickListener           confirmListener;
  /**
   * Null until create() runs and replaced on every later call. Listeners from an earlier create()
   * then act on the newest dialog, because they read this field when tapped.
   */
  public RechargeDialog                     dialog;
  private AdapterView.OnItemClickListener   itemClickListener;
  private String                            neutralText;
  DialogInterface.OnClickListener           neutralListener;
  private String                            title;

  public RechargeDialogBuilder(Context context) {
    this.context = context;
  }

  public final RechargeDialogBuilder setRechargeTitle() {
    // The title comes from the rechargeways resource. Without this call the title stays null and
    // the title view shows nothing.
    this.title = ((String) this.context.getText(R.string.rechargeways));
    return this;
  }

  public final RechargeDialogBuilder setItemClickListener(AdapterView.OnItemClickListener listener) {
    // Receives taps on payment rows, where each row view carries its method name as its tag.
    // Without a listener, row taps do nothing.
    this.itemClickListener = listener;
    return this;
  }

  @SuppressLint("InflateParams")
  public final RechargeDialog create() {
    LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.dialog = new RechargeDialog(this.context);
    // The null parent is what the InflateParams suppression covers; the dialog then sizes the view
    // with the match-width, wrap-height params.
    View dialogView = layoutInflater.inflate(R.layout.rechargedialog, null);
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.dialog.addContentView(dialogView, layoutParams);
    ((TextView) dialogView.findViewById(R.id.title)).setText(this.title);
    ((TextView) dialogView.findViewById(R.id.title)).getPaint().setFakeBoldText(true);
    // The body here is a list, which has no text to centre when there is no title.
    if (((this.title == null) || (this.title.trim().length() == 0)) && dialogView.findViewById(R.id.message) instanceof TextView) {
      ((TextView) dialogView.findViewById(R.id.message)).setGravity(Gravity.CENTER);
    }
    // The neutral button is kept only when all three texts are set. Each shown button either
    // forwards to its listener without dismissing or, lacking one, only dismisses.
    if ((this.neutralText != null) && (this.confirmText != null) && (this.cancelText != null)) {
      ((Button) dialogView.findViewById(R.id.confirm_btn)).setText(this.confirmText);
      if (this.neutralListener != null) {
        ((Button) dialogView.findViewById(R.id.neutral_btn)).setOnClickListener(new RechargeNeutralListener(this));
      } else {
        ((Button) dialogView.findViewById(R.id.neutral_btn)).setOnClickListener(new RechargeNeutralDismissListener(this));
      }
    } else {
      dialogView.findViewById(R.id.neutral_btn).setVisibility(View.GONE);
      dialogView.findViewById(R.id.single_line).setVisibility(View.GONE);
    }
    if (this.confirmText != null) {
      ((Button) dialogView.findViewById(R.id.confirm_btn)).setText(this.confirmText);
      if (this.confirmListener != null) {
        ((Button) dialogView.findViewById(R.id.confirm_btn)).setOnClickListener(new RechargeConfirmListener(this));
      } else {
        ((Button) dialogView.findViewById(R.id.confirm_btn)).setOnClickListener(new RechargeConfirmDismissListener(this));
      }
    } else {
      // Without confirm text, confirm and second_line are hidden and cancel gets the single-button
      // background. The cancel branch below mirrors this, and if both texts are missing, both
      // buttons go.
      dialogView.findViewById(R.id.confirm_btn).setVisibility(View.GONE);
      dialogView.findViewById(R.id.second_line).setVisibility(View.GONE);
      dialogView.findViewById(R.id.cancel_btn).setBackgroundResource(R.drawable.single_btn_select);
    }
    if (this.cancelText != null) {
      ((Button) dialogView.findViewById(R.id.cancel_btn)).setText(this.cancelText);
      if (this.cancelListener != null) {
        ((Button) dialogView.findViewById(R.id.cancel_btn)).setOnClickListener(new RechargeCancelListener(this));
      } else {
        ((Button) dialogView.findViewById(R.id.cancel_btn)).setOnClickListener(new RechargeCancelDismissListener(this));
      }
    } else {
      dialogView.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
      dialogView.findViewById(R.id.second_line).setVisibility(View.GONE);
      dialogView.findViewById(R.id.confirm_btn).setBackgroundResource(R.drawable.single_btn_select);
    }
    // In this layout the message id is the ListView. A fresh adapter with its three payment rows
    // is attached on every create().
    ListView listView = (ListView) dialogView.findViewById(R.id.message);
    listView.setAdapter(new PaymentAdapter(this.context));
    if (this.itemClickListener != null) {
      listView.setOnItemClickListener(this.itemClickListener);
    }
    // The returned dialog is the same object as the dialog field, which the Recharge listeners
    // use.
    this.dialog.setContentView(dialogView);
    return this.dialog;
  }
}
