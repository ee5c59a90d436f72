/*
 * Tests the push service by building it with Robolectric and passing a RemoteMessage whose
 * "jsonMessage" entry holds either a draw or a text message. A draw is stored in the app database
 * and, when the payload asks, notified under id 1; a message is notified under id 0. The tests
 * read notification extras, open activities from the saved content intents, and wait for token
 * registration to reach the DrawData rule's server.
 */
package com.jallevo.plekstrapensja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.jallevo.educatednumbers.AppUtils;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String DRAW = "{\"isDraw\":true,\"generateNotification\":true,\"drawID\":340,"
            + "\"drawDate\":\"2026-12-12\",\"numbers\":[3,8,17,29,33],\"bonusNumber\":2}";
    private static final String MESSAGE = "{\"isMessage\":true,\"messageTitle\":\"Hello\",\"messageBody\":\"New version\"}";

    /**
     * Most tests launch no activity, so the database starts without bundled draws and one received
     * draw gives a count of 1.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestSupport.DrawData drawData = new TestSupport.DrawData();

    private MyFcmListenerService receive(String json) {
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        // The payload travels only in the data map, under the key "jsonMessage".
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("jsonMessage", json)));
        return service;
    }

    private ShadowNotificationManager notifications() {
        return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private String text(int id, String key) {
        return notifications().getNotification(id).extras.getCharSequence(key).toString();
    }

    @Test
    public void aDrawIsStoredAndNotified() {
        receive(DRAW);
        assertEquals(1, TestSupport.drawCount(app));
        assertEquals("New draw 12.12.2026, 340", text(1, Notification.EXTRA_TITLE));
        assertEquals("New draw 12.12.2026, 340\nNumbers: 3,8,17,29,33\nBonus number: 2", text(1, Notification.EXTRA_TEXT));
    }

    @Test
    public void aMessageIsNotified() {
        receive(MESSAGE);
        assertEquals("Hello", text(0, Notification.EXTRA_TITLE));
        assertEquals("New version", text(0, Notification.EXTRA_TEXT));
    }

    @Test
    public void payloadsThatStoreOrNotifyLess() {
        // Neither malformed JSON nor a message with an empty title produces a notification.
        receive("{not json");
        receive(MESSAGE.replace("Hello", ""));
        assertEquals(0, notifications().size());

        // Without generateNotification the draw is still stored, but nothing is posted.
        receive(DRAW.replace("\"generateNotification\":true,", ""));
        assertEquals(1, TestSupport.drawCount(app));
        assertEquals(0, notifications().size());

        // With usrChooseStats false, draw 341 is neither stored (the count stays 1) nor notified.
        AppUtils.getPreferences(app).edit().putBoolean("usrChooseStats", false).commit();
        receive(DRAW.replace("340", "341"));
        assertEquals(1, TestSupport.drawCount(app));
        assertEquals(0, notifications().size());
    }

    @Test
    public void aTappedNotificationOpensItsScreen() {
        receive(DRAW);
        receive(MESSAGE);
        // The intent saved in notification 1 starts an activity that shows draw 340 in its screen
        // text.
        MainActivityFragment drawScreen = Robolectric.buildActivity(MainActivityFragment.class, Shadows.shadowOf(
                notifications().getNotification(1).contentIntent).getSavedIntent()).setup().get();
        TestSupport.idle();
        assertEquals("Draw 340, 12.12.2026: 3 8 17 29 33 + 2",
                ((TextView) drawScreen.findViewById(R.id.tvScreenText)).getText().toString());

        MainActivityFragment messageScreen = Robolectric.buildActivity(MainActivityFragment.class, Shadows.shadowOf(
                notifications().getNotification(0).contentIntent).getSavedIntent()).setup().get();
        TestSupport.idle();
        assertEquals("Hello\nNew version", ((TextView) messageScreen.findViewById(R.id.tvNotificationMessage)).getText().toString());
    }

    @Test
    public void theRunningActivityShowsAPushedDraw() {
        // This test launches with the 40 bundled draws; a pushed draw must reach the main screen
        // of the running activity.
        MainActivityFragment activity = TestSupport.launchWithDraws().get();
        receive(DRAW);
        TestSupport.idle();
        assertEquals("Draw 340, 12.12.2026: 3 8 17 29 33 + 2", ((TextView) activity.findViewById(R.id.tvLatestDraw)).getText().toString());
    }

    @Test
    public void aNewTokenIsRegistered() {
        Robolectric.setupService(MyFcmListenerService.class).onNewToken("token-1");
        // Registration is sent in the background, and the server logs it as path plus body.
        TestSupport.await(() -> drawData.server.received.contains("/register {\"token\":\"token-1\"}"));
    }
}
