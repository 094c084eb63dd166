/*
 * Holds one subtitle track choice within a Media3 track group.
 */
package com.renravia.hdmovo

import androidx.media3.common.Tracks

data class SubtitleCandidate(
    val group: Tracks.Group,
    val trackIndex: Int,
    val forced: Boolean,
    val exactLabel: Boolean,
)
