/*
 * Gson model for a caption track; the JSON keys lan and lanName map to the language properties.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class CaptionSource(
    @field:SerializedName("url") val url: String?,
    @field:SerializedName("lan") val language: String?,
    @field:SerializedName("lanName") val languageName: String?
)
