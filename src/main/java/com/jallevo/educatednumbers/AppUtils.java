/*
 * App-level helpers on top of CommonUtils: error reports and the default number selection.
 */
package com.jallevo.educatednumbers;

public class AppUtils extends CommonUtils {

    public static void reportError(int code, String message, String details) {
        String version = (appContext == null) ? "" : getVersionName(appContext);
        log("AppUtils", "error " + code + " in " + version + ": " + message + " " + details);
    }

    public static int[] getDefaultSelection(String saved) {
        if ((saved == null) || (saved.trim().length() == 0))
            return new int[0];
        String[] parts = saved.split(",");
        int[] selection = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            selection[i] = Integer.parseInt(parts[i].trim());
        return selection;
    }
}
