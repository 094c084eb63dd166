package com.renravia.hdmovo.data.model

/** Usuario de la sesión de autenticación. */
data class AuthUserDto(
    val id: String? = null,
    val email: String? = null
)
