/*
 * A drawer screen that names itself in the subtitle and shows its title.
 */
package com.jallevo.plekstrapensja;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Subclasses pass their drawer position, which picks both the nav message and the title from
 * nav_drawer_items.
 */
public abstract class NavScreenFragment extends Fragment {

    private final int position;

    /**
     * The constructor is package-private, so only classes in this package can extend this class.
     */
    NavScreenFragment(int position) {
        this.position = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivityFragment) getActivity()).showNavMessage(position, false);
        View rootView = inflater.inflate(R.layout.nav_screen, container, false);
        ((TextView) rootView.findViewById(R.id.tvScreenTitle)).setText(
                Html.fromHtml(getResources().getStringArray(R.array.nav_drawer_items)[position]));
        return rootView;
    }
}
