/*
 * Handles the first delete confirmation by closing that dialog and opening a second warning. The
 * second warning's listeners receive this object and reach the fragment through its fragment
 * field.
 */
package org.symebex.android.ui.profile;

import android.content.DialogInterface;
import android.view.WindowManager;

import org.symebex.android.R;
import org.symebex.android.ui.dialog.AppDialog;
import org.symebex.android.ui.dialog.DialogBuilder;

final class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    final AccountInfoFragment fragment;
    
    DeleteConfirmListener(final AccountInfoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // With a null dialog nothing happens, so the second warning is never shown.
        if (dialog != null)
        {
            ((AppDialog)dialog).dismiss();

            // Built on the fragment's current activity with the second notice text, so the user
            // reads a different message before the final step.
            final AppDialog alert2 = new DialogBuilder(fragment.getActivity())
            .setTitle(R.string.warning)
            .setMessage(R.string.deleteNotice2)
            .setConfirmButton(R.string.ok,  new DeleteSecondConfirmListener(this))
            .setCancelButton(R.string.cancel, new DeleteSecondCancelListener(this))
            .create();
            alert2.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            alert2.show();
        }
    }
}
