package com.renravia.hdmovo

import android.util.Log

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class SearchSuggestionsFetch(private val keyword: String, private val perPage: Int) {
    suspend fun fetch(): List<String> {
        // A null or empty TMDB result falls through to the backend below, so neither counts as a
        // final answer.
        val tmdbSuggestions = TmdbBrowseClient.searchSuggestionTitles(keyword, perPage)
        if (tmdbSuggestions != null && tmdbSuggestions.isNotEmpty()) return tmdbSuggestions
        // No TMDB suggestions: fall back to the legacy backend suggest endpoint
        return try {
            val trimmed = keyword.trim()
            // A blank keyword returns an empty list without a backend request; TMDB has already
            // been queried with the untrimmed keyword.
            if (trimmed.isEmpty()) return emptyList()
            val params = listOf("keyword" to trimmed, "per_page" to perPage.toString())
            // Only values are URL-encoded as UTF-8, so a space becomes "+": "star wars" with 10
            // gives "keyword=star+wars&per_page=10".
            val queryString = params.joinToString("&") { (k, v) ->
                "$k=${URLEncoder.encode(v, StandardCharsets.UTF_8.name())}"
            }
            val connection = HomeContentManager.applyTimeouts(
                URL("https://api.streamapp.example/suggest?$queryString").openConnection() as HttpURLConnection
            )
            connection.requestMethod = "GET"
            connection.setRequestProperty("accept", "application/json")
            connection.setRequestProperty("User-Agent", "StreamAppTV")
            connection.connect()
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return emptyList()
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            val parsed = ApiJson.gson.fromJson(body, SuggestResponse::class.java)
            // Null items give an empty list. Blank words are dropped and duplicates removed,
            // keeping the first occurrence's order.
            parsed.items.orEmpty()
                .mapNotNull { it.word?.trim()?.takeIf { word -> word.isNotBlank() } }
                .distinct()
        } catch (e: Exception) {
            Log.w("HomeContentManager", "Legacy suggest failed", e)
            emptyList()
        }
    }
}
