/*
 * Holds the single email field sent in a recover request.
 */
package com.renravia.hdmovo.data.model

data class RecoverRequest(
    val email: String
)
