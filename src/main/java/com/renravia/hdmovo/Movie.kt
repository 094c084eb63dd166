/*
 * Holds one catalogue entry as a mutable, Java-serializable record: metadata, artwork, stream
 * sources, season and episode position, and watch progress. Derived getters read that state to
 * report the season count, whether playback can resume and whether the entry is a series.
 */
package com.renravia.hdmovo

import java.io.Serializable

/**
 * Every property has a default, so a no-argument instance can be built and filled in field by
 * field.
 */
data class Movie(
    var id: Long = 0L,
    var title: String? = null,
    var description: String? = null,
    var backgroundImageUrl: String? = null,
    var cardImageUrl: String? = null,
    var videoUrl: String? = null,
    var studio: String? = null,
    var detailPath: String? = null,
    var releaseDate: String? = null,
    var durationSeconds: Int? = null,
    var rating: Double? = null,
    var countryName: String? = null,
    var trailerUrl: String? = null,
    var subjectId: String? = null,
    var subjectType: Int? = null,
    var firstSeason: Int? = null,
    var firstSeasonEpisodeCount: Int? = null,
    var seasons: ArrayList<MovieSeason> = arrayListOf(),
    var currentSeason: Int = 0,
    var currentEpisode: Int = 0,
    var currentSeasonEpisodeCount: Int? = null,
    var streamHeaders: HashMap<String, String>? = null,
    var videoSources: ArrayList<MovieVideoSource> = arrayListOf(),
    var captions: ArrayList<MovieCaption> = arrayListOf(),
    var audioTracks: ArrayList<MovieAudioTrack> = arrayListOf(),
    var isLiveStream: Boolean = false,
    var isAuthAction: Boolean = false,
    var isLiveSearchAction: Boolean = false,
    var isSubscriptionRequired: Boolean = false,
    var isSignInRequired: Boolean = false,
    var watchProgressSeconds: Int = 0,
    var watchDurationSeconds: Int = 0,
    var lastWatchedAt: String? = null,
    var genres: ArrayList<String> = arrayListOf(),
    var castNames: ArrayList<String> = arrayListOf(),
    var logoUrl: String? = null,
    var tagline: String? = null,
    var tmdbId: Int? = null
) : Serializable {

    companion object {
        /**
         * A fixed value keeps earlier serialized instances readable after the class changes.
         */
        const val serialVersionUID = 727566175075960653L
        // Minimum watch progress (seconds) before the movie is treated as resumable.
        const val RESUME_MIN_SECONDS = 60
        /**
         * Progress at or past this share of the known duration counts as finished.
         */
        const val RESUME_MAX_RATIO = 0.9f
    }

    val seasonCount: Int
        get() = seasons.size

    /**
     * True when the movie has been partially watched and is eligible to be resumed.
     */
    val isResumable: Boolean get() {
        // Takes 60 seconds or less as not started, since the check is strict.
        if (watchProgressSeconds <= RESUME_MIN_SECONDS) return false
        // With no known duration, any progress past the minimum counts as resumable.
        if (watchDurationSeconds <= 0) return true
        // For a 3600-second duration the limit is 3240, so 3000 resumes and 3300 does not.
        return watchProgressSeconds < watchDurationSeconds * RESUME_MAX_RATIO
    }

    val isSeries: Boolean get() {
        // A missing type is treated as 1, which is never a series.
        val type = subjectType ?: 1
        if (type == 1) return false
        if (seasons.isNotEmpty()) return true
        // Type 2 with a tmdbId counts as a series even when no seasons are loaded.
        if (tmdbId != null && type == 2) return true
        return false
    }

    // Prints only identity, title and URLs, not the full data-class field list.
    override fun toString(): String {
        return "Movie{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", backgroundImageUrl='" + backgroundImageUrl + '\'' +
                ", cardImageUrl='" + cardImageUrl + '\'' +
                '}'
    }
}
