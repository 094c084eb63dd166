/*
 * Carries a chat reply with its recommendations and the unlocked and cached flags, all defaulted.
 */
package com.renravia.hdmovo.data.model

data class HDMovoChatResult(
    val reply: String? = null,
    val recommendations: List<AiRecommendation> = emptyList(),
    val unlocked: Boolean = false,
    val isCached: Boolean = false
)
