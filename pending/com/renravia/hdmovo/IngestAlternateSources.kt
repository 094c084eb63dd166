package com.renravia.hdmovo

// Adds the not yet seen sources and the captions of a provider result, then reports them.
internal suspend fun HomeContentManager.ingestAlternateSources(
    lock: Any,
    onPartial: (suspend (HomeContentManager.AlternatePlaybackSources) -> Unit)?,
    collectedSources: MutableList<MovieVideoSource>,
    collectedCaptions: MutableList<MovieCaption>,
    existingUrls: MutableSet<String>,
    movie: Movie?
) {
    if (movie == null) return
    val update = synchronized(lock) {
        // add returns false for a URL already seen, so this keeps only sources that no earlier
        // provider or the movie supplied.
        val newSources = movie.videoSources.filter { existingUrls.add(it.url) }
        val captions = movie.captions
        // Nothing new means no callback.
        if (newSources.isEmpty() && captions.isEmpty()) return
        collectedSources.addAll(newSources)
        val mergedCaptions = HomeContentManager.mergeCaptions(collectedCaptions, captions)
        collectedCaptions.clear()
        collectedCaptions.addAll(mergedCaptions)
        HomeContentManager.AlternatePlaybackSources(newSources, captions)
    }
    // Called after the lock is released, because a suspend call cannot run inside synchronized.
    onPartial?.invoke(update)
}
