/*
 * Fetches a playable version of a movie from two sources at once, treating any exception from
 * either as a missing result, then merges both.
 */
package com.renravia.hdmovo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.fetchPlayableMovie(
    movie: Movie,
    request: HomeContentManager.PlaybackRequest
): Movie? {
    // Both async calls start before either is awaited, so the two lookups run in parallel within
    // the caller's scope.
    val sheguDeferred = async { runCatching { shegu(movie, request) }.getOrNull() }
    val vixDeferred = async { runCatching { vixSrc(movie, request) }.getOrNull() }
    return HomeContentManager.mergePlaybackMovies(
        vixDeferred.await(),
        sheguDeferred.await()
    )
}
