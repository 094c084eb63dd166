/*
 * Holds an episode's optional metadata; displayTitle trims the title and falls back to "Episode N"
 * when it is null or blank.
 */
package com.renravia.hdmovo.data.model

data class EpisodeInfo(
    val episode: Int,
    val title: String? = null,
    val description: String? = null,
    val stillUrl: String? = null,
    val airDate: String? = null
) {
    val displayTitle: String
        get() = title?.trim()?.takeIf { it.isNotEmpty() } ?: "Episode $episode"
}
