/*
 * Carries optional profile fields, with Moshi mapping two properties to snake_case JSON names.
 */
package com.renravia.hdmovo.data.model

import com.squareup.moshi.Json

data class ProfilePatchRequest(
    val username: String? = null,
    @Json(name = "avatar_url")
    val avatarUrl: String? = null,
    @Json(name = "ai_usage")
    val aiUsage: Int? = null
)
