/*
 * Describes one player audio track by language and label; it counts as unselected unless selected
 * is passed.
 */
package com.renravia.hdmovo

data class PlayerAudioTrack(
    val language: String,
    val label: String,
    val selected: Boolean = false,
)
