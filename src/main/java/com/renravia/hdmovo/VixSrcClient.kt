package com.renravia.hdmovo

import android.util.Log

import com.google.gson.JsonElement
import com.google.gson.JsonParser

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.regex.Pattern

/**
 * VixSrc extractor for movies and TV shows by [TMDB](https://www.themoviedb.org/) id.
 *
 * - Reads the embed path from the JSON of `/api/{movie|tv}/...`.
 * - Prefers the active entry of `window.streams` in the embed page.
 * - Otherwise falls back to `window.masterPlaylist.url` or `/playlist/{id}`.
 */
object VixSrcClient {

    private const val TAG = "VixSrcClient"
    private const val BASE_URL = "https://vixsrc.to"
    private const val LANG = "en"
    private const val CONNECT_TIMEOUT_MS = 12_000
    private const val READ_TIMEOUT_MS = 18_000

    /** Browser-like Chrome user agent of an Android TV. */
    const val USER_AGENT =
        "Mozilla/5.0 (Linux; Android 12; Android TV) AppleWebKit/537.36 " +
            "(KHTML, like Gecko) Chrome/131.0.0.0 Safari/537.36"

    data class StreamVariant(val url: String, val resolution: String, val bandwidth: Long = 0L)
    data class StreamCaption(val url: String, val language: String, val languageName: String)
    data class StreamAudioTrack(val language: String, val languageName: String, val isDefault: Boolean = false)

    /** [playlistUrl] is the master playlist; [referer] is the embed page it was requested from. */
    data class PlaylistResult(
        val playlistUrl: String,
        val referer: String,
        val variants: List<StreamVariant> = emptyList(),
        val captions: List<StreamCaption> = emptyList(),
        val audioTracks: List<StreamAudioTrack> = emptyList()
    )

    /**
     * [tmdbId] is from TMDB. [isTv] true uses `/api/tv/...`. [season] and [episode] are for TV. They
     * default to 1 when 0 or negative.
     */
    fun fetchPlaylist(tmdbId: Int, isTv: Boolean, season: Int, episode: Int): PlaylistResult? {
        if (tmdbId <= 0) return null
        return try {
            val apiPath = if (isTv) {
                val s = if (season > 0) season else 1
                val e = if (episode > 0) episode else 1
                "api/tv/$tmdbId/$s/$e?lang=$LANG"
            } else {
                "api/movie/$tmdbId?lang=$LANG"
            }
            val apiUrl = "$BASE_URL/$apiPath"
            val apiText = httpGet(
                apiUrl,
                referer = "$BASE_URL/",
                origin = BASE_URL,
                accept = "application/json, text/plain, */*",
                asXhr = true
            ) ?: return null

            val obj = JsonParser.parseString(apiText).asJsonObject
            val embedPath = obj.get("src")?.asString?.trim()
                ?.trimStart('/') ?: return null
            val embedUrl = "$BASE_URL/$embedPath"

            val html = httpGet(
                embedUrl,
                referer = "$BASE_URL/",
                origin = BASE_URL,
                accept = "text/html,application/xhtml+xml",
                asXhr = true
            ) ?: return null

            val master = scriptBlock(html, "window.masterPlaylist")
            val videoId = pickScriptValue(html, "window.video", "id")
                ?: Pattern.compile("id:\\s*['\"](\\d+)['\"]").matcher(html).let { m ->
                    if (m.find()) m.group(1) else null
                }
            val token = pickKeyValue(master, "token")
            val expires = pickKeyValue(master, "expires")
            if (videoId.isNullOrBlank() ||
                token.isNullOrBlank() ||
                expires.isNullOrBlank()
            ) {
                Log.w(TAG, "Missing embed tokens for tmdb=$tmdbId tv=$isTv")
                return null
            }

            val playlistUrl = parseActiveStreamUrl(html)
                ?: pickUnquotedKey(master, "url")
                ?: "$BASE_URL/playlist/$videoId"

            var out = playlistUrl
            val params = linkedMapOf(
                "token" to token,
                "expires" to expires,
                "lang" to LANG
            )
            if (!playlistUrl.contains("b=1") &&
                Pattern.compile("url:\\s*['\"][^'\"]*b=1").matcher(master ?: "").find()
            ) {
                params["b"] = "1"
            }
            if (html.contains("window.canPlayFHD = true")) {
                params["h"] = "1"
            }
            out = appendQueryParams(out, params)

            val playlistText = httpGet(
                out,
                referer = embedUrl,
                accept = "*/*"
            ) ?: return null

            if (!playlistText.contains("#EXTM3U")) {
                Log.w(TAG, "Playlist missing EXT-M3U for tmdb=$tmdbId")
                return null
            }

            val extracted = parseMasterPlaylist(playlistText, out)
            Log.i(
                TAG,
                "VixSrc ok tmdb=$tmdbId tv=$isTv s=$season e=$episode variants=${extracted.variants.size}" +
                    " captions=${extracted.captions.size} audio=${extracted.audioTracks.size}"
            )
            PlaylistResult(
                playlistUrl = out,
                referer = embedUrl,
                variants = extracted.variants,
                captions = extracted.captions,
                audioTracks = extracted.audioTracks
            )
        } catch (e: Exception) {
            Log.w(TAG, "VixSrc failed tmdb=$tmdbId tv=$isTv", e)
            null
        }
    }

