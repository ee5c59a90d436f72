/*
 * Push side of the app: registers the push token with the server, shows the draw and message
 * notifications and tells a running activity through a broadcast.
 */
package com.jallevo.educatednumbers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jallevo.plekstrapensja.R;

import java.util.Collections;

import org.json.JSONObject;

public class PushNotifications {

    /**
     * Posts the token in a JSON body to the resolved server's /register path on a new thread and
     * returns at once.
     */
    public static void registerToken(Context ctx, String token, String url, boolean logResponse) {
        ServerClient.postInBackground(ServerClient.resolveUrl(ctx, url) + "/register",
                new JSONObject(Collections.singletonMap("token", token)));
    }

    public static void showDrawNotification(Context ctx, Class<?> activityClass, String intentName, String jsonMessage,
            String content, String title, int icon, long timestamp) {
        // Draw notifications use id 1 and message notifications id 0, so a new draw notification
        // replaces the previous draw one, and likewise for messages.
        notify(ctx, activityClass, intentName, jsonMessage, 1, title, content, icon, timestamp);
    }

    public static void showMessageNotification(Context ctx, Class<?> activityClass, String intentName, String jsonMessage,
            String title, String body, String url, int icon) {
        // A non-empty url goes on its own line below the body.
        String text = ((url == null) || (url.length() == 0)) ? body : body + "\n" + url;
        notify(ctx, activityClass, intentName, jsonMessage, 0, title, text, icon,
                System.currentTimeMillis());
    }

    private static void notify(Context ctx, Class<?> activityClass, String intentName, String jsonMessage,
            int notifId, String title, String text, int icon, long timestamp) {
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists leaves its user settings unchanged, so this runs
        // before every notification; both kinds share the "draws" channel.
        manager.createNotificationChannel(new NotificationChannel("draws", ctx.getString(R.string.screenDrawslist),
                NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = new Intent(ctx, activityClass);
        // The opened activity gets the raw JSON message and the notification id as extras.
        open.putExtra("jsonMessage", jsonMessage);
        open.putExtra("notifId", notifId);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id is also the request code, so each kind keeps its own PendingIntent,
        // and FLAG_UPDATE_CURRENT puts the newest message into its extras.
        PendingIntent tap = PendingIntent.getActivity(ctx, notifId, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(ctx, "draws")
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setWhen(timestamp)
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build();
        manager.notify(notifId, notification);
        // Limited to this package, so only the app's own receivers for intentName get it, which
        // lets a running activity react.
        ctx.sendBroadcast(new Intent(intentName).setPackage(ctx.getPackageName()));
    }
}
