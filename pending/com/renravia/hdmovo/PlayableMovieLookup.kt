package com.renravia.hdmovo

import android.content.Context
import android.util.Log

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Returns null when the movie has no playback request, no provider yields a result, or any step
 * throws (the error is logged).
 */
private suspend fun HomeContentManager.fetchPlayableMovie(
    movie: Movie,
    preferredProvider: String?,
    app: Context
): Movie? = try {
    val request = playbackRequest(movie) ?: return null
    // A blank or missing preference becomes null and takes the default provider order.
    val preferred = preferredProvider?.trim()?.lowercase()?.takeIf { it.isNotBlank() }
    when (request.tmdbId) {
        // Without a TMDB id only MovieBox is tried, and its result is used without the
        // auth-blocked check.
        null -> fetchMovieBoxMovie(app, movie, request)?.let { withSelectedSource(it, preferred) }
        else -> {
            when (preferred) {
                "shegu" -> fetchSheguMovie(movie, request)
                    ?: fetchVixSrcMovie(movie, request)
                    ?: movieBoxMovie(app, movie, request)
                "moviebox" -> movieBoxMovie(app, movie, request)
                    ?: coroutineScope {
                        // Both fallbacks run concurrently; VixSrc wins whenever it returns a
                        // movie, otherwise Shegu's result is used.
                        val vixSrc = async { fetchVixSrcMovie(movie, request) }
                        val shegu = async { fetchSheguMovie(movie, request) }
                        vixSrc.await() ?: shegu.await()
                    }
                else -> {
                    fetchVixSrcMovie(movie, request)
                        ?: movieBoxMovie(app, movie, request)
                        ?: fetchSheguMovie(movie, request)
                }
            }
                ?.let { withSelectedSource(it, preferred) }
        }
    }
} catch (error: Exception) {
    Log.e("HomeContentManager", "fetchPlayableMovie failed", error)
    null
}

/**
 * An auth-blocked MovieBox result counts as null, so the next provider is tried.
 */
private suspend fun HomeContentManager.movieBoxMovie(
    app: Context,
    movie: Movie,
    request: HomeContentManager.PlaybackRequest
) = fetchMovieBoxMovie(app, movie, request)?.takeIf { !isAuthBlocked(it) }
