/*
 * Carries an email and password together as a single request value.
 */
package com.renravia.hdmovo.data.model

data class EmailPasswordRequest(
    val email: String,
    val password: String
)
