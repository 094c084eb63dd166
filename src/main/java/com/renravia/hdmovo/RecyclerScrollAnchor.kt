/*
 * Value pair of a position and an offset, compared field by field.
 */
package com.renravia.hdmovo

data class RecyclerScrollAnchor(
    val position: Int,
    val offset: Int,
)
