/*
 * Search reply made of nullable pager metadata and a nullable list of Subject items.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class SearchResponse(
    @field:SerializedName("pager")
    val pager: SearchPager?,
    @field:SerializedName("items")
    val items: List<Subject>?,
)
