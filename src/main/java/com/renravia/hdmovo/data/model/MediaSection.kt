/*
 * Groups media items under a titled section of a given type.
 */
package com.renravia.hdmovo.data.model

data class MediaSection(
    val title: String,
    val type: String,
    val items: List<MediaItem>
)
