package com.renravia.hdmovo

import unnamed.JsonKey

/**
 * Every field is nullable, so any of them may be absent.
 */
data class BannerItem(
    @field:JsonKey("title") val title: String?,
    @field:JsonKey("subjectId") val subjectId: String?,
    @field:JsonKey("detailPath") val detailPath: String?,
    @field:JsonKey("subject") val subject: Subject?,
    @field:JsonKey("image") val image: Image?
)
