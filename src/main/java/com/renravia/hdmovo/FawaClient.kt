/*
 * Checks whether a movie or live match carries the FAWA markers, and turns its stream URL and
 * header hints into playback input. Both resolvePlayback overloads feed resolve. resolve removes
 * any existing relay wrapper, fills in default Referer, Origin and User-Agent values, and rewraps
 * the direct URL as query parameters on the relay base. The result holds the relayed URL, the
 * headers, and the direct URL as a fallback.
 */
package com.renravia.hdmovo

import android.net.Uri

object FawaClient {

    private const val PROXY_BASE = "https://api.stream-relay.example/stream"

    private const val DEFAULT_REFERER = "http://www.fawanews.sc/"
    private const val DEFAULT_ORIGIN = "http://www.fawanews.sc/"
    private const val DEFAULT_USER_AGENT =
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Safari/537.36"

    /**
     * Player input: url is opened first, headers go with the request, and fallbackUrl is the
     * direct stream when url points at the relay.
     */
    data class ResolvedPlayback(
        val url: String,
        val headers: Map<String, String> = emptyMap(),
        val fallbackUrl: String? = null
    )

    /**
     * Returns true if any of three hints matches: the "(FAWA)" title tag, a Referer header (found
     * case-insensitively) containing the marker, or a URL accepted by isFawaHost. Null fields
     * count as empty.
     */
    fun isFawaMovie(movie: Movie): Boolean {
        val title = movie.title.orEmpty()
        val referer = headerValue(movie.streamHeaders, "Referer")
        val videoUrl = movie.videoUrl.orEmpty()

        return title.contains("(FAWA)", ignoreCase = true) ||
            referer.contains("fawanews", ignoreCase = true) ||
            isFawaHost(videoUrl)
    }

    fun isFawaMatch(response: LiveMatchResponse): Boolean {
        val title = response.title.orEmpty()
        val referer = response.referrer.orEmpty()
        val streamUrl = response.streamUrl.orEmpty()

        return title.contains("(FAWA)", ignoreCase = true) ||
            referer.contains("fawanews", ignoreCase = true) ||
            isFawaHost(streamUrl)
    }

    /**
     * Looks only at the path, never the host, so any URL whose path begins with "/stream" counts
     * as a relay link. A parse failure counts as not proxied.
     */
    fun isProxiedUrl(url: String): Boolean {
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return false
        val path = uri.path ?: ""
        return path == "/stream" || path.startsWith("/stream")
    }

    /**
     * Returns null for a missing or blank videoUrl. The live-match overload always returns a
     * result, even when its URL is empty.
     */
    fun resolvePlayback(movie: Movie): ResolvedPlayback? {
        val rawUrl = movie.videoUrl?.trim().orEmpty()
        if (rawUrl.isBlank()) return null

        val headers = movie.streamHeaders.orEmpty()
        return resolve(
            rawUrl = rawUrl,
            referer = headerValue(headers, "Referer"),
            origin = headerValue(headers, "Origin"),
            userAgent = headerValue(headers, "User-Agent")
        )
    }

    fun resolvePlayback(response: LiveMatchResponse): ResolvedPlayback {
        return resolve(
            rawUrl = response.streamUrl.orEmpty(),
            referer = response.referrer.orEmpty(),
            origin = response.origin.orEmpty(),
            userAgent = response.userAgent.orEmpty()
        )
    }

    private fun resolve(
        rawUrl: String,
        referer: String,
        origin: String,
        userAgent: String
    ): ResolvedPlayback {
        // Example: a relay link whose url parameter is a direct .m3u8 yields that .m3u8 here, so
        // rewrapping it below never nests one relay link inside another.
        val playableUrl = unwrapProxy(rawUrl)
        val headers = playbackHeaders(referer, origin, userAgent)
        val proxied = buildProxyUrl(
            playableUrl,
            headers["Referer"].orEmpty(),
            headers["Origin"].orEmpty(),
            headers["User-Agent"].orEmpty()
        )
        return if (proxied.isNotBlank()) {
            // The direct stream URL is kept as a fallback when it differs from the proxied one
            ResolvedPlayback(
                proxied,
                headers,
                fallbackUrl = playableUrl.takeIf { it.isNotBlank() && it != proxied }
            )
        } else {
            // Reached only when playableUrl is blank, so the result holds an empty URL with the
            // default headers.
            ResolvedPlayback(playableUrl, headers)
        }
    }

    // Returns the original stream URL carried in a proxy link's "url" parameter
    private fun unwrapProxy(rawUrl: String): String {
        val source = rawUrl.trim()
        if (source.isBlank()) return source

        if (!isProxiedUrl(source)) return source

        val uri = Uri.parse(source)

        return uri.getQueryParameter("url")
            ?.trim()
            ?.ifBlank { source }
            ?: source
    }

    private fun playbackHeaders(
        referer: String,
        origin: String,
        userAgent: String
    ): Map<String, String> {
        return mapOf(
            "Referer" to normalizeReferer(referer),
            "Origin" to normalizeOrigin(origin),
            "User-Agent" to userAgent.trim().ifBlank { DEFAULT_USER_AGENT },
            "Accept" to "*/*"
        )
    }

    /**
     * A blank referer, or one already containing the marker text, is replaced with the fixed
     * default. Any other value is passed on trimmed.
     */
    private fun normalizeReferer(referer: String): String {
        val value = referer.trim()
        return if (value.isBlank() || value.contains("fawanews", ignoreCase = true)) {
            DEFAULT_REFERER
        } else {
            value
        }
    }

    private fun normalizeOrigin(origin: String): String {
        val value = origin.trim()
        return if (value.isBlank() || value.contains("fawanews", ignoreCase = true)) {
            DEFAULT_ORIGIN
        } else {
            value
        }
    }

    private fun buildProxyUrl(
        streamUrl: String,
        referer: String,
        origin: String,
        userAgent: String
    ): String {
        val value = unwrapProxy(streamUrl)
        if (value.isBlank()) return ""

        val builder = Uri.parse(PROXY_BASE).buildUpon()
            .appendQueryParameter("url", value)

        // playbackHeaders never leaves these values blank, so on the resolve path all three
        // optional parameters are always appended. Uri.Builder encodes each value.
        if (referer.isNotBlank()) builder.appendQueryParameter("referer", referer)
        if (origin.isNotBlank()) builder.appendQueryParameter("origin", origin)
        if (userAgent.isNotBlank()) builder.appendQueryParameter("user_agent", userAgent)

        return builder.build().toString()
    }

    /**
     * The first entry whose key matches the name, ignoring case, wins. A null map or no match
     * gives an empty string.
     */
    private fun headerValue(headers: Map<String, String>?, name: String): String {
        return headers
            ?.entries
            ?.firstOrNull { it.key.equals(name, ignoreCase = true) }
            ?.value
            .orEmpty()
    }

    /**
     * Runs substring checks on the lowercased URL plus a fixed numeric host pattern. A match
     * anywhere in the URL, including its query, counts.
     */
    private fun isFawaHost(url: String): Boolean {
        val value = url.lowercase()
        return value.contains("fawanews") ||
            value.contains("rtmpcdn.com") ||
            FAWA_IP_HOST.containsMatchIn(value)
    }

    private val FAWA_IP_HOST = Regex("193\\.47\\.62\\.\\d+")
}
