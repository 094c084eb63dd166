/*
 * Records one saved download as a serializable value, linking its download manager id to content,
 * episode, file and subtitle details and stored playback progress.
 */
package com.renravia.hdmovo.data.model

import kotlinx.serialization.Serializable

/**
 * Zero progress or duration means offlineResumePositionMs returns no resume point.
 */
@Serializable
data class DownloadItem(
    val id: String,
    val downloadManagerId: Long,
    val contentId: String,
    val title: String,
    val posterUrl: String? = null,
    val detailPath: String? = null,
    val season: Int = 0,
    val episode: Int = 0,
    val resolution: String? = null,
    val fileName: String,
    val subjectType: Int = 0,
    val addedAt: Long = System.currentTimeMillis(),
    val playbackProgressSeconds: Int = 0,
    val playbackDurationSeconds: Int = 0,
    val pendingProgressSync: Boolean = false,
    val subtitles: List<OfflineSubtitle> = emptyList()
)
