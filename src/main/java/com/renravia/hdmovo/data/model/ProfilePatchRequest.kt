package com.renravia.hdmovo.data.model

import b4.i_2

/**
 * Every field is optional and defaults to null.
 */
data class ProfilePatchRequest(
    val username: String? = null,
    @i_2(name = "avatar_url")
    val avatarUrl: String? = null,
    @i_2(name = "ai_usage")
    val aiUsage: Int? = null
)
