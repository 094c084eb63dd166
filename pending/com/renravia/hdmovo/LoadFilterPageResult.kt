package com.renravia.hdmovo

import android.util.Log

suspend fun TmdbBrowseClient.loadFilterPageResult(
    channelId: Int,
    genre: String?,
    country: String?,
    year: String?,
    page: Int,
    perPage: Int,
): FilterPageResult? {
    if (!isConfigured()) return null
    return try {
        // Any channel other than 1 is treated as TV.
        val tv = channelId != 1
        val useDiscover = hasDiscoverFilters(genre, country, year)
        // Without discover filters, the plain popular list for that type is used.
        val path = when {
            useDiscover -> buildDiscoverPath(
                tv = tv,
                page = page,
                genre = genre,
                country = country,
                year = year,
            )
            tv -> "/tv/popular?page=$page"
            else -> "/movie/popular?page=$page"
        }
        val parsed = fetchSubjectsPage(path, tv) ?: return null
        // An empty page is reported as null, the same as a failure.
        if (parsed.subjects.isEmpty()) return null
        // perPage below 1 still allows one item.
        FilterPageResult(
            movies = parsed.subjects.take(perPage.coerceAtLeast(1)).map { HomeContentManager.mapToMovie(it) },
            hasMore = parsed.hasMore,
        )
    } catch (e: Exception) {
        Log.w("TmdbBrowseClient", "TMDB filter failed", e)
        null
    }
}
