/*
 * Stand-in for Firebase Analytics (not served here). It logs what it is told, while collection is
 * enabled.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private boolean collectionEnabled = true;

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        log("screen " + screenName);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setUserProperty(String name, String value) {
        log("user property " + name + "=" + value);
    }

    /**
     * Only writes to Logcat; the real SDK queues and uploads events.
     */
    private void log(String message) {
        if (collectionEnabled)
            Log.i("FirebaseAnalytics", message);
    }
}
