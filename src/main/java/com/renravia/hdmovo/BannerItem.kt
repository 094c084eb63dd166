/*
 * Gson model for one banner entry; every field is nullable, so a missing JSON key leaves null.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class BannerItem(
    @field:SerializedName("title") val title: String?,
    @field:SerializedName("subjectId") val subjectId: String?,
    @field:SerializedName("detailPath") val detailPath: String?,
    @field:SerializedName("subject") val subject: Subject?,
    @field:SerializedName("image") val image: Image?
)
