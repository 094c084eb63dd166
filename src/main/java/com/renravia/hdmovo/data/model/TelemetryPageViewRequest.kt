package com.renravia.hdmovo.data.model

import com.squareup.moshi.Json

/** View اسکرین فعلی. */
data class TelemetryPageViewRequest(
    @Json(name = "device_id")   val deviceId: String,
    val platform:               String,
    val route:                  String,          // نام صفحه
    val title:                  String? = null,
    @Json(name = "app_version") val appVersion: String? = null,
)
