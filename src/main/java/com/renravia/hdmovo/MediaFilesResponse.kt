package com.renravia.hdmovo

import unnamed.f21

/**
 * Both lists are nullable, so callers must handle absent downloads or captions separately from
 * empty ones.
 */
data class MediaFilesResponse(
    @f21("downloads") val downloads: List<VideoSource>?,
    @f21("captions") val captions: List<CaptionSource>?,
)
