package com.renravia.hdmovo.data.model

import com.squareup.moshi.Json

/** Respuesta de sesión de autenticación. */
data class AuthSessionResponse(
    @Json(name = "access_token") val accessToken: String? = null,
    @Json(name = "refresh_token") val refreshToken: String? = null,
    @Json(name = "token_type") val tokenType: String? = null,
    @Json(name = "expires_in") val expiresIn: Int? = null,
    val user: AuthUserDto? = null
)
