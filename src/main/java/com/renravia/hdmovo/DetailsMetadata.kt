/*
 * Gson model for the metadata block of a details response: description, image and title, each
 * nullable.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class DetailsMetadata(
    @field:SerializedName("description") val description: String?,
    @field:SerializedName("image") val image: String?,
    @field:SerializedName("title") val title: String?
)
