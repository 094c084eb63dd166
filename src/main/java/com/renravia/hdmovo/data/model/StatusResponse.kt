package com.renravia.hdmovo.data.model

data class StatusResponse(
    val status: String? = null,
    @b4.i_2(name = "reset_token") val resetToken: String? = null
)
