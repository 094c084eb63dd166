/*
 * Orders video sources by descending HomeContentManager.qualityRank, highest rank first, by
 * passing b's rank to compareValues before a's.
 */
package com.renravia.hdmovo

import java.util.Comparator

class QualityRankDescComparator : Comparator<MovieVideoSource> {
    override fun compare(a: MovieVideoSource, b: MovieVideoSource): Int {
        return compareValues(HomeContentManager.qualityRank(b), HomeContentManager.qualityRank(a))
    }
}
