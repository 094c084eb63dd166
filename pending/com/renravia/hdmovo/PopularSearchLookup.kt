package com.renravia.hdmovo

import android.util.Log

import java.net.HttpURLConnection
import java.net.URL

private suspend fun HomeContentManager.fetchPopularSearches(): List<String>? {
    // TMDB trending titles win; a null or empty result falls back to the catalog endpoint.
    TmdbBrowseClient.fetchTrendingSearchTitles()?.takeIf { it.isNotEmpty() }?.let { return it }
    return try {
        val connection = applyTimeouts(URL("https://api.catalog.example/popular").openConnection() as HttpURLConnection)
        connection.requestMethod = "GET"
        connection.setRequestProperty("accept", "application/json")
        connection.setRequestProperty("User-Agent", "CatalogTV")
        connection.connect()
        // Failures yield an empty list rather than null.
        if (connection.responseCode != HttpURLConnection.HTTP_OK) return emptyList()
        val body = connection.inputStream.bufferedReader().use { it.readText() }
        // Titles are cleaned, blanks dropped, and duplicates removed, keeping first-seen order.
        ApiJson.gson.fromJson(body, Array<PopularSearchItem>::class.java)
            ?.mapNotNull { TitleUtils.cleanTitle(it.title)?.takeIf(String::isNotBlank) }
            ?.distinct()
            ?: emptyList()
    } catch (error: Exception) {
        Log.w("HomeContentManager", "Legacy popular search failed", error)
        emptyList()
    }
}
