/*
 * Holds a plan's streaming limits, defaulting to a free plan with quality 360 and one device;
 * fromJson fills it from a parsed map and uses those same defaults for any absent key.
 */
package com.renravia.hdmovo.data.model

data class SubscriptionEntitlement(
    val planCode: String = "free",
    val planName: String = "Free",
    val billingPeriod: String? = null,
    val maxQuality: Int = 360,
    val maxDevices: Int = 1,
    val canStreamSports: Boolean = false,
    val isFree: Boolean = true,
    val expiresAt: String? = null
) {
    companion object {
        /**
         * isFree stays true unless the value is exactly false, while canStreamSports needs exactly
         * true. A string such as "1080" fails the Number cast, so maxQuality falls back to 360.
         */
        fun fromJson(json: Map<String, Any?>): SubscriptionEntitlement = SubscriptionEntitlement(
            planCode = json["plan_code"]?.toString() ?: "free",
            planName = json["plan_name"]?.toString() ?: "Free",
            billingPeriod = json["billing_period"]?.toString(),
            maxQuality = (json["max_quality"] as? Number)?.toInt() ?: 360,
            maxDevices = (json["max_devices"] as? Number)?.toInt() ?: 1,
            canStreamSports = json["can_stream_sports"] == true,
            isFree = json["is_free"] != false,
            expiresAt = json["expires_at"]?.toString()
        )
    }
}
