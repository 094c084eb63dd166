package com.renravia.hdmovo

import android.content.Context
import android.net.Uri
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.random.Random

/**
 * Sends Google Analytics 4 events via the Measurement Protocol as plain
 * fire-and-forget HTTP POSTs. Failures are logged and never reach the caller.
 */
object GoogleAnalytics {

    private const val TAG = "GoogleAnalytics"

    private const val MEASUREMENT_ID = "G-XXXXXXXXXX"
    private const val COLLECT_URL = "https://www.google-analytics.com/g/collect"

    // A session resets after 30 min of inactivity; the session id is kept in
    // SharedPreferences so cold starts within that window stay in one session.
    private const val PREFS = "hdmovo_ga4"
    private const val KEY_CLIENT_ID = "client_id"
    private const val KEY_SESSION_ID = "session_id"
    private const val KEY_SESSION_AT = "session_at"
    private const val SESSION_TIMEOUT_MS = 30 * 60 * 1000L

    // One background thread keeps POSTs off the main/UI thread.
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Fire an app-open session marker: sends both the GA4 `app_open` event and a
     * `page_view` (dt=App Open, dl=hdmovo://<platform>/open).
     */
    fun logAppOpen(context: Context, platform: String = "android_tv") {
        logEvent(context, "app_open", platform, mapOf("engagement_time_msec" to "1"))
        logEvent(context, "page_view", platform, mapOf(
            "page_title" to "App Open",
            "page_location" to "hdmovo://$platform/open"
        ))
    }

    /** Queue a GA4 event on the background executor. */
    fun logEvent(
        context: Context,
        name: String,
        platform: String,
        params: Map<String, String> = emptyMap()
    ) {
        val appContext = context.applicationContext
        executor.execute(SendEventRunnable(appContext, name, platform, params))
    }

    /** Build + POST one /g/collect hit. Runs on the background executor. */
    private class SendEventRunnable(
        private val appContext: Context?,
        private val name: String,
        private val platform: String,
        private val params: Map<String, String>
    ) : Runnable {
        override fun run() {
            runCatching {
                // A null context throws here and is caught by runCatching, so the hit is dropped
                // with a warning.
                val ctx = appContext!!
                val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

                // Stable pseudo client id, generated once and persisted.
                var clientId = prefs.getString(KEY_CLIENT_ID, null)
                // All hits run on one executor thread, so two hits in this process cannot both
                // mint a client id.
                if (clientId == null) {
                    clientId = UUID.randomUUID().toString()
                    prefs.edit().putString(KEY_CLIENT_ID, clientId).apply()
                }

                // Session id: reuse within the 30-min window, else mint a new one.
                val nowMs = System.currentTimeMillis()
                val lastAt = prefs.getLong(KEY_SESSION_AT, 0L)
                // With no stored time, lastAt is 0, so the first hit starts a session. With the
                // last hit at 10:00, a hit at 10:31 is 31 min after it, over 30, so a new id is
                // minted. A hit exactly 30 min later reuses the session.
                val sessionId = if (nowMs - lastAt > SESSION_TIMEOUT_MS) {
                    // The session id is the session start time in epoch ms, as a decimal string.
                    val fresh = nowMs.toString()
                    prefs.edit()
                        .putString(KEY_SESSION_ID, fresh)
                        .putLong(KEY_SESSION_AT, nowMs)
                        .apply()
                    fresh
                } else {
                    // Within the window but with no stored id, a new id is minted from now.
                    prefs.getString(KEY_SESSION_ID, null) ?: nowMs.toString().also {
                        prefs.edit().putString(KEY_SESSION_ID, it)
                            .putLong(KEY_SESSION_AT, nowMs).apply()
                    }
                }
                // Bump last-active so the session stays alive while used.
                prefs.edit().putLong(KEY_SESSION_AT, nowMs).apply()

                // A lookup failure or null versionName yields "" rather than dropping the hit.
                val appVersion = runCatching {
                    ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
                }.getOrNull().orEmpty()

                val osVersion = android.os.Build.VERSION.RELEASE.orEmpty()

                val ul = "en-us"

                // All data goes in the query string, with values encoded by appendQueryParameter.
                // The POST body stays empty.
                val urlBuilder = Uri.parse(COLLECT_URL).buildUpon()
                    .appendQueryParameter("v", "2")
                    .appendQueryParameter("tid", MEASUREMENT_ID)
                    .appendQueryParameter("cid", clientId)
                    .appendQueryParameter("sid", sessionId)
                    .appendQueryParameter("sct", "1")
                    .appendQueryParameter("seg", "1")
                    .appendQueryParameter("_p", Random.nextInt().toString())
                    .appendQueryParameter("en", name)
                    .appendQueryParameter("ep.platform", platform)
                    .appendQueryParameter("ep.app_version", appVersion)
                    .appendQueryParameter("ep.os_version", osVersion)
                    .appendQueryParameter("ul", ul)

                // Map well-known params to GA4 standard fields instead of ep.*:
                // page_location -> dl, page_title -> dt, engagement_time_msec -> _et.
                for ((k, v) in params) {
                    // Any other key becomes ep.<key>. A key named "platform" would add a second
                    // ep.platform.
                    when (k) {
                        "page_location" -> urlBuilder.appendQueryParameter("dl", v)
                        "page_title" -> urlBuilder.appendQueryParameter("dt", v)
                        "engagement_time_msec" -> urlBuilder.appendQueryParameter("_et", v)
                        else -> urlBuilder.appendQueryParameter("ep.$k", v)
                    }
                }

                val url = URL(urlBuilder.build().toString())
                val conn = (url.openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    // Connect and read timeouts together can hold the single thread about 16 s,
                    // delaying queued hits.
                    connectTimeout = 8000
                    readTimeout = 8000
                    doOutput = true
                    setRequestProperty("Content-Type", "text/plain")
                    setRequestProperty("User-Agent", "HDMovoTV/$appVersion (Linux; Android ${android.os.Build.VERSION.RELEASE})")
                    // Sends Content-Length: 0 with no body written.
                    setFixedLengthStreamingMode(0)
                }
                // The status code is not checked. Only exceptions are logged.
                conn.responseCode // forces the request
                conn.disconnect()
            }.onFailure { Log.w(TAG, "GA event failed: $name", it) }
        }
    }
}
