/*
 * Orders video sources ascending by MovieVideoSource.providerRank of each provider, so sources
 * with lower ranks sort first.
 */
package com.renravia.hdmovo

private class QualityProviderComparator : Comparator<MovieVideoSource> {
        override fun compare(a: MovieVideoSource, b: MovieVideoSource): Int =
            compareValues(
                MovieVideoSource.providerRank(a.provider),
                MovieVideoSource.providerRank(b.provider),
            )
    }
