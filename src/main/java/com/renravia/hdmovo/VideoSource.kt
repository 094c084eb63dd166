package com.renravia.hdmovo

import unnamed.JsonField

/* ---------------------------------------------------
 * VIDEO SOURCE
 * ----------------------------------------------- */
data class VideoSource(

    @field:JsonField("url")
    val url: String?,

    @field:JsonField("download_url")
    val downloadUrl: String?,

    @field:JsonField("resolution")
    val resolution: String?,

    @field:JsonField("size")
    val size: Long?,

    @field:JsonField("is_m3u8")
    val isM3u8: Boolean?,

    @field:JsonField("format")
    val format: String?,

    @field:JsonField("headers")
    val headers: Map<String, String>?
)
