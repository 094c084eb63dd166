package com.renravia.hdmovo

import android.content.Context
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

// Starts one job per provider that is still missing, then waits for all of them.
internal suspend fun HomeContentManager.collectAlternateSources(
    hasShegu: Boolean,
    movie: Movie,
    request: HomeContentManager.PlaybackRequest,
    hasVixSrc: Boolean,
    hasMovieBox: Boolean,
    gate: Any,
    onPartial: (suspend (HomeContentManager.AlternatePlaybackSources) -> Unit)?,
    collectedCaptions: MutableList<MovieCaption>,
    collectedSources: MutableList<MovieVideoSource>,
    existingUrls: MutableSet<String>,
    context: Context
) = coroutineScope {
    // Each job below gets its own provider; a failure in any of them cancels the rest and is
    // rethrown from this scope.
    val jobs = mutableListOf<Deferred<Unit>>()
    // Shegu is asked only for captions, and only when it already supplied sources, the movie has
    // none and a TMDB id exists.
    if (hasShegu && movie.captions.isEmpty() && request.tmdbId != null) {
        jobs += async { fetchSheguCaptions(gate, onPartial, request, collectedCaptions) }
    }
    if (!hasShegu) {
        jobs += async {
            fetchPrimarySources(movie, request, gate, onPartial, collectedSources, collectedCaptions, existingUrls)
        }
    }
    if (!hasVixSrc) {
        jobs += async {
            fetchVixSrcSources(movie, request, gate, onPartial, collectedSources, collectedCaptions, existingUrls)
        }
    }
    if (!hasMovieBox) {
        jobs += async {
            fetchMovieBoxSources(context, movie, request, gate, onPartial, collectedSources, collectedCaptions, existingUrls)
        }
    }
    // Waits for every job before the caller reads the shared lists.
    jobs.forEach { it.await() }
}
