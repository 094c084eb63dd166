/*
 * Describes one media entry and, from its optional playback position, derives a progress fraction
 * clamped to 0..1 and whether it is still unfinished.
 */
package com.renravia.hdmovo.data.model

data class MediaItem(
    val id: String,
    val title: String,
    val coverUrl: String?,
    val type: Int,
    val detailPath: String?,
    val year: String? = null,
    val imdbRating: Double? = null,
    val season: Int? = null,
    val episode: Int? = null,
    val progressSeconds: Int? = null,
    val durationSeconds: Int? = null
) {
    val progressFraction: Double?
        get() {
            val p = progressSeconds ?: return null
            val d = durationSeconds ?: return null
            if (d <= 0) return null
            return (p.toDouble() / d.toDouble()).coerceIn(0.0, 1.0)
        }

    val isContinueWatching: Boolean
        get() {
            val watched = progressSeconds ?: 0
            val duration = durationSeconds ?: 0
            // Needs over 60 seconds watched; with a 3600-second duration, positions up to 3509
            // count, and an unknown duration always counts.
            if (watched <= 60) return false
            if (duration <= 0) return true
            return watched < duration - 90
        }
}
