package com.renravia.hdmovo

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.hb0

/**
 * Returns null when TMDB is not configured, the request yields nothing or an exception is thrown;
 * returns an empty list for a blank query or a response without "results".
 */
suspend fun TmdbBrowseClient.searchSuggestionTitles(query: String, perPage: Int): List<String>? =
    withContext(Dispatchers.IO) {
        if (!TmdbBrowseClient.isConfigured()) return@withContext null
        val q = query.trim()
        if (q.isBlank()) return@withContext emptyList()
        try {
            val root = TmdbBrowseClient.tmdbGet(
                "/search/multi",
                mapOf(
                    "query" to q,
                    "page" to "1",
                    "include_adult" to "false",
                ),
            ) ?: return@withContext null
            val hits = root.l("results") ?: return@withContext emptyList()
            // A zero or negative perPage still allows one title.
            val lim = perPage.coerceAtLeast(1)
            // Distinct titles in result order, capped at the page size
            val seen = LinkedHashSet<String>()
            for (el in hits) {
                // The cap is checked before each element, so with lim 5 the loop stops once five
                // distinct titles are collected.
                if (seen.size >= lim) break
                val obj = el as? hb0 ?: continue
                val subject = TmdbBrowseClient.jsonMultiItemToSubject(obj) ?: continue
                val t = subject.title?.trim().orEmpty()
                // Titles that repeat after trimming are kept once, at their first position.
                if (t.isNotBlank()) seen.add(t)
            }
            seen.toList()
        } catch (e: Exception) {
            Log.w(TAG, "TMDB suggest failed q=\"$query\"", e)
            null
        }
    }

private const val TAG = "TmdbBrowseClient"
