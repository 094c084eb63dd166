package com.renravia.hdmovo

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeContentManager.fetchFilteredContent(
    country: String?,
    year: String?,
    channelId: Int,
    page: Int,
    perPage: Int,
    genre: String?
): FilterPageResult? = withContext(Dispatchers.IO) {
    // A country or year filter always goes to Moviebox; the TMDB client is not tried.
    if (!country.isNullOrBlank() || !year.isNullOrBlank()) {
        Log.d("HomeContentManager", "Filter via Moviebox country=$country year=$year genre=$genre page=$page")
        return@withContext fetchMovieboxFilterPage(channelId, page, perPage, genre, country, year)
    }

    // Otherwise TMDB is tried first, and Moviebox only when it returns null.
    TmdbBrowseClient.fetchFilterPageResult(channelId, page, perPage, genre, country, year)
        ?: fetchMovieboxFilterPage(channelId, page, perPage, genre, country, year)
}
