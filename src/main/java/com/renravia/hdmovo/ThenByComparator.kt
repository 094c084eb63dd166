/*
 * Orders by the given comparator. Ties are broken by placing candidates with exactLabel first, and
 * elements are cast to SubtitleCandidate.
 */
package com.renravia.hdmovo

class ThenByComparator<T>(
    private val primaryOrder: Comparator<in T>
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val primary = primaryOrder.compare(a, b)
        if (primary != 0) return primary
        return compareValues(
            if ((a as SubtitleCandidate).exactLabel) 0 else 1,
            if ((b as SubtitleCandidate).exactLabel) 0 else 1
        )
    }
}
