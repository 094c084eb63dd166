package com.renravia.hdmovo.data.model

fun DownloadItem.offlineResumePositionMs(): Long? {
    if (playbackProgressSeconds <= 0 || playbackDurationSeconds <= 0) return null
    val ratio = playbackProgressSeconds.toFloat() / playbackDurationSeconds.toFloat()
    // Playback at 98% or more counts as finished, so there is nothing to resume.
    if (ratio >= 0.98f) return null
    // The 1000L keeps the multiplication in Long; 90 seconds resumes at 90000 ms.
    return playbackProgressSeconds * 1000L
}
