/*
 * Gson maps one episode object here; every field is nullable, so any key absent from the JSON
 * arrives as null.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class ResourceEpisode(
    @field:SerializedName("episode")
    val episode: Int?,
    @field:SerializedName("name")
    val name: String?,
    @field:SerializedName("overview")
    val overview: String?,
    @field:SerializedName("still")
    val still: Image?,
    @field:SerializedName("stillUrl")
    val stillUrl: String?,
)
