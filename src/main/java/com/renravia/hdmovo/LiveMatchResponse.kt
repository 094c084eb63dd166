/*
 * Holds one live match as parsed by Gson, with each field read from the JSON key named in its
 * annotation.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a missing JSON key leaves it null; the stream URL comes with its own
 * referrer, origin, user agent and cookie values.
 */
data class LiveMatchResponse(
    @field:SerializedName("id") val id: String?,
    @field:SerializedName("title") val title: String?,
    @field:SerializedName("time") val time: String?,
    @field:SerializedName("scheduled_time") val scheduledTime: String?,
    @field:SerializedName("league") val league: String?,
    @field:SerializedName("thumbnail") val thumbnail: String?,
    @field:SerializedName("stream_url") val streamUrl: String?,
    @field:SerializedName("referrer") val referrer: String?,
    @field:SerializedName("origin") val origin: String?,
    @field:SerializedName("user_agent") val userAgent: String?,
    @field:SerializedName("cookie") val cookie: String?,
)
