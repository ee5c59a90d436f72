/*
 * Stand-in for androidx.multidex's MultiDex (not served here).
 */
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
        // Android 5 and later load every dex file of the app themselves.
    }
}
