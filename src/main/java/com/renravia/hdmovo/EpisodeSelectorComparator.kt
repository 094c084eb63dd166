/*
 * Orders seasons ascending by their season value, using compareValues.
 */
package com.renravia.hdmovo

internal class EpisodeSelectorComparator : Comparator<MovieSeason> {
        override fun compare(a: MovieSeason, b: MovieSeason): Int = compareValues(a.season, b.season)
    }
