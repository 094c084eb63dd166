package com.renravia.hdmovo

import unnamed.f21

/**
 * Seasons may be null as well as empty, so check both.
 */
data class Resource(
    @field:f21("seasons")
    val seasons: List<ResourceSeason>?,
)
