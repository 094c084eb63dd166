package com.renravia.hdmovo

import unnamed.f21

/**
 * Every property is nullable, so code reading a subject must handle any of them being absent,
 * including both duration fields or both rating fields at once.
 */
data class DetailsSubject(
    @field:f21("subjectId") val subjectId: String?,
    @field:f21("tmdbId") val tmdbId: Int?,
    @field:f21("subjectType") val subjectType: Int?,
    @field:f21("title") val title: String?,
    @field:f21("description") val description: String?,
    @field:f21("cover") val cover: Image?,
    @field:f21("genre") val genre: List<String>?,
    @field:f21("detailPath") val detailPath: String?,
    @field:f21("releaseDate") val releaseDate: String?,
    @field:f21("duration") val duration: Int?,
    @field:f21("durationSeconds") val durationSeconds: Int?,
    @field:f21("imdbRatingValue") val imdbRatingValue: Double?,
    @field:f21("imdbRate") val imdbRate: Double?,
    @field:f21("countryName") val countryName: String?,
    @field:f21("trailer") val trailer: Trailer?,
    @field:f21("backdrop") val backdrop: Image?,
    @field:f21("logo") val logo: Image?,
    @field:f21("tagline") val tagline: String?
)
