/*
 * Request body that pairs a reset token with the new password.
 */
package com.renravia.hdmovo.data.model

data class ResetPasswordRequest(val token: String, val password: String)
