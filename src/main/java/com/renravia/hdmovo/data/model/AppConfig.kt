/*
 * Describes the app's remote configuration as decoded by kotlinx.serialization: version gating,
 * maintenance messaging, feature switches and optional network origins, each read from a
 * snake_case JSON key.
 */
package com.renravia.hdmovo.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing keys still decode. An empty JSON object yields versions
 * 1.0.0, maintenance off, streaming, downloading and live sports on, and null for the update URL
 * and every origin or base field.
 */
@Serializable
data class AppConfig(
    @SerialName("min_supported_version") val minSupportedVersion: String = "1.0.0",
    @SerialName("latest_version") val latestVersion: String = "1.0.0",
    @SerialName("update_url_android") val updateUrlAndroid: String? = null,
    @SerialName("force_update_message") val forceUpdateMessage: String = "A new version is available. Please update to continue.",
    @SerialName("is_maintenance_enabled") val isMaintenanceMode: Boolean = false,
    @SerialName("maintenance_message") val maintenanceMessage: String = "We are currently performing maintenance.",
    @SerialName("enable_streaming") val enableStreaming: Boolean = true,
    @SerialName("enable_downloading") val enableDownloading: Boolean = true,
    @SerialName("enable_live_sports") val enableLiveSports: Boolean = true,
    @SerialName("cdn_origin") val cdnOrigin: String? = null,
    @SerialName("cdn_referer") val cdnReferer: String? = null,
    @SerialName("shegu_api_base") val sheguApiBase: String? = null,
    @SerialName("shegu_site_origin") val sheguSiteOrigin: String? = null,
    @SerialName("shegu_subtitles_base") val sheguSubtitlesBase: String? = null
)
