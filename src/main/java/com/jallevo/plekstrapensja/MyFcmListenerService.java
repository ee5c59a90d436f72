/*
 * Receives push messages, and for those that carry a JSON payload under the data key "jsonMessage"
 * it parses the payload and then does one of two things: it stores a new draw and may notify the
 * user, or it shows a plain message notification. Draw payloads are written through DrawJsonParser
 * into the app database. This happens only while the "usrChooseStats" preference is on (default
 * true), and the write is retried up to five times on SQLite errors. A refreshed push token is
 * logged and registered through PushNotifications.
 */
package com.jallevo.plekstrapensja;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jallevo.educatednumbers.AppUtils;
import com.jallevo.educatednumbers.DateUtils;
import com.jallevo.educatednumbers.PushNotifications;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.MessageFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Messages without a "jsonMessage" entry are ignored silently, and handling always uses
        // the application context rather than the service itself.
        Map<String,String> data = message.getData();
        String jsonMessage;
        if (data.containsKey("jsonMessage")) {
            jsonMessage = data.get("jsonMessage");
            Context context = getApplicationContext();
            handleJsonMessage(context, "com.jallevo.plekstrapensja.DISPLAY_MESSAGE", jsonMessage);
        }
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        AppUtils.log("GCM","Refreshed token: " + newToken);
        // Each refresh registers the token again using the application context, so no activity
        // needs to be running.
        PushNotifications.registerToken(getApplication().getApplicationContext(),newToken,"https://drawdata.example",false);
    }

    private static void handleJsonMessage(Context ctx, String intentName, String jsonMessage){

        // Stays null when parsing fails; the exception is only logged, so a malformed payload
        // gives no notification and no database change.
        JSONObject jsonObject=null;
        int maxDbAttempts = 5;
        long timestamp = System.currentTimeMillis();

        try
        {
            jsonObject = new JSONObject(jsonMessage);
        }
        catch (JSONException ex)
        {
            AppUtils.log("MyFcmListenerService JSONException",ex.toString());
        }

        if (jsonObject!=null) {
            // optBoolean reads missing or non-boolean keys as false, so a payload without either
            // flag does nothing.
            boolean isDrawData = jsonObject.optBoolean("isDraw");
            boolean isMessageData = jsonObject.optBoolean("isMessage");

            SharedPreferences settings = AppUtils.getPreferences(ctx);
            int goodData = 0;

            // The draw branch takes precedence: a message payload is shown only when the payload
            // is not a draw or the user has turned "usrChooseStats" off.
            if (settings.getBoolean("usrChooseStats", true) && isDrawData) {
                int dbErrorCounter = 0;
                // retry the database work a few times on SQLite errors
                while (goodData == 0 && dbErrorCounter < maxDbAttempts) {
                    // The counter rises before each attempt, so at most maxDbAttempts (5) passes
                    // run; goodData becomes 1 only after a pass ends without SQLiteException.
                    dbErrorCounter++;

                    try {
                        String drawDate = DateUtils.formatDrawDate(jsonObject.optString("drawDate"));

                        // New data, update
                        String notificationTitle = ctx.getString(R.string.newDrawMessageGCM) + " " + drawDate + ", " + jsonObject.optString("drawID");

                        // The database is opened again on every attempt and closed even when the
                        // insert fails, so a failed pass never reuses or leaks a handle.
                        SQLiteDatabase db = AppUtils.openDatabase(ctx,MainActivityFragment.settings,"jallevo.plekstrapensja.db");
                        DrawJsonParser writer = new DrawJsonParser(db);
                        DrawJsonParser.DrawResult drawResult;
                        try {
                            drawResult = writer.parseDraw(jsonObject);
                        } finally {
                            db.close();
                        }

                        if (jsonObject.optBoolean("generateNotification")) {
                            StringBuilder userNumbers = new StringBuilder();
                            // Each number gets a leading comma, and substring(1) drops the first
                            // one: numbers {3, 17, 29} build ",3,17,29" and print as "3,17,29".
                            for (int i = 0; i < drawResult.numbers.length; i++){
                                userNumbers.append(",").append(drawResult.numbers[i]);
                            }
                            // Only the first word of the chosen-numbers label is kept, and line
                            // breaks in the bonus label become spaces so that each part stays on a
                            // single line.
                            String numbersLabel = ctx.getString(R.string.userChosenNumbersTitle).split(" ")[0];
                            String bonusLabel = ctx.getString(R.string.bonusNumber).replaceAll("(\\r|\\n)"," ");
                            // The title and both labels are format arguments, so braces or single
                            // quotes in them print as they are; {0} receives the joined numbers and
                            // {1} the bonus number.
                            String notificationContent = MessageFormat.format("{2}\n{3}: {0}\n{4}: {1}", userNumbers.substring(1), drawResult.bonusNumber, notificationTitle, numbersLabel, bonusLabel);

                            PushNotifications.showDrawNotification(ctx,MainActivityFragment.class,intentName,jsonMessage,notificationContent,notificationTitle,R.drawable.logo_smal_notificationl,timestamp);
                        }
                        goodData = 1;
                    } catch (SQLiteException ex) {
                        AppUtils.log("MyFcmListenerService generateNotification SQLiteException", ex.toString());
                        // Every failed pass logs and reports code 700; after the fifth failure the
                        // loop ends and no notification is shown.
                        AppUtils.reportError(700, null,null);
                        goodData = 0;
                    }
                }
            }
            else if (isMessageData) {

                String messageTitle = jsonObject.optString("messageTitle");
                String messageBody = jsonObject.optString("messageBody");
                String messageURL = jsonObject.optString("messageURL");

                // we are using the message title to determine if we have message data
                if(messageTitle.length() > 0) {
                    PushNotifications.showMessageNotification(ctx, MainActivityFragment.class, intentName, jsonMessage, messageTitle, messageBody, messageURL, R.drawable.logo_smal_notificationl);
                }
            }
        }
    }
}
