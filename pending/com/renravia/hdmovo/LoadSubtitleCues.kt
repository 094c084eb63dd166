package com.renravia.hdmovo

/**
 * Any download or parse failure yields an empty cue list instead of throwing.
 */
private suspend fun PlaybackVideoFragment.loadSubtitleCues(subtitle: MovieCaption): List<SubtitleCue> = runCatching {
        parseSubtitleCues(downloadSubtitleText(subtitle))
    }.getOrDefault(emptyList())
