/*
 * Serializable caption with its URL and language.
 */
package com.renravia.hdmovo

import java.io.Serializable

data class MovieCaption(
    val url: String,
    val language: String,
    val languageName: String,
    val provider: String = "",
) : Serializable {
    /**
     * Label comes from MovieVideoSource.displayCode on provider and may be null.
     */
    fun providerDisplayName(): String? = MovieVideoSource.displayCode(provider)
}
