/*
 * Stand-in for androidx.multidex's MultiDex: Google's Maven repository can't be
 * reached here; only the member this app calls.
 */
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
