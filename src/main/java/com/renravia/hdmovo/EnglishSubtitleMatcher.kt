package com.renravia.hdmovo

import android.content.Context

/**
 * Finds the playable stream of a title or of one episode and lists its English subtitles first.
 * A title without a TMDB id is first looked up by its name (and year, when known).
 */
object EnglishSubtitleMatcher {

    /** The failure of a lookup; [movie] is the resolver's answer, which may ask for sign-in or a plan. */
    class Unavailable(val movie: Movie?, message: String) : Exception(message)

    suspend fun resolveMovieByTmdbId(context: Context, movie: Movie): Result<Movie> {
        // Only fetch details when the series info is not already known
        val detailMovie = if (movie.subjectType != null && movie.firstSeason != null) {
            movie
        } else {
            // Falls back to the passed movie when the details fetch returns null.
            HomeContentManager.fetchDetails(movie) ?: movie
        }
        return playable(HomeContentManager.fetchPlayableMovie(context, detailMovie), "Video unavailable")
    }

    suspend fun resolveMovie(context: Context, title: String?, year: Int?, movie: Movie): Result<Movie> =
        resolveMovieByTmdbId(context, withTmdbId(title, year, movie))

    suspend fun resolveTvEpisodeByTmdbId(context: Context, movie: Movie, season: Int, episode: Int): Result<Movie> {
        // Empty seasons trigger a details fetch for episodeCount, falling back to the given
        // movie if that returns null.
        val sourceMovie = if (movie.seasons.isNotEmpty()) movie else HomeContentManager.fetchDetails(movie) ?: movie
        val episodeCount = sourceMovie.seasons.firstOrNull { it.season == season }?.episodeCount

        val resolved = HomeContentManager.fetchPlayableMovie(
            context,
            sourceMovie.copy(
                videoUrl = null,
                currentSeason = season,
                currentEpisode = episode,
                currentSeasonEpisodeCount = episodeCount,
                seasons = arrayListOf(),
            ),
        )
        return playable(resolved, "Episode unavailable")
    }

    suspend fun resolveTvEpisode(
        context: Context,
        title: String?,
        year: Int?,
        season: Int,
        episode: Int,
        movie: Movie,
    ): Result<Movie> = resolveTvEpisodeByTmdbId(context, withTmdbId(title, year, movie), season, episode)

    private fun playable(resolved: Movie?, message: String): Result<Movie> {
        if (resolved == null || resolved.videoUrl.isNullOrBlank()) return Result.failure(Unavailable(resolved, message))
        val english = resolved.captions.sortedByDescending { it.language.startsWith("en", ignoreCase = true) }
        return Result.success(resolved.copy(captions = ArrayList(english)))
    }

    // The search hit with the same title (and year, when given) lends its TMDB id.
    private suspend fun withTmdbId(title: String?, year: Int?, movie: Movie): Movie {
        if (title.isNullOrBlank()) return movie
        val hits = HomeContentManager.searchMovies(title)
            .filter { it.tmdbId != null && it.title.equals(title, ignoreCase = true) &&
                (movie.subjectType == null || it.subjectType == movie.subjectType)
            }
        val hit = hits.firstOrNull { year == null || it.releaseDate?.take(4)?.toIntOrNull() == year } ?: hits.firstOrNull()
        return hit?.let { movie.copy(tmdbId = it.tmdbId, subjectType = movie.subjectType ?: it.subjectType) } ?: movie
    }
}
