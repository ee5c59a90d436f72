/*
 * App-level helpers on top of CommonUtils: error reports and the default number selection.
 */
package com.jallevo.educatednumbers;

import java.util.Arrays;

public class AppUtils extends CommonUtils {

    public static void reportError(int code, String message, String details) {
        String version = (appContext == null) ? "" : getVersionName(appContext);
        log("AppUtils", "error " + code + " in " + version + ": " + message + " " + details);
    }

    public static int[] getDefaultSelection(String saved) {
        return (saved == null) ? new int[0]
                : Arrays.stream(saved.split(",")).mapToInt(n -> Integer.parseInt(n.trim())).toArray();
    }
}
