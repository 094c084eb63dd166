package com.renravia.hdmovo

import android.content.Context
import android.util.Log

/**
 * Syncs the watch progress of a movie to the watch history, logging failures.
 */
class WatchHistorySyncTask(
    private val appContext: Context,
    private val movieSnapshot: Movie,
    private val progressSeconds: Int,
    private val durationSeconds: Int,
) {
    suspend fun run() {
        // Any exception from the upsert, cancellation included, is logged and swallowed, so run
        // never throws to its caller.
        runCatching {
            AuthContentManager.upsertWatchHistory(
                appContext,
                movieSnapshot,
                progressSeconds,
                durationSeconds,
            )
        }.onFailure { error ->
            Log.w("PlaybackVideoFragment", "Watch history sync failed", error)
        }
    }
}
