/*
 * The numbers of the ticket generated on the main screen.
 */
package com.jallevo.educatednumbers;

import java.util.Arrays;

public class SelectionBuilder {

    /**
     * Keeps only ticket numbers from 1 to maxNumber, in ticket order unless sorted: ticket 12, 0,
     * 5 gives 12, 5, or 5, 12 when sorted. Duplicates are kept.
     */
    public static int[] build(ViewHelper vh, NumberHelper numberHelper, boolean sorted) {
        int[] ticket = vh.getTicket();
        int[] selection = new int[ticket.length];
        int count = 0;
        for (int number : ticket)
            if (numberHelper.isValidNumber(number))
                selection[count++] = number;
        selection = Arrays.copyOf(selection, count);
        if (sorted)
            Arrays.sort(selection);
        return selection;
    }
}
