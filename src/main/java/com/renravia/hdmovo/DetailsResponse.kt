package com.renravia.hdmovo

import unnamed.f21

/**
 * resData is nullable, so callers must handle its absence.
 */
data class DetailsResponse(
    @field:f21("resData") val resData: DetailsResData?
)
