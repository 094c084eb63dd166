/*
 * Recognises YouTube links or bare 11-character video IDs, pulls out the ID, and rebuilds embed or
 * watch URLs from it. youtubeVideoId is the shared parser, and both URL builders fall back to the
 * trimmed input when it returns null. pickTmdbTrailerUrl scores the YouTube entries of a videos
 * JSON object's results array, then turns the best key into a watch URL.
 */
package com.renravia.hdmovo

import android.net.Uri
import com.google.gson.JsonObject
import java.util.regex.Pattern

object TrailerUrls {
    fun isYouTube(url: String): Boolean {
        val s = url.trim()
        if (s.isEmpty()) return false
        // A bare ID counts as YouTube before any URL parsing.
        if (YOUTUBE_VIDEO_ID.matcher(s).matches()) return true
        val uri = Uri.parse(s)
        val host = uri.host?.lowercase() ?: ""
        return host.contains("youtube.com") || host.contains("youtu.be") || host.contains("youtube-nocookie.com")
    }

    fun youtubeVideoId(url: String): String? {
        val s = url.trim()
        if (YOUTUBE_VIDEO_ID.matcher(s).matches()) return s

        val uri = Uri.parse(s)
        val host = uri.host?.lowercase() ?: ""
        when {
            host.contains("youtu.be") -> {
                // Short links carry the ID as the last path segment, so youtu.be/abc123DEF45 gives
                // abc123DEF45.
                return uri.lastPathSegment?.substringBefore('?')?.trim()?.takeIf { it.isNotEmpty() }
            }
            host.contains("youtube.com") || host.contains("youtube-nocookie.com") -> {
                uri.getQueryParameter("v")?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
                val path = uri.path.orEmpty()
                // Prefixes are tried in this order, and the first one followed by a non-blank
                // segment wins, so /embed/ID/extra gives ID.
                for (prefix in listOf("/embed/", "/shorts/", "/live/", "/v/")) {
                    val idx = path.indexOf(prefix)
                    if (idx >= 0) {
                        val id = path.substring(idx + prefix.length).substringBefore('/').substringBefore('?')
                        if (id.isNotBlank()) return id
                    }
                }
            }
        }
        return null
    }

    fun youtubeEmbedUrl(videoIdOrUrl: String): String {
        // Input that yields no ID is placed into the URL trimmed but otherwise unchanged.
        val id = youtubeVideoId(videoIdOrUrl) ?: videoIdOrUrl.trim()
        return "https://www.youtube-nocookie.com/embed/$id?autoplay=1&playsinline=1&rel=0&modestbranding=1&controls=1&fs=1"
    }

    fun youtubeWatchUrl(videoIdOrUrl: String): String {
        val id = youtubeVideoId(videoIdOrUrl) ?: videoIdOrUrl.trim()
        return "https://www.youtube.com/watch?v=$id"
    }

    fun pickTmdbTrailerUrl(videosRoot: JsonObject?): String? {
        val results = videosRoot?.field("results")?.asJsonArray ?: return null
        data class Ranked(val score: Int, val key: String)

        val ranked = ArrayList<Ranked>()
        for (el in results) {
            val o = el as? JsonObject ?: continue
            val site = o.field("site")?.asString?.lowercase().orEmpty()
            /**
             * Entries from other sites are skipped, as are YouTube entries with a blank key.
             */
            if (site != "youtube") continue
            val key = o.field("key")?.asString?.trim().orEmpty()
            if (key.isEmpty()) continue
            val type = o.field("type")?.asString?.lowercase().orEmpty()
            val official = o.field("official")?.asBoolean == true
            // Official videos win first, then trailers over teasers
            var score = 0
            when (type) {
                "trailer" -> score += 2
                "teaser" -> score += 1
            }
            /**
             * An official teaser scores 11 and beats an unofficial trailer at 2.
             */
            if (official) score += 10
            ranked.add(Ranked(score, key))
        }
        // Among equal scores, maxByOrNull keeps the first entry. With no qualifying entries the
        // result is null.
        return ranked.maxByOrNull { it.score }?.let { youtubeWatchUrl(it.key) }
    }

    private val YOUTUBE_VIDEO_ID = Pattern.compile("^[A-Za-z0-9_-]{11}$")
}
