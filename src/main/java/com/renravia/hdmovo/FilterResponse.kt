/*
 * Gson-mapped filter result with paging data and subjects; either may be null.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class FilterResponse(
    @SerializedName("pager") val pager: SearchPager?,
    @SerializedName("items") val items: List<Subject>?
)
