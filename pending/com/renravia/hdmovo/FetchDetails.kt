package com.renravia.hdmovo

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeContentManager.fetchDetails(movie: Movie): Movie? = withContext(Dispatchers.IO) {
    // A TMDB id wins; otherwise one parsed from subjectId is used.
    val numericId = movie.tmdbId ?: parseTmdbSubjectId(movie.subjectId)
    if (numericId != null) {
        // A null subjectType or 1 means a movie; any other value is treated as TV.
        val isTv = (movie.subjectType ?: 1) != 1
        // A null response or mapping falls through to the details endpoint.
        TmdbBrowseClient.fetchDetailsResponse(numericId, isTv)?.let { response ->
            val mapped = mapDetailsToMovie(movie, response)
            if (mapped != null) {
                cacheKey(mapped)?.let { detailsCache[it] = mapped }
                return@withContext mapped
            }
        }
        try {
            val query = "tmdb=${URLEncoder.encode(numericId.toString(), "UTF-8")}&tv=${if (isTv) "true" else "false"}"
            val url = URL("https://api.movies.example/details?$query")
            val connection = applyTimeouts(url.openConnection() as HttpURLConnection).apply { requestMethod = "GET"; setRequestProperty("accept", "application/json") }
            connection.connect()
            // On 200 this returns even when mapping gives null, so the subject lookup is skipped;
            // any other status or error falls through to it.
            if (connection.responseCode == 200) {
                val json = connection.inputStream.bufferedReader().use { it.readText() }
                val response = ApiJson.gson.fromJson(json, DetailsResponse::class.java)
                val mapped = mapDetailsToMovie(movie, response)
                if (mapped != null) {
                    cacheKey(mapped)?.let { detailsCache[it] = mapped }
                }
                return@withContext mapped
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Fall back to a lookup by subject id or detail path.
    val subjectId = movie.subjectId?.takeIf { it.isNotBlank() }
    val detailPath = movie.detailPath?.takeIf { it.isNotBlank() }
    if (subjectId == null && detailPath == null) return@withContext null

    // The cache is read only on this path; the numeric-id lookups above always fetch.
    val cacheKey = cacheKey(movie)
    cacheKey?.let { detailsCache[it]?.let { cached ->
        Log.d("HomeContentManager", "Details cache hit: ${detailPath ?: subjectId}")
        return@withContext mergeCachedDetails(cached, movie)
    }}

    try {
        val query = buildString {
            // subjectId takes precedence when both are present.
            if (subjectId != null) append("subjectId=").append(URLEncoder.encode(subjectId, "UTF-8"))
            else if (detailPath != null) append("detailPath=").append(URLEncoder.encode(detailPath, "UTF-8"))
        }
        val url = URL("https://api.movies.example/details?$query")
        val connection = applyTimeouts(url.openConnection() as HttpURLConnection).apply { requestMethod = "GET"; setRequestProperty("accept", "application/json") }
        connection.connect()
        if (connection.responseCode != 200) return@withContext null
        val json = connection.inputStream.bufferedReader().use { it.readText() }
        val response = ApiJson.gson.fromJson(json, DetailsResponse::class.java)
        val mapped = mapDetailsToMovie(movie, response)
        if (mapped != null) {
            cacheKey(mapped)?.let { detailsCache[it] = mapped }
        }
        mapped
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
