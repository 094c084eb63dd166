/*
 * Sign-up request body with email and password; username is optional and defaults to null.
 */
package com.renravia.hdmovo.data.model

data class SignupRequest(
    val email: String,
    val password: String,
    val username: String? = null
)
