package com.renravia.hdmovo

import unnamed.f21

/**
 * Every field is nullable, so readers must handle any of them being null.
 */
data class LiveMatchResponse(
    @field:f21("id") val id: String?,
    @field:f21("title") val title: String?,
    @field:f21("time") val time: String?,
    @field:f21("scheduled_time") val scheduledTime: String?,
    @field:f21("league") val league: String?,
    @field:f21("thumbnail") val thumbnail: String?,
    @field:f21("stream_url") val streamUrl: String?,
    @field:f21("referrer") val referrer: String?,
    @field:f21("origin") val origin: String?,
    @field:f21("user_agent") val userAgent: String?,
    @field:f21("cookie") val cookie: String?,
)
