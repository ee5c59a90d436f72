/*
 * Date texts of the draws.
 */
package com.jallevo.educatednumbers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    /**
     * A stored date such as "2026-12-12" is shown as "12.12.2026"; anything else is shown as
     * given.
     */
    public static String formatDrawDate(String drawDate) {
        try {
            SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            stored.setLenient(false);
            return new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(stored.parse(drawDate));
        } catch (ParseException | NullPointerException e) {
            return drawDate;
        }
    }
}
