package com.renravia.hdmovo

import unnamed.f21

/**
 * Every field is nullable, so callers must handle each one being absent.
 */
data class OperatingItem(
    @f21("type") val type: String?,
    @f21("title") val title: String?,
    @f21("subjects") val subjects: List<Subject>?,
    @f21("banner") val banner: Banner?
)
