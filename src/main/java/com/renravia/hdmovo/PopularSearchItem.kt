package com.renravia.hdmovo

import unnamed.f21

/**
 * title may be null, so users must handle its absence.
 */
data class PopularSearchItem(
    @field:f21("title") val title: String?,
)
