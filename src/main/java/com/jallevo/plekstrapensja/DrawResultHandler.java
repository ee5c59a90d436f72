/*
 * Shows the loaded draws and the texts of a load in the draw list layout, and gives the popup
 * parameters of a screen.
 */
package com.jallevo.plekstrapensja;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallevo.educatednumbers.FragmentHost;
import com.jallevo.educatednumbers.ScreenState;
import com.jallevo.educatednumbers.UpgradeHelper;

import java.util.Map;

/**
 * Fills the draw list layout inside rootView and builds popup parameters from the values given at
 * construction.
 */
public class DrawResultHandler {

    private final Activity activity;
    private final String dbName;
    private final boolean purchaseEnabled;
    private final FragmentHost host;
    private final View rootView;

    public DrawResultHandler(Activity activity, String dbName, ScreenState settings, boolean purchaseEnabled,
            FragmentHost host, View rootView) {
        this.activity = activity;
        this.dbName = dbName;
        this.purchaseEnabled = purchaseEnabled;
        // A null host falls back to the activity, which must then implement FragmentHost or this
        // cast throws ClassCastException.
        this.host = (host == null) ? (FragmentHost) activity : host;
        this.rootView = rootView;
    }

    public UpgradeHelper.PopupParams getPopupParams() {
        return new UpgradeHelper.PopupParams(activity, host, purchaseEnabled, rootView, dbName);
    }

    /**
     * Rebuilds the list with one line per entry, in the map's iteration order. error and moreInfo
     * must not be null, because their lengths are read.
     */
    public void showResult(Map<Integer, String> draws, String sourceURI, String title, String error,
            String moreInfo, boolean isError) {
        ((TextView) rootView.findViewById(R.id.drawListTitle)).setText(title);
        TextView errorView = (TextView) rootView.findViewById(R.id.drawListError);
        errorView.setText(error);
        // Red marks a real error; otherwise the same line carries a note in dark grey. An empty
        // error text hides the line entirely.
        errorView.setTextColor(isError ? Color.RED : Color.DKGRAY);
        errorView.setVisibility(error.length() > 0 ? View.VISIBLE : View.GONE);
        ((TextView) rootView.findViewById(R.id.drawListInfo)).setText(
                (moreInfo.length() > 0 ? moreInfo + "\n" : "") + sourceURI);

        LinearLayout list = (LinearLayout) rootView.findViewById(R.id.drawListContainer);
        // The container is cleared first, so a repeated call replaces the old lines instead of
        // adding to them.
        list.removeAllViews();
        int[] shown = new int[draws.size()];
        int i = 0;
        for (Map.Entry<Integer, String> draw : draws.entrySet()) {
            TextView line = new TextView(activity);
            line.setText(draw.getKey() + "  " + draw.getValue());
            list.addView(line);
            shown[i++] = draw.getKey();
        }
        // The container's tag holds the shown draw IDs in display order; keys 339 then 338 give
        // {339, 338}.
        list.setTag(shown);
    }
}
