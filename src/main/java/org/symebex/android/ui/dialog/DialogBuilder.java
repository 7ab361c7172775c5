/*
 * Collects a title, a message and button texts with their listeners through chained setters, then
 * create() inflates customdialog into a new AppDialog and configures it from whatever was set.
 * Each button gets a small View.OnClickListener. If a listener was supplied, the wrapper forwards
 * to that DialogInterface listener with the matching BUTTON_ constant; if not, it only dismisses.
 * The wrappers read the listener fields back from this builder at click time, which is why those
 * fields are package-private. A button left without text is hidden along with its divider, and the
 * remaining button gets the single-button background.
 */
package org.symebex.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.symebex.android.R;

public final class DialogBuilder {
  private Context                 context;
  private String                  cancelText;
  /**
   * Read by DialogCancelListener when the button is tapped, not copied into it; confirmListener
   * and neutralListener work the same way. Setting a new listener on this builder after create()
   * changes what an existing dialog calls.
   */
  DialogInterface.OnClickListener cancelListener;
  private String                  confirmText;
  DialogInterface.OnClickListener confirmListener;
  private View                    customView;
  private String                  message;
  private String                  neutralText;
  DialogInterface.OnClickListener neutralListener;
  private String                  title;

  public DialogBuilder(Context context) {
    this.context = context;
  }

  /**
   * Uses the builder's state at the moment of the call. Calling it again builds a second,
   * independent dialog and view from the same fields.
   */
  public final AppDialog create() {
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    AppDialog dialog = new AppDialog(this.context);
    View dialogView = layoutInflater.inflate(R.layout.customdialog, null);
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    dialog.addContentView(dialogView, layoutParams);
    ((TextView) dialogView.findViewById(R.id.title)).setText(this.title);
    ((TextView) dialogView.findViewById(R.id.title)).getPaint().setFakeBoldText(true);
    // A null or blank title centers the message.
    if ((this.title == null) || (this.title.trim().length() == 0)) {
      ((TextView) dialogView.findViewById(R.id.message)).setGravity(Gravity.CENTER);
    }
    // Keeps the neutral button only when the neutral, confirm and cancel texts are all set. If any
    // one is missing, the neutral button and the single_line divider are removed.
    if ((this.neutralText != null) && (this.confirmText != null) && (this.cancelText != null)) {
      ((Button) dialogView.findViewById(R.id.confirm_btn)).setText(this.confirmText);
      // A supplied listener receives BUTTON_NEUTRAL and must close the dialog itself. Without a
      // listener, a tap only dismisses.
      if (this.neutralListener != null) {
        ((Button) dialogView.findViewById(R.id.neutral_btn)).setOnClickListener(new DialogNeutralListener(this, dialog));
      } else {
        ((Button) dialogView.findViewById(R.id.neutral_btn)).setOnClickListener(new DialogNeutralDismissListener(this, dialog));
      }
    } else {
      dialogView.findViewById(R.id.neutral_btn).setVisibility(View.GONE);
      dialogView.findViewById(R.id.single_line).setVisibility(View.GONE);
    }
    if (this.confirmText != null) {
      ((Button) dialogView.findViewById(R.id.confirm_btn)).setText(this.confirmText);
      // With a confirm listener, a tap calls it with BUTTON_POSITIVE and leaves the dialog open.
      // Without one, the tap just dismisses.
      if (this.confirmListener != null) {
        ((Button) dialogView.findViewById(R.id.confirm_btn)).setOnClickListener(new DialogConfirmListener(this, dialog));
      } else {
        ((Button) dialogView.findViewById(R.id.confirm_btn)).setOnClickListener(new DialogConfirmDismissListener(this, dialog));
      }
    } else {
      // With no confirm text, confirm and the second_line divider go, and cancel takes the
      // single-button background.
      dialogView.findViewById(R.id.confirm_btn).setVisibility(View.GONE);
      dialogView.findViewById(R.id.second_line).setVisibility(View.GONE);
      dialogView.findViewById(R.id.cancel_btn).setBackgroundResource(R.drawable.single_btn_select);
    }
    if (this.cancelText != null) {
      ((Button) dialogView.findViewById(R.id.cancel_btn)).setText(this.cancelText);
      if (this.cancelListener != null) {
        ((Button) dialogView.findViewById(R.id.cancel_btn)).setOnClickListener(new DialogCancelListener(this, dialog));
      } else {
        ((Button) dialogView.findViewById(R.id.cancel_btn)).setOnClickListener(new DialogCancelDismissListener(this, dialog));
      }
    } else {
      // This mirrors the confirm case. For example, SignupHandler's success dialog sets only
      // confirm, so cancel and second_line are hidden and confirm gets the single background.
      // AccountFragment's signup prompt sets both texts, so both buttons and the divider show.
      dialogView.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
      dialogView.findViewById(R.id.second_line).setVisibility(View.GONE);
      dialogView.findViewById(R.id.confirm_btn).setBackgroundResource(R.drawable.single_btn_select);
    }
    // A message takes precedence over customView. With neither set, the message area keeps its
    // contents from the layout.
    if (this.message != null) {
      ((TextView) dialogView.findViewById(R.id.message)).setText(this.message);
    } else if (this.customView != null) {
      ((LinearLayout) dialogView.findViewById(R.id.message)).removeAllViews();
      ((LinearLayout) dialogView.findViewById(R.id.message)).addView(this.customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    dialog.setContentView(dialogView);
    return dialog;
  }

  public final DialogBuilder setCancelButton(int textId, DialogInterface.OnClickListener listener) {
    // The resource text is fetched now as a String. A null listener here makes create() attach a
    // plain dismiss wrapper.
    this.cancelText = ((String) this.context.getText(textId));
    this.cancelListener = listener;
    return this;
  }

  public final DialogBuilder setConfirmButton(int textId, DialogInterface.OnClickListener listener) {
    this.confirmText = ((String) this.context.getText(textId));
    this.confirmListener = listener;
    return this;
  }

  public final DialogBuilder setMessage(int textId) {
    this.message = ((String) this.context.getText(textId));
    return this;
  }

  public final DialogBuilder setMessage(String text) {
    this.message = text;
    return this;
  }

  public final DialogBuilder setTitle(int textId) {
    this.title = ((String) this.context.getText(textId));
    return this;
  }

  public final DialogBuilder setTitle(String text) {
    this.title = text;
    return this;
  }
}
