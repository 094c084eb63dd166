package com.renravia.hdmovo

import unnamed.f21

/**
 * Every section is nullable, so each must be null-checked.
 */
data class DetailsResData(
    @field:f21("subject") val subject: DetailsSubject?,
    @field:f21("metadata") val metadata: DetailsMetadata?,
    @field:f21("resource") val resource: Resource?,
    @field:f21("stars") val stars: List<CastMember>?
)
