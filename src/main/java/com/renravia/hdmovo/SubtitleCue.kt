package com.renravia.hdmovo

/** One timed cue of external subtitles: shown from [startMs] to [endMs] of the stream. */
data class SubtitleCue(
    val startMs: Long,
    val endMs: Long,
    val text: String,
)
