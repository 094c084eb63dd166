package com.renravia.hdmovo.data.model

data class RefreshRequest(
    @b4.i_2(name = "refresh_token") val refreshToken: String
)
