package com.renravia.hdmovo.data.model

import b4.i_2

/**
 * i_2 gives the snake_case wire names; season, episode and title have no annotation.
 */
data class WatchHistoryRequest(
    @param:i_2(name = "media_id") val mediaId: String,
    @param:i_2(name = "media_type") val mediaType: Int,
    val season: Int = 0,
    val episode: Int = 0,
    val title: String? = null,
    @param:i_2(name = "poster_url") val posterUrl: String? = null,
    @param:i_2(name = "detail_path") val detailPath: String? = null,
    @param:i_2(name = "progress_seconds") val progressSeconds: Double = 0.0,
    @param:i_2(name = "duration_seconds") val durationSeconds: Double = 0.0
)
