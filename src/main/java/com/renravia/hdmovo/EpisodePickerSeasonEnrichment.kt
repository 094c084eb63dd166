/*
 * Fetches enriched episodes for one season and applies them only if the fragment is attached and
 * that season is still selected.
 */
package com.renravia.hdmovo

internal suspend fun EpisodePickerFragment.enrichSeason(
    show: Movie,
    season: MovieSeason
) {
    val updated = HomeContentManager.enrichSeasonEpisodes(show, season.season)
    if (!isAdded) return

    // Drop the result if another season was selected while loading.
    val liveSeason = selectedSeason
    if (liveSeason == null || liveSeason.season != season.season) return

    movie = updated
    (parentFragment as? EpisodePickerFragment.Host)?.onEpisodeMetadataUpdated(updated)
    // If the enriched show lacks this season, the new movie is still stored, but the lists are not
    // rebound.
    val refreshedSeason = updated.seasons.firstOrNull { it.season == season.season } ?: return
    selectedSeason = refreshedSeason
    bindSeasons(updated)
    submitEpisodeRows(updated, refreshedSeason)
}