    /** Prefer the active entry in `window.streams` over token-only fallbacks. */
    private fun parseActiveStreamUrl(html: String): String? {
        val m = Pattern.compile("window\\.streams\\s*=\\s*(\\[[^\\]]+\\])").matcher(html)
        if (!m.find()) return null
        val json = m.group(1).replace("\\/", "/")
        return try {
            val arr = JsonParser.parseString(json).asJsonArray
            val active = arr.firstOrNull { el ->
                isActiveJson(el.asJsonObject.get("active"))
            }
            val activeUrl = active?.asJsonObject?.get("url")
                ?.asString?.trim()
            if (!activeUrl.isNullOrBlank()) return activeUrl
            val firstUrl = arr.firstOrNull()?.asJsonObject?.get("url")
                ?.asString?.trim()
            if (firstUrl.isNullOrBlank()) null else firstUrl
        } catch (_: Exception) {
            null
        }
    }

    /** A stream counts as active when its flag is `true` or the number 1. */
    private fun isActiveJson(el: JsonElement?): Boolean {
        if (el == null || el.isJsonNull || !el.isJsonPrimitive) return false
        val p = el.asJsonPrimitive
        return when {
            p.isBoolean -> p.asBoolean
            p.isNumber -> p.asInt == 1
            else -> false
        }
    }

    private fun pickKeyValue(text: String?, key: String): String? {
        if (text.isNullOrBlank()) return null
        val qk = Pattern.quote(key)
        return firstGroup(
            Pattern.compile(
                "['\"]" + qk + "['\"]\\s*:\\s*['\"]([^'\"]+)['\"]"
            ),
            text
        )
    }

    private fun pickUnquotedKey(text: String?, key: String): String? {
        if (text.isNullOrBlank()) return null
        val qk = Pattern.quote(key)
        return firstGroup(
            Pattern.compile("\\b" + qk + "\\s*:\\s*['\"]([^'\"]+)['\"]"),
            text
        )
    }

    private fun pickScriptValue(html: String, scriptStart: String, key: String): String? {
        val block = scriptBlock(html, scriptStart) ?: return null
        return pickKeyValue(block, key) ?: pickUnquotedKey(block, key)
    }

    /** Return the text of a script until the next `window.` marker. */
    private fun scriptBlock(html: String, markerStart: String): String? {
        var i = html.indexOf(markerStart)
        if (i < 0) return null
        val start = i + markerStart.length
        var j = html.indexOf("window.", start)
        if (j < 0) j = html.length
        return html.substring(i, j)
    }

    private fun firstGroup(pattern: Pattern, text: String): String? {
        val m = pattern.matcher(text)
        return if (m.find()) m.group(1) else null
    }

    /** Appends non-blank params whose keys are not already in the query. */
    private fun appendQueryParams(url: String, params: Map<String, String>): String {
        return params.entries.filter { (_, v) -> v.isNotBlank() }
            .filter { (k, _) -> !Pattern.compile("(?:^|[?&])" + Pattern.quote(k) + "=").matcher(url).find() }
            .joinToString("&") { (k, v) -> "$k=${encode(v)}" }
            .takeIf { it.isNotEmpty() }
            ?.let {
                if (url.contains("?")) "$url&$it" else "$url?$it"
            }
            ?: url
    }

    private fun encode(value: String): String {
        return URLEncoder.encode(value, StandardCharsets.UTF_8.name())
    }

    private fun resolveUrl(base: String, target: String): String {
        if (target.startsWith("http://") || target.startsWith("https://")) return target
        return URL(URL(base), target).toString()
    }

