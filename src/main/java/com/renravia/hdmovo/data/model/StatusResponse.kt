/*
 * Response with an optional status and a reset token read from reset_token; both default to null.
 */
package com.renravia.hdmovo.data.model

data class StatusResponse(
    val status: String? = null,
    @com.squareup.moshi.Json(name = "reset_token") val resetToken: String? = null
)
