package com.renravia.hdmovo

import unnamed.JsonKey

/**
 * The JSON keys "lan" and "lanName" map to language and languageName.
 */
data class CaptionSource(
    @field:JsonKey("url") val url: String?,
    @field:JsonKey("lan") val language: String?,
    @field:JsonKey("lanName") val languageName: String?
)
