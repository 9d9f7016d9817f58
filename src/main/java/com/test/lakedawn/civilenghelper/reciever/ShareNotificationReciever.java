/*
 * Handles the Share Joke notification action. It dismisses the notification named by the intent's
 * id extra, then passes the joke text from the message extra to JokeNotificationsManager.shareJoke
 * with the source "push".
 */
package com.test.lakedawn.civilenghelper.reciever;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;

public class ShareNotificationReciever extends BroadcastReceiver {

    /**
     * Extra keys shared by getCreationIntent and onReceive, so both sides read and write the same
     * names.
     */
    private static final String NOTIFICATION_ID_EXTRA = "NOTIFICATION_ID_EXTRA";
    private static final String NOTIFICATION_MESSAGE_EXTRA = "NOTIFICATION_MESSAGE_EXTRA";

    /**
     * Builds an explicit intent to this receiver that carries the notification id and message
     * text.
     */
    public static Intent getCreationIntent(Context context, int notificationId, String msg)
    {
        Intent intent = new Intent(context, ShareNotificationReciever.class);
        intent.putExtra(NOTIFICATION_ID_EXTRA, notificationId);
        intent.putExtra(NOTIFICATION_MESSAGE_EXTRA, msg);
        return intent;
    }

    @Override
    public final void onReceive (Context context, Intent intent)
    {
        // Any exception from cancelling or sharing is logged to Crashlytics instead of being
        // thrown out of onReceive.
        try {
            cancelNotification(context, intent);
            String msg = intent.getStringExtra(NOTIFICATION_MESSAGE_EXTRA);
            JokeNotificationsManager.shareJoke(context, msg, "push");
        }
        catch(Exception e)
        {
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns false for a null intent or a missing id extra, where the default of -1 means no id.
     * Example: an intent from the joke notification carries 1001, so that notification is
     * cancelled and true is returned.
     */
    public static boolean cancelNotification(Context context, Intent intent)
    {
        if (intent != null) {
            int id = intent.getIntExtra(ShareNotificationReciever.NOTIFICATION_ID_EXTRA, -1);
            if (id != -1) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(id);
                return true;
            }
        }
        return false;
    }
}
