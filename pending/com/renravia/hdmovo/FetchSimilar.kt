package com.renravia.hdmovo

import android.util.Log
import unnamed.JsonObject

/**
 * TMDB recommendations for a title, mapped to [Movie], at most [limit] items.
 */
suspend fun fetchSimilar(tmdbId: Int, tv: Boolean, limit: Int): List<Movie> {
    if (!TmdbBrowseClient.isConfigured()) return emptyList()
    // A non-positive id returns empty without any request.
    if (tmdbId <= 0) return emptyList()
    val path = if (tv) "/tv/$tmdbId/recommendations" else "/movie/$tmdbId/recommendations"
    return try {
        // Only the first page is requested, so at most that page's results are returned.
        val root = TmdbBrowseClient.tmdbGet(path, mapOf("page" to "1")) ?: return emptyList()
        val results = root.getAsJsonArray("results") ?: return emptyList()
        // The capacity floor of 1 keeps the ArrayList size valid; a limit of zero or less still
        // returns empty because the loop breaks at once.
        val out = ArrayList<Movie>(limit.coerceAtLeast(1))
        for (node in results.elements) {
            // The limit counts mapped movies, so skipped or unmappable nodes don't use it up.
            if (out.size >= limit) break
            val obj = node as? JsonObject ?: continue
            val subj = TmdbBrowseClient.jsonItemToSubject(obj, tv) ?: continue
            HomeContentManager.mapToMovie(subj)?.let { out.add(it) }
        }
        Log.d(
            "TmdbBrowseClient",
            "TMDB similar id=$tmdbId tv=$tv results=${out.size}",
        )
        out
    } catch (e: Exception) {
        Log.w("TmdbBrowseClient", "TMDB similar failed id=$tmdbId tv=$tv", e)
        emptyList()
    }
}
