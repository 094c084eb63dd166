package com.renravia.hdmovo.data.model

import b4.i_2

/**
 * Only mediaId, mediaType and title are required; detailPath defaults to empty, never null.
 */
data class WatchListRequest(
    @i_2(name = "media_id") val mediaId: String,
    @i_2(name = "media_type") val mediaType: Int,
    val title: String,
    @i_2(name = "poster_url") val posterUrl: String? = null,
    @i_2(name = "detail_path") val detailPath: String = ""
)
