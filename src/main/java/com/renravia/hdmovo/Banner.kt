/*
 * Gson model for a banner payload; items stays null when the key is absent.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class Banner(
    @field:SerializedName("items") val items: List<BannerItem>?
)
