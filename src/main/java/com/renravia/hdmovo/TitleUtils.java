package com.renravia.hdmovo;

import unnamed.StringExtensions;
import unnamed.TextRegex;

public final class TitleUtils {

    public static final TitleUtils INSTANCE = new TitleUtils();

    private static final TextRegex SEASON_SUFFIX = new TextRegex("\\s+(?:S|Season)\\s*(\\d+(?:-\\d+)?).*$", 0);

    private TitleUtils() {
    }

    public final String cleanTitle(String title) {
        if (title == null || StringExtensions.isBlank(title)) {
            return title;
        }
        String stripped = StringExtensions.trim(SEASON_SUFFIX.replace(title, "")).toString();
        if (!StringExtensions.isBlank(stripped)) {
            return stripped;
        }
        return StringExtensions.trim(title).toString();
    }
}
