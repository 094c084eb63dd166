package com.renravia.hdmovo

import android.util.Log
import unnamed.JsonObject

/**
 * TMDB multi search, hits mapped to [Movie].
 * Returns **null** when TMDB is not configured, the request yields nothing or fails; **empty** for a blank query
 * or a response without results.
 */
suspend fun searchMovies(query: String, page: Int, perPage: Int): List<Movie>? {
    if (!TmdbBrowseClient.isConfigured()) return null
    val q = query.trim()
    if (q.isEmpty()) return emptyList()
    return try {
        // A page below 1 is sent as 1, but the log below shows the raw page.
        val p = page.coerceAtLeast(1)
        val root = TmdbBrowseClient.tmdbGet(
            "/search/multi",
            mapOf(
                "query" to q,
                "page" to p.toString(),
                "include_adult" to "false",
            ),
        ) ?: return null
        val results = root.getAsJsonArray("results") ?: return emptyList()
        // perPage caps mapped hits from this single page; a value below 1 still allows one.
        val max = perPage.coerceAtLeast(1)
        val out = ArrayList<Movie>(max)
        for (node in results.elements) {
            if (out.size >= max) break
            val obj = node as? JsonObject ?: continue
            // Hits that don't convert are skipped and don't count toward the cap.
            val subj = TmdbBrowseClient.jsonMultiItemToSubject(obj) ?: continue
            HomeContentManager.mapToMovie(subj)?.let { out.add(it) }
        }
        Log.d(
            "TmdbBrowseClient",
            "TMDB search q=\"$q\" page=$page results=${out.size}",
        )
        out
    } catch (e: Exception) {
        Log.w("TmdbBrowseClient", "TMDB search failed q=\"$query\"", e)
        null
    }
}
