/*
 * Two back-to-back app opens must yield one telemetry ping and four analytics collect hits, all
 * with app version 2.7, counting only this device's hits on the stub server.
 */
package com.renravia.hdmovo

import android.content.Context
import com.renravia.stubs.Json
import com.renravia.stubs.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(StubsRunner::class)
class TelemetryTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun theAppOpenPingIsSentAtMostHourlyAndAnalyticsOnEveryOpen() {
        // This device's hits only: another test's app may still be sending its own.
        val pings = { StubServer.TELEMETRY.hits("/telemetry/ping").map { Json.parseObject(it.body) }.filter { it["device_id"] == AuthContentManager.deviceId(context) } }
        val analytics = context.getSharedPreferences("hdmovo_ga4", Context.MODE_PRIVATE)
        // The client id is read at each call, so one stored during the opens below still matches.
        val collects = { StubServer.TELEMETRY.hits("/g/collect").filter { it.params["cid"] == analytics.getString("client_id", null) } }
        TelemetryTracker.pingAppOpen(context)
        TelemetryTracker.pingAppOpen(context)
        // Checked with no wait, so the ping must be recorded once the opens return.
        assertEquals(listOf("2.7"), pings().map { it["app_version"] })

        Screens.waitFor(10_000) { collects().size >= 4 }
        assertEquals(List(4) { "2.7" }, collects().map { it.params["ep.app_version"] })
    }
}
