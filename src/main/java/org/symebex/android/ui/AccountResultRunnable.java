/*
 * Runs on the UI thread with the JSON reply fetched by AccountCheckRunnable and acts only when its
 * "result" field is "success". When "needforcelogout" is "yes", it shows a dimmed confirmation
 * dialog and resets the account, and processing then carries on. The reply's numeric "msgid" is
 * compared with UserInfo.lastMessageId to decide whether to post what 101 to the activity's
 * uiHandler. Finally the reply is passed to ServerApi.saveAccountInfo.
 */
package org.symebex.android.ui;

import android.os.Message;
import android.view.WindowManager;

import org.symebex.android.R;
import org.symebex.android.json.model.types.JsonObject;
import org.symebex.android.logic.UserInfo;
import org.symebex.android.logic.SymeBexApplication;
import org.symebex.android.api.ServerApi;
import org.symebex.android.ui.dialog.AppDialog;
import org.symebex.android.ui.dialog.DialogBuilder;
import org.symebex.android.utils.JsonHelper;

final class AccountResultRunnable implements Runnable
{
	final AccountCheckRunnable parent;
	private final JsonObject result;

	AccountResultRunnable(AccountCheckRunnable parent, JsonObject result)
	{
		this.parent = parent;
		this.result = result;
	}

	@Override
	public void run()
	{
		String r = JsonHelper.getString(result, "result", "");
		if (r != null)
		{
			if (r.equals("success"))
			{
				if (JsonHelper.getString(result, "needforcelogout", "").equals("yes"))
				{
					AppDialog dialog = new DialogBuilder(parent.activity).setTitle(R.string.confirmation)
							.setMessage(R.string.acoounthasbeenDeleted).setConfirmButton(R.string.ok, new LogoutClickListener(this))
							.create();
					dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					dialog.show();
					SymeBexApplication.resetAccount();
				}
				int lastMessageId = 0;
				if (UserInfo.lastMessageId != null && "".equals(UserInfo.lastMessageId) == false)
					lastMessageId = Integer.parseInt(UserInfo.lastMessageId);

				String msgId = JsonHelper.getString(result, "msgid", "");
				if (msgId != null && !"".equals(msgId))
				{
					int currentMsgId = Integer.parseInt(msgId);
					// Example: with "5" stored, msgid "7" posts the message and stores "7". msgid
					// "3" posts nothing but still stores "3".
					if (currentMsgId > lastMessageId)
					{
						Message msg = new Message();
						msg.what = 101;
						msg.obj = result;
						parent.activity.uiHandler.sendMessage(msg);
					}
					UserInfo.lastMessageId = String.valueOf(currentMsgId);
				}
				else
				{
					// A reply without a msgid sets the stored id to "0", so the next message
					// numbered 1 or higher is shown.
					UserInfo.lastMessageId = "0";
				}
				ServerApi.saveAccountInfo(result);
			}
		}
	}
}
