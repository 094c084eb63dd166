package com.renravia.hdmovo

import android.util.Log
import unnamed.JsonObject

/**
 * Titles from TMDB weekly trending movies and TV, at most [limit]; null when TMDB is not configured or the call fails.
 */
suspend fun fetchTrendingSearchTitles(limit: Int): List<String>? {
    if (!TmdbBrowseClient.isConfigured()) return null
    return try {
        // Duplicate titles across the movie and TV lists are kept once, in first-seen order, with
        // movie titles first.
        val out = LinkedHashSet<String>()
        val paths = listOf("/trending/movie/week", "/trending/tv/week")
        for (p in paths) {
            // A list that returns nothing is skipped, and the other list can still fill the
            // result.
            val root = TmdbBrowseClient.tmdbGet(p) ?: continue
            val results = root.getAsJsonArray("results") ?: continue
            for (node in results.elements) {
                if (out.size >= limit) break
                val obj = node as? JsonObject ?: continue
                val subj = TmdbBrowseClient.jsonItemToSubject(obj, p.contains("/tv/")) ?: continue
                val t = subj.title?.trim()?.takeIf { it.isNotEmpty() } ?: continue
                out.add(t)
            }
            // Once the limit is reached, the TV request is not made.
            if (out.size >= limit) break
        }
        out.toList().take(limit)
    } catch (e: Exception) {
        Log.w("TmdbBrowseClient", "TMDB trending titles failed", e)
        null
    }
}
