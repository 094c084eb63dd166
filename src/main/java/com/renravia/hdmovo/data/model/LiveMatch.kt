/*
 * Describes a live match stream built from a JSON map, plus the HTTP headers and URLs to use for
 * playback. fromJson defaults every absent field to an empty string. streamHeaders reads the
 * header fields, and streamUrlCandidates orders the unwrapped link before the raw one.
 */
package com.renravia.hdmovo.data.model

import android.net.Uri

data class LiveMatch(
    val id: String,
    val name: String,
    val time: String,
    val startTime: String,
    val league: String,
    val logo: String,
    val link: String,
    val referrer: String,
    val origin: String,
    val userAgent: String,
    val cookie: String = ""
) {
    /**
     * Rebuilt on each read: an empty referrer, origin or cookie is left out, while User-Agent is
     * always sent, falling back to the default when blank.
     */
    val streamHeaders: Map<String, String>
        get() = buildMap {
            if (referrer.isNotEmpty()) put("Referer", referrer)
            if (origin.isNotEmpty()) put("Origin", origin)
            put("User-Agent", userAgent.ifBlank { DEFAULT_USER_AGENT })
            if (cookie.isNotEmpty()) put("Cookie", cookie)
        }

    // Unwraps links of the form ".../stream?url=<target>" to the nested target URL.
    fun processedStreamUrl(): String {
        val rawInput = link.trim()
        if (rawInput.isBlank()) return rawInput

        // Input that cannot be parsed is returned trimmed but otherwise unchanged.
        val parsed = runCatching { Uri.parse(rawInput) }.getOrNull() ?: return rawInput
        val path = parsed.path.orEmpty()
        // Matches a bare /stream path or any path ending in /stream, so "/x/stream?url=T" yields
        // T.
        if (path == "/stream" || path.endsWith("/stream")) {
            val nested = parsed.getQueryParameter("url")?.trim().orEmpty()
            if (nested.isNotBlank()) return nested
        }

        return rawInput
    }

    /**
     * The processed URL comes first, and the raw link is added only when it differs, so a wrapped
     * link gives two candidates and a plain one gives one.
     */
    fun streamUrlCandidates(): List<String> {
        val processed = processedStreamUrl()
        return buildList {
            if (processed.isNotBlank()) add(processed)
            if (link.isNotBlank() && link != processed) add(link)
        }.distinct()
    }

    companion object {
        private const val DEFAULT_USER_AGENT =
            "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"

        /**
         * JSON keys differ from the property names, for example title feeds name and stream_url
         * feeds link.
         */
        fun fromJson(json: Map<String, Any?>): LiveMatch = LiveMatch(
            id = json["id"]?.toString() ?: "",
            name = json["title"]?.toString() ?: "",
            time = json["time"]?.toString() ?: "",
            startTime = json["scheduled_time"]?.toString() ?: "",
            league = json["league"]?.toString() ?: "",
            logo = json["thumbnail"]?.toString() ?: "",
            link = json["stream_url"]?.toString() ?: "",
            referrer = json["referrer"]?.toString() ?: "",
            origin = json["origin"]?.toString() ?: "",
            userAgent = json["user_agent"]?.toString() ?: "",
            cookie = json["cookie"]?.toString() ?: ""
        )
    }
}
