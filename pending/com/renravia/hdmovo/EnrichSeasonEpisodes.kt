package com.renravia.hdmovo

internal suspend fun enrichSeasonEpisodes(
    movie: Movie,
    seasonNumber: Int
): Movie {
    // Returns the movie unchanged if the season is missing, any episode already has a name or
    // still, no id resolves, or the lookup comes back empty.
    val season = movie.seasons.firstOrNull { it.season == seasonNumber } ?: return movie
    // Episodes that already carry a name or still image need no enrichment
    if (season.episodes.any { !it.name.isNullOrBlank() || !it.stillUrl.isNullOrBlank() }) {
        return movie
    }
    // The stored tmdbId takes precedence over the id parsed from subjectId.
    val subjectId = movie.tmdbId ?: HomeContentManager.parseTmdbSubjectId(movie.subjectId) ?: return movie
    val tmdbEpisodes = TmdbBrowseClient.fetchSeasonEpisodes(subjectId, seasonNumber)
    if (tmdbEpisodes.isEmpty()) {
        return movie
    }
    val updatedMovie = movie.copy(
        seasons = ArrayList(movie.seasons.map { seasonItem ->
            if (seasonItem.season == seasonNumber) {
                // Keeps the larger count, so a season listed at 10 stays 10 when only 8 episodes
                // return.
                seasonItem.copy(
                    episodeCount = maxOf(seasonItem.episodeCount, tmdbEpisodes.size),
                    episodes = ArrayList(tmdbEpisodes)
                )
            } else {
                seasonItem
            }
        })
    )
    // Cached only when a key exists; the enriched movie is returned either way.
    HomeContentManager.cacheKey(updatedMovie)?.let { HomeContentManager.detailsCache[it] = updatedMovie }
    return updatedMovie
}
