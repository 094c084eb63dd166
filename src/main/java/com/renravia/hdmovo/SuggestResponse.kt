package com.renravia.hdmovo

import unnamed.JsonName

/**
 * items may be null rather than empty, so guard before iterating.
 */
data class SuggestResponse(
    @JsonName("items") val items: List<SuggestItem>?,
    @JsonName("keyword") val keyword: String?,
    @JsonName("ops") val ops: String?
)
