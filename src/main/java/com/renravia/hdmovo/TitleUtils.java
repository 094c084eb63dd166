/*
 * Removes a trailing season marker from titles; "The Show S02E05" becomes "The Show" and "Show
 * Season 1-3 Extra" becomes "Show".
 */
package com.renravia.hdmovo;

import kotlin.text.StringsKt;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

public final class TitleUtils {

    public static final TitleUtils INSTANCE = new TitleUtils();

    /**
     * Needs whitespace before "S" or "Season" and digits after it, and removes everything to the
     * end of the string; "Toy Story 3" is left untouched.
     */
    private static final Regex SEASON_SUFFIX = new Regex("\\s+(?:S|Season)\\s*(\\d+(?:-\\d+)?).*$", RegexOption.IGNORE_CASE);

    private TitleUtils() {
    }

    public static String cleanTitle(String title) {
        if (title == null || StringsKt.isBlank(title)) {
            // Null and blank titles come back unchanged, not trimmed.
            return title;
        }
        String stripped = StringsKt.trim(SEASON_SUFFIX.replace(title, "")).toString();
        if (!StringsKt.isBlank(stripped)) {
            return stripped;
        }
        // Used when the marker was the whole title: " S2" strips to empty, so the trimmed original
        // "S2" is returned.
        return StringsKt.trim(title).toString();
    }
}
