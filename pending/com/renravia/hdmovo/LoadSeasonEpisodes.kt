package com.renravia.hdmovo

import android.util.Log
import unnamed.hb0

/**
 * Always returns a list, never null. Bad ids, seasons below 1, a missing response or any failure
 * give an empty list.
 */
suspend fun TmdbBrowseClient.loadSeasonEpisodes(tmdbId: Int, season: Int): List<MovieEpisode> {
    if (!isConfigured() || tmdbId <= 0 || season <= 0) return emptyList()
    return try {
        val root = tmdbGet(path = "/tv/$tmdbId/season/$season") ?: return emptyList()
        root.l("episodes")?.mapNotNull { el ->
            val obj = el as? hb0 ?: return@mapNotNull null
            val ep = obj.k("episode_number")?.c() ?: return@mapNotNull null
            // Episodes without a positive number are dropped. Blank names and overviews become
            // null.
            if (ep <= 0) return@mapNotNull null
            MovieEpisode(
                episodeNumber = ep,
                name = obj.k("name")?.h()?.takeIf { it.isNotBlank() },
                overview = obj.k("overview")?.h()?.takeIf { it.isNotBlank() },
                stillUrl = posterUrl(obj.k("still_path")?.h(), "w300"),
            )
        } ?: emptyList()
    } catch (e: Exception) {
        Log.w("TmdbBrowseClient", "TMDB season episodes failed id=$tmdbId season=$season", e)
        emptyList()
    }
}
