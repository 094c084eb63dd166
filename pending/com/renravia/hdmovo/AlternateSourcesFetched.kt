package com.renravia.hdmovo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlaybackVideoFragment.onAlternateSourcesFetched(key: String, sources: HomeContentManager.AlternatePlaybackSources) {
        // Sources are applied on the main dispatcher, whatever thread the callback runs on.
        withContext(Dispatchers.Main) {
            applyAlternateSourcesIfCurrent(key, sources)
        }
    }
