package com.renravia.hdmovo.data.model

// ─── Update ───────────────────────────────────────────────────────

data class UpdateCheckResult(
    val status: UpdateStatus,
    val config: AppConfig? = null,
)
