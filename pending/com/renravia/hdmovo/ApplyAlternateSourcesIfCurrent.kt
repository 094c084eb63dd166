package com.renravia.hdmovo

internal fun PlaybackVideoFragment.applyAlternateSourcesIfCurrent(key: String, sources: HomeContentManager.AlternatePlaybackSources) {
        if (!isAdded) return
        // Drops results whose key no longer matches the movie now playing.
        if (playbackSourceKey(currentMovie) != key) return
        applyAlternateSources(sources)
    }
