/*
 * A drawer screen that shows the title at drawer position eight.
 */
package com.jallevo.plekstrapensja;

public class DrawResultsFragment extends NavScreenFragment {

    public DrawResultsFragment() {
        super(8);
    }
}
