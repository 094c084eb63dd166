/*
 * Describes one serializable audio track; isDefault and provider may be omitted.
 */
package com.renravia.hdmovo

import java.io.Serializable

data class MovieAudioTrack(
    val language: String,
    val languageName: String,
    val isDefault: Boolean = false,
    val provider: String = "",
) : Serializable
