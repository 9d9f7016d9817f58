/*
 * On each process start, initializes ContactsManager and Crashlytics through Fabric, then calls
 * OnInstallNotificationsManager.init only while the stored FIRST_APP_OPEN_NOTIFICATION_SHOWED flag
 * is false, which is also the default when unset.
 */
package com.test.lakedawn.civilenghelper;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.test.lakedawn.civilenghelper.Utils.ContactsManager;
import com.test.lakedawn.civilenghelper.Utils.Settings;
import com.test.lakedawn.civilenghelper.reciever.OnInstallNotificationsManager;

import io.fabric.sdk.android.Fabric;

public class CivilEngApp extends Application {

    public static final String FIRST_APP_OPEN_NOTIFICATION_SHOWED = "FIRST_APP_OPEN_NOTIFICATION_SHOWED";

    @Override
    public void onCreate() {
        super.onCreate();
        ContactsManager.getInstance(this);
        Fabric.with(this, new Crashlytics());
        boolean firstAppOpenNotificationShowen = Settings.getBoolean(this, FIRST_APP_OPEN_NOTIFICATION_SHOWED, false);
        if (!firstAppOpenNotificationShowen) {
            OnInstallNotificationsManager.init(this);
        }
    }
}
