/*
 * The main screen: the generated ticket with its counts, the latest stored draw, and the buttons
 * that generate, open the filters and check the server for draws. Opened from a message
 * notification it shows that message.
 */
package com.jallevo.plekstrapensja;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallevo.educatednumbers.AppHelper;
import com.jallevo.educatednumbers.AppUtils;
import com.jallevo.educatednumbers.DrawViewHelper;
import com.jallevo.educatednumbers.ScreenLayouts;
import com.jallevo.educatednumbers.ScreenState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the main screen from the configured layout and connects its three buttons to the
 * activity. It also fills in the ticket, the latest draw and any message from a notification.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivityFragment activity = (MainActivityFragment) getActivity();
        ScreenState settings = MainActivityFragment.settings;
        activity.showNavMessage(0, false);

        // The layout comes from configuration, so every id looked up below must exist in each main
        // layout it can name.
        rootView = inflater.inflate(settings.config.mainLayout, container, false);
        activity.setMainActivityFragmentView(rootView);
        NumbersScreenFactory.applyLayout(settings, MainActivityFragment.adHelper, rootView, 0);
        // Without extended statistics, the listed views and view groups are hidden, not removed.
        if (!ScreenLayouts.hasExtendedStats(settings))
            AppHelper.setViewsVisibility(rootView, settings.display.mainExtendedViews, View.GONE, settings.display.mainExtendedViewGroups);

        rootView.findViewById(R.id.btnGenerate).setOnClickListener(this);
        rootView.findViewById(R.id.btnFilters).setOnClickListener(this);
        rootView.findViewById(R.id.btnCheckDraws).setOnClickListener(this);

        // The ticket and draw are redrawn on every creation, so coming back to this screen shows
        // the current ones.
        AppHelper.showTicket(settings, activity.getViewHelper(), rootView);
        DrawViewHelper.refreshDrawView(activity, settings, "jallevo.plekstrapensja.db", rootView,
                activity.getFragmentHost(), MainActivityFragment.statsChosen);
        showNotificationMessage();
        return rootView;
    }

    /**
     * Shows the title and body of the jsonMessage argument on two lines. The view is hidden first,
     * so a missing or unparsable message leaves nothing on screen.
     */
    private void showNotificationMessage() {
        String payload = (getArguments() == null) ? null : getArguments().getString("jsonMessage");
        TextView message = (TextView) rootView.findViewById(R.id.tvNotificationMessage);
        message.setVisibility(View.GONE);
        if (payload == null)
            return;
        try {
            JSONObject json = new JSONObject(payload);
            // optString gives "" for a missing field, so a message that has only a body starts
            // with an empty line.
            message.setText(json.optString("messageTitle") + "\n" + json.optString("messageBody"));
            message.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            AppUtils.log("MainFragment", e.toString());
        }
    }

    /**
     * Does nothing until onCreateView has set rootView, so calls that come earlier are dropped.
     */
    public void updateGenerationCounts(int small, int odd) {
        if (rootView != null)
            AppHelper.showGenerationCounts(rootView, small, odd);
    }

    @Override
    public void onClick(View view) {
        MainActivityFragment activity = (MainActivityFragment) getActivity();
        if (view.getId() == R.id.btnGenerate) {
            // A tap while a filter task is still running is ignored, so runs never overlap from
            // this button.
            if (!activity.isFilterTaskRunning())
                activity.refreshFilters(true, false);
        } else if (view.getId() == R.id.btnFilters)
            activity.toggleDrawer();
        else if (view.getId() == R.id.btnCheckDraws)
            activity.fetchDrawData(activity);
    }
}
