package com.renravia.hdmovo

private suspend fun fetchCaptionsJob(
    gate: Any,
    onPartial: (suspend (HomeContentManager.AlternatePlaybackSources) -> Unit)?,
    request: HomeContentManager.PlaybackRequest,
    collectedCaptions: MutableList<MovieCaption>
) {
    // Any failure is treated as no captions, so the fetch never throws out of this job.
    val streamCaptions = runCatching {
        SheguClient.fetchCaptions(
            request.tmdbId,
            !request.isMovie,
            request.season,
            request.episode
        )
    }.getOrDefault(emptyList())
    if (streamCaptions.isEmpty()) return
    val partial = HomeContentManager.AlternatePlaybackSources(
        captions = streamCaptions.map { caption ->
            MovieCaption(
                caption.url,
                caption.language,
                caption.languageName,
                "shegu"
            )
        }
    )
    // The merge runs under the shared gate so concurrent jobs don't clobber each other. The
    // callback gets only this job's captions, outside the lock.
    synchronized(gate) {
        val merged = HomeContentManager.mergeCaptions(collectedCaptions, partial.captions)
        collectedCaptions.clear()
        collectedCaptions.addAll(merged)
    }
    onPartial?.invoke(partial)
}
