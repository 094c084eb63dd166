/*
 * Holds one catalog entry as Gson reads it from JSON. Every property is nullable, so an absent or
 * null key leaves that property null rather than failing deserialization.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

/**
 * The cover nests an Image object, and genre arrives as a plain list of strings.
 */
data class Subject(
    @SerializedName("subjectId") val subjectId: String?,
    @SerializedName("tmdbId") val tmdbId: Int?,
    @SerializedName("subjectType") val subjectType: Int?,
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("cover") val cover: Image?,
    @SerializedName("genre") val genre: List<String>?,
    @SerializedName("detailPath") val detailPath: String?,
    @SerializedName("releaseDate") val releaseDate: String?,
    @SerializedName("duration") val duration: Int?,
    @SerializedName("durationSeconds") val durationSeconds: Int?,
    @SerializedName("imdbRate") val imdbRate: Double?,
    @SerializedName("imdbRatingValue") val imdbRatingValue: Double?,
    @SerializedName("countryName") val countryName: String?
)
