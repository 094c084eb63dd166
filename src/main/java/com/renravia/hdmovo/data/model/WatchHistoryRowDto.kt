package com.renravia.hdmovo.data.model

import b4.i_2

/**
 * Every field is nullable with a null default, so a row builds from any subset of values.
 */
data class WatchHistoryRowDto(
    @i_2(name = "media_id") val mediaId: String? = null,
    val title: String? = null,
    @i_2(name = "poster_url") val posterUrl: String? = null,
    @i_2(name = "media_type") val mediaType: Int? = null,
    @i_2(name = "detail_path") val detailPath: String? = null,
    val season: Int? = null,
    val episode: Int? = null,
    @i_2(name = "progress_seconds") val progressSeconds: Double? = null,
    @i_2(name = "duration_seconds") val durationSeconds: Double? = null
)
