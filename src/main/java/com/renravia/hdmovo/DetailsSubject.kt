/*
 * Holds the detail record for one subject as Gson maps it from JSON, each property bound to the
 * key of the same name; every property is nullable, so an absent key leaves null.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

/**
 * The annotations use the field use-site target so they land on the backing fields, which Gson
 * reads by reflection, rather than on the constructor parameters.
 */
data class DetailsSubject(
    @field:SerializedName("subjectId") val subjectId: String?,
    @field:SerializedName("tmdbId") val tmdbId: Int?,
    @field:SerializedName("subjectType") val subjectType: Int?,
    @field:SerializedName("title") val title: String?,
    @field:SerializedName("description") val description: String?,
    @field:SerializedName("cover") val cover: Image?,
    @field:SerializedName("genre") val genre: List<String>?,
    @field:SerializedName("detailPath") val detailPath: String?,
    @field:SerializedName("releaseDate") val releaseDate: String?,
    @field:SerializedName("duration") val duration: Int?,
    @field:SerializedName("durationSeconds") val durationSeconds: Int?,
    @field:SerializedName("imdbRatingValue") val imdbRatingValue: Double?,
    @field:SerializedName("imdbRate") val imdbRate: Double?,
    @field:SerializedName("countryName") val countryName: String?,
    @field:SerializedName("trailer") val trailer: Trailer?,
    @field:SerializedName("backdrop") val backdrop: Image?,
    @field:SerializedName("logo") val logo: Image?,
    @field:SerializedName("tagline") val tagline: String?
)
