/*
 * Facts about the device: its id, its language and the build it runs.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;

import java.util.Arrays;
import java.util.Locale;

/**
 * Small device queries: the Android id, the language in use and its change, and checks for pro
 * builds and ad-free devices. isAdFreeDevice builds on getDeviceId, so a device without an id is
 * compared as the empty string.
 */
public class DeviceHelper {

    public static String getDeviceId(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Gives an empty string instead of null when the system has no id.
        return (id == null) ? "" : id;
    }

    public static void applyLanguage(Activity activity, String language) {
        // A null or empty language keeps the current locale.
        if ((language == null) || (language.length() == 0))
            return;
        Locale locale = new Locale(language);
        // Changes both the JVM default locale and this activity's resources, so formatting and
        // loaded strings both follow the new language.
        Locale.setDefault(locale);
        Resources res = activity.getResources();
        // Works on a copy of the current configuration, so all other settings are kept and only
        // the locale changes.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static String getCurrentLanguage(Context ctx) {
        // Reports the first locale in the current configuration's locale list.
        return ctx.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static boolean isProBuild(boolean proBuild, String buildName) {
        // The result is the proBuild flag exactly as passed.
        return proBuild;
    }

    public static boolean isAdFreeDevice(Context ctx, String[] adFreeDeviceIds) {
        // True only when a list is given and it contains this device's id; a null list means no
        // device is ad-free.
        return (adFreeDeviceIds != null) && Arrays.asList(adFreeDeviceIds).contains(getDeviceId(ctx));
    }
}
