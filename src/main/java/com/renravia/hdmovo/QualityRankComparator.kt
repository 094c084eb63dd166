/*
 * Orders video sources by ascending HomeContentManager.qualityRank; sources with equal ranks
 * compare as zero.
 */
package com.renravia.hdmovo

import java.util.Comparator

class QualityRankComparator : Comparator<MovieVideoSource> {
    override fun compare(a: MovieVideoSource, b: MovieVideoSource): Int =
        compareValues(HomeContentManager.qualityRank(a), HomeContentManager.qualityRank(b))
}
