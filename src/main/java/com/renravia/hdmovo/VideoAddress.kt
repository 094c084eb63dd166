/*
 * Holds one nullable url that Gson reads from the JSON key "url".
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class VideoAddress(
    @SerializedName("url") val url: String?
)
