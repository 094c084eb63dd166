package com.renravia.hdmovo

import android.content.Context
import android.util.Log

internal suspend fun fetchLiveMatches(context: Context, forceRefresh: Boolean): List<LiveMatch> {
    val now = System.currentTimeMillis()
    if (!forceRefresh) {
        // Cached live matches are valid for 45 seconds
        HomeContentManager.cachedLiveMatches?.takeIf { (now - HomeContentManager.cachedLiveMatchesAtMs) < 45_000L }?.let {
            Log.d("HomeContentManager", "Live matches cache hit")
            return it
        }
    }
    val entitlement = HomeContentManager.fetchSubscriptionEntitlement(context)
    // A null entitlement skips both this check and the device fetch, going straight to the
    // backend.
    if (entitlement != null && !entitlement.canStreamSports) {
        // This placeholder list is returned without being cached.
        return listOf(HomeContentManager.subscriptionRequiredMovie("Live sports requires Premium+. Subscribe to watch football and live events."))
    }
    if (entitlement != null) {
        try {
            val liveFromDevice = LiveSportsClient.fetchMatches(context)
            // An empty device list is handled like a failure and is not cached.
            if (liveFromDevice.isNotEmpty()) {
                return HomeContentManager.cacheLiveMatches(now, liveFromDevice)
            }
            Log.w("HomeContentManager", "Device live list empty, falling back to backend")
        } catch (e: Exception) {
            Log.w("HomeContentManager", "Device live fetch failed, falling back to backend", e)
        }
    }

    val fromBackend = HomeContentManager.fetchLiveMatchesFromBackend(context)
    if (fromBackend != null) {
        HomeContentManager.cachedLiveMatches = fromBackend
        HomeContentManager.cachedLiveMatchesAtMs = now
        return fromBackend
    }
    // Backend failure returns an empty list and leaves any earlier cached matches and their time
    // unchanged.
    return emptyList()
}
