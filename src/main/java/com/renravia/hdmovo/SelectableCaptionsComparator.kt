/*
 * Orders captions by the supplied caption ordering, then breaks ties by language name compared
 * case-insensitively.
 */
package com.renravia.hdmovo

import java.util.Locale

internal class SelectableCaptionsComparator(
    private val captionOrder: Comparator<MovieCaption>,
) : Comparator<MovieCaption> {
    override fun compare(a: MovieCaption, b: MovieCaption): Int {
        val captionDelta = captionOrder.compare(a, b)
        if (captionDelta != 0) return captionDelta
        // Locale.ROOT makes the lowercasing independent of the device's default locale.
        return compareValues(a.languageName.lowercase(Locale.ROOT), b.languageName.lowercase(Locale.ROOT))
    }
}
