/*
 * Describes a plan's streaming limits, with Kotlin defaults describing a free plan, and turns them
 * into display text. detailsSubtitle joins the plan's traits into one line, and formattedExpiry
 * turns the expiry timestamp into a local date. FREE is a shared all-default instance.
 */
package com.renravia.hdmovo

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import com.google.gson.annotations.SerializedName

data class SubscriptionEntitlement(
    @SerializedName("plan_code") val planCode: String = "free",
    @SerializedName("plan_name") val planName: String = "Free",
    @SerializedName("billing_period") val billingPeriod: String? = null,
    @SerializedName("max_quality") val maxQuality: Int = 360,
    @SerializedName("max_devices") val maxDevices: Int = 1,
    @SerializedName("can_stream_sports") val canStreamSports: Boolean = false,
    @SerializedName("is_free") val isFree: Boolean = true,
    @SerializedName("expires_at") val expiresAt: String? = null,
) : Serializable {
    fun detailsSubtitle(): String {
        // Free plans skip the tier details and show one fixed line.
        if (isFree) return "Free daily stream access"
        // For example, billingPeriod "monthly", 1080, 2 devices and sports give "monthly • up to
        // 1080p • 2 devices • sports". A null or blank period is left out.
        return buildList {
            billingPeriod?.takeIf { it.isNotBlank() }?.let { add(it) }
            add("up to ${maxQuality}p")
            add("$maxDevices device${if (maxDevices == 1) "" else "s"}")
            if (canStreamSports) add("sports")
        }.joinToString(" • ")
    }

    // Parses the UTC timestamp (with or without milliseconds) into a localized display date.
    fun formattedExpiry(): String? {
        val raw = expiresAt?.takeIf { it.isNotBlank() } ?: return null
        // The formats are tried in order, milliseconds first and then whole seconds. Both treat
        // the trailing Z as a literal and parse in UTC.
        val parsers = listOf(
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            },
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            },
        )
        // A parse failure in either format yields null here, so an unparseable string returns null
        // instead of throwing.
        val parsed = parsers.firstNotNullOfOrNull { parser ->
            runCatching { parser.parse(raw) }.getOrNull()
        } ?: return null
        // Formatting uses the device's default locale and time zone, so the shown day can differ
        // from the UTC day.
        return SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(parsed)
    }

    companion object {
        val FREE = SubscriptionEntitlement()
    }
}
