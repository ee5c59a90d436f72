/*
 * Stand-in for Firebase's FirebaseInstanceId: Google's Maven repository can't be
 * reached here; only the members this app calls. The token is a random one made
 * on first use and kept in the application's SharedPreferences.
 */
package com.google.firebase.iid;

import android.app.AppGlobals;
import android.app.Application;
import android.content.SharedPreferences;
import java.util.UUID;

public final class FirebaseInstanceId {
    private static final String PREFS = "firebase_iid";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        Application app = AppGlobals.getInitialApplication();
        if (app == null) {
            throw new IllegalStateException("No application yet");
        }
        SharedPreferences prefs = app.getSharedPreferences(PREFS, 0);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = "iid-" + UUID.randomUUID();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
