/*
 * Serializable season whose episode list is stored apart from episodeCount.
 */
package com.renravia.hdmovo

import java.io.Serializable

data class MovieSeason(
    val season: Int,
    val episodeCount: Int,
    val episodes: ArrayList<MovieEpisode> = ArrayList(),
) : Serializable {
    /**
     * Returns the first episode with that number, else null.
     */
    fun episode(number: Int): MovieEpisode? = episodes.firstOrNull { it.episode == number }
}
