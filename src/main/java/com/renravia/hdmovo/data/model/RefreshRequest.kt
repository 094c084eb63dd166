/*
 * Request body that Moshi serializes with the token under the JSON key refresh_token.
 */
package com.renravia.hdmovo.data.model

data class RefreshRequest(
    @com.squareup.moshi.Json(name = "refresh_token") val refreshToken: String
)
