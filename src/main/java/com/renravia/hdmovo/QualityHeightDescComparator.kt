/*
 * Orders video sources by the supplied provider ranking first, then by quality height with taller
 * heights first.
 */
package com.renravia.hdmovo

private class QualityHeightDescComparator(
    private val providerRank: Comparator<MovieVideoSource>,
) : Comparator<MovieVideoSource> {
    override fun compare(a: MovieVideoSource, b: MovieVideoSource): Int {
        val providerDelta = providerRank.compare(a, b)
        if (providerDelta != 0) return providerDelta
        // An "auto" resolution, matched ignoring case, counts as height 10000 and a missing height
        // counts as 0; comparing b before a makes the order descending.
        val heightB = if (b.resolution.equals("auto", true)) 10000 else b.qualityHeight() ?: 0
        val heightA = if (a.resolution.equals("auto", true)) 10000 else a.qualityHeight() ?: 0
        return compareValues(heightB, heightA)
    }
}
