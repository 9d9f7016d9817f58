/*
 * Shows a one-time notification about a day after init is called, using a one-shot alarm. A stored
 * boolean flag makes sure the notification is posted at most once.
 */
package com.test.lakedawn.civilenghelper.reciever;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.test.lakedawn.civilenghelper.HomeScreen;
import com.test.lakedawn.civilenghelper.R;
import com.test.lakedawn.civilenghelper.Utils.Settings;

import java.util.Calendar;

public class OnInstallNotificationsManager extends BroadcastReceiver {

    /**
     * This id differs from the joke notification's 1001, so the two notifications never replace
     * each other.
     */
    private static final int NOTIFICATION_ID = 1002;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Shows the one-time notification unless it was already shown
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU up while the flag is read and the notification is
        // posted.
        PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"");
        wl.acquire();
        {
            // The flag is read from Settings with false as the default, so before the first
            // posting the notification is shown.
            boolean firstAppOpenNotificationShowen = Settings.getBoolean(context, "FIRST_APP_OPEN_NOTIFICATION_SHOWED", false);
            if (!firstAppOpenNotificationShowen) {
                onInstallNotification(context);
            }
        }
        wl.release();
    }

    public static void onInstallNotification(Context context)
    {
        // The flag is saved before the notification is built, so a later alarm delivery finds it
        // set and posts nothing.
        Settings.setBoolean(context, "FIRST_APP_OPEN_NOTIFICATION_SHOWED", true);
        String oneDayNotificationTitle = "Your new Civil Eng. App";
        String notificationText = "Hey, don't forget to show off your new Civil Eng. App to your colleagues";
        Spannable sb = new SpannableString(notificationText);
        sb.setSpan(new StyleSpan(Typeface.ITALIC), 0, notificationText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The label tells HomeScreen that it was opened from this notification.
        PendingIntent pIntentOpen = PendingIntent.getActivity(context, 0, HomeScreen.getCreationIntent(context, "Notification - your new app"), PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(oneDayNotificationTitle);
        builder.setContentText(sb);
        builder.setSmallIcon(R.drawable.phone_icon_small_notification);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.phone_icon_small));
        builder.setAutoCancel(true);
        builder.setStyle(new Notification.BigTextStyle().bigText(sb));
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(pIntentOpen);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setWhen(0);

        Notification notification = builder.build();

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);
    }

    public static void init(Context context)
    {
        // The trigger time is now plus one calendar day, keeping the current hour and minute.
        Calendar nextDayDate = Calendar.getInstance();
        nextDayDate.add(Calendar.DAY_OF_MONTH, 1);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // One-time Intent that will be received a day from now
        Intent i = new Intent(context, OnInstallNotificationsManager.class);
        // An equal PendingIntent on each call means a second init call replaces the pending alarm
        // and moves it to a day after the latest call.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);

        // Uses set, a one-shot alarm that does not repeat. On newer Android versions the delivery
        // time may be inexact.
        am.set(AlarmManager.RTC_WAKEUP, nextDayDate.getTimeInMillis(), pi);
    }
}
