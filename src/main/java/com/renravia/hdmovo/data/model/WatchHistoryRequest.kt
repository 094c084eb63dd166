package com.renravia.hdmovo.data.model

import com.squareup.moshi.Json

/**
 * Json gives the snake_case wire names; season, episode and title have no annotation.
 */
data class WatchHistoryRequest(
    @param:Json(name = "media_id") val mediaId: String,
    @param:Json(name = "media_type") val mediaType: Int,
    val season: Int = 0,
    val episode: Int = 0,
    val title: String? = null,
    @param:Json(name = "poster_url") val posterUrl: String? = null,
    @param:Json(name = "detail_path") val detailPath: String? = null,
    @param:Json(name = "progress_seconds") val progressSeconds: Double = 0.0,
    @param:Json(name = "duration_seconds") val durationSeconds: Double = 0.0
)
