/*
 * The settings screen: the default small-number and odd-number counts read at start.
 */
package com.jallevo.plekstrapensja;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.jallevo.educatednumbers.AppUtils;

/**
 * Lets the user save default small and odd counts, each capped at the number of picked numbers.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivityFragment) getActivity()).showNavMessage(13, false);
        View rootView = inflater.inflate(R.layout.settings_screen, container, false);
        final SharedPreferences sp = AppUtils.getPreferences(getActivity());
        int max = MainActivityFragment.settings.config.pickedNumbers;
        final SeekBar small = (SeekBar) rootView.findViewById(R.id.sbDefaultSmall);
        final SeekBar odd = (SeekBar) rootView.findViewById(R.id.sbDefaultOdd);
        // Both bars run from 0 to pickedNumbers; with 5 picked numbers each allows 0 to 5.
        small.setMax(max);
        odd.setMax(max);
        // Seeded from the current generation settings, not read back from the stored preferences.
        small.setProgress(MainActivityFragment.settings.generation.numbersToGenerate);
        odd.setProgress(MainActivityFragment.settings.generation.jokersToGenerate);

        rootView.findViewById(R.id.btnSaveSettings).setOnClickListener(v -> {
            // The small bar goes to defaultNumbersToGenerate and the odd bar to
            // defaultJokersToGenerate. This handler only writes preferences and leaves the current
            // generation settings as they are.
            sp.edit().putInt("defaultNumbersToGenerate", small.getProgress())
                    .putInt("defaultJokersToGenerate", odd.getProgress()).apply();
            Toast.makeText(getActivity(), R.string.settingsSaved, Toast.LENGTH_SHORT).show();
        });
        return rootView;
    }
}
