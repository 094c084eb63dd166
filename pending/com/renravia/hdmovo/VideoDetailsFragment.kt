package com.renravia.hdmovo

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class VideoDetailsFragment {
    private suspend fun loadDetailsBody(scope: CoroutineScope, movie: Movie, appContext: Context) {
        // All three requests start before any await, so history and my-list lookups overlap the
        // details fetch.
        val detailsDeferred = scope.async { HomeContentManager.fetchDetails(movie) }
        val historyDeferred = scope.async { AuthContentManager.fetchLatestHistory(appContext, movie) }
        val myListDeferred = scope.async { AuthContentManager.isInMyList(appContext, movie) }
        // Null details ends the load with nothing bound.
        val details = detailsDeferred.await() ?: return
        // Set before the slower awaits so a later load that replaces currentMovie makes the check
        // below drop this one.
        currentMovie = details
        bindMovie(details)
        loadMoreLikeThis(details)
        latestHistory = historyDeferred.await()
        isInMyList = myListDeferred.await()
        // Skip UI updates if the view is gone or another movie is shown by now
        if (view == null || currentMovie?.subjectId != details.subjectId) return
        playLabel?.setText(playActionLabel(details))
        updateRestartVisibility(details)
        bindMetaRow(details)
        bindFocusChain(details.isSeries(), !details.trailerUrl.isNullOrBlank(), hasContinueProgress(details))
    }

    private suspend fun loadMoreLikeThisBody(movie: Movie) {
        val related = HomeContentManager.fetchMoreLikeThis(movie)
        // Related items apply only if the same movie, matched by subjectId or detailPath, is still
        // shown.
        if (currentMovie?.subjectId == movie.subjectId || currentMovie?.detailPath == movie.detailPath) {
            applyRelatedItems(related)
        }
    }

    private suspend fun playEpisodeBody(movie: Movie, season: Int, episode: Int, fromStart: Boolean) {
        try {
            // Empty seasons trigger a details fetch for episodeCount, falling back to the given
            // movie if that returns null.
            val sourceMovie = if (movie.seasons.isNotEmpty()) movie else HomeContentManager.fetchDetails(movie) ?: movie
            val episodeCount = sourceMovie.seasons.firstOrNull { it.season == season }?.episodeCount

            val resolved = HomeContentManager.fetchPlayableMovie(
                requireContext(),
                sourceMovie.copy(
                    videoUrl = null,
                    season = season,
                    episode = episode,
                    episodeCount = episodeCount,
                    seasons = arrayListOf(),
                    related = arrayListOf(),
                ),
            )

            if (resolved == null || resolved.videoUrl.isNullOrBlank()) {
                handlePlayableFailure(resolved, "Episode unavailable")
                return
            }

            currentMovie = resolved
            val playMovie = forPlayback(resolved, fromStart, season, episode)
            startPlayback(playMovie)
        } finally {
            // Runs on every exit, including the failure return and thrown exceptions, so the busy
            // state always clears.
            isLoadingMovie = false
            setPlayBusy(false)
        }
    }
}
