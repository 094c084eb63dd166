package com.renravia.hdmovo

import unnamed.JsonName

/**
 * Every field is nullable, so callers must handle a null for any value, including subjectId and
 * title, before display or navigation.
 */
data class Subject(
    @JsonName("subjectId") val subjectId: String?,
    @JsonName("tmdbId") val tmdbId: Int?,
    @JsonName("subjectType") val subjectType: Int?,
    @JsonName("title") val title: String?,
    @JsonName("description") val description: String?,
    @JsonName("cover") val cover: Image?,
    @JsonName("genre") val genre: List<String>?,
    @JsonName("detailPath") val detailPath: String?,
    @JsonName("releaseDate") val releaseDate: String?,
    @JsonName("duration") val duration: Int?,
    @JsonName("durationSeconds") val durationSeconds: Int?,
    @JsonName("imdbRate") val imdbRate: Double?,
    @JsonName("imdbRatingValue") val imdbRatingValue: Double?,
    @JsonName("countryName") val countryName: String?
)
