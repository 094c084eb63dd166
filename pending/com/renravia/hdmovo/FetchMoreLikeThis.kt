package com.renravia.hdmovo

import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

suspend fun HomeContentManager.fetchMoreLikeThis(movie: Movie): List<Movie> {
    // A null key disables caching, so such movies always refetch.
    val cacheKey = cacheKey(movie)
    if (cacheKey != null) {
        moreLikeThisCache.get(cacheKey)?.let {
            Log.d("HomeContentManager", "More-like-this cache hit: $cacheKey")
            return it
        }
    }

    val tmdbId = movie.tmdbId ?: parseTmdbSubjectId(movie.subjectId)
    // A missing subjectType counts as 1; any other value is treated as TV.
    val isTv = (movie.subjectType ?: 1) != 1

    if (tmdbId != null) {
        val similar = TmdbBrowseClient.fetchSimilar(tmdbId, isTv)
        // An empty similar list is not cached and falls through to the filter endpoint.
        if (similar.isNotEmpty()) {
            val filtered = similar.filterNot { it.subjectId == movie.subjectId }
            cacheKey(movie)?.let { moreLikeThisCache.put(it, filtered) }
            return filtered
        }
    }

    return fetchFilteredMoreLikeThis(movie)
}

// Falls back to the filter endpoint, matching channel, country and the first listed genre.
private suspend fun HomeContentManager.fetchFilteredMoreLikeThis(movie: Movie): List<Movie> {
    val channelId = if ((movie.subjectType ?: 1) == 1) 1 else 2
    // Only the first comma-separated entry is used, e.g. "Drama, Crime" gives "Drama".
    val genre = movie.studio?.split(",")?.firstOrNull()?.trim()?.takeIf { it.isNotBlank() }
    val query = buildList {
        add("page" to "1")
        add("per_page" to "12")
        add("channel_id" to channelId.toString())
        movie.countryName?.takeIf { it.isNotBlank() }?.let { add("country" to it) }
        genre?.let { add("genre" to it) }
    }.joinToString("&") { (key, value) ->
        "$key=${URLEncoder.encode(value, StandardCharsets.UTF_8.name())}"
    }

    return try {
        val api = URL("https://api.movieapp.example/filter?$query")
        val connection = applyTimeouts(api.openConnection() as HttpURLConnection)
        connection.requestMethod = "GET"
        connection.setRequestProperty("accept", "application/json")
        connection.connect()

        if (connection.responseCode == 200) {
            val response = BufferedReader(
                InputStreamReader(connection.inputStream, Charsets.UTF_8)
            ).use { it.readText() }
            val data = ApiJson.gson.fromJson(response, FilterResponse::class.java)
            // Drops the source movie and entries with neither subjectId nor detailPath.
            val items = data.items
                ?.filterNot { it.subjectId == movie.subjectId || (it.subjectId.isNullOrBlank() && it.detailPath.isNullOrBlank()) }
                ?.map { mapToMovie(it) }
                ?: emptyList()
            // Any 200 result, even empty, is cached; non-200 responses and failures are not.
            cacheKey(movie)?.let { key -> moreLikeThisCache.put(key, items) }
            items
        } else {
            emptyList()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }
}
