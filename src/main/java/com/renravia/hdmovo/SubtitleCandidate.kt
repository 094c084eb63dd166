package com.renravia.hdmovo

import unnamed.MediaTrackGroup

/**
 * Ties in ranking are broken by exactLabel.
 */
data class SubtitleCandidate(
    val group: MediaTrackGroup,
    val trackIndex: Int,
    val forced: Boolean,
    val exactLabel: Boolean,
)
