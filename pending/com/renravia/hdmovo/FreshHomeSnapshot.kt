package com.renravia.hdmovo

import android.content.Context
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/** Loads TMDB home + live + continue watching + history in parallel. */
internal suspend fun fetchFreshHomeSnapshot(context: Context): HomeSnapshot = coroutineScope {
    // All four requests start before any await, so the wait is the slowest one; if one throws,
    // coroutineScope cancels the others.
    val homeDeferred = async { HomeContentManager.fetchHomeContent(forceRefresh = true) }
    val liveDeferred = async { HomeContentManager.fetchLiveMatches(context, forceRefresh = true) }
    val continueDeferred = async { AuthContentManager.fetchContinueWatching(context) }
    val historyDeferred = async { AuthContentManager.fetchWatchHistory(context) }
    HomeSnapshot(
        homeDeferred.await(),
        liveDeferred.await(),
        continueDeferred.await(),
        historyDeferred.await(),
        System.currentTimeMillis()
    )
}
