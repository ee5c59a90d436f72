/*
 * Helpers shared by every screen: preferences, the database, logging and version facts.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jallevo.plekstrapensja.R;

/**
 * Static helpers for preferences, the draw database, logging and the app's version facts.
 * openDatabase creates the draws, allocations and combinations tables on every open, so each
 * caller gets the schema without a separate setup step and must close the connection itself.
 * appContext is filled by initialize and read by subclasses such as AppUtils, which must cope with
 * it still being null.
 */
public class CommonUtils {

    /**
     * Holds the application context rather than the activity, so keeping it does not keep a
     * finished activity alive. It stays null until initialize runs.
     */
    static Context appContext;

    public static SharedPreferences getPreferences(Context ctx) {
        // Uses the "<package>_preferences" file in private mode, the same file that
        // PreferenceManager's default preferences use.
        return ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static SQLiteDatabase openDatabase(Context ctx, ScreenState settings, String dbName) {
        // Opens or creates the file by name and then makes sure all three tables exist, so opening
        // is idempotent. Numbers are kept as text, for example "3,8,20", which the draw list
        // search and the CSV export depend on.
        SQLiteDatabase db = ctx.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        db.execSQL("create table if not exists draws(drawID INTEGER PRIMARY KEY, drawDate TEXT, numbers TEXT, bonusNumber INTEGER)");
        db.execSQL("create table if not exists allocations(number INTEGER PRIMARY KEY, appearances INTEGER, lastAppearDrawID INTEGER)");
        db.execSQL("create table if not exists combinations(combination TEXT PRIMARY KEY, appearances INTEGER, lastAppearDrawID INTEGER)");
        return db;
    }

    public static void log(String tag, String message) {
        // Every message is logged at warning level, whatever it reports.
        Log.w(tag, message);
    }

    public static boolean[] readProFlags(Context ctx, String[] keys) {
        SharedPreferences sp = getPreferences(ctx);
        boolean[] flags = new boolean[keys.length];
        for (int i = 0; i < keys.length; i++)
            flags[i] = sp.getBoolean(keys[i], false);
        return flags;
    }

    public static String getVersionName(Context ctx) {
        PackageInfo info = getPackageInfo(ctx);
        // An empty name is returned when the package info cannot be read.
        return (info == null) ? "" : info.versionName;
    }

    public static int getVersionCode(Context ctx) {
        PackageInfo info = getPackageInfo(ctx);
        // 0 is returned when the package info cannot be read.
        return (info == null) ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context ctx) {
        try {
            // Looks up the app's own package with no extra flags. A NameNotFoundException is
            // logged and turned into null, which both version getters check.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            log("CommonUtils", e.toString());
            return null;
        }
    }

    public static void initialize(Activity activity) {
        // Must run before anything that reads appContext.
        appContext = activity.getApplicationContext();
    }

    public static String buildVersionDescription(Context ctx, String versionDescr, String versionNumber) {
        // Builds the text as descr followed by the number in brackets; for example "Release" and
        // "12" give "Release (12)".
        return versionDescr + " (" + versionNumber + ")";
    }

    public static String getGameName(Context ctx) {
        return ctx.getString(R.string.gameName);
    }
}
