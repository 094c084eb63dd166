package com.renravia.hdmovo.data.model

import b4.i_2

/** Respuesta de sesión de autenticación. */
data class AuthSessionResponse(
    @i_2(name = "access_token") val accessToken: String? = null,
    @i_2(name = "refresh_token") val refreshToken: String? = null,
    @i_2(name = "token_type") val tokenType: String? = null,
    @i_2(name = "expires_in") val expiresIn: Int? = null,
    val user: AuthUserDto? = null
)
