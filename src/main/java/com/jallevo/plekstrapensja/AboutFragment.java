/*
 * A navigation screen whose only code passes 12 to the NavScreenFragment constructor.
 */
package com.jallevo.plekstrapensja;

public class AboutFragment extends NavScreenFragment {

    public AboutFragment() {
        super(12);
    }
}
