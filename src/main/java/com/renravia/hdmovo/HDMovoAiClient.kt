/*
 * Sends a user's movie request to a remote assistant over HTTP and turns the JSON answer into a
 * ChatResult. chat trims the message and first checks a SharedPreferences cache keyed by message
 * and context. On a miss it posts JSON through openChat, retrying once after a 401 if the session
 * refresh succeeds. It then routes the body to parseSuccess or parseError by status code, and
 * writeCache runs only for a 200 answer that is not an unlock and has at least one recommendation.
 * watchHistoryContext builds the optional context string from the user's watch history.
 */
package com.renravia.hdmovo

import android.content.Context
import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.BufferedReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object HDMovoAiClient {
    private const val TAG = "HDMovoAi"
    private const val CHAT_URL = "https://api.movies.example/assistant/chat"
    private const val PREFS = "hdmovo_ai_cache"
    const val DAILY_LIMIT = 10
    private const val CONNECT_TIMEOUT_MS = 12_000
    private const val READ_TIMEOUT_MS = 45_000

    data class Recommendation(val title: String, val reason: String)
    /**
     * A failed call sets error, premiumRequired is set only for a 402, and isCached is set only by
     * readCache.
     */
    data class ChatResult(
        val reply: String? = null,
        val recommendations: List<Recommendation> = emptyList(),
        val unlocked: Boolean = false,
        val isCached: Boolean = false,
        val premiumRequired: Boolean = false,
        val error: String? = null,
    )

    data class ChatResponseBody(
        val reply: String? = null,
        val recommendations: List<RecommendationItem>? = null,
        val unlocked: Boolean = false,
    )

    data class RecommendationItem(val title: String? = null, val reason: String? = null)

    data class ErrorBody(val detail: ErrorDetail? = null, val message: String? = null)

    data class ErrorDetail(val code: String? = null, val message: String? = null)

    suspend fun chat(context: Context, message: String, historyContext: String? = null): ChatResult =
        withContext(Dispatchers.IO) {
            val text = message.trim()
            /**
             * A blank message returns an error before the cache or network is touched.
             */
            if (text.isEmpty()) return@withContext ChatResult(error = "Tell me what you want to watch.")

            val cacheKey = cacheKey(text, historyContext)
            /**
             * A cache hit skips the request entirely, and no expiry is checked.
             */
            readCache(context, cacheKey)?.let { return@withContext it }

            val body = JsonObject().apply {
                addProperty("message", text)
                if (!historyContext.isNullOrBlank()) addProperty("context", historyContext)
            }.toString()

            try {
                var connection = openChat(context, body)
                // Retry once with a refreshed session when the token was rejected.
                if (connection.responseCode == HttpURLConnection.HTTP_UNAUTHORIZED && AuthContentManager.refreshSession(context)) {
                    connection.disconnect()
                    connection = openChat(context, body)
                }
                val code = connection.responseCode
                // errorStream can be null, which yields empty text; parseError then returns null
                // and the fixed fallback message is used.
                val responseText = (if (code in 200..299) connection.inputStream else connection.errorStream)
                    ?.bufferedReader()
                    ?.use(BufferedReader::readText).orEmpty()
                connection.disconnect()

                when (code) {
                    // Only 200 goes through parseSuccess; any other code, including other 2xx
                    // codes, takes the else branch.
                    HttpURLConnection.HTTP_OK -> parseSuccess(responseText).also { parsed ->
                        if (!parsed.unlocked && parsed.recommendations.isNotEmpty()) {
                            writeCache(context, cacheKey, parsed)
                        }
                    }
                    HttpURLConnection.HTTP_PAYMENT_REQUIRED -> ChatResult(
                        premiumRequired = true,
                        error = parseError(responseText) ?: "HDMovo AI is available only on Premium+.",
                    )
                    else -> ChatResult(error = parseError(responseText) ?: "Failed to connect to HDMovo AI.")
                }
            } catch (e: Exception) {
                // Any exception, including a timeout or a failed write in openChat, ends up here.
                Log.w(TAG, "AI chat failed", e)
                ChatResult(error = "Failed to connect to HDMovo AI. Please try again.")
            }
        }

    /**
     * Writing the body inside apply sends the request, so responseCode can be read right after
     * this returns. The Authorization header is omitted when no token is available.
     */
    private fun openChat(context: Context, body: String): HttpURLConnection =
        (URL(CHAT_URL).openConnection() as HttpURLConnection).apply {
            connectTimeout = CONNECT_TIMEOUT_MS
            readTimeout = READ_TIMEOUT_MS
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Accept", "application/json")
            setRequestProperty("Content-Type", "application/json")
            AuthContentManager.accessToken(context)?.let {
                setRequestProperty("Authorization", "Bearer $it")
            }
            setRequestProperty("X-Device-Id", AuthContentManager.deviceId(context))
            outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
        }

    /**
     * Tries detail.message, then message, then detail as a plain string. For example,
     * {"detail":"Quota exceeded"} cannot bind to ErrorDetail, so body is null and the last step
     * returns "Quota exceeded". Non-JSON text yields null.
     */
    private fun parseError(text: String): String? {
        if (text.isBlank()) return null
        val body = runCatching { ApiJson.gson.fromJson(text, ErrorBody::class.java) }.getOrNull()
        body?.detail?.message?.takeIf { it.isNotBlank() }?.let { return it }
        // "detail" may also be a plain string, which the typed body cannot hold.
        return body?.message?.takeIf { it.isNotBlank() }
            ?: runCatching { JsonParser.parseString(text).asJsonObject.get("detail")?.asString }.getOrNull()
    }

    private fun parseSuccess(text: String): ChatResult {
        // An unparseable body gives a ChatResult with no reply and no recommendations rather than
        // an error.
        val body = runCatching { ApiJson.gson.fromJson(text, ChatResponseBody::class.java) }.getOrNull()
        if (body?.unlocked == true) {
            return ChatResult(reply = "Application unlocked successfully.", unlocked = true)
        }
        val items = mutableListOf<Recommendation>()
        for (item in body?.recommendations ?: emptyList()) {
            val title = item.title?.trim().orEmpty()
            // Items with blank titles are dropped, while an empty reason is kept.
            if (title.isBlank()) continue
            items.add(Recommendation(title = title, reason = item.reason?.trim().orEmpty()))
        }
        val reply = body?.reply?.trim()?.takeIf { it.isNotBlank() }
        return ChatResult(reply = reply, recommendations = items)
    }

    private fun cacheKey(message: String, context: String?): String =
        "ai_cache_${message.lowercase()}_${context.orEmpty()}"

    private fun readCache(context: Context, key: String): ChatResult? {
        // A missing entry returns null, and stored JSON that fails to parse also returns null, so
        // both count as a miss.
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null) ?: return null
        return runCatching {
            val json = JsonParser.parseString(raw).asJsonObject
            val recommendations = json.getAsJsonArray("recommendations")?.mapNotNull { element ->
                val item = element.asJsonObject
                val title = item.get("title")?.asString?.trim().orEmpty()
                if (title.isBlank()) null
                else Recommendation(title = title, reason = item.get("reason")?.asString.orEmpty())
            } ?: emptyList()
            // The stored "unlocked" field is not read back; the result is marked isCached.
            ChatResult(
                reply = json.get("reply")?.takeUnless { it.isJsonNull }?.asString,
                recommendations = recommendations,
                isCached = true,
            )
        }.getOrNull()
    }

    private fun writeCache(context: Context, key: String, result: ChatResult) {
        val json = JsonObject().apply {
            addProperty("reply", result.reply)
            add("recommendations", JsonArray().apply {
                result.recommendations.forEach { item ->
                    add(JsonObject().apply {
                        addProperty("title", item.title)
                        addProperty("reason", item.reason)
                    })
                }
            })
            // This is always false because only non-unlock results reach writeCache.
            addProperty("unlocked", false)
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(key, json.toString())
            .apply()
    }

    // Joins up to five titles that were watched to at least 80%.
    suspend fun watchHistoryContext(context: Context): String? = withContext(Dispatchers.IO) {
        val movies = AuthContentManager.fetchWatchHistory(context)
        val seen = linkedSetOf<String>()
        for (movie in movies) {
            val duration = movie.watchDurationSeconds
            val progress = movie.watchProgressSeconds
            // Durations of zero or less are skipped, which avoids dividing by zero. For example,
            // 4000 of 5400 seconds is about 0.74 and is skipped, while 4400 of 5400 is about 0.81
            // and is kept.
            if (duration <= 0 || progress.toFloat() / duration < 0.8f) continue
            val title = TitleUtils.cleanTitle(movie.title).orEmpty().ifBlank { movie.title.orEmpty() }
            // The linked set keeps first-seen order and ignores duplicates, so a repeated title
            // does not count toward five. A blank title does count toward five before it is
            // filtered out below.
            seen.add(title)
            if (seen.size >= 5) break
        }
        // Returns null when no non-blank titles remain; otherwise the titles are joined with ", ".
        seen.filter { it.isNotBlank() }.ifEmpty { null }?.joinToString(", ")
    }
}
