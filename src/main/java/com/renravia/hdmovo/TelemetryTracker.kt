/*
 * Each public method builds a JSON body carrying the device id, the fixed platform string and the
 * app version, then hands it to postJson, which sends it as a POST and reports success as a
 * boolean. Only pingAppOpen acts on that result: it stores the send time in private preferences
 * and uses it to skip later pings within the hour. sendHeartbeat reads route and streaming state
 * from TelemetryPresence.INSTANCE at call time. Every call blocks on the network, up to the
 * connect and read timeouts.
 */
package com.renravia.hdmovo

import android.content.Context
import android.os.Build
import android.util.Log
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Anonymous usage telemetry.
 *
 * Signals, all keyed on the device's [AuthContentManager.deviceId]:
 *
 *  - [pageView]  — an in-app route change.
 *  - [pingAppOpen] — a "device open" beacon, DEBOUNCED to once an hour via
 *                  SharedPreferences.
 *  - [sendHeartbeat] — current route and streaming state.
 *
 * Network errors in the POST are logged and swallowed.
 */
object TelemetryTracker {
    private const val BASE_URL = "https://api.tvtelemetry.example"
    private const val PAGEVIEW_URL = "$BASE_URL/telemetry/pageview"
    private const val PING_URL = "$BASE_URL/telemetry/ping"
    private const val HEARTBEAT_URL = "$BASE_URL/telemetry/heartbeat"
    private const val TAG = "TelemetryTracker"

    private const val PLATFORM = "tv"

    private const val PREFS = "hdmovo_telemetry"
    private const val KEY_LAST_PING_AT = "last_ping_at"
    /**
     * 60 × 60 × 1000 gives 3,600,000 ms.
     */
    private const val DEBOUNCE_MS = 60L * 60L * 1000L  // once an hour

    /**
     * Returns null if the package lookup fails; putting a null value into a JSONObject removes the
     * key, so the bodies then leave out app_version.
     */
    private fun appVersion(context: Context): String? {
        return runCatching {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull()
    }

    private fun postJson(context: Context, urlString: String, body: String): Boolean {
        return try {
            val connection = (URL(urlString).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = 12000
                readTimeout = 12000
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("Accept", "application/json")
                // The Authorization header is added only when a non-blank token is available;
                // otherwise the request goes out without it.
                AuthContentManager.accessToken(context)
                    ?.takeIf { it.isNotBlank() }
                    ?.let { token -> setRequestProperty("Authorization", "Bearer $token") }
            }
            // Reading responseCode sends the request and waits for the reply. disconnect runs in
            // finally, so the connection is released even when the write throws, and that
            // exception then reaches the outer catch.
            val code = try {
                OutputStreamWriter(connection.outputStream).use { it.write(body) }
                connection.responseCode
            } finally {
                connection.disconnect()
            }
            // Any 2xx code counts as success; every other code returns false after a warning.
            if (code in 200..299) true
            else {
                Log.w(TAG, "telemetry post failed ($urlString): $code")
                false
            }
        } catch (exc: Exception) {
            Log.w(TAG, "telemetry post error ($urlString)", exc)
            false
        }
    }

    /** Record an in-app route/page view. Best-effort. */
    fun pageView(context: Context, route: String, title: String? = null) {
        // A blank route returns before any JSON is built or any network call is made.
        if (route.isBlank()) return
        val body = JSONObject()
            .put("device_id", AuthContentManager.deviceId(context))
            .put("platform", PLATFORM)
            .put("route", route)
            .put("app_version", appVersion(context))
            .apply {
                // The title is added only when it is non-null and non-blank.
                title?.takeIf { it.isNotBlank() }?.let { put("title", it) }
            }
            .toString()
        postJson(context, PAGEVIEW_URL, body)
    }

    /**
     * Record a debounced app-open ping. Safe to call on every launch:
     * it only hits the network at most once per [DEBOUNCE_MS].
     */
    fun pingAppOpen(context: Context) {
        // Logged on every call, before the debounce check.
        GoogleAnalytics.logAppOpen(context, "android_tv")
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        val last = prefs.getLong(KEY_LAST_PING_AT, 0L)
        // On first run the stored value is 0, so the gap is large and a ping is sent. If the last
        // ping was saved at 1,000,000 and now is 4,000,000, the 3,000,000 gap is under 3,600,000
        // and the call returns.
        if (now - last < DEBOUNCE_MS) return

        val body = JSONObject()
            .put("device_id", AuthContentManager.deviceId(context))
            .put("platform", PLATFORM)
            .put("event", "app_open")
            .put("app_version", appVersion(context))
            .put("os_version", Build.VERSION.RELEASE)
            .toString()
        // The timestamp is stored only after a 2xx response, so a failed post keeps the old value
        // and the next call tries again. It takes a fresh clock reading, made after the post
        // finished.
        if (postJson(context, PING_URL, body)) {
            prefs.edit().putLong(KEY_LAST_PING_AT, System.currentTimeMillis()).apply()
        }
    }

    /** Send the current route and streaming state. */
    fun sendHeartbeat(context: Context) {
        val body = JSONObject()
            .put("device_id", AuthContentManager.deviceId(context))
            .put("platform", PLATFORM)
            .put("app_version", appVersion(context))
            .put("os_version", Build.VERSION.RELEASE)
            .put("route", TelemetryPresence.INSTANCE.route)
            .put("is_streaming", TelemetryPresence.INSTANCE.isStreaming)
            .apply {
                // Unlike the page view title, stream_title is added whenever it is non-null, even
                // if blank.
                TelemetryPresence.INSTANCE.streamTitle?.let { put("stream_title", it) }
            }
            .toString()
        postJson(context, HEARTBEAT_URL, body)
    }
}
