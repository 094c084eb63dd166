/*
 * Holds one watch-list row read from JSON with Moshi, mapping snake_case keys onto nullable fields
 * that default to null.
 */
package com.renravia.hdmovo.data.model

import com.squareup.moshi.Json

data class WatchListRowDto(
    @Json(name = "media_id") val mediaId: String? = null,
    val title: String? = null,
    @Json(name = "poster_url") val posterUrl: String? = null,
    @Json(name = "media_type") val mediaType: Int? = null,
    @Json(name = "detail_path") val detailPath: String? = null,
)
