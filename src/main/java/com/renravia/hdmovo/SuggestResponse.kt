/*
 * Gson-mapped suggestion payload holding SuggestItem entries, plus keyword and ops strings.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class SuggestResponse(
    @SerializedName("items") val items: List<SuggestItem>?,
    @SerializedName("keyword") val keyword: String?,
    @SerializedName("ops") val ops: String?
)
