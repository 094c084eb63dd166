package com.renravia.hdmovo

import android.util.Log

internal suspend fun fetchHomeContent(forceRefresh: Boolean): HomeResponse? {
    val now = System.currentTimeMillis()
    if (!forceRefresh) {
        // Cached home response is valid for 10 minutes
        HomeContentManager.cachedHomeResponse?.takeIf { (now - HomeContentManager.cachedHomeAtMs) < 600_000L }?.let {
            Log.d("HomeContentManager", "Home cache hit")
            return it
        }
    }
    if (!TmdbBrowseClient.isConfigured()) {
        Log.e("HomeContentManager", "TMDB_API_KEY missing — homepage requires HDMovo-TV/local.properties")
        return null
    }

    val response = TmdbBrowseClient.fetchHomeResponse()
    // A failed request leaves the earlier cached response and its time unchanged.
    if (response == null) {
        Log.e("HomeContentManager", "TMDB homepage failed — not using HDMovo API for home")
        return null
    }

    HomeContentManager.cachedHomeResponse = response
    // Uses the time taken before the request, so the 10-minute window counts from the request
    // start.
    HomeContentManager.cachedHomeAtMs = now
    return response
}
