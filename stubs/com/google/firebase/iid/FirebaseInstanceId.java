/*
 * Stand-in for Firebase's FirebaseInstanceId (not served here). The token is a random one made on
 * first use and kept in the application's SharedPreferences.
 */
package com.google.firebase.iid;

import android.app.AppGlobals;
import android.content.SharedPreferences;
import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = AppGlobals.getInitialApplication().getSharedPreferences("firebase_iid", 0);
        if (!prefs.contains("token"))
            prefs.edit().putString("token", "iid-" + UUID.randomUUID()).commit();
        return prefs.getString("token", null);
    }
}
