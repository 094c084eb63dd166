package com.renravia.hdmovo

private suspend fun fetchSheguMovieJob(
    gate: Any,
    onPartial: (suspend (HomeContentManager.AlternatePlaybackSources) -> Unit)?,
    collectedSources: MutableList<MovieVideoSource>,
    collectedCaptions: MutableList<MovieCaption>,
    existingUrls: MutableSet<String>,
    movie: Movie,
    request: HomeContentManager.PlaybackRequest
) {
    // Any exception from the fetch is swallowed and reaches ingest as a null movie instead of
    // propagating.
    ingest(
        gate = gate,
        onPartial = onPartial,
        collectedSources = collectedSources,
        collectedCaptions = collectedCaptions,
        existingUrls = existingUrls,
        movie = runCatching { HomeContentManager.fetchSheguMovie(movie, request) }.getOrNull()
    )
}
