package com.renravia.hdmovo

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/**
 * The README's start (./build.sh start): the app inside Robolectric, its host here, against the
 * stand-in server. Outside the default test run.
 */
@RunWith(StubsRunner::class)
class Start {
    @Test
    fun start() {
        // The stand-in TMDB takes any key: without one from local.properties the start supplies its own.
        if (!TmdbBrowseClient.isConfigured()) TmdbBrowseClient.apiKey = "stand-in"
        val app = RuntimeEnvironment.getApplication()
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        val deadline = System.currentTimeMillis() + 10_000
        while (SheguClient.apiBase == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        println("${app.javaClass.simpleName} $version started")
        println("Shegu hosts from /app-config: ${SheguClient.apiBase}, ${SheguClient.siteOrigin}, ${SheguClient.subtitlesBase}")
    }
}
