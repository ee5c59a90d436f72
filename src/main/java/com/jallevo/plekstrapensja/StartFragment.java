/*
 * The start screen: the user chooses to work with the draw statistics or without them. Opened
 * from a notification, it hands the notification on instead.
 */
package com.jallevo.plekstrapensja;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class StartFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.start_screen, container, false);
        rootView.findViewById(R.id.btnWithStats).setOnClickListener(this);
        rootView.findViewById(R.id.btnWithoutStats).setOnClickListener(this);

        Bundle args = getArguments();
        if ((args != null) && args.containsKey("notifId"))
            ((MainActivityFragment) getActivity()).showNotificationFragment(args, args.getInt("notifId"));
        return rootView;
    }

    @Override
    public void onClick(View view) {
        MainActivityFragment activity = (MainActivityFragment) getActivity();
        if (view.getId() == R.id.btnWithStats)
            activity.saveStatsChoice(true, getArguments().getBoolean("noDrawsStored"));
        else
            activity.saveStatsChoice(false, false);
    }
}
