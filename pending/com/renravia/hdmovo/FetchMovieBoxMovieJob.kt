package com.renravia.hdmovo

import android.content.Context

private suspend fun fetchMovieBoxMovieJob(
    context: Context,
    gate: Any,
    onPartial: (suspend (HomeContentManager.AlternatePlaybackSources) -> Unit)?,
    collectedSources: MutableList<MovieVideoSource>,
    collectedCaptions: MutableList<MovieCaption>,
    existingUrls: MutableSet<String>,
    movie: Movie,
    request: HomeContentManager.PlaybackRequest
) {
    // A failed fetch and an auth-blocked result are handled alike: both reach ingest as null, so
    // blocked data is never merged.
    val prefetched = runCatching {
        HomeContentManager.fetchMovieBoxMovie(context, movie, request)
    }.getOrNull()?.takeIf { !HomeContentManager.isAuthBlocked(it) }
    ingest(
        gate = gate,
        onPartial = onPartial,
        collectedSources = collectedSources,
        collectedCaptions = collectedCaptions,
        existingUrls = existingUrls,
        movie = prefetched
    )
}
