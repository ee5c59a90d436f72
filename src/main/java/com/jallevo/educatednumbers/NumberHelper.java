/*
 * Checks numbers against the game configuration: how many are drawn and their ranges.
 */
package com.jallevo.educatednumbers;

import java.util.Arrays;

public class NumberHelper {

    private final ScreenState.Config config;

    public NumberHelper(ScreenState settings) {
        this.config = settings.config;
    }

    /**
     * Valid numbers run from 1 to config.maxNumber inclusive.
     */
    public boolean isValidNumber(int number) {
        return (number >= 1) && (number <= config.maxNumber);
    }

    /**
     * Accepts numbers split by commas, whitespace or both: "3, 17 8" gives 3, 8, 17 when three
     * numbers are drawn. Returns null for blank text, a wrong count, a non-integer, an
     * out-of-range number or a duplicate, which the sort places side by side.
     */
    public int[] parseNumbers(String text) {
        String[] parts = text.trim().split("[,\\s]+");
        if ((text.trim().length() == 0) || (parts.length != config.drawnNumbers))
            return null;
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            Integer number = parseInt(parts[i]);
            if ((number == null) || !isValidNumber(number))
                return null;
            numbers[i] = number;
        }
        Arrays.sort(numbers);
        for (int i = 1; i < numbers.length; i++)
            if (numbers[i] == numbers[i - 1])
                return null;
        return numbers;
    }

    /**
     * A bonus runs from 1 to config.groupSize, not to maxNumber.
     */
    public Integer parseBonus(String text) {
        Integer bonus = parseInt(text.trim());
        return ((bonus == null) || (bonus < 1) || (bonus > config.groupSize)) ? null : bonus;
    }

    /**
     * Returns null instead of throwing for text that is not an integer, null included.
     */
    static Integer parseInt(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
