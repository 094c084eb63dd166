/*
 * Holds one cast member's id, name, character played and optional avatar URL.
 */
package com.renravia.hdmovo.data.model

data class CastMember(
    val id: String,
    val name: String,
    val character: String,
    val avatarUrl: String?
)
