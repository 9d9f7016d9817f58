/*
 * Posts a weekly joke notification and schedules it through a repeating alarm set for Mondays at
 * 9:00. On boot the receiver calls init again; any other broadcast posts the notification. The
 * joke is picked from the Jokes string array by counting whole weeks since the first app open, so
 * every install moves through the list in order. The share action sends the joke to
 * ShareNotificationReciever, which calls shareJoke to open a mail intent.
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
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.test.lakedawn.civilenghelper.HomeScreen;
import com.test.lakedawn.civilenghelper.R;
import com.test.lakedawn.civilenghelper.Utils.Reporter;
import com.test.lakedawn.civilenghelper.Utils.Settings;

import java.net.URLDecoder;
import java.util.Calendar;

public class JokeNotificationsManager extends BroadcastReceiver {

    /**
     * The same id goes into the share intent, so ShareNotificationReciever can cancel this
     * notification after a share.
     */
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        // After boot the weekly alarm is scheduled again, otherwise the joke is shown
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while onReceive works, and it is released at
        // the end.
        PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"");
        wl.acquire();
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            init(context);
        }
        else {
            showJokeOfTheWeekNotification(context);
        }
        wl.release();
    }

    public static void showJokeOfTheWeekNotification(Context context)
    {
        String jokeOfTheWeek = getJokeOfTheWeek(context);
        Spannable sb = new SpannableString(jokeOfTheWeek);
        // The italic span covers the whole joke, from index 0 to its length.
        sb.setSpan(new StyleSpan(Typeface.ITALIC), 0, jokeOfTheWeek.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent, so the share
        // button always carries this week's joke.
        PendingIntent pIntentShare = PendingIntent.getBroadcast(context, 0, ShareNotificationReciever.getCreationIntent(context, NOTIFICATION_ID, jokeOfTheWeek), PendingIntent.FLAG_UPDATE_CURRENT);

        // The label passed to HomeScreen names where the open came from.
        PendingIntent pIntentOpen = PendingIntent.getActivity(context, 0, HomeScreen.getCreationIntent(context, "Notification - Joke of the week"), PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle("Joke of the week");
        builder.setContentText(sb);
        builder.setSmallIcon(R.drawable.phone_icon_small_notification);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.phone_icon_small));
        builder.setAutoCancel(true);
        builder.setStyle(new Notification.BigTextStyle().bigText(sb));
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(pIntentOpen);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setWhen(0);
        builder.addAction(R.drawable.abc_ic_menu_share_mtrl_alpha, "Share Joke", pIntentShare);

        Notification notification = builder.build();

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifying with the fixed id replaces last week's joke if it is still showing.
        manager.notify(NOTIFICATION_ID, notification);
    }

    public static void init(Context context)
    {
        Calendar currentDate = Calendar.getInstance();
        // Steps forward one day at a time, at most six times, and does not move at all if today is
        // already Monday. For example, from Wednesday 15:00 it lands on Monday 15:00, which is
        // then kept because today is not Monday.
        while (currentDate.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
        {
            currentDate.add(Calendar.DAY_OF_MONTH, 1);
        }
        // On a Monday from 9 o'clock on the alarm moves to next week; before 9 it stays today.
        // On other days the coming Monday is kept, whatever the hour.
        if (currentDate.get(Calendar.HOUR_OF_DAY) >= 9 && Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
        {
            currentDate.add(Calendar.DAY_OF_MONTH, 7);
        }
        // The alarm is set for 9:00 sharp.
        currentDate.set(Calendar.HOUR_OF_DAY, 9);
        // Minutes and seconds are zeroed after the hour is set, so the trigger is 9:00:00 on the
        // chosen Monday.
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);

        // Set an alarm receiver to call the application once a week, Mondays at 9

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Recurring Intent that will be received every week
        Intent i = new Intent(context, JokeNotificationsManager.class);
        // Request code 0 and the same explicit intent give an equal PendingIntent on every call,
        // so calling init again replaces the alarm instead of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);

        // RTC_WAKEUP fires even while the device sleeps, and the interval is seven days in
        // milliseconds.
        am.setRepeating(AlarmManager.RTC_WAKEUP, currentDate.getTimeInMillis(), AlarmManager.INTERVAL_DAY*7, pi);
    }

    public static String getJokeOfTheWeek(Context context)
    {
        // Walks the first-open time back to the Monday on or before it and sets the hour to 9. The
        // whole weeks from that Monday to now pick the joke, wrapping around the array.
        long firstAppOpenTime = Settings.getFirstAppOpenTime(context);
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(firstAppOpenTime);
        while (currentDate.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
        {
            currentDate.add(Calendar.DAY_OF_MONTH, -1);
        }
        currentDate.set(Calendar.HOUR_OF_DAY, 9);

        // Integer division drops the partial week. Example: 17 days after the anchor gives 2, so
        // with 10 jokes the joke at index 2 is shown. A slightly negative span truncates to 0.
        int diffInWeeks = (int)((System.currentTimeMillis() - currentDate.getTimeInMillis()) / (AlarmManager.INTERVAL_DAY*7));
        String[] jokes = context.getResources().getStringArray(R.array.Jokes);
        // An empty Jokes array would make this modulo throw ArithmeticException.
        int jokeNum = diffInWeeks % jokes.length;
        return jokes[jokeNum];
    }

    public static void shareJoke(Context context, String jokeOfTheWeek, String source)
    {
        // Records the share time and reports the share with its source before the mail intent
        // starts.
        Settings.setLastShareTime(context);
        Reporter.report(context, "share joke", "source", source,"joke", jokeOfTheWeek);

        String appLink = "market://details?id=com.example.buildtools.app&referrer=ShareJoke";
        String subject = "Civil Engineer Calc - Joke of the Week";
        //body
        String mailbody = "Hi,<br>\n" +
                "Check This Joke out: <br>\n";
        mailbody += jokeOfTheWeek + ". <br>\n";
        mailbody += " <br>\n" +
                "Download the app here <a href=\"" + appLink +"\">Google Play Store</a>";
        // prepare the email

        Intent i = new Intent(Intent.ACTION_SEND);
        // Html.fromHtml turns the br tags and the anchor into line breaks and a link in the
        // message text.
        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mailbody));
        i.putExtra(Intent.EXTRA_SUBJECT, URLDecoder.decode(subject));
        // The message/rfc822 type limits the chooser to apps that handle email.
        i.setType("message/rfc822");
        // A receiver's context has no activity task, so the intent needs a new one.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //starting the intent
        context.startActivity(i);
    }
}
