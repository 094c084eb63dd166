/*
 * Orders video sources by a given comparator, breaking ties by size.
 */
package com.renravia.hdmovo

import java.util.Comparator

class ThenBySizeComparator(private val primaryOrder: Comparator<MovieVideoSource>) : Comparator<MovieVideoSource> {
    override fun compare(a: MovieVideoSource, b: MovieVideoSource): Int {
        val primary = primaryOrder.compare(a, b)
        if (primary != 0) return primary
        // Reached only on a primary tie; the smaller size sorts first.
        return compareValues(a.size, b.size)
    }
}
