/*
 * Fetches SportyTV event listings and turns them into playable stream URLs with request headers.
 * fetchMatches merges the carousel and today's by-date lists through collectEvents, then turns
 * each event into a LiveMatchResponse with eventToMatch, placing a fixed 24/7 channel entry first.
 * resolvePlayback takes a "sportytv-" id from a Movie or a list entry, fetches the stream or video
 * record, and builds a PlaybackResult. In that record, CloudFront signing values become both URL
 * query parameters and a Cookie header. Every network call goes through sportyGetData, which needs
 * an HTTP 2xx status and a bizCode equal to SUCCESS_CODE.
 */
package com.renravia.hdmovo

import android.content.Context
import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * SportyTV live events: lists LIVE and SCHEDULED events and resolves their signed stream URLs.
 */
object SportyTvClient {
    private const val TAG = "SportyTvClient"
    private const val BASE_URL = "https://sporty.com"
    private const val APP_VERSION = "2.36.1"
    const val USER_AGENT = "okhttp/4.12.0"
    private const val TZ_OFFSET = "+01:00"
    private const val CONNECT_TIMEOUT_MS = 10_000
    private const val READ_TIMEOUT_MS = 15_000
    private const val SUCCESS_CODE = 10000
    private const val PLAY_URL_BASE = "https://api.streamapp.example/live/sportytv/play/"
    private const val LEAGUE = "SportyTV"
    /**
     * Used only to work out "today" for the by-date request; start times are formatted in UTC.
     */
    private val LAGOS_TIMEZONE: TimeZone = TimeZone.getTimeZone("Africa/Lagos")

    data class PlaybackResult(val url: String, val headers: Map<String, String>)

    fun isSportyMatch(movie: Movie): Boolean = matchId(movie) != null

    /**
     * Prefers a subjectId that already carries the prefix; otherwise it searches videoUrl, so
     * ".../play/sportytv-abc_1" yields "sportytv-abc_1". Returns null when neither matches.
     */
    fun matchId(movie: Movie): String? {
        val subjectId = movie.subjectId
        if (subjectId?.startsWith("sportytv-") == true) return subjectId
        val videoUrl = movie.videoUrl.orEmpty()
        return Regex("""sportytv-[A-Za-z0-9_-]+""").find(videoUrl)?.value
    }

    fun resolvePlayback(context: Context, movie: Movie): PlaybackResult? {
        val matchId = matchId(movie) ?: return null
        return resolvePlayback(context, matchId)
    }

    /**
     * Returns null on a bad prefix, a blank id, a missing or unusable response, or any exception,
     * including URL and Gson parse errors.
     */
    fun resolvePlayback(context: Context, matchId: String): PlaybackResult? {
        if (!matchId.startsWith("sportytv-")) return null
        return try {
            val data = when {
                // The 24/7 channel has its own stream endpoint; every other id maps to the video
                // endpoint after "sportytv-" is stripped.
                matchId == "sportytv-channel247" -> {
                    sportyGetData(
                        context,
                        "/api/media/v3/sporty-tv/stream?userTimeZone=${encode(TZ_OFFSET)}",
                    ) as? JsonObject
                }
                else -> {
                    val rawId = matchId.removePrefix("sportytv-")
                    // This return leaves resolvePlayback itself with null, not just the when
                    // branch.
                    if (rawId.isBlank()) return null
                    sportyGetData(context, "/api/media/v3/sporty-tv/video/$rawId") as? JsonObject
                }
            }
            // extractPlayback gives back the final URL and a Cookie string, which may be empty.
            val stream = data?.let { extractPlayback(it) } ?: return null
            val (url, cookie) = stream
            Log.i(TAG, "SportyTV ok match=$matchId host=${URL(url).host}")
            PlaybackResult(url, playbackHeaders(context, cookie))
        } catch (e: Exception) {
            Log.w(TAG, "SportyTV resolve failed match=$matchId", e)
            null
        }
    }

    /**
     * Any failure while listing makes the whole result empty, so the 24/7 entry is then missing
     * too.
     */
    fun fetchMatches(context: Context): List<LiveMatchResponse> {
        return try {
            val events = collectEvents(context)
            var channelThumb: String? = null
            val merged = events.mapNotNull { event ->
                val row = eventToMatch(event) ?: return@mapNotNull null
                // The 24/7 entry borrows the first non-blank thumbnail found among the event rows.
                if (channelThumb.isNullOrBlank()) channelThumb = row.thumbnail
                row
            }
            val results = ArrayList<LiveMatchResponse>(merged.size + 1)
            results.add(channel247Match(channelThumb))
            results.addAll(merged)
            Log.i(TAG, "SportyTV matches=${results.size}")
            results
        } catch (e: Exception) {
            Log.w(TAG, "SportyTV list failed", e)
            emptyList()
        }
    }

