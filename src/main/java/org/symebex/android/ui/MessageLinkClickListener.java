package org.symebex.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.symebex.android.ui.dialog.AppDialog;
import org.symebex.android.ui.profile.HintMsgActivity;

/**
 * Confirm button for a server message.
 */
final class MessageLinkClickListener implements DialogInterface.OnClickListener
{
	private final String linkType;
	private final String linkValue;
	final MainMessageHandler handler;

	MessageLinkClickListener(MainMessageHandler handler, String linkType, String linkValue)
	{
		this.handler = handler;
		this.linkType = linkType;
		this.linkValue = linkValue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{ // 处理点击事件
		if (dialog != null)
		{
			((AppDialog) dialog).dismiss();
			// Only linkType "internal" opens HintMsgActivity. Any other type, including empty,
			// becomes an ACTION_VIEW intent, which throws ActivityNotFoundException if no app
			// handles the URI. A message without a link only closes.
			if ("internal".equals(linkType))
			{
				Intent intent = new Intent(handler.activity, HintMsgActivity.class);
				intent.putExtra("link", linkValue);
				handler.activity.startActivity(intent);
			}
			else if (linkValue.length() > 0)
			{
				Uri uri = Uri.parse(linkValue);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				handler.activity.startActivity(intent);
			}
		}
	}
}
