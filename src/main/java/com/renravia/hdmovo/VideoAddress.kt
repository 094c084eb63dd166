package com.renravia.hdmovo

import unnamed.f21 as SerializedName

/**
 * url is nullable, so callers must handle a missing address.
 */
data class VideoAddress(
    @SerializedName("url") val url: String?
)
