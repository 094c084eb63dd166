/*
 * Keeps the account session (tokens, user id, email, device id) in private SharedPreferences and
 * exchanges JSON with the account API for sign-in, token refresh, profile, watch history and My
 * List. Every network call goes through requestJson, which never throws and reports transport
 * failure as code -1. authorizedRequest adds the bearer token and, after a 401, retries once with
 * a refreshed token under sessionLock, so a request that waited while another refreshed reuses the
 * new token. Suspend functions switch to Dispatchers.IO, while the plain ones block the calling
 * thread. A separate cache guarded by cdnCacheLock keeps /app-config values for five minutes and
 * passes the shegu_* hosts to SheguClient.
 */
package com.renravia.hdmovo

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.OkUrlFactory
import com.google.gson.JsonParser
import com.google.gson.JsonNull
import com.google.gson.JsonObject

/**
 * Auth and content-library client for the account API: sign-in/sign-up,
 * session refresh, watch history and My List sync.
 */
object AuthContentManager {
    private const val TAG = "AuthContent"
    private const val API_BASE = "https://api.streamhub.example"
    /**
     * The file holds tokens, user id, email and device id; signOut and a rejected refresh clear
     * the whole file, so the device id is regenerated afterwards.
     */
    private const val PREFS = "hdmovo_auth"
    private const val ACCESS_TOKEN = "access_token"
    private const val REFRESH_TOKEN = "refresh_token"
    private const val USER_ID = "user_id"
    private const val USER_EMAIL = "user_email"
    private const val DEVICE_ID = "device_id"
    /**
     * Stands in for an HTTP status when none was obtained; it is outside 200..299 and is not 401,
     * so callers treat it as an ordinary failure and never refresh on it.
     */
    private const val NETWORK_ERROR_CODE = -1
    /**
     * Serialises token refresh: refreshSession and the 401 path in authorizedRequest both take it
     * before calling refreshSessionLocked.
     */
    private val sessionLock = Any()
    private val cdnCacheLock = Any()
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes.
     */
    private const val CDN_CACHE_TTL_MS = 5 * 60 * 1000L
    /**
     * Zero means never fetched, so the first call always fetches, because now minus 0 exceeds the
     * TTL.
     */
    @Volatile private var cachedCdnFetchedAtMs: Long = 0L
    @Volatile private var cachedCdnOrigin: String? = null
    @Volatile private var cachedCdnReferer: String? = null
    @Volatile private var cachedSheguApiBase: String? = null
    @Volatile private var cachedSheguSiteOrigin: String? = null
    @Volatile private var cachedSheguSubtitlesBase: String? = null
    @Volatile private var cachedSheguFetchedAtMs: Long = 0L

    /**
     * code is the HTTP status or -1; body is the response or error-stream text, the exception
     * message on failure, or empty.
     */
    data class HttpResponse(val code: Int, val body: String)

    /**
     * Uses the application context, so every caller reads the same file whichever Context it
     * passes.
     */
    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun currentUserId(context: Context): String? = prefs(context).getString(USER_ID, null)
    fun userEmail(context: Context): String? = prefs(context).getString(USER_EMAIL, null)
    fun accessToken(context: Context): String? = prefs(context).getString(ACCESS_TOKEN, null)?.takeIf { it.isNotBlank() }
    /**
     * Uses the same blank test as accessToken, so the two always agree.
     */
    fun isSignedIn(context: Context): Boolean = !prefs(context).getString(ACCESS_TOKEN, null).isNullOrBlank()
    fun hasRefreshToken(context: Context): Boolean = !prefs(context).getString(REFRESH_TOKEN, null).isNullOrBlank()

    /**
     * Returns true as soon as any access token is stored, without checking that it is still valid.
     * Otherwise it refreshes over the network only when allowed and a refresh token exists.
     */
    fun ensureSession(context: Context, requireRefreshToken: Boolean = true): Boolean {
        if (isSignedIn(context)) return true
        return if (requireRefreshToken && hasRefreshToken(context)) refreshSession(context) else false
    }

    /**
     * Signed-in state is judged by the stored email, not the token; id -1 gives this placeholder
     * no sync id in mediaIdForSync.
     */
    fun authActionMovie(context: Context): Movie {
        val email = userEmail(context)
        val signedIn = !email.isNullOrBlank()
        return Movie(
            id = -1L,
            title = if (signedIn) "Signed in as $email" else "Sign in / Sign up",
            description = if (signedIn) "Open account" else "Sync My List and watch progress",
            isAuthAction = true
        )
    }

