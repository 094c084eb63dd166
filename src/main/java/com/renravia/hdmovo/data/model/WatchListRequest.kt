/*
 * Moshi-mapped watchlist body with snake_case keys, where only posterUrl may be null and
 * detailPath defaults to empty.
 */
package com.renravia.hdmovo.data.model

import com.squareup.moshi.Json

data class WatchListRequest(
    @Json(name = "media_id") val mediaId: String,
    @Json(name = "media_type") val mediaType: Int,
    val title: String,
    @Json(name = "poster_url") val posterUrl: String? = null,
    @Json(name = "detail_path") val detailPath: String = ""
)
