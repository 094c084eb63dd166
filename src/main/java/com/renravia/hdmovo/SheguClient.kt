package com.renravia.hdmovo

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL

/**
 * Client of the Shegu stream and caption API. Its hosts come from /app-config
 * (AuthContentManager.applySheguRemoteConfig); until then none is known and nothing is found.
 * A title is `movie/{tmdb}` or `tv/{tmdb}/{season}/{episode}` under `{apiBase}/streams/` and
 * `{subtitlesBase}/captions/`; every request carries the site's Origin and Referer.
 */
object SheguClient {
    @Volatile var apiBase: String? = null
        private set
    @Volatile var siteOrigin: String? = null
        private set
    @Volatile var subtitlesBase: String? = null
        private set

    /** A null value keeps the one already set. */
    fun applyRemoteConfig(apiBase: String?, siteOrigin: String?, subtitlesBase: String?) {
        apiBase?.let { this.apiBase = it.trimEnd('/') }
        siteOrigin?.let { this.siteOrigin = it.trimEnd('/') }
        subtitlesBase?.let { this.subtitlesBase = it.trimEnd('/') }
    }

    fun fetchCaptions(tmdbId: Int?, isTv: Boolean, season: Int, episode: Int): List<VixSrcClient.StreamCaption> {
        val base = subtitlesBase ?: return emptyList()
        return getList("$base/captions/${titlePath(tmdbId ?: return emptyList(), isTv, season, episode)}", "captions").map {
            VixSrcClient.StreamCaption(it.get("url").asString, it.get("language").asString, it.get("languageName").asString)
        }
    }

    /** The streams of a title as Shegu sources; the player sends their headers (the site's Origin and Referer). */
    fun fetchStreams(tmdbId: Int, isTv: Boolean, season: Int, episode: Int): List<MovieVideoSource> {
        val base = apiBase ?: return emptyList()
        return getList("$base/streams/${titlePath(tmdbId, isTv, season, episode)}", "streams").map {
            MovieVideoSource(
                url = it.get("url").asString,
                resolution = it.get("quality").asString,
                size = it.get("size")?.asLong ?: 0L,
                isM3u8 = it.get("is_m3u8")?.asBoolean == true,
                headers = siteHeaders(),
                provider = MovieVideoSource.PROVIDER_SHEGU
            )
        }
    }

    private fun siteHeaders(): HashMap<String, String>? = siteOrigin?.let { hashMapOf("Origin" to it, "Referer" to "$it/") }

    private fun titlePath(tmdbId: Int, isTv: Boolean, season: Int, episode: Int): String =
        if (isTv) "tv/$tmdbId/$season/$episode" else "movie/$tmdbId"

    /** The objects of the JSON array [key] of a GET answer; none when the answer is not 2xx or the request fails. */
    private fun getList(url: String, key: String): List<JsonObject> = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 12_000
        connection.readTimeout = 18_000
        connection.setRequestProperty("Accept", "application/json")
        siteHeaders()?.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        try {
            if (connection.responseCode !in 200..299) emptyList()
            else JsonParser.parseString(connection.inputStream.bufferedReader().use { it.readText() })
                .asJsonObject.getAsJsonArray(key)?.map { it.asJsonObject }.orEmpty()
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        Log.w("SheguClient", "Shegu request failed: $url", e)
        emptyList()
    }
}
