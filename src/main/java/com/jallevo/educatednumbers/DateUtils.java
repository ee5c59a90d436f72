/*
 * Date texts of the draws.
 */
package com.jallevo.educatednumbers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns a stored year-month-day draw date into day.month.year for display, and gives back any
 * input it cannot parse unchanged.
 */
public class DateUtils {

    public static String formatDrawDate(String drawDate) {
        try {
            // Strict parsing rejects impossible parts such as month 13 instead of rolling them
            // into the next year.
            SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            stored.setLenient(false);
            return new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(stored.parse(drawDate));
        } catch (ParseException | NullPointerException e) {
            // Covers both unparseable text and a null date; null comes back as null.
            return drawDate;
        }
    }
}