    private fun collectEvents(context: Context): List<JsonObject> {
        val dateFmt = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
            timeZone = LAGOS_TIMEZONE
        }
        val today = dateFmt.format(Date())
        val carousel = sportyGetList(context, "/api/media/v3/sporty-tv/events/carousel")
        val byDate = sportyGetList(
            context,
            "/api/media/v3/sporty-tv/events/by-date?date=$today&userTimeZone=${encode(TZ_OFFSET)}",
        )
        // Carousel entries come first, so distinctBy keeps the carousel copy when an id appears in
        // both lists.
        return (carousel + byDate)
            .filter { obj ->
                val status = obj["liveStreamStatus"]?.asString.orEmpty().uppercase(Locale.ROOT)
                // Only LIVE and SCHEDULED events are kept, whatever their letter case.
                status in setOf("LIVE", "SCHEDULED")
            }
            .filter { obj -> obj["id"]?.asString?.trim().orEmpty().isNotBlank() }
            .distinctBy { obj -> obj["id"]?.asString?.trim().orEmpty() }
            .sortedWith(
                compareBy<JsonObject>({ liveFirstSortKey(it) })
                    .thenBy { eventTimestampSortKey(it) },
            )
    }

    private fun liveFirstSortKey(obj: JsonObject): Int =
        if (obj["liveStreamStatus"]?.asString.orEmpty().uppercase(Locale.ROOT) == "LIVE") 0 else 1

    private fun eventTimestampSortKey(obj: JsonObject): Long = eventTimestamp(obj) ?: 0L

    private fun eventToMatch(obj: JsonObject): LiveMatchResponse? {
        val id = obj["id"]?.asString?.trim().orEmpty()
        if (id.isBlank()) return null
        val status = obj["liveStreamStatus"]?.asString.orEmpty().uppercase(Locale.ROOT)
        val title = obj["title"]?.asString?.trim().orEmpty().ifBlank { "SportyTV Live" }
        val time = formatStartTime(obj)
        // For a LIVE event the row shows "Live"; otherwise it shows the formatted start time or,
        // if that is blank, "Upcoming".
        val resolvedStatus = when {
            status == "LIVE" -> "Live"
            time.isBlank() -> "Upcoming"
            else -> time
        }
        return LiveMatchResponse(
            id = "sportytv-$id",
            title = title,
            time = resolvedStatus,
            scheduledTime = time.ifBlank { resolvedStatus },
            league = LEAGUE,
            thumbnail = pickThumbnail(obj),
            streamUrl = listPlayUrl("sportytv-$id"),
            referrer = "",
            origin = "",
            userAgent = USER_AGENT,
            null,
        )
    }

    private fun channel247Match(thumbnail: String?): LiveMatchResponse =
        LiveMatchResponse(
            id = "sportytv-channel247",
            title = "SportyTV 24/7",
            time = "Live",
            scheduledTime = "Live",
            league = LEAGUE,
            thumbnail = thumbnail?.takeIf { it.isNotBlank() },
            streamUrl = listPlayUrl("sportytv-channel247"),
            referrer = "",
            origin = "",
            userAgent = USER_AGENT,
            null,
        )

    /**
     * With timestamp 1700000000, the result is "22:13" in UTC. With no timestamp, the status is
     * returned with its first letter titlecased; since status was uppercased first, "SCHEDULED"
     * stays unchanged.
     */
    private fun formatStartTime(obj: JsonObject): String {
        val status = obj["liveStreamStatus"]?.asString.orEmpty().uppercase(Locale.ROOT)
        if (status == "LIVE") return "Live"
        val timestamp = eventTimestamp(obj)
        if (timestamp != null) {
            val outFmt = SimpleDateFormat("HH:mm", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            return outFmt.format(Date(timestamp * 1000))
        }
        return status.replaceFirstChar { ch -> ch.titlecase(Locale.ROOT) }.ifBlank { "Upcoming" }
    }

    /**
     * Accepts either a JSON number or a numeric string, and returns null for missing, null, or
     * non-numeric values.
     */
    private fun eventTimestamp(obj: JsonObject): Long? {
        val el = obj["liveStreamStartTime"]
        if (el == null || el.isJsonNull) return null
        val raw = when {
            el.isJsonPrimitive && el.asJsonPrimitive.isNumber -> el.asLong
            else -> el.asString.toLongOrNull()
        } ?: return null
        // Values above 10^10 are taken as milliseconds and brought down to seconds.
        return if (raw > 10_000_000_000L) raw / 1000 else raw
    }

    /**
     * Tries thumbnails.web, then thumbnails.wap, then heroImage, thumbnail and image, and keeps
     * the first value starting with "http".
     */
    private fun pickThumbnail(obj: JsonObject): String? {
        obj.getAsJsonObject("thumbnails")?.let { thumbs ->
            for (key in listOf("web", "wap")) {
                thumbs[key]?.asString?.trim()?.takeIf { it.startsWith("http") }?.let { return it }
            }
        }
        for (key in listOf("heroImage", "thumbnail", "image")) {
            obj[key]?.asString?.trim()?.takeIf { it.startsWith("http") }?.let { return it }
        }
        return null
    }

    private fun listPlayUrl(matchId: String): String = "$PLAY_URL_BASE$matchId"

    /**
     * A true limitReached flag stops resolution before any URL is read.
     */
    private fun extractPlayback(data: JsonObject): Pair<String, String>? {
        data["limitReached"]?.asBoolean?.takeIf { it }?.let {
            Log.w(TAG, "SportyTV limitReached")
            return null
        }
        val signed = data.getAsJsonObject("signedQueryParams")
        val cookie = cloudFrontCookie(signed)
        val videoData = data.getAsJsonObject("data")
        // URL lookup order is data.url, then top-level streamUrl, then top-level url; only values
        // starting with "http" are accepted.
        var url = videoData?.get("url")?.asString?.trim()
            ?: data["streamUrl"]?.asString?.trim()
            ?: data["url"]?.asString?.trim()
        if (url.isNullOrBlank() || !url.startsWith("http")) return null
        url = appendSignedParams(url, signed)
        return url to cookie
    }

    /**
     * With Policy "p" and Signature "s", and Key-Pair-Id missing, this gives "CloudFront-Policy=p;
     * CloudFront-Signature=s"; blank or missing keys are skipped.
     */
    private fun cloudFrontCookie(signed: JsonObject?): String {
        if (signed == null) return ""
        val pairs = listOf(
            "Policy" to "CloudFront-Policy",
            "Signature" to "CloudFront-Signature",
            "Key-Pair-Id" to "CloudFront-Key-Pair-Id",
        )
        return pairs.mapNotNull { (key, cookieName) ->
            signed[key]?.asString?.takeIf { it.isNotBlank() }?.let { "$cookieName=$it" }
        }.joinToString("; ")
    }

    private fun appendSignedParams(url: String, signed: JsonObject?): String {
        // A URL that already contains any signing parameter is left as it is, so values are never
        // added twice.
        if (signed == null || url.contains("Policy=") || url.contains("Signature=") || url.contains("Key-Pair-Id=")) return url
        val params = listOf("Policy", "Signature", "Key-Pair-Id")
            .mapNotNull { key -> signed[key]?.asString?.takeIf { it.isNotBlank() }?.let { key to it } }
        if (params.isEmpty()) return url
        val query = params.joinToString("&") { (k, v) -> "${encode(k)}=${encode(v)}" }
        return if (url.contains("?")) "$url&$query" else "$url?$query"
    }

    private fun playbackHeaders(context: Context, cookie: String): Map<String, String> =
        buildMap<String, String> {
            put("User-Agent", USER_AGENT)
            put("Accept", "*/*")
            put("Referer", "$BASE_URL/")
            put("Origin", BASE_URL)
            if (cookie.isNotBlank()) put("Cookie", cookie)
        }

    /**
     * The request headers present the call as coming from the Android app, with a per-device id
     * from AuthContentManager.
     */
    private fun sportyGetData(context: Context, path: String): JsonElement? {
        val conn = URL(BASE_URL + path).openConnection() as HttpURLConnection
        conn.connectTimeout = CONNECT_TIMEOUT_MS
        conn.readTimeout = READ_TIMEOUT_MS
        conn.requestMethod = "GET"
        conn.setRequestProperty("Accept", "application/json")
        conn.setRequestProperty("User-Agent", USER_AGENT)
        conn.setRequestProperty("Sporty-Brand", "sporty-tv")
        conn.setRequestProperty("Platform", "android")
        conn.setRequestProperty("App-Version", APP_VERSION)
        conn.setRequestProperty("Device-Id", AuthContentManager.deviceId(context))
        conn.setRequestProperty("download-source", "google-play-store")
        conn.setRequestProperty("country-code", "ng")
        conn.setRequestProperty("accept-language", "en")
        conn.setRequestProperty("PhoneModel", "Pixel 7")
        val code: Int
        val body: String
        // The body is read inside try so the connection is always disconnected, even when reading
        // throws.
        try {
            conn.connect()
            code = conn.responseCode
            body = if (code in 200..299) {
                conn.inputStream.bufferedReader().use { it.readText() }
            } else {
                // errorStream can be null for some failures, so the body then falls back to an
                // empty string.
                conn.errorStream?.bufferedReader()?.use { it.readText() }.orEmpty()
            }
        } finally {
            conn.disconnect()
        }
        if (code !in 200..299) {
            Log.w(TAG, "SportyTV HTTP $code path=$path body=${body.take(120)}")
            return null
        }
        // A body that is not a JSON object throws here; callers catch this.
        val envelope = JsonParser.parseString(body).asJsonObject
        if (envelope["bizCode"]?.asInt != SUCCESS_CODE) {
            Log.w(TAG, "SportyTV bizCode=${envelope["bizCode"]} path=$path")
            return null
        }
        // May return null or JsonNull when the envelope has no data member.
        return envelope["data"]
    }

    /**
     * A response that is not an array gives an empty list, and elements that are not objects are
     * dropped.
     */
    private fun sportyGetList(context: Context, path: String): List<JsonObject> {
        val data = sportyGetData(context, path) ?: return emptyList()
        if (data !is JsonArray) return emptyList()
        return data.mapNotNull { (it as? JsonObject) }
    }

    /**
     * Values are form-encoded in UTF-8, so "+01:00" is sent as "%2B01%3A00".
     */
    private fun encode(value: String): String =
        URLEncoder.encode(value, StandardCharsets.UTF_8.name())
}
