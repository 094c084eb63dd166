package com.renravia.hdmovo.data.model

import com.squareup.moshi.Json

/** Ping با event پیش‌فرض "app_open" */
data class TelemetryPingRequest(
    @Json(name = "device_id")   val deviceId: String,
    val platform:                String,
    val event:                   String = "app_open",
    @Json(name = "app_version") val appVersion: String? = null,
    @Json(name = "os_version")  val osVersion: String? = null,
)
