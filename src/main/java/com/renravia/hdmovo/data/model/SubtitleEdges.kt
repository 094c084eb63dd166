/*
 * Pairs two offsets in seconds, first and last, held as Double values.
 */
package com.renravia.hdmovo.data.model

data class SubtitleEdges(
    val firstSeconds: Double,
    val lastSeconds: Double
)
