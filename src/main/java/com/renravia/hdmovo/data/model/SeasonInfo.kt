/*
 * Holds a season's number, episode count and episodes; episodeInfo returns the first episode with
 * a matching number, or null.
 */
package com.renravia.hdmovo.data.model

data class SeasonInfo(val season: Int, val episodeCount: Int, val episodes: List<EpisodeInfo> = emptyList()) {
    fun episodeInfo(number: Int): EpisodeInfo? = episodes.find { it.episode == number }
}
