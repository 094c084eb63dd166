/*
 * Describes one stream audio track by language code, display name, default flag and provider.
 */
package com.renravia.hdmovo.data.model

data class StreamAudioTrack(
    val language: String,
    val languageName: String,
    val isDefault: Boolean = false,
    val provider: String = ""
)