    internal fun parseMasterPlaylist(content: String, baseUrl: String): PlaylistResult {
        val variants = mutableListOf<StreamVariant>()
        val captions = mutableListOf<StreamCaption>()
        val audioTracks = mutableListOf<StreamAudioTrack>()
        val lines = content.lineSequence()
        var pendingInf: String? = null

        val mediaUriRegex = Pattern.compile("URI=\"([^\"]+)\"")
        val mediaNameRegex = Pattern.compile("NAME=\"([^\"]+)\"")
        val mediaLangRegex = Pattern.compile("LANGUAGE=\"([^\"]+)\"")

        for (rawLine in lines) {
            val line = rawLine.trim()
            when {
                line.startsWith("#EXT-X-STREAM-INF:") -> pendingInf = line
                line.startsWith("#EXT-X-MEDIA:TYPE=AUDIO") -> {
                    val name = trimmedGroup(mediaNameRegex, line) ?: ""
                    val langCode = trimmedGroup(mediaLangRegex, line) ?: ""
                    val isDefault = line.contains("DEFAULT=YES")
                    audioTracks.add(
                        StreamAudioTrack(
                            language = langCode.ifEmpty { name },
                            languageName = name.ifEmpty { langCode.ifEmpty { "Audio" } },
                            isDefault = isDefault
                        )
                    )
                }
                line.startsWith("#EXT-X-MEDIA:TYPE=SUBTITLES") -> {
                    val uri = firstGroup(mediaUriRegex, line)?.let { resolveUrl(baseUrl, it) }
                        ?: continue
                    val name = trimmedGroup(mediaNameRegex, line) ?: ""
                    val langCode = trimmedGroup(mediaLangRegex, line) ?: ""
                    captions.add(
                        StreamCaption(
                            url = uri,
                            language = langCode.ifEmpty { name },
                            languageName = name.ifEmpty { langCode.ifEmpty { "Subtitle" } }
                        )
                    )
                }
                !line.startsWith("#") && line.isNotEmpty() -> {
                    val inf = pendingInf
                    pendingInf = null
                    if (inf == null) continue
                    val variantUrl = resolveUrl(baseUrl, line)
                    val height = firstGroup(Pattern.compile("RESOLUTION=\\d+x(\\d+)"), inf)
                        ?: firstGroup(
                            Pattern.compile("rendition=(\\d+)p", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE),
                            variantUrl
                        )
                        ?: "0"
                    val bandwidth = firstGroup(Pattern.compile("BANDWIDTH=(\\d+)"), inf)?.toLongOrNull() ?: 0L
                    variants.add(StreamVariant(variantUrl, height, bandwidth))
                }
            }
        }

        return PlaylistResult(
            playlistUrl = baseUrl,
            referer = "",
            variants = variants
                .sortedWith(compareByDescending<StreamVariant> { it.resolution.toIntOrNull() ?: 0 }
                    .thenByDescending { it.bandwidth })
                .distinctBy { it.resolution },
            captions = captions.distinctBy { "${it.language.lowercase()}|${it.languageName.lowercase()}" },
            audioTracks = audioTracks.distinctBy { "${it.language.lowercase()}|${it.languageName.lowercase()}" }
        )
    }

    private fun trimmedGroup(pattern: Pattern, text: String): String? {
        val m = pattern.matcher(text)
        return if (m.find()) m.group(1)?.trim() else null
    }

    private fun httpGet(
        urlString: String,
        referer: String? = null,
        origin: String? = null,
        accept: String = "*/*",
        asXhr: Boolean = false
    ): String? {
        val url = URL(urlString)
        val conn = url.openConnection() as HttpURLConnection
        conn.connectTimeout = CONNECT_TIMEOUT_MS
        conn.readTimeout = READ_TIMEOUT_MS
        conn.requestMethod = "GET"
        conn.setRequestProperty("User-Agent", USER_AGENT)
        conn.setRequestProperty("Accept", accept)
        if (referer != null) conn.setRequestProperty("Referer", referer)
        if (origin != null) conn.setRequestProperty("Origin", origin)
        if (asXhr) {
            conn.setRequestProperty("X-Requested-With", "XMLHttpRequest")
        }
        conn.connect()
        try {
            if (conn.responseCode !in 200..299) {
                Log.w(TAG, "HTTP ${conn.responseCode} for $urlString")
                return null
            }
            return BufferedReader(InputStreamReader(conn.inputStream, StandardCharsets.UTF_8)).use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }

}
