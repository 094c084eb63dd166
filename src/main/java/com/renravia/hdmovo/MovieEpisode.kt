/*
 * Serializable episode; only its number is required, other fields default null.
 */
package com.renravia.hdmovo

import java.io.Serializable

data class MovieEpisode(
    val episode: Int,
    val name: String? = null,
    val overview: String? = null,
    val stillUrl: String? = null,
) : Serializable
