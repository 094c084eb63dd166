/*
 * Breaks ties left by the supplied height ordering by size, with larger sizes first because b.size
 * is compared before a.size.
 */
package com.renravia.hdmovo

private class QualitySizeDescComparator(
    private val qualityHeightThen: Comparator<MovieVideoSource>,
) : Comparator<MovieVideoSource> {
    override fun compare(a: MovieVideoSource, b: MovieVideoSource): Int {
        val heightDelta = qualityHeightThen.compare(a, b)
        if (heightDelta != 0) return heightDelta
        return compareValues(b.size, a.size)
    }
}
