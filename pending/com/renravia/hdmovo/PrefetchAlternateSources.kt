package com.renravia.hdmovo

import android.content.Context

/**
 * The key is taken up front, so results arriving after a movie switch are dropped.
 */
private suspend fun PlaybackVideoFragment.prefetchAlternateSources(appContext: Context, snapshot: Movie, key: String) {
        HomeContentManager.fetchAlternateSources(appContext, snapshot) { sources ->
            onAlternateSourcesFetched(key, sources)
        }
    }
