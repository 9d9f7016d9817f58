/*
 * Robolectric tests for the app's alarm-driven notifications: the one-off notification after first
 * start, the weekly joke notification with its share action, and the boot receiver that
 * reschedules the joke. setUp takes shadows of the alarm and notification services. The helpers
 * assert that exactly one alarm or notification exists, then fire its PendingIntent and drain the
 * main looper so the receiver's work is done before the next assertion. nowIs moves "now" by
 * replacing the JVM default time zone, and restoreZone puts the captured zone back after every
 * test so the shift does not leak into later tests.
 */
package com.test.lakedawn.civilenghelper.reciever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.test.lakedawn.civilenghelper.CivilEngApp;
import com.test.lakedawn.civilenghelper.HomeScreen;
import com.test.lakedawn.civilenghelper.R;
import com.test.lakedawn.civilenghelper.WallCalcScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Milliseconds, taken from AlarmManager's own interval constants, so comparisons with
     * alarm.interval match exactly.
     */
    private static final long HOUR = AlarmManager.INTERVAL_HOUR, WEEK = AlarmManager.INTERVAL_DAY * 7;
    /**
     * Read when JUnit builds the test instance, before any nowIs call has replaced the default
     * zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The shadows read back what the app scheduled and posted through the real service
        // objects.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Makes "now" fall on the given weekday at hour:30 in the default time zone. */
    private static void nowIs(int dayOfWeek, int hour) {
        // The real instant stays fixed; only the zone offset changes, so local wall-clock time
        // moves while System.currentTimeMillis does not.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long now = c.getTimeInMillis();
        // Setting fields on the UTC calendar keeps the same Calendar week. For example, a real UTC
        // Wednesday 14:10 becomes Monday 21:30 of that week for (MONDAY, 21).
        c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 30);
        // The difference between the two instants becomes the raw offset, so local time reads the
        // target. It stays within about a week (under 605,000,000 ms), which fits the int cast.
        // Seconds are left as they were, which is why the assertions allow a minute of slack.
        TimeZone.setDefault(new SimpleTimeZone((int) (c.getTimeInMillis() - now), "Test"));
    }

    private ScheduledAlarm onlyAlarmFor(Class<?> receiver) {
        // getNextScheduledAlarm removes the alarm from the shadow's list, so a later onlyAlarmFor
        // in the same test sees only newly scheduled alarms.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The shadow keeps the Intent wrapped in the PendingIntent, which shows which receiver
        // class the alarm targets.
        assertEquals(receiver.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        return alarm;
    }

    private void send(PendingIntent pendingIntent) throws Exception {
        pendingIntent.send();
        // Broadcasts and activity starts from send() are queued on the main looper and only run
        // when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification onlyNotification(String title) {
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        return notification;
    }

    @Test
    public void firstStartShowsTheOnInstallNotificationOnceADayLater() throws Exception {
        // Robolectric started CivilEngApp as the device does on first start.
        ScheduledAlarm alarm = onlyAlarmFor(OnInstallNotificationsManager.class);
        // The app's onCreate ran before this test started, so the alarm is expected about 24 hours
        // after that moment, within the one-minute tolerance below.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow.getTimeInMillis(), alarm.triggerAtTime, 60000);
        // An interval of 0 means a one-shot alarm rather than a repeating one.
        assertEquals(0, alarm.interval);

        send(alarm.operation);
        Notification notification = onlyNotification("Your new Civil Eng. App");
        // Tapping the notification opens the home screen, tagged with the source extra.
        send(notification.contentIntent);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), opened.getComponent().getClassName());
        assertEquals("Notification - your new app", opened.getStringExtra(HomeScreen.SOURCE_EXTRA));

        // Never again: a repeated alarm shows nothing and the next start schedules nothing.
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The same PendingIntent is fired again after the first showing; it must post nothing.
        send(alarm.operation);
        assertEquals(0, notifications.size());
        ((CivilEngApp) app).onCreate();
        // Re-running onCreate models a later app start; it must not schedule the install alarm
        // again.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void weeklyJokeIsSharedByMailFromItsNotification() throws Exception {
        // First start 7 weeks ago on a Monday at 9:30; now it is Monday 21:30.
        nowIs(Calendar.MONDAY, 21);
        // 7 weeks and 12 hours before Monday 21:30 is a Monday at 9:30, seven weeks back.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("FIRST_APP_OPEN_TIME", System.currentTimeMillis() - 7 * WEEK - 12 * HOUR).commit();
        // Discards the alarm that first start scheduled, so only the one set by HomeScreen is
        // left.
        alarms.getNextScheduledAlarm(); // the on-install alarm
        Robolectric.setupActivity(HomeScreen.class);
        ScheduledAlarm alarm = onlyAlarmFor(JokeNotificationsManager.class);
        // The joke alarm repeats weekly, unlike the one-shot install alarm.
        assertEquals(WEEK, alarm.interval);

        send(alarm.operation);
        // Week 7 of 6 jokes wraps round to the second joke.
        String joke = app.getResources().getStringArray(R.array.Jokes)[1];
        Notification notification = onlyNotification("Joke of the week");
        assertEquals(joke, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Share Joke", notification.actions[0].title);
        // Before any share, the wall calculator screen shows its ad.
        assertEquals(View.VISIBLE, Robolectric.setupActivity(WallCalcScreen.class).findViewById(R.id.adView).getVisibility());

        // The notification's first action is the share button.
        send(notification.actions[0].actionIntent);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // Started from a receiver: the manifest's targetSdk 22 needs a new task (Robolectric's
        // SDK 35 raises targetSdk to 24, where the missing flag is not refused).
        assertTrue((mail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(joke));
        // The share hides the ad for a week.
        assertEquals(View.GONE, Robolectric.setupActivity(WallCalcScreen.class).findViewById(R.id.adView).getVisibility());
        // A last share time of one week and one hour ago is past the hiding period, so the ad
        // returns.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("LAST_SHARE_TIME", System.currentTimeMillis() - WEEK - HOUR).commit();
        assertEquals(View.VISIBLE, Robolectric.setupActivity(WallCalcScreen.class).findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void bootSchedulesTheJokeForTheNextMondayAtNine() throws Exception {
        // Each row is {weekday, hour, hours from that hour sharp to the next Monday 9:00}. For
        // example, Sunday 10 to Monday 9 is 23. Monday at 9:30 is already past 9:00, so its row
        // expects a full week, 168.
        int[][] nowAndHoursAhead = {
                {Calendar.SUNDAY, 10, 23}, {Calendar.MONDAY, 10, 7 * 24 - 1}, {Calendar.MONDAY, 8, 1},
                {Calendar.MONDAY, 9, 7 * 24}};
        // Without this, the install alarm would make the first onlyAlarmFor see two alarms.
        alarms.getNextScheduledAlarm(); // the on-install alarm
        for (int[] c : nowAndHoursAhead) {
            nowIs(c[0], c[1]);
            // The system sends the boot broadcast to the receivers the manifest declares for it.
            Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
            List<ResolveInfo> declared = app.getPackageManager().queryBroadcastReceivers(boot, 0);
            // The manifest must declare exactly one receiver for BOOT_COMPLETED; the explicit
            // broadcast goes to that class.
            assertEquals(1, declared.size());
            app.sendBroadcast(boot.setClassName(app, declared.get(0).activityInfo.name));
            shadowOf(Looper.getMainLooper()).idle();
            // onlyAlarmFor removes this alarm, so each loop pass starts from an empty alarm list.
            ScheduledAlarm alarm = onlyAlarmFor(JokeNotificationsManager.class);
            // Now is half past the hour, so the alarm at 9:00 sharp is half an hour short of c[2].
            assertEquals(c[2] * HOUR - HOUR / 2, alarm.triggerAtTime - System.currentTimeMillis(), 60000);
            // Rescheduling on boot must not post the joke immediately.
            assertEquals(0, notifications.size());
        }
    }
}
