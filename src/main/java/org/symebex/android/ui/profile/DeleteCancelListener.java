/*
 * Closes the first delete warning when the user cancels, so no second warning appears and no
 * deletion starts.
 */
package org.symebex.android.ui.profile;

import android.content.DialogInterface;

import org.symebex.android.ui.dialog.AppDialog;

final class DeleteCancelListener implements DialogInterface.OnClickListener
{
    final AccountInfoFragment fragment;
    
    DeleteCancelListener(final AccountInfoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // A null dialog is ignored; otherwise it is cast to AppDialog, the type the fragment's
        // DialogBuilder.create returns.
        if(dialog != null)
        {
            ((AppDialog)dialog).dismiss();
        }
    }
}
