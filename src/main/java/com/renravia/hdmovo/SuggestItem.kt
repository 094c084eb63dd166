/*
 * Gson-mapped search suggestion holding a numeric type and a word.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class SuggestItem(
    @SerializedName("type") val type: Int?,
    @SerializedName("word") val word: String?
)
