/*
 * Gives the display form of a movie's title: the season-stripped title, or "" when the title is
 * null.
 */
package com.renravia.hdmovo;

public final class TitleUtilsKt {

    public static final String displayTitle(Movie movie) {
        String cleaned = TitleUtils.INSTANCE.cleanTitle(movie.getTitle());
        // cleanTitle returns null only for a null title, and a blank title comes back as it is.
        if (cleaned != null) {
            return cleaned;
        }
        String t = movie.getTitle();
        return t != null ? t : "";
    }
}
