package com.renravia.hdmovo

import unnamed.f21

/**
 * episodeCount is kept apart from episodes, and nothing here makes it match that list's size.
 */
data class ResourceSeason(
    @field:f21("se")
    val season: Int?,
    @field:f21("maxEp")
    val episodeCount: Int?,
    @field:f21("episodes")
    val episodes: List<ResourceEpisode>?,
)
