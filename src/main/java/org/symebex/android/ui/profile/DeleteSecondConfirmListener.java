/*
 * Final step of account deletion. It closes the second warning, shows a progress dialog and starts
 * DeleteAccountTask on a new thread, which reports back through the fragment's handler.
 */
package org.symebex.android.ui.profile;

import android.content.DialogInterface;

import org.symebex.android.R;
import org.symebex.android.ui.dialog.AppDialog;
import org.symebex.android.ui.dialog.DialogFactory;

final class DeleteSecondConfirmListener implements DialogInterface.OnClickListener
{
    final DeleteConfirmListener deleteListener;
    
    DeleteSecondConfirmListener(final DeleteConfirmListener deleteListener)
    {
        this.deleteListener = deleteListener;
    }

    @Override
    public final void onClick(final DialogInterface dialog2, final int which)
    {
        if(dialog2 != null)
        {
            ((AppDialog)dialog2).dismiss();
            // Stored on the fragment before the thread starts, because AccountInfoHandler
            // dismisses fragment.progressDialog when the result arrives.
            deleteListener.fragment.progressDialog = DialogFactory.createProgressDialog(deleteListener.fragment.getActivity(), 
                    deleteListener.fragment.getString(R.string.accountdeleting));
            deleteListener.fragment.progressDialog.show();
            
            new Thread(new DeleteAccountTask(this)).start();
        }
    }
}
