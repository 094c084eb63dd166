/*
 * Gson maps the paging block of a search reply; all fields are nullable, so callers must handle
 * missing counts or pages.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class SearchPager(
    @field:SerializedName("hasMore")
    val hasMore: Boolean?,
    @field:SerializedName("nextPage")
    val nextPage: Int?,
    @field:SerializedName("page")
    val page: Int?,
    @field:SerializedName("perPage")
    val perPage: Int?,
    @field:SerializedName("totalCount")
    val totalCount: Int?,
)
