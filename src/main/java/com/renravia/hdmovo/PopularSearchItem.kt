/*
 * Holds one popular search entry; Gson fills its nullable title from the JSON "title" key.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class PopularSearchItem(
    @field:SerializedName("title") val title: String?,
)
