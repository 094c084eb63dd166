/*
 * Gson maps the root object's nullable seasons list into this holder.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class Resource(
    @field:SerializedName("seasons")
    val seasons: List<ResourceSeason>?,
)
