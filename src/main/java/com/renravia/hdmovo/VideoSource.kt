package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

/* ---------------------------------------------------
 * VIDEO SOURCE
 * ----------------------------------------------- */
data class VideoSource(

    @field:SerializedName("url")
    val url: String?,

    @field:SerializedName("download_url")
    val downloadUrl: String?,

    @field:SerializedName("resolution")
    val resolution: String?,

    @field:SerializedName("size")
    val size: Long?,

    @field:SerializedName("is_m3u8")
    val isM3u8: Boolean?,

    @field:SerializedName("format")
    val format: String?,

    @field:SerializedName("headers")
    val headers: Map<String, String>?
)
