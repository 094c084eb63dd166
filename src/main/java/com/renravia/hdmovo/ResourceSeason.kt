/*
 * Gson maps one season object; the JSON keys se and maxEp fill season and episodeCount.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class ResourceSeason(
    @field:SerializedName("se")
    val season: Int?,
    @field:SerializedName("maxEp")
    val episodeCount: Int?,
    @field:SerializedName("episodes")
    val episodes: List<ResourceEpisode>?,
)
