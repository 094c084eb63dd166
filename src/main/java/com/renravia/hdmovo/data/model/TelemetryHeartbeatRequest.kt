/*
 * Moshi-serialized telemetry heartbeat body; multi-word fields map to snake_case JSON keys.
 */
package com.renravia.hdmovo.data.model

import com.squareup.moshi.Json

/**
 * Only deviceId and platform are required; isStreaming defaults to false, the rest to null.
 */
data class TelemetryHeartbeatRequest(
    @Json(name = "device_id")   val deviceId: String,
    val platform:                String,
    @Json(name = "app_version") val appVersion: String? = null,
    @Json(name = "os_version")  val osVersion: String? = null,
    val route:                  String? = null,
    @Json(name = "is_streaming") val isStreaming: Boolean = false,
    @Json(name = "stream_title") val streamTitle: String? = null,
    @Json(name = "stream_id")    val streamId:    String? = null,
)
