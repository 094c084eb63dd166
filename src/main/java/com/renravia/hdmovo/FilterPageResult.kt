/*
 * Holds one page of filtered movies and whether more pages follow.
 */
package com.renravia.hdmovo

data class FilterPageResult(
    val items: List<Movie>,
    val hasMore: Boolean
)
