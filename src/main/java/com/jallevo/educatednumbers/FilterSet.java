/*
 * The filters of a generated ticket: how many small numbers and how many odd numbers it holds.
 */
package com.jallevo.educatednumbers;

public class FilterSet {

    public int smallCount;
    public int oddCount;
    public boolean newTickets;

    /**
     * Starts from the generation defaults: smallCount from numbersToGenerate and oddCount from
     * jokersToGenerate, so with the ScreenState defaults a new filter is 2 and 3.
     */
    public FilterSet(ScreenState settings) {
        smallCount = settings.generation.numbersToGenerate;
        oddCount = settings.generation.jokersToGenerate;
    }

    public String toSavedString() {
        return smallCount + ";" + oddCount;
    }

    /**
     * Reverses toSavedString: "4;1" gives smallCount 4 and oddCount 1. A null string, a wrong
     * count of parts or a non-integer part leaves both defaults in place.
     */
    static FilterSet fromSavedString(ScreenState settings, String saved) {
        FilterSet filter = new FilterSet(settings);
        String[] parts = (saved == null) ? new String[0] : saved.split(";");
        if (parts.length == 2) {
            Integer small = NumberHelper.parseInt(parts[0]);
            Integer odd = NumberHelper.parseInt(parts[1]);
            if ((small != null) && (odd != null)) {
                filter.smallCount = small;
                filter.oddCount = odd;
            }
        }
        return filter;
    }
}