    /**
     * Generated once and persisted, so it stays stable until the preferences are cleared.
     */
    fun deviceId(context: Context): String {
        val prefs = prefs(context)
        prefs.getString(DEVICE_ID, null)?.takeIf { it.isNotBlank() }?.let { return it }
        return UUID.randomUUID().toString().also {
            prefs.edit().putString(DEVICE_ID, it).apply()
        }
    }

    suspend fun signIn(context: Context, email: String, password: String): Result<Unit> =
        authenticate(context, "$API_BASE/auth/login", email, password, null)

    /**
     * Same flow as signIn; the username is sent only when it is non-blank.
     */
    suspend fun signUp(context: Context, email: String, password: String, username: String = ""): Result<Unit> =
        authenticate(context, "$API_BASE/auth/signup", email, password, username)

    fun signOut(context: Context) {
        val token = accessToken(context)
        // Local state is cleared first, so the logout POST uses the token captured above; errors
        // from that call are ignored, and the local sign-out stands either way.
        prefs(context).edit().clear().apply()
        if (!token.isNullOrBlank()) {
            try {
                requestJson("$API_BASE/auth/logout", "POST", "{}", token, authorized = true)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Sign-in counts as successful only for a 2xx response that carries both access_token and
     * user.id. Malformed JSON, or a body that is not an object, throws and is returned as a
     * failure.
     */
    private suspend fun authenticate(
        context: Context,
        url: String,
        email: String,
        password: String,
        username: String?
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val body = JsonObject().apply {
                addProperty("email", email)
                addProperty("password", password)
                if (!username.isNullOrBlank()) addProperty("username", username)
            }
            val response = requestJson(url, "POST", body.toString(), authorized = false)
            // A non-2xx status, including -1, returns the server's message as extracted by
            // errorMessage.
            if (response.code !in 200..299) {
                return@withContext Result.failure(IllegalStateException(errorMessage(response)))
            }
            val json = JsonParser.parseString(response.body).asJsonObject
            val token = json.stringOrNull(ACCESS_TOKEN)
            val refresh = json.stringOrNull(REFRESH_TOKEN)
            val user = json.getAsJsonObject("user")
            val userId = user?.stringOrNull("id")
            if (token.isNullOrBlank() || userId.isNullOrBlank()) {
                return@withContext Result.failure(IllegalStateException("Sign-in failed. Check email and password."))
            }
            prefs(context).edit()
                .putString(ACCESS_TOKEN, token)
                .putString(REFRESH_TOKEN, refresh)
                .putString(USER_ID, userId)
                .putString(USER_EMAIL, user?.stringOrNull("email") ?: email)
                .apply()
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "Auth failed", e)
            Result.failure(e)
        }
    }

    /**
     * Public entry point; authorizedRequest already holds the lock and calls the Locked variant
     * directly.
     */
    fun refreshSession(context: Context): Boolean = synchronized(sessionLock) {
        refreshSessionLocked(context)
    }

    private fun refreshSessionLocked(context: Context): Boolean {
        val prefs = prefs(context)
        // With no refresh token it returns false without any network call.
        val refreshToken = prefs.getString(REFRESH_TOKEN, null) ?: return false
        return try {
            val body = JsonObject().apply { addProperty(REFRESH_TOKEN, refreshToken) }
            val response = requestJson("$API_BASE/auth/refresh", "POST", body.toString(), authorized = false)
            if (response.code !in 200..299) {
                // Only a permanent rejection wipes the session; a 5xx or -1 leaves the tokens in
                // place so a later call can retry.
                if (isInvalidRefreshResponse(response)) {
                    Log.w(TAG, "Refresh token rejected; signing out")
                    prefs.edit().clear().apply()
                } else {
                    Log.w(TAG, "Session refresh failed temporarily: ${response.code}")
                }
                return false
            }
            val json = JsonParser.parseString(response.body).asJsonObject
            // A 2xx response without access_token returns false and leaves the stored tokens
            // untouched.
            val newAccess = json.stringOrNull(ACCESS_TOKEN) ?: return false
            // Keeps the old refresh token when the server does not rotate it.
            val newRefresh = json.stringOrNull(REFRESH_TOKEN) ?: refreshToken
            val user = json.getAsJsonObject("user")
            prefs.edit()
                .putString(ACCESS_TOKEN, newAccess)
                .putString(REFRESH_TOKEN, newRefresh)
                .putString(USER_ID, user?.stringOrNull("id") ?: currentUserId(context))
                .putString(USER_EMAIL, user?.stringOrNull("email") ?: userEmail(context))
                .commit()
            true
        } catch (e: Exception) {
            Log.w(TAG, "Session refresh error", e)
            false
        }
    }

    /**
     * Needs both a 400..403 status and a keyword in the body. Example: 401 with {"detail":"Token
     * expired"} lowercases to contain "expired", so it returns true; 401 with an empty body
     * returns false.
     */
    private fun isInvalidRefreshResponse(response: HttpResponse): Boolean =
        response.code in 400..403 && response.body.lowercase(Locale.ROOT).let {
            it.contains("invalid") || it.contains("expired") || it.contains("revoked") || it.contains("refresh_token")
        }

    /**
     * A blank token sends no Authorization header, because requestJson skips it. Any status other
     * than 401 is returned as it is.
     */
    private fun authorizedRequest(context: Context, url: String, method: String, body: String? = null): HttpResponse {
        val token = prefs(context).getString(ACCESS_TOKEN, null).orEmpty()
        val first = requestJson(url, method, body, token, authorized = true)
        if (first.code != 401) return first

        synchronized(sessionLock) {
            val currentToken = prefs(context).getString(ACCESS_TOKEN, null).orEmpty()
            // Example: A and B both send token T and get 401. A takes the lock and refreshes to
            // T2. B then sees T2 differs from T and retries with T2 without refreshing. A blank
            // token, as after sign-out, also tries a refresh, which fails at once if no refresh
            // token remains.
            if (currentToken.isBlank() || currentToken == token) {
                // If the refresh fails, the caller gets the original 401.
                if (!refreshSessionLocked(context)) return first
                val refreshedToken = prefs(context).getString(ACCESS_TOKEN, null).orEmpty()
                return requestJson(url, method, body, refreshedToken, authorized = true)
            }
            // Another request already refreshed while this one was waiting on the lock.
            return requestJson(url, method, body, currentToken, authorized = true)
        }
    }

    /**
     * If no profile can be fetched, it falls back to the auth placeholder. The title prefers
     * username, then email. The subtitle reads "Open account" only when the email is blank or
     * equals the username. With an email but no username, title and description both show the
     * email.
     */
    suspend fun fetchAccountMovie(context: Context): Movie = withContext(Dispatchers.IO) {
        val fallback = authActionMovie(context)
        val profile = fetchUserProfile(context) ?: return@withContext fallback
        val username = profile.username?.takeIf { it.isNotBlank() }
        val email = profile.email?.takeIf { it.isNotBlank() } ?: userEmail(context)
        val title = username ?: email ?: fallback.title
        val subtitle = if (email.isNullOrBlank() || username == email) "Open account" else email
        fallback.copy(
            title = title,
            description = subtitle,
            backgroundImageUrl = profile.avatarUrl,
            cardImageUrl = profile.avatarUrl
        )
    }

    suspend fun fetchContinueWatching(context: Context): List<Movie> =
        fetchWatchHistory(context).filter { it.isResumable }

    /**
     * Returns empty without a stored user id. Deduplicates by subjectId, or id as text, and keeps
     * the first row in server order; seen.add returns false for a repeat. The limit of 100 applies
     * before deduplication.
     */
    suspend fun fetchWatchHistory(context: Context): List<Movie> = withContext(Dispatchers.IO) {
        if (currentUserId(context) == null) return@withContext emptyList()
        val seen = mutableSetOf<String>()
        fetchJsonArray(context, "$API_BASE/library/watch-history?limit=100")
            .map { mapRowToMovie(it) }
            .filter { movie ->
                val key = movie.subjectId ?: movie.id.toString()
                seen.add(key)
            }
    }

    suspend fun fetchLatestHistory(context: Context, movie: Movie): Movie? = withContext(Dispatchers.IO) {
        val mediaId = movie.mediaIdForSync() ?: return@withContext null
        // Matches on the same key used for deduplication in fetchWatchHistory.
        fetchWatchHistory(context).firstOrNull { (it.subjectId ?: it.id.toString()) == mediaId }
    }

    suspend fun upsertWatchHistory(context: Context, movie: Movie, progressSeconds: Int, durationSeconds: Int): Boolean =
        withContext(Dispatchers.IO) {
            try {
                // Live streams and the auth placeholder are never synced.
                if (movie.isLiveStream || movie.isAuthAction) return@withContext false
                val mediaId = movie.mediaIdForSync() ?: return@withContext false
                // A null subjectType is treated as 1, a movie; movies send season and episode 0.
                val isMovie = (movie.subjectType ?: 1) == 1
                val body = syncBody(movie, mediaId).apply {
                    addProperty("season", if (isMovie) 0 else movie.currentSeason)
                    addProperty("episode", if (isMovie) 0 else movie.currentEpisode)
                    // Negative values are clamped, so -5 is sent as 0.
                    addProperty("progress_seconds", progressSeconds.coerceAtLeast(0))
                    addProperty("duration_seconds", durationSeconds.coerceAtLeast(0))
                }
                authorizedRequest(context, "$API_BASE/library/watch-history", "POST", body.toString()).code in 200..299
            } catch (e: Exception) {
                Log.w(TAG, "Watch history sync failed", e)
                false
            }
        }

    suspend fun fetchMyList(context: Context): List<Movie> = withContext(Dispatchers.IO) {
        if (currentUserId(context) == null) return@withContext emptyList()
        // Unlike watch history, rows are not deduplicated here.
        fetchJsonArray(context, "$API_BASE/library/watch-list").map { mapRowToMovie(it) }
    }

    suspend fun isInMyList(context: Context, movie: Movie): Boolean = withContext(Dispatchers.IO) {
        val mediaId = movie.mediaIdForSync() ?: return@withContext false
        // Fetches the whole list for each check.
        fetchMyList(context).any { (it.subjectId ?: it.id.toString()) == mediaId }
    }

    suspend fun addToMyList(context: Context, movie: Movie): Boolean = withContext(Dispatchers.IO) {
        val mediaId = movie.mediaIdForSync() ?: return@withContext false
        val body = syncBody(movie, mediaId)
        authorizedRequest(context, "$API_BASE/library/watch-list", "POST", body.toString()).code in 200..299
    }

    suspend fun removeFromMyList(context: Context, movie: Movie): Boolean = withContext(Dispatchers.IO) {
        val mediaId = movie.mediaIdForSync() ?: return@withContext false
        // The media id is URL-encoded into the path.
        authorizedRequest(context, "$API_BASE/library/watch-list/${encode(mediaId)}", "DELETE").code in 200..299
    }

    /**
     * Needs a stored user id, which is used in the result instead of any id in the response. The
     * email falls back to the stored one, and ai_usage defaults to 0. A non-2xx status gives null;
     * a 2xx body that is not a JSON object throws to the caller.
     */
    suspend fun fetchUserProfile(context: Context): UserProfile? = withContext(Dispatchers.IO) {
        val userId = currentUserId(context) ?: return@withContext null
        val response = authorizedRequest(context, "$API_BASE/profiles/me", "GET")
        if (response.code !in 200..299) return@withContext null
        val json = JsonParser.parseString(response.body).asJsonObject
        UserProfile(
            userId,
            json.stringOrNull("username"),
            json.stringOrNull("email") ?: userEmail(context),
            json.stringOrNull("avatar_url"),
            json.intOrNull("ai_usage") ?: 0
        )
    }

    /**
     * Read, then write: ai_usage 4 leads to PATCH {"ai_usage":5}. If the profile fetch fails, the
     * count starts from 0 and 1 is written.
     */
    suspend fun incrementAiUsage(context: Context): Boolean = withContext(Dispatchers.IO) {
        val profile = fetchUserProfile(context)
        val next = (profile?.aiUsage ?: 0) + 1
        val body = JsonObject().apply { addProperty("ai_usage", next) }
        val response = authorizedRequest(context, "$API_BASE/profiles/me", "PATCH", body.toString())
        if (response.code !in 200..299) {
            Log.w(TAG, "AI usage increment failed: ${response.code} ${response.body}")
        }
        response.code in 200..299
    }

    /**
     * Never throws: a bad URL, timeout or I/O error is logged and returned as code -1 with the
     * exception message. Writing the body sends the request; responseCode then waits for the
     * status.
     */
    private fun requestJson(
        url: String,
        method: String,
        body: String? = null,
        token: String = "",
        authorized: Boolean
    ): HttpResponse {
        return try {
            // PATCH goes through OkHttp's HttpURLConnection, as on the device: the JVM's refuses the method.
            val connection = (if (method == "PATCH") OkUrlFactory(OkHttpClient()).open(URL(url)) else URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = method
                connectTimeout = 12_000
                readTimeout = 12_000
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("Accept", "application/json")
                setRequestProperty("User-Agent", "StreamTV/2.7")
                setRequestProperty("X-HDMovo-Platform", "tv")
                // Authorization is sent only when authorized is true and the token is non-blank.
                if (authorized && token.isNotBlank()) setRequestProperty("Authorization", "Bearer $token")
                if (body != null) {
                    doOutput = true
                    OutputStreamWriter(outputStream).use { it.write(body) }
                }
            }
            val code = connection.responseCode
            // Error bodies are read too, so errorMessage and isInvalidRefreshResponse can inspect
            // them; a missing stream yields empty text.
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            connection.disconnect()
            HttpResponse(code, text)
        } catch (e: Exception) {
            // The query string is dropped from the log line.
            Log.w(TAG, "Network request failed: $method ${url.substringBefore('?')}", e)
            HttpResponse(NETWORK_ERROR_CODE, e.message.orEmpty())
        }
    }

    /**
     * A non-2xx status gives an empty list, the same as an empty library. A 2xx body that is not
     * an array of objects throws to the caller.
     */
    private fun fetchJsonArray(context: Context, url: String): List<JsonObject> {
        val response = authorizedRequest(context, url, "GET")
        if (response.code !in 200..299) {
            Log.w(TAG, "GET failed: ${response.code} ${response.body}")
            return emptyList()
        }
        return JsonParser.parseString(response.body).asJsonArray.map { it.asJsonObject }
    }

    /**
     * Shared by watch-history and My List writes. The poster prefers the card image, and a null
     * poster is sent as JSON null.
     */
    private fun syncBody(movie: Movie, mediaId: String): JsonObject = JsonObject().apply {
        addProperty("media_id", mediaId)
        addProperty("title", movie.title ?: "")
        addProperty("poster_url", movie.cardImageUrl ?: movie.backgroundImageUrl)
        addProperty("media_type", movie.subjectType ?: 1)
        addProperty("detail_path", movie.detailPath ?: "")
    }

    /**
     * Uses a numeric media_id directly, for example "603" gives 603; otherwise the id is the
     * String hashCode of media_id, or of "" when it is missing. Missing numbers default to 0.
     */
    private fun mapRowToMovie(json: JsonObject): Movie {
        val mediaId = json.stringOrNull("media_id")
        val type = json.intOrNull("media_type") ?: 1
        return Movie(
            id = mediaId?.toLongOrNull() ?: (mediaId ?: "").hashCode().toLong(),
            title = TitleUtils.cleanTitle(json.stringOrNull("title")),
            backgroundImageUrl = json.stringOrNull("poster_url"),
            cardImageUrl = json.stringOrNull("poster_url"),
            detailPath = json.stringOrNull("detail_path"),
            subjectId = mediaId,
            subjectType = type,
            currentSeason = json.intOrNull("season") ?: 0,
            currentEpisode = json.intOrNull("episode") ?: 0,
            watchProgressSeconds = json.intOrNull("progress_seconds") ?: 0,
            watchDurationSeconds = json.intOrNull("duration_seconds") ?: 0,
            lastWatchedAt = json.stringOrNull("last_watched_at")
        )
    }

    /**
     * Prefers a non-blank subjectId, then a positive id; id 0 or -1 gives null, which makes every
     * sync call return false or null early.
     */
    private fun Movie.mediaIdForSync(): String? =
        subjectId?.takeIf { it.isNotBlank() } ?: if (id > 0L) id.toString() else null

    /**
     * Takes detail, then msg, then message. A body that is not a JSON object holding one of them
     * falls back to "Request failed (code)".
     */
    private fun errorMessage(response: HttpResponse): String {
        val message = runCatching {
            val json = JsonParser.parseString(response.body).asJsonObject
            json.stringOrNull("detail")
                ?: json.stringOrNull("msg")
                ?: json.stringOrNull("message")
        }.getOrNull()
        return message ?: "Request failed (${response.code})"
    }

    /**
     * Returns null for a missing key or JSON null; asString throws on an object or array.
     */
    private fun JsonObject.stringOrNull(name: String): String? =
        get(name)?.takeIf { it !is JsonNull }?.asString

    private fun JsonObject.intOrNull(name: String): Int? =
        get(name)?.takeIf { it !is JsonNull }?.asInt

    /**
     * Form encoding: a space becomes "+".
     */
    private fun encode(value: String): String =
        URLEncoder.encode(value, "UTF-8")

    /**
     * Memoized CDN headers fetch, cached for [CDN_CACHE_TTL_MS].
     */
    fun fetchCdnPlaybackHeaders(context: Context): Pair<String?, String?> = synchronized(cdnCacheLock) {
        val now = System.currentTimeMillis()
        if (now - cachedCdnFetchedAtMs >= CDN_CACHE_TTL_MS) {
            try {
                val json = fetchAppConfigJson()
                if (json != null) {
                    cachedCdnOrigin = json.stringOrNull("cdn_origin")?.trim()?.takeIf { it.isNotEmpty() }
                    cachedCdnReferer = json.stringOrNull("cdn_referer")?.trim()?.takeIf { it.isNotEmpty() }
                    cachedSheguApiBase = json.stringOrNull("shegu_api_base")?.trim()?.takeIf { it.isNotEmpty() }
                    cachedSheguSiteOrigin = json.stringOrNull("shegu_site_origin")?.trim()?.takeIf { it.isNotEmpty() }
                    cachedSheguSubtitlesBase = json.stringOrNull("shegu_subtitles_base")?.trim()?.takeIf { it.isNotEmpty() }
                    cachedSheguFetchedAtMs = now
                }
                cachedCdnFetchedAtMs = now
            } catch (e: Exception) {
                Log.w(TAG, "app_config CDN headers fetch error", e)
                cachedCdnFetchedAtMs = now
            }
        }
        Pair(cachedCdnOrigin, cachedCdnReferer)
    }

    /**
     * Refetches when the TTL has passed or no API base is cached, so a config without
     * shegu_api_base is fetched again on every call. A failure leaves the timestamp unchanged, so
     * the next call retries. SheguClient receives the cached values, possibly null, on every call,
     * while the lock is held.
     */
    fun applySheguRemoteConfig() {
        synchronized(cdnCacheLock) {
            val now = System.currentTimeMillis()
            if (now - cachedSheguFetchedAtMs >= CDN_CACHE_TTL_MS || cachedSheguApiBase == null) {
                runCatching {
                    val json = fetchAppConfigJson()
                    if (json != null) {
                        cachedSheguApiBase = json.stringOrNull("shegu_api_base")?.trim()?.takeIf { it.isNotEmpty() }
                        cachedSheguSiteOrigin = json.stringOrNull("shegu_site_origin")?.trim()?.takeIf { it.isNotEmpty() }
                        cachedSheguSubtitlesBase = json.stringOrNull("shegu_subtitles_base")?.trim()?.takeIf { it.isNotEmpty() }
                        cachedSheguFetchedAtMs = now
                    }
                }.onFailure {
                    Log.w(TAG, "app_config Shegu hosts fetch error", it)
                }
            }
            SheguClient.applyRemoteConfig(
                cachedSheguApiBase,
                cachedSheguSiteOrigin,
                cachedSheguSubtitlesBase
            )
        }
    }

    /**
     * Low-level /app-config GET.
     */
    fun fetchAppConfigJson(): JsonObject? = try {
        val response = requestJson(
            "$API_BASE/app-config?platform=tv",
            "GET",
            body = null,
            authorized = false
        )
        if (response.code in 200..299) {
            JsonParser.parseString(response.body).asJsonObject
        } else {
            Log.w(TAG, "app_config fetch failed: ${response.code}")
            null
        }
    } catch (e: Exception) {
        Log.w(TAG, "app_config fetch error", e)
        null
    }
}
