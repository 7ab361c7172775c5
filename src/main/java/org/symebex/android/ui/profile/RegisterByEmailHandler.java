/*
 * Turns the server reply for email registration into the next screen. Message 0 reads
 * activity.serverResponse and picks a branch by its prefix, and message 1 comes from
 * MainNavigationTask and opens MainActivity. Most branches dismiss the activity's progress dialog;
 * the plain "reason" branch leaves it up until message 1 arrives.
 */
package org.symebex.android.ui.profile;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.symebex.android.R;
import org.symebex.android.ui.MainActivity;
import org.symebex.android.ui.dialog.DialogBuilder;

final class RegisterByEmailHandler extends Handler
{
    final RegisterByEmailActivity activity;

    RegisterByEmailHandler(final RegisterByEmailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg)
    {
        // A reply matching none of the prefixes changes nothing and leaves the progress dialog
        // showing.
        if (msg.what == 0)
        {
            if (activity.serverResponse == null)
            {
                new DialogBuilder(activity).setMessage(R.string.Error)
                .setConfirmButton(R.string.ok, null)
                .create().show();
                
                activity.progressDialog.dismiss();
            } else if (activity.serverResponse.startsWith("reason1")) {
                new DialogBuilder(activity)
                .setMessage(R.string.TooManyAttempts)
                .setConfirmButton(R.string.getit, null)
                .create().show();

                activity.progressDialog.dismiss();
            } else if (activity.serverResponse.startsWith("reason")) {
                // The progress dialog stays up here; it is dismissed when MainNavigationTask's
                // message 1 is handled.
                new Thread(new MainNavigationTask(this)).start();
            } else if (activity.serverResponse.startsWith("verifyid")) {
                
                // replace removes every "verifyid:", so "verifyid:abc" becomes "abc". The id and
                // the typed email then go to ValidateEmailActivity as extras.
                final String verifyId = activity.serverResponse.replace("verifyid:", "");
                
                final Intent intent = new Intent(activity, ValidateEmailActivity.class);
                
                intent.putExtra("verifyid", verifyId);
                intent.putExtra("email", activity.emailField.getText().toString());
                
                activity.startActivity(intent);
                activity.progressDialog.dismiss();
            }
        } else if (msg.what == 1) {
            final Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.progressDialog.dismiss();
        }

        super.handleMessage(msg);
    }
}
