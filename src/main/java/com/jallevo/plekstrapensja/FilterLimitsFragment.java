/*
 * The filter limits screen: the small-number and odd-number counts of the next tickets.
 */
package com.jallevo.plekstrapensja;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

/**
 * Shows two seek bars capped by the activity's maximum values and seeded from the drawer's bars,
 * then applies the chosen counts on the main screen.
 */
public class FilterLimitsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MainActivityFragment activity = (MainActivityFragment) getActivity();
        // Marks drawer position 2, which is this screen's entry.
        activity.showNavMessage(2, false);
        View rootView = inflater.inflate(R.layout.filter_limits, container, false);

        String[] maxValues = activity.getSeekBarMaxValues();
        final SeekBar small = (SeekBar) rootView.findViewById(R.id.sbLimitSmall);
        final SeekBar odd = (SeekBar) rootView.findViewById(R.id.sbLimitOdd);
        // maxValues must hold at least two numeric strings; a non-numeric one makes parseInt
        // throw.
        small.setMax(Integer.parseInt(maxValues[0]));
        odd.setMax(Integer.parseInt(maxValues[1]));
        // Starts from the drawer's current bars, so this screen opens with the values already set
        // there.
        small.setProgress(activity.getViewHelper().smallBigSeekBar.getProgress());
        odd.setProgress(activity.getViewHelper().smallBigJokerSeekBar.getProgress());

        // The counts are handed to the main fragment, so the main screen is opened first.
        rootView.findViewById(R.id.btnApplyLimits).setOnClickListener(v -> {
            activity.selectNavItem(0);
            // executePendingTransactions makes the switch happen now instead of on a later pass of
            // the main loop.
            activity.getFragmentManager().executePendingTransactions();
            activity.applyFilterRange(small.getProgress(), odd.getProgress(), 2);
        });
        return rootView;
    }
}
