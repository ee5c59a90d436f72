/*
 * Shared helpers for every test class. The DrawData rule runs a DrawDataServer for each test and
 * writes its URL to the serverUrl preference, which the app reads. launch builds the activity with
 * the static adHelper cleared, and launchWithDraws also taps btnWithStats and waits for 40 stored
 * draws and MainFragment. Tests wait for background work through await, which idles the main
 * looper, checks the condition and sleeps 20 ms, for up to 15 seconds.
 */
package com.jallevo.plekstrapensja;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallevo.educatednumbers.AppUtils;

import drawdata.DrawDataServer;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the host does, against the draw-data stand-in, and waits for its tasks.
 */
class TestSupport {

    /**
     * A per-test rule: a new server starts before each test and stops after it.
     */
    static class DrawData extends ExternalResource {
        DrawDataServer server;

        @Override
        protected void before() throws Exception {
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    static DrawDataServer startServer() throws Exception {
        // Port 0 lets the system choose a free port, so separate test servers do not collide.
        DrawDataServer server = DrawDataServer.start(0);
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("serverUrl", server.getUrl()).commit();
        return server;
    }

    /**
     * Binds a free loopback port and closes it at once, so the stored URL names a port where
     * nothing listens.
     */
    static void pointAtClosedPort() throws Exception {
        java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        socket.close();
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("serverUrl", "http://127.0.0.1:" + socket.getLocalPort()).commit();
    }

    static ActivityController<MainActivityFragment> launch() {
        // adHelper is static and outlives an activity, so it is cleared here to let each launch
        // build its own.
        MainActivityFragment.adHelper = null;
        ActivityController<MainActivityFragment> controller =
                Robolectric.buildActivity(MainActivityFragment.class).setup();
        idle();
        return controller;
    }

    static ActivityController<MainActivityFragment> launchWithDraws() {
        ActivityController<MainActivityFragment> controller = launch();
        // btnWithStats starts the app with the bundled draws; the wait covers both the 40 stored
        // rows and the switch to MainFragment.
        controller.get().findViewById(R.id.btnWithStats).performClick();
        await(() -> (drawCount(controller.get()) == 40) && (current(controller.get()) instanceof MainFragment));
        return controller;
    }

    static long drawCount(Context ctx) {
        // The database is opened and closed on every call, so each count sees what the app has
        // committed so far.
        SQLiteDatabase db = AppUtils.openDatabase(ctx, null, "jallevo.plekstrapensja.db");
        long count = DatabaseUtils.queryNumEntries(db, "draws");
        db.close();
        return count;
    }

    static Fragment current(Activity activity) {
        // Returns the fragment now in frame_container, or null when none is attached.
        return activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling before each check lets results that background tasks have posted to the main
            // looper run first.
            idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gathers the text of visible TextViews depth-first, one per line; a hidden view skips its
     * whole subtree, and empty texts are left out.
     */
    static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if ((view instanceof TextView) && (((TextView) view).getText().length() > 0))
            text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text);
    }
}
