package com.renravia.hdmovo.data.model

/**
 * Detail view of one subject. backdropUrl, logoUrl and tmdbId default to null, so callers may
 * leave them out.
 */
data class SubjectDetail(
    val subjectId: String,
    val subjectType: Int,
    val title: String,
    val description: String,
    val coverUrl: String?,
    val backdropUrl: String? = null,
    val logoUrl: String? = null,
    val releaseDate: String?,
    val imdbRating: Double,
    val genres: List<String>,
    val countryName: String?,
    val duration: Int?,
    val trailerUrl: String?,
    val detailPath: String?,
    val tmdbId: Int? = null
) {
    /** Picks the hero image: the backdrop, falling back to the cover when it is missing or blank. */
    val heroImageUrl: String?
        get() = backdropUrl?.takeIf { it.isNotBlank() } ?: coverUrl
}
