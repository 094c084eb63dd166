/*
 * Ranks by the given language comparator and breaks ties by vote, higher first.
 */
package com.renravia.hdmovo

class PickLogoUrlThenByDescendingComparator(
    private val byLang: Comparator<LogoCandidate>,
) : Comparator<LogoCandidate> {
    override fun compare(a: LogoCandidate, b: LogoCandidate): Int {
        val c = byLang.compare(a, b)
        if (c != 0) return c
        // The arguments are swapped: votes 5.0 against 3.0 give a negative result, so 5.0 sorts
        // first.
        return compareValues(b.vote, a.vote)
    }
}
