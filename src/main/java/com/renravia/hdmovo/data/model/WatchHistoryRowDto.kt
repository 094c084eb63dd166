/*
 * Moshi-mapped row of watch history: snake_case JSON keys map to camelCase fields, and every field
 * is nullable with a null default, so partial rows still deserialize.
 */
package com.renravia.hdmovo.data.model

import com.squareup.moshi.Json

data class WatchHistoryRowDto(
    @Json(name = "media_id") val mediaId: String? = null,
    val title: String? = null,
    @Json(name = "poster_url") val posterUrl: String? = null,
    @Json(name = "media_type") val mediaType: Int? = null,
    @Json(name = "detail_path") val detailPath: String? = null,
    val season: Int? = null,
    val episode: Int? = null,
    @Json(name = "progress_seconds") val progressSeconds: Double? = null,
    @Json(name = "duration_seconds") val durationSeconds: Double? = null
)
