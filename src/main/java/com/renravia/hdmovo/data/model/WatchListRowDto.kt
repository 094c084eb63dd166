package com.renravia.hdmovo.data.model

import b4.i_2

/**
 * All fields are nullable and default to null; check before use.
 */
data class WatchListRowDto(
    @i_2(name = "media_id") val mediaId: String? = null,
    val title: String? = null,
    @i_2(name = "poster_url") val posterUrl: String? = null,
    @i_2(name = "media_type") val mediaType: Int? = null,
    @i_2(name = "detail_path") val detailPath: String? = null,
)
