/*
 * Builds the toolbar title.
 */
package com.jallevo.educatednumbers;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class TitleHelper {

    /**
     * Joins appName, wordFor and gameName with single spaces and colours only the game name. With
     * "A", "for" and "Numbers", the prefix "A for " is 6 characters, so the span covers 6 to 13.
     */
    public static SpannableString buildTitle(String appName, String wordFor, String gameName, int gameColor) {
        String prefix = appName + " " + wordFor + " ";
        SpannableString title = new SpannableString(prefix + gameName);
        // SPAN_EXCLUSIVE_EXCLUSIVE means text inserted later at either edge of the game name does
        // not take its colour.
        title.setSpan(new ForegroundColorSpan(gameColor), prefix.length(), title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return title;
    }
}
