/*
 * Holds one operating section parsed by Gson: its type, title, subjects and banner, each nullable.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class OperatingItem(
    @SerializedName("type") val type: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("subjects") val subjects: List<Subject>?,
    @SerializedName("banner") val banner: Banner?
)
