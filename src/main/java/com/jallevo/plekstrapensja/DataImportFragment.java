/*
 * The data import page: reads the bundled draws and hands them to the activity, which stores
 * them and opens the main screen.
 */
package com.jallevo.plekstrapensja;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallevo.educatednumbers.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads the raw draws resource in the background and checks that it parses as a JSON array. It
 * then passes the text and a result code to MainActivityFragment.handleDataResult.
 */
public class DataImportFragment extends Fragment {

    /**
     * code stays null when reading or parsing failed and is 0 on success. drawData keeps the raw
     * text whenever it was read, even if parsing then failed.
     */
    public static class ImportResult {
        public Integer code;
        public String drawData;
    }

    private TextView status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.data_import, container, false);
        status = (TextView) rootView.findViewById(R.id.tvImportStatus);
        final MainActivityFragment activity = (MainActivityFragment) getActivity();
        // The fragment must be created with arguments, or this call throws. On a re-import, a
        // failure is shown here and the activity is not called.
        final boolean reImport = getArguments().getBoolean("reImportData");
        final Context ctx = activity.getApplicationContext();

        AsyncTask<Void, String, ImportResult> task = new AsyncTask<Void, String, ImportResult>() {
            @Override
            protected ImportResult doInBackground(Void... unused) {
                publishProgress(ctx.getString(R.string.readingDataPleaseWait));
                ImportResult result = new ImportResult();
                try (InputStream in = ctx.getResources().openRawResource(R.raw.draws)) {
                    result.drawData = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    // Parsed only as a check; the parsed array is dropped and the raw text is
                    // handed on. A JSONException skips the next line, so code stays null.
                    new JSONArray(result.drawData);
                    result.code = 0;
                } catch (IOException | JSONException e) {
                    AppUtils.log("DataImportFragment", e.toString());
                }
                return result;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                // onProgressUpdate runs on the main thread, so the status view can be changed
                // here.
                status.setText(values[0]);
            }

            @Override
            protected void onPostExecute(ImportResult result) {
                // On a first import the activity receives even a failed result, with code null,
                // and handles it itself.
                if ((result.code == null) && reImport)
                    status.setText(R.string.unknownProblemText);
                else
                    activity.handleDataResult(result.code, result.drawData, null, null);
            }
        };
        // The activity is given the task before it starts.
        activity.setDrawTask(task);
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting
        // behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }
}
