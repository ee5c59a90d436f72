/*
 * The language screen: the chosen language is stored and the activity is re-created in it.
 */
package com.jallevo.plekstrapensja;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jallevo.educatednumbers.AppUtils;

/**
 * Lists the language names; a tap stores the code at the same position and recreates the activity.
 */
public class LanguageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivityFragment) getActivity()).showNavMessage(7, false);
        View rootView = inflater.inflate(R.layout.language_screen, container, false);
        // language_codes must follow the order of language_names and be at least as long, because
        // one position indexes both arrays.
        final String[] codes = getResources().getStringArray(R.array.language_codes);
        ListView list = (ListView) rootView.findViewById(R.id.languageList);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.language_names)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the recreated activity already reads the new code.
            AppUtils.getPreferences(getActivity()).edit().putString("usrChooseLanguage", codes[position]).apply();
            getActivity().recreate();
        });
        return rootView;
    }
}
