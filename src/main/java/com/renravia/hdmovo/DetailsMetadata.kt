package com.renravia.hdmovo

import unnamed.f21

/**
 * Every field is nullable, so each must be null-checked.
 */
data class DetailsMetadata(
    @field:f21("description") val description: String?,
    @field:f21("image") val image: String?,
    @field:f21("title") val title: String?
)
