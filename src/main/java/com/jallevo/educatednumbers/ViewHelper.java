/*
 * The filter drawer's controls and the ticket generated on the main screen, kept for the
 * activity's lifetime.
 */
package com.jallevo.educatednumbers;

import android.view.View;
import android.widget.SeekBar;

import com.jallevo.plekstrapensja.R;

public class ViewHelper {

    public final View root;
    public final SeekBar smallBigSeekBar;
    public final SeekBar smallBigJokerSeekBar;
    int[] ticket = new int[0];
    int bonusNumber;

    public ViewHelper(View root, ScreenState settings) {
        this.root = root;
        smallBigSeekBar = (SeekBar) root.findViewById(R.id.sbSmallBig);
        smallBigJokerSeekBar = (SeekBar) root.findViewById(R.id.sbSmallBigJoker);
    }

    public int[] getTicket() {
        return ticket.clone();
    }
}
