/*
 * Moshi-mapped user profile; every field defaults to null, and two use snake_case JSON keys.
 */
package com.renravia.hdmovo.data.model

import com.squareup.moshi.Json

data class UserProfileDto(
    val id:        String? = null,
    val email:     String? = null,
    val username:  String? = null,
    @Json(name = "avatar_url") val avatarUrl: String? = null,
    @Json(name = "ai_usage")   val aiUsage:   Int?    = null,
)
