/*
 * Gson-mapped response holding download and caption lists; either is null when absent.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class MediaFilesResponse(
    @SerializedName("downloads") val downloads: List<VideoSource>?,
    @SerializedName("captions") val captions: List<CaptionSource>?,
)
