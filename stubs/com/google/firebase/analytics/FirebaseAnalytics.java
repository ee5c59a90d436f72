/*
 * Stand-in for Firebase Analytics: Google's Maven repository can't be reached
 * here; only the members this app calls. It logs what it is told instead of
 * sending it anywhere.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private volatile boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        String screenClass = screenClassOverride != null ? screenClassOverride
                : activity != null ? activity.getClass().getSimpleName() : null;
        log("screen " + screenName + " (" + screenClass + ")");
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        if (enabled) {
            collectionEnabled = true;
            log("collection enabled");
        } else {
            log("collection disabled");
            collectionEnabled = false;
        }
    }

    public void setUserProperty(String name, String value) {
        log("user property " + name + "=" + value);
    }

    private void log(String message) {
        if (collectionEnabled) {
            Log.i(TAG, message);
        }
    }
}
