/*
 * Turns loosely typed JSON maps into models. parseFiles sends each downloads entry through
 * parseVideo, keeps only the non-null results, and maps captions directly. parseVideo drops
 * unusable sources, decides whether a source is HLS, and builds its request headers. headerValue,
 * removeHeader and putHeader match header names ignoring case, so Origin and Referer overrides
 * never leave duplicate keys behind.
 */
package com.renravia.hdmovo.data.model

/**
 * Parses raw JSON Maps from API responses into typed models.
 */
object WatchJsonParser {

    private fun parseVideo(
        json: Map<String, Any?>,
        remoteCdnOrigin: String? = null,
        remoteCdnReferer: String? = null,
        tmdbId: Int?,
        tv: Boolean
    ): VideoSource? {
        val url = json["url"]?.toString() ?: ""
        // A blank or missing url returns null, and parseFiles then leaves the entry out through
        // mapNotNull.
        if (url.isBlank()) return null

        val provider = VideoSource.providerForUrl(url)
        // Sources whose provider resolves to vixsrc are dropped in the same way.
        if (provider == "vixsrc") return null

        @Suppress("UNCHECKED_CAST")
        val headers = (json["headers"] as? Map<String, Any?>)?.mapValues { it.value.toString() }
        val format = json["format"]?.toString()
        val isM3u8Raw = json["is_m3u8"] as? Boolean
        // An explicit Boolean is_m3u8 wins here, and URL sniffing is used only when the key is
        // missing or not a Boolean.
        val isM3u8 = isM3u8Raw ?: VideoSource.looksLikeHls(url)

        // Dulo uses its own CDN headers; other providers get the parsed headers plus Origin/Referer
        val h = when (provider) {
            "dulo" -> {
                // For dulo the parsed JSON headers are ignored. A positive tmdbId gives a
                // title-specific referer, while a null or zero id uses the fixed site root.
                val referer = if (tmdbId != null && tmdbId > 0)
                    DuloCdnHeaders.playbackReferer(tmdbId, tv)
                else "https://dulo.cx/"
                DuloCdnHeaders.toExoPlayerHeaders(referer)
            }
            else -> {
                val merged = mutableMapOf<String, String>().apply {
                    headers?.forEach { (k, v) ->
                        val s = v.trim()
                        // Values are trimmed, and headers whose value is blank after trimming are
                        // dropped.
                        if (s.isNotEmpty()) put(k, s)
                    }
                    // The default Accept is added only when no key in any letter case already
                    // exists.
                    if (keys.none { it.equals("Accept", ignoreCase = true) }) {
                        put("Accept", "*/*")
                    }
                }
                // Blank override arguments count as absent, so the Origin or Referer parsed from
                // the JSON is used instead.
                val cdnOr = remoteCdnOrigin?.trim()?.takeIf { it.isNotEmpty() }
                val cdnRef = remoteCdnReferer?.trim()?.takeIf { it.isNotEmpty() }
                val finalOrigin = cdnOr ?: headerValue("Origin", merged)
                val finalReferer = cdnRef ?: headerValue("Referer", merged)
                // Both names are cleared first so that a lowercase key from the JSON cannot
                // survive next to the canonical one.
                removeHeader("Origin", merged)
                removeHeader("Referer", merged)
                if (finalOrigin != null) {
                    val origin = finalOrigin.trim().trimEnd('/')
                    putHeader(
                        merged, "Origin",
                        if (!origin.startsWith("http://") && !origin.startsWith("https://")) "https://$origin"
                        else origin
                    )
                }
                if (finalReferer != null) {
                    val ref = if (!finalReferer.startsWith("http://") && !finalReferer.startsWith("https://")) {
                        "https://" + finalReferer.trim()
                    } else {
                        finalReferer.trim()
                    }
                    // Unlike Origin, Referer always ends with a slash.
                    putHeader(merged, "Referer", if (!ref.endsWith("/")) "$ref/" else ref)
                }
                merged
            }
        }

        // Missing resolution defaults to "720" and missing size to 0.
        return VideoSource(
            url = url,
            downloadUrl = json["download_url"]?.toString(),
            resolution = json["resolution"]?.toString() ?: "720",
            size = (json["size"] as? Number)?.toLong() ?: 0L,
            filename = json["filename"]?.toString(),
            isM3u8 = isM3u8 || VideoSource.looksLikeHls(url) || (format ?: "").contains("m3u8", ignoreCase = true) || (format ?: "").contains("hls", ignoreCase = true),
            headers = h,
            provider = provider,
            format = format,
            directUrl = json["direct_url"]?.toString()
        )
    }

    /** Case-insensitive header lookup. */
    private fun headerValue(name: String, headers: Map<String, String>): String? =
        headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value

    /** Removes every header whose name matches ignoring case. */
    private fun removeHeader(name: String, headers: MutableMap<String, String>) {
        headers.keys.removeAll { it.equals(name, ignoreCase = true) }
    }

    /** Sets a header, replacing any existing one with the same name ignoring case. */
    private fun putHeader(headers: MutableMap<String, String>, name: String, value: String) {
        // Removing first lets a key with different casing be replaced instead of kept alongside.
        removeHeader(name, headers)
        headers[name] = value
    }

    /**
     * Missing fields become empty strings, false or 0, so no Dub field is ever null.
     */
    fun parseDubs(response: List<Map<String, Any?>>): List<Dub> = response.map { map ->
        Dub(
            subjectId = map["subjectId"]?.toString() ?: "",
            lanName = map["lanName"]?.toString() ?: "",
            lanCode = map["lanCode"]?.toString() ?: "",
            original = map["original"] as? Boolean ?: false,
            type = (map["type"] as? Number)?.toInt() ?: 0,
            detailPath = map["detailPath"]?.toString() ?: ""
        )
    }

    fun parseFiles(
        response: Map<String, Any?>,
        remoteCdnOrigin: String? = null,
        remoteCdnReferer: String? = null,
        tmdbId: Int? = null,
        tv: Boolean = false
    ): MediaFilesResponse {
        @Suppress("UNCHECKED_CAST")
        val downloads = (response["downloads"] as? List<Map<String, Any?>>)?.mapNotNull {
            parseVideo(it, remoteCdnOrigin, remoteCdnReferer, tmdbId, tv)
        } ?: emptyList()
        @Suppress("UNCHECKED_CAST")
        val captions = (response["captions"] as? List<Map<String, Any?>>)?.map { map ->
            Caption(
                url = map["url"]?.toString() ?: "",
                lan = map["lan"]?.toString() ?: "",
                lanName = map["lanName"]?.toString()
                    ?: map["lan"]?.toString()
                    ?: "Unknown",
                source = "moviebox"
            )
        } ?: emptyList()

        // title and poster stay null when they are absent from the response.
        return MediaFilesResponse(
            downloads = downloads,
            captions = captions,
            title = response["title"]?.toString(),
            poster = response["poster"]?.toString()
        )
    }
}
