/*
 * Wraps one MixpanelAPI instance behind static helpers for tracking events, registering super
 * properties and reaching People. Every helper goes through getInstance, which builds the instance
 * lazily from the first context it is given. Later contexts matter only for the "context"
 * property, which records the caller's class simple name. JSON errors while adding properties are
 * swallowed, so a bad value is left out of the event and the call still goes ahead.
 */
package com.test.lakedawn.civilenghelper.Utils;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class Reporter {
    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    private static final String LOG_TAG = "Reporter";

    private static Reporter _instance;
    private final MixpanelAPI _mixpanel;

    private Reporter(Context context) {
        _mixpanel = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN);
    }

    public static Reporter getInstance(Context context) {
        if (Reporter._instance == null) {
            Reporter._instance = new Reporter(context);
        }
        return Reporter._instance;
    }

    public static void flush(Context context) {
        Reporter.getInstance(context)._mixpanel.flush();
    }

    public static void registerSuperProp(Context context, String prop, Object Value) {
        JSONObject props = new JSONObject();
        addProp(props, prop, Value);
        Reporter.getInstance(context)._mixpanel.registerSuperProperties(props);
    }

    public static void report(Context context, String event) {
        // Tracks with no properties at all, so this variant also omits the "context" property.
        Reporter.getInstance(context)._mixpanel.track(event, null);
    }

    public static void report(Context context, String event, String prop, Object Value) {
        JSONObject props = new JSONObject();
        addProp(props, prop, Value);
        addcontextProp(context, props);
        // Only this one-property variant flushes immediately; the others leave events queued until
        // a flush.
        Reporter.getInstance(context)._mixpanel.track(event, props);
        Reporter.flush(context);
    }

    public static void report(Context context, String event, String prop1, Object Value1, String prop2, Object Value2) {
        JSONObject props = new JSONObject();

        addProp(props, prop1, Value1);
        addProp(props, prop2, Value2);
        addcontextProp(context, props);
        // Not flushed here, so the event stays queued until a flush.
        Reporter.getInstance(context)._mixpanel.track(event, props);
    }

    public static void report(Context context, String event,
                                 String prop1, Object Value1,
                                 String prop2, Object Value2,
                                 String prop3, Object Value3) {
        JSONObject props = new JSONObject();
        addProp(props, prop1, Value1);
        addProp(props, prop2, Value2);
        addProp(props, prop3, Value3);
        addcontextProp(context, props);
        Reporter.getInstance(context)._mixpanel.track(event, props);
    }

    public static MixpanelAPI.People getPeople(Context context) {
        return Reporter.getInstance(context)._mixpanel.getPeople();
    }

    private static void addcontextProp(Context context, JSONObject props) {
        try {
            // For example, a call from WallCalcScreen records "WallCalcScreen".
            props.put("context", context.getClass().getSimpleName());
        } catch (JSONException e) {
        }
    }

    /**
     * Shared by registerSuperProp and the report variants; a put that org.json rejects, such as a
     * NaN double, is silently skipped.
     */
    public static void addProp(JSONObject props, String name, Object value) {
        try {
            props.put(name, value);
        } catch (JSONException e) {
        }
    }

    public static void reportPopup(Context context, String name) {
        // Goes through the one-property variant and so flushes at once, while reportPopupAction
        // uses the two-property variant and does not.
        Reporter.report(context, "Popup", "name", name);
    }

    public static void reportPopupAction(Context context, String name, String action) {
        Reporter.report(context, "Popup CTA", "name", name, "action", action);
    }
}
