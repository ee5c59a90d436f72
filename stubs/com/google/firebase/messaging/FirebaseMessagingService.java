/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: Google's Maven
 * repository can't be reached here; only the members this app calls. Nothing
 * delivers messages; tests call onMessageReceived / onNewToken directly.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
