package com.renravia.hdmovo

import unnamed.f21

/**
 * The still and stillUrl fields are independent and nullable, so either, both or neither may be
 * set.
 */
data class ResourceEpisode(
    @field:f21("episode")
    val episode: Int?,
    @field:f21("name")
    val name: String?,
    @field:f21("overview")
    val overview: String?,
    @field:f21("still")
    val still: Image?,
    @field:f21("stillUrl")
    val stillUrl: String?,
)
