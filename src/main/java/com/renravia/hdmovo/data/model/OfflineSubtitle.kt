/*
 * Describes a stored subtitle file and its language, serializable with kotlinx.serialization.
 */
package com.renravia.hdmovo.data.model

import kotlinx.serialization.Serializable

@Serializable
data class OfflineSubtitle(
    val fileName: String,
    val language: String,
    val languageName: String
)
