package com.renravia.hdmovo

import unnamed.f21

/**
 * Every field is nullable, so hasMore and nextPage may each be absent.
 */
data class SearchPager(
    @field:f21("hasMore")
    val hasMore: Boolean?,
    @field:f21("nextPage")
    val nextPage: Int?,
    @field:f21("page")
    val page: Int?,
    @field:f21("perPage")
    val perPage: Int?,
    @field:f21("totalCount")
    val totalCount: Int?,
)
