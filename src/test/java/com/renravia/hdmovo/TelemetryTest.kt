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

    private fun lastHit(path: String) = StubServer.TELEMETRY.hits(path).last()

    @Test
    fun pageViewsAndHeartbeatsCarryDeviceRouteAndVersion() {
        TelemetryTracker.pageView(context, "/movies", "Movies")
        val pageView = Json.parseObject(lastHit("/telemetry/pageview").body)
        assertEquals(AuthContentManager.deviceId(context), pageView["device_id"])
        assertEquals("/movies", pageView["route"])
        assertEquals("2.7", pageView["app_version"])

        TelemetryPresence.INSTANCE.setRoute("/live")
        TelemetryPresence.INSTANCE.setStreaming("Arsenal vs Chelsea")
        TelemetryTracker.sendHeartbeat(context)
        TelemetryPresence.INSTANCE.setStreaming(null)
        val heartbeat = Json.parseObject(lastHit("/telemetry/heartbeat").body)
        assertEquals("/live", heartbeat["route"])
        assertEquals(true, heartbeat["is_streaming"])
        assertEquals("Arsenal vs Chelsea", heartbeat["stream_title"])
    }

    @Test
    fun theAppOpenPingIsSentAtMostHourlyAndAnalyticsOnEveryOpen() {
        val pings = StubServer.TELEMETRY.hits("/telemetry/ping").size
        val collects = StubServer.TELEMETRY.hits("/g/collect").size
        TelemetryTracker.pingAppOpen(context)
        TelemetryTracker.pingAppOpen(context)
        assertEquals(pings + 1, StubServer.TELEMETRY.hits("/telemetry/ping").size)
        assertEquals("2.7", Json.parseObject(lastHit("/telemetry/ping").body)["app_version"])

        val deadline = System.currentTimeMillis() + 10_000
        while (StubServer.TELEMETRY.hits("/g/collect").size < collects + 4 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val hit = lastHit("/g/collect")
        assertEquals("2.7", hit.params["ep.app_version"])
        assertEquals(collects + 4, StubServer.TELEMETRY.hits("/g/collect").size)
    }
}
