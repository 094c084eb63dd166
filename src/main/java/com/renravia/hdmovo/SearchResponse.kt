package com.renravia.hdmovo

import unnamed.f21

/**
 * Both fields are nullable, so items may arrive without a pager.
 */
data class SearchResponse(
    @field:f21("pager")
    val pager: SearchPager?,
    @field:f21("items")
    val items: List<Subject>?,
)
