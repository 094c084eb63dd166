package com.renravia.hdmovo

private suspend fun fetchVixSrcMovieJob(
    gate: Any,
    onPartial: (suspend (HomeContentManager.AlternatePlaybackSources) -> Unit)?,
    collectedSources: MutableList<MovieVideoSource>,
    collectedCaptions: MutableList<MovieCaption>,
    existingUrls: MutableSet<String>,
    movie: Movie,
    request: HomeContentManager.PlaybackRequest
) {
    // A failing fetch does not propagate; ingest receives null for this source instead.
    ingest(
        gate = gate,
        onPartial = onPartial,
        collectedSources = collectedSources,
        collectedCaptions = collectedCaptions,
        existingUrls = existingUrls,
        movie = runCatching { HomeContentManager.fetchVixSrcMovie(movie, request) }.getOrNull()
    )
}
