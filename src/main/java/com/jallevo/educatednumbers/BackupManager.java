/*
 * The data screen's archive: a copy of the database file in the app's files folder, and the data
 * facts that the screen shows.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jallevo.plekstrapensja.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Keeps one archive per database as the file "<dbName>.backup" in the app's files folder. Backup
 * copies the live database file there and restore copies it back, both replacing the target. The
 * restore and delete buttons are enabled only while that file exists, and every action ends by
 * refreshing them; restore also refreshes the drawer counts because the stored draws may have
 * changed. The class also shows the data facts text and enables the update button only when a push
 * token is present.
 */
public class BackupManager implements DrawDataHelper {

    private final Activity activity;
    private final String dbName;

    /**
     * Only the activity and database name are kept; the other arguments are not stored.
     */
    public BackupManager(Activity activity, String dbName, ScreenState settings, View rootView, boolean compactLayout) {
        this.activity = activity;
        this.dbName = dbName;
    }

    static File archive(Context ctx, String dbName) {
        // The single place where the archive path is built, so backup, restore, delete and the
        // button states all agree on it.
        return new File(ctx.getFilesDir(), dbName + ".backup");
    }

    public void backup(Button btnBackup, Button btnRestore, Button btnDelete) {
        // The database file is taken from getDatabasePath, the same file openDatabase opens by
        // name.
        copy(activity, activity.getDatabasePath(dbName), archive(activity, dbName), R.string.backupDone);
        refreshButtons(btnBackup, btnRestore, btnDelete);
    }

    @Override
    public void refreshButtons(Button btnBackup, Button btnRestore, Button btnDelete) {
        // Only the restore and delete buttons depend on the archive; the backup button stays as it
        // is.
        refreshButtons(activity, dbName, btnRestore, btnDelete);
    }

    private static void refreshButtons(Context ctx, String dbName, Button btnRestore, Button btnDelete) {
        // Both buttons are enabled exactly when the archive file exists.
        boolean hasArchive = archive(ctx, dbName).exists();
        btnRestore.setEnabled(hasArchive);
        btnDelete.setEnabled(hasArchive);
    }

    public static void restore(Activity activity, ScreenState settings, String dbName, View rootView, boolean compactLayout,
            ArrayList<NavDrawerItem> drawerItems, ListView drawerList) {
        // Copies the archive over the live database file; without an archive the copy fails and
        // the noArchive message is shown.
        copy(activity, archive(activity, dbName), activity.getDatabasePath(dbName), R.string.restoreDone);
        // Updates the drawer counts so the draw total matches the restored data.
        AppHelper.refreshDrawer(activity, settings, dbName, drawerItems, drawerList, "", "");
        refreshButtons(activity, dbName, (Button) rootView.findViewById(R.id.btnRestore),
                (Button) rootView.findViewById(R.id.btnDeleteUserArchive));
    }

    public static void deleteArchive(Activity activity, ScreenState settings, String dbName, View rootView, boolean compactLayout,
            ArrayList<NavDrawerItem> drawerItems, ListView drawerList) {
        // File.delete returns false when there was no archive, which selects the noArchive
        // message.
        boolean deleted = archive(activity, dbName).delete();
        Toast.makeText(activity, deleted ? R.string.archiveDeleted : R.string.noArchive, Toast.LENGTH_LONG).show();
        refreshButtons(activity, dbName, (Button) rootView.findViewById(R.id.btnRestore),
                (Button) rootView.findViewById(R.id.btnDeleteUserArchive));
    }

    private static void copy(Context ctx, File from, File to, int doneMessage) {
        try {
            // REPLACE_EXISTING lets a new backup overwrite the old archive and a restore overwrite
            // the live file.
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Toast.makeText(ctx, doneMessage, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            CommonUtils.log("BackupManager", e.toString());
            // Any IOException, in either direction, is logged and reported as noArchive.
            Toast.makeText(ctx, R.string.noArchive, Toast.LENGTH_LONG).show();
        }
    }

    public static void setupUpdateButton(Activity activity, Button btnUpdate, View rootView) {
        // Enabled only when FirebaseInstanceId already holds a token.
        btnUpdate.setEnabled(FirebaseInstanceId.getInstance().getToken() != null);
    }

    public static void showDataInfo(Activity activity, View rootView, String url, String token) {
        // Reads its facts from the fixed "jallevo.plekstrapensja.db" file, whatever database name
        // the other methods were given.
        SQLiteDatabase db = CommonUtils.openDatabase(activity, null, "jallevo.plekstrapensja.db");
        long count = DrawViewHelper.countDraws(db);
        // latestDraw's result is used as index 0 for the draw id and index 1 for the stored date;
        // null stands for no draw.
        String[] last = DrawViewHelper.latestDraw(db);
        db.close();
        ((TextView) rootView.findViewById(R.id.tvDataInfo)).setText(MessageFormat.format(
                activity.getString(R.string.dataInfoText), String.valueOf(count),
                (last == null) ? "-" : last[0] + ", " + DateUtils.formatDrawDate(last[1]),
                ServerClient.resolveUrl(activity, url), token));
    }
}
