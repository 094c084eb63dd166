package com.renravia.hdmovo

import unnamed.JsonName

/**
 * Both fields are nullable, so a suggestion may lack its word.
 */
data class SuggestItem(
    @JsonName("type") val type: Int?,
    @JsonName("word") val word: String?
)
