package com.renravia.hdmovo

import unnamed.f21

/**
 * All three fields are nullable, so callers must handle null for each.
 */
data class CastMember(@f21("staffId") val staffId: String?,
                          @f21("name") val name: String?,
                          @f21("character") val character: String?)
