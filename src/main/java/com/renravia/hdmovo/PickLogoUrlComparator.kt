/*
 * Orders logos by language alone: "en" in any letter case compares greatest, untagged next, every
 * other language least.
 */
package com.renravia.hdmovo

import java.util.Locale

class PickLogoUrlComparator : Comparator<LogoCandidate> {
    override fun compare(a: LogoCandidate, b: LogoCandidate): Int {
        fun rank(c: LogoCandidate): Int = when {
            c.language?.lowercase(Locale.ROOT) == "en" -> 3
            c.language == null -> 2
            else -> 1
        }
        // Ascending by rank, so a plain ascending sort places English logos last.
        return compareValues(rank(a), rank(b))
    }
}
