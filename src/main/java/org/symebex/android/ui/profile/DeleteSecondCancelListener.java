/*
 * Closes the second delete warning when the user backs out at the final step, so DeleteAccountTask
 * is never started.
 */
package org.symebex.android.ui.profile;

import android.content.DialogInterface;

import org.symebex.android.ui.dialog.AppDialog;

final class DeleteSecondCancelListener implements DialogInterface.OnClickListener
{
    final DeleteConfirmListener deleteListener;
    
    DeleteSecondCancelListener(final DeleteConfirmListener deleteListener)
    {
        this.deleteListener = deleteListener;
    }

    @Override
    public final void onClick(final DialogInterface dialog2, final int which)
    {
        // A null dialog is ignored; any other is cast to AppDialog before it is dismissed.
        if (dialog2 != null)
        {
            ((AppDialog)dialog2).dismiss();
        }
    }
}
