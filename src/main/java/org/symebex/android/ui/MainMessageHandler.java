/*
 * Shows server messages as dialogs. For what 101 it reads the title, text, link and link type from
 * the JsonObject in obj and builds a dimmed dialog: OK runs MessageLinkClickListener and Cancel
 * runs MessageDismissListener. Other codes are ignored.
 */
package org.symebex.android.ui;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import org.symebex.android.R;
import org.symebex.android.json.model.types.JsonObject;
import org.symebex.android.logic.SymeBexApplication;
import org.symebex.android.model.Pair;
import org.symebex.android.ui.dialog.AppDialog;
import org.symebex.android.ui.dialog.DialogBuilder;
import org.symebex.android.utils.JsonHelper;

final class MainMessageHandler extends Handler
{

	final MainActivity activity;
	
	MainMessageHandler(MainActivity context)
	{
		activity = context;
	}

	@Override
	public void handleMessage(Message msg)
	{

		// The cast runs before the switch for every code, so obj must be a JsonObject or null.
		JsonObject json = (JsonObject) msg.obj;
		switch (msg.what)
		{
			case 101:
				try
				{
					Pair pair = SymeBexApplication.getLocaleInfo();
					String title = JsonHelper.getString(json, "msgtitle", "");
					String msgText = JsonHelper.getString(json, "msgtext", "");
					String linkValue = JsonHelper.getString(json, "msglink", "");
					String linkType = JsonHelper.getString(json, "msglinktype", "");
					// The link passes through MainActivity.replaceTemplateTags with the locale
					// pair before the listener receives it.
					linkValue = MainActivity.replaceTemplateTags(linkValue, pair);

					DialogBuilder builder = new DialogBuilder(activity);
					builder.setTitle(title).setMessage(msgText)
							.setConfirmButton(R.string.ok, new MessageLinkClickListener(this, linkType, linkValue))
							.setCancelButton(R.string.cancel, new MessageDismissListener(this));
					AppDialog dialog = builder.create();
					dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					dialog.show();
				}
				catch (Exception e)
				{
					// Any exception while building or showing the dialog is printed, and that
					// message is dropped.
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}
}
