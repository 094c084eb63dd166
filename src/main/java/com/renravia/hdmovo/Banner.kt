package com.renravia.hdmovo

import unnamed.JsonKey

/**
 * items may be null, so callers must handle null as well as an empty list.
 */
data class Banner(
    @field:JsonKey("items") val items: List<BannerItem>?
)
