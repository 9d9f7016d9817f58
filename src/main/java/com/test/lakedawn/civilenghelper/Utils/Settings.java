/*
 * Wraps the app's default SharedPreferences in static getters and setters. Every write uses apply,
 * which updates the in-memory values at once and saves to disk in the background. Two timestamps
 * are kept in milliseconds. One is the first-open time, stored on first read. The other is the
 * last share time, which hides the ad for seven days.
 */
package com.test.lakedawn.civilenghelper.Utils;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's values in the default SharedPreferences.
 */
public class Settings {
    /**
     * Preference keys for long millisecond values.
     */
    private static final String FIRST_APP_OPEN_TIME = "FIRST_APP_OPEN_TIME";
    private static final String LAST_SHARE_TIME = "LAST_SHARE_TIME";

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * The time of the first call is stored and returned from then on.
     */
    public static long getFirstAppOpenTime(Context context) {
        // 0 stands for "not stored yet".
        long firstAppOpenTime = getPrefs(context).getLong(FIRST_APP_OPEN_TIME, 0);
        if (firstAppOpenTime == 0) {
            firstAppOpenTime = System.currentTimeMillis();
            // apply updates the in-memory preferences at once, so the next call returns this same
            // value.
            getPrefs(context).edit().putLong(FIRST_APP_OPEN_TIME, firstAppOpenTime).apply();
        }
        return firstAppOpenTime;
    }

    public static void setLastShareTime(Context context) {
        getPrefs(context).edit().putLong(LAST_SHARE_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * The ad stays hidden for a week after the user last shared.
     */
    public static boolean shouldHideAdView(Context context) {
        long lastShareTime = getPrefs(context).getLong(LAST_SHARE_TIME, 0);
        // With no share stored, lastShareTime is 0 and the difference is the whole epoch time, far
        // above the 604,800,000 ms in seven days, so the ad shows. A share three days ago gives
        // 259,200,000 ms, which is below the limit, so the ad is hidden.
        return System.currentTimeMillis() - lastShareTime < AlarmManager.INTERVAL_DAY * 7;
    }
}
