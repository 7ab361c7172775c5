/*
 * Posts a sign-in notification under id 1 that opens the CHECKIN action when tapped. The
 * constructor clears that id once per process and, on releases before Gingerbread, lays out a
 * throwaway notification and searches its views for the probe text. showSignInNotification reuses
 * one builder across calls and sets only the title, text and tap intent each time, so each post
 * replaces the previous one.
 */
package org.symebex.android.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.symebex.android.R;
import org.symebex.android.utils.Logger;

public final class SignInNotifier {
	private static String probeText;
	/**
	 * Static, so only the first instance in the process cancels notification 1; later instances
	 * leave it alone.
	 */
	private static boolean cancelledOnce;
	private final Context context;
	private final NotificationManager notificationManager;
	private NotificationCompat.Builder builder;

	static {
		SignInNotifier.cancelledOnce = false;
		SignInNotifier.probeText = "Search";
	}

	public SignInNotifier(final Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (!SignInNotifier.cancelledOnce) {
			this.notificationManager.cancel(1);
			SignInNotifier.cancelledOnce = true;
		}
		// The probe text is laid out in a stock notification view so hasMatchingTextView can find
		// the TextView showing it and read its default text color; failures are only logged.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			try {
				final Notification notification = new Notification();
				notification.setLatestEventInfo(context, SignInNotifier.probeText, "", null);
				final LinearLayout linearLayout = new LinearLayout(context);
				hasMatchingTextView((ViewGroup) notification.contentView.apply(context, linearLayout));
				linearLayout.removeAllViews();
			} catch (Exception ex) {
				Logger.error("Notifications", "Can't retrieve the color", ex);
			}
		}
	}

	/**
	 * Depth-first walk that recurses into nested groups and returns true at the first TextView
	 * whose text equals the probe text, false when none matches.
	 */
	private static boolean hasMatchingTextView(final ViewGroup viewGroup) {
		for (int childCount = viewGroup.getChildCount(), i = 0; i < childCount; ++i) {
			if (viewGroup.getChildAt(i) instanceof TextView) {
				final TextView textView = (TextView) viewGroup.getChildAt(i);
				if (SignInNotifier.probeText.equals(textView.getText().toString())) {
					textView.getTextColors().getDefaultColor();
					return true;
				}
			} else if (viewGroup.getChildAt(i) instanceof ViewGroup
					&& hasMatchingTextView((ViewGroup) viewGroup.getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	public final void showSignInNotification() {
		final CharSequence title = this.context.getText(R.string.signindesc);
		final CharSequence contentText = this.context.getText(R.string.signinnotify);
		final long currentTimeMillis = System.currentTimeMillis();
		// These settings are applied only on the first call, so the timestamp is from that call
		// and setOnlyAlertOnce keeps later posts from alerting again.
		if (this.builder == null) {
			this.builder = new NotificationCompat.Builder(this.context);
			this.builder.setSmallIcon(R.drawable.vpnlanch_notify);
			this.builder.setTicker(title);
			this.builder.setWhen(currentTimeMillis);
			this.builder.setOnlyAlertOnce(true);
			this.builder.setAutoCancel(true);
			this.builder.setDefaults(Notification.DEFAULT_ALL);
		}
		final Intent intent = new Intent("org.symebex.android.action.CHECKIN");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_CANCEL_CURRENT cancels any earlier pending intent for request code 0 before
		// creating this one.
		final PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		this.builder.setContentTitle(title);
		this.builder.setContentText(contentText);
		this.builder.setContentIntent(contentIntent);
		this.notificationManager.notify(1, this.builder.build());
	}
}
