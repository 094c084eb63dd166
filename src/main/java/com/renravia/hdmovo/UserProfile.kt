/*
 * Serializable user record. Name, email and avatar may be null, and AI usage defaults to 0.
 */
package com.renravia.hdmovo

import java.io.Serializable

data class UserProfile(
    val userId: String,
    val username: String?,
    val email: String?,
    val avatarUrl: String?,
    val aiUsage: Int = 0,
): Serializable
