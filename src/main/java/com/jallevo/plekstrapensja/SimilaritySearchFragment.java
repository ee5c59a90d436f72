/*
 * A drawer screen that shows the title at drawer position ten.
 */
package com.jallevo.plekstrapensja;

public class SimilaritySearchFragment extends NavScreenFragment {

    public SimilaritySearchFragment() {
        super(10);
    }
}
