/*
 * Orders seasons in ascending order of their season value.
 */
package com.renravia.hdmovo

import java.util.Comparator

class SeasonComparator : Comparator<MovieSeason> {
    override fun compare(o1: MovieSeason, o2: MovieSeason): Int = compareValues(o1.season, o2.season)
}
