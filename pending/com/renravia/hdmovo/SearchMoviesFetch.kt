package com.renravia.hdmovo

import android.util.Log

class SearchMoviesFetch(private val query: String, private val page: Int, private val perPage: Int) {
    suspend fun fetch(): List<Movie> {
        val trimmed = query.trim()
        // A blank query makes no TMDB or backend call.
        if (trimmed.isBlank()) return emptyList()
        // A null result skips the log; only an empty list logs before the backend fallback.
        TmdbBrowseClient.searchMovies(trimmed, page, perPage)?.let { tmdbResults ->
            if (tmdbResults.isNotEmpty()) return tmdbResults
            Log.d("HomeContentManager", "TMDB search empty, falling back to backend q=\"$trimmed\"")
        }
        return HomeContentManager.fetchBackendSearch(trimmed, page, perPage)
    }
}
