/*
 * A drawer screen that shows the title at drawer position four.
 */
package com.jallevo.plekstrapensja;

public class StatisticsFragment extends NavScreenFragment {

    public StatisticsFragment() {
        super(4);
    }
}
