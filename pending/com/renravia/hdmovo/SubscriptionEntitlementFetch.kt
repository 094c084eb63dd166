package com.renravia.hdmovo

import android.content.Context
import android.util.Log

import java.net.HttpURLConnection

class SubscriptionEntitlementFetch(private val context: Context) {
    suspend fun fetch(): SubscriptionEntitlement? {
        // Signed-out users get null without a network request.
        if (!AuthContentManager.isSignedIn(context)) return null
        return try {
            val connection =
                HomeContentManager.openBackendConnection(context, "https://api.streamapp.example/subscriptions/me")
            // Signed out, non-200 and exceptions all return null, so callers cannot tell them
            // apart.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                Log.w("HomeContentManager", "Subscription fetch failed: ${connection.responseCode}")
                return null
            }
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            ApiJson.gson.fromJson(body, SubscriptionEntitlement::class.java)
        } catch (e: Exception) {
            Log.w("HomeContentManager", "Subscription fetch error", e)
            null
        }
    }
}
