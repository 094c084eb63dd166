package com.renravia.hdmovo

import unnamed.f21

/**
 * videoAddress is nullable, so a trailer without an address still maps.
 */
data class Trailer(
    @f21("videoAddress")
    val videoAddress: VideoAddress?
)
