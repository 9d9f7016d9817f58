// Stand-in for the Crashlytics crash reporter (a reporting service, not rebuilt here): logs the
// exception locally instead of sending it.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
