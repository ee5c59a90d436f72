/*
 * Message dialogs and the input lock used while a task runs.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * Shows single-button message dialogs and blocks or unblocks touch input on an activity window
 * while work runs. A lock made with setInputEnabled(false) stays until the same method is called
 * with true.
 */
public class DialogHelper {

    public static AlertDialog showMessageDialog(Context ctx, String title, String message, int iconId, String buttonText) {
        // The dialog is shown at once and returned. The positive button has no listener, so
        // pressing it only closes the dialog.
        return new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setIcon(iconId)
                .setPositiveButton(buttonText, null)
                .show();
    }

    public static void setInputEnabled(Context ctx, boolean enabled) {
        // Only an Activity has a window to lock, so any other context is ignored.
        if (!(ctx instanceof Activity))
            return;
        // FLAG_NOT_TOUCHABLE makes the window ignore touches; clearing the flag is the only way
        // back.
        if (enabled)
            ((Activity) ctx).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        else
            ((Activity) ctx).getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
